/*
 * Collects the rejection text typed into et_money and sends it, with the "id" extra from the
 * launching intent, through UserModule.doNotRefund. A blank field only shows a prompt; otherwise a
 * loading dialog covers the request until successHandle or failedHandle dismisses it. On success
 * the order detail screen is finished, each order-list fragment with a live static instance
 * reloads through initData, and this page closes. On failure the page stays open with the text
 * kept.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.StringUtils;
import com.privavo.tsf.common.utils.T;

/**
 * 驳回页面
 */
public class ToSendMoney extends BaseAppCompatTimeActivity implements View.OnClickListener {
    private EditText et_money;
    private TextView tv_save, tv_cancel;
    /**
     * Request code matched in successHandle to recognise the doNotRefund reply.
     */
    private final static int REJECT_REFUND = 0;

    /**
     * Set in onCreate, giving other classes a handle on the open page.
     */
    public static ToSendMoney instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.to_send_money);
        initView();
        initData();
    }

    private void initView() {
        et_money = (EditText) findViewById(R.id.et_money);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_save:
                // 提交驳回

                if (StringUtils.isEmpty(et_money.getText().toString().trim())) {
                    T.showLong(this, "请填写驳回");
                } else {
                    // An exception thrown while starting the request is only printed, and the page
                    // stays open.
                    try {
                        ProgressDialogUtil.showLoading(this);
                        UserModule.getInstance().doNotRefund(
                                new ResultHandler(REJECT_REFUND),
                                getIntent().getStringExtra("id"),
                                et_money.getText().toString().trim());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void failedHandle(Object data, int requestCode) {
        super.failedHandle(data, requestCode);
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    protected void successHandle(Object data, int requestCode) throws Exception {
        super.successHandle(data, requestCode);
        switch (requestCode) {
            case REJECT_REFUND:
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "驳回成功");
                // Each static instance is checked for null before use. The detail screen is
                // finished, and each live list fragment reloads its data before this page closes.
                if (OrderFindDetail.instance != null) {
                    OrderFindDetail.instance.finish();
                }
                if (FragmentOrderFind.instance != null) {
                    FragmentOrderFind.instance.initData();
                }
                if (FragmentOrderFindTwo.instance != null) {
                    FragmentOrderFindTwo.instance.initData();
                }
                if (FragmentOrderFindThree.instance != null) {
                    FragmentOrderFindThree.instance.initData();
                }
                if (FragmentOrderFindFour.instance != null) {
                    FragmentOrderFindFour.instance.initData();
                }
                if (FragmentOrderFindFive.instance != null) {
                    FragmentOrderFindFive.instance.initData();
                }
                finish();
                break;
            default:
                break;
        }
    }
}
