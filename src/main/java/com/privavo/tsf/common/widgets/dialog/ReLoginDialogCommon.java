package com.privavo.tsf.common.widgets.dialog;

import android.content.Context;

/**
 * 掉线重新登录提示 (the base classes' "您的账号已掉线，请重新登录。"): a DialogCommon whose
 * buttons hand this dialog to its own DialogClick. Back and taps outside don't close it: one of
 * the buttons must be chosen, and its DialogClick dismisses it.
 */
public class ReLoginDialogCommon extends DialogCommon {

    public interface DialogClick {
        void okClick(ReLoginDialogCommon dialog);

        void cancelClick(ReLoginDialogCommon dialog);
    }

    public ReLoginDialogCommon(Context context) {
        super(context);
        dialog.setCancelable(false);
    }

    @Override
    public ReLoginDialogCommon setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    public ReLoginDialogCommon setDialogClick(String okText, String cancelText, final DialogClick click) {
        super.setDialogClick(okText, cancelText, new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                click.okClick(ReLoginDialogCommon.this);
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                click.cancelClick(ReLoginDialogCommon.this);
            }
        });
        return this;
    }
}
