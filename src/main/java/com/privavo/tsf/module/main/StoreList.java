/*
 * Shows a searchable, paged list of stores. initData and onFresh request page 1 with the trimmed
 * search text under GET_LIST_SHOP, and onLoad requests the next page under GET_LIST_MORE_SHOP.
 * Each request's ResultHandler carries its code back into successHandle or failedHandle, so the
 * code decides whether a result replaces the list or is appended to it. A first-page result
 * rebuilds the adapter and re-wires the RecyclerView, the refresh and load-more listeners and the
 * item clicks, which open StoreSetting for the chosen store. pageNum is shared by every request
 * path and is reset, advanced or taken back as described at each use.
 */
package com.privavo.tsf.module.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.data.volley.VolleyError;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.StoreListAdapter;
import com.privavo.tsf.module.main.bean.ShopListBean;

import java.util.ArrayList;
import java.util.List;

public class StoreList extends BaseAppCompatTimeActivity implements OnRefreshListener, OnLoadMoreListener,View.OnClickListener {
    /**
     * Page number of the last request; it starts at 1.
     */
    int pageNum = 1;
    /**
     * Page size sent with every request.
     */
    int pageCount=10;

    /**
     * Static handle set in onCreate to the most recently created instance.
     */
    public static StoreList instance;
    /**
     * Request codes passed to ResultHandler and returned as the code argument, telling a fresh
     * first page apart from an appended page.
     */
    public static final int GET_LIST_SHOP = 4;
    public static final int GET_LIST_MORE_SHOP = 5;
    private ImageView iv_search;
    private StoreListAdapter adapterShop;
    private EditText et_search;
    private LinearLayout ll_left;
    private TextView tv_no_data,tv_to_setting;

    private LinearLayout ll_no_treasure;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private List<ShopListBean> shopListBeans=new ArrayList<ShopListBean>();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.store_list);
        initView();
        initData();
    }
    private void initView() {

        tv_to_setting = (TextView) findViewById(R.id.tv_to_setting);
        tv_to_setting.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        // Every callback is empty, so typing does not search. The text is only read when a request
        // is sent, from the search button, a refresh or a load-more.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_left.setOnClickListener(this);
    }

    /**
     * Also called by the search button, so a new search always restarts at page 1 with the current
     * trimmed text.
     */
    public void initData() {
        pageNum = 1;
        UserModule.getInstance().getStoreList(new ResultHandler(GET_LIST_SHOP), et_search.getText().toString().trim(),pageNum,pageCount);
    }

    @Override
    protected void successHandle(Object data, int code) throws Exception {
        super.successHandle(data, code);
        switch (code) {
            // A first-page result replaces the whole list: a new adapter is built over the
            // returned data and refreshViewSetting attaches it.
            case GET_LIST_SHOP:
                swipeToLoadLayout.setRefreshing(false);
                shopListBeans.clear();
                // Unchecked cast; the data for this code must be a List of ShopListBean.
                shopListBeans= (List<ShopListBean>) data;
                adapterShop = new StoreListAdapter(shopListBeans,this,1);
                refreshViewSetting();
                // An empty result hides the list and shows the empty-state view with a "no data"
                // message and an icon above it; otherwise the list is shown and the empty view
                // hidden.
                if(shopListBeans.size()>0){
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    ll_no_treasure.setVisibility(View.GONE);
                }else{
                    swipeToLoadLayout.setVisibility(View.GONE);
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    tv_no_data.setText("暂无数据~");
                    Drawable drawable= getResources().getDrawable(R.drawable.no_person);
                    //这一步必须要做,否则不会显示
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_no_data.setCompoundDrawables(null, drawable, null, null);
                }

                // The listener is attached after the adapter is placed on the RecyclerView; clicks
                // can only arrive after this method returns, so none are missed.
                adapterShop.setOnItemClickListener(new StoreListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent=new Intent(StoreList.this,StoreSetting.class);
                        Bundle bundle=new Bundle();
                        // The bean is looked up in shopListBeans at click time and passed to
                        // StoreSetting under the key "bean".
                        bundle.putSerializable("bean",shopListBeans.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                break;
            case GET_LIST_MORE_SHOP:
                swipeToLoadLayout.setLoadingMore(false);
                // The data for this code must be an ArrayList, not just any List, or this cast
                // throws. adapterShop must already exist, which means a first-page load has to
                // have succeeded before this runs.
                ArrayList<ShopListBean> list=(ArrayList<ShopListBean>)data;
                adapterShop.addData(list);

                break;

            default:
                break;

        }
    }

    @Override
    protected void failedHandle(Object error, int code) {
        // Any failure closes the progress dialog and stops the refresh and load-more indicators.
        // A failed load-more takes back its page, so the next one asks for it again. Every error
        // code then leaves the screen as it is.
        ProgressDialogUtil.dismiss(StoreList.this);
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        if (code == GET_LIST_MORE_SHOP) {
            pageNum--;
        }
        VolleyError volleyError = (VolleyError) error;
        switch (volleyError.getCode()) {
            case 70000:
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        if(swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if(swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Runs on each first-page result, so the layout manager, adapter, both swipe listeners and the
     * scroll listener are set up again every time.
     */
    private void refreshViewSetting() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapterShop);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // setOnScrollListener holds a single listener, so calling this again replaces the old one
        // instead of adding another.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 滑动停止且已到底部时触发加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // canScrollVertically with direction 1 is false once nothing more lies below,
                    // so a list shorter than the screen counts as already at the bottom whenever
                    // scrolling stops.
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    /**
     * Pull-to-refresh path: sends the same request as initData, restarting at page 1 with the
     * current search text.
     */
    private void onFresh() {
         pageNum= 1;
        UserModule.getInstance().getStoreList(new ResultHandler(GET_LIST_SHOP), et_search.getText().toString().trim(), pageNum, pageCount);
    }

    private void onLoad() {
        // Advances the page before the request is sent. Only a refresh, a search or a failure of
        // this request takes it back, so after page 1 the next call asks for page 2.
        pageNum = ++pageNum;
        UserModule.getInstance().getStoreList(new ResultHandler(GET_LIST_MORE_SHOP), et_search.getText().toString().trim(),pageNum, pageCount);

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
    public void onClick(View v) {
        // The search button hides the keyboard and then reloads page 1; tv_to_setting opens
        // KeyList; ll_left closes the screen.
        switch (v.getId()){
            case R.id.ll_left:
                finish();
                break;
            case R.id.iv_search:
                hideSoftKey(et_search);
                initData();
                break;
            case R.id.tv_to_setting:
                startActivity(new Intent(StoreList.this,KeyList.class));
                break;
        }
    }
    /**
     * 输入框输入完成隐藏键盘
     */
    private void hideSoftKey(View view) {
        // Any exception is printed and swallowed, so a keyboard failure does not stop initData
        // from running afterwards in onClick.
        try{
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
