/*
 * Reports the soft keyboard opening or closing by comparing the height of the window's visible
 * area on every global layout of the decor view. The first layout only records a baseline. After
 * that, a shrink or a growth of more than MIN_CHANGE pixels calls keyBoardShow or keyBoardHide
 * with the difference and moves the baseline. Callers go through setListener, which builds an
 * instance and attaches the callback.
 */
package com.privavo.tsf.module.main;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的显示与隐藏：根据 Activity 根视图可见区域高度的变化判断。
 */
public class SoftKeyBoardListener {

    /**
     * 可见高度变化超过这个值（像素）才算键盘弹出或收起
     */
    private static final int MIN_CHANGE = 200;

    /**
     * The activity window's decor view: its observer delivers the layout callbacks and it supplies
     * the visible frame.
     */
    private final View rootView;
    /**
     * 上一次的可见高度，0 表示还没有记录
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // The visible frame leaves out the area covered by the keyboard, so its height
                // drops while the keyboard is up.
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    // The first measurement is only a baseline; nothing is reported for it.
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // 可见高度变小：键盘弹出，参数为键盘高度
                if (rootViewVisibleHeight - visibleHeight > MIN_CHANGE) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    // The baseline moves even when no callback is set, so later events stay
                    // relative to the last state.
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // 可见高度变大：键盘收起
                if (visibleHeight - rootViewVisibleHeight > MIN_CHANGE) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    // Only this branch and the show branch change the baseline; differences of
                    // MIN_CHANGE or less leave it alone, so several small steps can add up until
                    // one comparison passes the threshold.
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    /**
     * Private, so the callback can be set only through setListener.
     */
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * 给 activity 注册键盘监听；每次调用都会新增一个监听
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
    }
}
