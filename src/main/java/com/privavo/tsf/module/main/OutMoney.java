/*
 * Shows the user's balance, a click fee taken from the launching intent's "bean" extra, and a
 * paged list of balance detail entries; buttons open the WeChat withdraw, bank withdraw, recharge
 * and promotion setup screens. onCreate reads the bean, then initView binds the views, then
 * initData sends the user-info request and the first-page request. Replies come back to
 * successHandle or failedHandle under the code given to ResultHandler. GET_LIST rebuilds the
 * adapter and wires the swipe listeners, and GET_LIST_MORE appends to that adapter. pageNum is
 * shared: refresh resets it to 1, load-more increments it, and a failed load-more decrements it.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.OutMoneyAdapter;
import com.privavo.tsf.module.main.bean.MineMoneyDetailBean;
import com.privavo.tsf.wxapi.WXPayInfoBean;
import com.privavo.tsf.wxapi.WXPayUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OutMoney extends BaseAppCompatTimeActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this screen, so
     * destroying an older screen does not clear a newer one's reference.
     */
    public static OutMoney instance;
    private ImageView iv_left;

    private LinearLayout ll_order_null, ll_click;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private OutMoneyAdapter adapter;

    /**
     * pageNum is a 1-based page index, and pageCount is the fixed page size of 10 sent with every
     * list request.
     */
    int pageNum = 1, pageCount = 10;
    private ArrayList<MineMoneyDetailBean> oneList = new ArrayList<>();
    private TextView tv_send, tv_text, tv_integral, tv_order_num, tv_to_bank;
    public TextView tv_click_money;
    /**
     * Request codes that tag each call, so the handlers can tell which reply arrived; PAY_TYPE is
     * public.
     */
    private static final int USER_INFO = 0;
    private static final int GET_LIST = 1;
    private static final int GET_LIST_MORE = 2;
    public static final int PAY_TYPE = 3;
    /**
     * May be null when the intent has no "bean" extra; it is forwarded unchanged to
     * PromotionSetup.
     */
    private UserHougePrivacy bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.out_money);
        // Must run before initData, which reads bean to fill the click-fee text.
        bean = (UserHougePrivacy) getIntent().getSerializableExtra("bean");
        instance = this;
        // initView has to come before initData because initData writes into tv_click_money.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    public void initData() {
        freshData();
        if (null != bean && bean.getClickFee() != null) {
            // For example, a click fee of "1.5" is shown as "1.50"; a non-numeric string makes
            // parseDouble throw NumberFormatException.
            tv_click_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getClickFee())));
        } else {
            tv_click_money.setText("0.00");
        }
        pageNum = 1;
        // Until this request succeeds, refreshViewSetting has not run, so the swipe layout has no
        // refresh or load-more listener from this screen.
        UserModule.getInstance().getManagerBalanceDetailList(new ResultHandler(GET_LIST), pageNum, pageCount); //流水
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_send = (TextView) findViewById(R.id.tv_send);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // 大小固定，提高性能
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        iv_left.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_order_num.setOnClickListener(this);
        tv_to_bank = (TextView) findViewById(R.id.tv_to_bank);
        tv_to_bank.setOnClickListener(this);
        ll_click = (LinearLayout) findViewById(R.id.ll_click);
        ll_click.setOnClickListener(this);
        tv_click_money = (TextView) findViewById(R.id.tv_click_money);
    }

    public void freshData() {
        // The reply is handled under USER_INFO and only updates the balance text tv_integral.
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                this.finish();
                break;
            case R.id.tv_send:
                startActivity(new Intent(OutMoney.this, WithdrawDepositBindingWx.class).putExtra("type", 1));
                break;
            case R.id.tv_to_bank:
                startActivity(new Intent(OutMoney.this, WithdrawDepositBindingBank.class).putExtra("type", 1));
                break;
            case R.id.tv_order_num:
                startActivity(new Intent(OutMoney.this, Recharge.class));
                break;
            case R.id.ll_click:
                // Passes the same bean used for the click fee, along with type 2.
                Intent intent = new Intent(this, PromotionSetup.class);
                Bundle b = new Bundle();
                b.putSerializable("bean", bean);
                intent.putExtras(b);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void successHandle(Object result, int requestType) throws Exception {
        super.successHandle(result, requestType);
        switch (requestType) {
            case USER_INFO:
                UserHougePrivacy privacy = (UserHougePrivacy) result;
                // A balance of "12.3" becomes "¥12.30"; a balance that is not numeric throws out
                // of this handler.
                tv_integral.setText("\u00A5" + new DecimalFormat("0.00").format(Double.parseDouble(privacy.getBalance())));
                break;
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // Empties the previous list before the reference is replaced, and the new adapter
                // is built over the list from the result.
                oneList.clear();
                oneList = (ArrayList<MineMoneyDetailBean>) result;
                adapter = new OutMoneyAdapter(oneList, OutMoney.this);
                // Each successful first-page load recreates the layout manager, the adapter and
                // all three listeners.
                refreshViewSetting();
                // An empty first page hides the list and shows the ll_order_null placeholder
                // instead.
                if (oneList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<MineMoneyDetailBean> beans = (ArrayList<MineMoneyDetailBean>) result;
                // Appends to the adapter from the last GET_LIST. Nothing checks for a short page,
                // so every load-more increments pageNum and requests the next page.
                adapter.addData(beans);
                break;
            case PAY_TYPE:
                // The result is expected to be a JSON string; if parsing fails, wxJsonParse
                // returns null.
                WXPayInfoBean wxpayInfoBean = wxJsonParse((String) result);
                wxPay(wxpayInfoBean);
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int requestType) {
        super.failedHandle(result, requestType);
        switch (requestType) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                break;
            case GET_LIST_MORE:
                // The page advanced in onLoad did not arrive, so the next load-more asks for it
                // again.
                pageNum--;
                swipeToLoadLayout.setLoadingMore(false);
                break;
            default:
                break;
        }
    }

    private void wxPay(WXPayInfoBean wxpayInfoBean) {
        WXPayUtils wxPayUtils = new WXPayUtils(wxpayInfoBean, this);
        // Shows a long toast instead of paying when the WeChat app is not installed.
        if (!wxPayUtils.getMsgApi().isWXAppInstalled()) {
            T.showLong(this, "您还没有安装微信");
        } else {
            wxPayUtils.wxPay();
        }
    }

    /**
     * Maps the JSON keys onto the bean, with "package" going to packageValue. It returns null if
     * the string is not valid JSON; if a key is missing, it returns the bean with only the fields
     * before that key filled.
     */
    private WXPayInfoBean wxJsonParse(String s) {
        WXPayInfoBean payInfo = null;
        try {
            JSONObject object = new JSONObject(s);
            payInfo = new WXPayInfoBean();
            payInfo.setAppid(object.getString("appid"));
            payInfo.setNoncestr(object.getString("noncestr"));
            payInfo.setPartnerid(object.getString("partnerid"));
            payInfo.setTimestamp(object.getString("timestamp"));
            payInfo.setPackageValue(object.getString("package"));
            payInfo.setSign(object.getString("sign"));
            payInfo.setPrepayid(object.getString("prepayid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payInfo;
    }

    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 asks whether the list can still scroll down, so the layout enters
                // its loading-more state only when scrolling stops at the bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    /**
     * 刷新流水
     */
    public void onFresh() {
        // Going back to page 1 under GET_LIST makes the reply replace the list rather than append
        // to it.
        pageNum = 1;
        UserModule.getInstance().getManagerBalanceDetailList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    /**
     * 流水分页加载
     */
    private void onLoad() {
        // Incremented before the request is sent; failedHandle undoes the step if the page does
        // not arrive.
        pageNum++;
        UserModule.getInstance().getManagerBalanceDetailList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    /**
     * 当切换界面时需要取消下拉或上啦状态
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
