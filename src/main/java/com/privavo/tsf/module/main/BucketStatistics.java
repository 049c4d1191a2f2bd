/*
 * Lists totals for a start/end date range, a page at a time, and opens a detail screen for a
 * tapped row. initView fills in today as both ends of the range, and initData asks
 * UserModule.getAllBucketSum for page 1. Results come back through successHandle, keyed by
 * GET_LIST (replace the list and build a new adapter) or GET_LIST_MORE (append to the existing
 * adapter). Each date pick is checked against the other end and against today before the list is
 * reloaded. pageNum and ifLoad hold the paging state and are reset together on every full reload.
 */
package com.privavo.tsf.module.main;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.BucketStatisticsAdapter;
import com.privavo.tsf.module.main.bean.BucketStatisticsBean;
import com.privavo.tsf.module.main.bean.OrderFindBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BucketStatistics extends BaseAppCompatTimeActivity implements View.OnClickListener,OnRefreshListener, OnLoadMoreListener {
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private LinearLayout ll_title_left;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    private BucketStatisticsAdapter adapter;
    /**
     * One-based page index. onLoad raises it before each load-more request, and failedHandle
     * lowers it again when that request fails.
     */
    private int pageNum=1;
    private int pageSize=10;
    /**
     * 0 lets onLoad request another page. successHandle sets it to 1 once a page comes back
     * shorter than pageSize, and every full reload resets it to 0.
     */
    private int ifLoad=0;//是否加载更多
    /**
     * Today's date, read once in initView, with the month counted from 1.
     */
    private int mYear, mMonth, mDay;
    private TextView tv_time_start;
    private TextView tv_end_time;
    private List<BucketStatisticsBean.HouseListBean> homeMallList = new ArrayList<>();
    /**
     * Dates the pickers open on and last set, with months counted from 1. They are lowered by one
     * when passed to DatePickerDialog.
     */
    private int mYearStart, mMonthStart, mDayStart;
    private int mYearEnd, mMonthEnd, mDayEnd;
    private OrderFindBean orderFindBean;
    /**
     * Dash form (year-MM-dd, zero-padded) shown in the date labels once a date is picked, and
     * sent with every list request.
     */
    private String startTime = "";
    /**
     * Dash form of the end date, sent with every list request alongside startTime.
     */
    private String endTime = "";
    /**
     * Compact yyyyMMdd digits of each end, used only to compare dates as integers. The padding
     * keeps numeric order equal to calendar order: month 12, day 1 gives …1201, which beats month
     * 9, day 30 at …0930.
     */
    private String start = "";
    private String end = "";
    /**
     * Raw picker values from the last accepted start pick, with the month counted from 0.
     */
    private int year, month, startDayOfMonth;
    /**
     * Today's date as compact digits, the upper bound for any end date.
     */
    private String now = "";//当前时间
    private int ifStart = -1;//-1：什么都不是,0:结束时间,1:开始时间
    /**
     * Points to the most recently created screen; set in onCreate.
     */
    public static BucketStatistics instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.bucket_statistics);
        initView();
       initData();
    }

    /**
     * Reads today's date, sets both ends of the range to it in both forms, and binds the views.
     * initData runs after this and needs startTime and endTime to be filled in here.
     */
    private void initView() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Zero-pads month and day. For example, month 3 and day 7 give the year followed by 0307,
        // so the result can be parsed and compared as an integer.
        if(mMonth<10){
            if(mDay<10){
                now = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + "0"+String.valueOf(mDay);
            }else{
                now = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + String.valueOf(mDay);
            }
        }else{
            if(mDay<10){
                now = String.valueOf(mYear) + String.valueOf(mMonth) + "0"+String.valueOf(mDay);
            }else{
                now = String.valueOf(mYear) + String.valueOf(mMonth) + String.valueOf(mDay);
            }
        }
        mYearStart = mYear;
        mMonthStart = mMonth;
        mDayStart = mDay;
        mYearEnd = mYear;
        mMonthEnd = mMonth;
        mDayEnd = mDay;

        ll_title_left=(LinearLayout)findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        // The labels start unpadded: month 3, day 7 shows as year-3-7, while startTime holds
        // year-03-07. Picking a date replaces the label with the padded form.
        tv_time_start.setText(mYear+"-"+mMonth+"-"+mDay);
        tv_end_time.setText(mYear+"-"+mMonth+"-"+mDay);
        // Both ends start at today, so the first request covers a single day.
        if(mMonth<10){
            if(mDay<10){
                startTime = String.valueOf(mYear) + "-0" + String.valueOf(mMonth) + "-0"+String.valueOf(mDay);
                start = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + "0"+String.valueOf(mDay);
                endTime = String.valueOf(mYear) + "-0" + String.valueOf(mMonth) + "-0"+String.valueOf(mDay);
                end = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + "0"+String.valueOf(mDay);
            }else{
                startTime = String.valueOf(mYear) + "-0" + String.valueOf(mMonth) + "-"+String.valueOf(mDay);
                start = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + String.valueOf(mDay);
                endTime = String.valueOf(mYear) + "-0" + String.valueOf(mMonth) + "-"+String.valueOf(mDay);
                end = String.valueOf(mYear) + "0" + String.valueOf(mMonth) + String.valueOf(mDay);
            }
        }else{
            if(mDay<10){
                startTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-0"+String.valueOf(mDay);
                start = String.valueOf(mYear) + String.valueOf(mMonth) + "0"+String.valueOf(mDay);
                endTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-0"+String.valueOf(mDay);
                end = String.valueOf(mYear) + String.valueOf(mMonth) + "0"+String.valueOf(mDay);
            }else{
                startTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-"+String.valueOf(mDay);
                start = String.valueOf(mYear) + String.valueOf(mMonth) + String.valueOf(mDay);
                endTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-"+String.valueOf(mDay);
                end = String.valueOf(mYear) + String.valueOf(mMonth) + String.valueOf(mDay);
            }
        }
        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);

    }



    /**
     * Requests page 1 of the chosen dates as a full replacement and re-enables load-more.
     */
    private void initData() {
        ifLoad=0;
        pageNum=1;
        UserModule.getInstance().getAllBucketSum(new ResultHandler(GET_LIST),pageNum,pageSize,startTime,endTime);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_time_start:
                ifStart = 1;
                // Opens on the last chosen start. The month is lowered by one because the picker
                // counts months from 0.
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        datePicker.getMaxDate();
                        mYearStart = year;
                        // The picker gives months from 0, and all the stored fields count from 1.
                        mMonthStart = month + 1;
                        mDayStart = day;
                        BucketStatistics.this.year = datePicker.getYear();
                        BucketStatistics.this.month = datePicker.getMonth();
                        BucketStatistics.this.startDayOfMonth = datePicker.getDayOfMonth();
                        // Both start strings are cleared before they are rebuilt from the picked
                        // date.
                        startTime = "";
                        start = "";
                        if(mMonthStart<10){
                            if(day<10){
                                start = String.valueOf(year) + "0" + String.valueOf(mMonthStart) + "0"+String.valueOf(mDayStart);
                            }else{
                                start = String.valueOf(year) + "0" + String.valueOf(mMonthStart) + String.valueOf(mDayStart);
                            }
                        }else{
                            if(mDayStart<10){
                                start = String.valueOf(year) + String.valueOf(mMonthStart) + "0"+String.valueOf(mDayStart);
                            }else{
                                start = String.valueOf(year) + String.valueOf(mMonthStart) + String.valueOf(mDayStart);
                            }
                        }
                        // The start is accepted when it is not after the current end. Equal values
                        // are allowed, which gives a single-day range.
                        if(Integer.parseInt(start)<=Integer.parseInt(end)){
                            if(mMonthStart<10){
                                if(mDayStart<10){
                                    startTime = String.valueOf(year) + "-0" + String.valueOf(mMonthStart) + "-0"+String.valueOf(mDayStart);
                                }else{
                                    startTime = String.valueOf(year) + "-0" + String.valueOf(mMonthStart) + "-"+String.valueOf(mDayStart);
                                }
                            }else{
                                if(mDayStart<10){
                                    startTime = String.valueOf(year) + "-" + String.valueOf(mMonthStart) + "-0"+String.valueOf(mDayStart);
                                }else{
                                    startTime = String.valueOf(year) + "-" + String.valueOf(mMonthStart) + "-"+String.valueOf(mDayStart);
                                }
                            }
                            tv_time_start.setText(startTime);
                            // Any accepted change reloads from page 1 and turns load-more back on.
                            initData();
                        }else{
                            // A start later than the end only shows a toast. No request is made
                            // and the label keeps its old text.
                            T.showLong(BucketStatistics.this,"开始时间不能大于结束时间");
                        }
                    }
                }, mYearStart, mMonthStart - 1, mDayStart).show();

                break;
            case R.id.tv_end_time:
                // The end picker checks in this order: first the date must not be after today,
                // then it must not be before the start.
                ifStart = 0;
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The picker's own getters give the same date as the callback arguments.
                        // month1 counts from 0 and is raised by one before formatting.
                        datePicker.getMaxDate();
                        int year1 = datePicker.getYear();
                        int month1 = datePicker.getMonth();
                        int dayOfMonth = datePicker.getDayOfMonth();
                        mYearEnd = year;
                        mMonthEnd = month + 1;
                        mDayEnd = day;
                        if(mMonthEnd<10){
                            if(mDayEnd<10){
                                end = String.valueOf(year) + "0" + String.valueOf(mMonthEnd) + "0"+String.valueOf(mDayEnd);
                            }else{
                                end = String.valueOf(year) + "0" + String.valueOf(mMonthEnd) + String.valueOf(mDayEnd);
                            }
                        }else{
                            if(mDayEnd<10){
                                end = String.valueOf(year) + String.valueOf(mMonthEnd) + "0"+String.valueOf(mDayEnd);
                            }else{
                                end = String.valueOf(year) + String.valueOf(mMonthEnd) + String.valueOf(mDayEnd);
                            }
                        }
                        // An end after today is pulled back to today for endTime and the label,
                        // and the list is still reloaded.
                        if(Integer.parseInt(end)>Integer.parseInt(now)){
                            T.showLong(BucketStatistics.this,"结束时间不能大于当前时间");
                            endTime = "";
                            if(mMonth<10){
                                if(mDay<10){
                                    endTime = String.valueOf(mYear) + "-0" + String.valueOf(mMonth) + "-0"+String.valueOf(mDay);
                                }else{
                                    endTime = String.valueOf(mYear) + "-0" + String.valueOf(mMonth) + "-"+String.valueOf(mDay);
                                }
                            }else{
                                if(mDay<10){
                                    endTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-0"+String.valueOf(mDay);
                                }else{
                                    endTime = String.valueOf(mYear) + "-" + String.valueOf(mMonth) + "-"+String.valueOf(mDay);
                                }
                            }
                            tv_end_time.setText(endTime);
                            initData();

                        }else if(Integer.parseInt(end)>=Integer.parseInt(start)){
                            // The end is accepted when it is on or after the start. It is
                            // formatted from the picker getters, with month1 moved to a count from
                            // 1.
                            endTime = "";
                            month1 = month1+1;
                            if(month1<10){
                                if(dayOfMonth<10){
                                    endTime = String.valueOf(year1) + "-0" + String.valueOf(month1) + "-0"+String.valueOf(dayOfMonth);
                                }else{
                                    endTime = String.valueOf(year1) + "-0" + String.valueOf(month1) + "-"+String.valueOf(dayOfMonth);
                                }
                            }else{
                                if(dayOfMonth<10){
                                    endTime = String.valueOf(year1) + "-" + String.valueOf(month1) + "-0"+String.valueOf(dayOfMonth);
                                }else{
                                    endTime = String.valueOf(year1) + "-" + String.valueOf(month1) + "-"+String.valueOf(dayOfMonth);
                                }
                            }
                            tv_end_time.setText(endTime);
                            initData();
                        }else{
                            // An end before the start only shows a toast, and nothing is reloaded.
                            T.showLong(BucketStatistics.this,"结束时间不能小于开始时间");
                        }
                    }
                }, mYearEnd, mMonthEnd - 1, mDayEnd).show();
                break;
        }
    }
    /**
     * Pull-to-refresh does the same as initData: it goes back to page 1 with load-more turned on
     * again.
     */
    private void onFresh() {

        ifLoad = 0;
        pageNum = 1;
        UserModule.getInstance().getAllBucketSum(new ResultHandler(GET_LIST),pageNum,pageSize,startTime,endTime);
    }
    /**
     * Asks for the next page only while ifLoad is 0. Otherwise it just closes the load-more
     * indicator, so scrolling past the last short page makes no request.
     */
    private void onLoad() {
        if(ifLoad==0){
            pageNum++;
            UserModule.getInstance().getAllBucketSum(new ResultHandler(GET_LIST_MORE),pageNum,pageSize,startTime,endTime);
        }else{
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void successHandle(Object obj, int requestCode) throws Exception {
        // requestCode tells whether the response is a full reload or an appended page. The same
        // handler type is used for both requests.
        switch (requestCode){
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                // A full reload replaces everything, so the list is cleared before page 1's rows
                // are added.
                homeMallList.clear();
                BucketStatisticsBean bean=(BucketStatisticsBean)obj;
                homeMallList.addAll(bean.getHouseList());
                // An empty page 1 hides the list and shows the empty placeholder instead.
                if(homeMallList.size()>0){
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else{
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // Each full reload builds a new adapter over homeMallList, passes it the whole
                // response bean, and attaches it again.
                adapter=new BucketStatisticsAdapter(homeMallList,BucketStatistics.this,bean);
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                BucketStatisticsBean beanMore=(BucketStatisticsBean)obj;
                // A page with fewer than pageSize rows marks the end. With pageSize 10, a page of
                // 7 rows sets ifLoad to 1. A full page of 10 leaves it at 0, so one more request
                // is made, and it may return no rows.
                if(beanMore.getHouseList().size()<pageSize){
                    ifLoad=1;
                }
                ArrayList<BucketStatisticsBean.HouseListBean> homeMallListMore = new ArrayList<>();
                homeMallListMore.addAll(beanMore.getHouseList());
                // Appending relies on the adapter built by an earlier GET_LIST response.
                adapter.addData(homeMallListMore);

                break;
        }
    }

    /**
     * Stops the indicators and takes back the page a failed load-more advanced to, so the next
     * load-more asks for it again. The rows already shown stay as they are.
     */
    @Override
    protected void failedHandle(Object obj, int requestCode) {
        if(requestCode==GET_LIST_MORE){
            // Only load-more moved pageNum forward, so only load-more takes it back.
            pageNum--;
        }
        if(swipeToLoadLayout!=null){
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }

    }

    /**
     * Runs after every full reload. This screen registers the refresh and load-more listeners
     * here, so they are attached only after the first successful page.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops and the list cannot move any further down, the layout is put into
        // its loading-more state.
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
        onLoad();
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
    /**
     * Sends the tapped row to BucketStatisticsDetail as the serializable extra "bean", which that
     * screen reads in onCreate.
     */
    public void toDetail(BucketStatisticsBean.HouseListBean bean,int p){
        Intent in=new Intent(BucketStatistics.this,BucketStatisticsDetail.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("bean",bean);
        in.putExtras(bundle);
        startActivity(in);
    }

}
