package com.privavo.tsf.common.widgets.recyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * GridLayoutManager that can tell a listener when its list stops scrolling at the top or at the
 * bottom.
 */
public class ABaseGridLayoutManager extends GridLayoutManager {

    public ABaseGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Watches recyclerView (the list this manager lays out): when it comes to rest, calls
     * onTopWhenScrollIdle if its first item is fully shown and onBottomWhenScrollIdle if its last
     * item is.
     */
    public void setOnRecyclerViewScrollListener(RecyclerView recyclerView, final OnRecyclerViewScrollLocationListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE || listener == null) {
                    return;
                }
                if (findFirstCompletelyVisibleItemPosition() == 0) {
                    listener.onTopWhenScrollIdle(rv);
                }
                int count = getItemCount();
                if (count > 0 && findLastCompletelyVisibleItemPosition() == count - 1) {
                    listener.onBottomWhenScrollIdle(rv);
                }
            }
        });
    }
}
