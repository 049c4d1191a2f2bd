package com.privavo.tsf.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.privavo.tsf.R;

/**
 * 掉线重新登录提示 (the base classes' "您的账号已掉线，请重新登录。"): a message and two buttons,
 * built like DialogCommon. Back and taps outside don't close it: one of the buttons must be chosen,
 * and its DialogClick dismisses it.
 */
public class ReLoginDialogCommon {

    public interface DialogClick {
        void okClick(ReLoginDialogCommon dialog);

        void cancelClick(ReLoginDialogCommon dialog);
    }

    private final Dialog dialog;
    private final TextView messageView;
    private final TextView okView;
    private final TextView cancelView;

    public ReLoginDialogCommon(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        messageView = (TextView) dialog.findViewById(R.id.dialog_message);
        okView = (TextView) dialog.findViewById(R.id.dialog_ok);
        cancelView = (TextView) dialog.findViewById(R.id.dialog_cancel);
    }

    public ReLoginDialogCommon setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Labels the two buttons and routes their taps to click.
     */
    public ReLoginDialogCommon setDialogClick(String okText, String cancelText, final DialogClick click) {
        okView.setText(okText);
        cancelView.setText(cancelText);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.okClick(ReLoginDialogCommon.this);
                } else {
                    dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.cancelClick(ReLoginDialogCommon.this);
                } else {
                    dismiss();
                }
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
