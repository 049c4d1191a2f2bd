/*
 * Shows the user's balance and a paged list of money-detail rows, and starts a WeChat payment from
 * a payment reply. initData first requests user info (USER_INFO), whose reply fills the balance
 * text, then requests page 1 of the detail list (GET_LIST). The ResultHandler code chooses the
 * branch in successHandle or failedHandle. A GET_LIST reply builds a new adapter and attaches
 * pull-to-refresh, load-more and a bottom-of-list scroll trigger, and GET_LIST_MORE appends to
 * that adapter. A PAY_TYPE reply carries a JSON string that wxJsonParse turns into a payment bean
 * for wxPay, and onPause clears any spinner still showing.
 */
package com.privavo.tsf.module.main.fragment;

import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseFragment;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.WithdrawDepositBindingBank;
import com.privavo.tsf.module.main.WithdrawDepositBindingWx;
import com.privavo.tsf.module.main.adapter.MineMoneyAdapter;
import com.privavo.tsf.module.main.bean.MineMoneyDetailBean;
import com.privavo.tsf.wxapi.WXPayInfoBean;
import com.privavo.tsf.wxapi.WXPayUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOne extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Request codes handed to ResultHandler and switched on in successHandle and failedHandle;
     * PAY_TYPE is public, so other classes can use the same code.
     */
    private static final int USER_INFO = 0;// 用户信息
    private static final int GET_LIST = 1;
    private static final int GET_LIST_MORE = 2;
    public static final int PAY_TYPE = 3;
    private TextView tv_integral;
    private TextView tv_send,tv_title_type;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private MineMoneyAdapter adapter;
    private LinearLayout ll_order_null,ll_hide;// 没有订单
    /**
     * Package-private paging state: pageNum is the page being requested, starting at 1, and
     * pageCount is rows per page (10), not a total.
     */
    int pageNum = 1;
    int pageCount = 10;
    private ArrayList<MineMoneyDetailBean> oneList = new ArrayList<>();
    /**
     * Reassigned in getLayoutId, so it holds the most recently laid-out instance.
     */
    public static FragmentOne instance;
    private TextView tv_text,tv_to_bank;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.mine_money;
    }

    @Override
    protected void initView(View view) {
        tv_integral = (TextView) view.findViewById(R.id.tv_integral);
        tv_send = (TextView) view.findViewById(R.id.tv_send);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) view.findViewById(R.id.ll_order_null);
        // Only tv_send and tv_to_bank register this listener, so onClick receives just those two
        // ids from this view.
        tv_send.setOnClickListener(this);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        tv_title_type= (TextView) view.findViewById(R.id.tv_title_type);
        tv_to_bank = (TextView) view.findViewById(R.id.tv_to_bank);
        tv_to_bank.setOnClickListener(this);
        ll_hide = (LinearLayout) view.findViewById(R.id.ll_hide);
        tv_title_type.setText("我的货款(元)");
        ll_hide.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // The user-info and list requests go out one after the other and are answered in separate
        // branches, so neither reply depends on the other.
        freshData();
        pageNum = 1;
        UserModule.getInstance().getManagerMoneyDetailList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    //刷新数据
    public void freshData() {
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }


    /**
     * 俩个点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                break;
            case R.id.tv_send:
                // Both withdraw screens receive the extra "type" with value 2.
                startActivity(new Intent(getActivity(), WithdrawDepositBindingWx.class).putExtra("type",2));
                break;
            case R.id.tv_to_bank:
                startActivity(new Intent(getActivity(), WithdrawDepositBindingBank.class).putExtra("type",2));
                break;
            default:
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int what) throws Exception {
        super.successHandle(obj, what);
        switch (what) {
            case USER_INFO:
                UserHougePrivacy data = (UserHougePrivacy) obj;

                // getMoney() is parsed as a double and shown with two decimals, for example "12.5"
                // becomes "¥12.50"; a null or non-numeric value makes parseDouble throw out of
                // successHandle.
                tv_integral.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(data.getMoney())));
                break;
            case GET_LIST:
                // Stops the pull-to-refresh spinner before the list is replaced.
                swipeToLoadLayout.setRefreshing(false);
                oneList.clear();
                oneList = (ArrayList<MineMoneyDetailBean>) obj;
                // A fresh adapter for every full load, so a refresh discards rows appended by
                // earlier load-mores.
                adapter = new MineMoneyAdapter(oneList, getActivity());

                // Listeners are attached here rather than in initView, so refresh and load-more
                // gestures reach this fragment only after the first list reply.
                refreshViewSetting();
                if (oneList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else{
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE:
                // Ends the loading-more state that the scroll trigger or swipe started.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<MineMoneyDetailBean> moreList = (ArrayList<MineMoneyDetailBean>) obj;
                adapter.addData(moreList);
                break;
            case PAY_TYPE:
                // The PAY_TYPE reply must be a String; any other type makes the cast throw out of
                // successHandle.
                wxPay(wxJsonParse((String) obj));
                break;

            default:
                break;
        }
    }
    private void wxPay(WXPayInfoBean info) {

        // The bean passed in is null when the reply was not valid JSON.
        WXPayUtils wxPayUtils = new WXPayUtils(info,getActivity());

        // If the WeChat app is missing, a long toast is shown and no payment starts.
        if(!wxPayUtils.getMsgApi().isWXAppInstalled()) {

            T.showLong(getActivity(), "您还没有安装微信");

        } else {

            wxPayUtils.wxPay();

        }
    }
    /*
           * 描述：解析微信返回的参数
           */
    private WXPayInfoBean wxJsonParse(String responseString) {
        // Stays null only when the string is not valid JSON; if it parses but a key is missing,
        // getString throws after the bean exists, and the partly filled bean is returned.
        WXPayInfoBean info = null;
        try {
            JSONObject json = new JSONObject(responseString);
            info = new WXPayInfoBean();
            info.setAppid(json.getString("appid"));
            info.setNoncestr(json.getString("noncestr"));
            info.setPartnerid(json.getString("partnerid"));
            info.setTimestamp(json.getString("timestamp"));
            // The JSON key "package" is stored through setPackageValue.
            info.setPackageValue(json.getString("package"));
            info.setSign(json.getString("sign"));
            info.setPrepayid(json.getString("prepayid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
    @Override
    protected void failedHandle(Object obj, int what) {
        super.failedHandle(obj, what);
        // A failed first page only stops the refresh spinner, and pageNum stays at 1.
        if (what == GET_LIST) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (what == GET_LIST_MORE) {
            // Undoes onLoad's increment, for example from 3 back to 2, so the next load-more
            // retries the same page.
            pageNum--;
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void refreshViewSetting() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        // setOnScrollListener replaces any earlier scroll listener, so repeating this on each
        // refresh still leaves one.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Direction 1 is downward. Once scrolling stops and the list cannot move further
                // down, the layout enters loading-more, and the GET_LIST_MORE reply or failure ends
                // that state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

    }


    public void onFresh() {
        pageNum = 1;
        UserModule.getInstance().getManagerMoneyDetailList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onLoad() {
        // The counter is advanced before the request, so pageNum names the page being fetched;
        // failedHandle takes it back if the request fails.
        pageNum++;
        UserModule.getInstance().getManagerMoneyDetailList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }

    @Override
    public void onLoadMore() {

        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops a refresh or load-more spinner so that neither is left running while the fragment
        // is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
