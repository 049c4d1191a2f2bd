/*
 * Fills a RecyclerView with the fixed share targets in TITLES, so the row count is the array
 * length and no data list is passed in. Each bind sets the title, the holder's position and the
 * inherited onRecyclerViewListener. Clicks go through BaseHolder to that listener.
 */
package com.privavo.tsf.module.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.adapter.BaseHolder;
import com.privavo.tsf.common.base.adapter.BaseRecyclerAdapter;

/**
 * 分享目标网格，顺序固定：0 微信好友，1 朋友圈（Shares / SharesDetail 按这个顺序处理点击）。
 */
public class SharesAdapter extends BaseRecyclerAdapter {

    /**
     * The index of each title is the position the click handlers act on, so reordering or
     * inserting here changes which target each position means.
     */
    private static final String[] TITLES = {"微信好友", "朋友圈"};

    public SharesAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shares, parent, false);
        return new ShareHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareHolder shareHolder = (ShareHolder) holder;
        // position is always below TITLES.length, because getItemCount returns that length.
        shareHolder.tv_name.setText(TITLES[position]);
        shareHolder.setPosition(position);
        // Set on every bind so a recycled holder reports its current position to the current
        // listener.
        shareHolder.setOnRecyclerViewListener(onRecyclerViewListener);
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    private class ShareHolder extends BaseHolder {
        TextView tv_name;

        public ShareHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            // root_layout is a BaseHolder field, filled here from this cell's layout.
            root_layout = (LinearLayout) itemView.findViewById(R.id.root_layout);
        }

        @Override
        public BaseRecyclerAdapter.OnRecyclerViewListener getOnRecyclerViewListener() {
            return onRecyclerViewListener;
        }
    }
}
