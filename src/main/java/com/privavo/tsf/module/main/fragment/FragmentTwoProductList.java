/*
 * Shows a paged list of products for the id passed in the fragment arguments, with pull-to-refresh
 * and load-more. initData and onFresh request page 1 under GET_LIST, and onLoad requests the next
 * page under GET_LIST_MORE. Both results come back through successHandle, keyed by action id. A
 * GET_LIST result replaces the list and rebuilds the adapter and the RecyclerView wiring, while a
 * GET_LIST_MORE result appends to the existing adapter, so a first page must load before more
 * pages can. pageNumber is the shared cursor: it is reset to 1 on refresh, advanced before each
 * load-more and stepped back when that load fails.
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

public class FragmentTwoProductList extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Set each time the layout id is requested, giving other code a static handle to the latest
     * instance.
     */
    public static FragmentTwoProductList instance;
    private final static int GET_LIST = 0;
    private final static int GET_LIST_MORE = 1;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private GoodsAdapter adapter;
    /**
     * Page number of the most recent request; it starts at 1 and each page asks for pageSize (10)
     * items.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * Backs the adapter and the item-click lookup; each GET_LIST result replaces it.
     */
    private List<ProductsBean> productsList = new ArrayList<>();
    private LinearLayout ll_order_null;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.buy_goods;
    }

    @Override
    protected void initView(View root) {
        ll_order_null = (LinearLayout) root.findViewById(R.id.ll_order_null);
        swipeToLoadLayout = (SwipeToLoadLayout) root.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) root.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void initData() {
        pageNumber = 1;
        // Requires arguments carrying the string "id"; without an arguments bundle getArguments()
        // returns null and this call throws.
        UserModule.getInstance().productList(new ResultHandler(GET_LIST),pageNumber,pageSize,getArguments().getString("id"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }

    @Override
    protected void successHandle(Object t, int actionId) throws Exception {
        super.successHandle(t, actionId);
        switch (actionId) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // Empties the list the previous adapter still holds before the field is pointed at
                // the new result.
                productsList.clear();
                productsList = (ArrayList<ProductsBean>) t;
                // An empty first page hides the list and shows the empty-state layout; a non-empty
                // page does the reverse.
                if(productsList.size()>0){
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else{
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // A new adapter is built on every refresh, so pages appended by earlier load-more
                // calls go away with the old adapter.
                adapter = new GoodsAdapter(productsList,getActivity());
                adapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), AddProduct.class);
                        Bundle bundle =new Bundle();
                        // Looks the position up in the productsList field and sends that product
                        // to AddProduct as a Serializable extra under "bean", together with a
                        // fixed title extra.
                        bundle.putSerializable("bean",productsList.get(position));
                        intent.putExtras(bundle);
                        intent.putExtra("title","修改商品");
                        startActivity(intent);
                    }
                });
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Relies on the adapter from an earlier GET_LIST success; load-more is only wired
                // up in refreshViewSetting, after that adapter exists.
                ArrayList<ProductsBean> productsMoreList = (ArrayList<ProductsBean>) t;

                adapter.addData(productsMoreList);
                break;
        }
    }

    @Override
    protected void failedHandle(Object t, int actionId) {
        super.failedHandle(t, actionId);
        // Undoing the increment made in onLoad lets the next load-more ask for the same page
        // again: with pageNumber at 2, a failed request for page 3 sets it back to 2, so the retry
        // asks for 3 again.
        if (actionId == GET_LIST_MORE) {
            pageNumber--;
        }
        // Both indicators are cleared whatever the action id, since either kind of request may
        // have started one.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * Called after every GET_LIST success. It attaches a new layout manager and the new adapter,
     * and registers this fragment again as the refresh and load-more listener.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // When scrolling stops and the list cannot scroll any further down (direction
                    // 1), the layout is switched into its loading-more state.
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
        // Clears any refresh or load-more indicator still showing when the fragment leaves the
        // foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void onLoad() {
        // Increments before requesting, so the call asks for the page after the last one
        // requested; for example, 1 becomes 2.
        pageNumber++;
        UserModule.getInstance().productList(new ResultHandler(GET_LIST_MORE),pageNumber,pageSize,getArguments().getString("id"));
    }

    public void onFresh() {
        // Restarts paging, so the GET_LIST result replaces whatever pages were shown.
        pageNumber = 1;
        UserModule.getInstance().productList(new ResultHandler(GET_LIST),pageNumber,pageSize,getArguments().getString("id"));

    }

}
