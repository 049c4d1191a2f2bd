/*
 * Edits one introduction text on the shared shop_info_setting layout. The text field is filled
 * from the "text" extra, and confirming sends it through UserModule.updateShop for the shop given
 * in the "id" extra. On success, StoreSetting and StoreList are told to reload if they are open,
 * and this screen closes.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;

public class CircleSetting extends BaseAppCompatTimeActivity implements View.OnClickListener {

    /**
     * Tag for the update reply in successHandle.
     */
    public static final int UPDATE = 0;

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_setting;
    private EditText et_text;
    private EditText et_text_character;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shop_info_setting);
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("介绍设置");

        tv_setting = (TextView)findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);

        et_text = (EditText)findViewById(R.id.et_text);
        // The layout has two text fields; this screen hides the plain one and edits through
        // et_text_character only.
        et_text.setVisibility(View.GONE);

        et_text_character = (EditText)findViewById(R.id.et_text_character);
        et_text_character.setVisibility(View.VISIBLE);
        et_text_character.setHint("介绍设置");
        et_text_character.setText(getIntent().getStringExtra("text"));
        // Puts the cursor after the text. A missing "text" extra leaves the field empty at
        // position 0.
        et_text_character.setSelection(et_text_character.getText().length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.tv_setting://确定
                // Only the introduction argument carries a value, trimmed; all other text
                // arguments are sent as empty strings.
                UserModule.getInstance().updateShop(new ResultHandler(UPDATE),getIntent().getStringExtra("id"),"","","","",et_text_character.getText().toString().trim(),"","","");
                break;
        }
    }

    protected void successHandle(Object object, int msgId) throws Exception {
        super.successHandle(object, msgId);
        switch (msgId) {
            case UPDATE: //修改信息
                // Those static instances are set only when their screens have been created, so
                // each reload call is guarded by a null check.
                if(StoreSetting.instance != null)
                {
                    StoreSetting.instance.initData();
                }
                if(StoreList.instance != null)
                {
                    StoreList.instance.initData();
                }
                this.finish();
                break;
        }
    }
}
