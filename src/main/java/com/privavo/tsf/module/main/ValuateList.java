/*
 * Shows a product's reviews page by page, pageSize at a time, using EvaluateItemAdapter. onCreate
 * binds the views and requests page 1. successHandle builds a new adapter for a first page and
 * appends to it for a later one, and ifLoad stops requests once a short page arrives. A pull-down
 * resets to page 1, while the refresh, load-more and scroll listeners are attached in
 * refreshViewSetting only after a first page succeeds.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.EvaluateItemAdapter;
import com.privavo.tsf.module.main.bean.EvaluateListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部评价：商品 "id" 的评价列表，每页 10 条，下拉刷新、上拉加载。
 */
public class ValuateList extends BaseAppCompatTimeActivity implements OnRefreshListener, OnLoadMoreListener {

    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    private EvaluateItemAdapter adapter;
    /**
     * Rows of the current first page; later pages go straight to the adapter's addData.
     */
    private List<EvaluateListBean> list = new ArrayList<>();
    /**
     * Product id from the "id" extra, sent with every page request.
     */
    private String productId;

    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * 0 时还可能有下一页；某页不足 pageSize 条后为 1。
     */
    private int ifLoad = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valuate_list);
        setTitleImg(0, "全部评价", 0);
        productId = getIntent().getStringExtra("id");
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        initData();
    }

    private void initData() {
        // Clearing ifLoad lets load-more work again after an earlier short page.
        ifLoad = 0;
        pageNum = 1;
        UserModule.getInstance().getProductEvaluateList(new ResultHandler(GET_LIST), pageNum, pageSize, productId);
    }

    private void onLoad() {
        // Example: replies of 10, 10 and 3 rows; the 3-row reply sets ifLoad to 1, so the next
        // pull-up sends nothing and only stops the spinner.
        if (ifLoad == 0) {
            pageNum++;
            UserModule.getInstance().getProductEvaluateList(new ResultHandler(GET_LIST_MORE), pageNum, pageSize, productId);
        } else {
            // With no request sent, no reply would stop the spinner, so it is stopped here.
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * The reply object is the list itself, cast unchecked to its element type.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object object, int requestType) throws Exception {
        switch (requestType) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                // A null reply is treated as an empty list, which shows the empty view.
                list = object != null ? (List<EvaluateListBean>) object : new ArrayList<EvaluateListBean>();
                // Fewer than pageSize rows, zero included, ends paging.
                if (list.size() < pageSize) {
                    ifLoad = 1;
                }
                if (list.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // A new adapter is built for each first page, so a refresh drops rows that were
                // appended earlier.
                adapter = new EvaluateItemAdapter(list, this);
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                List<EvaluateListBean> more = object != null ? (List<EvaluateListBean>) object : new ArrayList<EvaluateListBean>();
                if (more.size() < pageSize) {
                    ifLoad = 1;
                }
                // Appends to the adapter from the last first page; pageNum was already advanced in
                // onLoad.
                adapter.addData(more);
                break;
        }
    }

    @Override
    protected void failedHandle(Object object, int requestType) {
        // Both indicators are cleared since the failed request may be of either type; the base
        // class then handles the failure.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        super.failedHandle(object, requestType);
    }

    private void refreshViewSetting() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Runs only after a first-page success, so the refresh and load-more listeners are
        // registered from then on.
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 滚到底且停下时开始加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    //上拉加载更多
    @Override
    public void onLoadMore() {
        onLoad();
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops running animations when the page leaves the foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
