/*
 * Lists products for the "id" in the fragment's arguments, with pull-to-refresh and load-more, and
 * opens AddProduct with the tapped product for editing. initData and onFresh request page 1 under
 * GET_LIST, and onLoadMore, reached by a swipe or by the scroll trigger set up in
 * refreshViewSetting, requests the next page under GET_LIST_MORE. A GET_LIST reply stops the
 * refresh spinner, replaces the list, toggles the empty placeholder and builds a new adapter. A
 * GET_LIST_MORE reply appends to that adapter. Any failure clears both spinners.
 */
package com.privavo.tsf.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseFragment;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.AddProduct;
import com.privavo.tsf.module.main.adapter.GoodsAdapter;
import com.privavo.tsf.module.main.bean.ProductsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：产品列表fragment
 */
public class FragmentProductList extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Request codes handed to ResultHandler and switched on by successHandle and failedHandle.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    /**
     * Reassigned in getLayoutId, so it refers to the most recently laid-out instance.
     */
    public static FragmentProductList instance;
    private LinearLayout ll_order_null;// 没有订单
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private GoodsAdapter adapter;
    private int pageNumber = 1;
    /**
     * Pages start at 1 with 10 rows each. onLoad advances first, so the first load-more requests
     * page 2; a failed load-more is taken back.
     */
    private int pageSize = 10;
    private List<ProductsBean> productsList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.buy_goods;
    }


    @Override
    protected void initView(View view) {
        ll_order_null = (LinearLayout) view.findViewById(R.id.ll_order_null);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

    }

    @Override
    public void initData() {
        pageNumber = 1;
        // Needs an arguments Bundle with an "id" string; getArguments() is null when none was set,
        // and the call then throws.
        UserModule.getInstance().productList(new ResultHandler(GET_LIST), pageNumber, pageSize, getArguments().getString("id"));
    }


    @Override
    public void onClick(View v) {


    }

    @Override
    protected void successHandle(Object obj, int what) throws Exception {
        super.successHandle(obj, what);
        switch (what) {
            case GET_LIST:
                // Ends the pull-to-refresh spinner before the new list is shown.
                swipeToLoadLayout.setRefreshing(false);
                productsList.clear();
                // The reply object becomes productsList, which the adapter and the tap handler
                // read.
                productsList = (ArrayList<ProductsBean>) obj;

                // An empty reply hides the whole swipe layout and shows the placeholder; any rows
                // do the reverse.
                if (productsList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // A new adapter for each full load, so rows from earlier load-mores are dropped on
                // refresh.
                adapter = new GoodsAdapter(productsList, getActivity());
                adapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // A tap opens the edit screen rather than a detail view, passing the bean
                        // and a "title" extra.
                        Intent intent = new Intent(getActivity(), AddProduct.class);

                        //产品的一些信息
                        Bundle bundle = new Bundle();
                        // The whole bean is passed, so ProductsBean must be Serializable.
                        // productsList is read at click time.
                        bundle.putSerializable("bean", productsList.get(position));
                        intent.putExtras(bundle);
                        intent.putExtra("title", "修改商品");//enter 进来的标示
                        startActivity(intent);
                    }
                });

                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                // Clears the loading-more state before appending to the adapter built by the last
                // GET_LIST reply.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<ProductsBean> moreList = (ArrayList<ProductsBean>) obj;
                adapter.addData(moreList);
                break;

            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int what) {
        super.failedHandle(obj, what);
        if (what == GET_LIST_MORE) {
            // Takes back onLoad's increment, for example from 2 to 1, so the next load-more
            // requests page 2 again.
            pageNumber--;
        }
        // Both spinners are cleared on any failure, whatever the request code.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Listeners are attached only here, so swipe gestures reach onRefresh and onLoadMore after
        // the first list reply has arrived.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Direction 1 is downward. When scrolling stops at the bottom, the layout enters
                // loading-more, and the GET_LIST_MORE reply or failure ends that state.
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

        // Stops any refresh or load-more spinner so neither stays on while the fragment is paused.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    private void onLoad() {
        // The counter names the page being fetched; failedHandle moves it back if this request
        // fails.
        pageNumber++;
        UserModule.getInstance().productList(new ResultHandler(GET_LIST_MORE), pageNumber, pageSize, getArguments().getString("id"));
    }

    public void onFresh() {
        pageNumber = 1;
        UserModule.getInstance().productList(new ResultHandler(GET_LIST), pageNumber, pageSize, getArguments().getString("id"));
    }
}
