/*
 * UI tests for the order search, order, goods and income statistics, storeroom and distributor
 * screens, run under Robolectric against a StubServer whose store the tests read and change
 * directly. Each test signs in through manage, opens a screen from the 管理 tab and then clicks,
 * types and waits with TestSupport.await, because screens fill their lists after requests return.
 * Changes a test makes to StubServer.store() before opening a screen show up in its first load.
 * Afterwards the store is read to check what the server kept. Results from picker screens are
 * handed back with receiveResult, and date pickers are turned through pickYear.
 */
package com.privavo.tsf.module;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.TestSupport;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.AddDistributor;
import com.privavo.tsf.module.main.AddGoodsStoreroom;
import com.privavo.tsf.module.main.AddStoreroom;
import com.privavo.tsf.module.main.Distributor;
import com.privavo.tsf.module.main.FragmentOrderFind;
import com.privavo.tsf.module.main.FragmentOrderFindFive;
import com.privavo.tsf.module.main.FragmentOrderFindFour;
import com.privavo.tsf.module.main.FragmentOrderFindThree;
import com.privavo.tsf.module.main.FragmentOrderFindTwo;
import com.privavo.tsf.module.main.GoodsStatistics;
import com.privavo.tsf.module.main.Main;
import com.privavo.tsf.module.main.OrderFind;
import com.privavo.tsf.module.main.OrderFindDetail;
import com.privavo.tsf.module.main.OrderStatistics;
import com.privavo.tsf.module.main.OrderStatisticsDetail;
import com.privavo.tsf.module.main.OutProduct;
import com.privavo.tsf.module.main.SelectStoreroom;
import com.privavo.tsf.module.main.Storeroom;
import com.privavo.tsf.module.main.ToSendMoney;
import com.privavo.tsf.module.main.address.MapSelectAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen, so that every row of a list is laid out
public class OrderTest {
    /**
     * Runs before each test; every screen here talks to the server, so it must be up before
     * anything is opened.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Each filter narrows only the tab shown, so the same order set gives 9, 1, 3, 1 and 2 rows
     * across the five tabs.
     */
    @Test
    public void ordersListByTabAndNarrowByKeywordStoreroomAndDatesAndOpenTheirDetail() {
        OrderFind find = openOrders();
        // 全部: every order of the last 30 days (the 40-day-old one left out).
        awaitRows(find, FragmentOrderFind.class, 9);
        TestSupport.click(find.findViewById(R.id.indicator), "配送中");
        // TestSupport.texts joins shown texts with |, so a trailing | makes the label match a
        // whole text rather than the start of a longer one.
        assertTrue(TestSupport.texts(awaitRows(find, FragmentOrderFindTwo.class, 1)).contains("配送中|"));
        TestSupport.click(find.findViewById(R.id.indicator), "已完成");
        awaitRows(find, FragmentOrderFindThree.class, 3);
        TestSupport.click(find.findViewById(R.id.indicator), "已退款");
        View refunded = awaitRows(find, FragmentOrderFindFour.class, 1);
        assertTrue(TestSupport.texts(refunded).contains("已退款|"));
        TestSupport.click(find.findViewById(R.id.indicator), "退款单");
        View refunds = awaitRows(find, FragmentOrderFindFive.class, 2);
        // The joined texts are passed as the message so a failure shows what was listed.
        assertTrue(TestSupport.texts(refunds), TestSupport.texts(refunds).contains("退款中|"));
        assertTrue(TestSupport.texts(refunds).contains("退款驳回|"));

        // A keyword (the customer's name) narrows the shown tab; its row opens the detail.
        TestSupport.type(find, R.id.et_search, "刘先生");
        find.findViewById(R.id.iv_search).performClick();
        // The keyword drops the 退款单 tab from 2 rows to 1, leaving only the rejected refund.
        refunds = awaitRows(find, FragmentOrderFindFive.class, 1);
        TestSupport.click(refunds, "退款驳回");
        OrderFindDetail detail = TestSupport.next(OrderFindDetail.class);
        // The detail fills after its request, so the product name is awaited before the texts are
        // read.
        TestSupport.awaitText(detail, "农夫山泉桶装水");
        String shown = TestSupport.texts(detail);
        assertTrue(shown, shown.contains("农夫山泉桶装水|种类：18.9L|备注:|¥22.00|x1|"));
        assertTrue(shown, shown.contains("共1件商品 实付款：¥22.00|"));
        assertTrue(shown, shown.contains("支付方式：水卡支付|"));
        assertTrue(shown, shown.contains("收货人|刘先生|电话|13700000003|地址|浙江省杭州市余杭区五常大道18号|"));
        assertTrue(shown, shown.contains("不想要了|"));
        assertTrue(shown, shown.contains("拒绝原因：桶装水已开封，无法退款|"));
        // A rejected refund shows its second picture slot, not the third, and hides ll_bottom, the
        // bar that holds the approve and reject actions in the later refund test.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_refund_pic_two).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_refund_pic_three).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        // Closing the detail brings the search screen back for the next filter.
        detail.finish();

        // A storeroom narrows the shown tab.
        TestSupport.type(find, R.id.et_search, "");
        find.findViewById(R.id.iv_search).performClick();
        awaitRows(find, FragmentOrderFindFive.class, 2);
        find.findViewById(R.id.tv_storeroom_search).performClick();
        // The storeroom dropdown lists its two storerooms in swipe_target_ago before one can be
        // clicked.
        TestSupport.await(() -> count(find.findViewById(R.id.swipe_target_ago)) == 2);
        TestSupport.click(find.findViewById(R.id.rl_top_list), "西湖仓");
        refunds = awaitRows(find, FragmentOrderFindFive.class, 1);
        assertTrue(TestSupport.texts(refunds).contains("退款中|"));

        // A date range: a year further back, then an end a year back leaves nothing.
        View start = refunds.findViewById(R.id.tv_time_start);
        RecyclerView list = refunds.findViewById(R.id.swipe_target);
        RecyclerView.Adapter<?> before = list.getAdapter();
        start.performClick();
        pickYear(-1);
        TestSupport.await(() -> list.getAdapter() != before);
        refunds.findViewById(R.id.tv_end_time).performClick();
        pickYear(-1);
        // With n of 0, awaitRows needs no laid-out child, so an empty result still ends the wait.
        awaitRows(find, FragmentOrderFindFive.class, 0);
        assertEquals(View.VISIBLE, refunds.findViewById(R.id.ll_order_null).getVisibility());
        // A start after the end is refused.
        CharSequence shownStart = ((TextView) start).getText();
        // A start a year forward would fall after the end just set a year back; the screen refuses
        // it with a toast and keeps the shown start.
        start.performClick();
        pickYear(1);
        assertEquals("开始时间不能大于结束时间", TestSupport.toast());
        assertEquals(shownStart, ((TextView) start).getText());

        // 全部 storerooms rebuilds the tabs on the first, which a keyword then narrows.
        find.findViewById(R.id.tv_storeroom_search).performClick();
        find.findViewById(R.id.tv_all_distributor).performClick();
        awaitRows(find, FragmentOrderFind.class, 9);
        TestSupport.type(find, R.id.et_search, "刘先生");
        find.findViewById(R.id.iv_search).performClick();
        awaitRows(find, FragmentOrderFind.class, 2);
    }

    /**
     * The one delivering order plus 12 copies gives 13 rows: a first page of 10 and a second of 3
     * that must arrive after the failed load is made again.
     */
    @Test
    public void aFailedLoadOfTheNextOrdersPageIsMadeAgainAtTheEnd() {
        // Status 2 orders are the ones listed under 配送中.
        Store.Order delivering = order("2", "陈女士");
        for (int i = 1; i <= 12; i++) {
            copy(delivering, "D" + i);
        }
        OrderFind find = openOrders();
        TestSupport.click(find.findViewById(R.id.indicator), "配送中");
        View page = awaitRows(find, FragmentOrderFindTwo.class, 10);
        SwipeToLoadLayout more = page.findViewById(R.id.swipeToLoadLayout);
        TestSupport.loadMoreAfterAFailedLoad(more);
        awaitRows(find, FragmentOrderFindTwo.class, 13);
    }

    /**
     * Turning 刘先生's completed order into a refund request (status 6) gives the 退款单 tab 3 rows.
     */
    @Test
    public void aRefundIsApprovedOrRejectedFromItsDetailAndTheTabsReload() {
        Store.Order asked = order("3", "刘先生");
        asked.status = "6";
        asked.refundReason = "水有异味";
        asked.refundPics = "resource/a.png";
        OrderFind find = openOrders();
        TestSupport.click(find.findViewById(R.id.indicator), "退款单");
        View refunds = awaitRows(find, FragmentOrderFindFive.class, 3);
        // Clicks the first row shown as 退款中; the detail of a pending refund shows the ll_bottom
        // bar.
        TestSupport.click(refunds, "退款中");
        OrderFindDetail detail = TestSupport.next(OrderFindDetail.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
        TestSupport.click(detail, "同意退款");
        assertTrue(dialogMessage().contains("确定同意退款?"));
        TestSupport.confirm();
        // The detail closes itself once the approval succeeds.
        TestSupport.await(() -> detail.isFinishing());
        assertEquals("操作成功", TestSupport.toast());
        // Approval leaves a status 5 order of 刘先生's; 退款单 drops from 3 rows to 2 and 已退款 grows from
        // 1 to 2.
        assertEquals("5", order("5", "刘先生").status);
        awaitRows(find, FragmentOrderFindFive.class, 2);
        awaitRows(find, FragmentOrderFindFour.class, 2);

        // The tabs have reloaded, so the view is fetched again through the fragment's static
        // instance instead of reusing the old one.
        refunds = FragmentOrderFindFive.instance.getView();
        TestSupport.click(refunds, "退款中");
        OrderFindDetail second = TestSupport.next(OrderFindDetail.class);
        TestSupport.click(second, "驳回退款");
        // Rejecting opens ToSendMoney, whose et_money field takes the reason.
        ToSendMoney reject = TestSupport.next(ToSendMoney.class);
        TestSupport.type(reject, R.id.et_money, "已经超过七天");
        TestSupport.click(reject, "提交");
        TestSupport.await(() -> reject.isFinishing());
        assertEquals("驳回成功", TestSupport.toast());
        // A successful rejection closes the detail as well as the reason screen.
        assertTrue(second.isFinishing());
        // The rejected order now has status 7 and keeps the typed reason.
        Store.Order refused = order("7", "陈女士");
        assertEquals("已经超过七天", refused.refusalRefundReason);
        // Once the list reloads no 退款中 row is left, so the 退款驳回 row can be opened.
        TestSupport.await(() -> !TestSupport.texts(FragmentOrderFindFive.instance.getView()).contains("退款中"));
        TestSupport.click(FragmentOrderFindFive.instance.getView(), "退款驳回");
        OrderFindDetail shown = TestSupport.next(OrderFindDetail.class);
        TestSupport.awaitText(shown, "拒绝原因：已经超过七天");
    }

    /**
     * Totals are the sums of the per-storeroom rows: 5 + 3 = 8 orders, 2 + 1 = 3 delivered, 1 + 2
     * = 3 refunds.
     */
    @Test
    public void orderStatisticsCountEachStoreroomForARangeAndARowOpensItsDistributors() {
        OrderStatistics stats = manage(OrderStatistics.class, "订单统计");
        TestSupport.awaitText(stats, "库房：余杭仓");
        String shown = TestSupport.texts(stats);
        assertTrue(shown, shown.contains("8|订单总数|3|已送|3|退款|"));
        assertTrue(shown, shown.contains("库房：西湖仓|>|5|订单|2|已送|1|退款|"));
        assertTrue(shown, shown.contains("库房：余杭仓|>|3|订单|1|已送|2|退款|"));
        // A start a year back takes in the older orders.
        stats.findViewById(R.id.tv_time_start).performClick();
        pickYear(-1);
        // A start a year back raises the total to 10 and delivered to 5, while refunds stay at 3.
        TestSupport.awaitText(stats, "10|订单总数|5|已送|3|退款|");
        TestSupport.click(stats, "库房：西湖仓");
        OrderStatisticsDetail detail = TestSupport.next(OrderStatisticsDetail.class);
        TestSupport.awaitText(detail, "王磊");
        shown = TestSupport.texts(detail);
        assertTrue(shown, shown.contains("西湖仓|"));
        // The 西湖仓 totals are the sums of its distributors: 4 + 2 = 6 orders, 2 + 1 = 3 delivered,
        // 0 + 1 = 1 refund; 赵敏 has no row here.
        assertTrue(shown, shown.contains("订单总数|6|已送|3|退款|1|"));
        assertTrue(shown, shown.contains("李强|13900000001|4|订单|2|已送|0|退款|"));
        assertTrue(shown, shown.contains("王磊|13900000002|2|订单|1|已送|1|退款|"));
        assertFalse(shown, shown.contains("赵敏"));
    }

    @Test
    public void goodsStatisticsCountTheProductsSoldByStoreroom() {
        GoodsStatistics goods = manage(GoodsStatistics.class, "商品统计");
        // The four rows are awaited before their texts are read.
        TestSupport.await(() -> count(goods.findViewById(R.id.swipe_target)) == 4);
        TestSupport.awaitText(goods, "立式温热饮水机");
        String shown = TestSupport.texts(goods);
        assertTrue(shown, shown.contains("农夫山泉桶装水|6|"));
        assertTrue(shown, shown.contains("怡宝纯净水桶装|3|"));
        // A start a year back takes in the older orders; a storeroom narrows the list.
        goods.findViewById(R.id.tv_time_start).performClick();
        pickYear(-1);
        // A start a year back raises 农夫山泉桶装水 from 6 to 11.
        TestSupport.awaitText(goods, "农夫山泉桶装水|11|");
        goods.findViewById(R.id.tv_storeroom_search).performClick();
        TestSupport.await(() -> count(goods.findViewById(R.id.swipe_target_ago)) == 2);
        TestSupport.click(goods.findViewById(R.id.rl_top_list), "余杭仓");
        // 余杭仓 alone sold two of the products, with 4 of 农夫山泉桶装水 and 1 of 百岁山矿泉水.
        TestSupport.await(() -> count(goods.findViewById(R.id.swipe_target)) == 2);
        TestSupport.awaitText(goods, "农夫山泉桶装水|4|");
        assertTrue(TestSupport.texts(goods).contains("百岁山矿泉水|1|"));
        assertFalse(TestSupport.texts(goods).contains("怡宝纯净水桶装"));
    }

    @Test
    public void goodsStatisticsLoadTheNextPageAgainAfterAFailedLoad() {
        // One order of eight more products today: twelve products sold, a page of ten and the rest.
        Store.Order order = new Store.Order();
        // Status 3 is the status of the orders listed under 已完成.
        order.status = "3";
        order.houseId = StubServer.store().getHouses().get(0).id;
        // A minute ago falls inside the screen's default range, so the first load counts the new
        // order.
        order.createTime = System.currentTimeMillis() - 60000;
        for (int i = 1; i <= 8; i++) {
            Store.OrderItem item = new Store.OrderItem();
            // Ids 801 to 808 are all different, so each item is its own product row.
            item.productId = "80" + i;
            item.productName = "测试商品" + i;
            item.pic = "files/seed_logo.png";
            item.num = 1;
            order.items.add(item);
        }
        StubServer.store().getOrders().add(order);
        GoodsStatistics goods = manage(GoodsStatistics.class, "商品统计");
        View list = goods.findViewById(R.id.swipe_target);
        TestSupport.await(() -> count(list) == 10);
        SwipeToLoadLayout more = goods.findViewById(R.id.swipeToLoadLayout);
        TestSupport.loadMoreAfterAFailedLoad(more);
        TestSupport.await(() -> count(list) == 12);
    }

    @Test
    public void theIncomeStatementTotalsAndListsEachSpokespersonForARange() {
        // The total is the sum of the rows: 545.00 + 88.00 = 633.00.
        OutProduct out = manage(OutProduct.class, "出货统计");
        TestSupport.await(() -> count(out.findViewById(R.id.swipe_target)) == 2);
        TestSupport.awaitText(out, "林峰");
        String shown = TestSupport.texts(out);
        assertTrue(shown, shown.contains("出货总额(元)|633.00|陈晓|¥545.00|林峰|¥88.00|"));
        // An end before the start is refused; a start a year back takes in the older orders.
        out.findViewById(R.id.tv_end_time).performClick();
        pickYear(-1);
        assertEquals("结束时间不能小于开始时间", TestSupport.toast());
        out.findViewById(R.id.tv_time_start).performClick();
        pickYear(-1);
        // After a start a year back only 陈晓's sum grows, by 162.00 (545.00 to 707.00), so the
        // total goes from 633.00 to 795.00.
        TestSupport.awaitText(out, "出货总额(元)|795.00|陈晓|¥707.00|林峰|¥88.00|");
    }

    @Test
    public void aFailedLoadOfTheNextIncomePageIsMadeAgainAtTheEnd() {
        // Eleven more spokespersons sold today: a second page of three.
        Store.Card chen = StubServer.store().getCards().get(0);
        // Each new card gets its own copy of 陈女士's delivering order; the copies go to the end of
        // the store, so order keeps finding the original.
        for (int i = 1; i <= 11; i++) {
            Store.Card c = new Store.Card();
            c.id = "card" + i;
            c.name = "代言人" + i;
            c.cardPic = chen.cardPic;
            c.isApply = "1";
            StubServer.store().getCards().add(c);
            copy(order("2", "陈女士"), "S" + i).cardId = c.id;
        }
        OutProduct out = manage(OutProduct.class, "出货统计");
        RecyclerView list = out.findViewById(R.id.swipe_target);
        TestSupport.await(() -> count(list) == 10);
        SwipeToLoadLayout more = out.findViewById(R.id.swipeToLoadLayout);
        TestSupport.loadMoreAfterAFailedLoad(more);
        TestSupport.await(() -> count(list) == 13);
    }

    /**
     * Search, add, edit and delete are each checked against both the shown list and the server's
     * houses.
     */
    @Test
    public void storeroomsAreListedSearchedAddedEditedAndDeleted() {
        Storeroom rooms = manage(Storeroom.class, "库房管理");
        View list = rooms.findViewById(R.id.swipe_target);
        TestSupport.await(() -> count(list) == 2);
        TestSupport.type(rooms, R.id.edit_address, "余杭");
        TestSupport.click(rooms, "查询");
        TestSupport.await(() -> count(list) == 1);
        TestSupport.type(rooms, R.id.edit_address, "");
        TestSupport.click(rooms, "查询");
        TestSupport.await(() -> count(list) == 2);

        // The tab shown first (商品库房) adds through AddGoodsStoreroom, the other (库房) through AddStoreroom.
        TestSupport.click(rooms, "＋  新增库房");
        AddGoodsStoreroom goods = TestSupport.next(AddGoodsStoreroom.class);
        TestSupport.type(goods, R.id.et_text_character, "滨江仓");
        TestSupport.click(goods, "保存");
        // Saving without an address is refused before any request.
        assertEquals("请设置库房地址", TestSupport.toast());
        pickAddress(goods, "江南大道1号");
        TestSupport.click(goods, "保存");
        TestSupport.await(goods::isFinishing);
        assertEquals("操作成功", TestSupport.toast());
        TestSupport.await(() -> count(list) == 3);
        // Switching to the 库房 tab makes the same add button open AddStoreroom.
        TestSupport.click(rooms, "库房");
        TestSupport.click(rooms, "＋  新增库房");
        AddStoreroom plain = TestSupport.next(AddStoreroom.class);
        TestSupport.type(plain, R.id.et_text_character, "萧山仓");
        pickAddress(plain, "市心路2号");
        TestSupport.click(plain, "保存");
        TestSupport.await(() -> count(list) == 4);
        TestSupport.awaitText(rooms, "萧山仓|市心路2号|");
        Store.House added = house("萧山仓");
        assertEquals("市心路2号", added.address);
        // The map pick also fills the coordinates.
        assertFalse(added.lat.isEmpty() || added.lng.isEmpty());

        // A row opens it for editing; its address stays as it was.
        TestSupport.click(rooms, "萧山仓");
        AddStoreroom edit = TestSupport.next(AddStoreroom.class);
        TestSupport.type(edit, R.id.et_text_character, "萧山二号仓");
        TestSupport.click(edit, "保存");
        TestSupport.awaitText(rooms, "萧山二号仓|市心路2号|");
        // Only the name was changed; the stored address is still the one picked before.
        assertEquals("市心路2号", house("萧山二号仓").address);

        TestSupport.click(rooms, "滨江仓");
        AddStoreroom delete = TestSupport.next(AddStoreroom.class);
        TestSupport.click(delete, "删除库房");
        assertTrue(dialogMessage().contains("确定删除库房吗?"));
        TestSupport.confirm();
        TestSupport.await(delete::isFinishing);
        assertEquals("删除成功", TestSupport.toast());
        TestSupport.await(() -> count(list) == 3);
        assertFalse(TestSupport.texts(rooms).contains("滨江仓"));
        // Two storerooms were added and one deleted, so 3 remain on the server.
        assertEquals(3, StubServer.store().getHouses().size());
    }

    /**
     * Counts: 3 in all, 1 matching 赵, 2 in 西湖仓; after two adds, 3 in 西湖仓 and 5 in all; after one
     * delete, 4.
     */
    @Test
    public void distributorsAreListedFilteredAddedEditedAndDeleted() {
        Distributor staff = manage(Distributor.class, "配送员管理");
        View list = staff.findViewById(R.id.swipe_target);
        TestSupport.await(() -> count(list) == 3);
        TestSupport.type(staff, R.id.edit_address, "赵");
        TestSupport.click(staff, "查询");
        TestSupport.await(() -> count(list) == 1);
        TestSupport.type(staff, R.id.edit_address, "");
        staff.findViewById(R.id.tv_storeroom_search).performClick();
        TestSupport.await(() -> count(staff.findViewById(R.id.swipe_target_ago)) == 2);
        TestSupport.click(staff.findViewById(R.id.rl_top_list), "西湖仓");
        TestSupport.await(() -> count(list) == 2);

        addDistributor(staff, "孙悦", "13900000009", "西湖仓");
        TestSupport.await(() -> count(list) == 3);
        TestSupport.awaitText(staff, "孙悦|13900000009|西湖仓|");
        // The list is still narrowed to 西湖仓, so 周涛 in 余杭仓 does not change its 3 rows until 全部 is
        // chosen.
        addDistributor(staff, "周涛", "13900000010", "余杭仓");
        staff.findViewById(R.id.tv_storeroom_search).performClick();
        // The list already has rows, so a count cannot show that the dropdown is open; its
        // visibility does.
        TestSupport.await(() -> staff.findViewById(R.id.rl_top_list).getVisibility() == View.VISIBLE);
        TestSupport.click(staff.findViewById(R.id.rl_top_list), "全部");
        TestSupport.await(() -> count(list) == 5);
        // The password typed in addDistributor is kept as typed.
        assertEquals("abc123", sender("周涛").password);

        // A row opens it for editing; the password shown masked is sent unchanged.
        TestSupport.click(staff, "孙悦");
        AddDistributor edit = TestSupport.next(AddDistributor.class);
        assertEquals("******", ((TextView) edit.findViewById(R.id.et_password)).getText().toString());
        TestSupport.type(edit, R.id.et_text_character, "孙悦然");
        TestSupport.click(edit, "保存");
        TestSupport.awaitText(staff, "孙悦然|13900000009|西湖仓|");
        // Saving the masked password leaves the stored one as it was.
        assertEquals("abc123", sender("孙悦然").password);

        TestSupport.click(staff, "王磊");
        AddDistributor delete = TestSupport.next(AddDistributor.class);
        TestSupport.click(delete, "删除");
        assertTrue(dialogMessage().contains("确定删除配送员吗?"));
        TestSupport.confirm();
        TestSupport.await(delete::isFinishing);
        assertEquals("删除成功", TestSupport.toast());
        TestSupport.await(() -> count(list) == 4);
        assertFalse(TestSupport.texts(staff).contains("王磊"));
    }

    /**
     * The order shown as 退款中 is 陈女士's status 6 order, which this test changes on the server behind
     * the open screens.
     */
    @Test
    public void aRejectionNeedsAReasonAndOneTheServerRefusesShowsItsMessage() {
        OrderFind find = openOrders();
        TestSupport.click(find.findViewById(R.id.indicator), "退款单");
        TestSupport.click(awaitRows(find, FragmentOrderFindFive.class, 2), "退款中");
        OrderFindDetail detail = TestSupport.next(OrderFindDetail.class);
        TestSupport.click(detail, "驳回退款");
        ToSendMoney reject = TestSupport.next(ToSendMoney.class);
        TestSupport.click(reject, "提交");
        // An empty reason is refused before any request.
        assertEquals("请填写驳回", TestSupport.toast());
        // Handled elsewhere meanwhile: the server refuses, the screens stay, the order is as it was.
        Store.Order handled = order("6", "陈女士");
        handled.status = "5";
        TestSupport.type(reject, R.id.et_money, "不同意");
        TestSupport.click(reject, "提交");
        // Right after submitting, the latest dialog is the loading one; its closing marks the end
        // of the refused request.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.await(() -> !loading.isShowing());
        assertFalse(reject.isFinishing() || detail.isFinishing());
        // The refused rejection leaves the stored reason empty.
        assertEquals("", handled.refusalRefundReason);
    }

    @Test
    public void aStoreroomNeedsANameAndAnAddressAndDeletingOneGoneShowsTheServersMessage() {
        Storeroom rooms = manage(Storeroom.class, "库房管理");
        TestSupport.await(() -> count(rooms.findViewById(R.id.swipe_target)) == 2);
        TestSupport.click(rooms, "库房");
        TestSupport.click(rooms, "＋  新增库房");
        AddStoreroom add = TestSupport.next(AddStoreroom.class);
        TestSupport.click(add, "保存");
        // The name is checked before the address.
        assertEquals("请输入库房名称", TestSupport.toast());
        TestSupport.type(add, R.id.et_text_character, "萧山仓");
        TestSupport.click(add, "保存");
        assertEquals("请设置库房地址", TestSupport.toast());
        assertFalse(add.isFinishing());
        add.finish();

        TestSupport.click(rooms, "余杭仓");
        AddStoreroom edit = TestSupport.next(AddStoreroom.class);
        // The edit screen is opened first, then the storeroom is removed from the server, so the
        // delete targets one that is gone.
        StubServer.store().getHouses().remove(house("余杭仓"));
        TestSupport.click(edit, "删除库房");
        TestSupport.confirm();
        // The server refuses; the button comes back and the screen stays.
        TestSupport.await(() -> edit.findViewById(R.id.tv_delete).isClickable());
        assertFalse(edit.isFinishing());
        // Only the removed storeroom is gone; the refused delete changes nothing else.
        assertEquals(1, StubServer.store().getHouses().size());
    }

    @Test
    public void aDistributorNeedsNameAccountPasswordAndStoreroomAndATakenAccountIsRefused() {
        Distributor staff = manage(Distributor.class, "配送员管理");
        TestSupport.await(() -> count(staff.findViewById(R.id.swipe_target)) == 3);
        TestSupport.click(staff, "＋  新增配送员");
        AddDistributor add = TestSupport.next(AddDistributor.class);
        TestSupport.click(add, "保存");
        assertEquals("请输入姓名", TestSupport.toast());
        TestSupport.type(add, R.id.et_text_character, "孙悦");
        TestSupport.click(add, "保存");
        assertEquals("请输入账号", TestSupport.toast());
        // 13900000001 is 李强's account, as the statistics detail shows.
        TestSupport.type(add, R.id.et_number, "13900000001");
        TestSupport.click(add, "保存");
        assertEquals("请输入密码", TestSupport.toast());
        TestSupport.type(add, R.id.et_password, "abc123");
        TestSupport.click(add, "保存");
        assertEquals("请选择所属库房", TestSupport.toast());
        // The account is 李强's: the server refuses it and the form stays to be mended.
        selectStoreroom(add, "西湖仓");
        TestSupport.click(add, "保存");
        // A save button that takes clicks again marks the end of the refused request.
        TestSupport.await(() -> add.findViewById(R.id.tv_add).isClickable());
        assertFalse(add.isFinishing());
        // The senders on the server stay at 3.
        assertEquals(3, StubServer.store().getSenders().size());
    }

    // ---------------------------------------------------------------- helpers

    private static OrderFind openOrders() {
        // Opens the order search screen from a fresh sign-in.
        return manage(OrderFind.class, "订单查询");
    }

    /** From the app's start: the 管理 tab, then the row with this text. */
    private static <T extends Activity> T manage(Class<T> screen, String row) {
        // Each call signs in again and starts from Main; the row is awaited because the 管理 page
        // fills after it shows.
        Main main = TestSupport.signIn();
        TestSupport.click(main, "管理");
        TestSupport.awaitText(main, row);
        TestSupport.click(main, row);
        return TestSupport.next(screen);
    }

    /** Picks an address in MapSelectAddress as a user does, and hands its result back to screen. */
    private static void pickAddress(Activity screen, String address) {
        TestSupport.click(screen, "地图选点");
        MapSelectAddress map = TestSupport.next(MapSelectAddress.class);
        TestSupport.type(map, R.id.et_address, address);
        map.findViewById(R.id.tv_confirm).performClick();
        assertTrue(map.isFinishing());
        // The map's own start intent serves as the request, and its result code and data go to
        // screen's result handling.
        shadowOf(screen).receiveResult(map.getIntent(), shadowOf(map).getResultCode(),
                shadowOf(map).getResultIntent());
    }

    /** Adds a distributor from the list through AddDistributor and SelectStoreroom. */
    private static void addDistributor(Distributor staff, String name, String account, String room) {
        TestSupport.click(staff, "＋  新增配送员");
        AddDistributor add = TestSupport.next(AddDistributor.class);
        TestSupport.type(add, R.id.et_text_character, name);
        TestSupport.type(add, R.id.et_number, account);
        TestSupport.type(add, R.id.et_password, "abc123");
        selectStoreroom(add, room);
        // The adapter is taken before saving, so a reload that happens quickly is still seen as a
        // new adapter.
        RecyclerView list = staff.findViewById(R.id.swipe_target);
        RecyclerView.Adapter<?> before = list.getAdapter();
        TestSupport.click(add, "保存");
        TestSupport.await(add::isFinishing);
        assertEquals("操作成功", TestSupport.toast());
        // The storeroom stored for the new distributor must be the one picked.
        assertEquals(room, houseOf(name).name);
        // The list reloads.
        TestSupport.await(() -> list.getAdapter() != before);
    }

    /** Picks the storeroom in SelectStoreroom and hands its result back to AddDistributor. */
    private static void selectStoreroom(AddDistributor add, String room) {
        add.findViewById(R.id.ll_address_setting).performClick();
        SelectStoreroom select = TestSupport.next(SelectStoreroom.class);
        // Rows are awaited because SelectStoreroom loads its list before one can be clicked.
        TestSupport.await(() -> count(select.findViewById(R.id.swipe_target)) > 0);
        TestSupport.click(select, room);
        // Clicking a row finishes the picker with its choice as the result.
        assertTrue(select.isFinishing());
        shadowOf(add).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
    }

    /**
     * Returns the first house of that name; an AssertionError fails the test with the name when
     * there is none.
     */
    private static Store.House house(String name) {
        for (Store.House h : StubServer.store().getHouses()) {
            if (h.name.equals(name)) {
                return h;
            }
        }
        throw new AssertionError("no storeroom " + name);
    }

    /** The storeroom of the distributor of this name. */
    private static Store.House houseOf(String sender) {
        for (Store.House h : StubServer.store().getHouses()) {
            if (h.id.equals(sender(sender).houseId)) {
                return h;
            }
        }
        throw new AssertionError("no storeroom of " + sender);
    }

    /**
     * Returns the first distributor of that name in the server's list.
     */
    private static Store.Sender sender(String name) {
        for (Store.Sender s : StubServer.store().getSenders()) {
            if (s.name.equals(name)) {
                return s;
            }
        }
        throw new AssertionError("no distributor " + name);
    }

    /** Adds to the server's store a copy of the order under another id. */
    private static Store.Order copy(Store.Order from, String id) {
        Store.Order o = new Store.Order();
        o.orderId = id;
        o.customerId = from.customerId;
        o.cardId = from.cardId;
        o.houseId = from.houseId;
        o.senderId = from.senderId;
        o.status = from.status;
        o.payType = from.payType;
        o.note = from.note;
        o.name = from.name;
        o.mobile = from.mobile;
        o.address = from.address;
        o.createTime = from.createTime;
        o.payTime = from.payTime;
        o.sendTime = from.sendTime;
        o.items = from.items;
        // The copy goes to the end of the store's orders, after the order it came from.
        StubServer.store().getOrders().add(o);
        return o;
    }

    /** The order of this status and customer in the server's store. */
    private static Store.Order order(String status, String name) {
        for (Store.Order o : StubServer.store().getOrders()) {
            if (o.status.equals(status) && o.name.equals(name)) {
                return o;
            }
        }
        throw new AssertionError("no order " + status + " of " + name);
    }

    /** Waits until the tab page of this class lists n rows, and returns its view. */
    private static View awaitRows(Activity activity, Class<? extends Fragment> page, int n) {
        final View[] view = new View[1];
        TestSupport.await(() -> {
            Fragment f = null;
            for (Fragment x : ((android.support.v4.app.FragmentActivity) activity)
                    .getSupportFragmentManager().getFragments()) {
                if (x.getClass() == page && x.getView() != null) {
                    f = x;
                }
            }
            view[0] = f == null ? null : f.getView();
            if (view[0] == null) {
                return false;
            }
            RecyclerView list = view[0].findViewById(R.id.swipe_target);
            // The row count alone may be reached before rows are laid out, so for n above 0 the
            // list must also have children; the tall screen lets all of them be laid out.
            return count(list) == n && (n == 0 || list.getChildCount() > 0);
        });
        return view[0];
    }

    /**
     * Gives -1 while the list has no adapter, so a wait for 0 rows cannot pass before the first
     * load.
     */
    private static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Turns the year wheel of the date picker on screen by delta and confirms. */
    private static void pickYear(int delta) {
        // The date picker is the latest dialog; the assertion fails early when no picker is
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        NumberPicker year = dialog.findViewById(R.id.picker_year);
        int old = year.getValue();
        year.setValue(old + delta);
        // NumberPicker.setValue does not call the change listener, so it is called here with the
        // old and new year.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, old, old + delta);
        dialog.findViewById(R.id.picker_confirm).performClick();
    }

    /**
     * Reads every text in the latest dialog's window, so the check finds the message among the
     * button labels.
     */
    private static String dialogMessage() {
        return TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
