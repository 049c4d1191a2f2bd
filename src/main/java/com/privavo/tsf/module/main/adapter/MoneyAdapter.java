/*
 * Shows MoneyBean amounts as selectable text chips, appending 元 to each amount. The selected state
 * lives in each bean's isSelect flag, which this adapter only reads. After a caller changes the
 * flags, a refresh such as setData or notifyDataSetChanged is needed before the colours update.
 * Row clicks reach the OnItemClickListener with the position tag set during bind.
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
import com.privavo.tsf.module.main.bean.MoneyBean;

import java.util.List;

public class MoneyAdapter extends RecyclerView.Adapter<MoneyAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<MoneyBean> list;
    private Context context;
    private DisplayImageOptions options;
    private OnItemClickListener mOnItemClickListener = null;

    public MoneyAdapter(List<MoneyBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<MoneyBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends into the current list object, so after setData the caller's list grows as well.
     */
    public void addData(List<MoneyBean> _list) {
        this.list.addAll(_list);
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position from the last bind; the cast unboxes it.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.money_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        MoneyBean bean = getItem(position);
        // The raw getMoney value is concatenated before 元 with no formatting; an amount of 50
        // shows as 50元.
        holder.tv_money.setText(bean.getMoney()+"元");
        // Both branches set background and text colour, so a recycled view never keeps the
        // previous row's selection look.
        if (bean.isSelect()){
            holder.tv_money.setBackgroundResource(R.drawable.solid_main_color);
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            holder.tv_money.setBackgroundResource(R.drawable.frame_main_color_solid);
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.project_main_color));
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //获取信息
    public MoneyBean getItem(int position) {
        // Returns null at or past the end; negative positions make list.get throw.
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
        public TextView tv_money;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_money = (TextView) view.findViewById(R.id.tv_money);
            }
        }
    }
}
