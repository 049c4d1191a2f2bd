/*
 * Keeps at most one loading dialog per activity in a static map. showLoading creates, registers
 * and shows the dialog, and dismiss removes the map entry and closes it. The map entry is also
 * removed when the dialog closes another way, such as the back key.
 */
package com.privavo.tsf.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载中对话框：每个 Activity 至多一个，showLoading 显示，dismiss 关闭。
 * Must be called on the main thread.
 */
public class ProgressDialogUtil {

    /**
     * Keyed by activity; an entry lives from showLoading until dismiss, or until the dialog's own
     * dismiss listener removes it.
     */
    private static final Map<Activity, ProgressDialog> DIALOGS = new HashMap<>();

    private ProgressDialogUtil() {
    }

    /** 显示加载框；该 Activity 已有一个在显示时不再新建 */
    public static void showLoading(final Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ProgressDialog dialog = DIALOGS.get(activity);
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // A dialog that is in the map but no longer showing is replaced by a new one, and the new
        // one overwrites the map entry.
        dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        // 返回键可关闭，关闭后从表中移除
        dialog.setCancelable(true);
        final ProgressDialog shown = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Removes the entry only if it still belongs to this dialog, so a late dismiss of
                // an older dialog cannot drop a newer one registered for the same activity.
                if (DIALOGS.get(activity) == shown) {
                    DIALOGS.remove(activity);
                }
            }
        });
        DIALOGS.put(activity, dialog);
        dialog.show();
    }

    /** 关闭该 Activity 的加载框（没有时什么也不做） */
    public static void dismiss(Activity activity) {
        if (activity == null) {
            return;
        }
        // The entry is removed before dismissing, so the dismiss listener then finds nothing
        // matching and leaves the map alone.
        ProgressDialog dialog = DIALOGS.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 窗口已随 Activity 销毁
                e.printStackTrace();
            }
        }
    }
}
