/*
 * Shows BankBean names in a RecyclerView for picking a bank. The adapter listens on every row and
 * passes the position tag set at bind time to an optional OnItemClickListener. The caller then
 * maps that position back into the same list it supplied.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.module.main.bean.BankBean;

import java.util.List;

/**
 * 银行列表：每行显示银行名称，点击整行选中。
 */
public class SelectBankAdapter extends RecyclerView.Adapter<SelectBankAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Held by reference, so a position reported on click indexes the caller's own list.
     */
    private List<BankBean> list;
    private Context context;
    /**
     * Null until setOnItemClickListener is called; no tap is reported before then.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public SelectBankAdapter(List<BankBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_bank, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view);
        // Each row gets this adapter as its listener; onClick reads the row's tag.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position).getName());
        // Read back in onClick; rebinding a recycled row overwrites it with the new position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;

        public SimpleAdapterViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
