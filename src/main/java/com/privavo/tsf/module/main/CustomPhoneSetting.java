/*
 * Edits a shop's customer phone number: the field is prefilled from the "text" extra, validated on
 * save and sent through UserModule.updateShop with the "id" extra. When the UPDATE request
 * succeeds, the store screens that are still alive are reloaded and this screen closes. A
 * verification-code row is hidden at start; TimeHandler runs a per-second countdown on the
 * send-code button, started when a CHECK_CODE request succeeds. The GET_KEY branch builds a JSON
 * body from the typed number and the returned sign and encrypts it.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.AES;
import com.privavo.tsf.common.utils.T;

/**
 * 设置电话
 */
public class CustomPhoneSetting extends BaseAppCompatTimeActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title,tv_setting,tv_send_code;
    private EditText et_text,et_code;
    private LinearLayout ll_code;
    /**
     * Created in initView on the main thread, so its messages run on the main looper and may touch
     * views.
     */
    private TimeHandler timeHandler;
    public static final int UPDATE = 0; //更新
    public static final int GET_KEY = 1; //获取加密key
    public static final int CHECK_CODE = 2; //验证码
    /**
     * Becomes true when the countdown starts and false again when it reaches zero.
     */
    public boolean timeEnd = false; //倒计时是否已经结束
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_info_setting);
        initView();
    }

    private void initView() {
        timeHandler = new TimeHandler();
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("电话设置");
        tv_setting = findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        et_text = findViewById(R.id.et_text);
        et_text.setText(getIntent().getStringExtra("text"));
        // Places the cursor after the prefilled text.
        et_text.setSelection(et_text.getText().length());

        ll_code = findViewById(R.id.ll_code);
        ll_code.setVisibility(View.GONE);
        et_code = findViewById(R.id.et_code);
        tv_send_code = findViewById(R.id.tv_send_code);
        tv_send_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_send_code:
                if(TextUtils.isEmpty(et_text.getText().toString().trim())){
                    T.showLong(this, "请输入手机号");
                    return;
                }
                break;
            case R.id.tv_setting:
                if (TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    T.showLong(this, "客服电话不能为空");
                    tv_setting.setClickable(true);
                    tv_setting.setClickable(true);
                    return;
                } else if (et_text.getText().toString().trim().length() > 0 && et_text.getText().toString().trim().length() < 11){
                    T.showLong(this, "客服电话格式不正确");
                    tv_setting.setClickable(true);
                    tv_setting.setClickable(true);
                    return;
                } else {
                    // Only the phone argument is filled; the other shop fields go as empty
                    // strings, and the reply comes back tagged UPDATE.
                    UserModule.getInstance().updateShop(new ResultHandler(UPDATE),getIntent().getStringExtra("id"), "", "", et_text.getText().toString().trim(), "", "", "", "", "");
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object result, int requestId) throws Exception {
        super.successHandle(result, requestId);
        switch (requestId) {
            case GET_KEY:
                // The result is cast to String; a different type throws ClassCastException before
                // the try block.
                String codeSign = (String) result;
                try {
                    JsonRequestParams jsonParams = new JsonRequestParams();
                    jsonParams.mobile = et_text.getText().toString().trim();
                    jsonParams.codeSign = codeSign;
                    jsonParams.type = "2";
                    jsonParams.source = "android";

                    // Gson skips null fields by default, so password, nonce and pushToken are left
                    // out of the JSON.
                    String content = new Gson().toJson(jsonParams);
                    String key = "YOUR_AES_KEY";
                    AES.encrypt(content, key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case CHECK_CODE:
                timeEnd = true;
                // Starts a 60-second countdown on the send-code button.
                timeHandler.start(60);
                break;

            case UPDATE:
                if (StoreSetting.instance != null) {
                    StoreSetting.instance.initData();
                }
                if (StoreList.instance != null) {
                    StoreList.instance.initData();
                }
                finish();
                break;
        }
    }

    /**
     * 刷新用的handler
     */
    public class TimeHandler extends Handler {
        /**
         * Seconds left in the countdown.
         */
        public int al_time = 0;
        private boolean timeFlag = true;
        @Override
        public void handleMessage(Message msg) {
            // Trace for start(3): the button shows 3s, then ticks show 2s, 1s and 0s; the next
            // tick sees 0 and re-enables it, about four seconds after start.
            if(al_time == 0){
                timeEnd = false;
                tv_send_code.setText("重新获取");
                tv_send_code.setEnabled(true);
            }else {
                al_time--;
                tv_send_code.setText("重新获取(" +al_time +"s)");
                // After end() clears the flag no further tick is queued, so the countdown stops on
                // its current text.
                if(timeFlag){
                    sleep(1000);
                }
            }
        }

        /**
         * Queues the first tick, then disables the button and shows the full count; calling it
         * again restarts from the new value.
         */
        public void start(int time){
            timeFlag = true;
            al_time = time;
            sleep(1000);
            tv_send_code.setEnabled(false);
            tv_send_code.setText("重新获取(" + al_time + "s)");
        }

        public void sleep(long msec){
            // Dropping any queued tick first keeps at most one pending, so repeated calls never
            // make the count drop faster.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), msec); //不影响主线程
        }

        public void end(){
            timeFlag = false;
        }
    }

    /**
     * Serialized by Gson through its fields, so each field name becomes a JSON key.
     */
    static class JsonRequestParams {
        // 手机号
        String mobile;
        // 登陆密码
        String password;
        // 验证码
        String codeSign;
        String nonce;
        // 登陆类型
        String type;
        // 来源
        String source;
        // 推送token
        String pushToken;
    }
}
