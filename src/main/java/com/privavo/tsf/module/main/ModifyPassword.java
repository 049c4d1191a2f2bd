/*
 * Changes the account password: onClick requires both fields to be non-empty after trimming, then
 * disables the confirm button, shows a loading dialog and calls updatePassword with a
 * ResultHandler tagged UPDATE_PASSWORD. The result arrives in successHandle, which closes the
 * dialog and the screen, or in failedHandle, which closes the dialog and re-enables the button.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.data.volley.VolleyError;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;

/**
 * 修改密码：输入原密码和新密码，提交 updatePassword，成功后关闭。
 */
public class ModifyPassword extends BaseAppCompatTimeActivity implements View.OnClickListener {

    /**
     * Request id carried by the ResultHandler and matched in successHandle.
     */
    private static final int UPDATE_PASSWORD = 0;

    private EditText et_old_password;
    private EditText et_new_password;
    private TextView tv_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password);
        setTitleImg(0, "修改密码", 0);
        initView();
    }

    private void initView() {
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm://确定
                // The trimmed values are what get sent, so surrounding spaces are dropped and a
                // field of only spaces counts as empty.
                String oldPassword = et_old_password.getText().toString().trim();
                String newPassword = et_new_password.getText().toString().trim();
                if (TextUtils.isEmpty(oldPassword)) {
                    T.showShort(this, "请输入原密码");
                } else if (TextUtils.isEmpty(newPassword)) {
                    T.showShort(this, "请输入新密码");
                } else {
                    // 请求返回前不可再点
                    tv_confirm.setClickable(false);
                    tv_confirm.setFocusable(false);
                    ProgressDialogUtil.showLoading(this);
                    UserModule.getInstance().updatePassword(new ResultHandler(UPDATE_PASSWORD), oldPassword, newPassword);
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object data, int requestID) throws Exception {
        super.successHandle(data, requestID);
        switch (requestID) {
            case UPDATE_PASSWORD:
                // The button stays disabled, since the activity finishes right after.
                ProgressDialogUtil.dismiss(this);
                T.showShort(this, "修改成功");
                finish();
                break;
        }
    }

    @Override
    protected void failedHandle(Object data, int requestID) {
        ProgressDialogUtil.dismiss(this);
        tv_confirm.setClickable(true);
        tv_confirm.setFocusable(true);
        // 业务错误(如原密码不对)显示服务器的提示，其余交给基类
        if (data instanceof VolleyError && ((VolleyError) data).getCode() == 60000
                && !TextUtils.isEmpty(((VolleyError) data).getMessage())) {
            T.showShort(this, ((VolleyError) data).getMessage());
        }
        // The base class handles the error after the server message, whether or not that message
        // was shown.
        super.failedHandle(data, requestID);
    }
}
