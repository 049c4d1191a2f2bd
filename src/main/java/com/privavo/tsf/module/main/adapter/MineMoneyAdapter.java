/*
 * Lists MineMoneyDetailBean records with content, an amount formatted to two decimals, a time and
 * a type label. The label and its colour come from the sign of getAllMoney: a positive value gets
 * 货款收入 in gray, and anything else gets 提现 in black. Row clicks pass through the adapter's onClick,
 * which reads the position tag set during bind and forwards it to the listener from
 * setOnItemClickListener. setData replaces the list reference, while addData appends to whichever
 * list is current.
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

public class MineMoneyAdapter extends RecyclerView.Adapter<MineMoneyAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<MineMoneyDetailBean> list;
    private Context context;
    private DisplayImageOptions options;
    private OnItemClickListener mOnItemClickListener = null;

    public MineMoneyAdapter(List<MineMoneyDetailBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<MineMoneyDetailBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the current list object, which after setData is the caller's list.
     */
    public void addData(List<MineMoneyDetailBean> _list) {
        this.list.addAll(_list);
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_detail_money_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        MineMoneyDetailBean bean = getItem(position);
        holder.tv_order_number.setText(bean.getContent());
        // getMoney is parsed as a double and formatted with pattern 0.00, so "12.5" shows as 12.50
        // and "3" as 3.00. A null or non-numeric string makes parseDouble throw.
        holder.tv_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoney())));
        holder.tv_time.setText(bean.getTime());

        // Zero is not positive, so an all-money value of "0" takes the 提现 branch. The test uses
        // getAllMoney, not the amount shown above.
        if (Double.parseDouble(bean.getAllMoney()) > 0){
            holder.tv_type.setText("货款收入");
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.text_color_gray));
        }else{
            holder.tv_type.setText("提现");
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.black));
        }

        // Read back by onClick; it is rewritten on each bind because views are recycled.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //获取信息
    public MineMoneyDetailBean getItem(int position) {
        // Null at or past the end; negative positions make list.get throw.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_order_number, tv_money, tv_time, tv_type,tv_order_status;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_type = (TextView) view.findViewById(R.id.tv_type);
                tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
                // The status field is hidden once when each holder is created, and this adapter
                // never makes it visible again.
                tv_order_status.setVisibility(View.GONE);
            }
        }
    }
}
