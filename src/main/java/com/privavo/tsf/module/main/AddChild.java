/*
 * Form screen for adding or editing an administrator account described by a ChildBean. initData
 * reads the intent: the title "修改管理员" switches to edit mode, which fills the name and account from
 * the bean and shows six asterisks in the password field. The add button validates the fields,
 * disables itself, and sends addChild with bossId, which stays empty when adding. On success the
 * Child list reloads through its static instance and this screen closes; on failure the button is
 * enabled again. Deleting asks for confirmation in a DialogCommon before calling
 * deleteDistributor.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.module.main.bean.ChildBean;

public class AddChild extends BaseAppCompatTimeActivity implements View.OnClickListener {
    /**
     * Request codes given to each ResultHandler. They come back as func in successHandle and
     * failedHandle to tell the add reply from the delete reply.
     */
    private static final int ADD_CHILD = 0;
    private static final int DELETE = 1;
    private RelativeLayout rl_back;
    private TextView tv_title;
    private EditText et_text_character;
    private EditText et_password;
    private EditText et_number;
    private LinearLayout ll_address_setting;
    private TextView tv_address;
    private TextView tv_add;
    private TextView tv_text_info;
    /**
     * In edit mode both id and bossId take the bean's id; id is sent by deleteDistributor and
     * bossId by addChild. Both stay empty in add mode.
     */
    private String id="";
    private String houseId="";
    private ChildBean bean;
    /**
     * The password actually sent. It is set to empty when the edit-mode placeholder is left
     * untouched.
     */
    private String password="";
    private String bossId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_child);
        initView();
        initData();
    }

    private void initView() {
        tv_title= (TextView) findViewById(R.id.tv_title);
        rl_back= (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        et_text_character= (EditText) findViewById(R.id.et_text_character);
        et_password= (EditText) findViewById(R.id.et_password);
        et_number= (EditText) findViewById(R.id.et_number);
        tv_address= (TextView) findViewById(R.id.tv_address);
        ll_address_setting= (LinearLayout) findViewById(R.id.ll_address_setting);
        ll_address_setting.setOnClickListener(this);
        tv_add= (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_text_info= (TextView) findViewById(R.id.tv_text_info);
    }
    private void initData() {
        // The intent must carry a title extra. Any value other than the edit title gives add mode,
        // with bean left null.
        if(getIntent().getStringExtra("title").equals("修改管理员")){
            bean= (ChildBean) getIntent().getSerializableExtra("bean");
            bossId=bean.getId();
            tv_title.setText(bean.getName());
            et_text_character.setText(bean.getName());
            id=bean.getId();
            et_number.setText(bean.getUserName());
            // The real password is not shown. Six asterisks fill the field, and tv_add compares
            // against this exact text to tell whether it was changed.
            et_password.setText("******");
            // Puts the cursor after the prefilled name.
            et_text_character.setSelection(et_text_character.getText().length());
        }else{
            tv_title.setText("添加管理员");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_delete:
                // A type of "0" gets the administrator wording and any other value gets the
                // delivery-person wording. Both confirm buttons send the same deleteDistributor
                // request with id.
                if(getIntent().getStringExtra("type").equals("0")){
                    new DialogCommon(AddChild.this).setMessage("确定删除管理员吗?")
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
                    new DialogCommon(AddChild.this).setMessage("确定删除送货员吗?")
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
                // The checks run in order: nickname, account, password, then length, each on
                // trimmed text. The first failure shows a long toast and returns without sending.
                // The six-character placeholder passes the length check.
                if(TextUtils.isEmpty(et_text_character.getText().toString().trim())){
                    T.showLong(AddChild.this,"请输入昵称");
                    return;
                }
                if(TextUtils.isEmpty(et_number.getText().toString().trim())){
                    T.showLong(AddChild.this,"请输入账号");
                    return;
                }
                if(TextUtils.isEmpty(et_password.getText().toString().trim())){
                    T.showLong(AddChild.this,"请输入密码");
                    return;
                }
                if(et_password.getText().toString().trim().length()<6){
                    T.showLong(AddChild.this,"密码最少6位");
                    return;
                }
                // 未修改的占位密码不提交（仅修改时）
                if(bean != null && et_password.getText().toString().trim().equals("******")){
                    password="";
                }else{
                    password=et_password.getText().toString().trim();
                }
                // Disabling the button blocks repeated sends until successHandle or failedHandle
                // enables it again.
                tv_add.setClickable(false);
                tv_add.setFocusable(false);
                UserModule.getInstance().addChild(new ResultHandler(ADD_CHILD), bossId, et_text_character.getText().toString().trim(), et_number.getText().toString().trim(), password);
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
    protected void successHandle(Object obj, int func) throws Exception {
        super.successHandle(obj, func);
        switch (func) {
            case ADD_CHILD:
                T.showShort(AddChild.this, "操作成功");
                // Child.instance must be live here. The list reloads before this screen finishes.
                Child.instance.initData();
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
                finish();
                break;

            case DELETE:
                T.showShort(AddChild.this, "删除成功");
                Child.instance.initData();
                finish();
                break;

            default:
                break;
        }
    }
    @Override
    protected void failedHandle(Object exception, int func) {
        // Every failure, delete included, enables the add button again after the base class has
        // handled the error.
        super.failedHandle(exception, func);
        tv_add.setClickable(true);
        tv_add.setFocusable(true);
    }

}
