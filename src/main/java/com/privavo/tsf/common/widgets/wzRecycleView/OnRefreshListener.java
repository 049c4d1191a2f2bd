package com.privavo.tsf.common.widgets.wzRecycleView;

/**
 * 下拉刷新: called by SwipeToLoadLayout when a refresh starts.
 */
public interface OnRefreshListener {
    void onRefresh();
}
