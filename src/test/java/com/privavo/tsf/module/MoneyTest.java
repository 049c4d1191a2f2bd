/*
 * Exercises the money and shop-setting screens against the stub server. It covers commission
 * ratio, promotion fee, freight, paged balance history, goods money and frozen orders, recharge,
 * WeChat and bank-card binding, withdrawals and each screen's input checks. Each test starts the
 * server, keeps the store's live Account, changes it to set up a case, and reads it back to check
 * what a save sent. Most flows start from manage(), then move between screens with
 * TestSupport.next and wait on toasts or texts for replies. The tsf.wx.openid property decides
 * whether the WeChat sign-in returns an id, and it is cleared after each test so a bound id does
 * not carry over.
 */
package com.privavo.tsf.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.TestSupport;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.BindBank;
import com.privavo.tsf.module.main.FreightSetup;
import com.privavo.tsf.module.main.Main;
import com.privavo.tsf.module.main.MineMoney;
import com.privavo.tsf.module.main.OutMoney;
import com.privavo.tsf.module.main.ProductDetail;
import com.privavo.tsf.module.main.PromotionSetup;
import com.privavo.tsf.module.main.Recharge;
import com.privavo.tsf.module.main.SelectBank;
import com.privavo.tsf.module.main.WithdrawDepositBindingBank;
import com.privavo.tsf.module.main.WithdrawDepositBindingWx;
import com.privavo.tsf.module.main.Identification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    /**
     * The same object the server reads and writes, fetched again in each setUp.
     */
    private Store.Account account;

    @Before
    public void setUp() {
        TestSupport.startServer();
        account = StubServer.store().getAccount();
    }

    @After
    public void tearDown() {
        System.clearProperty("tsf.wx.openid");
    }

    @Test
    public void commissionRatioIsSavedAndShownAgain() {
        Main main = manage();
        TestSupport.click(main, "提成设置");
        PromotionSetup setup = TestSupport.next(PromotionSetup.class);
        assertEquals("提成设置", text(setup, R.id.tv_top_title));
        // The stored ratio 0.1 shows as 10.
        assertEquals("10", text(setup, R.id.et_proportion));
        TestSupport.type(setup, R.id.et_proportion, "29");
        save(setup, R.id.tv_confirm);
        // The ratio is sent as a fraction with two decimals (29 gives 0.29), and the promotion fee
        // goes along unchanged.
        assertEquals("0.29", account.yjPercent);
        assertEquals("0.50", account.clickFee);
        // The refresh after saving opens the certification screen, still unset for this shop.
        started(Identification.class);

        TestSupport.click(main, "提成设置");
        // 0.29 shows as 29, though 0.29 * 100 is just under 29 in floating point.
        assertEquals("29", text(TestSupport.next(PromotionSetup.class), R.id.et_proportion));
    }

    @Test
    public void promotionFeeIsSavedAndShownOnTheBalanceScreen() {
        OutMoney out = outMoney(manage());
        // The seeded fee 0.50 shows with two decimals.
        assertEquals("0.50", text(out, R.id.tv_click_money));
        out.findViewById(R.id.ll_click).performClick();
        PromotionSetup setup = TestSupport.next(PromotionSetup.class);
        assertEquals("推广费设置", text(setup, R.id.tv_top_title));
        TestSupport.type(setup, R.id.et_money, "1.5");
        save(setup, R.id.tv_confirm);
        // The fee is stored as typed, 1.5, while the balance screen formats it as 1.50; the ratio
        // goes out unchanged as 0.1.
        assertEquals("1.5", account.clickFee);
        assertEquals("0.1", account.yjPercent);
        assertEquals("1.50", text(out, R.id.tv_click_money));
        started(Identification.class);
    }

    @Test
    public void freightIsSavedAndShownAgainAndOnProductDetail() {
        Main main = manage();
        TestSupport.click(main, "运费设置");
        FreightSetup setup = TestSupport.next(FreightSetup.class);
        // The stored values show with two decimals: 99.00 in et_money and 10.00 in et_proportion.
        assertEquals("99.00", text(setup, R.id.et_money));
        assertEquals("10.00", text(setup, R.id.et_proportion));
        TestSupport.type(setup, R.id.et_money, "50");
        TestSupport.type(setup, R.id.et_proportion, "8");
        save(setup, R.id.tv_confirm);
        // Both are stored as typed, without decimals.
        assertEquals("50", account.fullMoney);
        assertEquals("8", account.freight);
        started(Identification.class);

        TestSupport.click(main, "运费设置");
        setup = TestSupport.next(FreightSetup.class);
        assertEquals("50", text(setup, R.id.et_money));
        assertEquals("8", text(setup, R.id.et_proportion));
        TestSupport.click(main, "店铺");
        TestSupport.awaitText(main, "怡宝纯净水桶装");
        TestSupport.click(main, "怡宝纯净水桶装");
        // ProductDetail builds its free-shipping line from the new fullMoney: 50 shows as
        // 满50.00元包邮.
        TestSupport.awaitText(TestSupport.next(ProductDetail.class), "满50.00元包邮");
    }

    @Test
    public void balanceScreenShowsTheBalanceFeeAndPagedHistory() {
        // Adds ten click-fee records of -1 to -10, one hour apart with the newest last (i = 1 is
        // 23 h old, i = 10 is 14 h). Their total, 55, comes off the balance so the header agrees:
        // 800 − 55 = 745.
        for (int i = 1; i <= 10; i++) {
            Store.MoneyRecord r = new Store.MoneyRecord();
            r.content = "推广点击费";
            r.amount = -i;
            r.time = System.currentTimeMillis() - 3600000L * (24 - i);
            StubServer.store().getBalanceRecords().add(r);
            account.balance -= i;
        }
        OutMoney out = outMoney(manage());
        TestSupport.awaitText(out, "¥745.00");
        assertEquals("0.50", text(out, R.id.tv_click_money));
        RecyclerView list = out.findViewById(R.id.swipe_target);
        // The list must hold exactly the ten added records before more are loaded.
        awaitCount(list, 10);
        // The -10 record shows its amount with two decimals.
        TestSupport.awaitText(out, "10.00");
        // Reaching the end of the list loads the next page: the three seeded entries. A load that
        // fails on the network is made again the next time.
        SwipeToLoadLayout more = out.findViewById(R.id.swipeToLoadLayout);
        TestSupport.loadMoreAfterAFailedLoad(more);
        // Thirteen: the ten added records plus the three seeded ones, once the retried load
        // succeeds.
        awaitCount(list, 13);
    }

    @Test
    public void goodsMoneyTabShowsTheMoneyAndHistoryAndTheFrozenTabItsOrders() {
        Main main = manage();
        TestSupport.click(main, "我的货款");
        MineMoney money = TestSupport.next(MineMoney.class);
        TestSupport.awaitText(money, "我的货款(元)|" + yuan(account.money));
        TestSupport.awaitText(money, "货款收入");
        TestSupport.awaitText(money, "提现");
        int open = 0;
        double frozenMoney = 0;
        for (Store.Order o : StubServer.store().getOrders()) {
            // Status is matched as a substring of "1,2,6,7", so orders with status 1, 2, 6 or 7
            // count as frozen and their prices make up the frozen total.
            if ("1,2,6,7".contains(o.status)) {
                open++;
                frozenMoney += o.price();
            }
        }
        // More than one open order, so the count check below covers more than a single item.
        assertTrue(open > 1);
        TestSupport.click(money, "冻结货款");
        TestSupport.awaitText(money, "冻结货款(元)|" + yuan(frozenMoney));
        TestSupport.awaitText(money, "冻结中");
        // The pager's second child holds the frozen list.
        RecyclerView frozen = (RecyclerView) ((ViewPager) money.findViewById(R.id.vp_money))
                .getChildAt(1).findViewById(R.id.swipe_target);
        awaitCount(frozen, open);
    }

    @Test
    public void rechargeChecksTheAmountAndMethodThenWeChatFindsNoAppAndAlipayAnswersUnpaid() {
        OutMoney out = outMoney(manage());
        TestSupport.click(out, "充值");
        Recharge recharge = TestSupport.next(Recharge.class);
        TestSupport.click(recharge, "立即充值");
        // The checks run in order: empty amount, under 10, no payment method; none of them creates
        // a payment on the server.
        assertEquals("请输入充值金额", TestSupport.toast());
        TestSupport.type(recharge, R.id.et_money, "5");
        TestSupport.click(recharge, "立即充值");
        assertEquals("单笔充值金额不得小于10元", TestSupport.toast());
        TestSupport.type(recharge, R.id.et_money, "50");
        TestSupport.click(recharge, "立即充值");
        assertEquals("请您选择支付方式", TestSupport.toast());
        assertTrue(StubServer.store().getPayments().isEmpty());

        recharge.findViewById(R.id.cb_wx_pay).performClick();
        TestSupport.click(recharge, "立即充值");
        TestSupport.awaitToast("您还没有安装微信");
        // A payment is recorded on the server even though the app then finds no WeChat; the amount
        // 50 is sent as 50.00.
        assertEquals(1, StubServer.store().getPayments().size());
        assertEquals("50.00", StubServer.store().getPayments().get(0).money);

        // The button stays off once a payment has started: the user comes back to pay another way.
        assertFalse(recharge.findViewById(R.id.tv_to_recharge).isClickable());
        recharge.findViewById(R.id.iv_left).performClick();
        TestSupport.click(out, "充值");
        recharge = TestSupport.next(Recharge.class);
        TestSupport.type(recharge, R.id.et_money, "100");
        recharge.findViewById(R.id.cb_ali_pay).performClick();
        TestSupport.click(recharge, "立即充值");
        // Alipay answers unpaid, shown as 支付取消. A second payment is recorded, and the balance
        // stays 800.00.
        TestSupport.awaitToast("支付取消");
        assertEquals(2, StubServer.store().getPayments().size());
        assertEquals("¥800.00", text(out, R.id.tv_integral));
    }

    @Test
    public void weChatIsBoundThroughSignInAndUnbound() {
        OutMoney out = outMoney(manage());
        TestSupport.click(out, "微信提现");
        WithdrawDepositBindingWx wx = TestSupport.next(WithdrawDepositBindingWx.class);
        TestSupport.awaitText(wx, "我的余额|¥800.00");
        TestSupport.awaitText(wx, "请先绑定微信后再提现");
        // Signing in is cancelled: nothing is sent.
        TestSupport.click(wx, "绑定微信");
        // Runs the main looper's pending work, so any request that had been posted would reach the
        // store before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", account.openId);

        // With the property set, the sign-in returns this id and binding sends it.
        System.setProperty("tsf.wx.openid", "wx_openid_zhang");
        TestSupport.click(wx, "绑定微信");
        TestSupport.awaitText(wx, "更换微信");
        assertEquals("操作成功", TestSupport.toast());
        assertEquals("wx_openid_zhang", account.openId);
        assertFalse(TestSupport.texts(wx).contains("请先绑定微信后再提现"));

        // The same button, now reading 更换微信, unbinds and clears openId.
        TestSupport.click(wx, "更换微信");
        TestSupport.awaitText(wx, "绑定微信");
        assertEquals("", account.openId);
    }

    @Test
    public void withdrawToWeChatFromTheBalanceAndFromTheGoodsMoney() {
        // Bound in the store before signing in, so the screen opens ready to withdraw.
        account.openId = "wx_openid_zhang";
        Main main = manage();
        OutMoney out = outMoney(main);
        TestSupport.click(out, "微信提现");
        WithdrawDepositBindingWx wx = TestSupport.next(WithdrawDepositBindingWx.class);
        withdraw(wx, "100");
        // 800 − 100 = 700, both shown on the balance screen and stored.
        TestSupport.awaitText(out, "¥700.00");
        assertEquals(700.0, account.balance, 0.001);
        TestSupport.awaitText(out, "提现到微信");

        double money = account.money;
        TestSupport.click(main, "我的货款");
        MineMoney mine = TestSupport.next(MineMoney.class);
        TestSupport.awaitText(mine, yuan(money));
        TestSupport.click(mine, "微信提现");
        wx = TestSupport.next(WithdrawDepositBindingWx.class);
        TestSupport.awaitText(wx, "我的货款|" + yuan(money));
        // One yuan above the whole part of the goods money, so always over it for a non-negative
        // amount: 123.45 gives 124.
        TestSupport.type(wx, R.id.et_money, String.valueOf((int) money + 1));
        TestSupport.click(wx, "提现");
        assertEquals("货款不足", TestSupport.toast());
        withdraw(wx, "20.5");
        // 20.5 is taken off the goods money, not the balance.
        TestSupport.awaitText(mine, yuan(money - 20.5));
        assertEquals(money - 20.5, account.money, 0.001);
    }

    @Test
    public void bankCardIsBoundWithItsHolderAndBank() {
        OutMoney out = outMoney(manage());
        TestSupport.click(out, "银行卡提现");
        WithdrawDepositBindingBank bank = TestSupport.next(WithdrawDepositBindingBank.class);
        TestSupport.awaitText(bank, "请先绑定银行卡后再提现");
        TestSupport.click(bank, "添加银行卡");
        BindBank bind = TestSupport.next(BindBank.class);
        // The checks run in order: card number, holder, bank; none of them binds a card.
        TestSupport.click(bind, "保存");
        assertEquals("请输入银行卡号", TestSupport.toast());
        TestSupport.type(bind, R.id.et_bank_card_number, "6222021202003456789");
        TestSupport.click(bind, "保存");
        assertEquals("请输入持卡人姓名", TestSupport.toast());
        TestSupport.type(bind, R.id.et_name, "张伟");
        TestSupport.click(bind, "保存");
        assertEquals("请选择银行卡", TestSupport.toast());
        assertEquals("", account.bankCardNo);

        bind.findViewById(R.id.ll_select_bank).performClick();
        SelectBank select = TestSupport.next(SelectBank.class);
        // Choosing the second bank shows that the picked entry, not the first in the list, is
        // sent.
        Store.Bank second = StubServer.store().getBanks().get(1);
        TestSupport.awaitText(select, StubServer.store().getBanks().get(0).name);
        TestSupport.click(select, second.name);
        // SelectBank's result code and intent are passed to BindBank by hand, as Robolectric
        // records a result without delivering it.
        shadowOf(bind).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        assertEquals(second.name, text(bind, R.id.tv_bank));
        TestSupport.click(bind, "保存");
        // The binding screen then shows the bank name and card number joined by a full-width
        // colon.
        TestSupport.awaitText(bank, second.name + "：6222021202003456789");
        assertEquals("绑定成功", TestSupport.toast());
        assertEquals("张伟", account.realName);
        // The chosen bank's no is stored with the card.
        assertEquals(second.no, account.bankNo);
        assertTrue(TestSupport.texts(bank).contains("更换银行卡"));
    }

    @Test
    public void withdrawToTheBankCardFromTheBalanceAndFromTheGoodsMoney() {
        account.bankCardNo = "6222021202003456789";
        account.bankName = StubServer.store().getBanks().get(0).name;
        Main main = manage();
        OutMoney out = outMoney(main);
        TestSupport.click(out, "银行卡提现");
        withdraw(TestSupport.next(WithdrawDepositBindingBank.class), "300");
        // 800 − 300 = 500.
        TestSupport.awaitText(out, "¥500.00");
        // The new balance record names the card's bank.
        TestSupport.awaitText(out, "提现到银行卡（" + account.bankName + "）");

        double money = account.money;
        TestSupport.click(main, "我的货款");
        MineMoney mine = TestSupport.next(MineMoney.class);
        TestSupport.click(mine, "银行卡提现");
        // 2 is the smallest amount the checks allow, as refuses shows.
        withdraw(TestSupport.next(WithdrawDepositBindingBank.class), "2");
        TestSupport.awaitText(mine, yuan(money - 2));
        assertEquals(money - 2, account.money, 0.001);
    }

    @Test
    public void withdrawalAmountsOutOfRangeOrOverTheBalanceAreRefusedOnBothScreens() {
        account.openId = "wx_openid_zhang";
        account.bankCardNo = "6222021202003456789";
        account.bankName = StubServer.store().getBanks().get(0).name;
        OutMoney out = outMoney(manage());
        TestSupport.click(out, "微信提现");
        // Each screen runs the same four refusals against the 800 balance.
        refuses(TestSupport.next(WithdrawDepositBindingWx.class));
        TestSupport.click(out, "银行卡提现");
        refuses(TestSupport.next(WithdrawDepositBindingBank.class));
        assertEquals(800.0, account.balance, 0.001);
        assertEquals(3, StubServer.store().getBalanceRecords().size());
    }

    @Test
    public void settingsRefuseEmptyOrOutOfRangeInputAndKeepTheValueOnAnErrorReply() {
        Main main = manage();
        TestSupport.click(main, "提成设置");
        PromotionSetup ratio = TestSupport.next(PromotionSetup.class);
        // The ratio must be given and lie between 0 and 100, so 120 is refused.
        TestSupport.type(ratio, R.id.et_proportion, "");
        TestSupport.click(ratio, "保存");
        assertEquals("请输入提成比例", TestSupport.toast());
        TestSupport.type(ratio, R.id.et_proportion, "120");
        TestSupport.click(ratio, "保存");
        assertEquals("请输入0-100区间的数值", TestSupport.toast());

        // The fee screen is opened through 我的余额 without waiting for the balance to show.
        out(main);
        OutMoney out = TestSupport.next(OutMoney.class);
        out.findViewById(R.id.ll_click).performClick();
        PromotionSetup fee = TestSupport.next(PromotionSetup.class);
        TestSupport.type(fee, R.id.et_money, "");
        TestSupport.click(fee, "保存");
        assertEquals("请输入代言推广费", TestSupport.toast());

        TestSupport.click(main, "运费设置");
        FreightSetup freight = TestSupport.next(FreightSetup.class);
        TestSupport.type(freight, R.id.et_money, "");
        TestSupport.click(freight, "保存");
        assertEquals("请输入满减包邮金额", TestSupport.toast());
        TestSupport.type(freight, R.id.et_money, "60");
        TestSupport.type(freight, R.id.et_proportion, "");
        TestSupport.click(freight, "保存");
        assertEquals("请输入运费", TestSupport.toast());
        // No refused input reached the store: the seeded ratio, fee and threshold are unchanged.
        assertEquals("0.1", account.yjPercent);
        assertEquals("0.50", account.clickFee);
        assertEquals("99.00", account.fullMoney);

        // The server refuses a freight that is no number; the screen stays open for another try.
        TestSupport.type(freight, R.id.et_proportion, "8元");
        freight.findViewById(R.id.tv_confirm).performClick();
        // The button becomes clickable again once the error reply has been handled, which marks
        // the point to check the screen.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return freight.findViewById(R.id.tv_confirm).isClickable();
            }
        });
        assertFalse(freight.isFinishing());
        // The freight keeps its seeded 10.00.
        assertEquals("10.00", account.freight);
    }

    /** Signs in and opens the 管理 tab, waiting for the shop's data that its entries carry. */
    private static Main manage() {
        final Main main = TestSupport.signIn();
        TestSupport.click(main, "管理");
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.rl_out).isClickable();
            }
        });
        return main;
    }

    private static void out(Main main) {
        TestSupport.click(main, "我的余额");
    }

    private static OutMoney outMoney(Main main) {
        out(main);
        OutMoney out = TestSupport.next(OutMoney.class);
        // The ¥ sign marks the balance as loaded.
        TestSupport.awaitText(out, "¥");
        return out;
    }

    /** Saves a setting and waits for its reply. */
    private static void save(Activity screen, int button) {
        screen.findViewById(button).performClick();
        TestSupport.awaitToast("设置成功");
        // Finishing is checked right after the toast, so the screen must close as it shows
        // success.
        assertTrue(screen.isFinishing());
    }

    /** Withdraws the amount once the screen shows the account, and waits for the reply. */
    private static void withdraw(Activity screen, String amount) {
        TestSupport.awaitText(screen, "¥");
        TestSupport.type(screen, R.id.et_money, amount);
        TestSupport.click(screen, "提现");
        TestSupport.awaitToast("提现成功");
        assertTrue(screen.isFinishing());
    }

    /** The amount checks of a withdrawal screen opened from the balance. */
    private static void refuses(Activity screen) {
        TestSupport.awaitText(screen, "我的余额|¥800.00");
        // Each pair is an input and the toast it must give: empty, under 2, over 20000, then
        // 800.01, just over the 800 balance. The button must stay clickable after each refusal.
        String[][] cases = {{"", "请输入提现金额"}, {"1.99", "提现金额不能小于2"},
                {"20001", "提现金额不能大于20000"}, {"800.01", "余额不足"}};
        for (String[] c : cases) {
            TestSupport.type(screen, R.id.et_money, c[0]);
            TestSupport.click(screen, "提现");
            assertEquals(c[1], TestSupport.toast());
            assertTrue(screen.findViewById(R.id.tv_get_money).isClickable());
        }
    }

    /** Waits for the app to start the screen, without opening it. */
    private static void started(final Class<? extends Activity> screen) {
        // A one-element array lets the anonymous Callable hand out the intent. Each poll takes the
        // next started intent, so the first screen the app starts is the one compared.
        final Intent[] intent = new Intent[1];
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
    }

    private static void awaitCount(final RecyclerView list, final int count) {
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null adapter counts as not yet loaded.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Locale.US keeps the decimal point a dot whatever the default locale is: 745 gives ¥745.00.
     */
    private static String yuan(double amount) {
        return String.format(java.util.Locale.US, "¥%.2f", amount);
    }
}
