/*
 * Edits one of two promotion settings, chosen by the int extra "type": 1 edits a commission
 * percentage and any other value edits a click fee amount. initData fills both fields from the
 * UserHougePrivacy passed as the "bean" extra, then shows the matching panel and title. On
 * confirm, onClick checks the visible field and sends it through UserModule.updateExtension, with
 * the other value set to "-1". It also disables the button until successHandle or failedHandle
 * turns it back on. On success it refreshes FragmentStatistics and, for type 2, the click fee text
 * on OutMoney, then closes.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.module.main.fragment.FragmentStatistics;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PromotionSetup extends BaseAppCompatTimeActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_top_title;
    private EditText et_money;
    private EditText et_proportion;
    private TextView tv_confirm;
    private LinearLayout ll_other, ll_click;
    /**
     * Commission as a whole percent, derived in initData from the fraction stored in the bean.
     */
    private int percent;
    private BigDecimal bd;
    /**
     * Current settings passed in by the caller; initData reads from it straight away, so the
     * "bean" extra must be present.
     */
    private UserHougePrivacy bean;
    public static final int UPDATE_EXTENSION = 0;

    /**
     * Values sent to updateExtension; "-1" marks the value this screen is not changing.
     */
    private String money = "-1";
    private String pro = "-1";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_setup);
        initView();
        initData();
    }

    private void initData() {
        bean = (UserHougePrivacy) getIntent().getSerializableExtra("bean");
        et_money.setText(bean.getClickFee());
        et_money.setSelection(et_money.getText().length());
        // The ratio is stored as a fraction but shown as a whole percent. It is moved by two
        // decimal places exactly, so "0.29" shows as 29, and any part below a whole percent is
        // dropped, so "0.155" shows as 15.
        percent = BigDecimal.valueOf(Double.parseDouble(bean.getYjPercent())).movePointRight(2).intValue();
        et_proportion.setText(String.valueOf(percent));
        et_proportion.setSelection(et_proportion.getText().length());
        // Both fields are filled but only one panel is shown; the confirm handler repeats this
        // same type test to choose which field to read.
        if (getIntent().getIntExtra("type", -1) == 1) {
            ll_other.setVisibility(View.VISIBLE);
            ll_click.setVisibility(View.GONE);
            tv_top_title.setText("提成设置");
        } else {
            ll_other.setVisibility(View.GONE);
            ll_click.setVisibility(View.VISIBLE);
            tv_top_title.setText("推广费设置");
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        et_money = (EditText) findViewById(R.id.et_money);
        et_proportion = (EditText) findViewById(R.id.et_proportion);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        ll_other = (LinearLayout) findViewById(R.id.ll_other);
        ll_click = (LinearLayout) findViewById(R.id.ll_click);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_confirm:
                // Turned off to block a second submit while this one is checked and sent; each
                // early return below and both result handlers turn it back on.
                tv_confirm.setClickable(false);
                tv_confirm.setFocusable(false);
                if (getIntent().getIntExtra("type", -1) == 1) {
                    if (et_proportion.getText().toString().trim().length() <= 0) {
                        T.showShort(this, "请输入提成比例");
                        tv_confirm.setClickable(true);
                        tv_confirm.setFocusable(true);
                        return;
                    }
                    // Only values above 100 are refused here; the text is parsed with
                    // Double.parseDouble.
                    if (Double.parseDouble(et_proportion.getText().toString().trim()) > 100) {
                        T.showShort(this, "请输入0-100区间的数值");
                        tv_confirm.setClickable(true);
                        tv_confirm.setFocusable(true);
                        return;
                    }
                    // Converts the percent to a fraction rounded half up to two places: 29 gives
                    // "0.29", 15.5 gives 0.155 and then "0.16", and 100 gives "1.00".
                    bd = BigDecimal.valueOf(Double.parseDouble(et_proportion.getText().toString().trim()) / 100);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    pro = bd.toString();
                    money = "-1";
                } else {
                    if (et_money.getText().toString().trim().length() <= 0) {
                        T.showShort(this, "请输入代言推广费");
                        tv_confirm.setClickable(true);
                        tv_confirm.setFocusable(true);
                        return;
                    }
                    // The fee is sent as typed after trimming, with no range check.
                    money = et_money.getText().toString().trim();
                    pro = "-1";
                }

                // The loading dialog is closed again in successHandle or failedHandle.
                ProgressDialogUtil.showLoading(this);
                UserModule.getInstance().updateExtension(new ResultHandler(UPDATE_EXTENSION), money, pro);
                break;
            default:
                break;
        }
    }

    @Override
    protected void successHandle(Object result, final int requestCode) throws Exception {
        super.successHandle(result, requestCode);
        if (requestCode == UPDATE_EXTENSION) {
            T.showShort(PromotionSetup.this, "设置成功");
            // Refreshes the statistics screen, if one is alive, so it shows the new values.
            if (FragmentStatistics.instance != null) {
                FragmentStatistics.instance.freshData();
            }
            if (getIntent().getIntExtra("type", -1) == 2) {
                if (OutMoney.instance != null) {
                    // Reformats the fee with two decimals before writing it, e.g. "5" becomes
                    // "5.00".
                    OutMoney.instance.tv_click_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(et_money.getText().toString().trim())) + "");
                }
            }
            finish();
            ProgressDialogUtil.dismiss(this);
            tv_confirm.setClickable(true);
            tv_confirm.setFocusable(true);
        }
    }

    @Override
    protected void failedHandle(Object result, final int requestCode) {

        // Closes the dialog and lets the base class handle the failure, then allows another
        // confirm.
        ProgressDialogUtil.dismiss(this);
        super.failedHandle(result, requestCode);
        tv_confirm.setClickable(true);
        tv_confirm.setFocusable(true);
    }


}
