/*
 * Shows a paged, searchable list of CardBean items from UserModule.getManagerUserList in a
 * RecyclerView inside a SwipeToLoadLayout. A first-page load (from initData, a search tap or
 * pull-to-refresh) resets paging and replaces the adapter in successHandle. Load-more asks for the
 * next page and appends it to that adapter. failedHandle takes back a failed page and stops both
 * indicators. The trimmed text of et_search goes with every request, so a changed search takes
 * effect on the next request. The public to* methods start per-row actions, and their CANCEL and
 * TOP results come back through the same successHandle switch.
 */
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
import com.privavo.tsf.module.main.adapter.CardTwoAdapter;
import com.privavo.tsf.module.main.bean.CardBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentThirdEndorsement extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Set in getLayoutId to the most recent fragment of this class and kept until another one
     * replaces it.
     */
    public static FragmentThirdEndorsement instance;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Request codes given to ResultHandler and switched on in successHandle and failedHandle; each
     * must differ from the others, or a reply would take the wrong branch.
     */
    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private static final int CANCEL=2;
    private static final int TOP=3;
    private RecyclerView recyclerView;
    private CardTwoAdapter adapter;
    /**
     * Rows of the latest first page; a first-page result replaces this reference with the returned
     * list, and the adapter is built on it.
     */
    private List<CardBean> homeMallList = new ArrayList<>();
    /**
     * Page index starting at 1, raised by one for each load-more request.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Set to 1 once a load-more page returns fewer than pageSize items. onFresh and initData set
     * it back to 0.
     */
    private int ifLoad = 0;   //能否加载 0 能 1 不能
    private LinearLayout ll_order_null;

    private EditText et_search;
    private ImageView iv_search;


    @Override
    public int getLayoutId() {
        // Stores this fragment in the static field when the layout is requested, before any view
        // is bound.
        instance = this;
        return R.layout.card;
    }

    @Override
    protected void initView(View view) {

        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = view.findViewById(R.id.swipe_target);
        ll_order_null = view.findViewById(R.id.ll_order_null);
        et_search = view.findViewById(R.id.et_search);
        iv_search = view.findViewById(R.id.iv_search);
        // Only iv_search gets this fragment as click listener, and onClick handles that id alone.
        iv_search.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Paging is reset so a search starts from page 1 and load-more is allowed again; et_search
        // must already be bound by initView, or getText throws a NullPointerException.
        ifLoad = 0;
        pageNum = 1;
        UserModule.getInstance().getManagerUserList(new ResultHandler(GET_LIST),pageNum,pageSize,et_search.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search:
                // A search tap reruns the first-page load with the current text; rows from earlier
                // pages are dropped when the new result is shown.
                initData();
                break;
        }
    }


    /**
     * Same request as initData, reached from pull-to-refresh through onRefresh.
     */
    private void onFresh() {
        ifLoad = 0;
        pageNum = 1;
        UserModule.getInstance().getManagerUserList(new ResultHandler(GET_LIST),pageNum,pageSize,et_search.getText().toString().trim());

    }

    private void onLoad() {
        if (ifLoad == 0) {
            // The page number is advanced before the request (failedHandle takes a failed one
            // back), so with pageSize 10 the second call asks for items 11 to 20.
            pageNum++;
            UserModule.getInstance().getManagerUserList(new ResultHandler(GET_LIST_MORE),pageNum,pageSize,et_search.getText().toString().trim());

        } else {
            // No request is sent once a short page has been seen; only the indicator is stopped.
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    protected void successHandle(Object bean, int what)throws Exception {
        switch (what) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                // The returned list becomes homeMallList; an empty list shows ll_order_null and
                // hides the swipe layout, otherwise the reverse.
                homeMallList = (ArrayList<CardBean>) bean;
                if (homeMallList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // A new adapter is built for every first-page result, so later load-more pages
                // append to the adapter of the latest first page.
                adapter = new CardTwoAdapter(homeMallList, getActivity());
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<CardBean> list = (ArrayList<CardBean>) bean;
                // A short page ends paging: with pageSize 10, a reply of 7 items sets ifLoad to 1
                // and later load-more calls stop at once, while a reply of exactly 10 leaves it
                // open, so one more request may come back with 0 items.
                if (list.size() < pageSize) {
                    ifLoad = 1;
                }
                // adapter exists here, because load-more callbacks are only registered in
                // refreshViewSetting, after a first page has built the adapter.
                adapter.addData(list);
                break;
            case CANCEL:
                T.showLong(getActivity(),"操作成功");
                // delposition is the row position toCancel stored when it sent the delete request.
                adapter.removeItem(delposition);
                break;
            case TOP:
                T.showLong(getActivity(),"操作成功");
                // After a set-top reply the list is reloaded from page 1 with the current search
                // text instead of moving the row locally.
                initData();

                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object msg, int what) {
        if (what == GET_LIST_MORE) {
            // If the request for page 3 fails, pageNum goes back to 2, so the next load-more asks
            // for page 3 again.
            pageNum--;
        }
        //上拉加载,下拉刷新,停止
        if (swipeToLoadLayout != null) {
            // The indicators are reset here; the list keeps its current rows.
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 刷新控件的设置
     */
    private void refreshViewSetting() {
        // Runs on each first-page result; the refresh and load-more listeners are set only here,
        // so neither gesture calls back before the first successful load.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops and the list cannot move further down (direction 1 is downward),
        // the layout is put into its load-more state, whose listener is onLoadMore.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {//空闲状态
                    //判断RecyclerView是否滑动到了底部
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        //设置上拉加载状态
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }



    //重载上拉刷新事件
    @Override
    public void onLoadMore() {
        onLoad();
    }

    //重载下拉刷新事件
    @Override
    public void onRefresh() {
        onFresh();
    }

    //在不可见的时候关闭刷新状态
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private int delposition;
    public void toDelete(CardBean card, int position) {
        // Hands the position to the adapter only; no request is sent.
        adapter.setItem(position);
    }
    public void toTop(CardBean card, int position) {
        // Sends the card's id and type id to the server; the TOP reply then reloads the list.
        UserModule.getInstance().doSetTop(new ResultHandler(TOP),card.getId(),card.getTypeId());
    }
    public void toCancel(CardBean card, int position) {
        // Kept for the CANCEL branch of successHandle, which removes this row once the server
        // answers.
        delposition=position;
        UserModule.getInstance().deleteManagerUser(new ResultHandler(CANCEL),card.getId());

    }
    public void toShare(CardBean card, int position) {

    }

    private String mobile;
    private static final int REQUEST_CODE = 100;
    /**
     *  调用系统呼叫
     * @param tel
     */
    private void callPhone(final String tel) {

        // A null or empty number returns before any dialog is shown.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        new DialogCommon(getActivity()).setMessage(tel).setTitle("拨打电话").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                if (tel != null) {
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    //判断是否有拨打电话权限
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Without CALL_PHONE permission the number is kept in mobile and
                        // permission is requested under REQUEST_CODE; the return leaves the dialog
                        // open.
                        mobile = tel;
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),  Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        } else {
                            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                        }
                        return;
                    }
                    startActivity(phoneIntent);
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
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, matching the single permission requested; when
        // granted, callPhone is run again with the stored number and shows the dialog once more.
        if (requestCode == REQUEST_CODE && grantResults.length>0&&grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(mobile);
        }
    }

    public void toPhone(CardBean card, int position) {

    }

}
