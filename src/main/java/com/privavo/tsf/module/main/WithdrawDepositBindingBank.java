/*
 * Screen for withdrawing either the account balance or goods money to a bound bank card. The
 * "type" intent extra picks the source: 1 means balance, and any other value means goods money,
 * including a missing extra, which reads as -1. onCreate registers the WeChat keys, wires the
 * views and requests user info. The USER_INFO result fills userInfo, which the withdraw click
 * later reads for its limit check. Each server call carries a ResultHandler with one of the int
 * codes below, and successHandle and failedHandle switch on that code.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.base.Constants;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.module.main.fragment.FragmentOne;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 绑定银行卡
 * 若已绑定则为修改
 */

public class WithdrawDepositBindingBank extends BaseAppCompatTimeActivity implements View.OnClickListener {

    /**
     * Set to the newest instance in onCreate and never cleared in this class, so other code can
     * reach the live screen through it.
     */
    public static WithdrawDepositBindingBank instance;

    /**
     * Request codes given to ResultHandler. The same value comes back as resultCode in
     * successHandle, which picks its branch by it.
     */
    private static final int USER_INFO = 1;
    private static final int UPDATE_OPENID = 0;
    public static final int WITHDRAWALS = 3;

    private ImageView iv_left;
    private TextView tv_add;

    private TextView tv_tip;
    private TextView tv_open;
    private EditText et_money;
    private TextView tv_get_money;
    private TextView tv_get_money_no;
    private TextView tv_text;
    private TextView tv_money;
    private TextView tv_bank_num;
    /**
     * Assigned only when the USER_INFO response arrives. The withdraw check reads its balance or
     * money from it.
     */
    private UserHougePrivacy userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.withdraw_deposit_binding_bank);
        initShares();
        initView();
        // User info is requested after initView because successHandle writes into the views that
        // initView looks up.
        initData();
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_open = (TextView) findViewById(R.id.tv_open);
        et_money = (EditText) findViewById(R.id.et_money);
        // Typing "." into an empty field turns it into "0.". Once the text already holds a dot
        // followed by two characters, such as "12.34", every further insertion is replaced by
        // nothing, so at most two decimals are kept. Deletions still go through, because their
        // source text is already empty.
        et_money.setFilters(new InputFilter[]{new InputFilter() {//限制输入小数点的位数
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    // Counts the dot and everything after it, so a length of 3 means a dot plus
                    // two digits.
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3) {
                        return "";
                    }
                }
                // Returning null keeps the typed text as it is.
                return null;

            }
        },
                new InputFilter.LengthFilter(6)//限制总共输入的字符的长度

        });
        // The six-character LengthFilter above allows "999.99" or "20000". A six-digit whole
        // number such as "200000" can still be typed, and the 20000 check in onClick then refuses
        // it.
        et_money.setMaxEms(6);
        tv_get_money = (TextView) findViewById(R.id.tv_get_money);
        tv_get_money_no = (TextView) findViewById(R.id.tv_get_money_no);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        iv_left.setOnClickListener(this);
        tv_get_money.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_open.setOnClickListener(this);

        tv_bank_num = (TextView) findViewById(R.id.tv_bank_num);
        tv_text = (TextView) findViewById(R.id.tv_text);
    }

    public void initData() {
        //获取资料
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the withdraw button back on whenever the screen resumes, in case a tap left it
        // disabled.
        tv_get_money.setFocusable(true);
        tv_get_money.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                ProgressDialogUtil.dismiss(this);
                finish();
                break;
            case R.id.tv_get_money:
                // The button is disabled first so a second tap cannot send another request while
                // this one runs. Every rejecting branch below turns it back on. The request path
                // leaves it off until successHandle or failedHandle runs.
                tv_get_money.setClickable(false);
                tv_get_money.setFocusable(false);
                if (et_money.getText().toString().trim().length() > 0) {
                    // The checks run in order: the field is not empty, the amount is at least 2,
                    // it is at most 20000, and it does not exceed the chosen fund. For example,
                    // "1.5" fails the minimum, "25000" fails the maximum, and "150" against a
                    // balance of "100.00" fails the fund check.
                    if (Double.parseDouble(et_money.getText().toString().trim()) >= 2) {
                        if (Double.parseDouble(et_money.getText().toString().trim()) <= 20000) {
                            // Type 1 withdraws from the balance through payGoodsCardBalance, and
                            // any other type withdraws from goods money through payGoodsCardMoney.
                            // Both receive the trimmed text, not the parsed number.
                            if (getIntent().getIntExtra("type", -1) == 1) {
                                if (Double.parseDouble(et_money.getText().toString().trim()) <= Double.parseDouble(userInfo.getBalance())) {
                                    ProgressDialogUtil.showLoading(this);
                                    UserModule.getInstance().payGoodsCardBalance(new ResultHandler(WITHDRAWALS), et_money.getText().toString().trim());
                                } else {
                                    T.showShort(this, "余额不足");
                                    tv_get_money.setClickable(true);
                                    tv_get_money.setFocusable(true);
                                }
                            } else {
                                if (Double.parseDouble(et_money.getText().toString().trim()) <= Double.parseDouble(userInfo.getMoney())) {
                                    ProgressDialogUtil.showLoading(this);
                                    UserModule.getInstance().payGoodsCardMoney(new ResultHandler(WITHDRAWALS), et_money.getText().toString().trim());
                                } else {
                                    T.showShort(this, "货款不足");
                                    tv_get_money.setClickable(true);
                                    tv_get_money.setFocusable(true);
                                }
                            }
                        } else {
                            T.showShort(this, "提现金额不能大于20000");
                            tv_get_money.setClickable(true);
                            tv_get_money.setFocusable(true);
                        }
                    } else {
                        T.showShort(this, "提现金额不能小于2");
                        tv_get_money.setClickable(true);
                        tv_get_money.setFocusable(true);
                    }
                } else {
                    T.showShort(this, "请输入提现金额");
                    tv_get_money.setClickable(true);
                    tv_get_money.setFocusable(true);
                }

                break;
            case R.id.tv_add:
                // Both the add link and the change link open BindBank. The card line here changes
                // only when a USER_INFO response arrives.
                Intent intentY = new Intent(WithdrawDepositBindingBank.this, BindBank.class);
                startActivity(intentY);
                break;
            case R.id.tv_open:
                Intent intentO = new Intent(WithdrawDepositBindingBank.this, BindBank.class);
                startActivity(intentO);
                break;
        }
    }

    @Override
    protected void successHandle(Object response, int resultCode) throws Exception {
        // Routes on the code carried by the ResultHandler that made the request.
        super.successHandle(response, resultCode);
        switch (resultCode) {
            case UPDATE_OPENID:
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "操作成功");
                finish();
                UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
                break;
            case USER_INFO:
                userInfo = (UserHougePrivacy) response;
                if (getIntent().getIntExtra("type", -1) == 1) {
                    tv_text.setText("我的余额");
                    // Amounts arrive as strings and are shown with two decimals, so "12.5" becomes
                    // "¥12.50".
                    tv_money.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(userInfo.getBalance())));
                } else {
                    tv_text.setText("我的货款");
                    tv_money.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(userInfo.getMoney())));
                }
                String bank = userInfo.getBankCardNo();
                // A non-empty card number counts as bound: the card line, the change link and the
                // withdraw button are shown. Otherwise the add link, the placeholder button and
                // the tip are shown instead.
                if (bank != null && bank.length() > 0) {
                    tv_bank_num.setText(userInfo.getBankName() + "：" + bank);
                    tv_bank_num.setVisibility(View.VISIBLE);
                    tv_add.setVisibility(View.GONE);
                    tv_open.setVisibility(View.VISIBLE);
                    tv_get_money.setVisibility(View.VISIBLE);
                    tv_get_money_no.setVisibility(View.GONE);
                    tv_tip.setVisibility(View.GONE);
                } else {
                    tv_bank_num.setVisibility(View.GONE);
                    tv_add.setVisibility(View.VISIBLE);
                    tv_open.setVisibility(View.GONE);
                    tv_get_money.setVisibility(View.GONE);
                    tv_get_money_no.setVisibility(View.VISIBLE);
                    tv_tip.setVisibility(View.VISIBLE);
                }
                break;
            case WITHDRAWALS:
                T.showShort(this, "提现成功");
                ProgressDialogUtil.dismiss(this);
                // When the home fragment and the OutMoney screen are alive, their static instances
                // are used to reload them so their amounts include this withdrawal. Each is
                // checked for null first.
                if (FragmentOne.instance != null) {
                    FragmentOne.instance.initData();
                }
                if (FragmentOne.instance != null) {
                    FragmentOne.instance.freshData();
                }
                if (OutMoney.instance != null) {
                    OutMoney.instance.initData();
                }
                finish();
                tv_get_money.setClickable(true);
                tv_get_money.setFocusable(true);
                break;

        }
    }

    @Override
    protected void failedHandle(Object response, int resultCode) {
        // Any failed request lands here. It closes the loading dialog and re-enables the withdraw
        // button so the user can try again.
        super.failedHandle(response, resultCode);
        ProgressDialogUtil.dismiss(this);
        tv_get_money.setFocusable(true);
        tv_get_money.setClickable(true);
    }

    //授权
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ProgressDialogUtil.showLoading(WithdrawDepositBindingBank.this);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Sends the "openid" entry from the platform's user data to the server. The outcome is
            // handled under UPDATE_OPENID.
            String openId = data.get("openid");
            UserModule.getInstance().updateOpenId(new ResultHandler(UPDATE_OPENID), openId);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Error and cancel only close the loading dialog and make no server call.
            ProgressDialogUtil.dismiss(WithdrawDepositBindingBank.this);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ProgressDialogUtil.dismiss(WithdrawDepositBindingBank.this);
        }
    };

    //申请授权
    private void login(SHARE_MEDIA platform) {
        // Requests the user's info from the given platform. The result is delivered to
        // umAuthListener.
        UMShareAPI.get(this).getPlatformInfo(this, platform, umAuthListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI, which needs them to report the platform's
        // answer to the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //初始化所需配置信息
    private void initShares() {
        // WeChat keys are registered and Config.isNeedAuth is set only when an app id is
        // configured.
        if (Constants.SHARE_WX_APP_ID.length() > 0) {
            PlatformConfig.setWeixin(Constants.SHARE_WX_APP_ID, Constants.SHARE_WX_APP_SECRET);
            Config.isNeedAuth = true;
        }
    }

    @Override
    protected void back() {
        super.back();
        // Closes any loading dialog still open when the user goes back.
        ProgressDialogUtil.dismiss(this);
    }
}
