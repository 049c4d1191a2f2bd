/*
 * Lists product types fetched through UserModule and lets the user switch between two type tabs,
 * reload, add, modify or delete entries. Each load is asynchronous: initData sends a request
 * tagged GET_LIST, and the inherited success path calls successHandle, which swaps in the returned
 * list, rebuilds the adapter and toggles the empty view. Deletion is two-step: deleteData confirms
 * in a dialog, remembers the row position in a field, sends a DELETE request, and successHandle
 * later removes that row. The static instance lets other screens reach this one while it exists.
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
import com.privavo.tsf.module.main.adapter.ClassificationSetAdapter;
import com.privavo.tsf.module.main.bean.ClassificationSetBean;
import com.privavo.tsf.module.main.fragment.FragmentHome;

import java.util.ArrayList;
import java.util.List;

public class ClassificationSet extends BaseAppCompatTimeActivity implements View.OnClickListener {
    private LinearLayout ll_order_null,root_layout,ll_title_left;
    private RecyclerView recyclerView;
    private EditText edit_address;
    private TextView tv_left,tv_right,tv_select,tv_add,tv_storeroom_search;
    /**
     * Replaced by the response list on each successful load, so the adapter built afterwards holds
     * that same list object.
     */
    private List<ClassificationSetBean> homeMallList = new ArrayList<ClassificationSetBean>();
    /**
     * Task ids given to ResultHandler; they come back as taskId in successHandle and select the
     * branch there.
     */
    private static final int GET_LIST = 0;
    private static final int DELETE = 1;
    private ClassificationSetAdapter adapter;
    /**
     * Set just before the delete request and read when DELETE succeeds, so only one pending delete
     * is tracked; a second confirmed delete before the first returns overwrites it.
     */
    private int delposition;
    public static ClassificationSet instance;
    /**
     * "0" while the left tab is selected and "1" for the right tab; forwarded as the "type" extra
     * when opening AddClassification.
     */
    public String type="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the layout is built so later calls through the static reference see this
        // activity.
        instance = this;
        setContentView(R.layout.classification_set);
        initView();
        initData();
    }

    private void initView() {
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_storeroom_search = findViewById(R.id.tv_storeroom_search);
        tv_storeroom_search.setOnClickListener(this);
        root_layout = findViewById(R.id.root_layout);
        ll_title_left = findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        ll_order_null = findViewById(R.id.ll_order_null);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        edit_address = findViewById(R.id.edit_address);
        tv_select = findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);
        tv_add = findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);

        // Tapping anywhere on the root layout hides the soft keyboard; when nothing is focused or
        // the focus has no window token it returns false and the touch is not consumed.
        try {
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != im) {
                        if (getCurrentFocus() == null
                                || getCurrentFocus().getWindowToken() == null)
                            return false;
                        return im.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), 0);
                    }
                    return false;
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * The result arrives later in successHandle under GET_LIST; this is called on create, from
     * tv_select and from both tab switches.
     */
    public void initData() {
        UserModule.getInstance().getProductTypeList(new ResultHandler(GET_LIST));
    }

    /**
     * 刷新页面设置
     */
    private void refreshViewSetting() {
        // A new layout manager is attached whenever the adapter is rebuilt, which happens on every
        // successful load.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);//设置排版
        recyclerView.setAdapter(adapter);//设置适配器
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

            case R.id.tv_select:
                initData();
                break;

            case R.id.tv_add:
                Intent intent = new Intent(this, AddClassification.class);
                intent.putExtra("type",type);
                intent.putExtra("title","添加管理员");
                startActivity(intent);
                break;

            // Left tab: highlights it, dims the right tab, sets type to "0" and reloads; the
            // right-tab case mirrors this with type "1".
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

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void successHandle(Object response, int taskId) throws Exception {
        super.successHandle(response, taskId);
        switch (taskId) {
            // Other open screens are told to reload first, then the remembered row is removed from
            // the local adapter without refetching.
            case DELETE:
                T.showLong(this, "删除成功");
                if (ProductList.instance != null) {
                    ProductList.instance.initData();
                }
                if (FragmentHome.instance != null) {
                    FragmentHome.instance.initData();
                }
                adapter.removeItem(delposition);
                break;

            case GET_LIST:
                ProgressDialogUtil.dismiss(this);
                // The old list is cleared before the reference is replaced by the response. A null
                // response keeps the list already shown.
                if (response != null) {
                    homeMallList.clear();
                    homeMallList = (ArrayList<ClassificationSetBean>) response;
                }
                if (homeMallList != null) {
                    // A fresh adapter is created on every load and the click listener does
                    // nothing, so row taps have no effect here.
                    adapter = new ClassificationSetAdapter(homeMallList, this);
                    refreshViewSetting();
                    adapter.setOnItemClickListener(new ClassificationSetAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                        }
                    });

                    // Example: a response with 3 entries hides the empty view and shows the list;
                    // an empty response shows the empty view and hides the list.
                    if(homeMallList.size()>0){
                        ll_order_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }else{
                        ll_order_null.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int taskId) {
        super.failedHandle(result, taskId);
    }

    /**
     * 删除分类
     *
     * @param bean
     * @param position
     */
    public void deleteData(final ClassificationSetBean bean, final int position) {
        // Nothing is sent unless the user confirms; cancel only closes the dialog. On confirm the
        // position is stored before the request so the DELETE success branch can find the row.
        new DialogCommon(this)
                .setMessage("确定要删除吗?")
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
                }).show();
    }


    /**
     * 修改分类
     *
     * @param bean     实体类
     * @param position 选择的第几条
     */
    public void modifyData(ClassificationSetBean bean, final int position) {
        // The item travels as a Serializable under "bean" together with the current tab type, so
        // the add screen can prefill it.
        Intent intent = new Intent(this, AddClassification.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        intent.putExtra("type",type);
        intent.putExtra("title", "修改分类");
        startActivity(intent);
    }
}
