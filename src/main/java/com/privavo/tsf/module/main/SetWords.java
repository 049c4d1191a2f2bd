/*
 * Edits a keyword text and saves it through UserModule.updateWordsAndBanner. With type 1, the
 * passed ShopListBean supplies the starting text and the id that is sent. Otherwise the text
 * starts empty and the id sent is "0". On success, KeyList reloads its data if its handle is set,
 * and this screen finishes.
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
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.module.main.bean.ShopListBean;

public class SetWords extends BaseAppCompatTimeActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title, tv_setting;
    private EditText et_text_character;
    private static final int UPDATE = 0;
    private ShopListBean shopBean;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_words);
        // The bean is read only for type 1; initData and the save handler check the same type
        // before using it.
        if (getIntent().getIntExtra("type",-1)==1) {
            shopBean = (ShopListBean) getIntent().getSerializableExtra("bean");
        }

        initView();
        initData();
    }

    private void initData() {
        if (getIntent().getIntExtra("type", -1) == 1) {
            et_text_character.setText(shopBean.getWords());
            // Puts the cursor after the prefilled text.
            et_text_character.setSelection(et_text_character.getText().length());
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("关键词设置");
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        et_text_character = (EditText) findViewById(R.id.et_text_character);
        et_text_character.setVisibility(View.VISIBLE);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_setting:
                if (getIntent().getIntExtra("type", -1) == 1) {
                    // Sends the trimmed text, and the response comes back tagged UPDATE.
                    UserModule.getInstance().updateWordsAndBanner(new ResultHandler(UPDATE), et_text_character.getText().toString().trim(), shopBean.getId());
                } else
                    UserModule.getInstance().updateWordsAndBanner(new ResultHandler(UPDATE), et_text_character.getText().toString().trim(),"0");
                break;
        }
    }

    @Override
    protected void successHandle(Object result, int what) throws Exception {
        super.successHandle(result, what);
        switch (what) {
            case UPDATE:
                // KeyList reloads only when its static handle is set.
                if (null != KeyList.instance) {
                    KeyList.instance.initData();
                }
                finish();
                break;
        }

    }

    @Override
    protected void failedHandle(Object result, int what) {
        super.failedHandle(result, what);
        // After the base handling the progress dialog is dismissed, and the screen stays open so
        // the text can be sent again.
        ProgressDialogUtil.dismiss(this);
    }
}
