/*
 * Shows a paged list of comments for the item whose id arrives in the intent extra "id", and
 * handles deleting a comment, replying to it and removing a reply. List pages come from
 * UserModule.topicLoveList, and, as in the other list screens, GET_LIST replaces the list while
 * GET_LIST_MORE appends to it. The public methods delete, write and deleteReply take a row's bean
 * and position. They store the position in a field before sending the request, so the matching
 * success branch knows which row to change through the adapter. Replying is split in two: write
 * opens the input bar, and the send button posts the text later.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.KeyboardUtils;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.DynamicCommentAdapter;
import com.privavo.tsf.module.main.bean.DynamicCommentBean;

import java.util.ArrayList;
import java.util.List;

public class DynamicComment extends BaseAppCompatTimeActivity implements OnRefreshListener,OnLoadMoreListener,View.OnClickListener {

    public static DynamicComment instance;
    /**
     * Request tags for the first page and the next page; successHandle and failedHandle switch on
     * them.
     */
    public static final int GET_LIST = 0x0;
    public static final int GET_LIST_MORE = 0x01;
    private LinearLayout ll_order_null;
    private LinearLayout ll_title_left;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private DynamicCommentAdapter adapter;
    /**
     * Tags for the row actions: deleting a comment, posting a reply, and removing a reply.
     */
    private static final int DELETE  = 0x02;
    private static final int WRITE  = 0x03;
    private static final int DELETE_REPLY  = 0x04;
    /**
     * Starts at 1 and goes back to 1 on initData or onFresh. Each load-more adds one, asking for
     * pageCount (10) items per page; a failed one takes it back.
     */
    int pageNum = 1 ;
    int pageCount = 10 ;
    private LinearLayout ll_to_edit;
    private EditText et_text;
    private TextView tv_send;
    /**
     * Id of the comment being replied to. write sets it and the send button reads it.
     */
    private String id ;
    /**
     * Row that write targets; the WRITE success branch puts the reply text into this row.
     */
    private int position ;
    private List<DynamicCommentBean> adLifeList = new ArrayList<DynamicCommentBean>();
    /**
     * Set by delete before the dialog opens, and used by the DELETE success branch to remove that
     * row.
     */
    private int deletePosition;
    /**
     * Row to update when DELETE_REPLY succeeds.
     */
    private int deleteReplyPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this ;
        setContentView(R.layout.dynamic_comment);
        initView();
        initData();
    }


    /**
     * The item id is read from the intent again on each request, so every page asks about the same
     * item.
     */
    public void initData(){
        pageNum = 1;
        UserModule.getInstance().topicLoveList(new ResultHandler(GET_LIST),pageNum,pageCount,getIntent().getStringExtra("id"));
    }


    private void initView() {
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        ll_to_edit = (LinearLayout) findViewById(R.id.ll_to_edit);
        // The reply bar stays hidden until write opens it.
        ll_to_edit.setVisibility(View.GONE);
        et_text = (EditText) findViewById(R.id.et_text);
        tv_send = (TextView) findViewById(R.id.tv_send);

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty reply would remove the comment's reply (see deleteReply), so a blank
                // box sends nothing.
                if (TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    T.showShort(DynamicComment.this, "请输入回复内容");
                    return;
                }
                // Uses the id from the last write call. The text stays in et_text until the WRITE
                // reply arrives, because that branch reads it again.
                UserModule.getInstance().addReply(new ResultHandler(WRITE),id,et_text.getText().toString().trim());
                KeyboardUtils.hideKeyboard(et_text);
            }
        });

    }

    /**
     * 请求成功后的数据处理
     */
    @Override
    protected void successHandle(Object data, int requestTag) throws Exception {
        super.successHandle(data, requestTag);

        switch (requestTag) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);

                adLifeList.clear();
                // A first page replaces both the list and the adapter.
                adLifeList = (ArrayList<DynamicCommentBean>) data;
                adapter = new DynamicCommentAdapter(adLifeList,this);
                refreshViewSetting();
                if (adLifeList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                break;

            case GET_LIST_MORE: // 加载更多

                swipeToLoadLayout.setLoadingMore(false);
                List<DynamicCommentBean> moreOrderListBean = (ArrayList<DynamicCommentBean>) data;
                // Load-more is only set up by refreshViewSetting after a first page succeeded, so
                // adapter exists by the time a next page arrives.
                adapter.addData(moreOrderListBean);

                break;

            case DELETE:
                T.showShort(this,"删除成功");
                // Removes the row saved in delete once the server confirms the deletion.
                adapter.removeItem(deletePosition);
                break;

            case WRITE:
                T.showShort(this,"操作成功");
                // Reads et_text again instead of keeping the text that was sent, so the box must
                // not be edited while the request is pending. It is cleared only after that.
                adapter.setItem(position,et_text.getText().toString().trim());
                et_text.setText("");
                break;


            case DELETE_REPLY:
                T.showShort(this,"操作成功");
                adapter.setDeleteItem(deleteReplyPosition);
                break;


            default:
                break;
        }
    }

    /**
     * 请求失败后的处理
     */
    @Override
    protected void failedHandle(Object data, int requestTag) {
        super.failedHandle(data, requestTag);
        // DELETE, WRITE and DELETE_REPLY have no branch here, so their failures get only the base
        // class handling and their rows stay as they were.
        switch (requestTag) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                break;
            case GET_LIST_MORE:
                // The page was not loaded, so the next load-more asks for it again.
                pageNum--;
                swipeToLoadLayout.setLoadingMore(false);
                break;
        }
    }

    /**
     * 设置刷新视图，如RecyclerView、SwipeRefreshLayout等
     */
    private void refreshViewSetting()
    {
        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        //        上拉加载
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // Once scrolling stops with nothing more below, load-more starts, and that leads
                // to onLoadMore and onLoad.
                if (!ViewCompat.canScrollVertically(recyclerView, 1) && newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    //    刷新数据
    public void onFresh()
    {
        // Pull-to-refresh sends the same first-page request as initData.
        pageNum = 1;
        UserModule.getInstance().topicLoveList(new ResultHandler(GET_LIST),pageNum,pageCount,getIntent().getStringExtra("id"));
    }

    /**
     * 加载下一页数据
     */
    private void onLoad()
    {
        // The page is raised before the request, and failedHandle lowers it again if the request
        // fails.
        pageNum++;
        UserModule.getInstance().topicLoveList(new ResultHandler(GET_LIST_MORE), pageNum,pageCount,getIntent().getStringExtra("id"));
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }


    /**
     * Stops any spinner that is still running when the screen leaves the foreground.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing())
        {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore())
        {
            swipeToLoadLayout.setLoadingMore(false);
        }

    }


    //===================================删除======================================================

    public void delete(DynamicCommentBean bean, int position){
        // The position is saved before the dialog opens. Confirming sends deleteNotice with the
        // bean's id, while cancelling only closes the dialog.
        this.deletePosition = position;
        DialogCommon dialogCommon = new DialogCommon(this).setMessage("确定删除动态吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                UserModule.getInstance().deleteNotice(new ResultHandler(DELETE),bean.getId());
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        });

        dialogCommon.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title_left:
                finish();
                break;
        }
    }

    //======================================回复详情================================================
    public  void deleteReply(DynamicCommentBean bean ,int position){
        // Saved so that the DELETE_REPLY success branch updates this row.
        this.deleteReplyPosition = position ;
        // Removing a reply goes through addReply with empty text, under the DELETE_REPLY tag so
        // the success branch updates the row instead of writing text into it.
        UserModule.getInstance().addReply(new ResultHandler(DELETE_REPLY),bean.getId(),"");

    }

    /**
     * Saves the target row and comment id, shows the reply bar with the keyboard, and registers
     * the keyboard listener on each call.
     */
    public  void write(DynamicCommentBean bean,int position ){
        this.position = position ;
        id = bean.getId();
        ll_to_edit.setVisibility(View.VISIBLE);
                KeyboardUtils.showKeyboard(et_text);
        SoftKeyBoardListener.setListener(this, onSoftKeyBoardChangeListener);
    }


        /**
         * 监听软键盘的隐藏与显示
         */
        private SoftKeyBoardListener.OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener = new SoftKeyBoardListener.OnSoftKeyBoardChangeListener()
        {
            @Override
            public void keyBoardShow(int height)
            {

                System.out.println("键盘显示 高度 : " + height);
            }

            @Override
            public void keyBoardHide(int height)
            {

                System.out.println("键盘隐藏 高度 : " + height);
                // When the keyboard closes, the reply bar closes too; any text typed stays in
                // et_text.
                ll_to_edit.setVisibility(View.GONE);
            }
        };
}
