/*
 * Feeds a RecyclerView with funds detail entries, one row per MineMoneyDetailBean. Each row shows
 * the entry's content text, its amount formatted to two decimals and its time. The tv_type view is
 * hidden for every row. A row tap goes through onClick to the registered OnItemClickListener, with
 * the position taken from the tag set at bind time.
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
import com.privavo.tsf.module.main.bean.MineMoneyDetailBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 资金明细列表
 */
public class OutMoneyAdapter extends RecyclerView.Adapter<OutMoneyAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * The caller's list itself, not a copy; addData mutates it with addAll.
     */
    private List<MineMoneyDetailBean> list;
    private Context context;
    private DisplayImageOptions options;

    public OutMoneyAdapter(List<MineMoneyDetailBean> list, Context context) {
        this.list = list;
        this.context = context;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Replaces the list and rebinds every row; an empty list yields no rows.
     */
    public void setData(List<MineMoneyDetailBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list and rebinds everything, keeping row tags in step with
     * positions.
     */
    public void addData(List<MineMoneyDetailBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag written in onBindViewHolder; taps are dropped while no listener
        // is set.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_detail_money_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        MineMoneyDetailBean bean = getItem(position);
        holder.tv_order_number.setText(bean.getContent());
        // getMoney must be a numeric string. It is parsed to double and printed with exactly two
        // decimals, so 12.5 shows as 12.50 and -3 as -3.00, and a non-numeric value throws
        // NumberFormatException.
        holder.tv_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoney())));
        holder.tv_time.setText(bean.getTime());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Null past the end; RecyclerView binds only positions below getItemCount, so the bean used in
     * binding is present.
     */
    public MineMoneyDetailBean getItem(int position) {
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_order_number;
        public TextView tv_money;
        public TextView tv_time;
        public TextView tv_type;

        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                tv_order_number= (TextView) itemView.findViewById(R.id.tv_order_number);
                tv_money= (TextView) itemView.findViewById(R.id.tv_money);
                tv_time= (TextView) itemView.findViewById(R.id.tv_time);
                tv_type= (TextView) itemView.findViewById(R.id.tv_type);
                // Hidden once, when the holder is created, and never changed by binding, so it
                // stays hidden on every recycled row.
                tv_type.setVisibility(View.GONE);
            }
        }
    }


}
