/*
 * Lists StoreroomBean names as single-text rows inflated from storeroom_search_item. Binding
 * writes each row's position into its view tag. The adapter listens on every row and hands that
 * position to the registered OnItemClickListener. setData swaps the list reference, and addData
 * appends to the current list; both redraw all rows.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.module.main.bean.StoreroomBean;

import java.util.List;

/**
 * 仓库数据适配器
 */

public class StoreroomSearchAdapter extends RecyclerView.Adapter<StoreroomSearchAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<StoreroomBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;

    public StoreroomSearchAdapter(List<StoreroomBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public void setData(List<StoreroomBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the list last passed to setData or the constructor grows as well.
     */
    public void addData(List<StoreroomBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag holds the Integer position from the last bind of this row.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }


    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.storeroom_search_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        // One adapter instance is the listener for all rows; the row is identified only by its
        // tag.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        StoreroomBean storeroom = getItem(position);
        holder.tv_text.setText(storeroom.getName());
        // for click
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public StoreroomBean getItem(int pos) {
        // Returns null at or past the end; onBindViewHolder uses the result without checking.
        return pos < list.size() ? list.get(pos) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View itemView, int pos);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_text;
        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // With isItem false, tv_text stays null and binding would fail.
            if (isItem) {
                tv_text = (TextView) itemView.findViewById(R.id.tv_text);
            }
        }
    }
}
