/*
 * Shows the products of one category, named by the "id" argument, and opens ProductDetail for a
 * tapped item. initData and onFresh fetch page 1 of up to 100 items under GET_LIST, and onLoad
 * fetches the next page under GET_LIST_MORE; results reach successHandle by request code. A
 * GET_LIST result replaces both the list and the adapter, while a GET_LIST_MORE result is appended
 * to the current adapter. pageNumber is reset on refresh, advanced by onLoad, and stepped back in
 * failedHandle when a load-more fails.
 */
package com.privavo.tsf.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseFragment;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.module.main.ProductDetail;
import com.privavo.tsf.module.main.adapter.GoodsAdapter;
import com.privavo.tsf.module.main.bean.ProductsBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentHomeProductList extends BaseFragment implements View.OnClickListener,OnRefreshListener, OnLoadMoreListener {
    /**
     * Assigned in getLayoutId to the latest instance.
     */
    public static FragmentHomeProductList instance;
    /**
     * 当前页数
     */
    private int pageNumber = 1;
    /**
     * 每页获取数量
     */
    private int pageSize = 100;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;
    /**
     * 商品列表适配器
     */
    private GoodsAdapter adapter;
    /**
     * The latest GET_LIST result; the item click listener reads the tapped product from it by
     * position.
     */
    private List<ProductsBean> productsList = new ArrayList<ProductsBean>();

    /**
     * 获取列表
     */
    private static final int GET_LIST = 0;
    /**
     * 加载更多
     */
    private static final int GET_LIST_MORE = 1;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.home_product_list;
    }

    @Override
    protected void initView(View view) {
        ll_order_null = (LinearLayout) view.findViewById(R.id.ll_order_null);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }


    @Override
    public void initData() {
        pageNumber = 1;
        // The category id comes from the fragment's arguments, so they must be set before it is
        // shown, as FragmentHome's pager adapter does.
        UserModule.getInstance().productList(new ResultHandler(GET_LIST), pageNumber, pageSize, getArguments().getString("id"));
    }

    @Override
    protected void successHandle(Object object, int requestCode) throws Exception {
        super.successHandle(object, requestCode);
        switch (requestCode) {
            case GET_LIST:
                productsList.clear();
                productsList = (ArrayList<ProductsBean>) object;
                // An empty first page shows ll_order_null in place of the list.
                if (productsList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // A fresh adapter is built on each GET_LIST result; refreshViewSetting then
                // attaches it with a new layout manager.
                adapter = new GoodsAdapter(productsList, getActivity());
                adapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), ProductDetail.class);
                        intent.putExtra("id", productsList.get(position).getId());
                        intent.putExtra("mid", productsList.get(position).getMid());
                        Bundle bundle = new Bundle();
                        // ProductsBean is Serializable; the bean travels to
                        // ProductDetail as "bean" along with its id and mid.
                        bundle.putSerializable("bean", productsList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                // Appends to the adapter built by the last GET_LIST result, so a load-more result
                // assumes a first page has already arrived.
                ArrayList<ProductsBean> list = (ArrayList<ProductsBean>) object;
                adapter.addData(list);
                break;
        }
    }

    @Override
    protected void failedHandle(Object object, int requestCode) {
        super.failedHandle(object, requestCode);
        // Undoes onLoad's advance. For example, a failed request for page 3 leaves pageNumber at
        // 2, and the next onLoad asks for page 3 again.
        if (requestCode == GET_LIST_MORE) {
            pageNumber--;
        }
    }

    /**
     * set recycleview view
     */
    private void refreshViewSetting() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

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
    }

    private void onLoad() {
        // Advanced before the request, and taken back if it fails. With pageSize 100, page 2
        // asks for items 101–200.
        pageNumber++;
        UserModule.getInstance().productList(new ResultHandler(GET_LIST_MORE), pageNumber, pageSize, getArguments().getString("id"));
    }

    /**
     * Public, so a reload from page 1 can be started from outside as well as through onRefresh.
     */
    public void onFresh() {
        pageNumber = 1;
        UserModule.getInstance().productList(new ResultHandler(GET_LIST), pageNumber, pageSize, getArguments().getString("id"));
    }
}
