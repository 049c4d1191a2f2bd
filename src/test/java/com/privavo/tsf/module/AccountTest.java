/*
 * Walks the signed-in account flows through the real screens under Robolectric, with StubServer's
 * store acting as the backend. The flows are the setup prompts before adding a product, company
 * information with the map address, licence and company photos, password change, the poster,
 * sign-out and a dropped session. Each test starts the server and signs in through TestSupport. It
 * edits the store's Account directly, both to set up a case and to check what the app saved.
 * Screens are followed with TestSupport.next, and child-screen results are fed back with
 * TestSupport.answer or receiveResult, so steps must run in the order a user takes them.
 */
package com.privavo.tsf.module;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.TestSupport;
import com.privavo.tsf.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsf.common.widgets.album.LocalImageHelper;
import com.privavo.tsf.module.login.HouGeLogin;
import com.privavo.tsf.module.main.AddProduct;
import com.privavo.tsf.module.main.BrandInfo;
import com.privavo.tsf.module.main.CompanyPhotos;
import com.privavo.tsf.module.main.Identification;
import com.privavo.tsf.module.main.ModifyPassword;
import com.privavo.tsf.module.main.SelectPhoto;
import com.privavo.tsf.module.main.address.MapSelectAddress;
import com.privavo.tsf.module.main.fragment.OtherInfo;
import com.privavo.tsf.module.main.fragment.PosterStore;
import com.privavo.tsf.module.main.Main;
import com.privavo.tsf.module.splash.Welcome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Returns the store's live Account, so assignments here change what the server answers, and
     * reads show what the app saved.
     */
    private static Store.Account account() {
        return StubServer.store().getAccount();
    }

    /** The 认证 tab once the user info has arrived (its entries are enabled then). */
    private static void userCenter(final Main main) {
        TestSupport.click(main, "认证");
        TestSupport.await(() -> main.findViewById(R.id.ll_brand_info).isClickable());
    }

    /** The app started again while signed in: Welcome goes straight to Main. */
    private static Main restart() {
        TestSupport.open(Welcome.class, new Intent());
        return TestSupport.next(Main.class);
    }

    /**
     * Returns an empty string when no dialog was shown or the latest one is dismissed, so contains
     * checks fail instead of throwing.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? TestSupport.texts(dialog.getWindow().getDecorView()) : "";
    }

    /** In the SelectPhoto caller opened: takes one picture with the camera. */
    private static void takePhoto(Activity caller) {
        SelectPhoto select = TestSupport.next(SelectPhoto.class);
        TestSupport.click(select, "拍照");
        // The camera intent is only recorded, not run; the test then does the camera's part
        // itself.
        Intent camera = shadowOf(select).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes the picture where it was told to.
        File shot = new File(LocalImageHelper.getInstance().getCameraImgPath());
        // Moves a green PNG to the camera path, so the shot has a known colour that shows() can
        // find later on the server.
        assertTrue(TestSupport.png("shot.png", 0x00AA00).renameTo(shot));
        // The result data is empty, because the picture exists only at the camera path.
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, new Intent());
        TestSupport.await(select::isFinishing);
        // Hands SelectPhoto's result back to the screen that opened it.
        TestSupport.answer(caller, select);
    }

    /**
     * Measures the grid at 1080 px wide and at most 1920 px high, then lays it out, so the visible
     * items get bound view holders; deletePicture looks them up by position after this.
     */
    private static RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        return grid;
    }

    /** Taps the delete mark of the grid's picture at position. */
    private static void deletePicture(Activity activity, int position) {
        // A position with no bound holder, for example one below the laid-out height, makes this
        // throw a NullPointerException.
        grid(activity).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_delete).performClick();
    }

    /**
     * Grants the camera and storage permissions at application level and marks external storage
     * mounted, the state the photo tests need before picking pictures or taking one.
     */
    private static void allowCameraAndFiles() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Whether the picture the server holds for url is, at its centre, about the colour rgb (JPEG shifts it a little). */
    private static boolean shows(String url, int rgb) {
        // Store keys start at "resource", so anything before it in the url is dropped: a url
        // ending in resource/x.jpg looks up resource/x.jpg.
        byte[] jpeg = StubServer.store().getFile(url.substring(url.indexOf("resource")));
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The summed channel difference must be under 60. For rgb 0x00AA00, a centre pixel of (3,
        // 168, 2) gives 3 + 2 + 2 = 7 and passes.
        return Math.abs(Color.red(c) - Color.red(rgb)) + Math.abs(Color.green(c) - Color.green(rgb))
                + Math.abs(Color.blue(c) - Color.blue(rgb)) < 60;
    }

    /**
     * Counts the comma-separated items that contain part. For example,
     * "files/a.png,resource/b.jpg" with "resource/" gives 1. An empty list still splits into one
     * empty item, which a non-empty part never matches.
     */
    private static int count(String list, String part) {
        int n = 0;
        for (String item : list.split(",")) {
            if (item.contains(part)) n++;
        }
        return n;
    }

    // ------------------------------------------------------------------ main paths

    @Test
    public void addingAProductAsksForEachMissingSetupItemThenOpensAddProduct() {
        // busPics is already empty in the seeded store (the licence test asserts that), so
        // clearing these two leaves all three setup items missing.
        account().legalMan = "";
        account().companyPics = "";
        Main main = TestSupport.signIn();
        String[] prompts = {"您还没有设置企业信息", "您还没有设置公司照片", "您还没有设置经营证照"};
        Class<?>[] screens = {BrandInfo.class, CompanyPhotos.class, Identification.class};
        // Makes one pass more than there are prompts. Pass i fills item i-1 and restarts the app.
        // The last pass, with all three items set, must open AddProduct instead of showing a
        // prompt.
        for (int i = 0; i <= prompts.length; i++) {
            if (i > 0) {
                // The missing item is set now; the app is started again.
                if (i == 1) account().legalMan = "张伟";
                if (i == 2) account().companyPics = "files/seed_company_1.png";
                if (i == 3) account().busPics = "files/seed_company_2.png";
                // The restarted app loads the account again, and the new Main replaces the old
                // reference.
                main = restart();
            }
            // Copied into a final local so the lambda below can use it.
            final Main shown = main;
            TestSupport.click(shown, "管理");
            TestSupport.await(() -> shown.findViewById(R.id.rl_product_add).isClickable());
            TestSupport.click(shown, "添加商品");
            if (i == prompts.length) break;
            // The dialog text is passed as the failure message, so a wrong prompt shows what was
            // actually on screen.
            assertTrue(dialogText(), dialogText().contains(prompts[i]));
            TestSupport.confirm();
            // Confirming a prompt opens the screen for the missing item, which must be the one
            // paired with that prompt.
            assertEquals(screens[i], TestSupport.next(screens[i].asSubclass(Activity.class)).getClass());
        }
        AddProduct add = TestSupport.next(AddProduct.class);
        TestSupport.awaitText(add, "新增商品");
    }

    @Test
    public void companyInformationIsEditedWithTheMapAddressAndShowsOnTheTabsAndOtherInfo() {
        Main main = TestSupport.signIn();
        TestSupport.click(main, "管理");
        userCenter(main);
        TestSupport.click(main, "品牌信息");
        BrandInfo info = TestSupport.next(BrandInfo.class);
        // The seeded legal person is read into the form before any edit.
        assertEquals("张伟", ((TextView) info.findViewById(R.id.et_legal_man)).getText().toString());

        // A cleared field is refused before anything is sent.
        TestSupport.type(info, R.id.et_legal_man, " ");
        info.findViewById(R.id.tv_save).performClick();
        // A lone space counts as empty, and the stored name stays as seeded.
        assertEquals("请输入法人姓名", TestSupport.toast());
        assertEquals("张伟", account().legalMan);

        TestSupport.type(info, R.id.et_name, "甘泉水站");
        TestSupport.type(info, R.id.et_legal_man, "李娜");
        TestSupport.type(info, R.id.et_legal_phone, "13900139000");
        TestSupport.type(info, R.id.et_main_products, "山泉水");
        // The address comes back from MapSelectAddress as its result, which TestSupport.answer
        // hands to BrandInfo; saving waits until it shows.
        info.findViewById(R.id.tv_address).performClick();
        MapSelectAddress map = TestSupport.next(MapSelectAddress.class);
        TestSupport.type(map, R.id.et_address, "杭州市滨江区江南大道8号");
        TestSupport.click(map, "确定");
        TestSupport.answer(info, map);
        TestSupport.awaitText(info, "杭州市滨江区江南大道8号");
        info.findViewById(R.id.tv_save).performClick();
        // Waits for BrandInfo to close before reading the store, so the saved values are checked
        // only after the save reply.
        TestSupport.await(info::isFinishing);
        assertEquals("保存成功", TestSupport.toast());
        assertEquals("李娜", account().legalMan);
        assertEquals("13900139000", account().legalPhone);
        assertEquals("杭州市滨江区江南大道8号", account().address);

        // 认证 shows the new name; 管理, now holding the company information, opens the missing
        // licence photos itself.
        TestSupport.awaitText(main, "甘泉水站");
        // Closes the Identification screen that 管理 opened, before going on to the 店铺 tab.
        TestSupport.next(Identification.class).finish();
        TestSupport.click(main, "店铺");
        // ll_www opens OtherInfo, which must show the newly saved legal person, address and
        // products.
        main.findViewById(R.id.ll_www).performClick();
        OtherInfo other = TestSupport.next(OtherInfo.class);
        TestSupport.awaitText(other, "李娜");
        TestSupport.awaitText(other, "杭州市滨江区江南大道8号");
        TestSupport.awaitText(other, "山泉水");
    }

    @Test
    public void licencePhotosArePickedOneRemovedUploadedAndShownAgain() {
        allowCameraAndFiles();
        Main main = TestSupport.signIn();
        userCenter(main);
        TestSupport.click(main, "营业执照");
        Identification id = TestSupport.next(Identification.class);

        // None picked: refused, nothing sent.
        id.findViewById(R.id.bt_add_address).performClick();
        // The stored licence list is still empty afterwards.
        assertEquals("请至少上传一张经营证照", TestSupport.toast());
        assertEquals("", account().busPics);

        // Picks a red and a blue PNG, then adds a green camera shot.
        id.findViewById(R.id.iv_add).performClick();
        TestSupport.pickPictures(id, TestSupport.png("a.png", 0xFF0000), TestSupport.png("b.png", 0x0000FF));
        id.findViewById(R.id.iv_add).performClick();
        takePhoto(id);
        // Three pictures give four items, one more than the pictures, just as after the restart
        // below.
        assertEquals(4, grid(id).getAdapter().getItemCount());
        // Removes the blue picture at position 1, leaving red and then the green shot.
        deletePicture(id, 1);
        assertEquals(3, grid(id).getAdapter().getItemCount());

        id.findViewById(R.id.bt_add_address).performClick();
        TestSupport.await(id::isFinishing);
        // Both remaining pictures were uploaded, so each stored entry is a resource path.
        assertEquals(2, count(account().busPics, "resource/"));
        // In the order the user saw them.
        String[] pics = account().busPics.split(",");
        assertTrue(account().busPics, shows(pics[0], 0xFF0000) && shows(pics[1], 0x00AA00));

        main = restart();
        userCenter(main);
        TestSupport.click(main, "营业执照");
        Identification again = TestSupport.next(Identification.class);
        // The two saved pictures plus the extra item: the grid is filled again from what the
        // server holds.
        assertEquals(3, grid(again).getAdapter().getItemCount());
    }

    @Test
    public void licencePhotosThatFailToUploadOrToBeSavedAreSavedOnceOnTheNextTap() throws Exception {
        allowCameraAndFiles();
        Main main = TestSupport.signIn();
        userCenter(main);
        TestSupport.click(main, "营业执照");
        Identification id = TestSupport.next(Identification.class);
        // The same button is tapped after each failure, so whether it is clickable again is
        // checked each time.
        View submit = id.findViewById(R.id.bt_add_address);

        // A picked file that is no picture: the failure shows, the button works again, and
        // the other picture, uploaded already, is kept.
        id.findViewById(R.id.iv_add).performClick();
        // Pairs a real red picture with a file that cannot be decoded, so only one of the two
        // uploads fails.
        TestSupport.pickPictures(id, TestSupport.png("a.png", 0xFF0000), TestSupport.notAPicture("x.png"));
        submit.performClick();
        TestSupport.awaitToast("图片上传失败");
        assertTrue(submit.isClickable());
        // Nothing is saved while any upload fails.
        assertEquals("", account().busPics);
        // Drops the failed item at position 1, so only the red picture, already uploaded, is left.
        deletePicture(id, 1);

        // An upload on a dropped network: the same.
        id.findViewById(R.id.iv_add).performClick();
        TestSupport.pickPictures(id, TestSupport.png("c.png", 0x0000FF));
        // The tap runs while uploads fail, as on a dropped network.
        TestSupport.failUploads(1, submit::performClick);
        assertTrue(submit.isClickable());

        // The pictures upload but the save is refused once (dropped session); the next tap saves
        // each picture once.
        Map<String, String> sessions = new HashMap<>(StubServer.store().getSessions());
        StubServer.store().getSessions().clear();
        submit.performClick();
        TestSupport.await(() -> dialogText().contains("您的账号已掉线，请重新登录。"));
        StubServer.store().getSessions().putAll(sessions);
        submit.performClick();
        TestSupport.await(id::isFinishing);
        String[] pics = account().busPics.split(",");
        // Exactly two entries, red kept from the first attempt and blue, so no picture was saved
        // twice across the retries.
        assertEquals(account().busPics, 2, pics.length);
        assertTrue(account().busPics, shows(pics[0], 0xFF0000) && shows(pics[1], 0x0000FF));
    }

    @Test
    public void companyPhotosAreReplacedByPickedOnesAndShownAgain() {
        allowCameraAndFiles();
        Main main = TestSupport.signIn();
        TestSupport.click(main, "管理");
        userCenter(main);
        TestSupport.click(main, "公司照片");
        CompanyPhotos photos = TestSupport.next(CompanyPhotos.class);
        TestSupport.awaitText(photos, "公司照片");
        // The two seeded photos plus the extra item.
        assertEquals(3, grid(photos).getAdapter().getItemCount());

        // Both seeded photos removed: refused, nothing sent.
        deletePicture(photos, 0);
        // The second delete at position 0 removes the other seeded photo, which has moved into
        // position 0.
        deletePicture(photos, 0);
        photos.findViewById(R.id.bt_add_address).performClick();
        assertEquals("请至少上传一张公司照片", TestSupport.toast());
        // The store still holds both seeded photos.
        assertEquals(2, account().companyPics.split(",").length);

        photos.findViewById(R.id.iv_add).performClick();
        // Picks cyan, yellow and magenta, then removes magenta at position 2, so cyan and yellow
        // are sent in that order.
        TestSupport.pickPictures(photos, TestSupport.png("c.png", 0x00FFFF), TestSupport.png("d.png", 0xFFFF00), TestSupport.png("e.png", 0xFF00FF));
        deletePicture(photos, 2);
        photos.findViewById(R.id.bt_add_address).performClick();
        TestSupport.await(photos::isFinishing);
        // Both entries are uploaded resources, so the seeded files/ paths were replaced rather
        // than kept.
        assertEquals(2, count(account().companyPics, "resource/"));
        String[] pics = account().companyPics.split(",");
        assertEquals(2, pics.length);
        assertTrue(account().companyPics, shows(pics[0], 0x00FFFF) && shows(pics[1], 0xFFFF00));
        // 管理 now opens the still missing licence photos.
        TestSupport.next(Identification.class).finish();

        main = restart();
        userCenter(main);
        TestSupport.click(main, "公司照片");
        // After the restart, the two saved photos plus the extra item.
        assertEquals(3, grid(TestSupport.next(CompanyPhotos.class)).getAdapter().getItemCount());
    }

    @Test
    public void companyPhotosThatFailToUploadAreSentOnTheNextTap() throws Exception {
        allowCameraAndFiles();
        Main main = TestSupport.signIn();
        userCenter(main);
        TestSupport.click(main, "公司照片");
        CompanyPhotos photos = TestSupport.next(CompanyPhotos.class);
        // Kept to show that the failed attempts leave the stored list unchanged.
        String seeded = account().companyPics;
        View submit = photos.findViewById(R.id.bt_add_address);

        // A picked file that is no picture: the failure shows and the button works again.
        photos.findViewById(R.id.iv_add).performClick();
        TestSupport.pickPictures(photos, TestSupport.png("c.png", 0x00FFFF), TestSupport.notAPicture("x.png"));
        submit.performClick();
        TestSupport.awaitToast("图片上传失败");
        assertTrue(submit.isClickable());
        // Position 3 is the file that is no picture, after the two seeded photos and cyan.
        deletePicture(photos, 3);

        // An upload on a dropped network: the same, and the photo is sent on the next tap.
        photos.findViewById(R.id.iv_add).performClick();
        TestSupport.pickPictures(photos, TestSupport.png("d.png", 0xFFFF00));
        TestSupport.failUploads(1, submit::performClick);
        assertTrue(submit.isClickable());
        // Still the seeded list after the network failure.
        assertEquals(seeded, account().companyPics);
        submit.performClick();
        TestSupport.await(photos::isFinishing);
        // Four entries: the two seeded photos kept, plus cyan and yellow, exactly two of them
        // uploaded, so the retry neither dropped nor repeated a photo.
        assertEquals(account().companyPics, 4, account().companyPics.split(",").length);
        assertEquals(account().companyPics, 2, count(account().companyPics, "resource/"));
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneNoLonger() {
        Main main = TestSupport.signIn();
        userCenter(main);
        main.findViewById(R.id.civ_pic).performClick();
        ModifyPassword modify = TestSupport.next(ModifyPassword.class);
        // Each empty field is refused in turn, old password first, before any request is made.
        modify.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入原密码", TestSupport.toast());
        TestSupport.type(modify, R.id.et_old_password, Store.PASSWORD);
        modify.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入新密码", TestSupport.toast());
        // A wrong old password reaches the server, which refuses it, and the stored password stays
        // the same.
        TestSupport.type(modify, R.id.et_old_password, "654321");
        TestSupport.type(modify, R.id.et_new_password, "abc999");
        modify.findViewById(R.id.tv_confirm).performClick();
        TestSupport.await(() -> "原密码错误".equals(TestSupport.toast()));
        assertEquals(Store.PASSWORD, account().password);

        TestSupport.type(modify, R.id.et_old_password, Store.PASSWORD);
        modify.findViewById(R.id.tv_confirm).performClick();
        TestSupport.await(modify::isFinishing);
        assertEquals("修改成功", TestSupport.toast());

        // After signing out, the old password fails and only the new one opens Main.
        HouGeLogin login = signOut(main);
        TestSupport.type(login, R.id.username, Store.USER_NAME);
        TestSupport.type(login, R.id.password, Store.PASSWORD);
        login.findViewById(R.id.login).performClick();
        TestSupport.await(() -> "密码错误".equals(TestSupport.toast()));
        TestSupport.type(login, R.id.password, "abc999");
        login.findViewById(R.id.login).performClick();
        TestSupport.next(Main.class);
    }

    @Test
    public void posterShowsTheShopNameAndItsCode() {
        Main main = TestSupport.signIn();
        userCenter(main);
        TestSupport.click(main, "店铺海报");
        PosterStore poster = TestSupport.next(PosterStore.class);
        // The poster must show the seeded shop name and have a drawable in the code image.
        TestSupport.awaitText(poster, "清泉水站");
        assertNotNull(((ImageView) poster.findViewById(R.id.iv_code)).getDrawable());
    }

    /**
     * Signs out through the 认证 tab's confirmation dialog and returns the login screen that
     * follows.
     */
    private static HouGeLogin signOut(Main main) {
        TestSupport.click(main, "认证");
        TestSupport.click(main, "退出登录");
        assertTrue(dialogText().contains("确认退出？"));
        TestSupport.confirm();
        return TestSupport.next(HouGeLogin.class);
    }

    @Test
    public void signingOutEndsTheSessionAndARestartOpensTheLoginScreen() {
        Main main = TestSupport.signIn();
        userCenter(main);
        // A session exists once signed in; sign-out must remove it on the server, clear the saved
        // token and finish Main.
        assertFalse(StubServer.store().getSessions().isEmpty());
        signOut(main);
        assertTrue(StubServer.store().getSessions().isEmpty());
        assertEquals("", new UserPrivacyHougeModule(null).Load().getToken());
        assertTrue(main.isFinishing());

        // With no saved token, Welcome routes to the login screen.
        TestSupport.open(Welcome.class, new Intent());
        TestSupport.next(HouGeLogin.class);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void aDroppedSessionAsksToSignInAgainAndOpensTheLoginScreen() {
        Main main = TestSupport.signIn();
        // Clearing every session makes the next request from the 认证 tab come back as not logged
        // in.
        StubServer.store().getSessions().clear();
        TestSupport.click(main, "认证");
        TestSupport.await(() -> dialogText().contains("您的账号已掉线，请重新登录。"));
        TestSupport.confirm();
        TestSupport.next(HouGeLogin.class);
        // Confirming the dialog also clears the saved token.
        assertEquals("", new UserPrivacyHougeModule(null).Load().getToken());
    }

    @Test
    public void companyInformationChecksEachFieldAndUploadsAPickedLogo() {
        allowCameraAndFiles();
        Main main = TestSupport.signIn();
        userCenter(main);
        TestSupport.click(main, "品牌信息");
        BrandInfo info = TestSupport.next(BrandInfo.class);
        // Fields and messages are paired by index. Each field is emptied on its own and then
        // restored, so only its own check fires, in form order.
        int[] fields = {R.id.et_name, R.id.et_legal_phone, R.id.tv_address, R.id.et_main_products};
        String[] messages = {"请输入企业名称", "请输入法人电话", "请选择企业地址", "请输入主营产品"};
        for (int i = 0; i < fields.length; i++) {
            TextView field = info.findViewById(fields[i]);
            // The text is put back, so each later field is checked with this one filled.
            CharSequence kept = field.getText();
            field.setText("");
            info.findViewById(R.id.tv_save).performClick();
            assertEquals(messages[i], TestSupport.toast());
            field.setText(kept);
        }
        info.findViewById(R.id.tv_address).performClick();
        MapSelectAddress map = TestSupport.next(MapSelectAddress.class);
        // Confirming with no detailed address is refused and MapSelectAddress stays open, so it is
        // closed by hand.
        TestSupport.click(map, "确定");
        assertEquals("请输入详细地址", TestSupport.toast());
        assertFalse(map.isFinishing());
        map.finish();

        // A picked logo is uploaded on save, so pic ends up as a resource path.
        info.findViewById(R.id.iv_logo).performClick();
        TestSupport.pickPictures(info, TestSupport.png("logo.png", 0x123456));
        info.findViewById(R.id.tv_save).performClick();
        TestSupport.await(info::isFinishing);
        assertTrue(account().pic, account().pic.contains("resource/"));
    }
}
