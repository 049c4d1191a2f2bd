/*
 * Feeds a RecyclerView with one row per warehouse from the order statistics list. Each bound row
 * shows that warehouse's name and its total, sent and refund counts. It also shows the overall
 * counts from the OrderStatisticsBean given to the constructor, and only the first row shows the
 * ll_top_hint block. A tap on a whole row goes through onClick to the registered
 * OnItemClickListener, with the position read back from the row's view tag. A tap on ll_tip goes
 * to the hosting OrderStatistics screen's toDetail.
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
import com.privavo.tsf.module.main.OrderStatistics;
import com.privavo.tsf.module.main.bean.OrderStatisticsBean;

import java.util.List;

/**
 * 订单统计数据适配器
 */
public class OrderStatisticsAdapter extends RecyclerView.Adapter<OrderStatisticsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Held by reference, not copied, so addData appends into the caller's own list; that list must
     * therefore support addAll.
     */
    private List<OrderStatisticsBean.ListBean> list;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Overall figures written into every row; only the constructor sets them, so setData and
     * addData leave them unchanged.
     */
    private OrderStatisticsBean orderBean;

    public OrderStatisticsAdapter(List<OrderStatisticsBean.ListBean> list, Context context, OrderStatisticsBean orderBean) {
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
     * Replaces the list reference and rebinds every visible row; an empty list gives zero rows
     * through getItemCount.
     */
    public void setData(List<OrderStatisticsBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and rebinds all rows, which also refreshes each row's position tag used by
     * onClick.
     */
    public void addData(List<OrderStatisticsBean.ListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Reads the Integer position stored by onBindViewHolder and unboxes it; with no listener
     * registered the tap is dropped.
     */
    @Override
    public void onClick(View v) {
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

        // attachToRoot is false because RecyclerView adds the row itself; the adapter becomes the
        // click listener of every row view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_statistics_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        OrderStatisticsBean.ListBean bean = getItem(position);


        // The else branch matters because a recycled holder keeps the visibility from the position
        // it showed before.
        if (position==0) {
            holder.ll_top_hint.setVisibility(View.VISIBLE);
        } else {
            holder.ll_top_hint.setVisibility(View.GONE);
        }
        // Prefixes the warehouse label to the name, so a name of A shows as 库房：A.
        holder.tv_tip.setText("库房："+bean.getName());
        holder.tv_order_total_all.setText(orderBean.getAllNum());
        holder.tv_send_all.setText(orderBean.getSendNum());
        holder.tv_no_send_all.setText(orderBean.getRefundNum());

        holder.tv_order_total.setText(bean.getAllNum());
        holder.tv_send.setText(bean.getSendNum());
        holder.tv_no_send.setText(bean.getRefundNum());
        // A new listener is built on each bind and captures this row's bean and position, so a
        // recycled view never reports the row it showed earlier.
        holder.ll_tip.setOnClickListener(new ToStatisticsDetail(bean,position));
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null at or past the end of the list; RecyclerView binds only positions below
     * getItemCount, so onBindViewHolder gets a bean. A negative position still throws from
     * list.get.
     */
    public OrderStatisticsBean.ListBean getItem(int position) {
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_tip;
        public TextView tv_order_total_all;
        public TextView tv_send_all;
        public TextView tv_no_send_all;
        public TextView tv_order_total;
        public TextView tv_send;
        public TextView tv_no_send;

        private LinearLayout ll_top_hint;
        private LinearLayout ll_tip;



        /**
         * Views are looked up only when isItem is true, which onCreateViewHolder always passes;
         * otherwise every field stays null.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                tv_tip= (TextView) itemView.findViewById(R.id.tv_tip);
                tv_order_total= (TextView) itemView.findViewById(R.id.tv_order_total);
                tv_send= (TextView) itemView.findViewById(R.id.tv_send);
                tv_no_send= (TextView) itemView.findViewById(R.id.tv_no_send);
                ll_tip = (LinearLayout) itemView.findViewById(R.id.ll_tip);
                ll_top_hint = (LinearLayout) itemView.findViewById(R.id.ll_top_hint);

                tv_order_total_all= (TextView) itemView.findViewById(R.id.tv_order_total_all);
                tv_send_all= (TextView) itemView.findViewById(R.id.tv_send_all);
                tv_no_send_all= (TextView) itemView.findViewById(R.id.tv_no_send_all);
            }
        }
    }

    /**
     * onClick casts the adapter's context to OrderStatistics and hands it the captured bean and
     * position, so the adapter must be built with that screen as its Context or the tap throws
     * ClassCastException.
     */
    private class ToStatisticsDetail implements View.OnClickListener {
        private OrderStatisticsBean.ListBean bean;

        private int position;

        public ToStatisticsDetail(OrderStatisticsBean.ListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }


        @Override
        public void onClick(View v) {
            ((OrderStatistics) context).toDetail(bean, position);
        }
    }


}
