/*
 * Binds one level of a region hierarchy to a RecyclerView, and code fixes that level for the whole
 * list. When code is below 3, each row shows an add button and the arrow to the next level. The
 * add button hands the row's bean and the current code to SelectRegional's static instance. At
 * code 3 and above, both are hidden and only the row tap remains. A row tap goes with its
 * bind-time position to an optional OnItemClickListener.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.module.main.SelectRegional;
import com.privavo.tsf.module.main.bean.RegionBean;

import java.util.List;

/**
 * 省 / 市 / 区列表。code 1 为省，2 为市，3 为区：省、市两级的行带“添加”按钮（把整个省或市交给
 * SelectRegional.instance.clickAdd）和进入下一级的箭头 rl_right；区级只有名称，点击整行即选中。
 */
public class SelectRegionAdapter extends RecyclerView.Adapter<SelectRegionAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<RegionBean> list;
    private Context context;
    /**
     * Fixed at construction, so every row of one adapter is the same level; for example, code 2
     * gives city rows with add buttons.
     */
    private int code;
    private OnItemClickListener mOnItemClickListener = null;

    public SelectRegionAdapter(List<RegionBean> list, Context context, int code) {
        this.list = list;
        this.context = context;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is the row itself, so the listener can look up rl_right in it.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_region, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        RegionBean bean = list.get(position);
        holder.tv_name.setText(bean.getName());
        // Any code below 3 counts as a level with children, for example 1 or 2; 3 and above are
        // treated as the last level.
        if (code < 3) {
            holder.tv_add.setVisibility(View.VISIBLE);
            holder.rl_right.setVisibility(View.VISIBLE);
            holder.tv_add.setOnClickListener(new AddListener(bean));
        } else {
            holder.tv_add.setVisibility(View.GONE);
            holder.rl_right.setVisibility(View.GONE);
            // Since code is fixed per adapter, this branch runs for every row or for none of them.
            holder.tv_add.setOnClickListener(null);
        }
        // Rewritten on each bind, so a recycled row reports its current position.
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
        public TextView tv_add;
        public RelativeLayout rl_right;

        public SimpleAdapterViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_add = (TextView) view.findViewById(R.id.tv_add);
            rl_right = (RelativeLayout) view.findViewById(R.id.rl_right);
        }
    }

    /**
     * Holds only the bean; the level is read from the adapter's code when the button is tapped.
     */
    private class AddListener implements View.OnClickListener {
        private RegionBean bean;

        public AddListener(RegionBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // SelectRegional.instance is static and must be set before any add button is tapped.
            SelectRegional.instance.clickAdd(bean, code);
        }
    }
}
