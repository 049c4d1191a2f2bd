/*
 * Shows a list of classification entries fetched through UserModule, and lets the user pick one to
 * return to the calling screen or delete or edit one. Two tabs set type to "0" or "1", refetch the
 * list and relabel the add button; type is only forwarded to AddClassification. Requests go out
 * with a ResultHandler carrying GET_LIST or DELETE, and successHandle branches on that flag. The
 * static instance lets other screens reach this one, while this screen in turn refreshes
 * ProductList, ClassificationSet and FragmentHome through their static instances after a delete.
 */
package com.privavo.tsf.module.main;

import android.content.Context;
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
import com.privavo.tsf.module.main.adapter.ClassificationSelectAdapter;
import com.privavo.tsf.module.main.bean.ClassificationSetBean;
import com.privavo.tsf.module.main.fragment.FragmentHome;

import java.util.ArrayList;
import java.util.List;

public class SelectClassification extends BaseAppCompatTimeActivity implements View.OnClickListener {

    /**
     * Flag values handed to ResultHandler so successHandle can tell a list reply from a delete
     * reply.
     */
    private final static int GET_LIST = 0;
    private final static int DELETE = 1;
    private LinearLayout ll_title_left;

    private LinearLayout root_layout;
    private LinearLayout ll_order_null;
    private RecyclerView recyclerView;
    private ClassificationSelectAdapter adapter;
    /**
     * Replaced wholesale on each list reply; the item click listener reads it at click time, so it
     * always indexes the list the current adapter was built with.
     */
    private List<ClassificationSetBean> homeMallList = new ArrayList<>();
    private TextView tv_storeroom_search;
    private TextView tv_add;
    /**
     * Set when the delete is confirmed and read when the DELETE reply arrives; only one pending
     * delete is tracked, so a second confirmation before the first reply overwrites it.
     */
    private int delposition;
    /**
     * "0" or "1", switched by the two tabs and passed to AddClassification as the "type" extra on
     * add and modify.
     */
    public String type = "0";
    private EditText edit_address;
    /**
     * Static handle assigned in onCreate so other classes can call methods such as initData on
     * this screen.
     */
    public static SelectClassification instance;
    private TextView tv_select;
    private TextView tv_left;
    private TextView tv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.classification_select);
        initView();
        initData();
    }

    private void initView() {
        tv_left= (TextView) findViewById(R.id.tv_left);
        tv_right= (TextView) findViewById(R.id.tv_right);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_storeroom_search = (TextView) findViewById(R.id.tv_storeroom_search);
        tv_storeroom_search.setOnClickListener(this);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // Tells RecyclerView that adapter changes do not change its own size, so item updates do
        // not relayout the view itself.
        recyclerView.setHasFixedSize(true);

        edit_address = (EditText) findViewById(R.id.edit_address);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        try {
            // A touch anywhere on the root hides the soft keyboard of the focused view; the touch
            // is consumed only when the hide call returns true, otherwise false lets it propagate.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Fetches the list; the reply lands in successHandle under GET_LIST. Called on start, on each
     * tab switch, on tv_select and from other screens through instance.
     */
    public void initData() {
        UserModule.getInstance().getProductTypeList(new ResultHandler(GET_LIST));
    }

    /**
     * 整理recycleView设置
     */
    private void refreshViewSetting() {
        // A fresh layout manager and the adapter just built for the latest list are attached on
        // every list reply.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_add:
                startActivity(new Intent(this, AddClassification.class)
                        .putExtra("type", type)
                        .putExtra("title", "添加管理员"));
                break;
            // The chosen tab gets main-colour text on a solid background and the other white text
            // on a frame; the search label resets to its default.
            case R.id.tv_left:
                tv_left.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_left.setBackgroundResource(R.drawable.solid_left);
                tv_right.setTextColor(getResources().getColor(R.color.white));
                tv_right.setBackgroundResource(R.drawable.frame_right);
                type = "0";
                initData();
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
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void successHandle(Object resultModel, int flag) throws Exception {
        super.successHandle(resultModel, flag);
        switch (flag) {
            case GET_LIST:
                ProgressDialogUtil.dismiss(SelectClassification.this);
                // This empties the list the previous adapter still holds before the field is
                // pointed at the new result. A null result keeps the list already shown.
                if (resultModel != null) {
                    homeMallList.clear();
                    homeMallList = (ArrayList<ClassificationSetBean>) resultModel;
                }
                // Example: a reply with zero items builds an empty adapter, shows ll_order_null
                // and hides the RecyclerView; one or more items reverse that.
                if (homeMallList != null) {
                    adapter = new ClassificationSelectAdapter(homeMallList, this);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new ClassificationSelectAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            // The chosen bean goes back under "bean" with RESULT_OK, then the
                            // screen closes.
                            intent.putExtra("bean", homeMallList.get(position));
                            setResult(RESULT_OK, intent);
                            SelectClassification.this.finish();
                        }
                    });
                    if (homeMallList.size() > 0) {
                        ll_order_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_null.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                }
                break;
            case DELETE:
                T.showLong(this, "删除成功");
                // Each other screen is refreshed only if its static instance is non-null, i.e. one
                // has been created.
                if (ProductList.instance != null) {
                    ProductList.instance.initData();
                }
                if (ClassificationSet.instance != null) {
                    ClassificationSet.instance.initData();
                }
                if (FragmentHome.instance != null) {
                    FragmentHome.instance.initData();
                }
                // The row is removed locally at the remembered position instead of refetching the
                // list.
                adapter.removeItem(delposition);
                break;
        }
    }

    @Override
    protected void failedHandle(Object errorModel, int flag) {
        super.failedHandle(errorModel, flag);
    }

    /**
     * Confirms first; on OK it stores position, sends the delete by bean id with the DELETE flag
     * and closes the dialog. Cancel only closes it.
     */
    public void deleteData(final ClassificationSetBean bean, final int position) {
        new DialogCommon(this).setMessage("确定要删除吗?")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        delposition = position;
                        UserModule.getInstance().deleteProductType(new ResultHandler(DELETE), bean.getId());
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Opens AddClassification with the bean serialized in a Bundle, the current type, and a title
     * marking it as an edit.
     */
    public void modifyData(ClassificationSetBean bean, int position) {
        Intent intent = new Intent(this, AddClassification.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        intent.putExtra("type", type);
        intent.putExtra("title", "修改分类");
        startActivity(intent);
    }
}
