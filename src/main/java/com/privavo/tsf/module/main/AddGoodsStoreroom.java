/*
 * Creates, edits or deletes a storeroom made of a name, an address text and coordinates picked in
 * MapSelectAddress; delete is offered only when the title marks edit mode. onClick checks the
 * input and sends UserModule.addStoreroom or deleteStoreroom with a ResultHandler tag.
 * successHandle switches on that tag, refreshes the related list screens and closes. Tapping the
 * avatar checks the camera and storage permissions, then opens SelectPhoto for one image, which
 * Glide shows at once. A GETTOKEN result starts upLoadPic, which compresses and uploads the photo
 * on WantuPic.SERVICE. The listener's onUploadComplete then points toPic at the served image and
 * sends the storeroom request again through upLoad.
 */
package com.privavo.tsf.module.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.BitmapUtil;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.utils.WantuPic;
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.module.main.address.MapSelectAddress;
import com.privavo.tsf.module.main.address.PassAddressBean;
import com.privavo.tsf.module.main.bean.StoreroomBean;

import java.util.ArrayList;
import java.util.List;

public class AddGoodsStoreroom extends BaseAppCompatTimeActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private EditText et_text_character;
    private TextView tv_address,tv_add,tv_delete,tv_title,tv_to_address;
    private ImageView iv_avatar;
    private StoreroomBean bean;
    private PassAddressBean address;
    /**
     * ADD_STOREROOM, DELETE, UPDATE and GETTOKEN are ResultHandler tags. SELECT_ADDRESS and
     * SELECT_ONE_PHOTO are activity request codes, and NEED_CAMERA is the permission request code.
     */
    private final static int ADD_STOREROOM = 0;
    private final static int DELETE = 1;
    private final static int SELECT_ADDRESS = 10;
    private final static int SELECT_ONE_PHOTO = 4;
    public static final int UPDATE = 2;
    public static final int GETTOKEN = 7;
    private final int NEED_CAMERA = 200;
    /**
     * Passed as the second argument to App.wantuService.upload in upLoadPic.
     */
    public static final String IMG_API = "sdhimg";
    /**
     * Display settings for the image loader, built once in initView.
     */
    private DisplayImageOptions options;
    private LinearLayout ll_address_setting;
    /**
     * Coordinates kept as strings; they stay empty until the edit-mode bean or the map picker
     * fills them.
     */
    private String lat = "";
    private String lng = "";
    /**
     * Empty when creating; in edit mode it holds the bean id that is sent with both the save and
     * the delete request.
     */
    private String id = "";
    /**
     * First holds the local path of the chosen photo; after a finished upload it is replaced by
     * NetworkConstants.IMG_SERVE plus the resource path.
     */
    private String toPic = "";
    /**
     * The path list returned by SelectPhoto; only its first entry is used.
     */
    private List<String> stringList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_storeroom_goods);
        initView();
        initData();
    }

    private void initView() {
        // Caches images in memory and on disk and applies the EXIF orientation before display.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
        ll_address_setting = (LinearLayout) findViewById(R.id.ll_address_setting);
        ll_address_setting.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        et_text_character = (EditText) findViewById(R.id.et_text_character);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_to_address = (TextView) findViewById(R.id.tv_to_address);
        tv_to_address.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_to_address.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
    }

    private void initData() {
        // A title equal to the fixed edit title means edit mode: the delete button shows and the
        // name, address and coordinates come from the passed bean.
        if (getIntent().getStringExtra("title").equals("修改库房")) {
            tv_delete.setVisibility(View.VISIBLE);
            bean = (StoreroomBean) getIntent().getSerializableExtra("bean");
            tv_title.setText(bean.getName());
            et_text_character.setText(bean.getName());
            tv_address.setText(bean.getAddress());
            lat = bean.getLat();
            lng = bean.getLng();
            id = bean.getId();
            // Moves the cursor to the end of the prefilled name.
            et_text_character.setSelection(et_text_character.getText().length());
        } else {
            tv_delete.setVisibility(View.GONE);
            tv_title.setText("新增库房");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add:
                if (TextUtils.isEmpty(et_text_character.getText().toString().trim())) {
                    T.showLong(this, "请输入库房名称");
                    return;
                }
                // An empty lng means no address was ever chosen, because lat, lng and the address
                // text are always set together.
                if (lng.length() <= 0) {
                    T.showLong(this, "请设置库房地址");
                    return;
                }
                // Disabled to block a duplicate submit; successHandle or failedHandle turns it
                // back on.
                tv_add.setClickable(false);
                tv_add.setFocusable(false);
                // Arguments are id, name, the shown address text, lng, then lat; note that lng
                // comes before lat.
                UserModule.getInstance().addStoreroom(new ResultHandler(ADD_STOREROOM), id, et_text_character.getText().toString().trim(), tv_address.getText().toString().trim(), lng, lat);
                break;
            case R.id.tv_delete:
                // Disabled before the confirmation dialog; only cancelClick or a finished request
                // turns it back on.
                tv_delete.setClickable(false);
                tv_delete.setFocusable(false);
                new DialogCommon(this).setMessage("确定删除库房吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        UserModule.getInstance().deleteStoreroom(new ResultHandler(DELETE),id);
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                        tv_delete.setClickable(true);
                        tv_delete.setFocusable(true);
                    }
                }).show();
                break;
            case R.id.ll_address_setting:
            // The row and the text both open the same map picker under request code
            // SELECT_ADDRESS.
            case R.id.tv_to_address:
                startActivityForResult(new Intent(AddGoodsStoreroom.this, MapSelectAddress.class), SELECT_ADDRESS);
                break;
            case R.id.iv_avatar:
                // Both CAMERA and WRITE_EXTERNAL_STORAGE must already be granted to open the
                // picker directly.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, SelectPhoto.class);
                    // onRequestPermissionsResult sends the same extras, so both paths open the
                    // picker the same way.
                    intent.putExtra("num", 1);
                    intent.putExtra("ifVideo", 0);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the earlier address, coordinates and photo as they were.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case SELECT_ADDRESS:
                if (data.getSerializableExtra("bean") != null) {
                    address = (PassAddressBean) data.getSerializableExtra("bean");
                }
                // The shown address is the title and the name joined with no separator, and this
                // text is what addStoreroom later sends.
                tv_address.setText(address.getTitle() + address.getName());
                // The picker's coordinates are turned into strings with String.valueOf, so the lng
                // check in onClick now passes.
                lat = String.valueOf(address.getLat());
                lng = String.valueOf(address.getLng());
                break;
            case SELECT_ONE_PHOTO:
                if(data!=null){
                    stringList = data.getStringArrayListExtra("list");
                    // Only the first returned path is kept, and Glide shows it at once with every
                    // disk cache mode on.
                    toPic = stringList.get(0);
                    Glide.with(this).load(toPic).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_avatar);
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void successHandle(Object result, int method) throws Exception {
        super.successHandle(result, method);
        switch (method) {
            case ADD_STOREROOM:
                T.showShort(AddGoodsStoreroom.this, "操作成功");
                // Reloads the list through the static Storeroom instance so the saved change is
                // visible after finish.
                Storeroom.instance.initData();
                finish();
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
                break;
            case DELETE:
                T.showShort(AddGoodsStoreroom.this, "删除成功");
                Storeroom.instance.initData();
                tv_delete.setClickable(true);
                tv_delete.setFocusable(true);
                finish();
                break;
            case UPDATE:
                // Closes the progress dialog, then refreshes StoreList and StoreSetting only when
                // their static instances exist.
                ProgressDialogUtil.dismiss(this);
                if (StoreList.instance != null) {
                    StoreList.instance.initData();
                }
                if (StoreSetting.instance != null) {
                    StoreSetting.instance.initData();
                }
                finish();
                break;
            case GETTOKEN:
                // The result of this request is cast to String and used as the upload token.
                upLoadPic((String) result);
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int method) {
        super.failedHandle(result, method);
        tv_add.setClickable(true);
        tv_add.setFocusable(true);
        tv_delete.setClickable(true);
        tv_delete.setFocusable(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == NEED_CAMERA) {
            // Only grantResults[0] is checked, and that is the CAMERA entry because CAMERA is
            // requested first.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, SelectPhoto.class);
                intent.putExtra("num", 1);
                intent.putExtra("ifVideo", 0);
                startActivityForResult(intent, SELECT_ONE_PHOTO);
            } else {
                T.showLong(this, "该功能需要相机和读写文件权限");
            }
        }
    }

    /**
     * toPic is copied into a final local before the background task starts, so the worker reads
     * the path as it was when the upload began.
     */
    private void upLoadPic(final String token) {
        final String val = toPic;
        // The object name is "android-", then a random string from WantuPic, then "-0.jpg".
        final String picname = "android-" + WantuPic.getRandomString() + "-0.jpg";
        WantuPic.SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The image at the path is turned into bytes by BitmapUtil with the arguments
                    // 500, 500 and 100; a null result means nothing is uploaded and no listener
                    // callback follows.
                    byte[] bytes = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 100);
                    if (bytes != null)
                        App.wantuService.upload(bytes, AddGoodsStoreroom.IMG_API, WantuPic.option(picname), listener, token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the upload callbacks from App.wantuService; only a finished upload moves the flow
     * on.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploadCancelled(UploadTask uploadTask) {
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result result = uploadTask.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            String url = uploadTask.getResult().url;
            // Keeps the url from the first "resource" onward; for a url ending in
            // "/resource/p.jpg" that is "resource/p.jpg".
            String str = url.substring(url.indexOf("resource"));
            toPic = NetworkConstants.IMG_SERVE + str;
            upLoad(str);
        }

        @Override
        public void onUploading(UploadTask uploadTask) {
        }
    };

    /**
     * Sends the same addStoreroom request as the submit button, using the current id, name,
     * address and coordinates.
     */
    private void upLoad(String cover) {
        UserModule.getInstance().addStoreroom(new ResultHandler(ADD_STOREROOM), id, et_text_character.getText().toString().trim(), tv_address.getText().toString().trim(), lng, lat);
    }
}
