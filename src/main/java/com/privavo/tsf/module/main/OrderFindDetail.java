/*
 * Shows one order passed in the serializable "bean" intent extra and lets the user act on its
 * refund request. onCreate inflates the layout, binds the views in initView and then fills them in
 * initData, which builds the product list adapter and sets the order fields, the refund block's
 * visibility and up to three refund photos. The tv_ok button asks for confirmation and then sends
 * the refund request through UserModule tagged CONFIRM. successHandle then reloads each live order
 * list fragment and closes the screen. tv_no opens ToSendMoney with the order id, and tv_to_phone
 * dials the bean's send user name after a confirm dialog, requesting CALL_PHONE first if it is not
 * granted.
 */
package com.privavo.tsf.module.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.ImageLoaderUtils;
import com.privavo.tsf.common.utils.StringUtils;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.module.main.adapter.OrderDetailAdapter;
import com.privavo.tsf.module.main.bean.OrderFindBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderFindDetail extends BaseAppCompatTimeActivity implements View.OnClickListener {
    private static final int CONFIRM=0;
    private RecyclerView recyclerView;
    private OrderDetailAdapter adapter;
    private LinearLayout ll_title_left;
    private TextView tv_num, tv_price, tv_address, tv_send_name_phone;
    private TextView tv_name, tv_phone;
    public static OrderFindDetail instance = null;

    /**
     * Set once in initData from the intent extra. The click handlers read it later, so the extra
     * must be present: there is no null check, and a missing extra fails at the adapter line.
     */
    private OrderFindBean bean;

    private TextView tv_order_number, tv_pay_style, tv_to_phone;
    /**
     * Keeps the number last passed to callPhone from a click, so onRequestPermissionsResult can
     * reopen the call dialog after a grant.
     */
    private String mobile;
    TextView tv_create_time;
    TextView tv_pay_time;
    TextView tv_send_time, tv_time;
    private LinearLayout ll_refund, ll_refund_back;
    private TextView tv_refund_status, tv_refund_one, tv_refund_two, tv_refund_content;
    private ImageView tv_refund_pic_one, tv_refund_pic_two, tv_refund_pic_three;
    private TextView tv_refund_apply_time;
    private LinearLayout ll_bottom;
    private TextView tv_no, tv_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static handle so other screens can reach the open detail screen. It is overwritten by
        // each new instance and cleared when this one is destroyed.
        instance = this;
        // The layout must be set before initView, because findViewById returns views only from the
        // inflated content. initView must in turn run before initData, which writes into those
        // views.
        this.setContentView(R.layout.order_detail_list);
        initView();
        initData();
    }

    private void initData() {
        // Everything below reads from this bean. Order price and status must parse as numbers, or
        // Double.parseDouble throws and the screen fails to open.
        bean = (OrderFindBean) getIntent().getSerializableExtra("bean");
        adapter = new OrderDetailAdapter(bean.getDetailList(), this,bean.getNote());
        // Runs after the adapter is built on the line above, so the RecyclerView is given the real
        // adapter rather than null.
        refreshViewSetting();
        // The price is reformatted to two decimals. For example, an order price of "12.5" with
        // product num 3 shows 3 items and ¥12.50.
        tv_num.setText("共" + bean.getProductNum() + "件商品 实付款：" + "¥" + new DecimalFormat("0.00").format
                (Double.parseDouble(bean.getOrder_price())));
        // Payment type codes "1", "2" and "3" map to fixed labels. Any other code leaves
        // tv_pay_style with its layout text.
        if (bean.getPayType().equals("1")) {
            tv_pay_style.setText("支付方式：货到付款");
        } else if (bean.getPayType().equals("2")) {
            tv_pay_style.setText("支付方式：微信支付");
        } else if (bean.getPayType().equals("3")) {
            tv_pay_style.setText("支付方式：水卡支付");
        }
        tv_order_number.setText("订单编号：" + bean.getOrderId());
        // Each time field is written only when non-null and non-empty, so a missing time keeps
        // whatever text the layout gave that view.
        if (bean.getCreateTime() != null && bean.getCreateTime().length() > 0) {
            tv_create_time.setText("创建时间：" + bean.getCreateTime());
        }
        if (bean.getPayTime() != null && bean.getPayTime().length() > 0) {
            tv_pay_time.setText("支付时间：" + bean.getPayTime());
        }
        if (bean.getSendTime() != null && bean.getSendTime().length() > 0) {
            tv_send_time.setText("发货时间：" + bean.getSendTime());
        }
        if (bean.getOverTime() != null && bean.getOverTime().length() > 0) {
            tv_time.setText("完成时间：" + bean.getOverTime());
        }
        tv_name.setText(bean.getName());
        tv_phone.setText(bean.getMobile());
        tv_address.setText(bean.getAddress());
        // Send name and send user name are joined by six spaces. The same send user name is what
        // tv_to_phone later dials.
        tv_send_name_phone.setText(bean.getSendName()+"      "+bean.getSendUserName());
        // The status is compared as a double, so "5" and "5.0" both match. 5 shows only the refund
        // block, 6 adds the bottom action bar holding tv_ok and tv_no, and 7 adds the refund-back
        // block. Any other status hides all three.
        if (Double.parseDouble(bean.getStatus()) == 5) {
            ll_refund.setVisibility(View.VISIBLE);
            ll_refund_back.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        } else if (Double.parseDouble(bean.getStatus()) == 6) {
            ll_refund.setVisibility(View.VISIBLE);
            ll_refund_back.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
        } else if (Double.parseDouble(bean.getStatus()) == 7) {
            ll_refund.setVisibility(View.VISIBLE);
            ll_refund_back.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
        } else {
            ll_refund.setVisibility(View.GONE);
            ll_refund_back.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        }
        // This runs after the status branch and overrides its choice for ll_refund. The refund
        // block is shown exactly when a refund reason is present, whatever the status.
        if (bean.getRefundReason() != null && bean.getRefundReason().length() > 0) {
            ll_refund.setVisibility(View.VISIBLE);
        } else {
            ll_refund.setVisibility(View.GONE);
        }
        // The refusal texts and the refund fields are filled for every order, even when their
        // blocks are hidden.
        tv_refund_status.setText("退款驳回");
        tv_refund_one.setText("拒绝原因：" + bean.getRefusalRefundReason());
        tv_refund_two.setText("拒绝时间：" + bean.getRefusalRefundTime());
        tv_refund_content.setText(bean.getRefundReason());
        tv_refund_apply_time.setText(bean.getRefundTime());
        listPic.clear();
        // The refund picture string is split into paths by the shared utility, and the number of
        // resulting entries picks the branch below.
        strToArray = StringUtils.convertStrToArray(bean.getRefundPics());
        listPic = Arrays.asList(strToArray);
        if (listPic.size() == 3) {
            // Only the first path is checked for an absolute URL, and that decides for all of
            // them. Relative paths get NetworkConstants.IMG_SERVE prepended, so "a.jpg" loads from
            // IMG_SERVE + "a.jpg".
            if (listPic.get(0).startsWith("http")){
                ImageLoader.getInstance().displayImage(listPic.get(0), tv_refund_pic_one,
                        ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
                ImageLoader.getInstance().displayImage(listPic.get(1), tv_refund_pic_two,
                        ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
                ImageLoader.getInstance().displayImage(listPic.get(2), tv_refund_pic_three,
                        ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
            }else {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+listPic.get(0),
                        tv_refund_pic_one,
                        ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+listPic.get(1),
                        tv_refund_pic_two,
                        ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+listPic.get(2),
                        tv_refund_pic_three,
                        ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
            }
        } else if (listPic.size() == 2) {
            // With two pictures the third image view is hidden. With one picture the second and
            // third are hidden.
            tv_refund_pic_three.setVisibility(View.GONE);
            if (listPic.get(0).startsWith("http")){
                ImageLoader.getInstance().displayImage(listPic.get(0), tv_refund_pic_one,
                        ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
                ImageLoader.getInstance().displayImage(listPic.get(1), tv_refund_pic_two,
                        ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
            }else {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+listPic.get(0),
                        tv_refund_pic_one,
                        ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+listPic.get(1),
                        tv_refund_pic_two,
                        ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
            }
        } else if (listPic.size() == 1) {
            tv_refund_pic_three.setVisibility(View.GONE);
            tv_refund_pic_two.setVisibility(View.GONE);
            if (listPic.get(0).startsWith("http")){
                ImageLoader.getInstance().displayImage(listPic.get(0), tv_refund_pic_one,
                        ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
            }else {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+listPic.get(0),
                        tv_refund_pic_one,
                        ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
            }

        }
    }

    /**
     * Holds the split picture paths between the split and the list conversion in initData.
     */
    private String[] strToArray;
    private List<String> listPic = new ArrayList<>();

    private void initView() {
        tv_send_name_phone = (TextView) findViewById(R.id.tv_send_name_phone);
        tv_to_phone = (TextView) findViewById(R.id.tv_to_phone);
        tv_to_phone.setOnClickListener(this);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's items
        // change.
        recyclerView.setHasFixedSize(true);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_pay_style = (TextView) findViewById(R.id.tv_pay_style);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_refund = (LinearLayout) findViewById(R.id.ll_refund);
        ll_refund_back = (LinearLayout) findViewById(R.id.ll_refund_back);
        tv_refund_status = (TextView) findViewById(R.id.tv_refund_status);
        tv_refund_one = (TextView) findViewById(R.id.tv_refund_one);
        tv_refund_two = (TextView) findViewById(R.id.tv_refund_two);
        tv_refund_content = (TextView) findViewById(R.id.tv_refund_content);
        tv_refund_pic_one = (ImageView) findViewById(R.id.tv_refund_pic_one);
        tv_refund_pic_two = (ImageView) findViewById(R.id.tv_refund_pic_two);
        tv_refund_pic_three = (ImageView) findViewById(R.id.tv_refund_pic_three);
        tv_refund_apply_time = (TextView) findViewById(R.id.tv_refund_apply_time);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        tv_no.setOnClickListener(this);
    }

    private void refreshViewSetting() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void failedHandle(Object data, int method) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when the static handle still points at this activity, so a newer detail
        // screen opened meanwhile keeps its own handle.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void successHandle(Object data, int method) throws Exception {
        // CONFIRM is the tag given to ResultHandler when the refund is approved. The result is
        // routed back here by that tag.
        switch (method) {
            case CONFIRM:
                T.showLong(this, "操作成功");
                // Each order list fragment exposes a static instance. Every one that is still
                // alive reloads so that it shows the order's new state before this screen closes.
                if (FragmentOrderFind.instance != null) {
                    FragmentOrderFind.instance.initData();
                }
                if (FragmentOrderFindTwo.instance != null) {
                    FragmentOrderFindTwo.instance.initData();
                }
                if (FragmentOrderFindThree.instance != null) {
                    FragmentOrderFindThree.instance.initData();
                }
                if (FragmentOrderFindFour.instance != null) {
                    FragmentOrderFindFour.instance.initData();
                }
                if (FragmentOrderFindFive.instance != null) {
                    FragmentOrderFindFive.instance.initData();
                }
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_no:
                // The order id is passed under the key "id". No result is awaited, and this screen
                // stays open underneath.
                intent=new Intent(this,ToSendMoney.class);
                intent.putExtra("id",bean.getOrderId());
                startActivity(intent);
                break;
            case R.id.tv_ok:
                new DialogCommon(this).setMessage("确定同意退款?").setDialogClick("确定", "取消",
                        new DialogCommon.DialogClick() {
                            @Override public void okClick(DialogCommon common) {
                                // The request goes out only after the user confirms in the dialog.
                                // Cancel just closes the dialog and sends nothing.
                                UserModule.getInstance()
                                        .doWxbRefund(new ResultHandler(CONFIRM),
                                                bean.getOrderId());
                                common.dismiss();
                            }

                            @Override public void cancelClick(DialogCommon common) {
                                common.dismiss();
                            }
                        }).show();
                break;
            case R.id.tv_to_phone:
                // The number is saved before calling, because a permission prompt may interrupt
                // the call and the retry after a grant needs it.
                mobile = bean.getSendUserName();
                callPhone(bean.getSendUserName());
                break;
        }
    }

    private void callPhone(String tel) {
        // A null or empty number returns at once, with no dialog.
        if (tel == null || TextUtils.isEmpty(tel)) return;
        new DialogCommon(this).setMessage(tel).setTitle("拨打电话").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon common) {
                if (tel != null) {
                    Intent intent =
                            new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    // ACTION_CALL places the call directly and needs the CALL_PHONE runtime
                    // permission. Starting it without that permission would throw a
                    // SecurityException, so the permission is checked first.
                    if (ActivityCompat.checkSelfPermission(OrderFindDetail.this,
                            Manifest
                            .permission
                            .CALL_PHONE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        // Both branches make the same request with code 100, so showing the
                        // rationale changes nothing here.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                OrderFindDetail.this,
                                Manifest
                                .permission
                                .CALL_PHONE)) {
                            ActivityCompat.requestPermissions(
                                    OrderFindDetail.this,
                                    new String[]{Manifest
                                            .permission
                                            .CALL_PHONE},
                                    100);
                        } else {
                            ActivityCompat.requestPermissions(
                                    OrderFindDetail.this,
                                    new String[]{Manifest
                                            .permission
                                            .CALL_PHONE},
                                    100);
                        }
                        // This dialog closes while the permission prompt is up. A grant opens
                        // a new confirm dialog through callPhone.
                        common.dismiss();
                        return;
                    } else {
                        // Reached only when the permission is already granted. After the call
                        // starts, the dialog is closed below.
                        startActivity(intent);
                    }
                }
                common.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon common) {
                common.dismiss();
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 100 with a non-empty result is handled. The first entry is checked
        // because a single permission was requested.
        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant the confirm dialog is shown again for the saved number rather than
                // dialing straight away. A denial does nothing.
                callPhone(mobile);
            }
        }
    }
}
