/*
 * Builds a platform Dialog from dialog_common with no title bar and a transparent window
 * background, then keeps its four text views. Each setter writes one view and returns this so
 * calls chain, and nothing appears until show().
 */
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
 * 通用确认框: a message (with an optional title) and two buttons, built fluently:
 * new DialogCommon(ctx).setMessage(..).setTitle(..).setDialogClick(ok, cancel, click).show().
 * The buttons only call the DialogClick; it dismisses the dialog itself.
 */
public class DialogCommon {

    /**
     * Implementations decide whether to dismiss; when a DialogClick is given, the buttons never
     * close the dialog themselves.
     */
    public interface DialogClick {
        void okClick(DialogCommon dialog);

        void cancelClick(DialogCommon dialog);
    }

    /**
     * Protected so subclasses can adjust the Dialog, as ReLoginDialogCommon does with
     * setCancelable.
     */
    protected final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView okView;
    private final TextView cancelView;

    public DialogCommon(Context context) {
        dialog = new Dialog(context);
        // The platform requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        Window window = dialog.getWindow();
        if (window != null) {
            // Removes the window's default background so only what the layout draws is seen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        messageView = (TextView) dialog.findViewById(R.id.dialog_message);
        okView = (TextView) dialog.findViewById(R.id.dialog_ok);
        cancelView = (TextView) dialog.findViewById(R.id.dialog_cancel);
    }

    public DialogCommon setTitle(String title) {
        titleView.setText(title);
        // Forced visible whatever visibility the layout gives the title view.
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogCommon setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Labels the two buttons and routes their taps to click.
     */
    public DialogCommon setDialogClick(String okText, String cancelText, final DialogClick click) {
        okView.setText(okText);
        cancelView.setText(cancelText);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a DialogClick, either button simply dismisses the dialog.
                if (click != null) {
                    click.okClick(DialogCommon.this);
                } else {
                    dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.cancelClick(DialogCommon.this);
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
        // Checking isShowing makes dismiss harmless to call twice or before show.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
