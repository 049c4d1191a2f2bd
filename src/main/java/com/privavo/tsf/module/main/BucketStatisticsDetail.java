/*
 * Shows the item list for a single row chosen on the statistics screen. onCreate reads that row
 * from the "bean" extra, then initData shows its house name as the title and asks
 * UserModule.getSendBucketSum for that house id. The response goes to successHandle under
 * GET_LIST, which replaces the whole list and builds a new adapter. Refresh sends the same request
 * again, and load-more only closes its indicator, so there is no paging.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.BucketStatisticsDetailAdapter;
import com.privavo.tsf.module.main.bean.BucketStatisticsBean;
import com.privavo.tsf.module.main.bean.BucketStatisticsDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class BucketStatisticsDetail extends BaseAppCompatTimeActivity implements View.OnClickListener,OnRefreshListener, OnLoadMoreListener {
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private LinearLayout ll_title_left;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    private BucketStatisticsDetailAdapter adapter;
    private TextView tv_time_start;
    private TextView tv_end_time;
    private List<BucketStatisticsDetailsBean.ListBean> homeMallList = new ArrayList<>();
    /**
     * Set in onCreate to the most recently created screen and cleared when that screen is
     * destroyed.
     */
    public static BucketStatisticsDetail instance;
    /**
     * The row passed in by the list screen. initData and every request read it, so the screen must
     * be started with the "bean" extra.
     */
    private BucketStatisticsBean.HouseListBean bean;
    private TextView tv_top_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.bucket_statistics_detial);
        // Read before initView and initData, since both the title and the request depend on it.
        bean = (BucketStatisticsBean.HouseListBean)getIntent().getSerializableExtra("bean");
        initView();
       initData();
    }

    private void initView() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        ll_title_left=(LinearLayout)findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);

    }



    /**
     * Requests the whole item list for this house. Unlike the list screen, there is no date range
     * and no page number.
     */
    private void initData() {
        tv_top_title.setText(bean.getHouseName());
        UserModule.getInstance().getSendBucketSum(new ResultHandler(GET_LIST),bean.getHouseId());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_title_left:
                finish();
                break;

        }
    }
    /**
     * Pull-to-refresh asks for the full list again as a replacement.
     */
    private void onFresh() {
        UserModule.getInstance().getSendBucketSum(new ResultHandler(GET_LIST),bean.getHouseId());
    }
    /**
     * Sends the same replacing GET_LIST request as onFresh.
     */
    private void onLoad() {
            UserModule.getInstance().getSendBucketSum(new ResultHandler(GET_LIST),bean.getHouseId());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points to this screen, so destroying an older
        // screen leaves a newer one's reference in place.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void successHandle(Object obj, int requestCode) throws Exception {
        switch (requestCode){
            // A full reply replaces the list: the rows are cleared, then the new ones are added.
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                BucketStatisticsDetailsBean bean=(BucketStatisticsDetailsBean)obj;
                homeMallList.addAll(bean.getList());
                if(homeMallList.size()>0){
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else{
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // The local bean here is the response and hides the field. this.bean is the row
                // passed in, and the adapter receives both.
                adapter=new BucketStatisticsDetailAdapter(homeMallList,BucketStatisticsDetail.this,bean,this.bean);
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                BucketStatisticsDetailsBean beanMore=(BucketStatisticsDetailsBean)obj;
                ArrayList<BucketStatisticsDetailsBean.ListBean> homeMallListMore = new ArrayList<>();
                homeMallListMore.addAll(beanMore.getList());
                // Appends to the adapter built by an earlier GET_LIST response.
                adapter.addData(homeMallListMore);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int requestCode) {
        if(swipeToLoadLayout!=null){
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }

    }

    /**
     * Runs after every full reload. It attaches the layout manager, the new adapter and this
     * screen's listeners.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops at the bottom, the layout is put into its loading-more state, and
        // onLoadMore then closes it.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // No request is made here, so the whole list comes from a single response.
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onRefresh() {
        onFresh();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops any spinning indicator when the screen leaves the foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

}
