/*
 * Robolectric tests that drive the app's notice, comment, spokesperson and card screens through
 * their views, against a stub server whose Store the tests seed beforehand and inspect afterwards.
 * Each test starts from the signed-in main screen through helpers that tap labels, wait for texts
 * and open the next activity. Failures are staged by clearing the store's sessions or through
 * TestSupport's upload and load-more failure helpers, and the assertions then compare the store's
 * lists with the rows shown. List rows are reached only through the scrolling, polling row helper,
 * and picture files are written into the app's files directory as small solid PNGs.
 */
package com.privavo.tsf.module;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privavo.tsf.R;
import com.privavo.tsf.TestSupport;
import com.privavo.tsf.common.video.YWRecordVideoActivity;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.AddNotice;
import com.privavo.tsf.module.main.Card;
import com.privavo.tsf.module.main.CardDetail;
import com.privavo.tsf.module.main.DynamicComment;
import com.privavo.tsf.module.main.Main;
import com.privavo.tsf.module.main.NoticeListPicView;
import com.privavo.tsf.module.main.NoticeManage;
import com.privavo.tsf.module.main.SelectPhoto;
import com.privavo.tsf.module.main.VideoPlay;
import com.privavo.tsf.module.main.adapter.CardAdapter;
import com.privavo.tsf.module.main.bean.CardBean;
import com.privavo.tsf.module.main.bean.NoticeBean;
import com.privavo.tsf.module.main.fragment.FragmentSecondEndorsement;
import com.privavo.tsf.module.main.fragment.FragmentThirdEndorsement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Png;
import server.Store;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * The same Store the stub server answers from, so the tests can seed notices, comments, cards
     * and customers, and read back what a tap changed, without going through the app.
     */
    private final Store store = StubServer.store();

    @Before
    public void setUp() {
        // Runs before every test, so each test talks to a running stub server.
        TestSupport.startServer();
    }

    @Test
    public void postANoticeWithPicturesThenTextAloneAfterTheEmptyTextMessage() throws Exception {
        NoticeManage notices = openNotices();
        AddNotice add = openAddNotice(notices);
        // Store size before any publish; the empty-text tap must leave it unchanged, and the two
        // later publishes must raise it by exactly two.
        int before = store.getNotices().size();
        TestSupport.click(add, "发布");
        assertEquals("请输入动态内容", TestSupport.toast());
        assertEquals(before, store.getNotices().size());

        TestSupport.type(add, R.id.et_content, "新到一批山泉水");
        SelectPhoto select = openSelectPhoto(add);
        TestSupport.click(select, "从相册选择");
        Intent album = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        Intent picked = new Intent();
        // Two distinct 8x8 pictures go into one ClipData, the multi-select form of an
        // ACTION_GET_CONTENT result.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture("a.png", 0xFF0000)));
        clip.addItem(new ClipData.Item(Uri.fromFile(picture("b.png", 0x00FF00))));
        picked.setClipData(clip);
        shadowOf(select).receiveResult(album, Activity.RESULT_OK, picked);
        // The picker's own result is forwarded to AddNotice by hand, with the picker's request
        // intent, result code and result intent, as if the picker had finished.
        shadowOf(add).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        // Two picked pictures plus the trailing add cell give 3 grid items.
        assertEquals(3, grid(add).getAdapter().getItemCount());

        TestSupport.click(add, "发布");
        TestSupport.awaitText(notices, "新到一批山泉水");
        assertEquals("操作成功", TestSupport.toast());
        // The store appends each publish, so the last entry is the notice just posted; type "0"
        // marks a picture notice.
        Store.Notice posted = last(store.getNotices());
        assertEquals("0", posted.type);
        String[] urls = posted.pics.split(",");
        assertEquals(2, urls.length);
        for (String url : urls) {
            // Each stored URL is cut from "resource" onward to get the store's file key; a URL
            // without "resource" would make indexOf return -1 and substring throw.
            assertNotNull(url, store.getFile(url.substring(url.indexOf("resource"))));
        }

        add = openAddNotice(notices);
        TestSupport.type(add, R.id.et_content, "今天暂停配送一天");
        TestSupport.click(add, "发布");
        TestSupport.awaitText(notices, "今天暂停配送一天");
        // A notice published with text alone stores an empty pics string, not a missing field.
        assertEquals("", last(store.getNotices()).pics);
        assertEquals(before + 2, store.getNotices().size());
    }

    @Test
    public void aNoticeWhoseUploadOrPublishFailedIsPublishedWithItsPicturesOnTheNextTap() throws Exception {
        NoticeManage notices = openNotices();
        AddNotice add = openAddNotice(notices);
        TestSupport.type(add, R.id.et_content, "周末买二送一");
        int before = store.getNotices().size();

        // A picked file that is no picture: the failure shows and the button works again.
        pickPictures(add, TestSupport.notAPicture("x.png"));
        TestSupport.click(add, "发布");
        // The picked file fails to decode, so the upload error toast shows and the publish button
        // must be clickable again.
        TestSupport.awaitToast("图片上传失败");
        assertTrue(add.findViewById(R.id.tv_add).isClickable());
        // The unusable file is removed through the photo viewer (cell 0, then delete) so it is not
        // part of the later picks.
        clickCell(add, 0);
        add.findViewById(R.id.header_bar_photo_delete).performClick();
        // Lets the delete's posted main-thread work finish before the viewer's back tap.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.header_bar_photo_back).performClick();

        // The uploads fail on a dropped network: the same.
        pickPictures(add, picture("f.png", 0xFF0000), picture("g.png", 0x0000FF));
        // Both picture uploads are made to fail during this tap; the count matches the two files
        // just picked.
        TestSupport.failUploads(2, () -> TestSupport.click(add, "发布"));
        assertTrue(add.findViewById(R.id.tv_add).isClickable());

        // The pictures upload but the publish is refused once (dropped session); the next tap
        // publishes them.
        Map<String, String> sessions = new HashMap<>(store.getSessions());
        store.getSessions().clear();
        TestSupport.click(add, "发布");
        await(() -> TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您的账号已掉线，请重新登录。"));
        // The refused publish must add nothing, even though the pictures were already uploaded.
        assertEquals(before, store.getNotices().size());
        store.getSessions().putAll(sessions);
        TestSupport.click(add, "发布");
        TestSupport.awaitText(notices, "周末买二送一");
        // Only the two pictures from the second pick are published, which shows the earlier failed
        // file was really removed.
        String[] urls = last(store.getNotices()).pics.split(",");
        assertEquals(2, urls.length);
        for (String url : urls) {
            assertNotNull(url, store.getFile(url.substring(url.indexOf("resource"))));
        }
    }

    @Test
    public void deletingOneOfEightPicturesLeavesOneAddCell() throws Exception {
        AddNotice add = openAddNotice(openNotices());
        File[] files = new File[8];
        for (int i = 0; i < files.length; i++) {
            // Distinct colours, 0x101010 for p0 up to 0x808080 for p7, so each of the eight files
            // has different content.
            files[i] = picture("p" + i + ".png", 0x101010 * (i + 1));
        }
        pickPictures(add, files);
        // Eight pictures plus the add cell make 9; deleting the first picture leaves 7 plus the
        // add cell, 8 in all.
        assertEquals(9, grid(add).getAdapter().getItemCount());
        clickCell(add, 0);
        add.findViewById(R.id.header_bar_photo_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, grid(add).getAdapter().getItemCount());
    }

    @Test
    public void postAVideoNoticeRecordedThroughSelectPhoto() throws Exception {
        NoticeManage notices = openNotices();
        AddNotice add = openAddNotice(notices);
        TestSupport.type(add, R.id.et_content, "看看我们的水源地");
        SelectPhoto select = openSelectPhoto(add);
        TestSupport.click(select, "拍摄视频");
        YWRecordVideoActivity record = TestSupport.next(YWRecordVideoActivity.class);
        Intent capture = shadowOf(record).getNextStartedActivityForResult().intent;
        // Twelve bytes in the shape of an MP4 header: enough to be stored as a video, and the
        // stored length is checked against this same 12.
        File video = file("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // A RESULT_OK from the camera with the file URI is what lets the recording screen go on to
        // publish.
        shadowOf(record).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        TestSupport.awaitText(notices, "看看我们的水源地");
        Store.Notice posted = last(store.getNotices());
        // Type "1" marks a video notice; its videoPath holds the video's URL first and a .jpg
        // second, joined by a comma.
        assertEquals("1", posted.type);
        String[] paths = posted.videoPath.split(",");
        assertEquals(2, paths.length);
        assertEquals(12, store.getFile(paths[0].substring(paths[0].indexOf("resource"))).length);
        assertTrue(paths[1].endsWith(".jpg"));
        // After a video publish both the recording screen and AddNotice finish, and the list's
        // first row shows the play overlay.
        assertTrue(record.isFinishing() && add.isFinishing());
        View row = row(list(notices), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_pause_or_open).getVisibility());
    }

    @Test
    public void noticesArePagedLaidOutByPictureCountOpenedAndDeleted() {
        // Eight text notices plus a four-picture one and a video make ten new notices, so the
        // newest ten fill the first page by themselves.
        for (int i = 0; i < 8; i++) {
            addNotice("0", "文字动态" + i, "", "");
        }
        addNotice("0", "四张图", "files/p1.png,files/p2.png,files/p3.png,files/p4.png", "");
        Store.Notice video = addNotice("1", "视频动态", "", "files/v.mp4,files/c.png");
        // Waits for the video notice, the newest, so the first page has loaded before counting
        // rows.
        NoticeManage notices = openNotices("视频动态");
        RecyclerView list = list(notices);
        assertEquals(10, list.getAdapter().getItemCount());
        ((SwipeToLoadLayout) notices.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // The first page holds 10; loading more brings in the two older seeded notices, 12 in all.
        await(() -> list.getAdapter().getItemCount() == 12);

        View videoRow = row(list, 0);
        assertEquals(View.VISIBLE, videoRow.findViewById(R.id.iv_pause_or_open).getVisibility());
        RecyclerView four = row(list, 1).findViewById(R.id.rv_grid);
        // Span count follows the picture count: four pictures use 2 columns, two pictures use 3,
        // and a single picture uses iv_img with the grid hidden.
        assertEquals(2, ((GridLayoutManager) four.getLayoutManager()).getSpanCount());
        View one = row(list, 10);
        assertEquals(View.VISIBLE, one.findViewById(R.id.iv_img).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.rv_grid).getVisibility());
        RecyclerView two = row(list, 11).findViewById(R.id.rv_grid);
        assertEquals(3, ((GridLayoutManager) two.getLayoutManager()).getSpanCount());

        await(() -> two.getChildCount() == 2);
        assertNull(((ImageView) two.getChildAt(0).findViewById(R.id.iv_img_one)).getDrawable());
        // Tapping the second cell opens the viewer at that picture, shown as "2/2": position 1
        // counted from one, out of two pictures.
        two.getChildAt(1).performClick();
        NoticeListPicView pictures = TestSupport.next(NoticeListPicView.class);
        assertEquals("2/2", ((TextView) pictures.findViewById(R.id.header_bar_photo_count)).getText().toString());

        row(list, 0).findViewById(R.id.iv_img).performClick();
        VideoPlay play = TestSupport.next(VideoPlay.class);
        // The player receives the first entry of videoPath as its "url" extra.
        assertEquals("files/v.mp4", play.getIntent().getStringExtra("url"));

        row(list, 0).findViewById(R.id.tv_delete).performClick();
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定删除动态吗?"));
        TestSupport.confirm();
        await(() -> "删除成功".equals(TestSupport.toast()));
        assertFalse(store.getNotices().contains(video));
        // Deleting the video notice removes it from the store and its row from the list, 12 down
        // to 11.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void savingInAPictureViewerOfANoticeWithoutPicturesDoesNotCrash() throws Exception {
        // A bean parsed without any pics field, opened in the viewer at position 1, is the case
        // the save button must survive.
        NoticeBean bean = new Gson().fromJson("{\"id\":\"n1\",\"type\":\"0\",\"content\":\"无图动态\"}", NoticeBean.class);
        NoticeListPicView viewer = TestSupport.open(NoticeListPicView.class,
                new Intent().putExtra("bean", bean).putExtra("position", 1));
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler kept = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception on any thread, including a background save, is captured in crash
        // instead of ending the run; the previous handler is restored in finally so later tests
        // keep theirs.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            viewer.findViewById(R.id.header_save).performClick();
            // Gives a background save time to run and fail before checking.
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(kept);
        }
        // The message shows the captured throwable if there was one.
        assertNull(String.valueOf(crash[0]), crash[0]);
    }

    @Test
    public void commentsArePagedAndAReplyIsAddedAndRemoved() {
        Store.Notice notice = store.getNotices().get(0);
        // Ten comments c0 to c9 on the store's first notice.
        for (int i = 0; i < 10; i++) {
            Store.Comment c = new Store.Comment();
            c.id = "c" + i;
            c.topicId = notice.id;
            c.nickName = "顾客" + i;
            c.pic = "files/u.png";
            c.content = "评论" + i;
            c.reply = "";
            store.getComments().add(c);
        }
        NoticeManage notices = openNotices();
        TestSupport.awaitText(notices, notice.content);
        // The last row of the notices list is taken as the store's first notice.
        int at = list(notices).getAdapter().getItemCount() - 1;
        row(list(notices), at).findViewById(R.id.tv_write).performClick();
        DynamicComment comments = TestSupport.next(DynamicComment.class);
        TestSupport.awaitText(comments, "评论9");
        RecyclerView list = list(comments);
        // First page of 10; the load-more after a failed load then brings in two more comments
        // already in the store, 12 in all.
        assertEquals(10, list.getAdapter().getItemCount());
        // A load-more on a dropped network stops its spinner; the next one asks for the same page.
        SwipeToLoadLayout swipe = comments.findViewById(R.id.swipeToLoadLayout);
        TestSupport.loadMoreAfterAFailedLoad(swipe);
        await(() -> list.getAdapter().getItemCount() == 12);

        row(list, 0).findViewById(R.id.tv_answer).performClick();
        assertEquals(View.VISIBLE, comments.findViewById(R.id.ll_to_edit).getVisibility());
        TestSupport.type(comments, R.id.et_text, "谢谢您的评论");
        TestSupport.click(comments, "发送");
        TestSupport.awaitToast("操作成功");
        // Row 0 is c9, the newest of the added comments, so the reply lands on c9.
        Store.Comment c9 = comment("c9");
        assertEquals("谢谢您的评论", c9.reply);

        row(list, 0).findViewById(R.id.iv_delete).performClick();
        // Deleting the reply sets the stored reply back to an empty string and hides the reply
        // block on the row.
        await(() -> "".equals(c9.reply));
        await(() -> row(list, 0).findViewById(R.id.ll_reply).getVisibility() == View.GONE);
        assertFalse(TestSupport.texts(comments).contains("谢谢您的评论"));
    }

    @Test
    public void approvingAWaitingSpokespersonAfterASearchMovesItToTheSpokespersons() {
        Main main = TestSupport.signIn();
        TestSupport.click(main, "代言人");
        TestSupport.awaitText(main, "郑爽");
        View waiting = FragmentSecondEndorsement.instance.getView();
        assertTrue(TestSupport.texts(waiting).contains("吴刚"));
        // The search text is typed into the main activity's field but submitted with the waiting
        // tab's own search button.
        TestSupport.type(main, R.id.et_search, "宁波");
        waiting.findViewById(R.id.iv_search).performClick();
        // The search narrows the waiting tab: one listed name drops out and the other stays, and
        // that remaining entry is the one approved next.
        await(() -> !TestSupport.texts(waiting).contains("郑爽"));
        assertTrue(TestSupport.texts(waiting).contains("吴刚"));

        TestSupport.click(main, "同意");
        TestSupport.awaitText(main, "已同意");
        assertEquals("操作成功", TestSupport.toast());
        // Approval is stored as isApply "1"; the approved card then shows up in the third tab by
        // its WeChat id.
        assertEquals("1", card("吴刚").isApply);

        main.findViewById(R.id.tv_ing).performClick();
        await(() -> FragmentThirdEndorsement.instance != null && FragmentThirdEndorsement.instance.getView() != null
                && TestSupport.texts(FragmentThirdEndorsement.instance.getView()).contains("wugang_wx"));
    }

    @Test
    public void spokespersonsAreSearchedAndAWeChatIdIsCopied() {
        Main main = TestSupport.signIn();
        TestSupport.click(main, "代言人");
        TestSupport.awaitText(main, "郑爽");
        main.findViewById(R.id.tv_ing).performClick();
        await(() -> FragmentThirdEndorsement.instance != null && FragmentThirdEndorsement.instance.getView() != null
                && TestSupport.texts(FragmentThirdEndorsement.instance.getView()).contains("huangli_wx"));
        View view = FragmentThirdEndorsement.instance.getView();
        RecyclerView list = view.findViewById(R.id.swipe_target);
        // The third tab starts with three cards; the search then leaves one.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("chenxiao_wx", ((TextView) row(list, 2).findViewById(R.id.tv_wx)).getText().toString());
        ((TextView) view.findViewById(R.id.et_search)).setText("余杭");
        view.findViewById(R.id.iv_search).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(TestSupport.texts(view).contains("huangli_wx"));

        // Tapping a WeChat id copies it to the system clipboard and shows a toast.
        TestSupport.click(main, "linfeng_wx");
        assertEquals("复制成功", TestSupport.toast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("linfeng_wx", clipboard.getText().toString());
    }

    @Test
    public void spokespersonListsLoadOnAfterAFailedLoadAndAfterANewSearch() {
        // Eleven more of each kind in 温州: both tabs, and a search for 温州, hold a second page.
        for (int i = 1; i <= 11; i++) {
            addCard("候选" + i, "0");
            addCard("代言" + i, "1");
        }
        Main main = TestSupport.signIn();
        TestSupport.click(main, "代言人");
        TestSupport.awaitText(main, "候选11");
        loadsOn(FragmentSecondEndorsement.instance.getView(), 13);
        main.findViewById(R.id.tv_ing).performClick();
        // The third tab's fragment is created lazily, so the static instance and its view are
        // polled until its last added card shows.
        await(() -> FragmentThirdEndorsement.instance != null && FragmentThirdEndorsement.instance.getView() != null
                && TestSupport.texts(FragmentThirdEndorsement.instance.getView()).contains("代言11"));
        loadsOn(FragmentThirdEndorsement.instance.getView(), 14);
    }

    @Test
    public void cardsListEndorsementsApplyAndDeleteACard() {
        TestSupport.signIn();
        Card cards = TestSupport.open(Card.class, new Intent());
        TestSupport.awaitText(cards, "陈晓");
        RecyclerView list = list(cards);
        // The card list starts with three cards; item 2 is the card whose detail is opened.
        assertEquals(3, list.getAdapter().getItemCount());
        CardBean chen = ((CardAdapter) list.getAdapter()).getItem(2);
        assertEquals("陈晓", chen.getName());
        // Eleven more customers endorse it: a second page of three.
        for (int i = 1; i <= 11; i++) {
            Store.Customer c = new Store.Customer();
            c.id = "endorser" + i;
            c.nickName = "顾客" + i;
            c.pic = store.getCustomers().get(0).pic;
            c.cardId = chen.getId();
            store.getCustomers().add(c);
        }

        CardDetail detail = TestSupport.open(CardDetail.class,
                new Intent().putExtra("bean", chen).putExtra("id", chen.getId()));
        TestSupport.awaitText(detail, "小王");
        assertTrue(TestSupport.texts(detail).contains("chenxiao_wx"));
        RecyclerView endorsements = list(detail);
        assertEquals("陈女士", ((TextView) row(endorsements, 1).findViewById(R.id.tv_name)).getText().toString());
        // Two seeded endorsers plus 11 give 13: a first page of 10, then 3 after the retried
        // load-more.
        assertEquals(10, endorsements.getAdapter().getItemCount());
        // The next page fails on the network; reaching the end again loads it.
        SwipeToLoadLayout more = detail.findViewById(R.id.swipeToLoadLayout);
        TestSupport.loadMoreAfterAFailedLoad(more);
        await(() -> endorsements.getAdapter().getItemCount() == 13);

        Store.Card zheng = card("郑爽");
        // A bean with isApply "0" is built from JSON so the detail screen shows the apply button
        // for a card not yet applied.
        CardBean waiting = new Gson().fromJson("{\"id\":\"" + zheng.id + "\",\"name\":\"郑爽\",\"cardPic\":\""
                + zheng.cardPic + "\",\"isApply\":\"0\",\"mobile\":\"13600000005\"}", CardBean.class);
        detail = TestSupport.open(CardDetail.class, new Intent().putExtra("bean", waiting).putExtra("id", zheng.id));
        TestSupport.awaitText(detail, "暂无数据");
        TestSupport.click(detail, "申请认证");
        // Applying sets the stored card's isApply to "1" and the detail screen finishes.
        await(() -> "1".equals(zheng.isApply));
        TestSupport.await(detail::isFinishing);
        assertEquals("操作成功", TestSupport.toast());

        CardBean lin = ((CardAdapter) list.getAdapter()).getItem(1);
        // toDelete is called directly with the item and its position, which raises the confirm
        // dialog.
        cards.toDelete(lin, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("确定要删除名片吗?"));
        TestSupport.confirm();
        await(() -> "删除成功".equals(TestSupport.toast()));
        // Deleting leaves two cards in the list, and the card is gone from the store.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(null, findCard("林峰"));

        // The search button lists the cards that match the typed text.
        TestSupport.type(cards, R.id.et_search, "陈晓");
        cards.findViewById(R.id.tv_search).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("陈晓", ((CardAdapter) list.getAdapter()).getItem(0).getName());
    }

    @Test
    public void noticeRulesPermissionsCancelledRecordingAndADroppedSession() throws Exception {
        NoticeManage notices = openNotices();
        // Without the camera and storage permissions they are asked for; refused, the picker stays shut.
        AddNotice add = openAddNotice(notices);
        // Cell 0 is the add cell, since nothing is picked yet; without granted permissions the tap
        // requests them with code 200.
        clickCell(add, 0);
        assertEquals(200, shadowOf(add).getLastRequestedPermission().requestCode);
        // A refusal is fed straight into the activity's permission callback, which shows the toast
        // instead of the picker.
        add.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("该功能需要相机和读写文件权限", TestSupport.toast());

        // A recording cancelled in the camera posts nothing.
        int before = store.getNotices().size();
        SelectPhoto select = openSelectPhoto(add);
        TestSupport.click(select, "拍摄视频");
        YWRecordVideoActivity record = TestSupport.next(YWRecordVideoActivity.class);
        Intent capture = shadowOf(record).getNextStartedActivityForResult().intent;
        // A cancelled capture returns no data; the recording screen finishes and nothing is
        // posted.
        shadowOf(record).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertTrue(record.isFinishing());
        assertEquals(before, store.getNotices().size());

        // The session dropped on the server: the delete is refused and the row stays.
        store.getSessions().clear();
        row(list(notices), 0).findViewById(R.id.tv_delete).performClick();
        TestSupport.confirm();
        await(() -> TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您的账号已掉线，请重新登录。"));
        assertEquals(before, store.getNotices().size());
        assertEquals(before, list(notices).getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- helpers

    private static NoticeManage openNotices() {
        // Waits for a notice text the test expects in the seeded data, so the first page has
        // loaded.
        return openNotices("端午节期间正常配送。");
    }

    /** From the start: the 管理 tab, 动态管理, until the list shows the text. */
    private static NoticeManage openNotices(String shown) {
        Main main = TestSupport.signIn();
        TestSupport.click(main, "管理");
        TestSupport.awaitText(main, "订单查询");
        TestSupport.click(main, "动态管理");
        NoticeManage notices = TestSupport.next(NoticeManage.class);
        // Returns only after the shown text appears, so callers can read rows at once.
        TestSupport.awaitText(notices, shown);
        return notices;
    }

    private static AddNotice openAddNotice(NoticeManage notices) {
        TestSupport.click(notices, "新增");
        return TestSupport.next(AddNotice.class);
    }

    /** Allows camera, audio and storage, taps the grid's add cell and opens the picker. */
    private static SelectPhoto openSelectPhoto(AddNotice add) {
        // Permissions are granted before the tap so the add cell opens the picker rather than a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The add cell is always the grid's last item, after any picked pictures.
        clickCell(add, grid(add).getAdapter().getItemCount() - 1);
        return TestSupport.next(SelectPhoto.class);
    }

    /** Allows camera, audio and storage, taps the grid's add cell and picks the files. */
    private static void pickPictures(AddNotice add, File... files) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickCell(add, grid(add).getAdapter().getItemCount() - 1);
        // TestSupport supplies the picked files as the result of the picker opened by this tap.
        TestSupport.pickPictures(add, files);
    }

    private static RecyclerView grid(AddNotice add) {
        // AddNotice's picture grid: picked pictures followed by one add cell.
        return add.findViewById(R.id.recycler_view_grid);
    }

    private static void clickCell(AddNotice add, int position) {
        // Taps the cell's root view, which carries the click listener, rather than the item view.
        row(grid(add), position).findViewById(R.id.root_layout).performClick();
    }

    private static RecyclerView list(Activity activity) {
        // Every list screen here uses the id swipe_target for its RecyclerView.
        return activity.findViewById(R.id.swipe_target);
    }

    /** The laid-out view of a list row, scrolled into view. */
    private static View row(final RecyclerView list, final int position) {
        // Scrolling first makes the row bound; the view holder appears only after a layout pass,
        // so it is polled for. The one-element array carries the view out of the lambda.
        list.scrollToPosition(position);
        final View[] found = new View[1];
        await(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            found[0] = holder == null ? null : holder.itemView;
            return found[0] != null;
        });
        return found[0];
    }

    private static void await(Callable<Boolean> condition) {
        TestSupport.await(condition);
    }

    private static File picture(String name, int rgb) throws Exception {
        // A solid 8x8 PNG in the given colour, written under the given name.
        return file(name, Png.solid(8, 8, rgb));
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // Files go into the app's files directory, which the test's file URIs point to; a name
        // used twice overwrites the earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    private Store.Notice addNotice(String type, String content, String pics, String videoPath) {
        Store.Notice n = new Store.Notice();
        // Id from the store's current size and the content's hash, so the same content added at
        // different sizes still gets distinct ids.
        n.id = "n" + store.getNotices().size() + content.hashCode();
        n.type = type;
        n.content = content;
        n.pics = pics;
        n.videoPath = videoPath;
        // Creation time is taken at insert, so notices added later are newer.
        n.createTime = System.currentTimeMillis();
        store.getNotices().add(n);
        return n;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private Store.Comment comment(String id) {
        // Searches a copy of the store's comments, so a change to that list while looking does not
        // upset the loop; null when no id matches.
        for (Store.Comment c : new ArrayList<>(store.getComments())) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    /**
     * On a spokesperson tab showing its first page: a failed load-more, then the rest of the list
     * (all rows); a search for 温州, then its second page.
     */
    private static void loadsOn(View page, int all) {
        RecyclerView list = page.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = page.findViewById(R.id.swipeToLoadLayout);
        // The first page is full at 10 rows before load-more is tried.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        TestSupport.loadMoreAfterAFailedLoad(swipe);
        // all is the tab's total count: the failed load-more is retried and the second page
        // completes the list.
        await(() -> list.getAdapter().getItemCount() == all);
        ((TextView) page.findViewById(R.id.et_search)).setText("温州");
        page.findViewById(R.id.iv_search).performClick();
        // The 温州 search shows its first 10 of 11 matches; one load-more adds the 11th.
        await(() -> list.getAdapter().getItemCount() == 10);
        swipe.setLoadingMore(true);
        await(() -> list.getAdapter().getItemCount() == 11);
    }

    private void addCard(String name, String isApply) {
        Store.Card c = new Store.Card();
        // Id from the name's hash, and the WeChat id from that id, so each name added gets its own
        // card and WeChat id.
        c.id = "k" + name.hashCode();
        c.typeId = "0";
        // Reuses the picture of an existing seeded card so the new card's image resolves on the
        // stub server.
        c.cardPic = card("陈晓").cardPic;
        c.name = name;
        // The 温州 address is what makes these cards match the search in loadsOn.
        c.address = "温州市鹿城区";
        c.isApply = isApply;
        c.wx = "wx" + c.id;
        c.mobile = "13700000000";
        c.createDate = System.currentTimeMillis();
        store.getCards().add(c);
    }

    private Store.Card findCard(String name) {
        for (Store.Card c : store.getCards()) {
            // Returns the first card with that exact name, or null when none remain.
            if (c.name.equals(name)) return c;
        }
        return null;
    }

    private Store.Card card(String name) {
        Store.Card c = findCard(name);
        // Fails the test with the name as the message when no such card is in the store.
        assertNotNull(name, c);
        return c;
    }
}
