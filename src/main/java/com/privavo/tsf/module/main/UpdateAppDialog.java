/*
 * Offers a new app version in a dialog built from the values given to the constructor. onCreate
 * fills in the version line and change log, then narrows the window. onClick either opens path in
 * an app that can view it, or just closes the dialog.
 */
package com.privavo.tsf.module.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.privavo.tsf.R;

/**
 * 版本更新对话框：显示新版本号和更新内容；“立即更新”用浏览器打开下载地址，“以后再说”关闭对话框。
 */
public class UpdateAppDialog extends Dialog implements View.OnClickListener {

    private final String log;
    private final String path;
    private final String versionName;
    private final int width;

    /**
     * @param log         更新内容
     * @param path        新版本下载地址
     * @param versionName 新版本号
     * @param width       屏幕宽度（像素），对话框取其 4/5
     */
    public UpdateAppDialog(Context context, String log, String path, String versionName, int width) {
        super(context);
        this.log = log;
        this.path = path;
        this.versionName = versionName;
        this.width = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_app);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        TextView tv_log = (TextView) findViewById(R.id.tv_log);
        TextView tv_update = (TextView) findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_version.setText("发现新版本 " + versionName);
        tv_log.setText(log);
        tv_update.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        // 宽度为屏幕的 4/5；没有有效宽度时用默认宽度
        Window window = getWindow();
        if (window != null && width > 0) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Integer arithmetic: a width of 1080 gives 864, and 1081 also gives 864 because 4324
            // / 5 truncates.
            params.width = width * 4 / 5;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update:
                // Dismissed first, so the dialog is gone whether or not the link opens.
                dismiss();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                    // Needed because getContext() need not be an Activity, and starting an
                    // activity from another kind of context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "无法打开下载地址", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
