/*
 * Lists products for the "id" held in the fragment's arguments and opens a detail screen when a
 * row is tapped. initData and onFresh request page 1 with the GET_LIST code, and onLoadMore
 * requests the next page with GET_LIST_MORE. The code given to each ResultHandler chooses the
 * branch in successHandle or failedHandle. A GET_LIST reply replaces productsList and builds a new
 * adapter. A GET_LIST_MORE reply appends to the adapter that the last GET_LIST reply built, so a
 * full list reply has to have arrived before more rows can be added.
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

/**
 * 描述：产品列表fragment
 */
public class FragmentHomeThreeProductList extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Request codes: each request hands one to its ResultHandler, and successHandle and
     * failedHandle switch on it to tell a first page from an appended one.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    /**
     * Reassigned whenever getLayoutId runs, so it refers to the instance laid out most recently.
     */
    public static FragmentHomeThreeProductList instance;
    private LinearLayout ll_order_null;// 没有订单
    private RecyclerView recyclerView;
    private GoodsAdapter adapter;
    /**
     * Pages start at 1. initData and onFresh reset this to 1, and onLoad advances it before
     * requesting (failedHandle takes a failed load-more back), so the first load-more asks for
     * page 2 with 10 rows.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private List<ProductsBean> productsList = new ArrayList<>();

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
        // The fragment must be created with an arguments Bundle holding an "id" string;
        // getArguments() returns null when no arguments were set, and this line would then throw.
        UserModule.getInstance().productList(new ResultHandler(GET_LIST), pageNumber, pageSize,getArguments().getString("id"));
    }


    @Override
    public void onClick(View v) {


    }

    @Override
    protected void successHandle(Object obj, int what) throws Exception {
        super.successHandle(obj, what);
        switch (what) {
            case GET_LIST:
                productsList.clear();
                // The reply list itself becomes productsList, and the adapter and the tap handler
                // below both read from it.
                productsList = (ArrayList<ProductsBean>) obj;

                // An empty reply shows the empty placeholder and hides the list; one or more rows
                // does the reverse.
                if (productsList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else{
                    ll_order_null.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // A new adapter on every full load, so a refresh drops rows that earlier
                // load-mores appended.
                adapter = new GoodsAdapter(productsList, getActivity());
                adapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // The tapped row's id and mid go as extras and the whole bean goes under
                        // "bean", all read from productsList when the tap happens.
                        Intent intent = new Intent(getActivity(), ProductDetail.class);
                        intent.putExtra("id", productsList.get(position).getId());
                        intent.putExtra("mid", productsList.get(position).getMid());
                        //产品的一些信息
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", productsList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                ArrayList<ProductsBean> moreList = (ArrayList<ProductsBean>) obj;
                // Appends to the adapter from the last GET_LIST reply; a full page adds pageSize
                // rows, here 10.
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
            // Only a failed load-more moves the counter back, for example from 2 to 1, so the next
            // load-more asks for page 2 again.
            pageNumber--;
        }
    }

    private void refreshViewSetting() {
        // A new vertical layout manager and the current adapter are installed on every full load.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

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
        pageNumber++;
        UserModule.getInstance().productList(new ResultHandler(GET_LIST_MORE), pageNumber, pageSize,getArguments().getString("id"));
    }

    public void onFresh() {
        pageNumber = 1;
        UserModule.getInstance().productList(new ResultHandler(GET_LIST), pageNumber, pageSize,getArguments().getString("id"));
    }
}
