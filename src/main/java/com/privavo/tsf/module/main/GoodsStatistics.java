/*
 * Shows a paged list of product statistics filtered by a start time, an end time and a storeroom,
 * and lets the user change each filter. onCreate builds the views and both date pickers, which
 * fill the two time labels, before initData sends the first page request; every later product
 * request reads its filters back from those labels and from houseId. Replies come back through
 * successHandle by request type: GET_LIST replaces the list and rebuilds the adapter,
 * GET_LIST_MORE appends to it, and STOREROOM_LIST fills the storeroom drop-down. pageNum and
 * ifLoad are shared by refresh and load-more to track which page to ask for and whether more may
 * exist.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.GoodsStatisticsAdapter;
import com.privavo.tsf.module.main.adapter.StoreroomSearchAdapter;
import com.privavo.tsf.module.main.bean.GoodsStatisticsBean;
import com.privavo.tsf.module.main.bean.StoreroomBean;
import com.privavo.tsf.module.main.datapicker.CustomDatePicker;
import com.privavo.tsf.module.main.datapicker.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品统计
 */
public class GoodsStatistics extends BaseAppCompatTimeActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Request type for the storeroom list; it must differ from GET_LIST and GET_LIST_MORE because
     * successHandle routes replies by this value.
     */
    private static final int STOREROOM_LIST = 2;
    /**
     * Points at the most recently created screen until that screen is destroyed.
     */
    public static GoodsStatistics instance;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private RecyclerView swipe_target_ago;
    private GoodsStatisticsAdapter adapter;
    private StoreroomSearchAdapter searchAdapter;
    private List<GoodsStatisticsBean> homeMallList = new ArrayList<>();
    private LinearLayout ll_order_null;
    private LinearLayout ll_title_left;
    private RelativeLayout rl_top_list;//选择专区弹出框

    private TextView tv_all_distributor, tv_storeroom_search;//全部
    private TextView tv_time_start;//开始时间
    private TextView tv_end_time;//结束时间
    private CustomDatePicker mTimerPicker, mTimerPickerTwo;


    /**
     * Request type for a first-page load whose reply replaces the whole list and adapter.
     */
    public static final int GET_LIST = 0;
    /**
     * Request type for a following page whose reply is appended to the existing adapter.
     */
    public static final int GET_LIST_MORE = 1;
    /**
     * Storeroom filter sent with each product request; the tv_all_distributor click puts "0" back,
     * and picking a storeroom row replaces it with that row's id.
     */
    private String houseId = "0";//默认为全部
    private ArrayList<StoreroomBean> storeroomBeanArrayList = new ArrayList<>();
    /**
     * Page last requested; set to 1 by each first-page request, raised before each load-more and
     * lowered again in failedHandle if that load fails.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * 0 while more pages may exist, 1 once a load-more page came back shorter than pageSize; each
     * first-page request resets it to 0.
     */
    private int ifLoad = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.goods_statistics);
        // initView must run before initData, because initData reads the time labels that the two
        // picker setups fill in.
        initView();
        initData();
    }

    private void initView() {
        tv_storeroom_search = (TextView) findViewById(R.id.tv_storeroom_search);
        tv_storeroom_search.setOnClickListener(this);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);

        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);

        rl_top_list = (RelativeLayout) findViewById(R.id.rl_top_list);
        rl_top_list = (RelativeLayout) findViewById(R.id.rl_top_list);
        rl_top_list.setOnClickListener(this);
        swipe_target_ago = (RecyclerView) findViewById(R.id.swipe_target_ago);
        swipe_target_ago.setHasFixedSize(true);
        tv_all_distributor = (TextView) findViewById(R.id.tv_all_distributor);
        tv_all_distributor.setOnClickListener(this);
        // The pickers write yesterday's and today's times into the labels here, so these two calls
        // decide the range of the first request.
        initTimerPicker();
        initEndTimerPicker();
    }

    /**
     * Starts over from page 1 with the current filters; its GET_LIST reply replaces the list,
     * which is why every filter change calls this rather than a load-more.
     */
    private void initData() {
        ifLoad = 0;
        pageNum = 1;
        UserModule.getInstance().getProductCount(new ResultHandler(GET_LIST), tv_time_start.getText().toString().trim(),tv_end_time.getText().toString().trim(), houseId, pageNum, pageSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.ll_title_left:
                this.finish();
                break;
            //点击专区收起
            case R.id.rl_top_list:
                rl_top_list.setVisibility(View.GONE);
                break;
            //全部
            case R.id.tv_all_distributor:
                houseId = "0";
                rl_top_list.setVisibility(View.GONE);
                tv_storeroom_search.setText("全部");
                initData();
                break;
            //选择结束时间
            case R.id.tv_end_time:
                mTimerPickerTwo.show(tv_end_time.getText().toString());
                break;
            //专区
            case R.id.tv_storeroom_search:
                if (rl_top_list.getVisibility() == View.VISIBLE) {
                    rl_top_list.setVisibility(View.GONE);
                } else {
                    rl_top_list.setVisibility(View.VISIBLE);
                }
                // The storeroom list is fetched on every tap, whether the panel is being opened or
                // closed; each reply builds a new adapter for the panel.
                UserModule.getInstance().getStoreroomList(new ResultHandler(STOREROOM_LIST), "");
                break;
            //选择开始时间
            case R.id.tv_time_start:
                mTimerPicker.show(tv_time_start.getText().toString());
                break;
        }
    }


    /**
     * Pull-to-refresh path; it makes the same page-1 reset and request as initData.
     */
    private void onFresh() {
        ifLoad = 0;
        pageNum = 1;
        UserModule.getInstance().getProductCount(new ResultHandler(GET_LIST), tv_time_start.getText().toString().trim(),tv_end_time.getText().toString().trim(), houseId, pageNum, pageSize);
    }

    /**
     * Asks for the next page only while ifLoad is 0; otherwise it just stops the loading spinner.
     * Example: with pageSize 10, a third page of 4 items sets ifLoad to 1, so the next pull-up
     * only hides the spinner.
     */
    private void onLoad() {
        if (ifLoad == 0) {
            pageNum++;
            UserModule.getInstance().getProductCount(new ResultHandler(GET_LIST_MORE), tv_time_start.getText().toString().trim(),tv_end_time.getText().toString().trim(), houseId, pageNum, pageSize);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object object, int requestType) throws Exception {
        switch (requestType) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                homeMallList.clear();
                // The reply list takes the place of the old list object instead of being added
                // into it.
                homeMallList = (ArrayList<GoodsStatisticsBean>) object;
                if (homeMallList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // A new adapter is built for each first page, and refreshViewSetting attaches it
                // and registers the refresh and load-more listeners, so load-more only becomes
                // possible after the first GET_LIST reply.
                adapter = new GoodsStatisticsAdapter(homeMallList, this);
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<GoodsStatisticsBean> loadMoreData = (ArrayList<GoodsStatisticsBean>) object;
                // A short page marks the end; a page of exactly pageSize items keeps ifLoad at 0,
                // so one more request may still return an empty page.
                if (loadMoreData.size() < pageSize) {
                    ifLoad = 1;
                }
                adapter.addData(loadMoreData);
                break;
            case STOREROOM_LIST:
                storeroomBeanArrayList.clear();
                storeroomBeanArrayList = (ArrayList<StoreroomBean>) object;
                searchAdapter = new StoreroomSearchAdapter(storeroomBeanArrayList, this);
                LinearLayoutManager manager_onclick = new LinearLayoutManager(this);
                swipe_target_ago.setLayoutManager(manager_onclick);
                swipe_target_ago.setAdapter(searchAdapter);
                // Picking a row stores that storeroom's id as the filter, shows its name on the
                // button, hides the panel and reloads from page 1.
                searchAdapter.setOnItemClickListener(new StoreroomSearchAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes the field as it stands when the row is tapped,
                        // which is the list from the latest STOREROOM_LIST reply.
                        houseId = storeroomBeanArrayList.get(position).getId();
                        rl_top_list.setVisibility(View.GONE);
                        tv_storeroom_search.setText(storeroomBeanArrayList.get(position).getName());
                        initData();
                    }
                });

                break;
        }
    }

    @Override
    protected void failedHandle(Object object, int requestType) {
        // A failed load-more takes back its page, so the next load-more asks for it again.
        if (requestType == GET_LIST_MORE) {
            pageNum--;
        }
        // Both spinners are stopped whatever the request type; the null check guards against
        // swipeToLoadLayout not being set yet.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void refreshViewSetting() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling comes to rest and the list cannot move further down (direction 1), the
        // layout is switched into its loading-more state.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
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
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh or load-more spinner still running while the screen is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Opens OrderStatisticsDetail with the given bean under the key "bean"; position is not used.
     */
    public void toDetail(GoodsStatisticsBean bean, int position) {
        Intent intent = new Intent(this, OrderStatisticsDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    private void initTimerPicker() {
        String beginTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        // The picker offers times from a fixed earliest value up to the moment the screen was
        // created, while the start label begins 24 hours before now.
        String startTime = DateFormatUtils.long2Str(System.currentTimeMillis() - 86400000l, true);//24*60*60*1000毫秒 则默认时间到昨天
        tv_time_start.setText(startTime);

        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // A start time is accepted only if it is not after the current end label; equal
                // times pass. Example: with the end label at 10:00, picking 10:00 is taken and
                // reloads, while 10:01 is refused with a toast.
                if (timestamp <= DateFormatUtils.str2Long(tv_end_time.getText().toString().trim(), true)) {
                    tv_time_start.setText(DateFormatUtils.long2Str(timestamp, true));
                    initData();
                } else {
                    T.showLong(GoodsStatistics.this, "开始时间不能大于结束时间");
                }

            }
        }, "2015-05-15 00:00", beginTime);
        mTimerPicker.setCancelable(true);
        mTimerPicker.setCanShowPreciseTime(true);
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(true);
    }

    private void initEndTimerPicker() {
        // The end label starts at the current time, which is also the latest time this picker
        // offers.
        String beginTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        tv_end_time.setText(beginTime);

        mTimerPickerTwo = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The choice is checked first against the real clock, then against the start
                // label; an end time accepted by the second check is written to the label and
                // reloads from page 1.
                if (timestamp > System.currentTimeMillis()) {
                    T.showLong(GoodsStatistics.this, "结束时间不能大于当前时间");
                    initData();
                } else if (timestamp >= DateFormatUtils.str2Long(tv_time_start.getText().toString().trim(), true)) {
                    tv_end_time.setText(DateFormatUtils.long2Str(timestamp, true));
                    initData();
                } else {
                    T.showLong(GoodsStatistics.this, "结束时间不能小于开始时间");
                }

            }
        }, "2015-05-15 00:00", beginTime);
        mTimerPickerTwo.setCancelable(true);
        mTimerPickerTwo.setCanShowPreciseTime(true);
        mTimerPickerTwo.setScrollLoop(true);
        // 不允许滚动动画
        mTimerPickerTwo.setCanShowAnim(false);
    }

    @Override
    public void onDestroy() {
        // Both pickers are released here; instance is cleared only if it still points at this
        // screen, since a newer screen may already have taken its place.
        super.onDestroy();
        // 回收资源
        mTimerPicker.onDestroy();
        mTimerPickerTwo.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
