/*
 * Lists manager cards page by page, filtered by the text in et_search, and lets a card be deleted
 * or its mobile number dialed after a confirmation dialog. List requests go through
 * UserModule.getManagerUserList tagged GET_LIST or GET_LIST_MORE, and deletion goes through
 * deleteManagerUser tagged DELETE; successHandle branches on that tag. pageNum and ifLoad track
 * paging together: a first-page request resets both, a short load-more page sets ifLoad to stop
 * further requests, and a failed load-more steps pageNum back. The public toDelete and toPhone
 * store delposition or mobile, which are read later by the DELETE result or by the permission
 * callback.
 */
package com.privavo.tsf.module.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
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
 * 经理名片
 */
public class Card extends BaseAppCompatTimeActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {


    private ImageView iv_back;
    private EditText et_search;
    private TextView tv_search;
    private TextView tv_modify;
    private TextView tv_send;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_order_null;

    private CardAdapter adapter;
    private List<CardBean> homeMallList = new ArrayList<>();

    public static final int GET_LIST = 0;
    public static final int GET_LIST_MORE = 1;
    private static final int DELETE = 2;

    /**
     * Page cursor for list requests; 1 is the first page.
     */
    private int pageNum =1;
    private int pageSize =10;
    /**
     * 0 while more pages may exist; 1 after a load-more page came back shorter than pageSize,
     * after which onLoad only closes the indicator.
     */
    private int ifLoad = 0;

    /**
     * Assigned the running activity in onCreate so other code can reach it through the class.
     */
    public static Card instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.card);
        initView();
        initData();
    }

    private void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);

        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        et_search = (EditText)findViewById(R.id.et_search);
        tv_search = (TextView)findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        tv_modify = (TextView)findViewById(R.id.tv_modify);
        tv_modify.setOnClickListener(this);
        tv_send = (TextView)findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
    }

    private void initData() {
        ifLoad = 0;
        pageNum =1;
        // The search text is read each time a request is built; refresh and load-more read it too,
        // so text typed without pressing search still filters the next page.
        UserModule.getInstance().getManagerUserList(new ResultHandler(GET_LIST),pageNum,pageSize,et_search.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // A search starts over at page 1 and clears the end-of-list flag, as a new keyword
                // can have more pages.
                initData();
                break;
        }
    }

    private void onFresh() {
        ifLoad = 0;
        pageNum =1;
        UserModule.getInstance().getManagerUserList(new ResultHandler(GET_LIST),pageNum,pageSize,et_search.getText().toString().trim());
    }

    private void onLoad() {
        // The gate on ifLoad stops requests once the last page is known, while pageNum stays where
        // it is.
        if(ifLoad==0) {
            pageNum = pageNum + 1;
            UserModule.getInstance().getManagerUserList(new ResultHandler(GET_LIST_MORE), pageNum, pageSize, et_search.getText().toString().trim());
        }else{
            // No request is made, so the indicator is closed here or it would keep spinning.
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object result, int requestCode) throws Exception {
        switch (requestCode) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                // A first-page result can come from refresh or search while load-more is active,
                // so both indicators are cleared.
                swipeToLoadLayout.setLoadingMore(false);
                homeMallList.clear();
                // The result replaces the list object; the clear above only empties the previous
                // list.
                homeMallList = (ArrayList<CardBean>) result;
                if (homeMallList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                adapter = new CardAdapter(homeMallList, Card.this);
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<CardBean> morelist = (ArrayList<CardBean>) result;
                // A page shorter than pageSize marks the end: with pageSize 10, a page of 4 sets
                // ifLoad to 1. A full page of 10 leaves it 0, so one more request is made, which
                // may come back empty.
                if (morelist.size() < pageSize) {
                    ifLoad = 1;
                }
                adapter.addData(morelist);
                break;
            case DELETE:
                T.showLong(Card.this, "删除成功");
                // The row is removed at the position recorded when deletion was confirmed; the
                // list is not fetched again.
                adapter.removeItem(delposition);
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int requestCode) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        // The page advanced in onLoad did not arrive, so the next load-more asks for it again.
        if (requestCode == GET_LIST_MORE) {
            pageNum--;
        }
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
                    // the bottom, putting the swipe layout into its load-more state, which reaches
                    // onLoad through onLoadMore.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set when deletion is confirmed and read when the DELETE success arrives; a second
     * confirmation before the first result overwrites it.
     */
    private int delposition;
    public void toDelete(final CardBean bean, final int position) {
        //删除
        new DialogCommon(this).
                setMessage("确定要删除名片吗?").
                setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        // Recorded before the request goes out, so the success handler removes the
                        // row that was confirmed.
                        delposition = position;
                        UserModule.getInstance().deleteManagerUser(new ResultHandler(DELETE),bean.getId());
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Kept so that onRequestPermissionsResult can open the call dialog again for the same number
     * after a grant.
     */
    private String mobile;
    /**
     * Ties the CALL_PHONE request to its result in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 100;
    public void toPhone(final CardBean bean,final int position) {
        //拨打电话
        mobile = bean.getMobile();
        // The position argument is not used; only the mobile number drives the call.
        callPhone(bean.getMobile());
    }

    private void callPhone(final String tel) {
        // A null or empty number opens no dialog.
        if (tel==null||TextUtils.isEmpty(tel)){
            return;
        }
        new DialogCommon(this).
                setMessage(tel).
                setTitle("拨打电话").
                setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        if(tel!=null) {
                            // ACTION_CALL with a tel: URI places the call directly rather than
                            // opening the dialer, which is why CALL_PHONE is required.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            // The permission is checked on every confirmation, so a permission
                            // revoked later is asked for again.
                            if (ActivityCompat.checkSelfPermission(Card.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // Should we show an explanation?
                                if (ActivityCompat.shouldShowRequestPermissionRationale(Card.this,
                                        Manifest.permission.CALL_PHONE)) {
                                    // Both branches make the same request, so no separate
                                    // explanation is shown before asking.
                                    ActivityCompat.requestPermissions(Card.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                } else {
                                    ActivityCompat.requestPermissions(Card.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                }

                                // The dialog closes while permission is requested; a grant
                                // opens it again through onRequestPermissionsResult.
                                dialog.dismiss();
                                return;
                            }
                            // Reached only with CALL_PHONE granted; the dialog is then dismissed
                            // below.
                            Card.this.startActivity(intent);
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
        // Only REQUEST_CODE is handled; any other request code falls through and does nothing.
        switch (requestCode) {
            case REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, do the phone-call
                    callPhone(mobile);
                }
                // A denial or a cancelled request ends here with no call and no message.
                return;
            }
        }
    }
}
