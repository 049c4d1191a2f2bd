/*
 * Lists DistributorBean rows in a RecyclerView with a name, a mobile number and a storeroom name
 * on each row. Row clicks use StoreroomAdapter's OnItemClickListener type, so a handler written
 * for that list can be passed here too. The adapter listens on every row and reports the position
 * tag from the last bind. addData appends into the caller's list and refreshes all rows.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.module.main.bean.DistributorBean;

import java.util.List;

/**
 * 配送员列表：每行显示姓名、手机号和所属库房。点击回调沿用 StoreroomAdapter.OnItemClickListener。
 */
public class DistributorAdapter extends RecyclerView.Adapter<DistributorAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Held by reference, so rows always reflect the caller's list after a notify.
     */
    private List<DistributorBean> list;
    private Context context;
    /**
     * Null until setOnItemClickListener is called; taps made before then do nothing.
     */
    private StoreroomAdapter.OnItemClickListener mOnItemClickListener = null;

    public DistributorAdapter(List<DistributorBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Appends into the list given to the constructor, so the caller's list grows as well.
     */
    public void addData(List<DistributorBean> list) {
        // An empty batch changes no rows but still triggers a full refresh.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_distributor, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view);
        // One listener for all rows; the row is identified by its tag, not by the holder.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        DistributorBean bean = list.get(position);
        holder.tv_name.setText(bean.getName());
        holder.tv_mobile.setText(bean.getMobile());
        holder.tv_house_name.setText(bean.getHouseName());
        // Rewritten on each bind, so a recycled row reports its current position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Takes StoreroomAdapter's interface because this class declares no listener type of its own.
     */
    public void setOnItemClickListener(StoreroomAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_mobile;
        public TextView tv_house_name;

        public SimpleAdapterViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
            tv_house_name = (TextView) view.findViewById(R.id.tv_house_name);
        }
    }
}
