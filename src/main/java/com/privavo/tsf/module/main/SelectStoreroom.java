/*
 * Shows the user's storerooms and returns the tapped one to the caller. initData sets the header
 * texts and asks UserModule for the list, tagged GET_LIST. successHandle dismisses the progress
 * dialog, builds a StoreroomAdapter on the result and switches between the list and the
 * empty-state layout. A tap puts the chosen StoreroomBean in the result under "bean" and finishes.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.module.main.adapter.StoreroomAdapter;
import com.privavo.tsf.module.main.bean.StoreroomBean;

import java.util.ArrayList;
import java.util.List;

public class SelectStoreroom extends BaseAppCompatTimeActivity implements View.OnClickListener {

    /**
     * Static handle to this screen, assigned in onCreate.
     */
    public static SelectStoreroom instance;
    private LinearLayout ll_title_left;
    private RecyclerView recyclerView;
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;

    private List<StoreroomBean> homeMallList = new ArrayList<>();
    private StoreroomAdapter adapter;
    private LinearLayout ll_order_null;
    private TextView tv_null_data, tv_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.select_storeroom);
        initView();
        initData();
    }

    private void initView() {
        tv_text = (TextView) findViewById(R.id.tv_text);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        tv_null_data = (TextView) findViewById(R.id.tv_null_data);
    }

    public void initData() {
        // The caller must supply a string "type" extra; both branches set the same header texts.
        if (getIntent().getStringExtra("type").equals("0")) {
            tv_text.setText("选择所属库房");
            tv_null_data.setText("您还没有添加库房~");
        } else {
            tv_text.setText("选择所属库房");
            tv_null_data.setText("您还没有添加库房~");
        }
        // Fetches the list with an empty string argument; the response reaches successHandle as
        // GET_LIST.
        UserModule.getInstance().getStoreroomList(new ResultHandler(GET_LIST),"");
    }
    private void refreshViewSetting() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_add:
                startActivity(new Intent(SelectStoreroom.this, AddStoreroom.class).putExtra("title", "新增库房"));
                break;
            // Requests the list again by running initData.
            case R.id.tv_select:
                initData();
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void successHandle(Object result, int what) throws Exception {
        super.successHandle(result, what);
        switch (what) {
            case GET_LIST://获取库房列表
                ProgressDialogUtil.dismiss(this);
                homeMallList.clear();
                // The result is cast to a list of StoreroomBean; a null result leaves the adapter
                // and the views as they were.
                homeMallList = (ArrayList<StoreroomBean>) result;
                if (null != homeMallList) {
                    // The adapter is built on this same list, and the click listener reads the
                    // tapped bean from homeMallList by position, so both see the same rows.
                    adapter = new StoreroomAdapter(homeMallList, SelectStoreroom.this,2);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new StoreroomAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            intent.putExtra("bean", homeMallList.get(position));
                            SelectStoreroom.this.setResult(RESULT_OK, intent);
                            SelectStoreroom.this.finish();
                        }
                    });

                    // An empty list shows the empty-state layout and hides the RecyclerView; a
                    // non-empty one does the reverse.
                    if (homeMallList.size() > 0) {
                        ll_order_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_null.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                break;
        }

    }

    @Override
    protected void failedHandle(Object result, int what) {
        super.failedHandle(result, what);
    }
}
