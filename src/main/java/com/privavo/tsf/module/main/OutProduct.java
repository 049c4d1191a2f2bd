/*
 * Shows a total and a paged list of records for a time range, set by two date-time pickers whose
 * text fields hold the current range. initView fills the start field with the time 24 hours ago
 * and the end field with now. initData then reads those fields to request the total under MONEY
 * and the first page under GET_LIST. A valid picker selection updates its field and reruns
 * initData. Paging uses pageNum together with the ifLoad flag: a page shorter than pageSize stops
 * further load-more requests until a refresh or a new query clears the flag. toDetail opens
 * OrderStatisticsDetail for a tapped entry.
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
import com.privavo.tsf.module.main.adapter.OutProductAdapter;
import com.privavo.tsf.module.main.bean.GoodsStatisticsBean;
import com.privavo.tsf.module.main.bean.OutProductBean;
import com.privavo.tsf.module.main.datapicker.CustomDatePicker;
import com.privavo.tsf.module.main.datapicker.DateFormatUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述： 流水统计
 */
public class OutProduct extends BaseAppCompatTimeActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Set in onCreate to the most recently created screen, and cleared when that one is destroyed.
     */
    public static OutProduct instance;

    /**
     * tv_time_start and tv_end_time hold the query range as text, and every request reads it back
     * from them.
     */
    private TextView tv_all_money, tv_time_start, tv_end_time;

    private LinearLayout ll_title_left, ll_order_null;
    /**
     * Replaced by the result of each GET_LIST.
     */
    private List<OutProductBean> homeMallList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private OutProductAdapter adapter;
    private int pageNum = 1, pageSize = 10;
    /**
     * mTimerPicker edits the start time and mTimerPickerTwo edits the end time.
     */
    private CustomDatePicker mTimerPicker, mTimerPickerTwo;
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    private static final int MONEY = 2;
    /**
     * 0 means more pages may exist; 1 means the last page was short, so onLoad stops requesting.
     */
    private int ifLoad = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.out_product);
        // initView must come first, because the picker setup writes the start and end text that
        // initData sends.
        initView();
        initData();
    }

    private void initView() {
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        initTimerPicker();
        initEndTimerPicker();
    }

    private void initData() {
        // Asks for the total over the range under MONEY; it runs separately from the list request
        // below.
        UserModule.getInstance().getAllMoney(new ResultHandler(MONEY),
                tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim());
        // Resets paging as onFresh does, so a new range starts again from page 1 with load-more
        // allowed.
        ifLoad = 0;
        pageNum = 1;
        UserModule.getInstance().getAllCountUserMoney(new ResultHandler(GET_LIST),
                tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(), pageNum, pageSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                this.finish();
                break;
            case R.id.tv_time_start:
                // 日期格式为yyyy-MM-dd HH:mm
                mTimerPicker.show(tv_time_start.getText().toString());
                break;
            case R.id.tv_end_time:
                mTimerPickerTwo.show(tv_end_time.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * 刷新
     */
    private void onFresh() {
        // Refresh keeps the current time range and only resets the paging state.
        ifLoad = 0;
        pageNum = 1;
        UserModule.getInstance().getAllCountUserMoney(new ResultHandler(GET_LIST),
                tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(), pageNum, pageSize);
    }

    /**
     * 分页加载
     */
    private void onLoad() {
        // Once ifLoad is 1, no request is made and the loading indicator is just turned off.
        if (ifLoad == 0) {
            pageNum++;
            UserModule.getInstance().getAllCountUserMoney(new ResultHandler(GET_LIST_MORE),
                    tv_time_start.getText().toString().trim(), tv_end_time.getText().toString().trim(), pageNum, pageSize);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object result, int requestType) throws Exception {
        switch (requestType) {
            case GET_LIST:
                // Both indicators are cleared, since a first-page reply can arrive while a
                // load-more is still showing.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                homeMallList.clear();
                homeMallList = (ArrayList<OutProductBean>) result;
                if (homeMallList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                adapter = new OutProductAdapter(homeMallList, this);
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<OutProductBean> beans = (ArrayList<OutProductBean>) result;
                // With pageSize 10, a page of 7 sets ifLoad to 1. A full page of 10 leaves it at
                // 0, so the next load fetches an empty page, and that sets the flag because 0 is
                // less than 10.
                if (beans.size() < pageSize) {
                    ifLoad = 1;
                }
                adapter.addData(beans);
                break;
            case MONEY:
                // The result is the total as a string; "1234.5" is shown as "1234.50".
                tv_all_money.setText(new DecimalFormat("0.00").format(Double.parseDouble((String) result)));
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int requestType) {
        // Both indicators are cleared for any failed request, including the MONEY total.
        if (null != swipeToLoadLayout) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        // The page advanced in onLoad did not arrive, so the next load-more asks for it again.
        if (requestType == GET_LIST_MORE) {
            // Undoes the increment from onLoad, so the next load-more asks for the same page
            // again.
            pageNum--;
        }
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
                // Direction 1 checks downward scrolling, so the load-more state starts only when
                // the list comes to rest at its bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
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
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Passes the tapped entry to OrderStatisticsDetail as the "bean" extra.
     */
    public void toDetail(GoodsStatisticsBean bean, int p) {
        Intent intent = new Intent(this, OrderStatisticsDetail.class);
        Bundle b = new Bundle();
        b.putSerializable("bean", bean);
        intent.putExtras(b);
        startActivity(intent);
    }

    private void initTimerPicker() {
        // beginTime is now and serves as the picker's upper bound; 24 * 60 * 60 * 1000 =
        // 86,400,000 ms puts the default start one day earlier.
        String beginTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        String startTime = DateFormatUtils.long2Str(System.currentTimeMillis() - (24 * 60 * 60 * 1000), true);
        tv_time_start.setText(startTime);
        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // A start time equal to the end time is accepted; a later one is refused with a
                // toast, and the field stays as it was.
                if (timestamp <= DateFormatUtils.str2Long(tv_end_time.getText().toString().trim(), true)) {
                    tv_time_start.setText(DateFormatUtils.long2Str(timestamp, true));
                    initData();
                } else {
                    T.showLong(OutProduct.this, "开始时间不能大于结束时间");
                }
            }
        }, "2015-05-15 00:00", beginTime);
        // 允许点击屏幕或物理返回键关闭
        mTimerPicker.setCancelable(true);
        // 显示时和分
        mTimerPicker.setCanShowPreciseTime(true);
        // 允许循环滚动
        mTimerPicker.setScrollLoop(true);
        // 允许滚动动画
        mTimerPicker.setCanShowAnim(true);
    }

    private void initEndTimerPicker() {
        String beginTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        // The end field starts at the current time, which is also this picker's upper bound.
        tv_end_time.setText(beginTime);
        mTimerPickerTwo = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // A future end time is refused; the field keeps its old text, and initData still
                // reruns the query with that range.
                if (timestamp > System.currentTimeMillis()) {
                    T.showLong(OutProduct.this, "结束时间不能大于当前时间");
                    initData();
                } else {
                    // An end time equal to the start time is accepted, matching the start picker's
                    // rule.
                    if (timestamp >= DateFormatUtils.str2Long(tv_time_start.getText().toString().trim(), true)) {
                        tv_end_time.setText(DateFormatUtils.long2Str(timestamp, true));
                        initData();
                    } else {
                        T.showLong(OutProduct.this, "结束时间不能小于开始时间");
                    }
                }
            }
        }, "2015-05-15 00:00", beginTime);
        // 允许点击屏幕或物理返回键关闭
        mTimerPickerTwo.setCancelable(true);
        // 显示时和分
        mTimerPickerTwo.setCanShowPreciseTime(true);
        // 允许循环滚动
        mTimerPickerTwo.setScrollLoop(true);
        // 不允许滚动动画
        mTimerPickerTwo.setCanShowAnim(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁时间选择器
        mTimerPicker.onDestroy();
        mTimerPickerTwo.onDestroy();
        // Cleared only if no newer screen has replaced this one in the static field.
        if (instance == this) {
            instance = null;
        }
    }
}
