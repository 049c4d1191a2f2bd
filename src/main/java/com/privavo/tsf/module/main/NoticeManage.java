/*
 * Lists the user's notices page by page in a RecyclerView inside a SwipeToLoadLayout, with rows
 * that can be edited or deleted. Each UserModule request carries a ResultHandler tagged with a
 * mission code, and successHandle switches on that code. GET_LIST replaces the list and builds a
 * new adapter, GET_LIST_MORE appends a page to that adapter, and DELETE removes the row whose
 * index delete() stored. Pull-down resets pageNum to 1, and reaching the bottom advances it, with
 * pageCount items asked for per request.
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
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.NoticeAdapter;
import com.privavo.tsf.module.main.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告管理列表
 */
public class NoticeManage extends BaseAppCompatTimeActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private NoticeAdapter adapter;
    private LinearLayout ll_order_null;
    private List<NoticeBean> adLifeList = new ArrayList<>();
    private LinearLayout ll_title_left;
    private TextView tv_add;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static NoticeManage instance;
    /**
     * Set by delete() before its request goes out and read when the DELETE result arrives, so a
     * second delete started before the first answer replaces it.
     */
    private int deletePosition;
    private static final int DELETE = 2;
    /**
     * Mission codes given to ResultHandler and returned as successHandle's mission argument.
     */
    public static final int GET_LIST = 0, GET_LIST_MORE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.notice);
        initView();
        initData();
    }


    public void initData() {
        pageNum = 1;
        // Asks for the first page; the list view is only filled once this result reaches
        // successHandle.
        UserModule.getInstance().managerNotice(new ResultHandler(GET_LIST), pageNum, pageCount);
    }


    private void initView() {
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // The adapter and the refresh and load-more listeners are attached later, in
        // refreshViewSetting after a GET_LIST succeeds.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * pageNum is 1-based, and pageCount is the number of notices asked for per request.
     */
    int pageNum = 1;
    int pageCount = 10;

    @Override
    protected void successHandle(Object data, int mission) throws Exception {
        super.successHandle(data, mission);
        switch (mission) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // The old list is cleared, then the field is pointed at the received list, which
                // the new adapter wraps.
                adLifeList.clear();
                adLifeList = (ArrayList<NoticeBean>) data;
                adapter = new NoticeAdapter(adLifeList, this);
                refreshViewSetting();
                // An empty first page shows the placeholder layout in place of the list.
                if (adLifeList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;

            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<NoticeBean> adList = (ArrayList<NoticeBean>) data;
                // The new page is appended to the adapter created by the last GET_LIST.
                adapter.addData(adList);
                break;
            case DELETE:
                T.showShort(this, "删除成功");
                // Removes the row at the index stored when the delete dialog was opened.
                adapter.removeItem(deletePosition);
                break;
        }

    }

    @Override
    protected void failedHandle(Object data, int mission) {
        super.failedHandle(data, mission);

    }

    /**
     * Runs on every GET_LIST success and each time installs a new layout manager, the new adapter
     * and the listeners.
     */
    private void refreshViewSetting() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout.setOnRefreshListener(this);

        swipeToLoadLayout.setOnLoadMoreListener(this);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(view, 1) is false when nothing is left below, so
                    // stopping at the bottom switches on loading more, which leads to onLoadMore.
                    if (!ViewCompat.canScrollVertically(view, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });

    }

    public void onFresh() {
        pageNum = 1;
        UserModule.getInstance().managerNotice(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    private void onLoad() {
        // The page number is advanced before the request, so after a refresh the first load-more
        // asks for page 2.
        pageNum = pageNum + 1;
        UserModule.getInstance().managerNotice(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        onLoad();

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears any running refresh or load-more indicator when the screen is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }

    }

    public void modify(NoticeBean bean, int position) {
        // Opens DynamicComment with only the notice id as an extra.
        Intent intent = new Intent(this, DynamicComment.class);
        intent.putExtra("id", bean.getId());
        startActivity(intent);
    }

    public void delete(final NoticeBean bean, int deletePosition) {
        this.deletePosition = deletePosition;
        // The delete request is sent only when the user confirms; cancelling just closes the
        // dialog.
        new DialogCommon(this).setMessage("确定删除动态吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                UserModule.getInstance().deleteNotice(new ResultHandler(DELETE), bean.getId());
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        }).show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_add:
                // Opens AddNotice with a "title" extra for the new notice screen.
                startActivity(new Intent(this, AddNotice.class).putExtra("title", "新增动态"));
                break;
        }
    }
}
