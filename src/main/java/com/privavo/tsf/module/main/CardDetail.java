/*
 * Shows a card taken from the "bean" intent extra, with a paged list of endorsements fetched for
 * the "id" extra. Each request goes through UserModule with a ResultHandler tagged GET_LIST,
 * GET_LIST_MORE or APPLY. The reply comes back to successHandle or failedHandle, which switch on
 * that tag. pageNum is shared state: initData and pull-to-refresh set it to 1, load-more advances
 * it, and a failed load-more steps it back. The call button opens a confirmation dialog and asks
 * for the CALL_PHONE permission when needed. The apply button sends the card id and closes the
 * screen on success.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.common.widgets.view.CircleImageView;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.EndorsedAdapter;
import com.privavo.tsf.module.main.bean.CardBean;
import com.privavo.tsf.module.main.bean.EndorsedBean;

import java.util.ArrayList;
import java.util.List;

public class CardDetail extends BaseAppCompatTimeActivity implements  OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Tags the CALL_PHONE permission request so that onRequestPermissionsResult can tell its
     * answer apart from other requests.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Must differ from GET_LIST (0) and GET_LIST_MORE (1), because all three tags are handled in
     * the same successHandle switch.
     */
    private static final int APPLY = 2;
    private EndorsedAdapter adapter;

    /**
     * onCreate sets this to the most recently created screen.
     */
    public static CardDetail instance;
    public static final int GET_LIST = 0; //获取列表
    public static final int GET_LIST_MORE = 1; //加载更多

    /**
     * Holds the number from the last toPhone call so that onRequestPermissionsResult can reopen
     * the call dialog after the user grants the permission.
     */
    private String mobile;
    /**
     * One-based page number sent with each list request, together with pageCount (10).
     */
    int pageNum = 1;
    int pageCount = 10;
    private DisplayImageOptions options;

    private RelativeLayout rl_back;
    private LinearLayout ll_top_hint;
    private TextView tv_brand;
    private TextView tv_phone;
    private TextView tv_wx;
    private TextView tv_address;
    private CircleImageView iv_img;
    private TextView tv_to_phone;
    private TextView tv_to_apply;
    private LinearLayout ll_order_null;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private List<EndorsedBean> dataList = new ArrayList<>();
    private CardBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.card_detail);
        // Read before initView and initData because initData dereferences bean right away, so the
        // "bean" extra has to be present.
        bean = (CardBean) getIntent().getSerializableExtra("bean");
        initView();
        initData();
    }

    private void initView() {
        // Cached in memory and on disk, and EXIF orientation is applied, so the card picture is
        // reused when the screen reopens.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        ll_top_hint = (LinearLayout)findViewById(R.id.ll_top_hint);

        tv_brand = (TextView)findViewById(R.id.tv_brand);
        tv_phone = (TextView)findViewById(R.id.tv_phone);
        tv_wx = (TextView)findViewById(R.id.tv_wx);
        tv_address = (TextView)findViewById(R.id.tv_address);
        iv_img = (CircleImageView)findViewById(R.id.iv_img);
        iv_img.setIsCircle(true);

        tv_to_phone = (TextView)findViewById(R.id.tv_to_phone);
        tv_to_apply = (TextView)findViewById(R.id.tv_to_apply);
        tv_to_phone.setOnClickListener(this);
        tv_to_apply.setOnClickListener(this);

        ll_order_null = (LinearLayout)findViewById(R.id.ll_order_null);
        swipeToLoadLayout = (SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView)findViewById(R.id.swipe_target);
        // Fixed size lets RecyclerView skip a full layout pass when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
    }
    private void initData() {
        pageNum = 1;
        // Loads page 1. The reply reaches successHandle as GET_LIST, which builds the adapter and
        // registers the refresh and load-more listeners.
        UserModule.getInstance().getEndorsedList(new ResultHandler(GET_LIST), pageNum,pageCount,getIntent().getStringExtra("id"));

        // A picture path not starting with "http" is taken as relative and prefixed with
        // IMG_SERVE; for example "a.jpg" becomes IMG_SERVE + "a.jpg". A value starting with "http"
        // or "https" is loaded as it stands.
        if (!bean.getCardPic().startsWith("http"))
        {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getCardPic(), iv_img, options);
        }else {
            ImageLoader.getInstance().displayImage(bean.getCardPic(), iv_img, options);
        }
        tv_brand.setText(bean.getName());
        tv_phone.setText(bean.getMobile());
        tv_wx.setText(bean.getWx());
        tv_address.setText(bean.getAddress());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.tv_to_phone://拨打电话
                toPhone(bean);
                break;
            case R.id.tv_to_apply://申请认证
                apply(bean);
                break;
        }
    }

    /**
     * Runs on the reply of every request this screen makes and picks the handling by the tag its
     * ResultHandler was created with.
     */
    protected void successHandle(Object object, int msgId) throws Exception {
        super.successHandle(object ,msgId);
        switch (msgId) {
            case GET_LIST: //列表刷新
                swipeToLoadLayout.setRefreshing(false);
                // Clearing empties the list held by the previous adapter. The response list then
                // replaces it, and a new adapter is built over it.
                dataList.clear();
                dataList = (ArrayList<EndorsedBean>)object;
                adapter = new EndorsedAdapter(dataList, this,bean);
                // Reattaching the layout manager, adapter and listeners on each page-1 reply makes
                // the new adapter visible. In this class, refresh and load-more only become active
                // after the first such reply.
                refreshViewSetting();
                // With a non-empty page the list is shown; an empty first page hides the list and
                // shows both the hint and the empty-state views.
                if(dataList.size() > 0) {
                    ll_top_hint.setVisibility(View.GONE);
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_top_hint.setVisibility(View.VISIBLE);
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;
            case GET_LIST_MORE: //列表加载更多
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<EndorsedBean> orderDataList_more = (ArrayList<EndorsedBean>)object;
                // Appends to the adapter built by the last GET_LIST reply. The load-more listener
                // is only set once that adapter exists.
                adapter.addData(orderDataList_more);
                break;
            case APPLY: //认证申请
                // Shows a success message, then closes the card screen.
                T.showLong(CardDetail.this,"操作成功");
                this.finish();
                break;
        }
    }

    /**
     * A failed page-1 load only stops the spinner, so any list already shown stays on screen.
     */
    protected void failedHandle(Object object, int msgId) {
        super.failedHandle(object, msgId);
        switch (msgId) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                break;
            case GET_LIST_MORE:
                // The page advanced in onLoad did not arrive, so the next load-more asks for it
                // again.
                pageNum--;
                swipeToLoadLayout.setLoadingMore(false);
                break;
        }
    }

    private void refreshViewSetting() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops and the list cannot scroll further down (direction 1), the layout
        // is put into its loading-more state, so reaching the bottom works like pulling up.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {

                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    /**
     * 下拉刷新数据
     */
    public void onFresh() {

        // Starts again from page 1. The GET_LIST reply replaces the whole list instead of
        // appending to it.
        pageNum = 1;
        UserModule.getInstance().getEndorsedList(new ResultHandler(GET_LIST), pageNum,pageCount,getIntent().getStringExtra("id"));
    }

    /**
     * 加载更多数据
     */
    private void onLoad() {
        // Advances pageNum before the request, so with pageNum 1 the request asks for page 2.
        // failedHandle undoes this step if the request fails.
        pageNum++;
        UserModule.getInstance().getEndorsedList(new ResultHandler(GET_LIST_MORE), pageNum,pageCount,getIntent().getStringExtra("id"));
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
        // Stops both indicators so they are not left running when the screen goes to the
        // background.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 拨打电话
     */
    public void toPhone(CardBean cardBean){
        // Saved before the dialog opens, because onRequestPermissionsResult has no other way to
        // get the number.
        mobile = cardBean.getMobile();
        callPhone(cardBean.getMobile());
    }
    private void callPhone(final String tel) {
        // A null or empty number opens no dialog.
        if(tel==null||TextUtils.isEmpty(tel)){
            return;
        }
        new DialogCommon(this)
                .setMessage(tel).setTitle("拨打电话")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        if(tel!=null){
                            // ACTION_CALL places the call directly rather than opening the dialer,
                            // which is why CALL_PHONE must be granted first.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            // Android6.0以上需要申请权限
                            if (ActivityCompat.checkSelfPermission(CardDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // Both branches make the same CALL_PHONE request with
                                // REQUEST_CODE, so the rationale check does not change what is
                                // sent.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(CardDetail.this, Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(CardDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                } else {
                                    ActivityCompat.requestPermissions(CardDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                }
                                // The dialog closes here; once the permission is granted,
                                // onRequestPermissionsResult opens a new dialog for the same
                                // number.
                                dialog.dismiss();
                                return;
                            } else{
                                startActivity(intent);
                            }
                        }
                        // Reached after the call activity has been started.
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
        // Only the first result is checked because just one permission is requested. A denial or
        // an empty result does nothing.
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(mobile);
        }
    }

    /**
     * Sends the card's id; the APPLY reply shows a message and closes this screen.
     */
    public void apply(CardBean cardBean){
        UserModule.getInstance().addUserManagerUser(new ResultHandler(APPLY),cardBean.getId());
    }
}
