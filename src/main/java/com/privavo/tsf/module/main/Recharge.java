/*
 * Lets the user top up a balance by WeChat Pay or Alipay. onClick checks that the amount is at
 * least 10 and that a pay method is ticked. goPay records payType, and startPay asks
 * UserModule.payBegin for order data, which arrives in successHandle. payMode then uses payType to
 * choose the route. For Alipay, PayTask runs on a worker thread and posts its result to mHandler
 * on the main thread. For WeChat, the reply is parsed into a WXPayInfoBean and handed to
 * WXPayUtils. Once a request is sent, only failedHandle turns the recharge button back on.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.alipay.PayResult;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.StringUtils;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.wxapi.WXPayInfoBean;
import com.privavo.tsf.wxapi.WXPayUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 充值
 */
public class Recharge extends BaseAppCompatTimeActivity implements View.OnClickListener {

    /**
     * SDK 支付的标识
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * 检查结果的标识
     */
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * 充值界面的返回 监听
     */
    private ImageView iv_left;
    /**
     * 输入支付的金额
     */
    private EditText et_money;
    /**
     * 微信的支付方式
     */
    private CheckBox cb_wx_pay;
    /**
     * 支付宝的支付方式
     */
    private CheckBox cb_ali_pay;
    /**
     * 协议
     */
    private CheckBox cb_agreement;
    /**
     * 充值的监听
     */
    private TextView tv_to_recharge;
    /**
     * 支付协议
     */
    private TextView tv_agree;

    /**
     * 获取钱去充值的
     */
    private static final int GET_MONEY_LIST = 3;
    /**
     * 支付的方式
     */
    private String payType = "";

    /**
     * Holds the most recently created Recharge; it is assigned in onCreate.
     */
    public static Recharge instance = null;

    private String toMoney = "";

    /**
     * Request code for the payBegin call; successHandle acts only on replies carrying it.
     */
    public static final int PAY_TYPE = 0;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.recharge);
        initView();
        initData();
    }

    public void initData() {

        tv_to_recharge.setClickable(true);
        tv_to_recharge.setFocusable(true);
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        et_money = (EditText) findViewById(R.id.et_money);
        // Digits plus a decimal point; the filters below limit what can be typed.
        et_money.setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The filters run in order: the custom one first, then a LengthFilter that caps the text
        // at six characters, e.g. "999.99".
        et_money.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {


                // A dot typed into an empty field becomes "0.", so the text never starts with a
                // bare dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once the text holds a dot followed by two characters, any further insertion is
                // refused: "12.5" still accepts a digit, but "12.50" accepts nothing more, even
                // before the dot. Deleting still works because a deletion's replacement is already
                // empty.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3) {
                        return "";
                    }
                }

                // null keeps the typed input unchanged.
                return null;
            }
        }, new InputFilter.LengthFilter(6)});
        et_money.setMaxEms(6);
        cb_wx_pay = (CheckBox) findViewById(R.id.cb_wx_pay);
        cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
        cb_wx_pay.setOnClickListener(this);
        cb_ali_pay.setOnClickListener(this);
        cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
        tv_to_recharge = (TextView) findViewById(R.id.tv_to_recharge);
        tv_to_recharge.setOnClickListener(this);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            // The two pay boxes act as a radio pair: clearChecked unticks both and then the tapped
            // box is ticked, so tapping a ticked box leaves it ticked.
            case R.id.cb_wx_pay:
                clearChecked();
                cb_wx_pay.setChecked(true);
                break;
            case R.id.cb_ali_pay:
                clearChecked();
                cb_ali_pay.setChecked(true);
                break;
            case R.id.tv_to_recharge:
                if (StringUtils.isEmpty(et_money.getText().toString().trim())) {
                    T.showLong(this, "请输入充值金额");
                    return;
                }

                // Amounts below 10 are refused, e.g. "9.99" stops here while "10" passes.
                if (Double.parseDouble(et_money.getText().toString().trim()) < 10) {
                    T.showLong(this, "单笔充值金额不得小于10元");
                    return;
                }
                // Disabled before goPay because goPay sends the request as soon as a method is
                // ticked; an empty return means nothing was sent.
                tv_to_recharge.setClickable(false);
                tv_to_recharge.setFocusable(false);
                if (TextUtils.isEmpty(goPay())) {
                    T.showLong(Recharge.this, "请您选择支付方式");
                    tv_to_recharge.setClickable(true);
                    tv_to_recharge.setFocusable(true);
                    return;
                }
                break;
        }
    }

    private void clearChecked() {
        cb_wx_pay.setChecked(false);
        cb_ali_pay.setChecked(false);
    }

    /**
     * 选择支付方式
     */
    private String goPay() {

        // WeChat is checked first, so it wins if both boxes are ticked.
        if (cb_wx_pay.isChecked()) {

            // payType is kept in a field because payMode reads it when the server reply comes
            // back.
            payType = "2";
            startPay();
        } else if (cb_ali_pay.isChecked()) {

            payType = "1";
            startPay();
        } else {
            payType = "";
        }
        return payType;
    }

    private void startPay() {
        // The trimmed amount text is sent; the reply comes to successHandle under PAY_TYPE.
        UserModule.getInstance().payBegin(new ResultHandler(PAY_TYPE), et_money.getText().toString().trim(), "2");
    }

    /**
     * 微信支付
     */
    private void wxPay(WXPayInfoBean wx) {

        WXPayUtils wxPayUtils = new WXPayUtils(wx, this);
        // If the WeChat app is not installed, only a message is shown.
        if (!wxPayUtils.getMsgApi().isWXAppInstalled()) {
            T.showLong(this, "您还没有安装微信");
        } else {
            wxPayUtils.wxPay();
        }

    }


    private WXPayInfoBean wxJsonParse(String content) {

        WXPayInfoBean wx = null;
        // If a key is missing, the JSONException is caught and a bean holding only the fields read
        // before it is returned; null comes back only when the content is not a JSON object at
        // all.
        try {

            JSONObject jsonObject = new JSONObject(content);

            wx = new WXPayInfoBean();
            wx.setAppid(jsonObject.getString("appid"));
            wx.setNoncestr(jsonObject.getString("noncestr"));
            wx.setPartnerid(jsonObject.getString("partnerid"));
            wx.setTimestamp(jsonObject.getString("timestamp"));
            wx.setPackageValue(jsonObject.getString("package"));
            wx.setSign(jsonObject.getString("sign"));
            wx.setPrepayid(jsonObject.getString("prepayid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wx;

    }


    /**
     * 支付宝支付
     *
     * @param content
     */
    private void alipay(String content) {

        // Backslashes are stripped from the order string before it goes to the Alipay SDK.
        final String orderInfo = content.replace("\\", "");
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, which is why it runs on its own
                // thread.
                Map<String, String> result = new PayTask(Recharge.this).payV2(orderInfo, true);
                // The three result fields are packed into one string, which PayResult reads back
                // on the main thread.
                mHandler.obtainMessage(SDK_PAY_FLAG, "resultStatus={" + result.get("resultStatus") + "};memo={"
                        + result.get("memo") + "};result={" + result.get("result") + "}").sendToTarget();
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created along with the activity, so it handles messages on the main thread, where the toasts
     * and finish() run.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            handleSwitch(msg);
        }
    };

    private void handleSwitch(Message msg) {
        switch (msg.what) {
            case SDK_PAY_FLAG:
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(Recharge.this, "充值成功", Toast.LENGTH_SHORT).show();
                    finish();


                } else if (TextUtils.equals(resultStatus, "8000")) {

                    // Payment not yet confirmed: only a message is shown and the screen stays
                    // open.
                    T.showLong(this, "支付结果确认中");
                } else {
                    // 其他值按支付取消处理
                    T.showLong(this, "支付取消");
                }
                break;
            case SDK_CHECK_FLAG: {
                T.showLong(this, "检查结果为：" + msg.obj);
                break;
            }


        }
    }

    /**
     * 选择支付方式
     *
     * @param result
     */
    private void payMode(Object result) {
        // The payType set in goPay decides how the reply is read: as a raw order string for
        // Alipay, or as a JSON object for WeChat.
        if (TextUtils.equals(payType, "1")) {
            alipay((String) result);
        } else if (TextUtils.equals(payType, "2")) {
            WXPayInfoBean wxPayInfoBean = wxJsonParse((String) result);
            wxPay(wxPayInfoBean);
        }
    }


    @Override
    protected void successHandle(Object result, final int requestCode) {

        // Only PAY_TYPE replies are acted on.
        if (requestCode == PAY_TYPE) {
            payMode(result);
        }
    }

    @Override
    protected void failedHandle(Object result, int requestCode) {
        // Turns recharge back on so the user can try again.
        super.failedHandle(result, requestCode);
        ProgressDialogUtil.dismiss(this);
        tv_to_recharge.setClickable(true);
        tv_to_recharge.setFocusable(true);
    }

}
