/*
 * Form screen for adding or renaming a product category. In edit mode, set by the title extra
 * "修改分类", typeId takes the bean's id; otherwise it stays "0". addProductType is sent with typeId
 * and the trimmed name. On success, each of ProductList, ClassificationSet, SelectClassification
 * and FragmentHome reloads if it has a live static instance, and then this screen closes. The
 * delete branch follows the same confirm-then-deleteDistributor flow as the administrator form.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.module.main.bean.ClassificationSetBean;
import com.privavo.tsf.module.main.fragment.FragmentHome;

public class AddClassification extends BaseAppCompatTimeActivity implements View.OnClickListener {
    /**
     * Request codes given to each ResultHandler and matched against func in successHandle to tell
     * the save reply from the delete reply.
     */
    private static final int ADD_CLASSIFICATION = 0;
    private static final int DELETE = 1;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private EditText et_text_character;
    private TextView tv_add;
    private String id="";
    private ClassificationSetBean bean;
    /**
     * addProductType receives "0" when adding a category. In edit mode this becomes the category's
     * id.
     */
    private String typeId="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_classification);
        initView();
        initData();
    }

    private void initView() {
        tv_title= (TextView) findViewById(R.id.tv_title);
        rl_back= (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        et_text_character= (EditText) findViewById(R.id.et_text_character);
        tv_add= (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
    }
    private void initData() {
        // The intent must carry a title extra. Any value other than the edit title gives add mode,
        // with bean left null.
        if(getIntent().getStringExtra("title").equals("修改分类")){
            bean= (ClassificationSetBean) getIntent().getSerializableExtra("bean");
            typeId=bean.getId();
            tv_title.setText(bean.getName());
            et_text_character.setText(bean.getName());
            id=bean.getId();
            // Puts the cursor after the prefilled name.
            et_text_character.setSelection(et_text_character.getText().length());
        }else{
            tv_title.setText("添加分类");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_delete:
                // The wording depends on the type extra being "0". Both confirm buttons send
                // deleteDistributor with id, which is empty outside edit mode.
                if(getIntent().getStringExtra("type").equals("0")){
                    new DialogCommon(AddClassification.this).setMessage("确定删除管理员吗?")
                            .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                                @Override
                                public void okClick(DialogCommon dc) {
                                    UserModule.getInstance().deleteDistributor(new ResultHandler(DELETE), id);
                                    dc.dismiss();
                                }

                                @Override
                                public void cancelClick(DialogCommon dc) {
                                    dc.dismiss();
                                }
                            }).show();
                }else{
                    new DialogCommon(AddClassification.this).setMessage("确定删除送货员吗?")
                            .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                                @Override
                                public void okClick(DialogCommon dc) {
                                    UserModule.getInstance().deleteDistributor(new ResultHandler(DELETE), id);
                                    dc.dismiss();
                                }
    
                                @Override
                                public void cancelClick(DialogCommon dc) {
                                    dc.dismiss();
                                }
                            }).show();
                }
                break;
            case R.id.tv_add:
                // Only an empty or whitespace-only name is rejected. The trimmed name is what gets
                // sent.
                if(TextUtils.isEmpty(et_text_character.getText().toString().trim())){
                    T.showLong(AddClassification.this,"请输入商品分类");
                    return;
                }
                // The button stays disabled until a reply comes back, which stops duplicate saves.
                tv_add.setClickable(false);
                tv_add.setFocusable(false);
                UserModule.getInstance().addProductType(new ResultHandler(ADD_CLASSIFICATION), typeId, et_text_character.getText().toString().trim());
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
    }
    @Override
    protected void successHandle(final Object obj, int func) throws Exception {
        super.successHandle(obj, func);
        switch (func) {
            case ADD_CLASSIFICATION:
                T.showShort(AddClassification.this, "操作成功");
                // Each screen is refreshed only when its static instance is non-null, so any of
                // the four may be closed at this point.
                if(ProductList.instance!=null){
                    ProductList.instance.initData();
                }
                if(ClassificationSet.instance!=null){
                    ClassificationSet.instance.initData();
                }
                if(SelectClassification.instance!=null){
                    SelectClassification.instance.initData();
                }
                if(FragmentHome.instance!=null){
                    FragmentHome.instance.initData();
                }
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
                finish();
                break;
            case DELETE:
                T.showShort(AddClassification.this, "删除成功");
                // This path calls ClassificationSet.instance without a null check, so it needs
                // that screen to be open.
                ClassificationSet.instance.initData();
                finish();
                break;

            default:
                break;
        }
    }
    @Override
    protected void failedHandle(Object exception, int func) {
        // Every failure enables the save button again after the base class handles the error.
        super.failedHandle(exception, func);
        tv_add.setClickable(true);
        tv_add.setFocusable(true);
    }
}
