/*
 * Robolectric tests for screens reached only by starting them directly: sub-accounts, shop
 * listing, search and settings, keywords, bucket products, bucket statistics, business hours and
 * the picture viewer. Each test signs in, opens a screen with the extras it reads, and then checks
 * both the text on screen and the Store behind the stub server, so every save is checked where it
 * lands. Local helpers fill forms, find the view with a given id inside the list row that shows a
 * given text, and drive the radial time picker and the date dialog. Validation tests walk the
 * checks in the order the screens apply them, and a later check is reached only when the earlier
 * fields pass.
 */
package com.privavo.tsf.module;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.codetroopers.betterpickers.radialtimepicker.RadialPickerLayout;
import com.privavo.tsf.R;
import com.privavo.tsf.TestSupport;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.AddChild;
import com.privavo.tsf.module.main.AddProductBucket;
import com.privavo.tsf.module.main.BucketStatistics;
import com.privavo.tsf.module.main.BucketStatisticsDetail;
import com.privavo.tsf.module.main.BuyGoodsBucket;
import com.privavo.tsf.module.main.Child;
import com.privavo.tsf.module.main.CircleSetting;
import com.privavo.tsf.module.main.CustomPhoneSetting;
import com.privavo.tsf.module.main.KeyList;
import com.privavo.tsf.module.main.ListPicView;
import com.privavo.tsf.module.main.SelectPhoto;
import com.privavo.tsf.module.main.SetWords;
import com.privavo.tsf.module.main.StoreList;
import com.privavo.tsf.module.main.StoreSetting;
import com.privavo.tsf.module.main.TimePiker;
import com.privavo.tsf.module.main.TimeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens nothing in the code opens, started with the extras they read after signing in. A tall
 * screen shows every row of their lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UnlinkedScreensTest {
    /**
     * The Store is taken when the test instance is built; JUnit builds a new instance for each
     * test.
     */
    private final Store store = StubServer.store();

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void subAccountsAreAddedEditedAndDeleted() {
        TestSupport.signIn();
        Child child = TestSupport.open(Child.class, new Intent());
        // The two sub-accounts are added in order and sit at index 0 and 1 in the Store.
        addChild(child, "小张", "13911110001", "abc123");
        addChild(child, "小李", "13911110002", "def456");
        TestSupport.awaitText(child, "小张");

        TestSupport.click(child, "小李");
        AddChild edit = TestSupport.next(AddChild.class);
        // The edit screen shows a mask in place of the stored password.
        assertEquals("******", text(edit, R.id.et_password));
        TestSupport.type(edit, R.id.et_text_character, "小李（仓库）");
        edit.findViewById(R.id.tv_add).performClick();
        TestSupport.awaitText(child, "小李（仓库）");
        // Saving the edit with the masked field keeps the stored password, "def456", instead of
        // overwriting it with the mask.
        assertEquals("def456", store.getChildren().get(1).password);

        // The delete button in 小张's row asks first, and nothing is removed until confirmed.
        inRow(child, "小张", R.id.tv_delete).performClick();
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要删除吗?"));
        TestSupport.confirm();
        TestSupport.awaitToast("删除成功");
        assertFalse(TestSupport.texts(child).contains("小张"));
        assertEquals(1, store.getChildren().size());
        // With 小张 gone, the renamed 小李 moves to index 0.
        assertEquals("小李（仓库）", store.getChildren().get(0).name);
    }

    @Test
    public void aSubAccountNeedsNameAccountAndSixCharacterPassword() {
        TestSupport.signIn();
        Child child = TestSupport.open(Child.class, new Intent());
        child.findViewById(R.id.tv_add).performClick();
        AddChild add = TestSupport.next(AddChild.class);
        // Each row is name, account, password and the toast expected. Each row fills one field
        // more than the last, so the checks are met in order: name, account, password, then a
        // password of 5 characters refused for being under 6.
        String[][] steps = {{"", "", "", "请输入昵称"}, {"小张", "", "", "请输入账号"},
                {"小张", "13911110001", "", "请输入密码"}, {"小张", "13911110001", "12345", "密码最少6位"}};
        for (String[] step : steps) {
            fill(add, step[0], step[1], step[2]);
            assertEquals(step[3], TestSupport.toast());
        }
        assertTrue(store.getChildren().isEmpty());

        // The merchant's own account is taken: the server refuses, the screen stays to correct it.
        fill(add, "小张", Store.USER_NAME, "123456");
        final View save = add.findViewById(R.id.tv_add);
        // The save button is disabled while the request is out and enabled again when the refusal
        // comes back.
        assertFalse(save.isClickable());
        await(() -> save.isClickable());
        assertFalse(add.isFinishing());
        assertTrue(store.getChildren().isEmpty());
    }

    @Test
    public void shopsAreListedSearchedAndTheirPhoneAndIntroductionSaved() {
        TestSupport.signIn();
        StoreList list = TestSupport.open(StoreList.class, new Intent());
        TestSupport.awaitText(list, "清泉水站（拱墅店）");
        String shown = TestSupport.texts(list);
        // Formatted with Locale.US so the digits match the yyyy-MM-dd date the screen shows.
        String end = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(store.getShops().get(0).endDate);
        assertTrue(shown.contains("有效期至：" + end));
        // At least one listed shop has passed its end date and shows the expired label.
        assertTrue(shown.contains("已到期"));

        TestSupport.type(list, R.id.et_search, "余杭");
        list.findViewById(R.id.iv_search).performClick();
        // The search for "余杭" must drop the shop whose name contains "文三路店".
        await(() -> !TestSupport.texts(list).contains("文三路店"));
        TestSupport.click(list, "清泉水站（余杭店）");
        StoreSetting setting = TestSupport.next(StoreSetting.class);
        TestSupport.awaitText(setting, "0571-88880002");

        setting.findViewById(R.id.ll_phone).performClick();
        CustomPhoneSetting phone = TestSupport.next(CustomPhoneSetting.class);
        TestSupport.type(phone, R.id.et_text, "05718888000");
        phone.findViewById(R.id.tv_setting).performClick();
        TestSupport.awaitText(setting, "05718888000");

        setting.findViewById(R.id.ll_content).performClick();
        CircleSetting circle = TestSupport.next(CircleSetting.class);
        TestSupport.type(circle, R.id.et_text_character, "余杭区桶装水配送，半小时送达");
        circle.findViewById(R.id.tv_setting).performClick();
        TestSupport.awaitText(setting, "余杭区桶装水配送，半小时送达");
        // The phone saved on the settings screen lands on shop index 1, the one the search opened.
        assertEquals("05718888000", store.getShops().get(1).mobile);
    }

    @Test
    public void aFailedLoadOfTheNextShopsPageStopsItsSpinnerAndIsMadeAgain() {
        Store.Shop first = store.getShops().get(0);
        // Ten copies of the first shop join the seeded ones. The list ends at 13 rows: a first
        // page of 10 and 3 more after the load-more.
        for (int i = 1; i <= 10; i++) {
            Store.Shop s = new Store.Shop();
            s.id = "shop" + i;
            s.shopName = "清泉水站（" + i + "号店）";
            s.mobile = first.mobile;
            s.shopPic = first.shopPic;
            s.address = first.address;
            s.endDate = first.endDate;
            store.getShops().add(s);
        }
        TestSupport.signIn();
        StoreList list = TestSupport.open(StoreList.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        SwipeToLoadLayout more = list.findViewById(R.id.swipeToLoadLayout);
        // The first load-more fails and a second one is made, so the final count shows the page
        // was asked for again.
        TestSupport.loadMoreAfterAFailedLoad(more);
        await(() -> rows.getAdapter().getItemCount() == 13);
    }

    @Test
    public void aShopPhoneMustBeGivenAndLongEnough() {
        TestSupport.signIn();
        Intent intent = new Intent().putExtra("id", store.getShops().get(0).id).putExtra("text", "0571-88880001");
        CustomPhoneSetting phone = TestSupport.open(CustomPhoneSetting.class, intent);
        // A single space counts as empty.
        TestSupport.type(phone, R.id.et_text, " ");
        phone.findViewById(R.id.tv_setting).performClick();
        assertEquals("客服电话不能为空", TestSupport.toast());
        // Seven digits are refused as a wrong format.
        TestSupport.type(phone, R.id.et_text, "8888000");
        phone.findViewById(R.id.tv_setting).performClick();
        assertEquals("客服电话格式不正确", TestSupport.toast());
        // Neither refused value reaches the server.
        assertEquals("0571-88880001", store.getShops().get(0).mobile);
    }

    @Test
    public void shopKeywordsAreAddedEditedAndDeleted() {
        TestSupport.signIn();
        StoreList list = TestSupport.open(StoreList.class, new Intent());
        list.findViewById(R.id.tv_to_setting).performClick();
        KeyList keys = TestSupport.next(KeyList.class);
        String first = store.getShopWords().get(0).words;
        TestSupport.awaitText(keys, first);
        // The seeded count is read once the list is shown. It is the base for the final size: two
        // added and one deleted leave seeded + 1.
        int seeded = store.getShopWords().size();
        for (String word : new String[]{"饮用水配送", "饮水机清洗"}) {
            keys.findViewById(R.id.tv_add).performClick();
            SetWords add = TestSupport.next(SetWords.class);
            TestSupport.type(add, R.id.et_text_character, word);
            add.findViewById(R.id.tv_setting).performClick();
            TestSupport.awaitText(keys, word);
        }

        // The edit button in the row of the first added word opens it with its text filled in.
        inRow(keys, "饮用水配送", R.id.tv_set).performClick();
        SetWords edit = TestSupport.next(SetWords.class);
        assertEquals("饮用水配送", text(edit, R.id.et_text_character));
        TestSupport.type(edit, R.id.et_text_character, "家庭饮用水配送");
        edit.findViewById(R.id.tv_setting).performClick();
        TestSupport.awaitText(keys, "家庭饮用水配送");

        inRow(keys, first, R.id.tv_delete).performClick();
        TestSupport.confirm();
        TestSupport.awaitToast("删除成功");
        assertFalse(TestSupport.texts(keys).contains(first));
        assertEquals(seeded + 1, store.getShopWords().size());
        // Deleting index 0 shifts every row up by one. The first added word, saved at index
        // seeded, now sits at seeded - 1 with its new text.
        assertEquals("家庭饮用水配送", store.getShopWords().get(seeded - 1).words);
    }

    @Test
    public void bucketProductsAreAddedWithAPictureEditedAndDeleted() throws IOException {
        TestSupport.signIn();
        String type = store.getProductTypes().get(0).id;
        // The "type" extra limits the list to that category, so a product from another category
        // must not appear.
        BuyGoodsBucket goods = TestSupport.open(BuyGoodsBucket.class, new Intent().putExtra("type", type));
        TestSupport.awaitText(goods, "农夫山泉桶装水");
        assertFalse(TestSupport.texts(goods).contains("百岁山矿泉水"));

        goods.findViewById(R.id.tv_add).performClick();
        AddProductBucket add = TestSupport.next(AddProductBucket.class);
        TestSupport.type(add, R.id.et_text_character, "景田桶装水");
        // Camera and storage are granted before the picture is tapped, so the picker opens without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.iv_avatar).performClick();
        // A file that is not a valid image is picked first; the save then fails with the upload
        // message.
        TestSupport.pickPictures(add, TestSupport.notAPicture("broken.png"));
        price(add, "18.9L", "19.5");
        // A picture that can't be read: the failure shows and another can be picked.
        add.findViewById(R.id.tv_add).performClick();
        TestSupport.awaitToast("图片上传失败");
        add.findViewById(R.id.iv_avatar).performClick();
        TestSupport.pickPictures(add, TestSupport.png("bucket.png", 0x3498DB));
        // The upload service can't be reached: the failure shows and the product can be saved again.
        TestSupport.failUploads(1, add.findViewById(R.id.tv_add)::performClick);
        assertTrue(add.findViewById(R.id.tv_add).isClickable());
        add.findViewById(R.id.tv_add).performClick();
        TestSupport.awaitText(goods, "景田桶装水");
        Store.Product made = store.getProducts().get(store.getProducts().size() - 1);
        assertEquals(type, made.typeId);
        assertEquals("18.9L", made.prices.get(0).spec);
        assertTrue(made.pic.contains("resource/"));
        // The stored path is cut from "resource/" on, and the server must hold a file under that
        // key.
        assertTrue(store.getFile(made.pic.substring(made.pic.indexOf("resource/"))) != null);

        TestSupport.click(goods, "景田桶装水");
        AddProductBucket edit = TestSupport.next(AddProductBucket.class);
        TestSupport.type(edit, R.id.et_text_character, "景田桶装水 18.9L");
        edit.findViewById(R.id.tv_add).performClick();
        TestSupport.awaitText(goods, "景田桶装水 18.9L");
        // The edit keeps the product in its category.
        assertEquals(type, made.typeId);

        TestSupport.click(goods, "景田桶装水 18.9L");
        AddProductBucket delete = TestSupport.next(AddProductBucket.class);
        TestSupport.click(delete, "删除商品");
        TestSupport.confirm();
        TestSupport.awaitToast("删除成功");
        // Deleting closes the edit screen; the list drops the product once it reloads.
        await(() -> !TestSupport.texts(goods).contains("景田桶装水"));
        assertFalse(store.getProducts().contains(made));
    }

    @Test
    public void aBucketProductNeedsTitlePicturePriceAndSpec() {
        TestSupport.signIn();
        int count = store.getProducts().size();
        String type = store.getProductTypes().get(0).id;
        BuyGoodsBucket goods = TestSupport.open(BuyGoodsBucket.class, new Intent().putExtra("type", type));
        goods.findViewById(R.id.tv_add).performClick();
        AddProductBucket add = TestSupport.next(AddProductBucket.class);
        // An empty form fails on the title first, and with a title on the picture; the price and
        // spec checks are reached only on an existing product, which already has a picture.
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("请输入商品标题", TestSupport.toast());
        TestSupport.type(add, R.id.et_text_character, "景田桶装水");
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("请上传商品图片", TestSupport.toast());

        TestSupport.awaitText(goods, "农夫山泉桶装水");
        TestSupport.click(goods, "农夫山泉桶装水");
        AddProductBucket edit = TestSupport.next(AddProductBucket.class);
        // A spec with no price is refused for the price.
        price(edit, "18.9L", "");
        edit.findViewById(R.id.tv_add).performClick();
        assertEquals("请添加相关价格", TestSupport.toast());
        // A price with no spec is refused for the spec.
        price(edit, "", "22");
        edit.findViewById(R.id.tv_add).performClick();
        assertEquals("请添加相关规格", TestSupport.toast());
        assertEquals(count, store.getProducts().size());
        // Neither refused save reaches the server: the count is unchanged and the first product's
        // price is still "22.00".
        assertEquals("22.00", store.getProducts().get(0).prices.get(0).price);
    }

    @Test
    public void bucketStatisticsShowTotalsPerStoreroomAndDeliverers() {
        TestSupport.signIn();
        BucketStatistics stats = TestSupport.open(BucketStatistics.class, new Intent());
        TestSupport.awaitText(stats, "余杭仓");
        String shown = TestSupport.texts(stats);
        assertTrue(shown.contains("西湖仓"));
        assertTrue(shown.contains("农夫山泉桶装水"));

        // Tapping the 余杭仓 row opens its detail, which lists only that storeroom's deliverers.
        inRow(stats, "余杭仓", R.id.ll_tip).performClick();
        BucketStatisticsDetail detail = TestSupport.next(BucketStatisticsDetail.class);
        TestSupport.awaitText(detail, "赵敏");
        assertFalse(TestSupport.texts(detail).contains("李强"));

        // A start after the end, and an end after today, are refused.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A start of tomorrow is after the end, which defaults to today, and is refused.
        pickDate(stats, R.id.tv_time_start, tomorrow);
        assertEquals("开始时间不能大于结束时间", TestSupport.toast());
        // An end of tomorrow is after today and is refused.
        pickDate(stats, R.id.tv_end_time, tomorrow);
        assertEquals("结束时间不能大于当前时间", TestSupport.toast());
    }

    @Test
    public void bucketStatisticsFollowTheChosenDatesFromTheFirstPageAndLoadAPageAgainAfterAFailure() {
        TestSupport.signIn();
        // Ten storerooms join the seeded ones. The list ends at 12 rows: a first page of 10 and 2
        // more after the load-more.
        for (int i = 1; i <= 10; i++) {
            Store.House h = new Store.House();
            h.id = "90" + i;
            h.name = "测试仓" + i;
            store.getHouses().add(h);
        }
        BucketStatistics stats = TestSupport.open(BucketStatistics.class, new Intent());
        RecyclerView list = stats.findViewById(R.id.swipe_target);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // 余杭仓 sold 百岁山矿泉水 only 40 days ago, so today's totals leave it out.
        TestSupport.awaitText(stats, "余杭仓");
        assertFalse(houseTotals(stats, "余杭仓").contains("百岁山矿泉水"));

        // A next page that fails to load is asked for again.
        SwipeToLoadLayout more = stats.findViewById(R.id.swipeToLoadLayout);
        TestSupport.loadMoreAfterAFailedLoad(more);
        await(() -> list.getAdapter().getItemCount() == 12);

        // A start 41 days back reloads from the first page, with the older sale.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -41);
        pickDate(stats, R.id.tv_time_start, start);
        // A start 41 days back covers the sale made 40 days ago, so 余杭仓's totals now include it.
        await(() -> houseTotals(stats, "余杭仓").contains("百岁山矿泉水"));
        // The new range reloads from the first page, so the count is back to 10, not the 12 loaded
        // before.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void businessHoursArePickedSavedAndShownAgain() {
        TestSupport.signIn();
        TimeSet set = TestSupport.open(TimeSet.class, new Intent());
        // Times are zero-padded to HH:mm. 7:30 and 21:05 are saved as "07:30-21:05", start and end
        // joined by "-".
        pickTime(set, R.id.tv_time_start, 7, 30);
        pickTime(set, R.id.tv_end_time, 21, 5);
        // A save that fails on the network can be tried again.
        TestSupport.offline();
        try {
            set.findViewById(R.id.tv_add).performClick();
            TestSupport.awaitToast("网络连接失败，请检查网络");
        } finally {
            TestSupport.online();
        }
        // The failed save leaves the button clickable for the retry.
        assertTrue(set.findViewById(R.id.tv_add).isClickable());
        set.findViewById(R.id.tv_add).performClick();
        TestSupport.awaitToast("设置成功");
        assertTrue(set.isFinishing());
        assertEquals("07:30-21:05", store.getAccount().workTime);

        // A fresh screen reads the saved hours back from the server and splits them into the two
        // fields.
        TimeSet again = TestSupport.open(TimeSet.class, new Intent());
        TestSupport.awaitText(again, "21:05");
        assertEquals("07:30", text(again, R.id.tv_time_start));
    }

    @Test
    public void aTimePickedAfterTheScreenIsRecreatedFillsTheFieldItWasOpenedFor() {
        TestSupport.signIn();
        // Set before the screen opens, so the fields start at 07:00 and 19:00.
        store.getAccount().workTime = "07:00-19:00";
        ActivityController<TimeSet> controller = Robolectric.buildActivity(TimeSet.class,
                new Intent(RuntimeEnvironment.getApplication(), TimeSet.class)).setup();
        TestSupport.awaitText(controller.get(), "19:00");
        controller.get().findViewById(R.id.tv_end_time).performClick();
        // The dialog is shown as a fragment under this tag, and the wait is for it to be added.
        await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("timePickerDialogFragment") != null);
        // Turned while the dialog is open: the screen is made again, the dialog with it.
        controller.recreate();
        TimeSet set = controller.get();
        TestSupport.awaitText(set, "19:00");
        setTime(set, 21, 5);
        assertEquals("21:05", text(set, R.id.tv_end_time));
        assertEquals("07:00", text(set, R.id.tv_time_start));
    }

    @Test
    public void businessHoursNeedStartAndEndAndTheTimePickerReturnsItsTime() {
        TestSupport.signIn();
        // Hours the server holds without a start or end show empty fields.
        store.getAccount().workTime = "-";
        TimeSet set = TestSupport.open(TimeSet.class, new Intent());
        await(() -> text(set, R.id.tv_time_start).isEmpty());
        set.findViewById(R.id.tv_add).performClick();
        assertEquals("请设置开始时间", TestSupport.toast());
        pickTime(set, R.id.tv_time_start, 8, 0);
        set.findViewById(R.id.tv_add).performClick();
        assertEquals("请设置结束时间", TestSupport.toast());
        // Neither refusal reaches the server, so the stored hours stay "-".
        assertEquals("-", store.getAccount().workTime);

        TimePiker given = TestSupport.open(TimePiker.class, new Intent().putExtra("time", "08:30"));
        // Accepting without touching the picker returns the given time unchanged.
        given.findViewById(R.id.tv_add).performClick();
        assertEquals("08:30", shadowOf(given).getResultIntent().getStringExtra("time"));
        TimePiker picked = TestSupport.open(TimePiker.class, new Intent().putExtra("time", "08:30"));
        TimePicker picker = picked.findViewById(R.id.tpPicker);
        // 9 and 5 come back zero-padded as "09:05", with RESULT_OK.
        picker.setHour(9);
        picker.setMinute(5);
        picked.findViewById(R.id.tv_add).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picked).getResultCode());
        assertEquals("09:05", shadowOf(picked).getResultIntent().getStringExtra("time"));
    }

    @Test
    public void thePictureViewerPagesThroughItsPicturesAndSavesOne() {
        TestSupport.signIn();
        String pics = store.getProducts().get(0).pic + "," + store.getProducts().get(1).pic + ","
                + store.getProducts().get(2).pic;
        // The "position" extra counts from 1: 2 opens the second picture, which is page 1 of the
        // pager, shown as "2/3".
        ListPicView view = TestSupport.open(ListPicView.class, new Intent().putExtra("pics", pics).putExtra("position", 2));
        assertEquals("2/3", text(view, R.id.header_bar_photo_count));
        ViewPager pager = view.findViewById(R.id.albumviewpager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals("3/3", text(view, R.id.header_bar_photo_count));

        view.findViewById(R.id.header_save).performClick();
        await(() -> TestSupport.toast() != null && TestSupport.toast().startsWith("图片已保存到"));
        // The path is read from the toast after its fixed prefix, then checked to be under
        // external storage and non-empty.
        File saved = new File(TestSupport.toast().substring("图片已保存到".length()));
        assertTrue(saved.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertTrue(saved.length() > 0);
    }

    // ---------------------------------------------------------------- helpers

    private static void addChild(Child child, String name, String account, String password) {
        child.findViewById(R.id.tv_add).performClick();
        AddChild add = TestSupport.next(AddChild.class);
        fill(add, name, account, password);
        // Each add closes its screen with a success toast. The wait for the name checks that the
        // list reloaded.
        TestSupport.awaitToast("操作成功");
        TestSupport.awaitText(child, name);
    }

    private static void fill(AddChild add, String name, String account, String password) {
        TestSupport.type(add, R.id.et_text_character, name);
        TestSupport.type(add, R.id.et_number, account);
        TestSupport.type(add, R.id.et_password, password);
        // Saves after typing, so each call is one full submit of the form.
        add.findViewById(R.id.tv_add).performClick();
    }

    /** Types spec and price into the first price row. */
    private static void price(Activity activity, String spec, String price) {
        RecyclerView rows = activity.findViewById(R.id.swipe_target_set);
        // The first price row must already be laid out, or getChildAt returns null.
        View row = rows.getChildAt(0);
        ((EditText) row.findViewById(R.id.et_spec)).setText(spec);
        ((EditText) row.findViewById(R.id.et_price)).setText(price);
    }

    /** The view with this id in the list row that shows text. */
    private static View inRow(Activity activity, String text, int id) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the matched text to the item view that is a direct child of a RecyclerView;
        // the id is then searched only inside that row. The text must be on screen, or find
        // returns null.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    private static View find(View view, String text) {
        // Depth-first, so the first match in child order wins; contentEquals compares the
        // TextView's CharSequence without converting it to a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the list row of this storeroom shows as its own totals, once they are laid out. */
    private static String houseTotals(Activity stats, String house) {
        RecyclerView totals = (RecyclerView) inRow(stats, house, R.id.rv_grid_two);
        // The inner grid may lay out after its adapter is set, so the wait is until every item has
        // a child view; the tall screen makes room for all of them.
        await(() -> totals.getAdapter() != null && totals.getChildCount() == totals.getAdapter().getItemCount());
        return TestSupport.texts(totals);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void await(Callable<Boolean> condition) {
        TestSupport.await(condition);
    }

    /** Opens the radial time picker from the field, sets the hands and presses its done button. */
    private static void pickTime(TimeSet set, int field, int hour, int minute) {
        set.findViewById(field).performClick();
        setTime(set, hour, minute);
    }

    /** In the radial time picker on screen, sets the hands and presses its done button. */
    private static void setTime(TimeSet set, int hour, int minute) {
        // The picker dialog opens asynchronously after the click, so it is awaited before its
        // views are used.
        await(() -> set.getSupportFragmentManager().findFragmentByTag("timePickerDialogFragment") != null);
        DialogFragment picker = (DialogFragment) set.getSupportFragmentManager().findFragmentByTag("timePickerDialogFragment");
        View root = picker.getDialog().getWindow().getDecorView();
        ((RadialPickerLayout) root.findViewById(com.codetroopers.betterpickers.R.id.time_picker)).setTime(hour, minute);
        root.findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        // Waits until the dialog is dismissed, so the field already holds the new time when the
        // caller reads it.
        await(() -> set.getSupportFragmentManager().findFragmentByTag("timePickerDialogFragment") == null);
    }

    /** Opens the date dialog from the field and accepts the date. */
    private static void pickDate(Activity activity, int field, Calendar date) {
        activity.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from 0, and updateDate takes the month in the same form.
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper, so the date change is handled before the
        // caller reads the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
