package com.privavo.tsf.module.main.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseFragment;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.CardAdapter;
import com.privavo.tsf.module.main.bean.CardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of cards loaded through UserModule.getWaitManagerUserList and filtered by the search
 * box text. Pull to refresh reloads page 1, and reaching the bottom of the list loads the next
 * page.
 */
public class FragmentSecondEndorsement extends BaseFragment implements View.OnClickListener
        ,OnRefreshListener,OnLoadMoreListener {
    public static FragmentSecondEndorsement instance;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private CardAdapter adapter;
    private List<CardBean> homeMallList = new ArrayList<>();

    private int position = 0;
    private LinearLayout ll_order_null;
    private EditText et_search;
    private ImageView iv_search;

    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private static final int CANCEL = 2;
    private static final int TOP = 3;
    private static final int APPLY = 4;
    private int pageNum = 1;//页码数
    private int pageSize = 10;//每页加载条数
    private int ifLoad = 0;// 0代表还有数据，1代表已加载完成
    private int delposition;
    private static final int REQUEST_CODE = 100; //请求码
    private String mobile;
    @Override
    public int getLayoutId() {
        // The static field always points at the fragment whose layout was created most recently.
        instance = FragmentSecondEndorsement.this;
        return R.layout.card;
    }

    @Override
    protected void initView(View rootView) {
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        ll_order_null = (LinearLayout) rootView.findViewById(R.id.ll_order_null);
        et_search = (EditText) rootView.findViewById(R.id.et_search);
        iv_search = (ImageView) rootView.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
    }

    @Override
    public void initData() {
        ifLoad = 0;
        pageNum = 1;
        // Loads the first page with the current search text, trimmed.
        UserModule.getInstance().getWaitManagerUserList(new ResultHandler(GET_LIST),
                pageNum,pageSize,et_search.getText().toString().trim());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                initData();
                break;
        }
    }

    /**
     * 加载最新数据
     */
    private void onFresh() {
        ifLoad = 0;
        pageNum = 1;
        UserModule.getInstance().getWaitManagerUserList(new ResultHandler(GET_LIST),
                pageNum,pageSize,et_search.getText().toString().trim());
    }

    /**
     * 加载更多
     */

    private void onLoad() {
        // ifLoad stays 0 until a "more" page comes back shorter than pageSize. After that, a load
        // request only stops the spinner. onFresh and initData set ifLoad back to 0.
        if (ifLoad == 0) {
            // pageNum is raised before the request is sent, and failedHandle takes it back.
            pageNum++;
            UserModule.getInstance().getWaitManagerUserList(new ResultHandler(GET_LIST_MORE),
                    pageNum,pageSize,et_search.getText().toString().trim());
        } else {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object result, int requestType) throws Exception {
        switch (requestType) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                // The result must be an ArrayList<CardBean>, or the cast throws out of
                // successHandle. GET_LIST replaces the whole list, so rows from pages loaded
                // earlier are dropped.
                homeMallList =(ArrayList<CardBean>)result;
                if(homeMallList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                }else{
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // A new adapter is built on every first-page reply, and refreshViewSetting
                // attaches it again. Later GET_LIST_MORE replies append to this adapter.
                adapter = new CardAdapter(homeMallList,getActivity());
                adapter.setOnItemClickListener(new CardAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }
                });
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<CardBean> mList = (ArrayList<CardBean>)result;
                // A short page marks the end of the data. With pageSize 10, a page of 7 sets
                // ifLoad to 1, and a page of exactly 10 still allows one more request.
                if (mList.size() < pageSize) {
                    ifLoad = 1;// 加载完毕
                }
                adapter.addData(mList);
                break;
            case CANCEL:
                T.showLong(getActivity(),"操作成功");
                // Removes the row whose index is held in delposition.
                adapter.removeItem(delposition);
                break;
            case TOP:
                T.showLong(getActivity(),"操作成功");
                // Reloads page 1 from the server instead of moving the row within the list.
                initData();
                break;
            case APPLY:
                T.showLong(getActivity(),"操作成功");
                // Updates the row whose index toApply stored in position. A second toApply call
                // before this reply arrives overwrites that index.
                adapter.setItem(position);
                break;
            default:

                break;
        }
    }
    @Override
    protected void failedHandle(Object result, int requestType) {
        if (requestType == GET_LIST_MORE) {
            pageNum--;
        }
        // swipeToLoadLayout is null until initView has run.
        if(swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    private void refreshViewSetting(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 means downward. The loading-more state is set only once scrolling
                // has stopped and the list cannot move any further down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops both spinners so that neither stays visible while the fragment is paused.
        if(swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if(swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public void toDelete(CardBean cardBean,int position) {

    }

    public void toApply(CardBean cardBean,int position) {
        // The row index is kept for the APPLY reply, which updates that row.
        this.position = position;
        UserModule.getInstance().addUserManagerUser(new ResultHandler(APPLY),cardBean.getId());
    }

    public void toShare(CardBean cardBean,int position) {

    }
    private void callPhone(String phone){

        // A null or empty number shows no dialog.
        if(phone == null || TextUtils.isEmpty(phone)) {
            return;
        }
        DialogCommon mDialogCommon = new DialogCommon(getActivity());
        mDialogCommon.setMessage(phone).setTitle("拨打电话").setDialogClick("确定", "取消",
                new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        if (phone != null) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

                            // CALL_PHONE is a runtime permission, and ACTION_CALL without it
                            // throws SecurityException. When the permission is missing, the code
                            // requests it and returns without dismissing the dialog.
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                mobile = phone;
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                } else {
                                    //申请权限
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);

                                }

                                return;

                            }
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE: //拨打电话请求码
                // grantResults is empty when the request was cancelled, so its length is checked
                // before index 0 is read.
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户允许拨打电话
                    callPhone(mobile);
                }
                break;
            default:
                break;
        }

    }
}
