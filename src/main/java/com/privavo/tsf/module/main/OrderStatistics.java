/*
 * Shows per-warehouse order counts for a chosen time range, fetching pageSize rows per page
 * through UserModule and rendering them with OrderStatisticsAdapter. initView fills both time
 * views with defaults, and then initData asks for page 1. Each reply comes back to successHandle
 * tagged GET_LIST or GET_LIST_MORE: a first page replaces the adapter, and a later page is
 * appended to it. ifLoad stops further page requests once a short page arrives. Picking a new
 * start or end time, or pulling down, restarts from page 1 with the times currently shown.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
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
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.OrderStatisticsAdapter;
import com.privavo.tsf.module.main.bean.OrderStatisticsBean;
import com.privavo.tsf.module.main.datapicker.CustomDatePicker;
import com.privavo.tsf.module.main.datapicker.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单统计：所选时间段内各库房的订单数（总数、配送、退款），每页 10 个库房，
 * 下拉刷新、上拉加载；点库房进入该库房按配送员的统计 (OrderStatisticsDetail)。
 */
public class OrderStatistics extends BaseAppCompatTimeActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Request types passed to ResultHandler and echoed back to successHandle, so a first page and
     * an appended page can be told apart.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    private TextView tv_time_start;//开始时间
    private TextView tv_end_time;//结束时间
    private CustomDatePicker mTimerPicker, mTimerPickerTwo;
    private OrderStatisticsAdapter adapter;
    /**
     * Rows of the current first page, replaced on each GET_LIST reply; later pages are handed to
     * the adapter's addData instead.
     */
    private List<OrderStatisticsBean.ListBean> list = new ArrayList<>();

    /**
     * 1-based page index: initData resets it to 1 and onLoad increments it before each extra
     * request.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * 0 时还可能有下一页；某页不足 pageSize 条后为 1。
     */
    private int ifLoad = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_statistics);
        setTitleImg(0, "订单统计", 0);
        initView();
        initData();
    }

    private void initView() {
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        // 两个选择器同时填好默认时间段，initData 要读
        initTimerPicker();
        initEndTimerPicker();
    }

    /**
     * 时间段改变后都从第 1 页重新加载。
     */
    private void initData() {
        // Clearing ifLoad lets load-more work again after an earlier short page had switched it
        // off.
        ifLoad = 0;
        pageNum = 1;
        UserModule.getInstance().getOrderStatisticsList(new ResultHandler(GET_LIST),
                tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(), pageNum, pageSize);
    }

    private void onLoad() {
        // Example with pageSize 10: page 1 returns 10 rows, so ifLoad stays 0 and this sends page
        // 2; if page 2 returns 4 rows ifLoad becomes 1, and the next pull-up only reaches the else
        // branch.
        if (ifLoad == 0) {
            pageNum++;
            UserModule.getInstance().getOrderStatisticsList(new ResultHandler(GET_LIST_MORE),
                    tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(), pageNum, pageSize);
        } else {
            // No request is sent, so no reply will stop the spinner; it has to be stopped here.
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_start://选择开始时间
                // The picker opens at the time currently shown, so it starts from the selected
                // value.
                mTimerPicker.show(tv_time_start.getText().toString());
                break;
            case R.id.tv_end_time://选择结束时间
                mTimerPickerTwo.show(tv_end_time.getText().toString());
                break;
        }
    }

    @Override
    protected void successHandle(Object object, int requestType) throws Exception {
        switch (requestType) {
            case GET_LIST:
                // Both indicators are cleared because page 1 may have been requested by a refresh
                // or by a time change.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                OrderStatisticsBean bean = (OrderStatisticsBean) object;
                // A null list from the server is treated as empty, which shows the empty view
                // below instead of failing on size().
                list = bean.getList() != null ? bean.getList() : new ArrayList<OrderStatisticsBean.ListBean>();
                // A page shorter than pageSize, including an empty one, means there is no later
                // page.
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
                // 每行都显示这次的总数，所以每次第 1 页都新建适配器
                adapter = new OrderStatisticsAdapter(list, this, bean);
                // Rebinds the new adapter and registers the refresh, load-more and scroll
                // listeners; as this runs only here, those are attached only after a first page
                // has succeeded.
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                OrderStatisticsBean moreBean = (OrderStatisticsBean) object;
                List<OrderStatisticsBean.ListBean> more = moreBean.getList() != null
                        ? moreBean.getList() : new ArrayList<OrderStatisticsBean.ListBean>();
                if (more.size() < pageSize) {
                    ifLoad = 1;
                }
                // Appends to the adapter built by the last GET_LIST reply; pageNum was already
                // advanced in onLoad.
                adapter.addData(more);
                break;
        }
    }

    @Override
    protected void failedHandle(Object object, int requestType) {
        // Both indicators are cleared because the failed request may be of either type; the base
        // class then handles the failure itself.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        super.failedHandle(object, requestType);
    }

    private void refreshViewSetting() {
        // A new layout manager is set each time because this runs for every first page together
        // with a new adapter.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 滚到底且停下时开始加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // canScrollVertically with direction 1 is false only when nothing lies below,
                    // so this fires when the list stops at its end rather than on every stop.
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
        // Stops any running refresh or load-more animation when the page leaves the foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 由 OrderStatisticsAdapter 的库房行调用：打开该库房在同一时间段的配送员统计。
     */
    public void toDetail(OrderStatisticsBean.ListBean bean, int position) {
        Intent intent = new Intent(this, OrderStatisticsDetail.class);
        // The detail page reads these four extras; passing the times exactly as shown keeps both
        // pages on the same range.
        intent.putExtra("houseId", bean.getHouseId());
        intent.putExtra("name", bean.getName());
        intent.putExtra("startDate", tv_time_start.getText().toString().trim());
        intent.putExtra("endDate", tv_end_time.getText().toString().trim());
        startActivity(intent);
    }

    private void initTimerPicker() {
        // The current time, formatted the same way as the views' text, is passed to the picker
        // along with a fixed earliest date string.
        String beginTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        // 开始时间默认为一天前：24*60*60*1000 毫秒
        String startTime = DateFormatUtils.long2Str(System.currentTimeMillis() - 86400000L, true);
        tv_time_start.setText(startTime);

        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The end is read from its view at the moment of selection, and a start equal to
                // it is accepted. Example: with the end at 10:00, picking 11:00 shows the warning
                // and keeps the old start.
                if (timestamp <= DateFormatUtils.str2Long(tv_end_time.getText().toString().trim(), true)) {
                    tv_time_start.setText(DateFormatUtils.long2Str(timestamp, true));
                    // A new range always starts over at page 1.
                    initData();
                } else {
                    T.showLong(OrderStatistics.this, "开始时间不能大于结束时间");
                }
            }
        }, "2015-05-15 00:00", beginTime);
        mTimerPicker.setCancelable(true);
        mTimerPicker.setCanShowPreciseTime(true);
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(true);
    }

    private void initEndTimerPicker() {
        String beginTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        // The end defaults to the time the page was created.
        tv_end_time.setText(beginTime);

        mTimerPickerTwo = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // This is checked first, so a future time is rejected even when it lies after the
                // start.
                if (timestamp > System.currentTimeMillis()) {
                    T.showLong(OrderStatistics.this, "结束时间不能大于当前时间");
                } else if (timestamp >= DateFormatUtils.str2Long(tv_time_start.getText().toString().trim(), true)) {
                    tv_end_time.setText(DateFormatUtils.long2Str(timestamp, true));
                    initData();
                } else {
                    T.showLong(OrderStatistics.this, "结束时间不能小于开始时间");
                }
            }
        }, "2015-05-15 00:00", beginTime);
        mTimerPickerTwo.setCancelable(true);
        mTimerPickerTwo.setCanShowPreciseTime(true);
        mTimerPickerTwo.setScrollLoop(true);
        mTimerPickerTwo.setCanShowAnim(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both pickers are created in initView during onCreate, so they exist by the time this
        // runs.
        mTimerPicker.onDestroy();
        mTimerPickerTwo.onDestroy();
    }
}
