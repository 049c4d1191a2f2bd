/*
 * Records a video with the device camera, then uploads it and a cover image and publishes a
 * notice. The flow is a chain: onCreate starts the camera, onActivityResult shows the loading
 * dialog and asks for an upload token, successHandle under GETTOKEN starts the upload on the
 * WantuPic pool, video then cover are uploaded, and uploadHandler brings the cover result back to
 * the main thread to call addNotice. Success under ADD_NOTICE or any failure closes the loading
 * dialog and finishes the activity; videoUri and videoUrl are the state shared along this chain.
 */
package com.privavo.tsf.common.video;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.utils.WantuPic;
import com.privavo.tsf.module.main.AddNotice;
import com.privavo.tsf.module.main.NoticeManage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 录视频发动态：用设备相机录一段视频，取一帧作封面，视频和封面上传后以 type "1"、
 * videoPath "视频地址,封面地址" 发布，内容为 "text"，动态 id 为 "id"（空为新增）。
 */
public class YWRecordVideoActivity extends BaseAppCompatTimeActivity {

    /**
     * RECORD_VIDEO is the camera request code, and GETTOKEN and ADD_NOTICE are the request ids
     * passed to ResultHandler and matched again in successHandle.
     */
    private static final int RECORD_VIDEO = 1;
    private static final int GETTOKEN = 2;
    private static final int ADD_NOTICE = 3;
    // handler 消息：两次上传都完成 / 上传失败
    private static final int UPLOAD_OK = 10;
    private static final int UPLOAD_FAILED = 11;
    public static final String IMG_API = "sdhimg";
    /**
     * 取不到视频帧时的封面尺寸。
     */
    private static final int COVER_WIDTH = 480;
    private static final int COVER_HEIGHT = 360;

    private TextView tv_hint;
    private Uri videoUri;
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_video);
        setTitleImg(0, "录制视频", 0);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        // The camera is launched only on a fresh start, not when the activity is recreated with
        // saved state, so a recreation does not open a second recording.
        if (savedInstanceState == null) {
            startRecord();
        }
    }

    private void startRecord() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        try {
            // Launching the camera can throw when no app handles video capture; the activity then
            // shows a toast and closes.
            startActivityForResult(intent, RECORD_VIDEO);
            tv_hint.setText("正在录制视频…");
        } catch (ActivityNotFoundException e) {
            T.showShort(this, "没有可用的相机");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RECORD_VIDEO) return;
        // 取消录制或没有拿到视频时直接关闭
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        // The recorded video's URI is kept for both readVideo and coverBytes, which run later on
        // the upload thread.
        videoUri = data.getData();
        tv_hint.setText("正在上传视频…");
        ProgressDialogUtil.showLoading(this);
        // The token arrives in successHandle under GETTOKEN, which starts the upload.
        UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
    }

    /**
     * 上传回调在上传线程里，经这个 handler 回到主线程。
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_OK:
                    // The published path is the video URL, a comma, then the cover URL carried in
                    // msg.obj.
                    String videoPath = videoUrl + "," + msg.obj;
                    String id = getIntent().getStringExtra("id");
                    String text = getIntent().getStringExtra("text");
                    // An empty or missing "id" extra is sent as "0"; a missing "text" is sent as
                    // an empty string, and "1" is the type for a video notice.
                    UserModule.getInstance().addNotice(new ResultHandler(ADD_NOTICE),
                            TextUtils.isEmpty(id) ? "0" : id, videoPath, text == null ? "" : text, "", "1");
                    break;
                case UPLOAD_FAILED:
                    ProgressDialogUtil.dismiss(YWRecordVideoActivity.this);
                    T.showShort(YWRecordVideoActivity.this, "视频上传失败");
                    finish();
                    break;
            }
        }
    };

    private void upload(final String token) {
        // Video and cover share one random base name, differing only in the ".mp4" and ".jpg"
        // ending.
        final String name = "android-" + WantuPic.getRandomString();
        WantuPic.SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both are read fully into memory before the first upload starts, and an error
                    // in either reaches the catch below and reports failure.
                    final byte[] video = readVideo();
                    final byte[] cover = coverBytes();
                    // 先传视频，完成后再传封面
                    App.wantuService.upload(video, IMG_API, WantuPic.option(name + ".mp4"), new UploadListener() {
                        @Override
                        public void onUploading(UploadTask task) {
                        }

                        @Override
                        public void onUploadComplete(UploadTask task) {
                            // The video URL is stored here for the handler to combine with the
                            // cover URL once the cover finishes.
                            videoUrl = task.getResult().url;
                            // The cover upload starts only after the video completes, so a video
                            // failure never uploads a cover.
                            App.wantuService.upload(cover, IMG_API, WantuPic.option(name + ".jpg"), coverListener, token);
                        }

                        @Override
                        public void onUploadFailed(UploadTask task, FailReason reason) {
                            // Failure and cancellation both end up as UPLOAD_FAILED, which closes
                            // the dialog and the activity on the main thread.
                            uploadHandler.sendEmptyMessage(UPLOAD_FAILED);
                        }

                        @Override
                        public void onUploadCancelled(UploadTask task) {
                            uploadHandler.sendEmptyMessage(UPLOAD_FAILED);
                        }
                    }, token);
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadHandler.sendEmptyMessage(UPLOAD_FAILED);
                }
            }
        });
    }

    /**
     * Listener for the second upload; only its completion sends UPLOAD_OK, carrying the cover URL
     * as the message object.
     */
    private UploadListener coverListener = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            uploadHandler.sendMessage(Message.obtain(uploadHandler, UPLOAD_OK, task.getResult().url));
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            uploadHandler.sendEmptyMessage(UPLOAD_FAILED);
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
            uploadHandler.sendEmptyMessage(UPLOAD_FAILED);
        }
    };

    private byte[] readVideo() throws IOException {
        // openInputStream may return null, which is turned into an IOException so the upload
        // reports failure.
        InputStream in = getContentResolver().openInputStream(videoUri);
        if (in == null) {
            throw new IOException("cannot open " + videoUri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns -1, writing only the n bytes actually read
            // each time.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * 封面取视频的一帧；取不到时用一张黑色图。
     */
    private byte[] coverBytes() {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, videoUri);
            // A failure to open or decode the video leaves frame null, and the retriever is
            // released either way.
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a frame the cover is a black 480 by 360 image, so a cover is still uploaded and
        // the path keeps its two parts.
        if (frame == null) {
            frame = Bitmap.createBitmap(COVER_WIDTH, COVER_HEIGHT, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLACK);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The cover is always JPEG at quality 80, matching the ".jpg" name it is uploaded under.
        frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    @Override
    protected void successHandle(Object data, int requestID) throws Exception {
        super.successHandle(data, requestID);
        switch (requestID) {
            case GETTOKEN:
                // The data for GETTOKEN is the upload token string.
                upload((String) data);
                break;
            case ADD_NOTICE:
                ProgressDialogUtil.dismiss(this);
                T.showShort(this, "操作成功");
                // Refreshes the notice list when that screen exists, so the new notice shows up.
                if (NoticeManage.instance != null) {
                    NoticeManage.instance.initData();
                }
                // 内容已随视频发布，关闭发动态页
                if (AddNotice.instance != null) {
                    AddNotice.instance.finish();
                }
                finish();
                break;
        }
    }

    @Override
    protected void failedHandle(Object data, int requestID) {
        // Any failed request, token or publish, closes the dialog, shows a failure toast and ends
        // the activity.
        ProgressDialogUtil.dismiss(this);
        super.failedHandle(data, requestID);
        T.showShort(this, "发布失败");
        finish();
    }
}
