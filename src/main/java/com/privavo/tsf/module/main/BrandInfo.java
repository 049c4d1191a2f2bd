/*
 * Edits a company profile received as the Serializable extra "bean", fills the fields from it and
 * submits updateBrandInfo through UserModule. Network results return to successHandle and
 * failedHandle, keyed by the ResultHandler id, SAVE or GETTOKEN. When a new logo has been picked,
 * save first asks for an upload token, upLoadPic compresses and uploads the image on a WantuPic
 * worker thread, and the upload listener posts to uploadHandler, whose UPLOAD_OK case stores the
 * returned url and only then calls updateInfo. The save button stays disabled while this is in
 * flight and is re-enabled on each failure path and on save success.
 */
package com.privavo.tsf.module.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.BitmapUtil;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.utils.WantuPic;
import com.privavo.tsf.module.main.address.MapSelectAddress;
import com.privavo.tsf.module.main.address.PassAddressBean;
import com.privavo.tsf.module.main.fragment.FragmentStatistics;
import com.privavo.tsf.module.main.fragment.FragmentUserCenter;

import java.util.ArrayList;

/**
 * 企业信息：编辑 "bean" (UserHougePrivacy) 里的名称、logo、法人、电话、微信、地址和主营产品，
 * 用 updateBrandInfo 保存。新选的 logo 先上传，拿到地址后再保存。
 */
public class BrandInfo extends BaseAppCompatTimeActivity implements View.OnClickListener {

    /**
     * 最近打开的企业信息页；CompanyPhotos、Identification 提交后用它关闭本页。
     */
    public static BrandInfo instance;

    /**
     * SAVE and GETTOKEN are ResultHandler ids told apart in successHandle; the next two are
     * startActivityForResult codes checked in onActivityResult.
     */
    private static final int SAVE = 0;
    private static final int GETTOKEN = 1;
    private static final int SELECT_ONE_PHOTO = 2;
    private static final int SELECT_ADDRESS = 3;
    /**
     * Permission request code matched in onRequestPermissionsResult.
     */
    private static final int NEED_CAMERA = 200;
    // handler 消息：logo 上传完成 / 失败
    private static final int UPLOAD_OK = 10;
    private static final int UPLOAD_FAILED = 11;
    /**
     * Fixed value passed as the second argument of App.wantuService.upload on every logo upload.
     */
    public static final String IMG_API = "sdhimg";

    private ImageView iv_logo;
    private EditText et_name;
    private EditText et_legal_man;
    private EditText et_legal_phone;
    private EditText et_legal_wx;
    private TextView tv_address;
    private EditText et_main_products;
    private TextView tv_save;

    /**
     * Null when the intent has no "bean" extra, and then initData leaves every field blank.
     */
    private UserHougePrivacy bean;
    /**
     * logo：服务器上的地址，或刚选的本地路径（picLocal 为 true 时）。
     */
    private String pic = "";
    /**
     * True from picking a photo until its upload succeeds; save uses it to decide whether an
     * upload must come first.
     */
    private boolean picLocal = false;
    /**
     * Coordinates as strings, sent to updateBrandInfo in lng, lat order; a map pick replaces them
     * via String.valueOf, so a latitude of 31.2 becomes "31.2".
     */
    private String lat = "";
    private String lng = "";
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, and never cleared in this class.
        instance = this;
        setContentView(R.layout.brand_info);
        setTitleImg(0, "企业信息", 0);
        initView();
        initData();
    }

    private void initView() {
        // These options only serve the logo already stored with the profile; a freshly picked
        // local photo is shown with Glide instead.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        iv_logo.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_legal_man = (EditText) findViewById(R.id.et_legal_man);
        et_legal_phone = (EditText) findViewById(R.id.et_legal_phone);
        et_legal_wx = (EditText) findViewById(R.id.et_legal_wx);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        et_main_products = (EditText) findViewById(R.id.et_main_products);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
    }

    private void initData() {
        // Getter values go to setText unchanged, while lat and lng are normalised to an empty
        // string when null.
        bean = (UserHougePrivacy) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            return;
        }
        et_name.setText(bean.getName());
        et_legal_man.setText(bean.getLegalMan());
        et_legal_phone.setText(bean.getLegalPhone());
        et_legal_wx.setText(bean.getLegalWx());
        tv_address.setText(bean.getAddress());
        et_main_products.setText(bean.getMainProducts());
        lat = bean.getLat() == null ? "" : bean.getLat();
        lng = bean.getLng() == null ? "" : bean.getLng();
        // pic keeps the stored value, so a save without a new photo sends the same logo back.
        if (!TextUtils.isEmpty(bean.getPic())) {
            pic = bean.getPic();
            // 不以 http 开头的是图片服务器上的路径
            if (!pic.startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + pic, iv_logo, options);
            } else {
                ImageLoader.getInstance().displayImage(pic, iv_logo, options);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_logo://选 logo
                // Both camera and storage permissions are needed before the picker opens; below
                // API 23 there is no runtime request, so if either is missing the tap does
                // nothing.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    selectLogo();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;
            case R.id.tv_address://地图选地址
                // The chosen place comes back in onActivityResult as a PassAddressBean under
                // "bean".
                startActivityForResult(new Intent(this, MapSelectAddress.class), SELECT_ADDRESS);
                break;
            case R.id.tv_save://保存
                save();
                break;
        }
    }

    private void selectLogo() {
        // Asks SelectPhoto for one item; the chosen path returns in the "list" extra.
        Intent intent = new Intent(this, SelectPhoto.class);
        intent.putExtra("num", 1);
        intent.putExtra("ifVideo", 0);
        startActivityForResult(intent, SELECT_ONE_PHOTO);
    }

    private void save() {
        // Checks run in field order and stop at the first empty field with its own message;
        // et_legal_wx and the logo may be left empty.
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            T.showShort(this, "请输入企业名称");
        } else if (TextUtils.isEmpty(et_legal_man.getText().toString().trim())) {
            T.showShort(this, "请输入法人姓名");
        } else if (TextUtils.isEmpty(et_legal_phone.getText().toString().trim())) {
            T.showShort(this, "请输入法人电话");
        } else if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
            T.showShort(this, "请选择企业地址");
        } else if (TextUtils.isEmpty(et_main_products.getText().toString().trim())) {
            T.showShort(this, "请输入主营产品");
        } else {
            // 请求结束前不可再点
            tv_save.setClickable(false);
            tv_save.setFocusable(false);
            // The dialog stays up through the token, upload and save steps; each outcome handled
            // in this class dismisses it.
            ProgressDialogUtil.showLoading(this);
            if (picLocal) {
                // 新 logo 先取上传 token，上传完再保存
                UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
            } else {
                updateInfo();
            }
        }
    }

    /**
     * pic is the url returned by the upload service after an upload, otherwise the value loaded
     * from the bean, or an empty string.
     */
    private void updateInfo() {
        UserModule.getInstance().updateBrandInfo(new ResultHandler(SAVE),
                et_name.getText().toString().trim(), pic,
                et_legal_man.getText().toString().trim(),
                et_legal_phone.getText().toString().trim(),
                et_legal_wx.getText().toString().trim(),
                tv_address.getText().toString().trim(),
                et_main_products.getText().toString().trim(), lng, lat);
    }

    /**
     * 上传回调在上传线程里，经这个 handler 回到主线程。
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_OK:
                    // The url replaces the local path and picLocal is cleared before saving, so if
                    // the save then fails, pressing save again goes straight to updateInfo without
                    // uploading again.
                    pic = (String) msg.obj;
                    picLocal = false;
                    updateInfo();
                    break;
                // Does what failedHandle does, since an upload failure never reaches the request
                // callbacks.
                case UPLOAD_FAILED:
                    ProgressDialogUtil.dismiss(BrandInfo.this);
                    T.showShort(BrandInfo.this, "图片上传失败");
                    tv_save.setClickable(true);
                    tv_save.setFocusable(true);
                    break;
            }
        }
    };

    /**
     * Results are forwarded to uploadHandler rather than touching views here; a cancelled upload
     * is reported the same way as a failed one.
     */
    private UploadListener listener = new UploadListener() {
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

    /**
     * token comes from the GETTOKEN response; copying pic into path fixes which file the worker
     * reads, even if pic changes before it runs.
     */
    private void upLoadPic(final String token) {
        final String path = pic;
        final String picname = "android-" + WantuPic.getRandomString() + "-0.jpg";
        WantuPic.SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null result from BitmapUtil.getSmallBitmapBytes, like any exception in
                    // this block, becomes UPLOAD_FAILED, so the dialog closes and the button is
                    // re-enabled.
                    byte[] bytes = BitmapUtil.getSmallBitmapBytes(path, 500, 500, 80);
                    if (bytes != null) {
                        App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), listener, token);
                    } else {
                        uploadHandler.sendEmptyMessage(UPLOAD_FAILED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadHandler.sendEmptyMessage(UPLOAD_FAILED);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result leaves the logo, address and coordinates
        // unchanged.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case SELECT_ONE_PHOTO:
                // Only the first path is used; a missing or empty list keeps the previous logo.
                ArrayList<String> list = data.getStringArrayListExtra("list");
                if (list != null && list.size() > 0) {
                    pic = list.get(0);
                    picLocal = true;
                    // Glide previews the local file at once; the upload waits until save.
                    Glide.with(this)
                            .load(pic)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_logo);
                }
                break;
            case SELECT_ADDRESS:
                PassAddressBean address = (PassAddressBean) data.getSerializableExtra("bean");
                if (address != null) {
                    // Title and name are joined with no separator, so "A" and "B" give "AB"; this
                    // text is what updateInfo sends as the address.
                    tv_address.setText(address.getTitle() + address.getName());
                    lat = String.valueOf(address.getLat());
                    lng = String.valueOf(address.getLng());
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NEED_CAMERA) {
            // The picker opens when the first result, the one for CAMERA, is granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectLogo();
            } else {
                T.showLong(this, "该功能需要相机和读写文件权限");
            }
        }
    }

    @Override
    protected void successHandle(Object data, int requestID) throws Exception {
        super.successHandle(data, requestID);
        switch (requestID) {
            // data is the upload token; the dialog stays open and the button stays disabled until
            // the upload and save finish.
            case GETTOKEN:
                upLoadPic((String) data);
                break;
            case SAVE:
                ProgressDialogUtil.dismiss(this);
                T.showShort(this, "保存成功");
                // 刷新「认证」和「管理」两页的用户信息
                if (FragmentUserCenter.instance != null) {
                    FragmentUserCenter.instance.freshData();
                }
                if (FragmentStatistics.instance != null) {
                    FragmentStatistics.instance.freshData();
                }
                tv_save.setClickable(true);
                tv_save.setFocusable(true);
                // The static instance still points at this activity after it finishes.
                finish();
                break;
        }
    }

    @Override
    protected void failedHandle(Object data, int requestID) {
        // Covers failures of both GETTOKEN and SAVE; the dialog closes and save can be pressed
        // again before the base class handles the error.
        ProgressDialogUtil.dismiss(this);
        tv_save.setClickable(true);
        tv_save.setFocusable(true);
        super.failedHandle(data, requestID);
    }
}
