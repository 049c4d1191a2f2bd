/*
 * Shows, for one warehouse and time range, the order counts per courier through a single request
 * with no paging. onCreate reads the extras sent by OrderStatistics.toDetail and fills any gaps
 * with defaults. Then initView shows the range and initData sends the query. successHandle binds
 * the reply to a fresh OrderStatisticsDetailAdapter, or shows the empty view when there are no
 * rows.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.module.main.adapter.OrderStatisticsDetailAdapter;
import com.privavo.tsf.module.main.bean.OrderStatisticsDetailsBean;
import com.privavo.tsf.module.main.datapicker.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 库房订单统计：一个库房 ("houseId"，名称 "name") 在 "startDate" 到 "endDate" 之间
 * 各配送员的订单数，由 OrderStatistics.toDetail 打开。
 */
public class OrderStatisticsDetail extends BaseAppCompatTimeActivity {

    private static final int GET_LIST = 0;

    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    private TextView tv_time;
    private OrderStatisticsDetailAdapter adapter;

    private String houseId;
    private String startDate;
    private String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_statistics_detail);
        String name = getIntent().getStringExtra("name");
        // An empty or missing name falls back to a generic title.
        setTitleImg(0, TextUtils.isEmpty(name) ? "库房统计" : name, 0);
        houseId = getIntent().getStringExtra("houseId");
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        // 没带时间段时取最近一天，没带库房时为全部 ("0")
        if (TextUtils.isEmpty(houseId)) {
            houseId = "0";
        }
        if (TextUtils.isEmpty(endDate)) {
            // Each default is formatted with long2Str(…, true), the same format the list page
            // sends, so both sources of dates look alike to the request.
            endDate = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        }
        if (TextUtils.isEmpty(startDate)) {
            startDate = DateFormatUtils.long2Str(System.currentTimeMillis() - 86400000L, true);
        }
        initView();
        initData();
    }

    private void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        // Set only once, since the range stays fixed for the life of the page.
        tv_time.setText(startDate + " 至 " + endDate);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // The layout manager is set up front because the adapter is attached only when the reply
        // arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
    }

    public void initData() {
        // In this class only onCreate calls it, so the query runs once per page instance.
        UserModule.getInstance().getStoreroomOrderStatisticsList(new ResultHandler(GET_LIST), startDate, endDate, houseId);
    }

    @Override
    protected void successHandle(Object object, int requestType) throws Exception {
        // The base class sees the reply first, and only then are the rows bound.
        super.successHandle(object, requestType);
        switch (requestType) {
            case GET_LIST:
                OrderStatisticsDetailsBean bean = (OrderStatisticsDetailsBean) object;
                // A null list counts as empty and shows the empty view.
                List<OrderStatisticsDetailsBean.ListBean> list = bean.getList() != null
                        ? bean.getList() : new ArrayList<OrderStatisticsDetailsBean.ListBean>();
                if (list.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // The adapter receives both the rows and the whole bean; a new one replaces any
                // earlier adapter.
                adapter = new OrderStatisticsDetailAdapter(list, this, bean);
                recyclerView.setAdapter(adapter);
                break;
        }
    }
}
