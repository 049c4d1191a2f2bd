/*
 * Lists frozen payment entries (WaitMoneyBean.ListBean) as rows from mine_detail_money_item. Each
 * row shows an order label, a status label, the amount with two decimals, the send time and a
 * fixed frozen label. Binding stores each row's position as its view tag. The adapter listens on
 * all rows and forwards that position to the OnItemClickListener. setData swaps the list
 * reference, and addData appends in place; both redraw every row.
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
import com.privavo.tsf.module.main.bean.WaitMoneyBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 冻结金额适配器
 */

public class WaitMoneyAdapter extends RecyclerView.Adapter<WaitMoneyAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<WaitMoneyBean.ListBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;

    public WaitMoneyAdapter(List<WaitMoneyBean.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Keeps the caller's list by reference, so addData later grows that same list.
     */
    public void setData(List<WaitMoneyBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<WaitMoneyBean.ListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Unboxes the Integer position stored during the row's last bind.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }


    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_detail_money_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        WaitMoneyBean.ListBean listBean = getItem(position);
        // Concatenates the order id into the label, so order id 123 gives "订单123货款".
        holder.tv_order_number.setText("订单"+listBean.getOrderId()+"货款");
        // Status is parsed as a number, so "1" and "1.0" both match, and a non-numeric status
        // throws NumberFormatException. Only 1, 2, 6 and 7 set a label. Any other value clears the
        // text.
        if (Double.parseDouble(listBean.getStatus())==1){
            holder.tv_order_status.setText("待发货");
        }else if (Double.parseDouble(listBean.getStatus())==2){
            holder.tv_order_status.setText("待收货");
        }else if (Double.parseDouble(listBean.getStatus())==6){
            holder.tv_order_status.setText("退款中");
        }else if (Double.parseDouble(listBean.getStatus())==7){
            holder.tv_order_status.setText("退款驳回");
        }else {
            holder.tv_order_status.setText("");
        }
        // The pattern "0.00" always prints two fraction digits and at least one integer digit,
        // without grouping: 3.1 gives "3.10", 0.5 gives "0.50" and 1234.5 gives "1234.50". The
        // decimal separator comes from the default locale.
        DecimalFormat df=new DecimalFormat("0.00");
        // A non-numeric or null amount string throws when parsed.
        holder.tv_money.setText(df.format(Double.parseDouble(listBean.getMoney())));
        holder.tv_time.setText(listBean.getSendTime());
        // Every row gets the same frozen label, whatever its status.
        holder.tv_type.setText("冻结中");
        // for click
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public WaitMoneyBean.ListBean getItem(int pos) {
        // Returns null at or past the end; onBindViewHolder does not check for null.
        return pos < list.size() ? list.get(pos) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View itemView, int pos);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_order_number;
        public TextView tv_money;
        public TextView tv_time;
        public TextView tv_type;
        public TextView tv_order_status;
        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                tv_order_number = (TextView) itemView.findViewById(R.id.tv_order_number);
                tv_money = (TextView) itemView.findViewById(R.id.tv_money);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_type = (TextView) itemView.findViewById(R.id.tv_type);
                tv_order_status = (TextView) itemView.findViewById(R.id.tv_order_status);
                // The status view is made visible when each holder is created, whatever the
                // layout's default.
                tv_order_status.setVisibility(View.VISIBLE);
            }
        }
    }
}
