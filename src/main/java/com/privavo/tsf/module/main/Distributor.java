/*
 * Lists delivery staff in pages, filtered by a keyword field and by a storeroom picked from a
 * drop-down panel, and opens AddDistributor to add or edit a person. Every list request goes to
 * UserModule.getDistributorList and carries a tag (GET_LIST, GET_LIST_MORE or STOREROOM_LIST);
 * successHandle and failedHandle switch on that tag. A first page replaces the list and builds a
 * new adapter, a next page is appended, and the storeroom list fills the panel. The fields
 * pageNumber, id, type and the text of edit_address are shared by all these paths and are read
 * again on each request. The type set by the two tabs is not part of the list request; it chooses
 * the labels and what AddDistributor is given.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.adapter.DistributorAdapter;
import com.privavo.tsf.module.main.adapter.StoreroomAdapter;
import com.privavo.tsf.module.main.adapter.StoreroomSearchAdapter;
import com.privavo.tsf.module.main.bean.DistributorBean;
import com.privavo.tsf.module.main.bean.StoreroomBean;

import java.util.ArrayList;
import java.util.List;

public class Distributor extends BaseAppCompatTimeActivity implements View.OnClickListener,OnRefreshListener, OnLoadMoreListener {

    /**
     * Set to the running activity in onCreate, before the layout is inflated.
     */
    public static Distributor instance;
    private LinearLayout root_layout;
    /**
     * Request tags handed to ResultHandler; successHandle and failedHandle use them to tell a
     * first page, a next page and the storeroom list apart.
     */
    private static final int GET_LIST = 0x0;
    private static final int GET_LIST_MORE = 0x01;
    private static final int STOREROOM_LIST = 0x02;
    private LinearLayout ll_title_left;
    private TextView tv_add;
    private TextView tv_left;
    private TextView tv_right;
    private LinearLayout ll_order_null;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * Page counter, 1-based, with pageSize items per page: initData and onFresh reset it to 1,
     * onLoad raises it, and a failed load-more lowers it again. For example, after two successful
     * load-mores it is 3, so the third page of 10 was asked for.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private DistributorAdapter adapter;
    private List<DistributorBean> homeMallList = new ArrayList<DistributorBean>();
    private EditText edit_address;
    private TextView tv_select;
    private TextView tv_storeroom_search;
    private RelativeLayout rl_top_list;
    /**
     * Storeroom filter sent with every list request: "0" at start and after the all-storerooms row
     * is tapped, otherwise the id of the row picked in the storeroom panel.
     */
    private String id ="0";
    private TextView tv_all_distributor;
    private RecyclerView swipe_target_ago;
    private ArrayList<StoreroomBean> storeroomBeanArrayList = new ArrayList<>();
    private StoreroomSearchAdapter searchAdapter;
    /**
     * Read only when tapped: tv_add and row clicks use it to choose the title extra, and the tabs
     * use it to choose the labels.
     */
    public String type = "0" ; //0:配送员  1:送货员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this ;
        setContentView(R.layout.distributor);
        // initView must run first, because initData reads edit_address, which initView looks up.
        initView();
        initData();
    }

    private void initView() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_storeroom_search = (TextView) findViewById(R.id.tv_storeroom_search);
        tv_storeroom_search.setOnClickListener(this);


        root_layout = ((LinearLayout) findViewById(R.id.root_layout));
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        edit_address = (EditText) findViewById(R.id.edit_address);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        rl_top_list = (RelativeLayout) findViewById(R.id.rl_top_list);
        rl_top_list.setOnClickListener(this);
        swipe_target_ago = (RecyclerView) findViewById(R.id.swipe_target_ago);
        swipe_target_ago.setHasFixedSize(true);
        tv_all_distributor = (TextView) findViewById(R.id.tv_all_distributor);
        tv_all_distributor.setOnClickListener(this);

        // Tapping the empty background closes the soft keyboard.
        try {
            root_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The result of hideSoftInputFromWindow becomes the touch result; with no
                    // input manager or no focused window the touch is left unconsumed.
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    if(imm!=null){
                        if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
                            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);//强制隐藏键盘
                        }else
                            return  false;
                    }else
                        return false;
                }
            });
        } catch (Exception ex) {

        }


    }

    /**
     * Restarts at page 1 with the trimmed keyword and the current storeroom id. The tabs, the
     * query button and a storeroom choice all call it.
     */
    public void initData(){
        pageNumber = 1 ;

        // Tagged GET_LIST, so a successful reply replaces the whole list instead of being
        // appended.
        UserModule.getInstance().getDistributorList(new ResultHandler(GET_LIST),edit_address.getText().toString().trim(),pageNumber,pageSize,id);
    }


    /**
     * Runs after each successful first page, with the new adapter. It sets up the refresh and
     * load-more listeners and the scroll listener again.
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
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // When scrolling is idle and the list can no longer scroll down, it
                // has reached the bottom, so loading-more starts and leads to onLoadMore.
                if (!ViewCompat.canScrollVertically(recyclerView, 1) && newState == RecyclerView.SCROLL_STATE_IDLE)
                {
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

    /**
     * Stops any running refresh or load-more spinner when the screen leaves the foreground.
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

    /**
     * 加载下一页数据
     */
    private void onLoad()
    {
        // The page is advanced before the request. failedHandle takes it back if the request
        // fails.
        pageNumber++;
        UserModule.getInstance().getDistributorList(new ResultHandler(GET_LIST_MORE), edit_address.getText().toString().trim(), pageNumber, pageSize,id);

    }

    /**
     * Called by pull-to-refresh. It sends the same first-page request as initData.
     */
    public void onFresh()
    {
        pageNumber = 1;
        UserModule.getInstance().getDistributorList(new ResultHandler(GET_LIST),edit_address.getText().toString().trim(),pageNumber,pageSize,id );
    }

    @Override
    public void onClick(View v) {
        Intent intent ;
        switch (v.getId()){
            case R.id.ll_title_left: // 返回
                finish();
                break;

            // Both branches open AddDistributor with the current type; only the title extra
            // differs by tab.
            case R.id.tv_add: // 新增
                if(type.equals("0")){
                    intent = new Intent(this,AddDistributor.class);
                    intent.putExtra("type",type);
                    intent.putExtra("title","新增配送员");
                    startActivity(intent);
                }else{
                    intent = new Intent(this,AddDistributor.class);
                    intent.putExtra("type",type);
                    intent.putExtra("title","新增送货员");
                    startActivity(intent);
                }
                break;

            // Selects tab "1": swaps the tab colours, reloads page 1 and switches the labels. The
            // storeroom id is kept.
            case R.id.tv_right: //  送货员
                tv_left.setTextColor(getResources().getColor(R.color.white));
                tv_left.setBackgroundResource(R.drawable.frame_left);
                tv_right.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_right.setBackgroundResource(R.drawable.solid_right);
                type = "1" ;
                initData();
                tv_add.setText("＋  新增送货员");
                tv_all_distributor.setText("全部库房");
                tv_storeroom_search.setText("全部库房");
                break;

            // Selects tab "0", the same steps as tv_right with the other styles and labels.
            case R.id.tv_left: // 配送员
                tv_left.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_left.setBackgroundResource(R.drawable.solid_left);
                tv_right.setTextColor(getResources().getColor(R.color.white));
                tv_right.setBackgroundResource(R.drawable.frame_right);
                type = "0" ;
                initData();
                tv_add.setText("＋  新增配送员");
                tv_all_distributor.setText("全部");
                tv_storeroom_search.setText("全部");
                break;

            // The query button just reloads page 1, and that request picks up whatever is now
            // typed in edit_address.
            case R.id.tv_select: // 查询
                initData();
                break;

//            ==============================================选择库房===============================================

            case R.id.tv_all_distributor: // 全部库房
                // Clears the storeroom filter back to "0", closes the panel, sets the label that
                // matches the current tab and reloads page 1.
                id = "0";
                rl_top_list.setVisibility(View.GONE);
                if(type.equals("0")){
                    tv_storeroom_search.setText("全部");

                }else{
                    tv_storeroom_search.setText("全部库房");
                }
                initData();
                break;

            // Tapping the panel area outside its rows closes the panel.
            case R.id.rl_top_list:
                rl_top_list.setVisibility(View.GONE);
                break;

            case R.id.tv_storeroom_search: // 选择库房
                // Toggles the panel. Each tap also requests the storeroom list again, whether the
                // panel is opening or closing.
                if(rl_top_list.getVisibility() == View.VISIBLE){
                    rl_top_list.setVisibility(View.GONE);
                }else{
                    rl_top_list.setVisibility(View.VISIBLE);
                }

                UserModule.getInstance().getStoreroomList(new ResultHandler(STOREROOM_LIST),"");

                break;

            default:
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Routes each reply by the tag its request was sent with.
     */
    @Override
    protected void successHandle(Object data, int requestTag) throws Exception {
        super.successHandle(data, requestTag);
        switch (requestTag) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);

                // Closes any progress dialog before the list is shown.
                ProgressDialogUtil.dismiss(this);
                swipeToLoadLayout.setRefreshing(false);
                homeMallList.clear();
                // The response must be an ArrayList of DistributorBean, or this cast throws. A null
                // response keeps the emptied list, so the list shows as empty.
                if (data != null) {
                    homeMallList = (ArrayList<DistributorBean>) data;
                }

                // A fresh DistributorAdapter is built on each first page, and refreshViewSetting
                // attaches it to the RecyclerView.
                if (homeMallList != null) {
                    adapter = new DistributorAdapter(homeMallList, this);
                    refreshViewSetting();
                    // The click listener comes from StoreroomAdapter, which is the type
                    // DistributorAdapter takes. A tap opens AddDistributor in edit mode, with the
                    // person at that position in homeMallList passed as a Serializable under
                    // "bean", plus type and an edit title.
                    adapter.setOnItemClickListener(new StoreroomAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent ;
                            if(type.equals("0")){
                                intent = new Intent(Distributor.this,AddDistributor.class);
                                Bundle bundle = new Bundle();//该类用于保存数据
                                bundle.putSerializable("bean", homeMallList.get(position)); //传递所选人员对象
                                intent.putExtras(bundle);
                                intent.putExtra("type",type);
                                intent.putExtra("title","修改配送员");
                                startActivity(intent);
                            }else{
                                intent = new Intent(Distributor.this,AddDistributor.class);
                                Bundle bundle = new Bundle();//该类用于保存数据
                                bundle.putSerializable("bean", homeMallList.get(position)); //传递所选人员对象
                                intent.putExtras(bundle);
                                intent.putExtra("type",type);
                                intent.putExtra("title","修改送货员");
                                startActivity(intent);
                            }

                        }
                    });
                    // An empty result hides the list and shows ll_order_null in its place.
                    if (homeMallList.size() > 0) {
                        ll_order_null.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_null.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }

                }
                break;
            // Appends the next page to the current adapter. Load-more can only fire once
            // refreshViewSetting has set the listener, which happens after a first page succeeded,
            // so adapter already exists here.
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                List<DistributorBean> moreOrderListBean = (ArrayList<DistributorBean>) data;
                adapter.addData(moreOrderListBean);

                break;

//            ======================================= 库房==========================================

            case STOREROOM_LIST:

                // Replaces the panel's list and adapter with the new storeroom list.
                storeroomBeanArrayList.clear();
                storeroomBeanArrayList = (ArrayList<StoreroomBean>) data;
                searchAdapter = new StoreroomSearchAdapter(storeroomBeanArrayList,this);

                LinearLayoutManager layoutManager;
                layoutManager = new LinearLayoutManager(this);

                swipe_target_ago.setLayoutManager(layoutManager);
                swipe_target_ago.setAdapter(searchAdapter);

                searchAdapter.setOnItemClickListener(new StoreroomSearchAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The picked row's id becomes the filter and its name becomes the button
                        // label, then page 1 is reloaded with that id.
                        id = storeroomBeanArrayList.get(position).getId();
                        rl_top_list.setVisibility(View.GONE);
                        tv_storeroom_search.setText(storeroomBeanArrayList.get(position).getName());
                        initData();
                    }
                });


                break;

            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object data, int requestTag) {
        super.failedHandle(data, requestTag);

        // Both list tags stop both spinners, whichever one was running.
        switch (requestTag) {
            case GET_LIST_MORE:
            case GET_LIST:
                // Guards against a failure that arrives before the layout was looked up.
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
                // The page advanced in onLoad did not arrive, so the next load-more asks for it
                // again.
                if (requestTag == GET_LIST_MORE) {
                    pageNumber--;
                }
                break;


            default:
                break;
        }
    }

}
