/*
 * Shows a paginated list of order records, filtered by search text, house id, status and a
 * start–end time window, and opens a detail screen when a record is tapped. initView reads the
 * filters from the fragment arguments and fills the window with the last 30 days. initData,
 * pull-to-refresh and each accepted picker choice fetch page 1, while load-more fetches the next
 * page. Results return through successHandle keyed by request id: GET_LIST replaces the list and
 * rebuilds the adapter, and GET_LIST_MORE appends to it. pageNum is shared by onLoad and
 * failedHandle, which undoes the increment when a page fails.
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
import com.privavo.tsf.common.base.BaseFragment;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.OrderFindAdapter;
import com.privavo.tsf.module.main.bean.OrderFindBean;
import com.privavo.tsf.module.main.datapicker.CustomDatePicker;
import com.privavo.tsf.module.main.datapicker.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentOrderFindTwo extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {


    private TextView tv_time_start;
    private TextView tv_end_time;
    /**
     * Holds the rows of the latest GET_LIST result; successHandle points it at the returned list
     * instead of filling it, and item clicks read from it by position.
     */
    private List<OrderFindBean> homeMallList = new ArrayList<OrderFindBean>();
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    private OrderFindAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private CustomDatePicker mTimerPicker;
    private CustomDatePicker mTimerPickerTwo;
    /**
     * Static handle to the live fragment so other classes can reach it; onDestroy clears it only
     * if it still points here.
     */
    public static FragmentOrderFindTwo instance;
    public String search;
    public String houseId;
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;

    /**
     * One-based page index sent with each request; reset to 1 on refresh and advanced by one for
     * each load-more.
     */
    int pageNum = 1;
    /**
     * Number of rows requested per page.
     */
    int pageCount = 10;
    /**
     * Replaced in initView by the "status" argument, so the empty default only lasts until the
     * view is built.
     */
    public String status = "";

    @Override
    public int getLayoutId() {

        // The static instance is reassigned every time the layout id is requested, so it refers to
        // the most recently created fragment until that one is destroyed.
        instance = this;
        return R.layout.fragment_order_find;
    }


    @Override
    protected void initView(View contentView) {

        // getArguments() must be non-null, so the fragment has to be created with a Bundle; a
        // missing key yields null, which is passed on to the request unchanged.
        search = getArguments().getString("search");
        houseId = getArguments().getString("houseId");
        status = getArguments().getString("status");
        tv_time_start = (TextView) contentView.findViewById(R.id.tv_time_start);
        tv_end_time = (TextView) contentView.findViewById(R.id.tv_end_time);

        swipeToLoadLayout = (SwipeToLoadLayout) contentView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) contentView.findViewById(R.id.ll_order_null);
        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);

        // The pickers also prefill both time fields, which initData reads, so they must run before
        // the first fetch.
        initTimerPicker();
        initEndTimerPicker();
    }


    @Override
    public void initData() {
        pageNum = 1;
        // Always requests the first page, using the trimmed text of the two time fields as the
        // window bounds.
        UserModule.getInstance().getOrderFindList(new ResultHandler(GET_LIST), pageNum, pageCount, search,
                tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(), status, houseId);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_time_start:
                // Passes the field's current text to the picker, so it starts from the time
                // already shown.
                mTimerPicker.show(tv_time_start.getText().toString());
                break;
            case R.id.tv_end_time:
                mTimerPickerTwo.show(tv_end_time.getText().toString());
                break;
        }
    }


    /**
     * 刷新
     */
    private void onFresh() {
        pageNum = 1;
        // Same request as initData; reached through onRefresh when the user pulls down.
        UserModule.getInstance().getOrderFindList(new ResultHandler(GET_LIST), pageNum, pageCount, search,
                tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(), status, houseId);
    }

    /**
     * 加载
     */
    private void onLoad() {
        // Advanced before the request so it asks for the following page, e.g. 1 → 2 after the
        // first load-more.
        pageNum++;
        UserModule.getInstance().getOrderFindList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, search,
                tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(), status, houseId);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object data, int requestID) throws Exception {
        switch (requestID) {
            case GET_LIST:
                // Stops the refresh spinner before the list is swapped.
                swipeToLoadLayout.setRefreshing(false);
                // Empties the list object from the previous result before the field is pointed at
                // the new one.
                homeMallList.clear();
                homeMallList = (List<OrderFindBean>) data;//获取数据源

                // An empty result hides the list area and shows the empty-state view; any rows
                // swap that back.
                if (homeMallList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // A fresh adapter is built for every first-page result, and refreshViewSetting
                // attaches it and wires the refresh and load-more listeners.
                adapter = new OrderFindAdapter(homeMallList, getActivity());
                refreshViewSetting();

                adapter.setOnItemClickListener(new OrderFindAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        Intent intent = new Intent(getActivity(), OrderFindDetail.class);
                        Bundle bundle = new Bundle();
                        // OrderFindBean must be Serializable for putSerializable to accept it; the
                        // detail screen reads it back under the "bean" key.
                        bundle.putSerializable("bean", homeMallList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });

                break;

            case GET_LIST_MORE:

                swipeToLoadLayout.setLoadingMore(false);
                // The cast requires the response for this request id to be an ArrayList, otherwise
                // it throws ClassCastException.
                ArrayList<OrderFindBean> list = (ArrayList<OrderFindBean>) data;//获取数据源
                // The adapter exists by now, because the load-more listener is only registered in
                // refreshViewSetting, which runs after a GET_LIST success.
                adapter.addData(list);
                break;
        }
    }
    @Override
    protected void failedHandle(Object data, int requestID) {
        // Guards against a failure that arrives before initView has bound the layout.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        // The page advanced in onLoad did not arrive, so the next load-more asks for it again.
        if (requestID == GET_LIST_MORE) {
            pageNum--;
        }
    }

    /**
     * 刷新view设置
     */
    private void refreshViewSetting() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Runs again on each first-page result; setOnScrollListener replaces the previous scroll
        // listener rather than adding another one.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // Direction 1 means downward, so this fires when scrolling has stopped at the
                // bottom of the list and puts the layout into its loading-more state.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                        !ViewCompat.canScrollVertically(view, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }

        });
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
        // Clears any spinner left running while the fragment is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 时间选择器
     */
    private void initTimerPicker() {

        String now = DateFormatUtils.long2Str(System.currentTimeMillis(), true);//获取当前时间
        // 2592000000 ms is 30 × 24 × 3600 × 1000, or 30 days. It exceeds the int range, so it is
        // written as a long.
        String startTime = DateFormatUtils.long2Str(System.currentTimeMillis()- 2592000000L, true);//获取前一个月的时间
        tv_time_start.setText(startTime);

        // Selectable range runs from a fixed earliest time up to the moment the picker is built.
        mTimerPicker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {

                // A start time equal to the end time is accepted; e.g. end 10:00 with start 10:00
                // reloads page 1, while 10:01 is rejected with a toast and the field is left
                // unchanged.
                if (timestamp <= DateFormatUtils.str2Long(tv_end_time.getText().toString().trim(), true)) {
                    tv_time_start.setText(DateFormatUtils.long2Str(timestamp, true));
                    initData();
                } else {//开始时间大于结束时间
                    T.showLong(getActivity(), "开始时间不能大于结束时间");
                }

            }
        }, "2015-05-15 00:00", now);
        mTimerPicker.setCancelable(true);
        mTimerPicker.setCanShowPreciseTime(true);
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(true);
    }

    /**
     * 时间选择器
     */
    private void initEndTimerPicker() {

        String now = DateFormatUtils.long2Str(System.currentTimeMillis(), true);//获取当前时间

        // The end field starts at the current time, which is also the upper bound of its picker.
        tv_end_time.setText(now);

        mTimerPickerTwo = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {

                if (timestamp > System.currentTimeMillis()) {//结束时间大于当前时间
                    T.showLong(getActivity(), "结束时间不能大于当前时间");
                    initData();
                } else {


                    // The end time may equal the start time; an accepted value is written to the
                    // field and page 1 is reloaded with the new window.
                    if (timestamp >= DateFormatUtils.str2Long(tv_time_start.getText().toString().trim(), true)) {//结束时间不小于开始时间
                        tv_end_time.setText(DateFormatUtils.long2Str(timestamp, true));
                        initData();
                    } else {//结束时间小于开始时间
                        T.showLong(getActivity(), "结束时间不能小于开始时间");
                    }
                }


            }
        }, "2015-05-15 00:00", now);

        mTimerPickerTwo.setCancelable(true);
        mTimerPickerTwo.setCanShowPreciseTime(true);
        mTimerPickerTwo.setScrollLoop(true);
        mTimerPickerTwo.setCanShowAnim(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both pickers are created in initView, so this expects the view to have been built.
        mTimerPicker.onDestroy();
        mTimerPickerTwo.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

}
