/*
 * Lets the user pick a time on a 24-hour TimePicker and, on tv_add, returns it to the caller as
 * the "time" extra with RESULT_OK. time starts as the caller's "time" extra, and the change
 * listener replaces it with an HH:mm string whenever the picker moves. Confirming without touching
 * the picker therefore hands back the caller's value unchanged.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;

/**
 * 时间选择，确认后回传所选时间
 */
public class TimePiker extends BaseAppCompatTimeActivity implements View.OnClickListener {
    private TextView tv_add, tv_change;
    private TimePicker timePicker;
    private String time = "00:00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_piker);
        timePicker = (TimePicker) findViewById(R.id.tpPicker);
        time = getIntent().getStringExtra("time");
        // Keeps the picker's inner number fields from taking focus, so no soft keyboard opens for
        // them. The picker is shown at 00:00 even when a time was passed in.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setCurrentHour(0);
        timePicker.setCurrentMinute(0);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker tp, int hourOfDay, int minute) {
                // Zero-pads hour and minute to two digits each: 7 and 5 give "07:05", and 14 and
                // 30 give "14:30".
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

            }
        });

        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_change.setOnClickListener(this);
    }

    //获取时间
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                //回传数据关闭当前页
                Intent intent = new Intent();
                intent.putExtra("time", time);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
