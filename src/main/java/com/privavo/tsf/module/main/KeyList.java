/*
 * Shows a list of keywords in a RecyclerView, loaded through UserModule.getKeyList, and shows an
 * empty-state panel when the loaded list has no items. Each request is sent with a ResultHandler
 * built from one of the constants GET_LIST_SHOP, GET_LIST_MORE_SHOP or DELETE, and successHandle
 * switches on those same constants. GET_LIST_SHOP rebuilds the adapter, GET_LIST_MORE_SHOP appends
 * to the existing adapter, and DELETE removes the row recorded in delposition. Adding a keyword
 * opens SetWords with type 2, and editing one opens it with type 1 and the bean. Deleting first
 * asks for confirmation in a dialog.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.data.volley.VolleyError;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.module.main.adapter.KeyAdapter;
import com.privavo.tsf.module.main.bean.ShopListBean;

import java.util.ArrayList;
import java.util.List;

public class KeyList extends BaseAppCompatTimeActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private KeyAdapter adapterShop;
    /**
     * Page counter: onFresh and initData reset it to 1, and onLoad increments it before asking for
     * more rows.
     */
    int pageNum = 1;
    int pageCount = 10;

    /**
     * Static handle to the latest created screen, assigned in onCreate.
     */
    public static KeyList instance;
    private LinearLayout ll_left;
    private TextView tv_add;
    private LinearLayout ll_no_treasure;
    private TextView tv_no_data;


    /**
     * Request codes that successHandle matches; each must differ from the others and from DELETE.
     */
    public static final int GET_LIST_SHOP = 4;
    public static final int GET_LIST_MORE_SHOP = 5;
    /**
     * Replaced by the response list on each full load; the adapter is built over this list.
     */
    private List<ShopListBean> shopListBeans = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.key_list);
        initView();
        // initView must run first, because the success path for initData uses recyclerView and the
        // empty-state views.
        initData();
    }


    private void initView() {
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        ll_no_treasure = (LinearLayout) findViewById(R.id.ll_no_treasure);
        /**加入list*/
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_left.setOnClickListener(this);
    }

    public void initData() {
        pageNum = 1;
        UserModule.getInstance().getKeyList(new ResultHandler(GET_LIST_SHOP));
    }



    @Override
    protected void successHandle(Object object, int code) throws Exception {
        super.successHandle(object, code);
        switch (code) {
            case GET_LIST_SHOP:
                shopListBeans.clear();
                shopListBeans = (List<ShopListBean>) object;
                // A full load builds a new adapter instead of updating the old one, so earlier
                // appended pages are dropped; refreshViewSetting then attaches it.
                adapterShop = new KeyAdapter(shopListBeans, this,1);
                refreshViewSetting();
                // Only the list or only the empty panel is visible, depending on whether the
                // response has any rows.
                if(shopListBeans.size()>0){
                    recyclerView.setVisibility(View.VISIBLE);
                    ll_no_treasure.setVisibility(View.GONE);
                }else{
                    recyclerView.setVisibility(View.GONE);
                    ll_no_treasure.setVisibility(View.VISIBLE);
                    tv_no_data.setText("暂无数据~");
                    Drawable drawable = getResources().getDrawable(R.drawable.no_person);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // setCompoundDrawables draws with the bounds already on the drawable, unlike
                    // the intrinsic-bounds variant, which is why setBounds runs first.
                    tv_no_data.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case GET_LIST_MORE_SHOP:
                ArrayList<ShopListBean> loadMoreData = ((ArrayList<ShopListBean>) object);
                // Appends to the adapter made by an earlier GET_LIST_SHOP success, so load-more
                // assumes a full load has already succeeded.
                adapterShop.addData(loadMoreData);
                break;
            // delposition was recorded in okClick before the request was sent.
            case DELETE:
                T.showShort(this, "删除成功");
                // The row is removed only after the server reports success, not when the user
                // confirms.
                adapterShop.freshList(delposition);
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object object, int code) {
        // Dismisses any progress dialog whatever the error. The list and the empty panel are left
        // as they were.
        ProgressDialogUtil.dismiss(this);
        VolleyError volleyError = (VolleyError) object;
        if (volleyError.getCode() != 70000) {
            volleyError.getCode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void refreshViewSetting() {
        // A fresh LinearLayoutManager is set on each full load, along with the new adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterShop);
    }

    private void onFresh() {
        pageNum = 1;
        UserModule.getInstance().getKeyList(new ResultHandler(GET_LIST_SHOP));
    }

    private void onLoad() {
        // The page number goes up before the request is sent, so the first load-more asks for page
        // 2.
        pageNum++;
        UserModule.getInstance().getKeyList(new ResultHandler(GET_LIST_MORE_SHOP));
    }

    // *********************** 上拉刷新 *****************************

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_add:
                // Add mode: SetWords gets type 2 and no bean, while set() passes type 1 with the
                // bean to edit.
                Intent intent=new Intent(KeyList.this,SetWords.class);
                intent.putExtra("name","关键字");
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Must stay distinct from the other request codes matched in successHandle.
     */
    private static final int DELETE = 0;
    /**
     * Row index to remove once the DELETE request succeeds, kept in a field because the reply
     * arrives later in successHandle.
     */
    private int delposition;

    /**
     * Called with the server id and the adapter position of a row. Nothing is sent unless the user
     * taps the confirm button.
     */
    public void delete(String id, int position) {
        new DialogCommon(KeyList.this)
                .setMessage("确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        // Recorded before the request goes out, so successHandle can read it when
                        // the reply arrives.
                        delposition = position;
                        UserModule.getInstance().deleteKeyWords(new ResultHandler(DELETE), id);
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Opens SetWords in edit mode (type 1) and passes the selected ShopListBean as a Serializable
     * extra under "bean".
     */
    public void set(ShopListBean shopListBean,int position) {
        Intent   intent=new Intent(KeyList.this,SetWords.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("bean",shopListBean);
        intent.putExtras(bundle);
        intent.putExtra("name","关键字");
        intent.putExtra("type",1);
        startActivity(intent);
    }

}
