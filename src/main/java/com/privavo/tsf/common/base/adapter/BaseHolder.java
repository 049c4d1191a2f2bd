package com.privavo.tsf.common.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder 基类: a tap on root_layout (or on the whole item when the subclass sets none) goes
 * to the listener given by setOnRecyclerViewListener, with the position given by setPosition.
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The clickable part of the item; subclasses assign it in their constructor.
     */
    public View root_layout;
    protected int position;
    private BaseRecyclerAdapter.OnRecyclerViewListener onRecyclerViewListener;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Called on every bind; (re)attaches the click handlers to root_layout, or to the item view.
     */
    public void setOnRecyclerViewListener(BaseRecyclerAdapter.OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
        View clickView = root_layout != null ? root_layout : itemView;
        clickView.setOnClickListener(this);
        clickView.setOnLongClickListener(this);
    }

    /**
     * The holder's own listener, used when none was set through setOnRecyclerViewListener.
     */
    public abstract BaseRecyclerAdapter.OnRecyclerViewListener getOnRecyclerViewListener();

    private BaseRecyclerAdapter.OnRecyclerViewListener listener() {
        return onRecyclerViewListener != null ? onRecyclerViewListener : getOnRecyclerViewListener();
    }

    @Override
    public void onClick(View v) {
        BaseRecyclerAdapter.OnRecyclerViewListener l = listener();
        if (l != null) {
            l.onItemClick(position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        BaseRecyclerAdapter.OnRecyclerViewListener l = listener();
        return l != null && l.onItemLongClick(position);
    }
}
