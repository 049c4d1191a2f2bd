/*
 * Feeds a RecyclerView with a person's recharge records, one row per PersonRechargeListBean. Each
 * row shows the NAME value followed by the word for recharge, the amount as a yuan sign plus two
 * decimals with its sign dropped, and the creation time. A row tap goes through onClick to the
 * registered OnItemClickListener, with the position taken from the tag written at bind time.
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
import com.privavo.tsf.module.main.bean.PersonRechargeListBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 个人充值记录适配器
 */
public class PersonRechargeListAdapter extends RecyclerView.Adapter<PersonRechargeListAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * The caller's list, held without copying; addData appends into it.
     */
    private List<PersonRechargeListBean> list;
    private Context context;
    private DisplayImageOptions options;

    public PersonRechargeListAdapter(List<PersonRechargeListBean> list, Context context) {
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
     * Replaces the list and rebinds all rows; an empty list leaves the view with no rows.
     */
    public void setData(List<PersonRechargeListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Mutates the current list with addAll, so it must be modifiable; the full rebind keeps
     * position tags current.
     */
    public void addData(List<PersonRechargeListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private PersonRechargeListAdapter.OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // Unboxes the Integer position from the tag set in onBindViewHolder; nothing happens
        // without a listener.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public PersonRechargeListAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.person_recharge_list_item, parent, false);
        PersonRechargeListAdapter.SimpleAdapterViewHolder viewHolder = new PersonRechargeListAdapter.SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PersonRechargeListAdapter.SimpleAdapterViewHolder holder, final int position) {
        PersonRechargeListBean bean = getItem(position);
        // A NAME of X is shown as X充值.
        holder.tv_text.setText(bean.getNAME()+"充值");
        // Math.abs drops the sign, so -50 and 50 both show as ¥50.00. getMoney must be a numeric
        // string or parsing throws NumberFormatException.
        holder.tv_money.setText("¥" + new DecimalFormat("0.00").format(Math.abs(Double.parseDouble(bean.getMoney()))));
        holder.tv_time.setText(bean.getCreateTime());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Null for any position at or past the end; RecyclerView binds only positions below
     * getItemCount.
     */
    public PersonRechargeListBean getItem(int position) {
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    public void setOnItemClickListener(PersonRechargeListAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_text;
        public TextView tv_money;
        public TextView tv_time;

        /**
         * Views are found only when isItem is true, as onCreateViewHolder always passes; otherwise
         * the fields stay null.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                tv_text = (TextView) itemView.findViewById(R.id.tv_text);
                tv_money = (TextView) itemView.findViewById(R.id.tv_money);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }


}
