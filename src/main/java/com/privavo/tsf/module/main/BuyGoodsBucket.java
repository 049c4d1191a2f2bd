/*
 * Shows a paged, pull-to-refresh list of products for the "type" extra of the launching intent,
 * and opens AddProductBucket to add a product or edit a tapped one. Lists are requested through
 * UserModule.productList with a ResultHandler tagged GET_LIST for a first page or GET_LIST_MORE
 * for a further page, and successHandle branches on that tag. A first-page result replaces
 * productsList and builds a new GoodsAdapter. A further page is appended to that adapter, so a
 * load-more result needs an earlier GET_LIST result. pageNumber is the shared cursor: initData and
 * onFresh reset it to 1, and onLoad advances it.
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
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.GoodsAdapter;
import com.privavo.tsf.module.main.bean.ProductsBean;

import java.util.ArrayList;
import java.util.List;

public class BuyGoodsBucket extends BaseAppCompatTimeActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private RelativeLayout backButton;
    private TextView tv_add;
    private TextView tv_top_title;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;

    private GoodsAdapter adapter;

    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;

    /**
     * Page cursor sent with every list request, where 1 is the first page; reset by initData and
     * onFresh, incremented by onLoad.
     */
    private int pageNumber = 1;

    private int pageSize = 10;

    private List<ProductsBean> productsList = new ArrayList<>();

    /**
     * Assigned the running activity in onCreate so other code can reach it through the class.
     */
    public static BuyGoodsBucket instance;

    private LinearLayout ll_order_null;

    private int updatePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_goods);
        // Set before initView and initData, so the static reference exists before the first
        // request goes out.
        instance = this;
        initView();
        initData();
    }

    private void initView() {
        ll_order_null = (LinearLayout)findViewById(R.id.ll_order_null);
        backButton = (RelativeLayout)findViewById(R.id.rl_back);
        backButton.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        tv_add = (TextView)findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_top_title = (TextView)findViewById(R.id.tv_top_title);
        tv_top_title.setText("水桶管理");
    }


    public void initData(){
        pageNumber = 1;
        // The "type" extra is passed to the request as it stands; getStringExtra gives null when
        // the intent has none.
        UserModule.getInstance().productList(new ResultHandler(GET_LIST),pageNumber,pageSize,getIntent().getStringExtra("type"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add:
                // The add screen gets a title extra and the same "type" extra as this list, but no
                // "bean" extra, unlike the edit path below.
                startActivity(new Intent(this,AddProductBucket.class).putExtra("title","新增商品").putExtra("type",getIntent().getStringExtra("type")));
                break;
        }
    }


    @Override
    protected void successHandle(Object result, int requestCode) throws Exception {
        super.successHandle(result, requestCode);
        switch (requestCode) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                productsList.clear();
                // The result replaces the field rather than filling the old list, so the clear
                // above only empties the previous list; the item click listener reads this field
                // and so sees the newest first page.
                productsList = (ArrayList<ProductsBean>) result;
                // An empty first page shows the ll_order_null placeholder and hides the swipe
                // layout; any other size does the reverse.
                if (productsList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // A new adapter is built for every first-page result, and refreshViewSetting
                // attaches it to the RecyclerView.
                adapter = new GoodsAdapter(productsList, BuyGoodsBucket.this);
                adapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(BuyGoodsBucket.this, AddProductBucket.class);
                        Bundle bundle = new Bundle();
                        // The tapped product goes as the Serializable extra "bean" with an edit
                        // title, which sets this path apart from the add button in onClick.
                        bundle.putSerializable("bean",productsList.get(position));
                        intent.putExtras(bundle);
                        intent.putExtra("title","修改商品");
                        intent.putExtra("type",getIntent().getStringExtra("type"));
                        startActivity(intent);
                    }
                });
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ProductsBean> morelist = (ArrayList<ProductsBean>) result;
                // Appends to the adapter made by the last GET_LIST result; if none has arrived,
                // adapter is still null here.
                adapter.addData(morelist);
                break;
        }
    }
    @Override
    protected void failedHandle(Object result, int requestCode) {
        super.failedHandle(result, requestCode);
    }

    /**
     * Runs after each first-page result, so the refresh and load-more listeners are only
     * registered once data has come in.
     */
    private void refreshViewSetting() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //判断RecyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时才加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // Direction 1 means downward, so this fires only when scrolling has stopped at
                    // the bottom, putting the swipe layout into its load-more state.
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
        // Clears any spinning indicator when the screen leaves the foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void onLoad() {
        // Advances before the request: after the first page, the first load-more asks for page 2
        // with size 10, the next for page 3.
        pageNumber = pageNumber + 1;
        UserModule.getInstance().productList(new ResultHandler(GET_LIST_MORE),pageNumber,pageSize,getIntent().getStringExtra("type"));
    }

    /**
     * Same request as initData: page 1 tagged GET_LIST, so the result replaces the list instead of
     * extending it.
     */
    public void onFresh() {
        pageNumber = 1;
        UserModule.getInstance().productList(new ResultHandler(GET_LIST),pageNumber,pageSize,getIntent().getStringExtra("type"));
    }
}
