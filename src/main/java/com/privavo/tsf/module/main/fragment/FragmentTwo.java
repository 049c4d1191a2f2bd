/*
 * Shows a money total and a paged list of WaitMoneyBean entries from UserModule.getWaitList in a
 * RecyclerView inside a SwipeToLoadLayout. A first-page load (initData, freshData or
 * pull-to-refresh) sets the total text, builds a new WaitMoneyAdapter and swaps between the list
 * and the empty view. Load-more requests the next page and appends its entries. failedHandle takes
 * back a failed page and stops both indicators. Two buttons open WithdrawDepositBindingBank and
 * WithdrawDepositBindingWx with type 2.
 */
package com.privavo.tsf.module.main.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseFragment;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.WithdrawDepositBindingBank;
import com.privavo.tsf.module.main.WithdrawDepositBindingWx;
import com.privavo.tsf.module.main.adapter.WaitMoneyAdapter;
import com.privavo.tsf.module.main.bean.WaitMoneyBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FragmentTwo extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    public static FragmentTwo instance;
    private SwipeToLoadLayout swipeToLoadLayout;
    private static final int GET_LIST = 0;
    /**
     * Only needs to differ from GET_LIST so the two replies take separate branches.
     */
    private static final int GET_LIST_MORE = 2;
    private RecyclerView recyclerView;
    private WaitMoneyAdapter adapter;
    private TextView tv_integral;
    private TextView tv_send;
    private LinearLayout ll_order_null;
    int pageNum = 1;
    /**
     * Page size sent with every request.
     */
    int pageCount = 10;

    private LinearLayout ll_hide;
    private TextView tv_text, tv_title_type;
    private TextView tv_to_bank;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.mine_money;
    }

    @Override
    protected void initView(View view) {
        tv_integral = view.findViewById(R.id.tv_integral);
        tv_send = view.findViewById(R.id.tv_send);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = view.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = view.findViewById(R.id.ll_order_null);
        tv_send.setOnClickListener(this);

        tv_text = view.findViewById(R.id.tv_text);
        tv_title_type = view.findViewById(R.id.tv_title_type);
        tv_to_bank = view.findViewById(R.id.tv_to_bank);
        tv_to_bank.setOnClickListener(this);
        ll_hide = view.findViewById(R.id.ll_hide);
        // Hides ll_hide and sets the title text each time the view is bound.
        ll_hide.setVisibility(View.GONE);
        tv_title_type.setText("冻结货款(元)");


    }

    @Override
    public void initData() {
        freshData();
    }

    /**
     * Resets to page 1 and requests the first page, the same request onFresh sends.
     */
    public void freshData() {
        pageNum = 1;
        UserModule.getInstance().getWaitList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // iv_left has no action, and initView sets no listener on it.
            case R.id.iv_left:
                break;
            case R.id.tv_to_bank:
                startActivity(new Intent(getActivity(), WithdrawDepositBindingBank.class).putExtra("type", 2));
                break;

            case R.id.tv_send:
                startActivity(new Intent(getActivity(), WithdrawDepositBindingWx.class).putExtra("type", 2));
                break;

        }
    }

    @Override
    protected void successHandle(Object bean, int what) throws Exception {
        super.successHandle(bean, what);
        switch (what) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // The old list is cleared before the reference is replaced by the new result's
                // list.
                oneList.clear();
                WaitMoneyBean info = (WaitMoneyBean) bean;
                oneList = info.getList();
                DecimalFormat df = new DecimalFormat("0.00");//格式化到小数点后两位
                // getAllMoney text is parsed and shown with two decimals, so "12.5" becomes
                // ¥12.50; a null or non-numeric value makes parseDouble throw, and successHandle
                // passes that exception on.
                tv_integral.setText("¥" + df.format(Double.parseDouble(info.getAllMoney())));
                // A new adapter is built for every first page, and refreshViewSetting attaches it.
                adapter = new WaitMoneyAdapter(oneList, getActivity());
                refreshViewSetting();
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
                info = (WaitMoneyBean) bean;
                // Only the entries are appended; the total text stays as the first page set it.
                ArrayList<WaitMoneyBean.ListBean> list = info.getList();
                adapter.addData(list);
                break;
        }
    }

    @Override
    protected void failedHandle(Object bean, int what) {
        super.failedHandle(bean, what);
        if (what == GET_LIST_MORE) {
            // If page 2 fails, pageNum goes back to 1, so the next load-more asks for page 2
            // again.
            pageNum--;
        }
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    private void refreshViewSetting() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Both swipe listeners are set only here, so refresh and load-more do not call back before
        // the first successful load.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {//空闲状态
                    // canScrollVertically with direction 1 is false only at the bottom, and then
                    // the load-more state is switched on.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        //设置上拉加载状态
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    /**
     * Reached from pull-to-refresh through onRefresh; sends the same first-page request as
     * freshData.
     */
    public void onFresh() {
        pageNum = 1;
        UserModule.getInstance().getWaitList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onLoad() {
        // The page number is advanced before the request, and taken back if it fails, so with
        // pageCount 10 the second call covers items 11 to 20.
        pageNum++;
        UserModule.getInstance().getWaitList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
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
     * Set at construction, so it is non-null before any callback, and replaced on each first-page
     * result.
     */
    private ArrayList<WaitMoneyBean.ListBean> oneList = new ArrayList<>();

    @Override
    public void onPause() {
        super.onPause();
        // Stops any indicator still running when the fragment leaves the screen.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
