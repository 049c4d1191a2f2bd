/*
 * Robolectric tests that drive the shop app's screens against the stub server. They cover the
 * launch, location and login flow, the shop tab's category pages, product details and reviews,
 * sharing, the shop profile and map, and the paged classroom, plus the refusals and offline
 * branches. Each test starts the server, usually signs in through TestSupport, and then moves from
 * screen to screen: an action starts a screen and TestSupport.next returns it. Assertions check
 * both what the screens show and what the server's Store holds. The page helper finds a category's
 * list among FragmentHome's child fragments by the fragment's "id" argument.
 */
package com.privavo.tsf.module;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.privavo.tsf.R;
import com.privavo.tsf.TestSupport;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.login.HouGeLogin;
import com.privavo.tsf.module.main.GraphicDetail;
import com.privavo.tsf.module.main.Main;
import com.privavo.tsf.module.main.NoticeListPicView;
import com.privavo.tsf.module.main.ProductDetail;
import com.privavo.tsf.module.main.Shares;
import com.privavo.tsf.module.main.SharesDetail;
import com.privavo.tsf.module.main.ValuateList;
import com.privavo.tsf.module.main.VideoDetail;
import com.privavo.tsf.module.main.VideoPlay;
import com.privavo.tsf.module.main.fragment.FragmentClassroom;
import com.privavo.tsf.module.main.fragment.FragmentHome;
import com.privavo.tsf.module.main.fragment.MapAddress;
import com.privavo.tsf.module.main.fragment.OtherInfo;
import com.privavo.tsf.module.splash.Welcome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Starts the stub server before every test, so each test sees the Store in the state the
     * server gives it at start.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Clears the properties the tests set, so a version or location set for one test cannot
        // reach the next one.
        System.clearProperty("tsf.latestVersion");
        System.clearProperty("tsf.location");
    }

    // ---------------------------------------------------------------- main paths

    @Test
    public void startLocatesAndOpensMainForASavedLogin() {
        TestSupport.signIn();
        // Comma-separated lat, lng, city and address; the asserts below read the first three back
        // from App, for example "30.25" as the latitude.
        System.setProperty("tsf.location", "30.25,120.16,杭州市,西湖区文三路");
        TestSupport.open(Welcome.class, new Intent());
        // A saved login takes Welcome straight to Main, with no login screen in between.
        TestSupport.next(Main.class);
        assertEquals("30.25", App.getInstance().getLat());
        assertEquals("120.16", App.getInstance().getLng());
        assertEquals("杭州市", App.getInstance().getCity());
    }

    @Test
    public void signInShowsTheUpdateOnLoginAndMain() {
        // The property is cleared in tearDown, so only this test sees the update dialog.
        System.setProperty("tsf.latestVersion", "5");
        TestSupport.allowLocation();
        TestSupport.open(Welcome.class, new Intent());
        HouGeLogin login = TestSupport.next(HouGeLogin.class);
        awaitDialog("发现新版本 1.4.0");
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修复若干问题"));
        // The dialog has to be closed before typing, or it would still be the latest dialog when
        // the Main check runs.
        ShadowDialog.getLatestDialog().dismiss();
        TestSupport.type(login, R.id.username, Store.USER_NAME);
        TestSupport.type(login, R.id.password, Store.PASSWORD);
        login.findViewById(R.id.login).performClick();
        TestSupport.next(Main.class);
        // The same update text is expected a second time, now from Main after the login.
        awaitDialog("发现新版本 1.4.0");
    }

    @Test
    public void backOnMainAsksForASecondPress() {
        Main main = TestSupport.signIn();
        // Only one back press is sent; the screen must stay open and ask for a second one.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", TestSupport.toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void shopTabShowsTheMerchantAndOnePageACategory() {
        Store store = StubServer.store();
        // The extra category is added to the Store before signing in, so the shop tab loads it
        // with the seeded ones and gets one page more, at the end.
        Store.ProductType gifts = new Store.ProductType();
        gifts.id = "T9";
        gifts.name = "礼盒";
        store.getProductTypes().add(gifts);
        Main main = TestSupport.signIn();
        TestSupport.awaitText(main, "清泉水站");
        // The merchant's picture, as the server serves it (a solid 48 px square).
        TestSupport.await(() -> FragmentHome.instance.civ_image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) FragmentHome.instance.civ_image.getDrawable()).getBitmap().getPixel(24, 24) == 0xFF2E86DE);
        // "礼盒" appears only once the category tabs are built, and then all the tabs can be read in
        // order.
        TestSupport.awaitText(main, "礼盒");
        String tabs = TestSupport.texts(main);
        // 全部 comes first, before the categories in Store order.
        assertTrue(tabs, tabs.contains("全部|桶装水|瓶装水|饮水设备|礼盒"));
        TestSupport.click(main, "瓶装水");
        // Index 1 of the category list is the one shown as the "瓶装水" tab, so its page is looked up
        // by that category's id.
        final String bottled = store.getProductTypes().get(1).id;
        // The page fragment may not exist yet, and pageTexts gives "" then, so the wait polls
        // without failing.
        TestSupport.await(() -> pageTexts(bottled).contains("百岁山矿泉水"));
        String page = pageTexts(bottled);
        assertTrue(page, page.startsWith("百岁山矿泉水|售价|52.00|进价|45.00|销量|"));
        // The bottled page must hold only its own category, so no product from another category is
        // on it.
        assertFalse(page, page.contains("怡宝"));
        // The 全部 page, with id "0", lists every product; the Store holds 4 here.
        TestSupport.await(() -> page("0").getAdapter().getItemCount() == 4);

        // A category without products: its page shows the empty view.
        TestSupport.click(main, "礼盒");
        // The T9 page and its adapter are created only when the tab is first clicked, so both are
        // awaited before the count is read.
        TestSupport.await(() -> page("T9") != null && page("T9").getAdapter() != null);
        assertEquals(0, page("T9").getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((View) page("T9").getParent()).findViewById(R.id.ll_order_null).getVisibility());
    }

    @Test
    public void productDetailShowsItsReviewsAndAllOfThem() {
        // A third review of the first product: the detail shows the newest two, the list all three.
        Store.Evaluation third = new Store.Evaluation();
        // The review is tied to the first product in the Store, which is the one openProduct(3)
        // opens from the newest-first list.
        third.productId = StubServer.store().getProducts().get(0).id;
        third.nickname = "王芳";
        third.isAnonymous = "0";
        third.content = "";
        third.reply = "";
        third.evaPics = "";
        // 3 * 24 * 3600 * 1000 ms is 259,200,000 ms, three days before now. The trailing L makes
        // the last product a long.
        third.createTime = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        // Inserting at index 0 puts it first in the Store's list, yet the detail must still leave
        // it out, as the last assert checks.
        StubServer.store().getEvaluations().add(0, third);
        ProductDetail detail = openProduct(3);
        TestSupport.awaitText(detail, "商家回复:感谢您的支持！");
        TestSupport.awaitText(detail, "满99.00元包邮");
        String text = TestSupport.texts(detail);
        // The sales count varies, so a regex with (?s) checks only that some "N人已买" piece follows
        // the title in the joined text.
        assertTrue(text, text.contains("农夫山泉桶装水|") && text.matches("(?s).*\\|\\d+人已买\\|.*"));
        assertTrue(text, text.contains("¥22.00") && text.contains("销售区域：全国") && text.contains("满99.00元包邮"));
        assertTrue(text, text.contains("送货很快，水质不错，会回购") && text.contains("匿名") && text.contains("还行，就是送得有点晚"));
        ListView list = (ListView) detail.findViewById(R.id.list_view);
        assertEquals(1 + 1, list.getAdapter().getCount());

        RecyclerView pics = (RecyclerView) detail.findViewById(R.id.gv_evaluate_two);
        // The review shown has two pictures; tapping the second opens the viewer at "2/2".
        assertEquals(2, pics.getAdapter().getItemCount());
        pics.getChildAt(1).performClick();
        NoticeListPicView viewer = TestSupport.next(NoticeListPicView.class);
        TestSupport.awaitText(viewer, "2/2");

        detail.findViewById(R.id.ll_title_evaluate).performClick();
        ValuateList all = TestSupport.next(ValuateList.class);
        TestSupport.awaitText(all, "还行，就是送得有点晚");
        assertEquals(3, ((RecyclerView) all.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
        // detail is still in memory after the other screens open, so its texts can be checked at
        // the end.
        assertFalse(TestSupport.texts(detail).contains("王芳"));
    }

    @Test
    public void shareAProductToBothTargets() {
        ProductDetail detail = openProduct(2);
        TestSupport.awaitText(detail, "销售区域：西湖区，余杭区");
        // Each pass opens a fresh share screen from the detail, because a successful share closes
        // it.
        for (String target : new String[]{"微信好友", "朋友圈"}) {
            TestSupport.click(detail, "分享商品");
            SharesDetail share = TestSupport.next(SharesDetail.class);
            assertNotNull(((ImageView) share.findViewById(R.id.iv_code)).getDrawable());
            // The last toast is reset so the wait below cannot match the toast from the previous
            // pass.
            ShadowToast.reset();
            TestSupport.click(share, target);
            TestSupport.await(() -> "转发成功".equals(TestSupport.toast()));
            assertTrue(share.isFinishing());
        }
    }

    @Test
    public void shareTheShop() {
        Main main = TestSupport.signIn();
        // The "认证" tab holds the "分享店铺" entry, which is present only once the tab has loaded.
        TestSupport.click(main, "认证");
        TestSupport.awaitText(main, "分享店铺");
        TestSupport.click(main, "分享店铺");
        Shares shares = TestSupport.next(Shares.class);
        assertNotNull(((ImageView) shares.findViewById(R.id.iv_code)).getDrawable());
        // All three targets are tried on one screen, because sharing the shop leaves it open. The
        // toast is reset after each one.
        for (String target : new String[]{"微信好友", "朋友圈", "分享给微信好友"}) {
            TestSupport.click(shares, target);
            TestSupport.await(() -> "分享成功".equals(TestSupport.toast()));
            ShadowToast.reset();
        }
    }

    @Test
    public void shopProfileAndItsPlaceOnTheMap() {
        // Set before signing in, so the profile loads this address from the server.
        StubServer.store().getAccount().address = "浙江省杭州市西湖区文一路8号";
        Main main = TestSupport.signIn();
        TestSupport.awaitText(main, "清泉水站");
        TestSupport.click(main, "店铺信息");
        OtherInfo info = TestSupport.next(OtherInfo.class);
        TestSupport.awaitText(info, "杭州清泉饮用水有限公司");
        String text = TestSupport.texts(info);
        assertTrue(text, text.contains("张伟") && text.contains("浙江省杭州市西湖区文一路8号")
                && text.contains("桶装水、瓶装水、饮水设备") && text.contains("5000.00") && text.contains("通过"));
        // The profile's second list shows two items for the seeded account.
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.swipe_target_two)).getAdapter().getItemCount());

        // The avatar on the home tab opens the map for the shop.
        FragmentHome.instance.civ_image.performClick();
        MapAddress map = TestSupport.next(MapAddress.class);
        com.amap.api.maps.model.LatLng target = ((com.amap.api.maps.TextureMapView) map.findViewById(R.id.map_view))
                .getMap().getCameraPosition().target;
        // The camera must be centred within 1e-6 degrees of these coordinates.
        assertEquals(30.274085, target.latitude, 1e-6);
        assertEquals(120.155070, target.longitude, 1e-6);
    }

    @Test
    public void lessonsArePagedAndOpenTheirPictureOrVideoDetail() throws Exception {
        // Eight lessons with ids L5 to L12 join the seeded ones. The list then ends at 12 rows: a
        // first page of 10 and 2 more after the load-more.
        for (int i = 5; i <= 12; i++) {
            Store.Lesson lesson = new Store.Lesson();
            lesson.id = "L" + i;
            lesson.title = "课程" + i;
            lesson.lessonType = "1";
            lesson.author = "平台运营";
            StubServer.store().getLessons().add(lesson);
        }
        // A video uploaded with its full URL.
        String uploaded = NetworkConstants.IMG_SERVE + StubServer.store().getLessons().get(2).videoPath;
        // Lesson 3 gets lesson 2's path with the image server prefix in front. Both videos must
        // then play the same URL, whether the path was stored relative or full.
        StubServer.store().getLessons().get(3).videoPath = uploaded;
        Main main = TestSupport.signIn();
        main.findViewById(R.id.iv_help).performClick();
        FragmentClassroom classroom = TestSupport.next(FragmentClassroom.class);
        TestSupport.awaitText(classroom, "视频：代言人推广入门");
        final RecyclerView list = (RecyclerView) classroom.findViewById(R.id.swipe_target);
        assertEquals(10, list.getAdapter().getItemCount());
        // A load-more that fails leaves the next one to fetch the same page.
        TestSupport.offline();
        try {
            ((SwipeToLoadLayout) classroom.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
            TestSupport.awaitToast("网络连接失败，请检查网络");
        } finally {
            TestSupport.online();
        }
        // Scrolling to the last loaded row triggers the next load, which must ask again for the
        // page that failed.
        list.smoothScrollToPosition(9);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 12);

        // The first lesson is off screen after the scroll, so the list goes back to the top before
        // it is clicked.
        list.scrollToPosition(0);
        TestSupport.awaitText(classroom, "如何发布一件商品");
        TestSupport.click(classroom, "如何发布一件商品");
        GraphicDetail graphic = TestSupport.next(GraphicDetail.class);
        TestSupport.awaitText(graphic, "第一步：在首页点击“新增商品”，选择商品分类。");
        assertEquals(3, ((RecyclerView) graphic.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
        // The read count is shown on the detail, and the server holds the same 129 after the
        // detail opens.
        assertTrue(TestSupport.texts(graphic).contains("129"));
        assertEquals(129, StubServer.store().getLessons().get(0).readNum);

        // The classroom is still live behind the graphic detail, so it can be clicked directly.
        TestSupport.click(classroom, "视频：店铺装修指南");
        VideoDetail video = TestSupport.next(VideoDetail.class);
        TestSupport.awaitText(video, "店铺装修指南（视频）");
        assertEquals(View.VISIBLE, video.findViewById(R.id.tv_play).getVisibility());
        // 播放视频 plays the stored file, which the server serves.
        video.findViewById(R.id.tv_play).performClick();
        String url = TestSupport.next(VideoPlay.class).getIntent().getStringExtra("url");
        assertEquals(uploaded, url);
        // A real connection to the URL checks that the stub server serves the file, with HTTP 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        TestSupport.click(classroom, "视频：代言人推广入门");
        VideoDetail second = TestSupport.next(VideoDetail.class);
        // The second detail loads asynchronously, so the wait is for the play button to appear.
        TestSupport.await(() -> second.findViewById(R.id.tv_play).getVisibility() == View.VISIBLE);
        second.findViewById(R.id.tv_play).performClick();
        assertEquals(uploaded, TestSupport.next(VideoPlay.class).getIntent().getStringExtra("url"));
    }

    // ---------------------------------------------------------------- rules and branches

    @Test
    public void avatarTappedWithoutTheUsersInfoOpensNoMap() {
        // Signs in once so there is a saved login, then goes offline so the reopened Main cannot
        // load the user's info.
        TestSupport.signIn();
        TestSupport.offline();
        try {
            TestSupport.open(Welcome.class, new Intent());
            Main main = TestSupport.next(Main.class);
            TestSupport.awaitToast("网络连接失败，请检查网络");
            FragmentHome.instance.civ_image.performClick();
            assertFalse(main.isFinishing());
            // No screen may have been started by the avatar tap.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            TestSupport.online();
        }
    }

    @Test
    public void welcomeWithoutNetworkOrLocationShowsItsPanels() {
        // No network: its panel and both buttons; back online, 重新加载 goes on to the login.
        TestSupport.allowLocation();
        // The connectivity state is saved before it is cleared, so the same NetworkInfo can be put
        // back to bring the app online.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Welcome welcome = TestSupport.open(Welcome.class, new Intent());
        String text = TestSupport.texts(welcome);
        assertTrue(text, text.contains("网络未连接~请联网使用~") && text.contains("去  设  置") && text.contains("重新加载"));
        // The network comes back before the button is pressed; "重新加载" checks again and goes on.
        shadowOf(cm).setActiveNetworkInfo(online);
        TestSupport.click(welcome, "重新加载");
        TestSupport.next(HouGeLogin.class);

        // The location permission refused at the prompt: its panel; allowed later, it goes on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<Welcome> controller = Robolectric.buildActivity(Welcome.class).setup();
        welcome = controller.get();
        // Pausing before the result and resuming after it follows how the screen is paused behind
        // the system prompt while it is shown.
        controller.pause();
        welcome.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        controller.resume();
        text = TestSupport.texts(welcome);
        assertTrue(text, text.contains("定位服务未打开~") && text.contains("去  设  置"));
        // The first activity started after the shadow's queue reaches here is the system
        // permission request.
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(prompt.getAction().endsWith("REQUEST_PERMISSIONS"));
        TestSupport.allowLocation();
        // With the permissions granted, the retry row leads on to the login.
        welcome.findViewById(R.id.ll_location_again).performClick();
        TestSupport.next(HouGeLogin.class);
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersMessage() {
        TestSupport.allowLocation();
        TestSupport.open(Welcome.class, new Intent());
        HouGeLogin login = TestSupport.next(HouGeLogin.class);
        // The empty username is checked first; the password message needs a username in place.
        login.findViewById(R.id.login).performClick();
        assertEquals("账号不能为空", TestSupport.toast());
        TestSupport.type(login, R.id.username, Store.USER_NAME);
        login.findViewById(R.id.login).performClick();
        assertEquals("密码不能为空", TestSupport.toast());
        // Neither refusal may reach the server, so no session is created.
        assertTrue(StubServer.store().getSessions().isEmpty());

        TestSupport.type(login, R.id.password, "654321");
        login.findViewById(R.id.login).performClick();
        // A wrong password gets the server's message, and the screen stays open.
        TestSupport.await(() -> "密码错误".equals(TestSupport.toast()));
        assertFalse(login.isFinishing());
        assertTrue(StubServer.store().getSessions().isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in and opens the product in this row of the shop tab's 全部 page (newest first). */
    private static ProductDetail openProduct(final int row) {
        TestSupport.signIn();
        // Waits for the 全部 page to exist, because the shop tab builds its pages after sign-in.
        TestSupport.await(() -> page("0") != null && page("0").getAdapter() != null);
        final RecyclerView list = page("0");
        // The row is scrolled into view first, because the list binds a view holder only for a row
        // that is laid out.
        list.scrollToPosition(row);
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return TestSupport.next(ProductDetail.class);
    }

    private static void awaitDialog(final String text) {
        // Checks for a null latest dialog first, because none may have been shown yet.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && TestSupport.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    }

    /** The list of the shop tab's page for this category id. */
    private static RecyclerView page(String typeId) {
        // Only fragments with a view are tested, since a page not yet created has none. It returns
        // null when no page for the id is found.
        for (Fragment page : FragmentHome.instance.getChildFragmentManager().getFragments()) {
            if (page.getView() != null && typeId.equals(page.getArguments().getString("id"))) {
                return (RecyclerView) page.getView().findViewById(R.id.swipe_target);
            }
        }
        return null;
    }

    private static String pageTexts(String typeId) {
        // Returns "" rather than null while the page is missing, so callers can use contains()
        // while they wait.
        return page(typeId) == null ? "" : TestSupport.texts(page(typeId));
    }
}
