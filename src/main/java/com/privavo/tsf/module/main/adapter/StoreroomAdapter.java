/*
 * Shows StoreroomBean entries as rows from storeroom_item, each with a name, an address and an
 * arrow view whose visibility depends on the type given to the constructor. Clicks work by tag:
 * binding stores the position on the row view, and the adapter, which listens on every row, passes
 * that position to the OnItemClickListener. setData swaps the list reference, while addData and
 * removeItem change the current list and redraw all rows.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.module.main.bean.StoreroomBean;

import java.util.List;

/**
 * 仓库数据适配器
 */

public class StoreroomAdapter extends RecyclerView.Adapter<StoreroomAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<StoreroomBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;
    /**
     * A type of 2 hides the arrow on every row; any other value, including the default 0, shows
     * it.
     */
    private int type=0;

    public StoreroomAdapter(List<StoreroomBean> list, Context context,int type) {
        this.list = list;
        this.context = context;
        this.type=type;
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Keeps the caller's list by reference, so later appends and removals change that list too.
     */
    public void setData(List<StoreroomBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<StoreroomBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Unboxes the Integer position stored on the row when it was last bound.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }


    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.storeroom_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        StoreroomBean storeroom = getItem(position);
        holder.tv_storeroom.setText(storeroom.getName());
        holder.tv_address.setText(storeroom.getAddress());
        // Both branches set visibility explicitly, so the arrow never depends on the layout's
        // default state.
        if(type==2){
            holder.tv_arrow.setVisibility(View.GONE);
        }else{
            holder.tv_arrow.setVisibility(View.VISIBLE);
        }
        // for click
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public StoreroomBean getItem(int pos) {
        // Returns null at or past the end; onBindViewHolder does not check for null.
        return pos < list.size() ? list.get(pos) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View itemView, int pos);
    }

    /**
     * 移除指定位置的条目
     */
    public void removeItem(int idx) {
        // If remove throws, for example on an out-of-range index, the stack trace is printed, the
        // list is unchanged and no refresh is requested.
        try {
            list.remove(idx);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_storeroom;
        public TextView tv_address;
        public TextView tv_arrow;
        /**
         * Child views are looked up only when isItem is true; otherwise the fields stay null.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                tv_storeroom = (TextView) itemView.findViewById(R.id.tv_storeroom);
                tv_address = (TextView) itemView.findViewById(R.id.tv_address);
                tv_arrow = (TextView) itemView.findViewById(R.id.tv_arrow);
            }
        }
    }
}
