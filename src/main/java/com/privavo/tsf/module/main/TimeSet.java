/*
 * Loads the stored time range through UserModule.getTime and shows its two ends in tv_time_start
 * and tv_end_time. The user can change either end with a RadialTimePickerDialogFragment, then
 * submit both as one "start-end" string through addTimeSet. ifStart records which end the open
 * dialog is editing, and onTimeSet and onActivityResult use it to write the chosen time to that
 * view. Replies come back in successHandle keyed by ADD_TIME or GET_TIME, and a successful submit
 * closes the screen.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.T;

/**
 * 设置时间
 */
public class TimeSet extends BaseAppCompatTimeActivity implements View.OnClickListener,
        RadialTimePickerDialogFragment.OnTimeSetListener {
    private TextView tv_add, tv_end_time, tv_time_start;
    private LinearLayout ll_title_left;
    public static TimeSet instance;
    /**
     * ADD_TIME and GET_TIME are the request codes given to ResultHandler and matched in
     * successHandle; SELECT_TIME is the only request code onActivityResult accepts.
     */
    public static final int ADD_TIME = 0;
    public static final int GET_TIME = 1;
    public static final int SELECT_TIME = 100;
    private RadialTimePickerDialogFragment rtpd;
    /**
     * The dialog is shown under this tag so onResume can find it again in the fragment manager.
     */
    private static final String FRAG_TAG_TIME_PICKER = "timePickerDialogFragment";
    /**
     * Set before each dialog opens. onTimeSet and onActivityResult write to the field it names,
     * and 0 writes to neither. It is kept across a re-creation, as the open dialog is.
     */
    private int ifStart = 0; //1开始时间2结束时间
    private String time = "00:00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (savedInstanceState != null) {
            ifStart = savedInstanceState.getInt("ifStart");
        }
        setContentView(R.layout.add_time_set);
        initView();
        initData();
    }

    private void initView() {
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(this);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_time_start.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        // Both ends show 00:00 until the GET_TIME reply replaces them.
        tv_time_start.setText("00:00");
        tv_end_time.setText("00:00");

    }

    /**
     * 获取已设置时间
     */
    private void initData() {
        UserModule.getInstance().getTime(new ResultHandler(GET_TIME));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_time_start:
                // ifStart is set before the dialog opens so the picked time lands in the start
                // field; the end case below sets 2 instead.
                ifStart = 1;
                rtpd = new RadialTimePickerDialogFragment()
                        .setOnTimeSetListener(this)
                        .setForced24hFormat();
                rtpd.show(getSupportFragmentManager(), FRAG_TAG_TIME_PICKER);
                break;
            case R.id.tv_end_time:
                ifStart = 2;
                rtpd = new RadialTimePickerDialogFragment()
                        .setOnTimeSetListener(this)
                        .setForced24hFormat();
                rtpd.show(getSupportFragmentManager(), FRAG_TAG_TIME_PICKER);
                break;
            case R.id.tv_add:
                // 确认提交
                if (TextUtils.isEmpty(tv_time_start.getText().toString().trim())) {
                    T.showLong(this, "请设置开始时间");
                } else if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
                    T.showLong(this, "请设置结束时间");
                } else {
                    // Disabled so a second submit cannot start while the request runs. It is
                    // re-enabled in successHandle and failedHandle.
                    tv_add.setClickable(false);
                    tv_add.setFocusable(false);
                    // Joins the ends with a hyphen: "08:30" and "17:00" become "08:30-17:00", the
                    // same form the GET_TIME reply is split on.
                    UserModule.getInstance().addTimeSet(
                            new ResultHandler(ADD_TIME),
                            tv_time_start.getText().toString().trim() + "-" + tv_end_time.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object data, int requestCode) throws Exception {
        switch (requestCode) {
            case ADD_TIME:
                T.showShort(this, "设置成功");
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
                finish();
                break;
            case GET_TIME:
                String times = (String) data;
                // A null reply, or the literal text "null", means no range is stored, so both ends
                // fall back to 00:00. Otherwise the text is split at its first hyphen, so
                // "08:30-17:00" gives "08:30" and "17:00".
                if (times != null && !times.equals("null")) {
                    tv_time_start.setText(times.substring(0, times.indexOf("-")));
                    tv_end_time.setText(times.substring(times.indexOf("-") + 1, times.length()));
                } else {
                    tv_time_start.setText("00:00");
                    tv_end_time.setText("00:00");
                }

                break;
        }
    }

    @Override
    protected void failedHandle(Object data, int requestCode) {
        super.failedHandle(data, requestCode);
        // Any failed request, GET_TIME included, re-enables tv_add so the user can submit again.
        tv_add.setClickable(true);
        tv_add.setFocusable(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ifStart", ifStart);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                // Only RESULT_OK with request code SELECT_TIME is used, and the "time" extra goes
                // to the field ifStart names.
                if (requestCode == SELECT_TIME) {
                    if (ifStart == 1) {
                        tv_time_start.setText(data.getStringExtra("time"));
                    } else if (ifStart == 2) {
                        tv_end_time.setText(data.getStringExtra("time"));
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
        // Zero-pads both parts to two digits, so 9 and 5 give "09:05" and 21 and 45 give "21:45".
        // The result then goes to whichever end ifStart names.
        if (hourOfDay < 10) {
            if (minute < 10) {
                time = "0" + hourOfDay + ":0" + minute;
            } else {
                time = "0" + hourOfDay + ":" + minute;
            }
        } else {
            if (minute < 10) {
                time = hourOfDay + ":0" + minute;
            } else {
                time = hourOfDay + ":" + minute;
            }
        }
        if (ifStart == 1) {
            tv_time_start.setText(time);
        } else if (ifStart == 2) {
            tv_end_time.setText(time);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A dialog the fragment manager still holds under the tag, such as one restored after
        // re-creation, is found again and given this activity as its listener, so the picked time
        // reaches the current instance's onTimeSet.
        RadialTimePickerDialogFragment rtpd = (RadialTimePickerDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(FRAG_TAG_TIME_PICKER);
        if (rtpd != null) {
            rtpd.setOnTimeSetListener(this);
        }
    }
}
