package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.module.main.SelectRegional;
import com.privavo.tsf.module.main.bean.RegionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing chosen regions, each row with a remove icon.
 */
public class AreaSelectAdapter extends RecyclerView.Adapter<AreaSelectAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * The constructor replaces this initial list with the one passed in.
     */
    public List<RegionBean> list=new ArrayList<>();
    private Context context;
    public AreaSelectAdapter(List<RegionBean> list,Context context) {
        this.list=list;
        this.context=context;
    }

    public void setData(List<RegionBean> list) {
        this.list=list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object given to the constructor or setData, so the caller's list grows
     * too.
     */
    public void addData(List<RegionBean> list) {
         this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView select_text;
        ImageView iv_jian;

        public SimpleAdapterViewHolder(View view, boolean holder) {
            super(view);
            if (holder) {
                select_text = (TextView) view.findViewById(R.id.select_text);
                iv_jian= (ImageView)view. findViewById(R.id.iv_jian);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.area_select_item, parent, false);
        SimpleAdapterViewHolder mViewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return mViewHolder;
    }


    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        // getItem returns null past the end. Binding relies on position < size.
        final RegionBean dataBean = getItem(position);

        holder.select_text.setText(dataBean.getName());
        // The icon sends the region's adCode and bind-time position to
        // SelectRegional.instance.removeRegion.
        holder.iv_jian.setOnClickListener(new DeleteOrderListener(dataBean,position));
        holder.itemView.setTag(position);
   }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public RegionBean getItem(int position) {
        if (position < list.size()) return list.get(position);
        return null;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * position is ignored. Every row is refreshed.
     */
    public void changeState(int position) {

        notifyDataSetChanged();
    }

    /**
     * An out-of-range position is caught and printed. The list stays as it was and no refresh
     * happens.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订单点击
     */
    private class DeleteOrderListener implements View.OnClickListener {
        private RegionBean bean;
        private int position;

        public DeleteOrderListener(RegionBean bean, int position) {
            this.bean = bean;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            SelectRegional.instance.removeRegion(bean.getAdCode(),position);
        }
    }
}
