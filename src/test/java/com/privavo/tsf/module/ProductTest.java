/*
 * Robolectric tests that sign in to the app and drive its product and category screens against a
 * stub server, checking both what the screens show and what the server's Store ends up holding.
 * Each test seeds or reads the shared store, reaches ProductList, AddProduct, ClassificationSet or
 * SelectClassification through Main's 管理 tab, types and clicks, then waits on TestSupport.await
 * before asserting, because loading and saving finish asynchronously. The seeded store holds three
 * categories (桶装水, 瓶装水, 饮水设备) and four products, and several counts below start from those
 * numbers. The private helpers at the end find pager pages, rows and form rows by view id.
 */
package com.privavo.tsf.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.TestSupport;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.AddClassification;
import com.privavo.tsf.module.main.AddProduct;
import com.privavo.tsf.module.main.ClassificationSet;
import com.privavo.tsf.module.main.ProductDetail;
import com.privavo.tsf.module.main.ProductList;
import com.privavo.tsf.module.main.SelectClassification;
import com.privavo.tsf.module.main.SelectRegional;
import com.privavo.tsf.module.main.Main;
import com.privavo.tsf.module.splash.Welcome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    /**
     * The stub server's data for the current test, fetched anew in each setUp; tests seed it
     * before opening screens and read it after a save to check what arrived.
     */
    private Store store;

    @Before
    public void setUp() {
        // The store is fetched only after the server starts, so each test works on the store of
        // the server it started.
        TestSupport.startServer();
        store = StubServer.store();
    }

    @After
    public void tearDown() {
        // Only the location test sets this property; clearing it keeps later tests without a
        // location fix, where the picker's current location reads empty.
        System.clearProperty("tsf.location");
    }

    @Test
    public void productListsShowAllAndEachCategoryReloadAndLoadTheNextPage() {
        // Ten more 桶装水 products push 全部 to 4 + 10 = 14 rows and 桶装水 to 2 + 10 = 12, both past a
        // first page of 10.
        Store.ProductType water = type("桶装水");
        for (int i = 1; i <= 10; i++) {
            addToStore(water, "测试水" + i);
        }
        ProductList list = openProductList(TestSupport.signIn());
        TestSupport.awaitText(list, "饮水设备");
        // Each tab's text is followed by "|", so the string also fixes the tab order, which
        // matches the pager's page indexes used below.
        assertEquals("全部|桶装水|瓶装水|饮水设备|", tabs(list));
        View all = page(list, 0);
        TestSupport.await(() -> rows(all) == 10);
        // A load-more of 全部 that fails leaves the next one to fetch the rest.
        SwipeToLoadLayout allLayout = all.findViewById(R.id.swipeToLoadLayout);
        TestSupport.loadMoreAfterAFailedLoad(allLayout);
        // All 14 rows arrive even though the first load-more attempt failed.
        TestSupport.await(() -> rows(all) == 14);

        TestSupport.click(list, "瓶装水");
        View bottles = page(list, 2);
        TestSupport.await(() -> rows(bottles) == 1);
        // Only one seeded product is in 瓶装水, and page index 2 matches its place in the tabs.
        assertTrue(rowTexts(bottles).get(0).startsWith("百岁山矿泉水|"));

        // 桶装水 holds 12: a first page of 10, then the rest at the list's end.
        TestSupport.click(list, "桶装水");
        View barrels = page(list, 1);
        TestSupport.await(() -> rows(barrels) == 10);
        // 测试水10 was added to the store last and is shown first.
        assertTrue(rowTexts(barrels).get(0).startsWith("测试水10|"));
        RecyclerView rv = barrels.findViewById(R.id.swipe_target);
        // A scroll far beyond the content reaches the list's end, which fetches the remaining 2
        // rows.
        rv.smoothScrollBy(0, 100000);
        TestSupport.await(() -> rows(barrels) == 12);

        // Pulling down reloads page 1, with what the server now holds.
        addToStore(water, "新到桶装水");
        // The list is brought back to its top before the pull, and the test waits until it can't
        // scroll up any further.
        rv.scrollToPosition(0);
        TestSupport.await(() -> !rv.canScrollVertically(-1));
        pullDown(barrels.findViewById(R.id.swipeToLoadLayout));
        // The store now holds 13 in 桶装水; a reload keeps only the first page, so rows drop from 12
        // to 10 with the newest product on top.
        TestSupport.await(() -> rows(barrels) == 10 && rowTexts(barrels).get(0).startsWith("新到桶装水|"));
    }

    @Test
    public void addingACategoryShowsItWhereCategoriesAreListed() {
        store.getAccount().busPics = "files/seed_logo.png";
        Main main = TestSupport.signIn();
        ProductList list = openProductList(main);
        list.findViewById(R.id.rl_setup).performClick();
        ClassificationSet set = TestSupport.next(ClassificationSet.class);
        TestSupport.awaitText(set, "饮水设备");
        // Both an empty name and a blank one of two spaces get the same toast, and the store still
        // holds its three seeded categories.
        TestSupport.click(set, "＋  新增分类");
        AddClassification add = TestSupport.next(AddClassification.class);
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("请输入商品分类", TestSupport.toast());
        TestSupport.type(add, R.id.et_text_character, "  ");
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("请输入商品分类", TestSupport.toast());
        assertEquals(3, store.getProductTypes().size());

        TestSupport.type(add, R.id.et_text_character, "苏打水");
        add.findViewById(R.id.tv_add).performClick();
        TestSupport.await(add::isFinishing);
        assertEquals("操作成功", TestSupport.toast());
        TestSupport.awaitText(set, "苏打水");
        // The new category is appended to the tabs of the open ProductList and of Main's shop tab,
        // with neither screen reopened.
        TestSupport.await(() -> tabs(list).endsWith("|苏打水|"));
        TestSupport.click(main, "店铺");
        TestSupport.await(() -> tabs(main).endsWith("|苏打水|"));

        // From the product form's category picker: the new one is listed there and can be picked.
        AddProduct form = openAddProduct(main);
        SelectClassification select = selectClassification(form);
        TestSupport.click(select, "＋  新增分类");
        add = TestSupport.next(AddClassification.class);
        TestSupport.type(add, R.id.et_text_character, "气泡水");
        add.findViewById(R.id.tv_add).performClick();
        TestSupport.awaitText(select, "气泡水");
        TestSupport.click(select, "气泡水");
        // Passes the picker's result back to the form, the way the form would receive it after the
        // picker closes.
        TestSupport.answer(form, select);
        assertEquals("气泡水", ((TextView) form.findViewById(R.id.tv_classification)).getText().toString());
        // The substring drops the three seeded names, leaving the two added ones in the order they
        // were created.
        assertEquals("苏打水,气泡水", names(store.getProductTypes()).substring("桶装水,瓶装水,饮水设备,".length()));
    }

    @Test
    public void renamingAndDeletingACategoryShowEverywhere() {
        store.getAccount().busPics = "files/seed_logo.png";
        Main main = TestSupport.signIn();
        ProductList list = openProductList(main);
        list.findViewById(R.id.rl_setup).performClick();
        ClassificationSet set = TestSupport.next(ClassificationSet.class);
        TestSupport.awaitText(set, "饮水设备");
        // The 修改 and 删除 buttons are found in the row whose name matches, not by position.
        row(set, "瓶装水", R.id.tv_modify).performClick();
        AddClassification edit = TestSupport.next(AddClassification.class);
        assertEquals("瓶装水", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("瓶装水", ((EditText) edit.findViewById(R.id.et_text_character)).getText().toString());
        TestSupport.type(edit, R.id.et_text_character, "矿泉水");
        edit.findViewById(R.id.tv_add).performClick();
        TestSupport.awaitText(set, "矿泉水");
        assertFalse(TestSupport.texts(set).contains("瓶装水"));
        // A rename keeps the category's place in the tabs.
        TestSupport.await(() -> tabs(list).equals("全部|桶装水|矿泉水|饮水设备|"));

        row(set, "饮水设备", R.id.tv_delete).performClick();
        assertEquals("确定要删除吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText());
        TestSupport.confirm();
        TestSupport.await(() -> !TestSupport.texts(set).contains("饮水设备"));
        assertEquals("删除成功", TestSupport.toast());
        TestSupport.await(() -> tabs(list).equals("全部|桶装水|矿泉水|"));
        TestSupport.click(main, "店铺");
        TestSupport.await(() -> tabs(main).equals("全部|桶装水|矿泉水|"));

        // The same from the product form's category picker.
        AddProduct form = openAddProduct(main);
        SelectClassification select = selectClassification(form);
        row(select, "桶装水", R.id.tv_modify).performClick();
        edit = TestSupport.next(AddClassification.class);
        TestSupport.type(edit, R.id.et_text_character, "大桶水");
        edit.findViewById(R.id.tv_add).performClick();
        TestSupport.awaitText(select, "大桶水");
        row(select, "矿泉水", R.id.tv_delete).performClick();
        TestSupport.confirm();
        TestSupport.await(() -> !TestSupport.texts(select).contains("矿泉水"));
        // After renaming 桶装水 and deleting 矿泉水 from the picker, only one category remains, and
        // Main's tabs follow.
        TestSupport.await(() -> tabs(main).equals("全部|大桶水|"));
        assertEquals("大桶水", names(store.getProductTypes()));
    }

    @Test
    public void addingAProductUploadsItsPicturesAndShowsItInItsCategory() throws Exception {
        store.getAccount().busPics = "files/seed_logo.png";
        Main main = TestSupport.signIn();
        AddProduct form = openAddProduct(main);
        TestSupport.type(form, R.id.et_text_character, "农夫山泉小瓶装");
        form.findViewById(R.id.iv_avatar).performClick();
        TestSupport.pickPictures(form, TestSupport.png("main.png", 0x3399CC));
        // A second price row and a second detail row are added; idling the main looper lets them
        // be laid out before fillPrice and fillDetail look up rows 0 and 1.
        form.findViewById(R.id.ll_add_set).performClick();
        form.findViewById(R.id.ll_add_detail).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        fillPrice(form, 0, "550ml*12瓶", "25");
        fillPrice(form, 1, "550ml*24瓶", "46.5");
        fillDetail(form, 0, "detail1.png", "水源地实拍");
        fillDetail(form, 1, "detail2.png", "整箱包装");
        SelectClassification select = selectClassification(form);
        TestSupport.click(select, "瓶装水");
        TestSupport.answer(form, select);

        form.findViewById(R.id.ll_address_select).performClick();
        SelectRegional regional = TestSupport.next(SelectRegional.class);
        // Without a location fix, the current location reads empty.
        assertEquals("", ((TextView) regional.findViewById(R.id.select_regional_text)).getText().toString());
        TestSupport.awaitText(regional, "浙江省");
        TestSupport.click(regional, "浙江省");
        TestSupport.awaitText(regional, "杭州市");
        TestSupport.click(regional, "杭州市");
        TestSupport.awaitText(regional, "余杭区");
        // Both districts are ticked; the form shows them separated by a space and the store keeps
        // two codes.
        TestSupport.click(regional, "西湖区");
        TestSupport.click(regional, "余杭区");
        regional.findViewById(R.id.tv_confirm).performClick();
        TestSupport.answer(form, regional);
        assertEquals("西湖区 余杭区", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());

        form.findViewById(R.id.tv_add).performClick();
        TestSupport.await(form::isFinishing);
        assertEquals("操作成功", TestSupport.toast());
        // Index 4 is the first slot after the four seeded products, so the new product was
        // appended.
        Store.Product p = store.getProducts().get(4);
        assertEquals("农夫山泉小瓶装", p.name);
        assertEquals(type("瓶装水").id, p.typeId);
        assertEquals("[330106, 330110]", p.adCodes.toString());
        // Prices are stored with two decimals: "25" becomes "25.00" and "46.5" becomes "46.50".
        assertEquals("550ml*12瓶 25.00,550ml*24瓶 46.50", p.prices.get(0).spec + " " + p.prices.get(0).price
                + "," + p.prices.get(1).spec + " " + p.prices.get(1).price);
        assertEquals("水源地实拍,整箱包装", p.pics.get(0).describes + "," + p.pics.get(1).describes);
        // The main picture and both detail pictures were each uploaded, and each URL's path from
        // "resource" on names a file the store holds.
        for (String url : new String[]{p.pic, p.pics.get(0).pic, p.pics.get(1).pic}) {
            assertTrue(url, url.matches("http://.*/resource/android-\\w+-\\d/sdhimg\\.jpg"));
            assertTrue(store.getFile(url.substring(url.indexOf("resource"))) != null);
        }

        // The shop tab and the category's list show it with its price.
        TestSupport.click(main, "店铺");
        // The shop tab now has 4 + 1 = 5 rows, with the new product first.
        TestSupport.await(() -> rows(page(main, 0)) == 5);
        assertTrue(rowTexts(page(main, 0)).get(0).startsWith("农夫山泉小瓶装|"));
        item(page(main, 0).findViewById(R.id.swipe_target), 0).performClick();
        ProductDetail detail = TestSupport.next(ProductDetail.class);
        // The detail screen joins the two districts with a full-width comma.
        TestSupport.awaitText(detail, "销售区域：西湖区，余杭区");
        assertTrue(TestSupport.texts(detail).contains("¥25.00"));
        ProductList list = openProductList(main);
        TestSupport.awaitText(list, "瓶装水");
        TestSupport.click(list, "瓶装水");
        View bottles = page(list, 2);
        TestSupport.await(() -> rows(bottles) == 2);
        // 瓶装水 now has the seeded product and the new one, and the new row shows the price
        // formatted as 25.00.
        assertTrue(rowTexts(bottles).get(0).matches("农夫山泉小瓶装\\|.*25\\.00\\|.*"));

        // Started again with a fix, which Welcome stores: the current location reads the city
        // followed by the address.
        System.setProperty("tsf.location", "30.24,120.21,杭州市,上城区钱江路1366号");
        TestSupport.open(Welcome.class, new Intent());
        openAddProduct(TestSupport.next(Main.class)).findViewById(R.id.ll_address_select).performClick();
        regional = TestSupport.next(SelectRegional.class);
        assertEquals("杭州市上城区钱江路1366号", ((TextView) regional.findViewById(R.id.select_regional_text)).getText().toString());
    }

    @Test
    public void theProductFormChecksEachPartBeforeSendingAnything() throws Exception {
        store.getAccount().busPics = "files/seed_logo.png";
        AddProduct form = openAddProduct(TestSupport.signIn());
        View save = form.findViewById(R.id.tv_add);
        save.performClick();
        // The form checks its parts in a fixed order (title, main picture, price, spec, area,
        // detail pictures), and each click reports only the first one missing.
        assertEquals("请输入商品标题", TestSupport.toast());
        TestSupport.type(form, R.id.et_text_character, "矿泉水");
        save.performClick();
        assertEquals("请上传商品图片", TestSupport.toast());
        form.findViewById(R.id.iv_avatar).performClick();
        TestSupport.pickPictures(form, TestSupport.png("main.png", 0x3399CC));
        save.performClick();
        assertEquals("请添加相关价格", TestSupport.toast());
        // A row with a price but an empty spec passes the price check and then fails the spec
        // check.
        fillPrice(form, 0, "", "12");
        save.performClick();
        assertEquals("请添加相关规格", TestSupport.toast());
        fillPrice(form, 0, "500ml", "12");
        save.performClick();
        assertEquals("请选择地区", TestSupport.toast());

        // The area picker wants an area before 确定; 全国 needs none.
        form.findViewById(R.id.ll_address_select).performClick();
        SelectRegional regional = TestSupport.next(SelectRegional.class);
        // Confirming with no district ticked is refused and the picker stays open.
        regional.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择区域", TestSupport.toast());
        assertFalse(regional.isFinishing());
        regional.findViewById(R.id.tv_all).performClick();
        TestSupport.answer(form, regional);
        assertEquals("全国", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());

        save.performClick();
        // An empty detail row stops the save while the button stays clickable, and the store still
        // has its four products.
        assertEquals("请添加或者删除商品描述图片", TestSupport.toast());
        assertTrue(save.isClickable());
        assertEquals(4, store.getProducts().size());

        // A detail picture asked for without the permissions: once they are granted, the picked
        // picture fills that row, and the form is complete.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        item(form.findViewById(R.id.swipe_target_detail), 0).findViewById(R.id.iv_pic).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // Robolectric records the permission request without answering it, so the test grants the
        // permissions and delivers the result to the form itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestSupport.pickPictures(form, TestSupport.png("detail.png", 0x3399CC));
        save.performClick();
        TestSupport.await(form::isFinishing);
        // The detail row filled after the grant is the only detail picture saved.
        assertEquals(1, store.getProducts().get(4).pics.size());
    }

    @Test
    public void aFailedPictureUploadIsShownAndTheProductCanBeSentAgain() throws Exception {
        store.getAccount().busPics = "files/seed_logo.png";
        AddProduct form = openAddProduct(TestSupport.signIn());
        TestSupport.type(form, R.id.et_text_character, "矿泉水");
        form.findViewById(R.id.iv_avatar).performClick();
        // A main picture that is not a readable image gets as far as the upload and fails there.
        TestSupport.pickPictures(form, TestSupport.notAPicture("main.png"));
        fillPrice(form, 0, "500ml", "12");
        fillDetail(form, 0, "detail.png", "整箱");
        form.findViewById(R.id.ll_address_select).performClick();
        SelectRegional regional = TestSupport.next(SelectRegional.class);
        regional.findViewById(R.id.tv_all).performClick();
        TestSupport.answer(form, regional);

        // A main picture that can't be read: the failure shows, and another can be picked.
        View save = form.findViewById(R.id.tv_add);
        save.performClick();
        TestSupport.awaitToast("图片上传失败");
        assertTrue(save.isClickable());
        form.findViewById(R.id.iv_avatar).performClick();
        TestSupport.pickPictures(form, TestSupport.png("main2.png", 0x3399CC));

        // The upload service can't be reached: the failure shows, and the form can be sent again.
        TestSupport.failUploads(1, save::performClick);
        assertTrue(save.isClickable());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        save.performClick();
        TestSupport.await(form::isFinishing);
        assertEquals("矿泉水", store.getProducts().get(4).name);
    }

    @Test
    public void priceRowsDrawnAgainShowWhatWasTyped() {
        store.getAccount().busPics = "files/seed_logo.png";
        AddProduct form = openAddProduct(TestSupport.signIn());
        Locale locale = Locale.getDefault();
        // In German the decimal separator is a comma, so "12.5" formatted with the default locale
        // would read "12,50".
        Locale.setDefault(Locale.GERMANY);
        try {
            // A price is shown with two decimals and a point, whatever the device's language.
            fillPrice(form, 0, "500ml", "12.5");
            // Adding a row redraws the list, so row 0 is bound again from what the form kept
            // rather than from the text typed into it.
            form.findViewById(R.id.ll_add_set).performClick();
            assertEquals("12.50", price(form, 0));
            // A lone point, as typed so far, stays as it is.
            fillPrice(form, 1, "1L", ".");
            form.findViewById(R.id.ll_add_set).performClick();
            assertEquals(".", price(form, 1));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void editingAProductShowsWhatWasSavedAndSavesTheChange() throws Exception {
        Main main = TestSupport.signIn();
        ProductList list = openProductList(main);
        View all = page(list, 0);
        TestSupport.await(() -> rows(all) == 4);
        // Row 2 of 全部 is the product the store holds at index 1, which is read back after the
        // save.
        AddProduct form = openRow(all, 2);
        // The category shows once the category list has come back.
        TestSupport.awaitText(form, "桶装水|");
        // Every piece of text comes with a trailing "|", so contains(s + "|") matches a whole
        // field and not part of a longer one.
        String shown = TestSupport.texts(form) + rowTexts(form.findViewById(R.id.swipe_target_set))
                + rowTexts(form.findViewById(R.id.swipe_target_detail));
        for (String s : new String[]{"怡宝纯净水桶装", "桶装水", "西湖区,余杭区", "18.9L", "20.00", "11.3L", "15.00",
                "纯净水，适合日常饮用", "两种规格可选", "删除商品"}) {
            assertTrue(s, shown.contains(s + "|"));
        }

        TestSupport.type(form, R.id.et_text_character, "怡宝纯净水（新）");
        // Only the price of row 1 changes; its spec is typed as it was.
        fillPrice(form, 1, "11.3L", "16.5");
        form.findViewById(R.id.iv_avatar).performClick();
        TestSupport.pickPictures(form, TestSupport.png("new_main.png", 0x3399CC));
        // Row 1 gets a new picture while row 0 is left alone, so row 0 keeps its seeded path and
        // only row 1 is uploaded.
        fillDetail(form, 1, "new_detail.png", "两种规格可选");
        form.findViewById(R.id.ll_address_select).performClick();
        SelectRegional regional = TestSupport.next(SelectRegional.class);
        assertTrue(TestSupport.texts(regional).contains("西湖区|余杭区|"));
        // Choosing 全国 saves the product with no area codes.
        regional.findViewById(R.id.tv_all).performClick();
        TestSupport.answer(form, regional);
        form.findViewById(R.id.tv_add).performClick();
        TestSupport.await(form::isFinishing);

        Store.Product p = store.getProducts().get(1);
        assertEquals("怡宝纯净水（新）", p.name);
        assertEquals("16.50", p.prices.get(1).price);
        assertTrue(p.pic, p.pic.contains("/resource/android-"));
        assertEquals("files/seed_product_2a.png", p.pics.get(0).pic);
        assertTrue(p.pics.get(1).pic, p.pics.get(1).pic.contains("/resource/android-"));
        assertTrue(p.adCodes.isEmpty());
        // The open list updates the edited row in place, at position 2.
        TestSupport.await(() -> rowTexts(page(list, 0)).get(2).startsWith("怡宝纯净水（新）|"));
    }

    @Test
    public void deletingAProductTakesItOffTheLists() {
        Main main = TestSupport.signIn();
        // Main's shop tab is loaded before the delete so that the test can see it drop to 3 rows
        // afterwards.
        TestSupport.await(() -> rows(page(main, 0)) == 4);
        ProductList list = openProductList(main);
        View all = page(list, 0);
        TestSupport.await(() -> rows(all) == 4);
        AddProduct form = openRow(all, 1);
        assertEquals("百岁山矿泉水", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        TestSupport.click(form, "删除商品");
        assertEquals("确定删除商品吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText());
        TestSupport.confirm();
        TestSupport.await(form::isFinishing);
        assertEquals("删除成功", TestSupport.toast());
        // The deletion leaves three of the four seeded products in the store.
        assertEquals(3, store.getProducts().size());
        TestSupport.await(() -> rows(page(list, 0)) == 3 && !rowTexts(page(list, 0)).toString().contains("百岁山"));
        TestSupport.await(() -> rows(page(main, 0)) == 3 && !rowTexts(page(main, 0)).toString().contains("百岁山"));
    }

    @Test
    public void aCategoryNameTakenAlreadyIsRefusedAndTheFormStaysOpen() {
        ProductList list = openProductList(TestSupport.signIn());
        list.findViewById(R.id.rl_setup).performClick();
        ClassificationSet set = TestSupport.next(ClassificationSet.class);
        TestSupport.click(set, "＋  新增分类");
        AddClassification add = TestSupport.next(AddClassification.class);
        TestSupport.type(add, R.id.et_text_character, "桶装水");
        View save = add.findViewById(R.id.tv_add);
        save.performClick();
        // Save is disabled while the request is pending and enabled again after the duplicate name
        // is refused; the form stays open and the store keeps the three seeded names.
        assertFalse(save.isClickable());
        TestSupport.await(save::isClickable);
        assertFalse(add.isFinishing());
        assertEquals("桶装水,瓶装水,饮水设备", names(store.getProductTypes()));
    }

    // ------------------------------------------------------------------ helpers

    private static ProductList openProductList(Main main) {
        // Opens the 管理 tab and waits until its 商品管理 section shows and the entry accepts clicks;
        // returns once the list's 全部 tab has appeared.
        TestSupport.click(main, "管理");
        TestSupport.awaitText(main, "商品管理");
        View entry = main.findViewById(R.id.rl_product_edit);
        TestSupport.await(entry::isClickable);
        entry.performClick();
        ProductList list = TestSupport.next(ProductList.class);
        TestSupport.awaitText(list, "全部");
        return list;
    }

    private static AddProduct openAddProduct(Main main) {
        // Granted up front so that picking a picture from the form goes straight to the picker
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.click(main, "管理");
        TestSupport.awaitText(main, "商品管理");
        View entry = main.findViewById(R.id.rl_product_add);
        TestSupport.await(entry::isClickable);
        entry.performClick();
        AddProduct form = TestSupport.next(AddProduct.class);
        // The form counts as ready once its category row is visible.
        TestSupport.await(() -> form.findViewById(R.id.ll_select_classification).getVisibility() == View.VISIBLE);
        return form;
    }

    private static SelectClassification selectClassification(AddProduct form) {
        // Waits for 桶装水 in the loaded picker, so this works only while a category of that name
        // exists.
        form.findViewById(R.id.ll_select_classification).performClick();
        SelectClassification select = TestSupport.next(SelectClassification.class);
        TestSupport.awaitText(select, "桶装水");
        return select;
    }

    /** Opens the product of a row of a list page (AddProduct 修改商品). */
    private static AddProduct openRow(View page, int position) {
        // The same permissions as openAddProduct, since the opened form is the same AddProduct, in
        // edit mode, and the 删除商品 text marks it as ready.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        item(page.findViewById(R.id.swipe_target), position).performClick();
        AddProduct form = TestSupport.next(AddProduct.class);
        TestSupport.awaitText(form, "删除商品");
        return form;
    }

    /** The view of the page (fragment) at index i of the screen's category pager. */
    private static View page(Activity screen, int i) {
        // Waits until the pager's adapter has a page at i and that page's fragment has created its
        // view, then returns that view.
        ViewPager pager = screen.findViewById(R.id.pager);
        TestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > i);
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        TestSupport.await(() -> f.getView() != null);
        return f.getView();
    }

    private static String tabs(Activity screen) {
        // The tab texts as one string, for example "全部|桶装水|瓶装水|饮水设备|".
        return TestSupport.texts(screen.findViewById(R.id.indicator));
    }

    /** What each row of a list page shows, bound one by one (only the rows that fit are laid out). */
    private static List<String> rowTexts(View page) {
        // Accepts either a RecyclerView or a page holding one under swipe_target; a new,
        // unattached ViewHolder is created and bound for each adapter position, so rows outside
        // the screen are read too.
        RecyclerView rv = page instanceof RecyclerView ? (RecyclerView) page : page.findViewById(R.id.swipe_target);
        RecyclerView.Adapter a = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            out.add(TestSupport.texts(h.itemView));
        }
        return out;
    }

    private static int rows(View page) {
        RecyclerView rv = page.findViewById(R.id.swipe_target);
        // Returns -1 until the list has an adapter, so a wait for a row count stays false until
        // then instead of failing.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The view with id in the shown row of a category list whose name is name. */
    private static View row(Activity screen, String name, int id) {
        // Searches only the rows laid out on screen, and throws AssertionError when no row has
        // that name.
        RecyclerView rv = screen.findViewById(R.id.swipe_target);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                return row.findViewById(id);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The row at position, scrolled into view. */
    private static View item(RecyclerView rv, int position) {
        // Scrolls the row into view, then waits until the list has laid out a holder for that
        // position.
        rv.scrollToPosition(position);
        TestSupport.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void fillPrice(AddProduct form, int row, String spec, String price) {
        // Row numbers count from 0, and the row must already exist in the form's price list.
        View item = item(form.findViewById(R.id.swipe_target_set), row);
        ((EditText) item.findViewById(R.id.et_spec)).setText(spec);
        ((EditText) item.findViewById(R.id.et_price)).setText(price);
    }

    private static String price(AddProduct form, int row) {
        // Idles the main looper so that any rebinding has finished before the price field is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((EditText) item(form.findViewById(R.id.swipe_target_set), row).findViewById(R.id.et_price)).getText().toString();
    }

    private static void fillDetail(AddProduct form, int row, String picture, String text) throws Exception {
        // The description is typed before the picture is picked, with the same picture helper as
        // the main picture.
        View item = item(form.findViewById(R.id.swipe_target_detail), row);
        ((EditText) item.findViewById(R.id.et_des)).setText(text);
        item.findViewById(R.id.iv_pic).performClick();
        TestSupport.pickPictures(form, TestSupport.png(picture, 0x3399CC));
    }

    /** A finger pulling the list down past the trigger distance. */
    private static void pullDown(View layout) {
        // All events share one timestamp; the finger starts at y 10 and moves to 20, 40 and then
        // 400, 390 pixels down in all, before lifting at 400.
        long t = SystemClock.uptimeMillis();
        float[] ys = {20, 40, 400};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (float y : ys) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /**
     * Looks up a seeded or added category by exact name and throws AssertionError when none
     * matches.
     */
    private Store.ProductType type(String name) {
        for (Store.ProductType t : store.getProductTypes()) {
            if (t.name.equals(name)) return t;
        }
        throw new AssertionError("no category " + name);
    }

    private void addToStore(Store.ProductType type, String name) {
        Store.Product p = new Store.Product();
        // With the four seeded products the first id is "94", then "95" and so on, so each added
        // product gets a new id as the list grows; mid is set to the same value.
        p.id = "9" + store.getProducts().size();
        p.mid = p.id;
        p.typeId = type.id;
        p.name = name;
        p.content = name;
        // Each added product has the seeded picture path and one price row of 18.9L at 20.00.
        p.pic = "files/seed_logo.png";
        Store.Price price = new Store.Price();
        price.spec = "18.9L";
        price.price = "20.00";
        price.buyPrice = "16.00";
        p.prices.add(price);
        store.getProducts().add(p);
    }

    private static String names(List<Store.ProductType> types) {
        List<String> names = new ArrayList<>();
        for (Store.ProductType t : types) names.add(t.name);
        // Names are joined in the store's order with plain commas, for example "桶装水,瓶装水,饮水设备".
        return String.join(",", names);
    }
}
