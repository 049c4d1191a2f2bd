/*
 * Feeds a RecyclerView with one row per person from the order statistics detail list. Each row
 * shows the person's name, the value from getUserName in the phone field, and that person's total,
 * sent and refund counts. It also shows the overall counts from the OrderStatisticsDetailsBean
 * given to the constructor, and only the first row shows the ll_top_hint block. Row taps reach the
 * registered OnItemClickListener through onClick, using the position that binding stores in each
 * row's tag.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.module.main.bean.OrderStatisticsDetailsBean;

import java.util.List;

/**
 * 订单统计数据  详情适配器
 */
public class OrderStatisticsDetailAdapter extends RecyclerView.Adapter<OrderStatisticsDetailAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Shared with the caller rather than copied; addData calls addAll on it, so it must be a
     * modifiable list.
     */
    private List<OrderStatisticsDetailsBean.ListBean> list;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Source of the overall counts; only the constructor sets it, and list updates leave it
     * unchanged.
     */
    private OrderStatisticsDetailsBean orderBean;

    public OrderStatisticsDetailAdapter(List<OrderStatisticsDetailsBean.ListBean> list, Context context, OrderStatisticsDetailsBean orderBean) {
        this.list = list;
        this.context = context;
        this.orderBean = orderBean;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Swaps the whole list and rebinds all rows; an empty list shows nothing.
     */
    public void setData(List<OrderStatisticsDetailsBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so any other holder of the same list sees the new items; the full rebind
     * also refreshes position tags.
     */
    public void addData(List<OrderStatisticsDetailsBean.ListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private OrderStatisticsDetailAdapter.OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // The tag is the Integer set at bind time, unboxed here; without a listener the tap is
        // ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public OrderStatisticsDetailAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Not attached here, because RecyclerView adds the row; every row's click routes to this
        // adapter's onClick.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_statistics_detail_item, parent, false);
        OrderStatisticsDetailAdapter.SimpleAdapterViewHolder viewHolder = new OrderStatisticsDetailAdapter.SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderStatisticsDetailAdapter.SimpleAdapterViewHolder holder, final int position) {
        OrderStatisticsDetailsBean.ListBean bean = getItem(position);
        // Needs both branches: a recycled holder would otherwise keep the hint visible from row 0.
        if (position==0) {
            holder.ll_top_hint.setVisibility(View.VISIBLE);
        } else {
            holder.ll_top_hint.setVisibility(View.GONE);
        }
        // The overall counts are written into every row, not only the first; they are the same
        // values on each bind.
        holder.tv_order_total.setText(orderBean.getAllNum());
        holder.tv_send.setText(orderBean.getSendNum());
        holder.tv_send.setText(orderBean.getSendNum());
        holder.tv_no_send.setText(orderBean.getRefundNum());

        // Person-specific values come from the list item at this position.
        holder.tv_send_name.setText(bean.getName());
        holder.tv_person_total_order.setText(bean.getAllNum());
        holder.tv_person_send.setText(bean.getSendNum());
        holder.tv_person_no_send.setText(bean.getRefundNum());
        holder.tv_send_phone.setText(bean.getUserName());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for positions at or beyond the list size; binding stays below getItemCount, so
     * bean is set there.
     */
    public OrderStatisticsDetailsBean.ListBean getItem(int position) {
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    public void setOnItemClickListener(OrderStatisticsDetailAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_send_name;
        public TextView tv_order_total;
        public TextView tv_send;
        public TextView tv_no_send;
        public TextView tv_send_phone;
        public TextView tv_person_total_order;
        public TextView tv_person_send;
        public TextView tv_person_no_send;

        private LinearLayout ll_top_hint;

        /**
         * Lookups run only when isItem is true, which onCreateViewHolder always passes; otherwise
         * every view field is null.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                tv_send_name= (TextView) itemView.findViewById(R.id.tv_send_name);
                tv_order_total= (TextView) itemView.findViewById(R.id.tv_order_total);
                tv_send= (TextView) itemView.findViewById(R.id.tv_send);
                tv_no_send= (TextView) itemView.findViewById(R.id.tv_no_send);
                tv_send_phone= (TextView) itemView.findViewById(R.id.tv_send_phone);
                tv_person_total_order= (TextView) itemView.findViewById(R.id.tv_person_total_order);
                tv_person_send= (TextView) itemView.findViewById(R.id.tv_person_send);
                tv_person_no_send= (TextView) itemView.findViewById(R.id.tv_person_no_send);

                ll_top_hint = (LinearLayout) itemView.findViewById(R.id.ll_top_hint);
            }
        }
    }




}
