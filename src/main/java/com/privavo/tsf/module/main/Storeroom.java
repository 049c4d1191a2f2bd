/*
 * Shows the storeroom list. The list is loaded from UserModule.getStoreroomList, using the trimmed
 * text of edit_address as the search term, on create, on tv_select, on a tab switch and on
 * pull-to-refresh. Each request carries a ResultHandler with request code GET_LIST. successHandle
 * then swaps in the returned list, builds a fresh StoreroomAdapter and re-wires the RecyclerView
 * and SwipeToLoadLayout through refreshViewSetting. The string field type is set to "0" by tv_left
 * and "1" by tv_right and is not sent with the request; it picks the tab styling and whether
 * adding or tapping an item opens AddStoreroom or AddGoodsStoreroom.
 */
package com.privavo.tsf.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.StoreroomAdapter;
import com.privavo.tsf.module.main.bean.StoreroomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 库房列表
 */
public class Storeroom extends BaseAppCompatTimeActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private LinearLayout ll_title_left, ll_order_null;
    private SwipeToLoadLayout swipeToLoadLayout; // 刷新控件
    private RecyclerView recyclerView;
    private StoreroomAdapter adapter;
    private int pageNumber = 1; // 当前页数
    /**
     * Request codes given to ResultHandler and matched in successHandle and failedHandle: GET_LIST
     * marks a full reload that replaces the list, GET_LIST_MORE a page that is appended to the
     * current adapter.
     */
    private final static int GET_LIST = 0;
    private int pageSize = 10; // 当前每页多少条数据
    private final static int GET_LIST_MORE = 1;
    /**
     * Backs both the adapter and the item clicks. Each non-null GET_LIST reply replaces it, and a
     * click indexes whatever list this field holds at click time, which is the list the current
     * adapter was built with.
     */
    private List<StoreroomBean> homeMallList = new ArrayList<StoreroomBean>();
    private LinearLayout root_layout;
    private TextView tv_left, tv_right, tv_select, tv_add;
    private EditText edit_address;
    /**
     * "0" selects the left tab and AddStoreroom; any other value selects the right tab and
     * AddGoodsStoreroom. It starts as "1", the right tab.
     */
    public String type = "1";

    /**
     * Set in onCreate, giving other classes a handle on the running screen, whose initData and
     * onFresh are public.
     */
    public static Storeroom instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.storeroom);
        initView();
        // initView has to run first because initData reads edit_address for the search term.
        initData();
    }

    private void initView() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true); // 设置一样的Item才有用
        edit_address = (EditText) findViewById(R.id.edit_address);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);

        /**
         * 当edittext在焦点的时候点击屏幕其他位置软键盘隐藏
         */
        try {
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hiding needs the window token of a focused view. The result of
                    // hideSoftInputFromWindow is returned as the touch result, so a touch that
                    // hides the keyboard is consumed, and a touch with no focused view returns
                    // false and passes on.
                    if (imm != null) {
                        if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null) {
                            return imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(), 0);// 强制隐藏键盘
                        }else {
                            return false;
                        }
                    }
                    return false;

                }
            });
        }catch (Exception e){
        }
    }

    /**
     * 获取库房列表，按输入的名称搜索
     */
    public void initData() {
        // pageNumber goes back to 1 because every call here reloads the whole list; the reply
        // arrives in successHandle under GET_LIST and replaces what is shown.
        pageNumber = 1;
        UserModule.getInstance().getStoreroomList(new ResultHandler(GET_LIST), edit_address.getText().toString().trim());
    }

    /**
     * 下拉刷新数据的设置
     */
    private void refreshViewSetting() {
        // Runs after every GET_LIST reply with a newly built adapter, so the layout manager, the
        // adapter and all three listeners are set again each time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // 在recycleView上滑动停止在底部时显示加载更多
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot move further down, the load-more
                // indicator is shown.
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
        // No further page is requested here: the indicator that the scroll listener switches on is
        // switched straight back off, so the list keeps what the last GET_LIST reply held.
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onRefresh() {
        // A pull-down reloads from page 1 with the current search text through onFresh.
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops both indicators so neither is left running while the screen is in the background.
        // A reply arriving later switches them off again in successHandle or failedHandle.
        if (swipeToLoadLayout.isRefreshing())
            swipeToLoadLayout.setRefreshing(false);
        if (swipeToLoadLayout.isLoadingMore())
            swipeToLoadLayout.setLoadingMore(false);
    }

    private void onLoad() {
        pageNumber = 1;
        UserModule.getInstance().getStoreroomList(new ResultHandler(GET_LIST), edit_address.getText().toString().trim());
    }

    public void onFresh() {
        pageNumber = 1;
        UserModule.getInstance().getStoreroomList(new ResultHandler(GET_LIST), edit_address.getText().toString().trim());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the tab styling that matches type each time the screen comes to the front, so
        // the highlighted tab agrees with type after returning from an add or edit screen.
        if (type.equals("0")) {
            tv_add.setText("＋  新增库房");
            tv_left.setTextColor(getResources().getColor(R.color.project_main_color));
            tv_left.setBackgroundResource(R.drawable.solid_left);
            tv_right.setTextColor(getResources().getColor(R.color.white));
            tv_right.setBackgroundResource(R.drawable.frame_right);
            edit_address.setHint("请输入库房名称");

        } else {
            tv_left.setTextColor(getResources().getColor(R.color.white));
            tv_left.setBackgroundResource(R.drawable.frame_left);
            tv_right.setTextColor(getResources().getColor(R.color.project_main_color));
            tv_right.setBackgroundResource(R.drawable.solid_right);
            tv_add.setText("＋  新增库房");
            edit_address.setHint("请输入库房名称");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_add:
                if (type.equals("0")) {
                    startActivity(new Intent(this, AddStoreroom.class).putExtra("title", "新增库房"));
                } else {
                    startActivity(new Intent(this, AddGoodsStoreroom.class).putExtra("title", "新增库房"));
                }
                break;
            case R.id.tv_left:
                // Left tab: tv_left takes the solid_left style and tv_right the frame_right
                // outline. type becomes "0" before the reload, so adds and item clicks then open
                // AddStoreroom.
                tv_left.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_left.setBackgroundResource(R.drawable.solid_left);
                tv_right.setTextColor(getResources().getColor(R.color.white));
                tv_right.setBackgroundResource(R.drawable.frame_right);
                type = "0";
                initData();
                tv_add.setText("＋  新增库房");
                edit_address.setHint("请输入库房名称");
                break;
            case R.id.tv_right:
                // Right tab mirrors the left case, setting type to "1" so adds and item clicks
                // open AddGoodsStoreroom.
                tv_left.setTextColor(getResources().getColor(R.color.white));
                tv_left.setBackgroundResource(R.drawable.frame_left);
                tv_right.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_right.setBackgroundResource(R.drawable.solid_right);
                type = "1";
                initData();
                tv_add.setText("＋  新增库房");
                edit_address.setHint("请输入库房名称");
                break;
            case R.id.tv_select:
                // 库房查询
                initData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void successHandle(Object data, int requestCode)
            throws Exception {
        // Only the request code tells the two reply kinds apart. data is cast without a type
        // check, so the GET_LIST reply is expected to be an ArrayList of StoreroomBean.
        super.successHandle(data, requestCode);
        ArrayList<StoreroomBean> beanArrayList = null;
        switch (requestCode) {
            case GET_LIST:

                // Both indicators and any loading dialog are stopped whatever the reply holds,
                // before the list is rebuilt.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                // Empties the old list that the previous adapter holds, then takes the new one. A
                // null result keeps the list already shown.
                if (data != null) {
                    homeMallList.clear();
                    homeMallList = (ArrayList<StoreroomBean>) data;
                }
                if (homeMallList != null) {
                    // Every reload replaces the adapter with a new one over the current list
                    // instead of updating the old one; refreshViewSetting then attaches it to the
                    // RecyclerView.
                    adapter = new StoreroomAdapter(homeMallList, this, 1);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new StoreroomAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // A tapped row's StoreroomBean is sent as the serializable extra
                            // "bean", with title "修改库房". type, read at tap time, picks
                            // AddStoreroom for "0" and AddGoodsStoreroom otherwise.
                            if (type.equals("0")) {
                                Intent intent = new Intent(Storeroom.this, AddStoreroom.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean", homeMallList.get(position));
                                intent.putExtras(bundle);
                                intent.putExtra("title", "修改库房");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(Storeroom.this, AddGoodsStoreroom.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean", homeMallList.get(position));
                                intent.putExtras(bundle);
                                intent.putExtra("title", "修改库房");
                                startActivity(intent);
                            }
                        }
                    });
                    // An empty result shows ll_order_null and hides the list.
                    if (homeMallList.size() > 0) {
                        ll_order_null.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_null.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case GET_LIST_MORE:
                // Appends to the existing adapter, so an earlier GET_LIST reply must already have
                // created it.
                swipeToLoadLayout.setLoadingMore(false);
                beanArrayList = (ArrayList<StoreroomBean>) data;
                adapter.addData(beanArrayList);
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object data, int requestCode) {
        super.failedHandle(data, requestCode);
        switch (requestCode) {
            case GET_LIST_MORE:
            case GET_LIST:
                // On failure both indicators stop and the list already shown stays as it is.
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
                break;
            default:
                break;
        }
    }
}
