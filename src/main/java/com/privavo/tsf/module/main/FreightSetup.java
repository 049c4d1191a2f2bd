/*
 * Lets the user edit two freight settings, a free-shipping threshold amount and a freight fee,
 * prefilled from the UserHougePrivacy passed in the launching intent under "bean". On confirm,
 * both fields must be non-empty after trimming; the button is disabled while the update request is
 * in flight and re-enabled on each path that ends it. On success the statistics fragment is
 * refreshed if it is alive and the screen closes; on failure the loading dialog is dismissed and
 * the button is enabled again.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.module.main.fragment.FragmentStatistics;

public class FreightSetup extends BaseAppCompatTimeActivity implements View.OnClickListener {


    private RelativeLayout rl_back;
    private EditText et_money;
    private EditText et_proportion;
    private TextView tv_confirm;
    /**
     * Request id that routes the update response to successHandle or failedHandle.
     */
    public static final int UPDATE_FREIGHT = 0;
    private UserHougePrivacy bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freight_setup);
        initView();
        initData();
    }


    private void initData() {

        // The launching intent must carry this extra; without it the next line throws
        // NullPointerException.
        bean= (UserHougePrivacy) getIntent().getSerializableExtra("bean");
        et_money.setText(bean.getFullMoney());
        et_proportion.setText(bean.getFreight());
        // Places the cursor at the length of the trimmed text, which is the end of the field
        // unless the value has trailing spaces.
        et_money.setSelection(et_money.getText().toString().trim().length());
        et_proportion.setSelection(et_proportion.getText().toString().trim().length());
    }


    private void initView() {

        rl_back= (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        et_money= (EditText) findViewById(R.id.et_money);
        et_proportion= (EditText) findViewById(R.id.et_proportion);
        tv_confirm= (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.rl_back://返回

                finish();

                break;
            case R.id.tv_confirm://保存

                // Blocks repeated taps while a request may be pending; each validation failure
                // below turns the button back on.
                tv_confirm.setClickable(false);
                tv_confirm.setFocusable(false);
                if(et_money.getText().toString().trim().length()<=0){

                    T.showShort(FreightSetup.this,"请输入满减包邮金额");
                    tv_confirm.setClickable(true);
                    tv_confirm.setFocusable(true);

                }else if(et_proportion.getText().toString().trim().length()<=0){

                    T.showShort(FreightSetup.this,"请输入运费");
                    tv_confirm.setClickable(true);
                    tv_confirm.setFocusable(true);
                }else {

                    ProgressDialogUtil.showLoading(FreightSetup.this);

                    // Values are sent as trimmed strings; this screen checks only that they are
                    // non-empty, not that they are numeric.
                    UserModule.getInstance().updateFreight(new ResultHandler(UPDATE_FREIGHT),et_money.getText().toString().trim()
                            ,et_proportion.getText().toString().trim());

                }


                break;
        }

    }

    @Override
    protected void successHandle(Object data, int requestID) throws Exception {
        super.successHandle(data, requestID);
        switch (requestID) {

            case UPDATE_FREIGHT://设置成功

                T.showShort(FreightSetup.this,"设置成功");

                // The statistics fragment is refreshed only while its static instance is set, so
                // nothing is done when it is not alive.
                if(FragmentStatistics.instance!=null){
                    FragmentStatistics.instance.freshData();
                }
                finish();
                ProgressDialogUtil.dismiss(FreightSetup.this);
                tv_confirm.setClickable(true);
                tv_confirm.setFocusable(true);

                break;
        }
    }
    @Override
    protected void failedHandle(Object data, int requestID) {
        // Dismisses the loading dialog before the base handler runs, then re-enables confirm so
        // the user can retry.
        ProgressDialogUtil.dismiss(FreightSetup.this);

        super.failedHandle(data, requestID);
        tv_confirm.setClickable(true);
        tv_confirm.setFocusable(true);

    }
}
