package com.privavo.tsf.common.widgets.wzRecycleView;

/**
 * 上拉加载更多: called by SwipeToLoadLayout when a load-more starts.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
