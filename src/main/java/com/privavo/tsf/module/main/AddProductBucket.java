/*
 * Screen for adding a new product or editing an existing one, made of a title field, one picture
 * and a list of price and spec rows shown through AddProductPriceAdapter. initData reads the
 * intent extras "type", "title" and "bean", and fills the form in edit mode. Saving checks the
 * form. It then either sends the current picture address straight to addProduct, or first fetches
 * a token, uploads the locally picked picture on WantuPic.SERVICE and sends the resulting URL.
 * Each server reply comes back through successHandle or failedHandle, keyed by the request code
 * given to ResultHandler. The add and delete buttons stay disabled while a request is pending.
 */
package com.privavo.tsf.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.BitmapUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.utils.WantuPic;
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.module.main.adapter.AddProductPriceAdapter;
import com.privavo.tsf.module.main.address.MapSelectAddress;
import com.privavo.tsf.module.main.address.PassAddressBean;
import com.privavo.tsf.module.main.bean.AddProductPriceBean;
import com.privavo.tsf.module.main.bean.ClassificationSetBean;
import com.privavo.tsf.module.main.bean.ProductsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增商品
 */
public class AddProductBucket extends BaseAppCompatTimeActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private EditText et_text_character;
    private TextView tv_title;
    private TextView tv_delete;
    private TextView tv_add;
    private ImageView iv_avatar;
    private RecyclerView swipe_target_set;
    private AddProductPriceAdapter priceAdapter;
    private ProductsBean bean;
    private String token;

    private DisplayImageOptions options;
    /**
     * Request code for the camera and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;
    /**
     * Request codes given to ResultHandler or startActivityForResult; replies are routed by these
     * values in successHandle and onActivityResult.
     */
    private static final int ADD_PRODUCT = 0;
    private static final int DELETE = 1;
    private static final int GET_LIST = 2;
    private static final int SELECT_ONE_PHOTO = 4;
    private static final int SELECT_ADDRESS = 10;
    private static final int SELECTCLASSIFICATION = 100;
    /**
     * toPic holds either an image URL or, after a photo is picked, a local path. A path starting with
     * NetworkConstants.PATH marks the local case when saving.
     */
    private String lat = "", lng = "", id = "", toPic = "";
    /**
     * Paths returned by SelectPhoto; only the first entry becomes toPic.
     */
    private List<String> stringList = new ArrayList<>();
    /**
     * Rows shown by priceAdapter; save reads each row's price and spec from here.
     */
    private List<AddProductPriceBean> setList = new ArrayList<>();
    /**
     * Last id given to a row. It starts at -1 so the first ++setNum gives 0. An edit with three
     * stored prices yields ids 0, 1 and 2, and the next added row gets 3.
     */
    private int setNum = -1;
    private TextView tv_classification;
    private LinearLayout ll_select_classification;
    /**
     * Classification list from a GET_LIST reply; an empty list hides the classification selector.
     */
    private List<ClassificationSetBean> homeMallList;

    public static AddProductBucket instance;
    /**
     * spec and price are rebuilt on every save tap, while pic and desc are sent to addProduct with
     * their initial empty values.
     */
    private String pic = "", spec = "", desc = "", price = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_product_bucket);
        initView();
        initData();
    }

    /**
     * ImageLoader options: cache in memory and on disk, honour EXIF orientation, and set the
     * bitmap with no animation.
     */
    private DisplayImageOptions getImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    private void initView() {
        options = getImageOptions();
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        et_text_character = (EditText) findViewById(R.id.et_text_character);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        swipe_target_set = (RecyclerView) findViewById(R.id.swipe_target_set);
        swipe_target_set.setHasFixedSize(true);
        tv_classification = (TextView) findViewById(R.id.tv_classification);
        ll_select_classification = (LinearLayout) findViewById(R.id.ll_select_classification);
        ll_select_classification.setOnClickListener(this);
    }

    /**
     * The "title" extra must be present, as equals is called on it. The value "修改商品" selects edit
     * mode, and anything else selects new mode with one blank row. typeId starts from "type" and
     * is replaced if a classification is picked.
     */
    private void initData() {
        typeId = getIntent().getStringExtra("type");
        if (getIntent().getStringExtra("title").equals("修改商品")) {
            tv_delete.setVisibility(View.VISIBLE);
            bean = (ProductsBean) getIntent().getSerializableExtra("bean");
            tv_title.setText(bean.getName());
            et_text_character.setText(bean.getName());
            // A stored picture already starting with "http" is used as is; otherwise
            // NetworkConstants.IMG_SERVE is put in front, both for toPic and for display.
            if (bean.getPic().startsWith("http")) {
                toPic = bean.getPic();
                ImageLoader.getInstance().displayImage(bean.getPic(), iv_avatar, options);
            } else {
                toPic = NetworkConstants.IMG_SERVE + bean.getPic();
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), iv_avatar, options);
            }
            // id is sent with addProduct and deleteProduct; in new mode it stays empty.
            id = bean.getId();
            // Puts the cursor after the prefilled name.
            et_text_character.setSelection(et_text_character.getText().length());
            // Adds one row per stored price. Each row takes the next setNum as its id, and its
            // fourth value is empty.
            for (int i = 0; i < bean.getPriceList().size(); i++) {
                setList.add(new AddProductPriceBean(++setNum, bean.getPriceList().get(i).getPrice(), bean.getPriceList().get(i).getSpec(), ""));
            }
        } else {
            tv_delete.setVisibility(View.GONE);
            tv_title.setText("新增商品");
            setList.add(new AddProductPriceBean(++setNum, "", "", ""));
        }
        priceAdapter = new AddProductPriceAdapter(setList, this);
        swipe_target_set.setLayoutManager(new LinearLayoutManager(this));
        swipe_target_set.setAdapter(priceAdapter);
    }

    /**
     * Passed as the second argument of wantuService.upload in upLoadPic.
     */
    public static final String IMG_API = "sdhimg";
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_avatar:
                // Camera and storage must both be granted already; then SelectPhoto opens for a
                // single picture with no video. Otherwise, on API 23 and up, both permissions are
                // requested under NEED_CAMERA; below that the tap does nothing.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, SelectPhoto.class);
                    intent.putExtra("num", 1);
                    intent.putExtra("ifVideo", 0);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                    }
                }
                break;
            case R.id.ll_add_set:
                // Appends a blank row with the next id and redraws the whole list.
                setList.add(new AddProductPriceBean(++setNum, "", "", ""));
                priceAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_address_setting:
            case R.id.tv_to_address:
                startActivityForResult(new Intent(this, MapSelectAddress.class), SELECT_ADDRESS);
                break;
            case R.id.tv_add:
                // Checks run in this order: title, picture, then each row's price before its spec.
                // The first failure shows a toast and stops the save.
                if (TextUtils.isEmpty(et_text_character.getText().toString().trim())) {
                    T.showLong(this, "请输入商品标题");
                } else {
                    if (toPic.length() <= 0) {
                        T.showLong(this, "请上传商品图片");
                    } else {
                        for (int i = 0; i < setList.size(); i++) {
                            if (TextUtils.isEmpty(setList.get(i).getPrice())) {
                                T.showLong(this, "请添加相关价格");
                                return;
                            } else if (TextUtils.isEmpty(setList.get(i).getSpec())) {
                                T.showLong(this, "请添加相关规格");
                                return;
                            }
                        }

                        // These fields outlive a tap and are appended to below, so they are reset
                        // first; otherwise a retried save would build on the values of the earlier
                        // attempt.
                        spec="";
                        price="";
                        spec += setList.get(0).getSpec();
                        price += setList.get(0).getPrice();

                        // Stays disabled until successHandle, failedHandle or a failed upload
                        // re-enables it, so repeated taps do not submit twice.
                        tv_add.setClickable(false);
                        tv_add.setFocusable(false);

                        // A locally picked image must be uploaded first
                        if (toPic.startsWith(NetworkConstants.PATH)){
                            // The token arrives in successHandle under GETTOKEN, which hands it to
                            // upLoadPic; addProduct then follows from onUploadComplete.
                            UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                        }else {
                            UserModule.getInstance().addProduct(new ResultHandler(ADD_PRODUCT), id, typeId, et_text_character.getText().toString().trim(), toPic, spec, price, pic, desc, "");
                        }
                    }
                }
                break;
            case R.id.tv_delete:
                // Disabled until the dialog is cancelled or the delete request answers, so the
                // dialog cannot be opened twice.
                tv_delete.setClickable(false);
                tv_delete.setFocusable(false);
                new DialogCommon(this).setMessage("确定删除商品吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        UserModule.getInstance().deleteProduct(new ResultHandler(DELETE), id);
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
            case R.id.ll_select_classification:
                startActivityForResult(new Intent(this, SelectClassification.class), SELECTCLASSIFICATION);
                break;

        }
    }

    private ClassificationSetBean classificationSetBean;
    private String typeId;
    private PassAddressBean address;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled picker returns early and leaves the form as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECT_ONE_PHOTO:
                if (intent != null) {
                    // toPic now holds the local path of the first picked picture. Glide shows it
                    // at once and caches every version on disk.
                    stringList = intent.getStringArrayListExtra("list");
                    toPic = stringList.get(0);
                    Glide.with(this).load(toPic).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_avatar);

                }
                break;
            case SELECT_ADDRESS:
                // Without a "bean" extra the earlier address is kept; lat and lng are then copied
                // from it as strings.
                if (intent.getSerializableExtra("bean") != null) {
                    address = (PassAddressBean) intent.getSerializableExtra("bean");
                }
                lat = String.valueOf(address.getLat());
                lng = String.valueOf(address.getLng());
                break;
            case SELECTCLASSIFICATION:
                // A missing "bean" keeps the earlier classification. Its id replaces the typeId
                // read from the intent, and its name is shown.
                if (intent.getSerializableExtra("bean") != null) {
                    classificationSetBean = (ClassificationSetBean) intent.getSerializableExtra("bean");
                }
                typeId = classificationSetBean.getId();
                tv_classification.setText(classificationSetBean.getName());
                break;

        }
    }


    public static final int GETTOKEN = 7;
    @Override
    protected void successHandle(Object result, int what) throws Exception {
        super.successHandle(result, what);
        switch (what) {
            case ADD_PRODUCT:
                T.showShort(this, "操作成功");
                BuyGoodsBucket.instance.initData();
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
                finish();
                break;
            case DELETE:
                T.showShort(this, "删除成功");
                BuyGoodsBucket.instance.initData();
                tv_delete.setClickable(true);
                tv_delete.setFocusable(true);
                finish();
                break;
            case GET_LIST:
                homeMallList = (ArrayList) result;
                // The classification selector shows only when the list holds at least one entry.
                if (homeMallList.size() == 0) {
                    ll_select_classification.setVisibility(View.GONE);
                } else {
                    ll_select_classification.setVisibility(View.VISIBLE);
                }
                break;
            case GETTOKEN:
                upLoadPic((String) result);
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int what) {
        super.failedHandle(result, what);
        tv_add.setClickable(true);
        tv_add.setFocusable(true);
        tv_delete.setClickable(true);
        tv_delete.setFocusable(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, for the camera, is checked before opening the picker with the
        // same extras as onClick.
        if (requestCode == NEED_CAMERA) {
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
     * The outcome reaches listener, whose callbacks continue with upLoad or upLoadFailed; token is
     * only forwarded to the upload call.
     */
    private void upLoadPic(String token) {
        // toPic is copied now, so the task reads the path chosen at save time even if toPic
        // changes before it runs.
        String val = toPic;

        // Each upload gets a fresh name of the form android-<random>-0.jpg.
        String picname = "android-" + WantuPic.getRandomString() + "-0.jpg";
        WantuPic.SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Compression and upload run as a task on WantuPic.SERVICE. If no bytes come
                    // back, or an exception is thrown, nothing is uploaded and the failure is
                    // shown as for a failed upload.
                    byte[] bytes = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 100);
                    if (bytes != null) {
                        App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), listener, token);
                    } else {
                        upLoadFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    upLoadFailed();
                }
            }
        });


    }

    UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
            // 上传中
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            // Keeps the part of the returned URL from "resource" onward and puts
            // NetworkConstants.IMG_SERVE in front. For example, a URL ending in /resource/a.jpg
            // gives IMG_SERVE + "resource/a.jpg", which becomes toPic and is sent by upLoad.
            String url = task.getResult().url;
            String key = url.substring(url.indexOf("resource"));
            toPic = NetworkConstants.IMG_SERVE + key;
            upLoad();



        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestID = result.requestId;
            }
            // A failed upload ends the same way as a failed compression.
            upLoadFailed();
        }
    };

    /** The picture could not be read or uploaded: the failure is shown and save works again. */
    private void upLoadFailed() {
        // Wrapped in runOnUiThread because it changes views and is called from the upload task and
        // from listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                T.showShort(AddProductBucket.this, "图片上传失败");
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
            }
        });
    }


    /**
     * Sends the uploaded picture together with the spec and price set by the last save tap. The
     * reply comes back under ADD_PRODUCT, as on the direct route.
     */
    private void upLoad() {
        UserModule.getInstance().addProduct(new ResultHandler(ADD_PRODUCT), id, typeId, et_text_character.getText().toString().trim(), toPic, spec, price, pic, desc, "");
    }
}
