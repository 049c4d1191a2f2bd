/*
 * Screen for binding a bank card: the user types the card number and holder name, and picks a bank
 * on SelectBank, which returns its "id" and "name". Save checks card number, holder name and bank
 * in that order, shows a toast for the first missing one, and otherwise sends updateCardNo.
 * Success shows a toast, closes the screen and reloads WithdrawDepositBindingBank.instance.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.StringUtils;
import com.privavo.tsf.common.utils.T;

/**
 * 绑定银行卡
 */
public class BindBank extends BaseAppCompatTimeActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private LinearLayout ll_select_bank;
    private TextView tv_bank;
    private static final int SELECT_BANK = 100;
    private EditText et_bank_card_number;//银行卡号
    private EditText et_name;//名字
    private TextView button_keep;
    /**
     * Bank id and name are set only from the SelectBank result; an empty name means no bank is
     * picked yet.
     */
    private String id = "";
    private String name = "";
    private static final int UPDATE_CARD_NO = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_bank);
        initView();
        initData();
    }

    /**
     * Nothing is prefilled; the form starts empty.
     */
    private void initData() {

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        ll_select_bank = (LinearLayout) findViewById(R.id.ll_select_bank);
        ll_select_bank.setOnClickListener(this);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        et_bank_card_number = (EditText) findViewById(R.id.et_bank_card_number);
        et_name = (EditText) findViewById(R.id.et_name);
        button_keep = (TextView) findViewById(R.id.button_keep);
        button_keep.setOnClickListener(this);
        tv_bank.setOnClickListener(this);
    }

    /**
     * Only rl_back, the bank row and label, and button_keep are wired to this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_select_bank:
            case R.id.tv_bank:
                startActivityForResult(new Intent(this, SelectBank.class), SELECT_BANK);
                break;
            case R.id.button_keep:
                if (StringUtils.isEmpty(et_bank_card_number.getText().toString().trim())) {
                    T.showLong(this, "请输入银行卡号");
                } else {
                    if (StringUtils.isEmpty(et_name.getText().toString().trim())) {
                        T.showLong(this, "请输入持卡人姓名");
                    } else {
                        if (StringUtils.isEmpty(name)) {
                            T.showLong(this, "请选择银行卡");
                        } else {
                            // Arguments go in this order: holder name, card number, bank name,
                            // bank id.
                            UserModule.getInstance().updateCardNo(new ResultHandler(UPDATE_CARD_NO),et_name.getText().toString().trim(),et_bank_card_number.getText().toString().trim(),name,id);
                        }
                    }
                }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_BANK:
                if (data != null) {
                    if (data.getStringExtra("id") != null) {
                        id = data.getStringExtra("id");
                    }
                    if (data.getStringExtra("name") != null) {
                        name = data.getStringExtra("name");
                    }
                    tv_bank.setText(name);
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object result, int what) throws Exception {
        super.successHandle(result, what);
        switch (what) {
            case UPDATE_CARD_NO:
                T.showLong(this, "绑定成功");
                // The reload runs after finish is called and needs
                // WithdrawDepositBindingBank.instance to be set.
                finish();
                WithdrawDepositBindingBank.instance.initData();
                break;
        }
    }
}
