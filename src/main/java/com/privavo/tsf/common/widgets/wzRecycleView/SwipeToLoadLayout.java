package com.privavo.tsf.common.widgets.wzRecycleView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.privavo.tsf.R;

/**
 * 下拉刷新 / 上拉加载更多 container. It wraps the scrolling target (the descendant with id
 * swipe_target, else its first child):
 * - pulling the target down while it is at its top, past TRIGGER_DP, starts a refresh;
 * - the target reaching its end starts a load-more: for a RecyclerView when it stops scrolling
 *   and can't scroll down any more, for other targets a pull up at the end, past TRIGGER_DP.
 * Starting (setRefreshing(true) / setLoadingMore(true), also called by the screens themselves)
 * calls the listener at once and shows a small spinner at the top / bottom; the screens end them
 * with setRefreshing(false) / setLoadingMore(false).
 */
public class SwipeToLoadLayout extends FrameLayout {
    private static final int TRIGGER_DP = 64;
    /** The content follows the finger at half speed. */
    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final int triggerDistance;

    private View target;
    /** The direct child that holds the target; it is the view moved while pulling. */
    private View content;
    private ProgressBar refreshProgress;
    private ProgressBar loadMoreProgress;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;

    private float downY;
    /** +1 while pulling down for a refresh, -1 while pulling up for a load-more, 0 otherwise. */
    private int dragDirection;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureTarget();
    }

    private void ensureTarget() {
        if (target != null || getChildCount() == 0) {
            return;
        }
        View found = findViewById(R.id.swipe_target);
        target = found != null ? found : getChildAt(0);
        content = target;
        ViewParent parent = target.getParent();
        while (parent != this && parent instanceof View) {
            content = (View) parent;
            parent = parent.getParent();
        }
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // 滑到底部停下时加载更多
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        startLoadMoreFromScroll();
                    }
                }
            });
        }
        int margin = triggerDistance / 8;
        refreshProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        LayoutParams top = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        top.topMargin = margin;
        refreshProgress.setVisibility(GONE);
        addView(refreshProgress, top);
        loadMoreProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        LayoutParams bottom = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bottom.bottomMargin = margin;
        loadMoreProgress.setVisibility(GONE);
        addView(loadMoreProgress, bottom);
    }

    private void startLoadMoreFromScroll() {
        if (!refreshing && onLoadMoreListener != null) {
            setLoadingMore(true);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * true starts a refresh (calls onRefresh) unless one is running; false ends it.
     */
    public void setRefreshing(boolean refreshing) {
        ensureTarget();
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshProgress != null) {
            refreshProgress.setVisibility(refreshing ? VISIBLE : GONE);
        }
        if (refreshing && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * true starts a load-more (calls onLoadMore) unless one is running; false ends it.
     */
    public void setLoadingMore(boolean loadingMore) {
        ensureTarget();
        if (this.loadingMore == loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        if (loadMoreProgress != null) {
            loadMoreProgress.setVisibility(loadingMore ? VISIBLE : GONE);
        }
        if (loadingMore && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        if (target == null || !isEnabled() || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && onRefreshListener != null && !target.canScrollVertically(-1)) {
                    dragDirection = 1;
                } else if (dy < -touchSlop && onLoadMoreListener != null
                        && !(target instanceof RecyclerView) && !target.canScrollVertically(1)) {
                    dragDirection = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragDirection = 0;
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragDirection == 0) {
            return super.onTouchEvent(ev);
        }
        float offset = (ev.getY() - downY - dragDirection * touchSlop) * DRAG_RATE;
        // 只能朝开始的方向拉
        offset = dragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(offset);
                if (dragDirection > 0) {
                    refreshProgress.setVisibility(offset > 0 ? VISIBLE : GONE);
                } else {
                    loadMoreProgress.setVisibility(offset < 0 ? VISIBLE : GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragDirection;
                dragDirection = 0;
                content.animate().translationY(0).setDuration(200).start();
                boolean triggered = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(offset) >= triggerDistance;
                if (direction > 0) {
                    refreshProgress.setVisibility(GONE);
                    if (triggered) {
                        setRefreshing(true);
                    }
                } else {
                    loadMoreProgress.setVisibility(GONE);
                    if (triggered) {
                        setLoadingMore(true);
                    }
                }
                break;
        }
        return true;
    }
}
