package com.privavo.tsf.common.base.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 适配器基类: holds the item click listener that the subclasses hand to their
 * holders (BaseHolder.setOnRecyclerViewListener) when binding.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item click/long-click callbacks; the position is the one the holder was last bound to.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    protected OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }
}
