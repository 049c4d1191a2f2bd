/*
 * Screen for creating a new product or editing an existing one. The form holds a main picture, a
 * title, a classification, a region, a list of spec and price rows, and a list of detail-picture
 * rows with descriptions. The launching intent's "title" extra picks the mode; in edit mode a
 * serialized ProductsBean fills the form and deletion is offered. Submitting validates the form,
 * joins the rows into comma-separated strings, and uploads through App.wantuService any picture
 * that is still a local file, main picture first, replacing each local path with its served URL.
 * Only then does it call UserModule.addProduct, whose reply arrives in successHandle or
 * failedHandle keyed by the request constants.
 */
package com.privavo.tsf.module.main;

import android.Manifest;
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
import com.privavo.tsf.common.utils.PermissionUtils;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.utils.WantuPic;
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.module.main.adapter.AddProductDetailAdapter;
import com.privavo.tsf.module.main.adapter.AddProductPriceAdapter;
import com.privavo.tsf.module.main.bean.AddProductDetailBean;
import com.privavo.tsf.module.main.bean.AddProductPriceBean;
import com.privavo.tsf.module.main.bean.ClassificationSetBean;
import com.privavo.tsf.module.main.bean.ProductsBean;
import com.privavo.tsf.module.main.bean.RegionBean;
import com.privavo.tsf.module.main.fragment.FragmentHomeProductList;
import com.privavo.tsf.module.main.fragment.FragmentHomeThreeProductList;
import com.privavo.tsf.module.main.fragment.FragmentHomeTwoProductList;
import com.privavo.tsf.module.main.fragment.FragmentProductList;
import com.privavo.tsf.module.main.fragment.FragmentThreeProductList;
import com.privavo.tsf.module.main.fragment.FragmentTwoProductList;

import java.util.ArrayList;
import java.util.List;

public class AddProduct extends BaseAppCompatTimeActivity implements View.OnClickListener {

    //新增商品
    private static final int ADD_PRODUCT = 0;
    /**
     * Keys given to ResultHandler so that successHandle can tell replies apart; the three token
     * keys GETTOKEN, GETTOKEN_TWO and GETTOKEN_THREE each start a different upload route for the
     * same submit.
     */
    private static final int DELETE = 1;
    private static final int GET_LIST = 2;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, and
     * onRequestPermissionsResult reuses the two photo codes once a permission is granted.
     */
    private static final int SELECT_ONE_PHOTO = 4;
    private static final int SELECT_DETAIL_ONE_PHOTO = 5;
    public static final int GETTOKEN = 7;
    private static final int GETTOKEN_TWO = 8;
    private static final int GETTOKEN_THREE = 9;
    private static final int SELECT_REGION = 10;
    private static final int SELECTCLASSIFICATION = 100;
    private ImageView iv_avatar;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private DisplayImageOptions options;
    /**
     * Set to the newest screen in onCreate so other classes can reach it; nothing here clears it.
     */
    public static AddProduct instance;
    /**
     * Path lists returned by the photo picker; only element 0 of each is ever read.
     */
    private List<String> stringList = new ArrayList();
    private List<String> stringDetailList = new ArrayList();
    /**
     * Rows behind the price adapter, each with price, spec and buy price; their order is the order
     * of the joined spec and price strings sent on submit.
     */
    private List<AddProductPriceBean> setList = new ArrayList<>();
    /**
     * Rows behind the detail adapter; a row's pic is an absolute local path until uploaded and a
     * served URL afterwards, and its ifAll flag marks a row as ready during an upload run.
     */
    private List<AddProductDetailBean> detailList = new ArrayList<>();
    private TextView tv_delete;
    private EditText et_text_character;
    private TextView tv_add;
    private RecyclerView swipe_target_set;
    private RecyclerView swipe_target_detail;
    private AddProductPriceAdapter priceAdapter;
    private AddProductDetailAdapter detailAdapter;
    private LinearLayout ll_add_set;
    private LinearLayout ll_add_detail;
    /**
     * Row id counters, pre-incremented for every new row, so the first row gets id 0; removing
     * rows never lowers them, so ids stay distinct.
     */
    private int setNum = -1;
    private int detailNum = -1;
    /**
     * Product id sent with addProduct and deleteProduct; it is "0" for a new product and the
     * bean's id in edit mode.
     */
    private String id = "0";
    /**
     * Main picture: empty until one is chosen, a served URL in edit mode, an absolute local path
     * after a pick, and a served URL again after its upload; submit refuses an empty value.
     */
    private String toPic = "";
    private TextView tv_classification;
    private List<ClassificationSetBean> homeMallList;
    private LinearLayout ll_select_classification;
    private ClassificationSetBean classificationSetBean;
    /**
     * Rebuilt from scratch on each finished detail upload to hold every row whose ifAll flag is
     * set; its size is compared with the target count to decide when to submit.
     */
    private List<AddProductDetailBean> ifAllList = new ArrayList<>();
    /**
     * Classification id sent on submit; empty until the user picks one or edit mode fills it from
     * the bean in the GET_LIST reply.
     */
    private String typeId = "";
    /**
     * Joined submit strings; pic and desc are appended to by upLoad, listener1 and the direct
     * submit, so the submit tap resets all four first.
     */
    private String pic = "";
    private String spec = "";
    private String desc = "";
    private String price = "";
    private LinearLayout ll_show;
    private LinearLayout ll_hide;
    private ProductsBean bean;
    private EditText et_price;
    private EditText et_all_price;
    private EditText et_num;
    private EditText et_get_price;
    private LinearLayout ll_address_select;
    private TextView tv_address;
    /**
     * Detail row that the next detail photo pick is written into; PicClick sets it before the
     * picker can open.
     */
    private int picPosition;
    /**
     * Detail rows that held a local path when submit was tapped; in the served-main-picture route
     * its size is the number of detail uploads that must finish.
     */
    private List<AddProductDetailBean> ifAllModifyList = new ArrayList<>();
    private List<Integer> toWantuPics = new ArrayList<>();
    /**
     * Label shown after a region pick that returns no address. adCode carries the comma-joined
     * region codes sent with the product and is empty when no region list was loaded or returned.
     */
    private String area = "全国";
    private String adCode = "";
    /**
     * Upload token from the latest getToken reply; listener reads this field, not a parameter,
     * when it starts the detail uploads.
     */
    private String token;
    public static final String IMG_API = "sdhimg";
    private String lat = "";
    private String lng = "";
    /**
     * Permission request codes; onRequestPermissionsResult opens the main-picture pick for
     * NEED_CAMERA and the detail pick for NEED_CAMERA_DETAIL.
     */
    private final int NEED_CAMERA = 200;
    private final int NEED_CAMERA_DETAIL = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.add_product);
        // initView must run before initData, because initData writes into the views that initView
        // finds and the adapters need the RecyclerViews.
        initView();
        initData();
    }

    /**
     * Finds the views, wires the click handlers and builds the ImageLoader options used when an
     * existing main picture is shown in edit mode.
     */
    private void initView() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);iv_avatar.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);tv_delete.setOnClickListener(this);

        et_text_character = (EditText) findViewById(R.id.et_text_character);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);

        swipe_target_set = (RecyclerView) findViewById(R.id.swipe_target_set);
        // The RecyclerView's own size does not depend on its rows, so adding or removing rows does
        // not relayout the list container.
        swipe_target_set.setHasFixedSize(true);

        swipe_target_detail = (RecyclerView) findViewById(R.id.swipe_target_detail);
        swipe_target_detail.setHasFixedSize(true);

        ll_add_set = (LinearLayout) findViewById(R.id.ll_add_set);
        ll_add_detail = (LinearLayout) findViewById(R.id.ll_add_detail);
        ll_add_set.setOnClickListener(this);
        ll_add_detail.setOnClickListener(this);
        tv_classification = (TextView) findViewById(R.id.tv_classification);
        ll_select_classification = (LinearLayout) findViewById(R.id.ll_select_classification);

        ll_select_classification.setOnClickListener(this);
        ll_show = (LinearLayout) findViewById(R.id.ll_show);
        ll_hide = (LinearLayout) findViewById(R.id.ll_hide);
        et_price = (EditText) findViewById(R.id.et_price);
        et_all_price = (EditText) findViewById(R.id.et_all_price);
        et_num = (EditText) findViewById(R.id.et_num);
        et_get_price = (EditText) findViewById(R.id.et_get_price);
        ll_address_select = (LinearLayout) findViewById(R.id.ll_address_select);
        ll_address_select.setOnClickListener(this);
        tv_address = (TextView) findViewById(R.id.tv_address);
        // ll_hide starts visible and ll_show hidden; nothing else here switches them.
        ll_hide.setVisibility(View.VISIBLE);
        ll_show.setVisibility(View.GONE);
    }


    /**
     * Asks for the classification list first, then fills the form from the intent. Every launch
     * must carry a "title" extra because it is compared with equals, and in edit mode the "bean"
     * extra must hold a ProductsBean.
     */
    private void initData() {
        UserModule.getInstance().getProductTypeList(new ResultHandler(GET_LIST));
        // Edit mode: the product's title, main picture, regions, price rows and detail rows become
        // the starting state, and the delete button is shown.
        if (getIntent().getStringExtra("title").equals("修改商品")) {
            tv_delete.setVisibility(View.VISIBLE);
            bean = (ProductsBean) getIntent().getSerializableExtra("bean");
            tv_title.setText(bean.getName());
            et_text_character.setText(bean.getName());
            // Stored pictures may be relative paths or full URLs; relative ones are put under
            // IMG_SERVE. toPic therefore starts with "/" (a local file) only after a new picture
            // is picked, which is what triggers the main-picture upload.
            if (!bean.getPic().startsWith("http")){
                toPic = NetworkConstants.IMG_SERVE + bean.getPic();
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), iv_avatar, options);
            }else{
                toPic = bean.getPic();
                ImageLoader.getInstance().displayImage(bean.getPic(), iv_avatar, options);
            }

            id = bean.getId();
            System.out.println("0321--------" + bean.getAreaList());
            // Regions are shown as names and sent as codes, each joined with commas; e.g. regions
            // A (code 1) and B (code 2) give the label "A,B" and adCode "1,2". No regions gives
            // the whole-country label and an empty adCode.
            if (bean.getAreaList() != null && bean.getAreaList().size() > 0) {
                tv_address.setText(listToString(bean.getAreaList(), ','));
                adCode = listToAdcodeString(bean.getAreaList(), ',');
            } else {
                tv_address.setText("全国");
                adCode = "";
            }
            // Moves the cursor after the prefilled title so typing continues at its end.
            et_text_character.setSelection(et_text_character.getText().length());
            // Server rows are copied into fresh row beans with new ids; detail rows keep their
            // served URLs and start unflagged, so they are not treated as local uploads.
            for (int i = 0; i < bean.getPriceList().size(); i++) {
                setList.add(new AddProductPriceBean(++setNum, bean.getPriceList().get(i).getPrice(), bean.getPriceList().get(i).getSpec(), bean.getPriceList().get(i).getBuyPrice()));
            }
            for (int i = 0; i < bean.getPicList().size(); i++) {
                detailList.add(new AddProductDetailBean(++detailNum, bean.getPicList().get(i).getPic(), bean.getPicList().get(i).getDescribes(), false));
            }
        } else {
            // New product: one blank price row and one blank detail row, which validation will
            // reject until they are filled or removed.
            tv_delete.setVisibility(View.GONE);
            tv_title.setText("新增商品");
            setList.add(new AddProductPriceBean(++setNum, "", "", ""));
            detailList.add(new AddProductDetailBean(++detailNum, "", "", false));
        }
        // The adapters hold the live lists, so later changes to setList and detailList only need a
        // notify call to show.
        priceAdapter = new AddProductPriceAdapter(setList, this);
        detailAdapter = new AddProductDetailAdapter(detailList, this);
        swipe_target_set.setLayoutManager(new LinearLayoutManager(this));
        swipe_target_set.setAdapter(priceAdapter);
        swipe_target_detail.setLayoutManager(new LinearLayoutManager(this));
        swipe_target_detail.setAdapter(detailAdapter);
    }

    /**
     * Handles every tap. The main picture, region and classification open pickers whose results
     * come back in onActivityResult; the add buttons grow the row lists; delete asks for
     * confirmation; submit validates and then starts one of four routes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                // The picker opens only when both camera and storage are granted. Otherwise, from
                // Android M on, both are requested and onRequestPermissionsResult opens it; below
                // M the tap does nothing.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                Intent intent = new Intent(this, SelectPhoto.class);
                intent.putExtra("num", 1);
                intent.putExtra("ifVideo", 0);
                startActivityForResult(intent, SELECT_ONE_PHOTO);
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},NEED_CAMERA );
                    }
                }

                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_select_classification:
                Intent intent1 = new Intent(this, SelectClassification.class);
                // The chosen classification comes back as a "bean" extra in onActivityResult.
                startActivityForResult(intent1, SELECTCLASSIFICATION);
                break;
            case R.id.ll_add_set:
                // A new row starts blank; validation rejects an empty price or spec, so each added
                // row must be filled or removed before submit.
                setList.add(new AddProductPriceBean(++setNum, "", "", ""));
                priceAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_add_detail:
                // A new detail row starts without a picture and blocks submit until a picture is
                // picked or the row is removed.
                detailList.add(new AddProductDetailBean(++detailNum, "", "", false));
                detailAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_address_select:
                // Edit mode hands the product to the region picker with type 2, while a new
                // product uses type 1; both return "address" and "adCode".
                if (getIntent().getStringExtra("title").equals("修改商品")) {
                    Intent intent = new Intent(AddProduct.this, SelectRegional.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, SELECT_REGION);
                } else {
                    Intent intent = new Intent(AddProduct.this, SelectRegional.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, SELECT_REGION);
                }
                break;
            case R.id.tv_delete:
                // The delete button is disabled while the dialog is open; Cancel re-enables it,
                // and after OK it stays disabled until successHandle or failedHandle.
                tv_delete.setClickable(false);
                tv_delete.setFocusable(false);
                DialogCommon dialogCommon = new DialogCommon(this);
                dialogCommon.setMessage("确定删除商品吗?")
                        .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                            @Override
                            public void okClick(DialogCommon dialog) {
                                // The delete request uses the product id set in initData; the
                                // reply arrives under the DELETE key.
                                UserModule.getInstance().deleteProduct(new ResultHandler(DELETE),id);
                                dialog.dismiss();
                            }

                            @Override
                            public void cancelClick(DialogCommon dialog) {
                                dialog.dismiss();
                                tv_delete.setClickable(true);
                                tv_delete.setFocusable(true);
                            }
                        })
                        .show();
                break;
            case R.id.tv_add:
                // Checks run in order and stop at the first failure with a toast: title, main
                // picture, price and spec of each price row, region label, then a picture on each
                // detail row. Descriptions are never checked and may be empty.
                if (TextUtils.isEmpty(et_text_character.getText().toString().trim())) {
                    T.showLong(this, "请输入商品标题");
                    return;
                }
                if (toPic.length() <= 0) {
                    T.showLong(this, "请上传商品图片");
                    return;
                }
                for (int j = 0; j < setList.size(); j++) {
                    if (TextUtils.isEmpty(setList.get(j).getPrice())) {
                        T.showLong(this, "请添加相关价格");
                        return;
                    }
                    if (TextUtils.isEmpty(setList.get(j).getSpec())) {
                        T.showLong(this, "请添加相关规格");
                        return;
                    }
                }
                if (tv_address.getText().toString().trim() == null || tv_address.getText().toString().trim().length() <= 0) {
                    T.showLong(this, "请选择地区");
                    return;
                }
                for (int j = 0; j < detailList.size(); j++) {
                    if (TextUtils.isEmpty(detailList.get(j).getPic())) {
                        T.showLong(this, "请添加或者删除商品描述图片");
                        return;
                    }
                }
                // Left-over text from an earlier attempt is cleared here, because the later joins
                // append to these fields.
                desc = "";
                pic = "";
                spec = "";
                price = "";
                // Rows are joined with commas in list order, e.g. specs "500g" and "1kg" with
                // prices "10" and "18" give spec "500g,1kg" and price "10,18"; one row gives no
                // comma.
                for (int j = 0; j < setList.size(); j++) {
                    if (j == setList.size() - 1) {
                        spec = spec + setList.get(j).getSpec();
                        price = price + setList.get(j).getPrice();
                    } else {
                        spec = spec + setList.get(j).getSpec() + ",";
                        price = price + setList.get(j).getPrice() + ",";
                    }
                }
                // Submit stays disabled until successHandle, failedHandle or a failed picture
                // upload re-enables it, so a second tap cannot start another upload chain.
                tv_add.setClickable(false);
                tv_add.setFocusable(false);
                // The loading dialog is closed by successHandle, failedHandle or upLoadFailed,
                // whichever ends this submit.
                ProgressDialogUtil.showLoading(this);
                // Pictures with an absolute path are local files that still have to be uploaded
                if (toPic.startsWith(NetworkConstants.PATH)) {
                    // Main picture is local. The token reply picks the route: GETTOKEN uploads the
                    // main picture and then the local detail rows, while GETTOKEN_THREE uploads
                    // only the main picture and submits.
                    ifAllModifyList.clear();
                    for (int i = 0; i < detailList.size(); i++) {
                        // Flags left by an earlier, failed upload are dropped, so only this
                        // submit's uploads count.
                        detailList.get(i).setIfAll(false);
                        if (detailList.get(i).getPic().startsWith(NetworkConstants.PATH)) {
                            ifAllModifyList.add(detailList.get(i));
                        }
                    }
                    if (ifAllModifyList.size() == 0) {
                        UserModule.getInstance().getToken(new ResultHandler(GETTOKEN_THREE));
                    } else {
                        UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                    }
                } else {
                    // Main picture already has a served URL. With no local detail rows the product
                    // is submitted at once; otherwise GETTOKEN_TWO uploads only the local rows.
                    ifAllModifyList.clear();
                    for (int i = 0; i < detailList.size(); i++) {
                        detailList.get(i).setIfAll(false);
                        if (detailList.get(i).getPic().startsWith(NetworkConstants.PATH)) {
                            ifAllModifyList.add(detailList.get(i));
                        }
                    }
                    if (ifAllModifyList.size() == 0) {
                        // Every detail picture is already served, so the joined strings are final;
                        // e.g. descriptions "" and "big" join to ",big".
                        for (int i = 0; i < detailList.size(); i++) {
                            if (i == detailList.size() - 1) {
                                desc = desc + detailList.get(i).getDes();
                                pic = pic + detailList.get(i).getPic();
                            } else {
                                desc = desc + detailList.get(i).getDes() + ",";
                                pic = pic + detailList.get(i).getPic() + ",";
                            }
                        }
                        UserModule.getInstance().addProduct(new ResultHandler(ADD_PRODUCT), id, typeId, et_text_character.getText().toString().trim(), toPic, spec, price, pic, desc, adCode);
                    } else {
                        UserModule.getInstance().getToken(new ResultHandler(GETTOKEN_TWO));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any result other than RESULT_OK is ignored, so a cancelled picker leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case SELECT_ONE_PHOTO:
                if (data != null) {
                    // The first returned path becomes the local main picture, which makes the next
                    // submit upload it; Glide shows the file right away.
                    stringList = data.getStringArrayListExtra("list");
                    toPic = stringList.get(0);
                    Glide.with(this)
                            .load(toPic)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_avatar);
                }
                break;
            case SELECT_DETAIL_ONE_PHOTO:
                if (data != null) {
                    stringDetailList = data.getStringArrayListExtra("list");
                    // The picked path replaces the picture of the row PicClick recorded, making
                    // that row a local upload for the next submit.
                    detailList.get(picPosition).setPic(stringDetailList.get(0));
                    detailAdapter.notifyDataSetChanged();
                }
                break;
            case SELECTCLASSIFICATION:
                // The bean is replaced only when the extra is present; typeId and the label always
                // come from whatever classificationSetBean is current.
                if (data.getSerializableExtra("bean") != null)
                    classificationSetBean = (ClassificationSetBean) data.getSerializableExtra("bean");
                typeId = classificationSetBean.getId();
                tv_classification.setText(classificationSetBean.getName());
                break;
            case SELECT_REGION:
                // address and adCode are each taken only when returned; the label shows the new
                // address, or area as it was before.
                if (data != null) {
                    if (data.getStringExtra("address") != null)
                        area = data.getStringExtra("address");
                    if (data.getStringExtra("adCode") != null)
                        adCode = data.getStringExtra("adCode");
                    tv_address.setText(area);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives every successful reply, keyed by the value given to ResultHandler.
     */
    @Override
    protected void successHandle(Object data, int what) throws Exception {
        super.successHandle(data, what);
        switch (what) {
            // The save is done: each product list that exists reloads through its static instance,
            // submit is enabled again, loading closes and the screen finishes.
            case ADD_PRODUCT:
                T.showShort(this, "操作成功");
                if (ProductList.instance != null) ProductList.instance.initData();
                if (FragmentProductList.instance != null) FragmentProductList.instance.initData();
                if (FragmentTwoProductList.instance != null) FragmentTwoProductList.instance.initData();
                if (FragmentThreeProductList.instance != null) FragmentThreeProductList.instance.initData();
                if (FragmentHomeProductList.instance != null) FragmentHomeProductList.instance.initData();
                if (FragmentHomeTwoProductList.instance != null) FragmentHomeTwoProductList.instance.initData();
                if (FragmentHomeThreeProductList.instance != null) FragmentHomeThreeProductList.instance.initData();
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
                ProgressDialogUtil.dismiss(this);
                finish();
                break;
            // Deletion reloads ProductList and the three home lists, re-enables the delete button
            // and finishes; no loading dialog was shown for it.
            case DELETE:
                T.showShort(this, "删除成功");
                if (ProductList.instance != null) ProductList.instance.initData();
                if (FragmentHomeProductList.instance != null) FragmentHomeProductList.instance.initData();
                if (FragmentHomeTwoProductList.instance != null) FragmentHomeTwoProductList.instance.initData();
                if (FragmentHomeThreeProductList.instance != null) FragmentHomeThreeProductList.instance.initData();
                tv_delete.setClickable(true);
                tv_delete.setFocusable(true);
                finish();
                break;
            // Each token reply starts its own route and first stores the token in the field, which
            // listener later reads for the detail uploads.
            case GETTOKEN:
                token = (String) data;
                upLoadPic(token);
                break;
            case GETTOKEN_TWO:
                token = (String) data;
                upLoadPicTwo(token);
                break;
            case GETTOKEN_THREE:
                token = (String) data;
                upLoadPicThree(token);
                break;
            // The classification row is shown only when the server returns classifications; in
            // edit mode it is prefilled with the product's type name and id, so an unchanged edit
            // keeps its type.
            case GET_LIST:
                homeMallList = (ArrayList<ClassificationSetBean>) data;
                if (getIntent().getStringExtra("title").equals("修改商品")) {
                    if (homeMallList.size() == 0) {
                        ll_select_classification.setVisibility(View.GONE);
                    } else {
                        ll_select_classification.setVisibility(View.VISIBLE);
                        tv_classification.setText(bean.getTypeName());
                        typeId = bean.getTypeId();
                    }
                } else {
                    if (homeMallList.size() == 0) {
                        ll_select_classification.setVisibility(View.GONE);
                    } else {
                        ll_select_classification.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Any failed request, whatever its key, re-enables submit and delete and closes the loading
     * dialog.
     */
    @Override
    protected void failedHandle(Object data, int what) {
        super.failedHandle(data, what);
        tv_add.setClickable(true);
        tv_add.setFocusable(true);
        ProgressDialogUtil.dismiss(this);
        tv_delete.setClickable(true);
        tv_delete.setFocusable(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the camera, decides; on grant the picker opens for the main
        // picture, or for the detail row PicClick recorded.
        if (requestCode == NEED_CAMERA || requestCode == NEED_CAMERA_DETAIL){
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // The same picker as the direct tap; the request code decides whether the result
                // fills the main picture or the recorded detail row.
                Intent intent = new Intent(this, SelectPhoto.class);
                intent.putExtra("num", 1);
                intent.putExtra("ifVideo", 0);
                startActivityForResult(intent, requestCode == NEED_CAMERA ? SELECT_ONE_PHOTO : SELECT_DETAIL_ONE_PHOTO);
            }else{
                // Denial only shows a toast, and no picker opens.
                T.showLong(this,"该功能需要相机和读写文件权限");
            }
        }
    }

    /**
     * Runs after the main picture is done and uploads the local detail rows; the others count as
     * done.
     */
    private void upLoadDetailPic(String token) {
        // Each local row gets its own upload task; rows that are not local are flagged here as
        // already done, so they count towards the finished total.
        for (int i = 0; i < detailList.size(); i++) {
            String picPath = detailList.get(i).getPic();
            if (!picPath.startsWith(NetworkConstants.PATH)) {
                detailList.get(i).setIfAll(true);
                continue;
            }
            // File names take the form android-<random>-<row>.jpg, e.g. row 2 gives
            // android-<random>-2.jpg.
            String picname = "android-" + WantuPic.getRandomString() + "-" + i + ".jpg";
            // The index is copied to a final local so each callback writes into the row it
            // uploaded.
            final int finalPosition = i;
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null result starts no upload for that row and ends in upLoadFailed.
                        byte[] bytes = BitmapUtil.getSmallBitmapBytes(picPath, 750, 750, 100);
                        if (bytes != null) {
                            App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), new UploadListener() {
                                @Override
                                public void onUploadFailed(UploadTask task, FailReason error) {
                                    UploadTask.Result data = task.getResult();
                                    if (data != null) {
                                        String requestId = data.requestId;
                                    }
                                    // Any single failed row ends the whole run through
                                    // upLoadFailed; rows that already finished keep their served
                                    // URLs for the next attempt.
                                    upLoadFailed();
                                }

                                @Override
                                public void onUploading(UploadTask task) {

                                }

                                @Override
                                public void onUploadComplete(UploadTask task) {
                                    UploadTask.Result data = task.getResult();
                                    String url = data.url;
                                    // The served URL is cut from its first "resource" onward and
                                    // put under IMG_SERVE, e.g. a URL ending in /resource/a.jpg
                                    // gives IMG_SERVE followed by "resource/a.jpg".
                                    String key = url.substring(url.indexOf("resource"));
                                    String headUrl = NetworkConstants.IMG_SERVE + key;
                                    // Storing the served URL makes the row no longer local, so a
                                    // later submit will not upload it again.
                                    detailList.get(finalPosition).setPic(headUrl);
                                    detailList.get(finalPosition).setIfAll(true);
                                    ifAllList.clear();
                                    for (int i = 0; i < detailList.size(); i++) {
                                        if (detailList.get(i).isIfAll())
                                            ifAllList.add(detailList.get(i));
                                    }
                                    // Rows that were not uploaded are flagged already, so
                                    // submission waits until the flagged count equals the whole
                                    // list.
                                    if (ifAllList.size() == detailList.size())
                                        upLoad();
                                }

                                @Override
                                public void onUploadCancelled(UploadTask task) {

                                }
                            }, token);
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
    }

    /**
     * Uploads only rows still holding a local (absolute) path and records their indexes in toWantuPics.
     */
    private void upLoadPicTwo(String token) {
        // Non-local rows were unflagged at submit and are not flagged here, so only uploaded rows
        // count towards completion.
        for (int i = 0; i < detailList.size(); i++) {
            if (detailList.get(i).getPic().startsWith(NetworkConstants.PATH)) {
                toWantuPics.add(i);
                String picPath = detailList.get(i).getPic();
                String picname = "android-" + WantuPic.getRandomString() + "-" + i + ".jpg";
                final int finalPosition = i;
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bytes = BitmapUtil.getSmallBitmapBytes(picPath, 750, 750, 100);
                            if (bytes != null) {
                                App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), new UploadListener() {
                                    @Override
                                    public void onUploadFailed(UploadTask task, FailReason error) {
                                        UploadTask.Result data = task.getResult();
                                        if (data != null) {
                                            String requestId = data.requestId;
                                        }
                                        upLoadFailed();
                                    }

                                    @Override
                                    public void onUploading(UploadTask task) {

                                    }

                                    @Override
                                    public void onUploadComplete(UploadTask task) {
                                        UploadTask.Result data = task.getResult();
                                        String url = data.url;
                                        String key = url.substring(url.indexOf("resource"));
                                        String headUrl = NetworkConstants.IMG_SERVE + key;
                                        // The flagged count reaches ifAllModifyList's size only
                                        // when every local row has finished; e.g. with three rows
                                        // where rows 0 and 2 are local, the submit follows the
                                        // second completion.
                                        detailList.get(finalPosition).setPic(headUrl);
                                        detailList.get(finalPosition).setIfAll(true);
                                        ifAllList.clear();
                                        for (int i = 0; i < detailList.size(); i++) {
                                            if (detailList.get(i).isIfAll())
                                                ifAllList.add(detailList.get(i));
                                        }
                                        if (ifAllList.size() == ifAllModifyList.size())
                                            upLoad();
                                    }

                                    @Override
                                    public void onUploadCancelled(UploadTask task) {

                                    }
                                }, token);
                            } else {
                                // A picture that cannot be read into bytes ends the run like a
                                // failed upload.
                                upLoadFailed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            upLoadFailed();
                        }
                    }
                });
            }
        }
    }

    /**
     * Uploads the local main picture; listener then continues with the detail rows. The main
     * picture's file name always ends in -0.
     */
    private void upLoadPic(String token) {
        String picPath = toPic;
        String picname = "android-" + WantuPic.getRandomString() + "-0.jpg";
        WantuPic.SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = BitmapUtil.getSmallBitmapBytes(picPath, 750, 750, 100);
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

    /**
     * Same upload as upLoadPic but finished by listener1, which submits directly because no detail
     * row is local.
     */
    private void upLoadPicThree(String token) {
        String picPath = toPic;
        String picname = "android-" + WantuPic.getRandomString() + "-0.jpg";
        WantuPic.SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = BitmapUtil.getSmallBitmapBytes(picPath, 750, 750, 100);
                    if (bytes != null) {
                        App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), listener1, token);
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

    /**
     * A picture could not be read or uploaded: the failure is shown, the loading dialog closes and
     * submit works again, so the next tap starts the uploads afresh.
     */
    private void upLoadFailed() {
        // Upload callbacks and worker tasks call this off the UI thread, so the toast and view
        // changes are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                T.showShort(AddProduct.this, "图片上传失败");
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
                ProgressDialogUtil.dismiss(AddProduct.this);
            }
        });
    }

    /**
     * Joins all detail rows, by now all holding served URLs, into pic and desc and submits with
     * the served main picture. It appends, so the submit tap must have reset pic and desc.
     */
    private void upLoad() {
        for (int i = 0; i < detailList.size(); i++) {
            if (i == detailList.size() - 1) {
                desc = desc + detailList.get(i).getDes();
                pic = pic + detailList.get(i).getPic();
            } else {
                desc = desc + detailList.get(i).getDes() + ",";
                pic = pic + detailList.get(i).getPic() + ",";
            }
        }
        UserModule.getInstance().addProduct(new ResultHandler(ADD_PRODUCT), id, typeId, et_text_character.getText().toString().trim(), toPic, spec, price, pic, desc, adCode);
    }

    /**
     * Removes the row at the adapter position and redraws; the other rows keep their ids, and
     * setNum is not lowered.
     */
    public void deletePrice(AddProductPriceBean bean, int position) {
        setList.remove(position);
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the detail row at that position; a later upload run counts only the rows left.
     */
    public void deleteDetail(AddProductDetailBean bean, int position) {
        detailList.remove(position);
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * picPosition is stored before the permission check, so a pick made after a later grant still
     * lands in this row.
     */
    public void PicClick(AddProductDetailBean bean, int position) {
        picPosition = position;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, SelectPhoto.class);
            intent.putExtra("num", 1);
            intent.putExtra("ifVideo", 0);
            startActivityForResult(intent, SELECT_DETAIL_ONE_PHOTO);
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},NEED_CAMERA_DETAIL );
            }
            PermissionUtils.checkPermission(this);
        }
    }

    /**
     * Handles the main upload in the GETTOKEN route: on success it stores the served URL and
     * starts the detail uploads, and on failure it ends the run through upLoadFailed.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask task, FailReason error) {
            UploadTask.Result data = task.getResult();
            if (data != null) {
                String requestId = data.requestId;
            }
            upLoadFailed();
        }

        @Override
        public void onUploading(UploadTask task) {

        }

        @Override
        public void onUploadComplete(UploadTask task) {
            UploadTask.Result data = task.getResult();
            String url = data.url;
            String key = url.substring(url.indexOf("resource"));
            String headUrl = NetworkConstants.IMG_SERVE + key;

            // The served URL replaces the local path, so the submitted product never carries a
            // local path for its main picture.
            toPic = headUrl;
            // Uses the token kept in the field from the GETTOKEN reply.
            upLoadDetailPic(token);
        }

        @Override
        public void onUploadCancelled(UploadTask task) {

        }
    };
    /**
     * Handles the main upload in the GETTOKEN_THREE route; the detail rows already hold served
     * URLs, so on success it joins them and submits at once.
     */
    UploadListener listener1 = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask task, FailReason error) {
            UploadTask.Result data = task.getResult();
            if (data != null) {
                String requestId = data.requestId;
            }
            upLoadFailed();
        }

        @Override
        public void onUploading(UploadTask task) {

        }

        @Override
        public void onUploadComplete(UploadTask task) {
            UploadTask.Result data = task.getResult();
            String url = data.url;
            String key = url.substring(url.indexOf("resource"));
            String headUrl = NetworkConstants.IMG_SERVE + key;
            toPic = headUrl;
            for (int i = 0; i < detailList.size(); i++) {
                if (i == detailList.size() - 1) {
                    desc = desc + detailList.get(i).getDes();
                    pic = pic + detailList.get(i).getPic();
                } else {
                    desc = desc + detailList.get(i).getDes() + ",";
                    pic = pic + detailList.get(i).getPic() + ",";
                }
            }
            // The same submit as upLoad, now carrying the served main picture.
            UserModule.getInstance().addProduct(new ResultHandler(ADD_PRODUCT), id, typeId, et_text_character.getText().toString().trim(), toPic, spec, price, pic, desc, adCode);
        }

        @Override
        public void onUploadCancelled(UploadTask task) {

        }
    };

    /**
     * Joins region names with the separator; e.g. A, B and C with ',' give "A,B,C", and an empty
     * list gives an empty string. Used for the edit-mode region label.
     */
    public String listToString(List<RegionBean> datas, char separator) {
        if (datas.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < datas.size(); i++) {
                if (i == datas.size() - 1) {
                    sb.append(datas.get(i).getName());
                } else {
                    sb.append(datas.get(i).getName());
                    sb.append(separator);
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Joins region codes the same way; in edit mode the result is sent as adCode unless the region
     * picker returns a new one.
     */
    public String listToAdcodeString(List<RegionBean> datas, char separator) {
        if (datas.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < datas.size(); i++) {
                if (i == datas.size() - 1) {
                    sb.append(datas.get(i).getAdCode());
                } else {
                    sb.append(datas.get(i).getAdCode());
                    sb.append(separator);
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }
}
