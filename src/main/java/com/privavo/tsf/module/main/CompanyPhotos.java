package com.privavo.tsf.module.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.base.adapter.BaseRecyclerAdapter;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.BitmapUtil;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.utils.WantuPic;
import com.privavo.tsf.common.utils.pic.Utils;
import com.privavo.tsf.module.main.adapter.ImageShowCompanyItemAdapter;
import com.privavo.tsf.module.main.fragment.FragmentStatistics;
import com.privavo.tsf.module.main.fragment.FragmentUserCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 公司照片
 */
public class CompanyPhotos extends BaseAppCompatTimeActivity implements View.OnClickListener {

    public static CompanyPhotos instance;
    private RelativeLayout rl_back;
    private TextView tv_show_title, bt_add_address;
    private ImageShowCompanyItemAdapter imageAdapter;
    private String[] contextPics;
    private RecyclerView recycler_view_grid;
    private List<String> listPic = new ArrayList<>();//显示的地址
    private TextView tv_text;//提示文字
    private ImageView iv_add;
    public List<String> pictures = new ArrayList<>();
    /**
     * Holds local paths and server addresses mixed until the upload. After the upload chain it
     * holds only server addresses, and that is what gets submitted.
     */
    List<String> upPic_list = new ArrayList<>();//待提交的照片集合
    private final int NEED_CAMERA = 200;//相机和读写权限
    private String token;//上传所需token
    private static final int SELECT_ONE_PHOTO = 4;  //从相册选择
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.identification);
        initView();
        initData();
    }

    private void initView() {
        tv_show_title = findViewById(R.id.tv_show_title);
        tv_show_title.setText("公司照片");
        tv_text = findViewById(R.id.tv_text);
        tv_text.setText("上传公司照片（宽度750px）");
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        recycler_view_grid = findViewById(R.id.recycler_view_grid);
        // "pics" holds the current photo addresses joined by commas. With none given, the grid
        // starts empty apart from the add cell.
        if(getIntent().getStringExtra("pics") != null && getIntent().getStringExtra("pics").length() > 0){
            contextPics = convertStrToArray(getIntent().getStringExtra("pics"));
            // Arrays.asList gives a fixed-size list, so the addresses are copied into upPic_list,
            // which later grows and shrinks.
            listPic =  Arrays.asList(contextPics);
            upPic_list.addAll(listPic);
            //显示界面
            imageAdapter = new ImageShowCompanyItemAdapter(this,0);
            recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
            recycler_view_grid.setAdapter(imageAdapter);
            imageAdapter.addPhoto(upPic_list);
        }else{
            imageAdapter = new ImageShowCompanyItemAdapter(this,0);
            recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
            recycler_view_grid.setAdapter(imageAdapter);
        }
        iv_add = findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        bt_add_address = findViewById(R.id.bt_add_address);
        bt_add_address.setOnClickListener(this);
        // Called with no argument; the click handler treats an empty last entry as the add cell.
        imageAdapter.addPhoto();
        updatePhotoLayout();
        imageAdapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onItemClick(int position) {
                // Only the last cell reacts, and only while its path is empty, which is how the
                // add cell is told apart from a photo.
                if(position == imageAdapter.photoList.size() - 1 && TextUtils.isEmpty(imageAdapter.photoList.get(position))) {
                    if ((ContextCompat.checkSelfPermission(CompanyPhotos.this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                            &&(ContextCompat.checkSelfPermission(CompanyPhotos.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                        Intent intent = new Intent(CompanyPhotos.this, SelectPhoto.class);
                        // "num" is how many more may be picked: with 3 photos already, 6 of the
                        // nine remain.
                        intent.putExtra("num", 9 - upPic_list.size());
                        intent.putExtra("ifVideo", 0);
                        startActivityForResult(intent, SELECT_ONE_PHOTO);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);  // API回调onRequestPermissionsResult
                    }
                }

            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // With nine photos the tenth cell is the add cell, so it is removed and no more can be
            // added.
            if(upPic_list.size() == 9){
                imageAdapter.removePhoto(9);
                updatePhotoLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_back:
                finish();
                break;

            case R.id.iv_add:
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        &&(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    Intent intent = new Intent(this, SelectPhoto.class);
                    intent.putExtra("num", 9 - upPic_list.size());
                    intent.putExtra("ifVideo", 0);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                }else{
                    requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;
            case R.id.bt_add_address:
                // Disabled while the token request and uploads run, so a second tap cannot start
                // another submit. It is enabled again when no photo is chosen, in failedHandle or
                // in upLoadFailed.
                bt_add_address.setClickable(false);
                bt_add_address.setFocusable(false);
                if (upPic_list.size() <= 0) {
                    T.showLong(this, "请至少上传一张公司照片");
                    bt_add_address.setClickable(true);
                    bt_add_address.setFocusable(true);
                } else {
                    ProgressDialogUtil.showLoading(this);
                    // The upload token comes first; successHandle with GETTOKEN then starts the
                    // uploads.
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                }

                break;
        }
    }

    public static String[] convertStrToArray(String str){
        String[] strArray = null;

        // split drops trailing empty strings, so "a,b," gives two entries, while an empty middle
        // field as in "a,,b" is kept.
        strArray = str.split(",");

        return strArray;
    }
    public void delete(int position) {
        try {
            upPic_list.remove(position);
            // Dropping from nine to eight photos brings the add cell back. It is appended before
            // removing position, so that index still points at the deleted photo.
            if (upPic_list.size() == 8)
                imageAdapter.photoList.add("");
            imageAdapter.photoList.remove(position);
            updatePhotoLayout();
            imageAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == NEED_CAMERA) {
            // Only the first result, the camera permission, is checked before opening the picker.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, SelectPhoto.class);
                intent.putExtra("num", 9 - upPic_list.size());
                intent.putExtra("ifVideo", 0);
                startActivityForResult(intent, SELECT_ONE_PHOTO);
            } else {
                T.showLong(this, "该功能需要相机和读写文件权限");
            }
        }
    }

    private List<String> stringList = new ArrayList<>();
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks leave the list unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case SELECT_ONE_PHOTO:
                if (data != null){
                    // Each picked path goes into the shown grid and into upPic_list, which is what
                    // gets submitted.
                    stringList = data.getStringArrayListExtra("list");
                    for (int i = 0; i < stringList.size(); i++) {
                        pictures.add(stringList.get(i));
                        upPic_list.add(stringList.get(i));
                        imageAdapter.addPhoto(stringList.get(i));
                    }
                    updatePhotoLayout();
                }

                break;

            default:
                break;
        }
    }

    private void updatePhotoLayout() {
        // The adapter is set again after notifying, so the grid is rebuilt from the current list.
        imageAdapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(imageAdapter);
    }
    @Override
    protected void successHandle(Object result, int reqType) {
        switch (reqType) {
            case CompanyPhotos.UPDATE:
                ProgressDialogUtil.dismiss(this);
                // After a successful submit, the screens showing this data are refreshed, and the
                // screens that led here are closed along with this one.
                if (FragmentUserCenter.instance != null) {
                    FragmentUserCenter.instance.freshData();
                }
                if (FragmentStatistics.instance != null) {
                    FragmentStatistics.instance.freshData();
                }
                if (BrandInfo.instance != null) {
                    BrandInfo.instance.finish();
                }
                if (Identification.instance != null) {
                    Identification.instance.finish();
                }
                finish();
                break;
            case CompanyPhotos.GETTOKEN://获取上传token
                // Kept in a field because every upload in the chain sends the same token.
                token = (String) result;
                upLoadPic(token);
                break;
            default:
                break;
        }

    }

    /**以下用于上传本地图片，得到链接后再提交公司照片*/
    public static final String IMG_API = "sdhimg";
    public static final int UPDATE = 2;//提交公司照片
    public static final int GETTOKEN = 7;//获取上传token
    /**
     * resumeList holds the local paths in upload order. resumeNum, at the same position, holds the
     * index where that photo's server address is put back.
     */
    private List<String> resumeList = new ArrayList<>();
    private List<Integer> resumeNum = new ArrayList<>();//num用于照片位置的标记
    private void upLoadPic(String token) {
        // A tap after a failed submit starts again from the list as it stands.
        resumeList.clear();
        resumeNum.clear();
        for (int i = 0; i < upPic_list.size(); i++) {
            // Local files are recognised by their absolute path (NetworkConstants.PATH). Only those are
            // uploaded; entries already on the server stay in the list as they are.
            if(upPic_list.get(i).startsWith(NetworkConstants.PATH)){
                resumeList.add(upPic_list.get(i));
                // The index recorded is the position before any local entry was taken out.
                resumeNum.add(i + resumeNum.size());
                upPic_list.remove(i);
                // Step back because remove shifts the next entry into slot i, which would
                // otherwise be skipped.
                i--;
            }
        }
        // Uploads run one at a time. This starts the first, and each listener's onUploadComplete
        // starts the next, so resumeList and resumeNum must stay unchanged until the chain ends.
        if (resumeList.size() > 0) {
            final String val = resumeList.get(0);
            System.out.println("0321------>>>>>>>" + val);
            // The file name carries the recorded index, e.g. "android-" + random + "-1.jpg" for a
            // photo recorded at index 1.
            final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(0)) + ".jpg";
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Scaled within 750 by 750, in line with the 750px width asked for in the
                        // hint text. On a null result nothing is uploaded for this photo and the
                        // chain ends through upLoadFailed.
                        byte[] imageBytes = BitmapUtil.getSmallBitmapBytes(val,
                                750, 750, 100);
                        if (imageBytes != null) {
                            App.wantuService.upload(imageBytes, IMG_API, WantuPic.option(picname), listener, token);
                        } else {
                            upLoadFailed(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        upLoadFailed(0);
                    }
                }
            });
        } else {
            upLoad();
        }
    }
    private void upLoad() {
        // Utils.sort() decides the order sent to the server; a single entry needs no sorting.
        if (upPic_list.size() > 1) {
            try {
                Collections.sort(upPic_list, Utils.sort());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // listToString leaves a separator after every element, so the last character is cut: ["a",
        // "b"] gives "a,b," and is sent as "a,b". An empty list would make substring(0, -1) throw,
        // but the submit button only gets here with at least one photo.
        UserModule.getInstance().addCompanypics(new ResultHandler(CompanyPhotos.UPDATE), listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1));
    }
    /**
     * The upload of resumeList entry next failed, or its photo could not be read: the local paths
     * from there on go back into upPic_list at their indexes, so the next tap uploads them again,
     * and the failure is shown with the submit button usable again. Runs on the main thread.
     */
    private void upLoadFailed(final int next) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = next; i < resumeList.size(); i++) {
                    upPic_list.add(resumeNum.get(i), resumeList.get(i));
                }
                resumeList.clear();
                resumeNum.clear();
                ProgressDialogUtil.dismiss(CompanyPhotos.this);
                T.showShort(CompanyPhotos.this, "图片上传失败");
                bt_add_address.setClickable(true);
                bt_add_address.setFocusable(true);
            }
        });
    }
    public String listToString(List list, char separator) {
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            return sb.toString();
        } else {
            return "";
        }
    }
    /**
     * First link of a fixed chain: listener handles resumeList entry 0, listener1 entry 1, and so
     * on up to listener8 with entry 8. At most nine local photos can go through, matching the
     * limit of nine photos. Only onUploadComplete moves the chain on; onUploadFailed ends it
     * through upLoadFailed.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String urlStr = task.getResult().url;
            // The returned url must contain "resource", and the part from there on is put behind
            // NetworkConstants.IMG_SERVE. If it is absent, indexOf gives -1 and substring throws.
            String url = urlStr.substring(urlStr.indexOf("resource"));
            // Puts the server address back at the index recorded for this photo before the next
            // upload starts.
            upPic_list.add(resumeNum.get(0), NetworkConstants.IMG_SERVE + url);
            if (resumeList.size() > 1) {
                final String val = resumeList.get(1);
                final String picname = "android-" + WantuPic.getRandomString() + "-" +
                        String.valueOf(resumeNum.get(1)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] imageBytes = BitmapUtil.getSmallBitmapBytes(val,
                                    750, 750, 100);
                            if (imageBytes != null) {
                                App.wantuService.upload(imageBytes, IMG_API, WantuPic.option(picname), listener1, token);
                            } else {
                                upLoadFailed(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            upLoadFailed(1);
                        }
                    }
                });
            } else {
                // The last local photo is done, so the list now holds only server addresses and
                // can be submitted.
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (null != result) {
                String name = result.requestId;
            }
            upLoadFailed(0);
        }
    };

    UploadListener listener1 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String urlStr = task.getResult().url;
            String url = urlStr.substring(urlStr.indexOf("resource"));
            upPic_list.add(resumeNum.get(1), NetworkConstants.IMG_SERVE + url);
            if (resumeList.size() > 2) {
                final String val = resumeList.get(2);
                final String picname = "android-" + WantuPic.getRandomString() + "-" +
                        String.valueOf(resumeNum.get(2)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] imageBytes = BitmapUtil.getSmallBitmapBytes(val,
                                    750, 750, 100);
                            if (imageBytes != null) {
                                App.wantuService.upload(imageBytes, IMG_API, WantuPic.option(picname), listener2, token);
                            } else {
                                upLoadFailed(2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            upLoadFailed(2);
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (null != result) {
                String name = result.requestId;
            }
            upLoadFailed(1);
        }
    };
    UploadListener listener2 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String urlStr = task.getResult().url;
            String url = urlStr.substring(urlStr.indexOf("resource"));
            upPic_list.add(resumeNum.get(2), NetworkConstants.IMG_SERVE + url);
            if (resumeList.size() > 3) {
                final String val = resumeList.get(3);
                final String picname = "android-" + WantuPic.getRandomString() + "-" +
                        String.valueOf(resumeNum.get(3)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] imageBytes = BitmapUtil.getSmallBitmapBytes(val,
                                    750, 750, 100);
                            if (imageBytes != null) {
                                App.wantuService.upload(imageBytes, IMG_API, WantuPic.option(picname), listener3, token);
                            } else {
                                upLoadFailed(3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            upLoadFailed(3);
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (null != result) {
                String name = result.requestId;
            }
            upLoadFailed(2);
        }
    };
    UploadListener listener3 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String urlStr = task.getResult().url;
            String url = urlStr.substring(urlStr.indexOf("resource"));
            upPic_list.add(resumeNum.get(3), NetworkConstants.IMG_SERVE + url);
            if (resumeList.size() > 4) {
                final String val = resumeList.get(4);
                final String picname = "android-" + WantuPic.getRandomString() + "-" +
                        String.valueOf(resumeNum.get(4)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] imageBytes = BitmapUtil.getSmallBitmapBytes(val,
                                    750, 750, 100);
                            if (imageBytes != null) {
                                App.wantuService.upload(imageBytes, IMG_API, WantuPic.option(picname), listener4, token);
                            } else {
                                upLoadFailed(4);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            upLoadFailed(4);
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (null != result) {
                String name = result.requestId;
            }
            upLoadFailed(3);
        }
    };
    UploadListener listener4 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String urlStr = task.getResult().url;
            String url = urlStr.substring(urlStr.indexOf("resource"));
            upPic_list.add(resumeNum.get(4), NetworkConstants.IMG_SERVE + url);
            if (resumeList.size() > 5) {
                final String val = resumeList.get(5);
                final String picname = "android-" + WantuPic.getRandomString() + "-" +
                        String.valueOf(resumeNum.get(5)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] imageBytes = BitmapUtil.getSmallBitmapBytes(val,
                                    750, 750, 100);
                            if (imageBytes != null) {
                                App.wantuService.upload(imageBytes, IMG_API, WantuPic.option(picname), listener5, token);
                            } else {
                                upLoadFailed(5);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            upLoadFailed(5);
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (null != result) {
                String name = result.requestId;
            }
            upLoadFailed(4);
        }
    };
    UploadListener listener5 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String urlStr = task.getResult().url;
            String url = urlStr.substring(urlStr.indexOf("resource"));
            upPic_list.add(resumeNum.get(5), NetworkConstants.IMG_SERVE + url);
            if (resumeList.size() > 6) {
                final String val = resumeList.get(6);
                final String picname = "android-" + WantuPic.getRandomString() + "-" +
                        String.valueOf(resumeNum.get(6)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] imageBytes = BitmapUtil.getSmallBitmapBytes(val,
                                    750, 750, 100);
                            if (imageBytes != null) {
                                App.wantuService.upload(imageBytes, IMG_API, WantuPic.option(picname), listener6, token);
                            } else {
                                upLoadFailed(6);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            upLoadFailed(6);
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (null != result) {
                String name = result.requestId;
            }
            upLoadFailed(5);
        }
    };
    UploadListener listener6 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String urlStr = task.getResult().url;
            String url = urlStr.substring(urlStr.indexOf("resource"));
            upPic_list.add(resumeNum.get(6), NetworkConstants.IMG_SERVE + url);
            if (resumeList.size() > 7) {
                final String val = resumeList.get(7);
                final String picname = "android-" + WantuPic.getRandomString() + "-" +
                        String.valueOf(resumeNum.get(7)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] imageBytes = BitmapUtil.getSmallBitmapBytes(val,
                                    750, 750, 100);
                            if (imageBytes != null) {
                                App.wantuService.upload(imageBytes, IMG_API, WantuPic.option(picname), listener7, token);
                            } else {
                                upLoadFailed(7);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            upLoadFailed(7);
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (null != result) {
                String name = result.requestId;
            }
            upLoadFailed(6);
        }
    };
    UploadListener listener7 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String urlStr = task.getResult().url;
            String url = urlStr.substring(urlStr.indexOf("resource"));
            upPic_list.add(resumeNum.get(7), NetworkConstants.IMG_SERVE + url);
            if (resumeList.size() > 8) {
                final String val = resumeList.get(8);
                final String picname = "android-" + WantuPic.getRandomString() + "-" +
                        String.valueOf(resumeNum.get(8)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] imageBytes = BitmapUtil.getSmallBitmapBytes(val,
                                    750, 750, 100);
                            if (imageBytes != null) {
                                App.wantuService.upload(imageBytes, IMG_API, WantuPic.option(picname), listener8, token);
                            } else {
                                upLoadFailed(8);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            upLoadFailed(8);
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (null != result) {
                String name = result.requestId;
            }
            upLoadFailed(7);
        }
    };
    UploadListener listener8 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String urlStr = task.getResult().url;
            String url = urlStr.substring(urlStr.indexOf("resource"));
            upPic_list.add(resumeNum.get(8), NetworkConstants.IMG_SERVE + url);
            // End of the chain; after the ninth photo nothing is left to upload.
            upLoad();
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (null != result) {
                String name = result.requestId;
            }
            upLoadFailed(8);
        }
    };
    @Override
    protected void failedHandle(Object result, int reqType) {
        super.failedHandle(result, reqType);
        // Any failed request closes the loading dialog and lets the submit button be used again.
        ProgressDialogUtil.dismiss(this);
        bt_add_address.setClickable(true);
        bt_add_address.setFocusable(true);
    }

    private void initData() {
    }
}
