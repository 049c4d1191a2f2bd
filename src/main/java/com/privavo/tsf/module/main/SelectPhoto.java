/*
 * Presents a choice sheet for album pick, camera capture or, when enabled, video recording, and
 * returns the chosen image paths to the caller as a "list" string array extra. Intent extras steer
 * it: "single" equal to "pick" opens the album at once and hides the sheet, "ifVideo" of 1 shows
 * the video option, and "num" is passed to Album.startAlbum. get_type records which action was
 * started so onActivityResult handles only a matching reply, and any reply that is not RESULT_OK
 * just finishes. The camera file path is stored in LocalImageHelper before capture and read back
 * from it when the camera returns.
 */
package com.privavo.tsf.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.utils.BitmapUtil;
import com.privavo.tsf.common.utils.FileUtils;
import com.privavo.tsf.common.utils.StringUtils;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.video.YWRecordVideoActivity;
import com.privavo.tsf.common.widgets.album.LocalImageHelper;
import com.yanzhenjie.album.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 选择照片
 */
public class SelectPhoto extends Activity implements View.OnClickListener {
    /**
     * 从相册中选择
     */
    private static final int SELECT_PIC_BY_PICK_PHOTO = 0;
    /**
     * 从相机中选择
     */
    private static final int SELECT_PIC_BY_TAKE_PHOTO = 1;
    private String mFilePath;
    private String mFileName;
    private TextView select_video;
    private TextView select_from_take;
    private TextView select_from_pick;
    private TextView select_cancel;
    private LinearLayout select_photo_layout;
    private String single;
    /**
     * 0 for album, 1 for camera; its default 0 also lets the direct album launch via "single" pass
     * the album check.
     */
    private int get_type;
    /**
     * The initial 1 is replaced in onCreate by the "num" extra, which yields 0 when the extra is
     * absent.
     */
    private int num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FileUtils.init runs before getFileDir is read.
        FileUtils.init();
        mFilePath = FileUtils.getFileDir() + File.separator;

        setContentView(R.layout.update_delect_photo);
        getWindow().setBackgroundDrawableResource(R.color.progress);
        select_video = (TextView) findViewById(R.id.select_video);
        select_from_take = (TextView) findViewById(R.id.select_from_take);
        select_from_pick = (TextView) findViewById(R.id.select_from_pick);
        select_cancel = (TextView) findViewById(R.id.select_cancel);
        select_photo_layout = (LinearLayout) findViewById(R.id.select_photo_layout);
        select_video.setOnClickListener(this);
        select_from_take.setOnClickListener(this);
        select_cancel.setOnClickListener(this);
        select_from_pick.setOnClickListener(this);
        single=getIntent().getStringExtra("single");
        // In single pick mode the album opens immediately and the sheet is hidden, so only the
        // album reply matters.
        if (single!=null&&"pick".equals(single)) {
            openPhotos(this, SELECT_PIC_BY_PICK_PHOTO);
            select_photo_layout.setVisibility(View.GONE);
        }

        // A missing extra yields -1, so the video option shows only when the caller passes exactly
        // 1.
        if (getIntent().getIntExtra("ifVideo", -1)==1) {
            select_video.setVisibility(View.VISIBLE);
        }else {
            select_video.setVisibility(View.GONE);
        }

    num=getIntent().getIntExtra("num",0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video click disables the button before launching the recorder; re-enabling it here
        // restores it when this screen comes back into view.
        select_video.setFocusable(true);
        select_video.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_from_pick:
                get_type=0;
                openPhotos(this, SELECT_PIC_BY_PICK_PHOTO);
                break;
            case R.id.select_from_take:
                get_type=1;
                takePhoto();
                break;
            case R.id.select_cancel:
                finish();
                break;
            case R.id.select_video:
                select_video.setFocusable(false);
                select_video.setClickable(false);
                // The recorder gets the caller's "text" and "id" extras, and this screen finishes
                // without setting a result.
                Intent intent=new Intent(this, YWRecordVideoActivity.class);
                intent.putExtra("text",getIntent().getStringExtra("text"));
                intent.putExtra("id",getIntent().getStringExtra("id"));
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 打开相册
     */
    public void openPhotos(Activity context, int photoNeed) {
        // The album reply returns with request code photoNeed; both colour arguments use the
        // project main colour.
        Album.startAlbum(SelectPhoto.this, photoNeed,num, ContextCompat.getColor(this, R.color.project_main_color), ContextCompat.getColor(this, R.color.project_main_color));
    }

    private void takePhoto() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String name = LocalImageHelper.getInstance().setCameraImgPath();
                File out = new File(name);
                Context context = this;
                // android7.0系统解决拍照的问题
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                Uri uriForFile = FileUtils.getUriForFile(this, out);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);

                startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO);
            }
        } else {
            //判断是否有SD卡
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                startTakePhoto();
            } else {
                T.showLong(this, "没有SD卡");
            }
        }
    }


    private void startTakePhoto() {
        String name = LocalImageHelper.getInstance().setCameraImgPath();
        final File out = new File(name);
        if (StringUtils.isEmpty(name)) {
            T.showLong(this, "无法保存照片，请检查SD卡是否挂载");
            return;
        }
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        startActivityForResult(imageCaptureIntent, SELECT_PIC_BY_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_PIC_BY_PICK_PHOTO://选择相册的回调
                    // Album.parseResult yields the selected paths, which go back under "list".
                    // When get_type is not 0 there is no break here, so control falls into the
                    // camera case, whose own check then decides.
                    if (requestCode == SELECT_PIC_BY_PICK_PHOTO&&get_type==0) {

                        List<String> stringArrayListExtra = Album.parseResult(data);

                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("list", (ArrayList<String>) stringArrayListExtra);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    }
                case SELECT_PIC_BY_TAKE_PHOTO://照相的回调

                    if (requestCode == SELECT_PIC_BY_TAKE_PHOTO&&get_type==1) {
                        // The path comes from LocalImageHelper, set when capture started; it is
                        // added to list before the emptiness check, but list is only sent when the
                        // file exists.
                        String path = LocalImageHelper.getInstance().getCameraImgPath();
                        List<String> list = new ArrayList<>();
                        list.add(path);

                        if (StringUtils.isEmpty(path)) {
                            T.showLong(this, "图片未获取");
                            return;
                        }
                        File out = new File(path);
                        // An existing file is registered as a checked LocalFile with its URI as
                        // thumbnail and original, its path and the rotation from BitmapUtil, and
                        // LocalImageHelper is marked ok. The result is set at once but finish
                        // waits 1000 ms.
                        if (out.exists()) {
                            Uri originalUri = Uri.fromFile(out);
                            LocalImageHelper.LocalFile lf = new LocalImageHelper.LocalFile();
                            //缩略图
                            lf.setThumbnailUri(originalUri.toString());
                            lf.setOriginalUri(originalUri.toString());
                            //原生图
                            lf.setPath(originalUri.getPath());
                            //旋转角度
                            lf.setOrientation(BitmapUtil.getBitmapDegree(lf));
                            LocalImageHelper.getInstance().getCheckedItems().add(lf);
                            LocalImageHelper.getInstance().setResultOk(true);

                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("list", (ArrayList<String>) list);
                            setResult(RESULT_OK, intent);

                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            }, 1000
                            );

                        } else {
                            T.showLong(this, "图片未获取");
                        }
                        break;
                    } else {
                        break;
                    }
                case REQUEST_CODE_SELECT_VIDEO:
                    // A video reply is returned with result code 200 and the "entity" extra under
                    // KEY_VIDEO_ENTITY; a null data intent leaves the screen open.
                    if (requestCode == REQUEST_CODE_SELECT_VIDEO&&get_type==6){
                        if (data != null) {
                            //选择视频文件返回
                            Intent intent1 = new Intent();
                            intent1.putExtra(KEY_VIDEO_ENTITY, data.getSerializableExtra("entity"));
                            setResult(200, intent1);
                            finish();
                        }
                    }
                    break;
            }
        } else {
            // Cancel or failure from any launched screen closes this one without setting a result,
            // so the caller receives RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * 选择视频的key值
     */
    public static final String KEY_VIDEO_ENTITY = "key_photo_path";
    /**
     * Request code 6, matched by the video case in onActivityResult together with get_type 6.
     */
    public static final int REQUEST_CODE_SELECT_VIDEO = 6;

}
