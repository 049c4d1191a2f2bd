/*
 * Shows a paged list of ProductsBean items for the "id" in the fragment arguments, loaded with
 * UserModule.productList into a RecyclerView inside a SwipeToLoadLayout. initData and
 * pull-to-refresh request page 1, and successHandle builds a new GoodsAdapter whose row tap opens
 * AddProduct for that product. Reaching the bottom requests the next page, which is appended.
 * failedHandle takes back a failed load-more page and stops both indicators. Every request reads
 * getArguments(), so the fragment must be given arguments with an "id" entry.
 */
package com.privavo.tsf.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class FragmentThreeProductList extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Set in getLayoutId to the most recent fragment of this class.
     */
    public static FragmentThreeProductList instance;
    private static final int GET_LIST=0;
    private static final int GET_LIST_MORE=1;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private GoodsAdapter adapter;
    private LinearLayout ll_order_null;
    /**
     * Page index starting at 1; onLoad adds one before each request, and failedHandle takes it
     * back.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private List<ProductsBean> productsList=new ArrayList<>();
    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.buy_goods;
    }
    @Override
    protected void initView(View view) {
        ll_order_null = view.findViewById(R.id.ll_order_null);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = view.findViewById(R.id.swipe_target);
        // Tells RecyclerView that its own size does not change with adapter contents, so item
        // changes need no full relayout.
        recyclerView.setHasFixedSize(true);
    }
    @Override
    public void initData() {
        pageNumber=1;
        // getArguments() must not be null here, or a NullPointerException is thrown.
        UserModule.getInstance().productList(new ResultHandler(GET_LIST),pageNumber,pageSize, getArguments().getString("id"));

    }
    @Override
    public void onClick(View v) {
    }
    @Override
    protected void successHandle(Object bean, int what) throws Exception {
        super.successHandle(bean, what);
        switch (what){
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                productsList.clear();
                // The returned list becomes productsList; the row click listener below reads this
                // field when tapped.
                productsList= (ArrayList<ProductsBean>) bean;
                if (productsList.size()>0){
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                adapter = new GoodsAdapter(productsList, getActivity());
                adapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), AddProduct.class);
                        Bundle bundle = new Bundle();
                        // The tapped product goes to AddProduct as a Serializable extra, together
                        // with the title text.
                        bundle.putSerializable("bean", productsList.get(position));
                        intent.putExtras(bundle);
                        intent.putExtra("title", "修改商品");
                        startActivity(intent);
                    }
                });
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Appends the next page to the adapter built by the latest first-page result.
                adapter.addData((ArrayList<ProductsBean>)bean);
                break;
        }
    }

    @Override
    protected void failedHandle(Object msg, int what) {
        super.failedHandle(msg, what);
        if (what == GET_LIST_MORE) {
            // If page 4 fails, pageNumber goes back to 3, so the next load-more asks for page 4
            // again.
            pageNumber--;
        }
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }
    /**
     * Runs on each first-page result; both swipe listeners are set only here, so the gestures do
     * nothing before the first successful load.
     */
    private void refreshViewSetting(){
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                //状态改变
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically with direction 1 is false only at the bottom, and then
                    // the load-more state is switched on.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        //滑动到底部时进入上拉加载状态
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
        // Stops any indicator still running when the fragment leaves the screen.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    private void onLoad() {
        // Advanced before the request so the page number sent is the next one.
        pageNumber++;
        UserModule.getInstance().productList(new ResultHandler(GET_LIST_MORE),pageNumber,pageSize, getArguments().getString("id"));
    }

    public  void onFresh() {
        pageNumber=1;
        UserModule.getInstance().productList(new ResultHandler(GET_LIST),pageNumber,pageSize, getArguments().getString("id"));
    }

}
