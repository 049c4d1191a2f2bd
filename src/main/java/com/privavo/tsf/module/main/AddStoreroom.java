/*
 * Screen for adding or editing a storeroom, made of a name field and an address picked on
 * MapSelectAddress. The "title" extra "修改库房" selects edit mode: name, address, coordinates and id
 * then come from the StoreroomBean extra, and the delete button shows. Saving needs a name and
 * coordinates, disables the button and sends addStoreroom; deleting goes through a confirm dialog.
 * Success reloads Storeroom.instance and closes the screen, and failure re-enables both buttons.
 */
package com.privavo.tsf.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.module.main.address.MapSelectAddress;
import com.privavo.tsf.module.main.address.PassAddressBean;
import com.privavo.tsf.module.main.bean.StoreroomBean;

/**
 * 新增、修改库房
 */
public class AddStoreroom extends BaseAppCompatTimeActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private EditText et_text_character;
    private TextView tv_title;
    private TextView tv_delete;
    private TextView tv_add;
    private static final int ADD_STOREROOM = 0;
    private static final int DELETE = 1;
    private TextView tv_to_address, tv_address;
    private static final int SELECT_ADDRESS = 10;
    /**
     * lat and lng stay empty until edit mode or the map picker fills them; id stays empty for a
     * new storeroom.
     */
    private String lat = "", lng = "", id = "";
    private LinearLayout ll_address_setting;
    private PassAddressBean address;
    private StoreroomBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_storeroom);
        initView();
        initData();
    }

    private void initView() {
        ll_address_setting = (LinearLayout) findViewById(R.id.ll_address_setting);
        ll_address_setting.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        et_text_character = (EditText) findViewById(R.id.et_text_character);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_to_address = (TextView) findViewById(R.id.tv_to_address);
        tv_to_address.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_to_address.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
    }

    private void initData() {
        // The "title" extra must be present, as equals is called on it.
        if (getIntent().getStringExtra("title").equals("修改库房")) {
            tv_delete.setVisibility(View.VISIBLE);
            bean = (StoreroomBean) getIntent().getSerializableExtra("bean");
            tv_title.setText(bean.getName());
            et_text_character.setText(bean.getName());
            tv_address.setText(bean.getAddress());
            lat = bean.getLat();
            lng = bean.getLng();
            id = bean.getId();
            // Puts the cursor after the prefilled name.
            et_text_character.setSelection(et_text_character.getText().length());
        } else {
            tv_delete.setVisibility(View.GONE);
            tv_title.setText("新增库房");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_address_setting:
            case R.id.tv_to_address:
                intent=new Intent(this,MapSelectAddress.class);
                startActivityForResult(intent, SELECT_ADDRESS);
                break;
            case R.id.tv_add:
                if (TextUtils.isEmpty(et_text_character.getText().toString().trim())){
                    T.showLong(this,"请输入库房名称");
                }else {
                    // An empty lng stands for no address chosen yet, because only edit mode and
                    // the picker set it.
                    if (lng.length()<=0){
                        T.showLong(this,"请设置库房地址");
                    }else {
                        // Disabled until successHandle or failedHandle runs, so repeated taps send
                        // one request.
                        tv_add.setClickable(false);
                        tv_add.setFocusable(false);
                        // Coordinates are passed as lng then lat, and the address is whatever text
                        // tv_address shows.
                        UserModule.getInstance().addStoreroom(new ResultHandler(ADD_STOREROOM),id,et_text_character.getText().toString().trim(),tv_address.getText().toString().trim(),lng,lat);
                    }
                }
                break;
            case R.id.tv_delete:
                // Disabled while the dialog is open; cancel, failure or success enables it again.
                tv_delete.setClickable(false);
                tv_delete.setFocusable(false);
                new DialogCommon(this).setMessage("确定删除库房吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        UserModule.getInstance().deleteStoreroom(new ResultHandler(DELETE), id);
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                        tv_delete.setClickable(true);
                        tv_delete.setFocusable(true);
                    }
                }).show();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled map picker leaves the address and coordinates as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == SELECT_ADDRESS) {
            // A missing "bean" keeps the earlier address. The shown text joins its title and name
            // with no separator.
            if (intent.getSerializableExtra("bean") != null) {
                address = (PassAddressBean) intent.getSerializableExtra("bean");
            }
            tv_address.setText(address.getTitle()+address.getName());
            lat = String.valueOf(address.getLat());
            lng = String.valueOf(address.getLng());

        }
    }

    @Override
    protected void successHandle(Object result, int what) throws Exception {
        // On success the list in Storeroom.instance is reloaded before this screen closes, so that
        // instance must be set.
        super.successHandle(result, what);
        switch (what) {
            case ADD_STOREROOM:
                T.showShort(this,"操作成功");
                Storeroom.instance.initData();
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
                finish();
                break;
            case DELETE:
                T.showShort(this,"删除成功");
                Storeroom.instance.initData();
                tv_delete.setClickable(true);
                tv_delete.setFocusable(true);
                finish();
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int what) {
        // Re-enables both buttons whichever request failed.
        super.failedHandle(result, what);
        tv_add.setClickable(true);
        tv_add.setFocusable(true);
        tv_delete.setClickable(true);
        tv_delete.setFocusable(true);
    }
}
