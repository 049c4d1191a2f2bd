/*
 * Lists accounts fetched through UserModule.getManagerList and lets the user add, edit or delete
 * them. Two tabs set the public type field to "0" or "1", restyle themselves and reload the list.
 * type is then passed to AddChild whether adding or editing. Replies come back to successHandle by
 * tag: GET_LIST rebuilds the adapter and its row-click listener, and DELETE removes the row whose
 * position deleteData saved in delposition. Touching the root layout hides the soft keyboard.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.module.main.adapter.ChildAdapter;
import com.privavo.tsf.module.main.bean.ChildBean;

import java.util.ArrayList;
import java.util.List;

public class Child extends BaseAppCompatTimeActivity implements View.OnClickListener {

    /**
     * onCreate sets this to the most recently created screen.
     */
    public static Child instance;
    private static final int GET_LIST = 0;//获取账号列表
    private static final int DELETE = 1;//删除账号

    /**
     * Position saved when a delete is confirmed and read when the DELETE reply arrives. Only one
     * is kept, so a second confirmation before the first reply overwrites it.
     */
    private int delposition;
    private TextView tv_storeroom_search;
    private ChildAdapter adapter;
    private LinearLayout ll_title_left;
    private List<ChildBean> homeMallList = new ArrayList<>();
    private LinearLayout ll_order_null;
    private EditText edit_address;
    private RecyclerView recyclerView;
    private TextView tv_add;
    private TextView tv_select;
    private LinearLayout root_layout;
    private TextView tv_left;
    private TextView tv_right;

    /**
     * Sent as the "type" extra to AddChild both when adding and when editing, so the opened screen
     * matches the selected tab.
     */
    public String type = "0";//0：管理员 1：送货员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.child);
        initView();
        initData();
    }

    private void initView() {
        tv_left = (TextView)findViewById(R.id.tv_left);
        tv_right = (TextView)findViewById(R.id.tv_right);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_storeroom_search = (TextView)findViewById(R.id.tv_storeroom_search);
        tv_storeroom_search.setOnClickListener(this);
        root_layout = (LinearLayout)findViewById(R.id.root_layout);
        ll_title_left = (LinearLayout)findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        ll_order_null = (LinearLayout)findViewById(R.id.ll_order_null);
        recyclerView = (RecyclerView)findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        edit_address = (EditText)findViewById(R.id.edit_address);
        tv_select = (TextView)findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);
        tv_add = (TextView)findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        // Touching outside the inputs hides the keyboard. The touch counts as consumed only when
        // hideSoftInputFromWindow returns true; with no focused view or window token it returns
        // false.
        try{
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null)
                        if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){
                            return imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(), 0);
                        }
                    return false;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Called from onCreate, from both tabs and from the select button. Each reply rebuilds the
     * whole list.
     */
    public void initData() {
        UserModule.getInstance().getManagerList(new ResultHandler(GET_LIST));
    }

    private void refreshViewSetting() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left://左边返回按钮
                this.finish();
                break;
            case R.id.tv_add:
                // The add screen gets the current tab's type and the title for adding an account.
                startActivity(new Intent(this,AddChild.class).putExtra("type",type).putExtra("title","添加管理员"));
                break;
            case R.id.tv_left:
                // The selected tab gets the main colour on a solid background and the other tab
                // gets white text on an outlined background. tv_right below mirrors this.
                tv_left.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_left.setBackgroundResource(R.drawable.solid_left);
                tv_right.setTextColor(getResources().getColor(R.color.white));
                tv_right.setBackgroundResource(R.drawable.frame_right);
                type = "0";
                initData();
                // The add button label and the storeroom label are reset to the texts for this
                // tab.
                tv_add.setText("＋  新增管理员");
                tv_storeroom_search.setText("全部库房");
                break;
            case R.id.tv_right:
                tv_left.setTextColor(getResources().getColor(R.color.white));
                tv_left.setBackgroundResource(R.drawable.frame_left);
                tv_right.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_right.setBackgroundResource(R.drawable.solid_right);
                type = "1";
                initData();
                tv_add.setText("＋  新增送货员");
                tv_storeroom_search.setText("全部库房");
                break;
            case R.id.tv_select:
                // Reloads the list with the same request as the tabs.
                initData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void successHandle(Object object, int msgId) throws Exception {
        super.successHandle(object, msgId);
        switch (msgId) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                // Empties the old list before the field points at the response. The click listener
                // reads the field when clicked, so it always indexes the current list. A null
                // response keeps the emptied list, so the list shows as empty.
                homeMallList.clear();
                if (object != null) {
                    homeMallList = (ArrayList<ChildBean>) object;
                }
                if (homeMallList != null) {
                    // A new adapter is built over the response on each reload, so the row-click
                    // listener has to be attached again each time.
                    adapter = new ChildAdapter(homeMallList, this);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new ChildAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view,int position) {
                            Intent intent = new Intent(Child.this,AddChild.class);
                            Bundle bundle = new Bundle();
                            // The tapped account is passed whole as the Serializable "bean" extra,
                            // so the edit screen gets it without fetching it again.
                            bundle.putSerializable("bean",homeMallList.get(position));
                            intent.putExtras(bundle);
                            intent.putExtra("type",type);
                            intent.putExtra("title","修改管理员");
                            startActivity(intent);
                        }
                    });
                    // An empty list hides the RecyclerView and shows the empty-state layout
                    // instead.
                    if(homeMallList.size() > 0) {
                        ll_order_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_null.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                break;
            case DELETE: //删除
                T.showLong(this,"删除成功");
                // Removes only the saved row locally rather than fetching the list again.
                adapter.removeItem(delposition);
                break;
        }
    }

    protected void failedHandle(Object object, int msgId) {
        super.failedHandle(object, msgId);
    }
    /**
     * 删除
     */
    public void deleteData(final ChildBean bean,final int position){

        new DialogCommon(this)
                .setMessage("确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        delposition = position;
                        UserModule.getInstance().deleteAccount(new ResultHandler(DELETE),bean.getId());
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
