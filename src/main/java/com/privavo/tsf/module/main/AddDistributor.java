/*
 * Lets the user create a delivery person, or edit or delete an existing one, with the "type" and
 * "title" intent extras choosing the wording and the mode. initView wires the click handlers, and
 * initData then fills the fields from a serialized DistributorBean when the title marks edit mode.
 * onClick checks the input before calling UserModule. Each request carries a ResultHandler tag
 * that returns as the method argument of successHandle or failedHandle. The storeroom comes from
 * SelectStoreroom through onActivityResult, which sets houseId, and the action buttons stay
 * disabled while a request is running.
 */
package com.privavo.tsf.module.main;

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
import com.privavo.tsf.module.main.bean.DistributorBean;
import com.privavo.tsf.module.main.bean.StoreroomBean;

public class AddDistributor extends BaseAppCompatTimeActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private EditText et_text_character, et_number, et_password;
    private LinearLayout ll_address_setting;
    private TextView tv_address, tv_add, tv_delete, tv_title, tv_text_info;
    /**
     * Only filled in edit mode, from the "bean" extra; in create mode it stays null.
     */
    private DistributorBean bean;
    /**
     * ADD_DISTRIBUTOR and DELETE are tags passed to ResultHandler, and they come back as the method
     * argument of successHandle. SELECT_STOREROOM is the request code for the storeroom picker.
     */
    private final static int ADD_DISTRIBUTOR = 0;
    private final static int DELETE = 1;
    private final static int SELECT_STOREROOM = 10;
    private StoreroomBean storeroom;
    /**
     * Stays empty when creating, so addDistributor receives an empty id; in edit mode it holds the
     * bean's id and is also the target of deleteDistributor.
     */
    private String id = "";
    /**
     * Set from the bean in edit mode or from the picked storeroom; submission is refused while it
     * is null or empty.
     */
    private String houseId = "";
    /**
     * Holds an empty string when the masked placeholder was left untouched, otherwise the trimmed
     * typed password.
     */
    private String password = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById looks inside it.
        setContentView(R.layout.add_distributor);
        initView();
        // Runs after initView because it writes into the views found there.
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        et_text_character = (EditText) findViewById(R.id.et_text_character);
        et_password = (EditText) findViewById(R.id.et_password);
        et_number = (EditText) findViewById(R.id.et_number);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_address_setting = (LinearLayout) findViewById(R.id.ll_address_setting);
        ll_address_setting.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        tv_text_info = (TextView) findViewById(R.id.tv_text_info);
    }

    private void initData() {
        // Type "0" and any other type differ only in the role wording of the titles and dialogs;
        // both set the same storeroom label and prompt.
        if (getIntent().getStringExtra("type").equals("0")) {
            tv_text_info.setText("所属库房");
            tv_address.setText("请选择库房");
            // A title equal to this fixed edit title switches to edit mode: the delete button is
            // shown and every field is filled from the passed bean.
            if (getIntent().getStringExtra("title").equals("修改配送员")) {
                tv_delete.setVisibility(View.VISIBLE);
                bean = (DistributorBean) getIntent().getSerializableExtra("bean");
                tv_title.setText(bean.getName());
                et_text_character.setText(bean.getName());
                tv_address.setText(bean.getHouseName());
                houseId = bean.getHouseId();
                id = bean.getId();
                et_number.setText(bean.getMobile());
                // Shows six asterisks instead of the real password; onClick treats that exact text
                // as "password unchanged".
                et_password.setText("******");
                // Moves the cursor to the end of the prefilled name.
                et_text_character.setSelection(et_text_character.getText().length());
            } else {
                tv_delete.setVisibility(View.GONE);
                tv_title.setText("新增配送员");
            }
        } else {
            tv_text_info.setText("所属库房");
            tv_address.setText("请选择库房");
            if (getIntent().getStringExtra("title").equals("修改送货员")) {
                tv_delete.setVisibility(View.VISIBLE);
                bean = (DistributorBean) getIntent().getSerializableExtra("bean");
                tv_title.setText(bean.getName());
                et_text_character.setText(bean.getName());
                tv_address.setText(bean.getHouseName());
                houseId = bean.getHouseId();
                id = bean.getId();
                et_number.setText(bean.getMobile());
                et_password.setText("******");
                et_text_character.setSelection(et_text_character.getText().length());
            } else {
                tv_delete.setVisibility(View.GONE);
                tv_title.setText("新增送货员");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add:
                // Checks run in the order name, account, password, storeroom; the first one that
                // fails shows a toast and returns without sending anything.
                if (TextUtils.isEmpty(et_text_character.getText().toString().trim())) {
                    T.showLong(this, "请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(et_number.getText().toString().trim())) {
                    T.showLong(this, "请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                    T.showLong(this, "请输入密码");
                    return;
                }
                // Both type branches apply the same rule: a storeroom must have been chosen,
                // either from the bean or from the picker.
                if (getIntent().getStringExtra("type").equals("0")) {
                    if (houseId == null || houseId.length() <= 0) {
                        T.showLong(this, "请选择所属库房");
                        return;
                    }
                } else {
                    if (houseId == null || houseId.length() <= 0) {
                        T.showLong(this, "请选择所属库房");
                        return;
                    }
                }
                // The masked placeholder means the password stays unchanged
                if (et_password.getText().toString().trim().equals("******")) {
                    password = "";
                } else {
                    password = et_password.getText().toString().trim();
                }
                // Disabled before the request so a second tap cannot send a duplicate;
                // successHandle or failedHandle turns it back on.
                tv_add.setClickable(false);
                tv_add.setFocusable(false);
                // Arguments are houseId, id, name, account (mobile), password; an empty id goes
                // out when creating, and an empty password when the placeholder was kept.
                UserModule.getInstance().addDistributor(new ResultHandler(ADD_DISTRIBUTOR), houseId, id, et_text_character.getText().toString().trim(), et_number.getText().toString().trim(),password);
                break;
            case R.id.tv_delete:
                // Disabled before the dialog appears; only cancelClick or a finished request turns
                // it back on.
                tv_delete.setClickable(false);
                tv_delete.setFocusable(false);
                if (getIntent().getStringExtra("type").equals("0")) {
                    new DialogCommon(this).setMessage("确定删除配送员吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialogCommon) {
                            // The dialog closes right away, and the button stays disabled until
                            // the DELETE result arrives.
                            UserModule.getInstance().deleteDistributor(new ResultHandler(DELETE),id);
                            dialogCommon.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommon) {
                            dialogCommon.dismiss();
                            tv_delete.setClickable(true);
                            tv_delete.setFocusable(true);
                        }
                    }).show();
                } else {
                    new DialogCommon(this).setMessage("确定删除送货员吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialogCommon) {
                            UserModule.getInstance().deleteDistributor(new ResultHandler(DELETE),id);
                            dialogCommon.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommon) {
                            dialogCommon.dismiss();
                            tv_delete.setClickable(true);
                            tv_delete.setFocusable(true);
                        }
                    }).show();
                }

                break;
            case R.id.ll_address_setting:
                // Forwards the same "type" to the picker; its answer comes back to
                // onActivityResult with request code SELECT_STOREROOM.
                startActivityForResult(new Intent(AddDistributor.this, SelectStoreroom.class).putExtra("type", getIntent().getStringExtra("type")), SELECT_STOREROOM);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick keeps the earlier houseId and address text.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case SELECT_STOREROOM:
                // The storeroom is replaced only when the result carries a "bean" extra; otherwise
                // the one from an earlier pick is used again.
                if (data.getSerializableExtra("bean") != null) {
                    storeroom = (StoreroomBean) data.getSerializableExtra("bean");
                }
                tv_address.setText(storeroom.getName());
                // Setting houseId here is what lets the storeroom check in onClick pass.
                houseId = storeroom.getId();
                break;
            default:
                break;
        }
    }

    @Override
    protected void successHandle(Object result, int method) throws Exception {
        super.successHandle(result, method);
        // method is the tag that was given to the ResultHandler for this request.
        switch (method) {
            case ADD_DISTRIBUTOR:
                T.showShort(AddDistributor.this, "操作成功");
                // Reloads the list through the static Distributor instance before this screen
                // closes, so the change shows there at once.
                Distributor.instance.initData();
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
                finish();
                break;
            case DELETE:
                T.showShort(AddDistributor.this, "删除成功");
                Distributor.instance.initData();
                tv_delete.setClickable(true);
                tv_delete.setFocusable(true);
                finish();
                break;

        }
    }

    @Override
    protected void failedHandle(Object result, int method) {
        super.failedHandle(result, method);
        // Re-enables both buttons whichever request failed, since only one of them can be pending
        // at a time.
        tv_add.setClickable(true);
        tv_add.setFocusable(true);
        tv_delete.setClickable(true);
        tv_delete.setFocusable(true);
    }
}
