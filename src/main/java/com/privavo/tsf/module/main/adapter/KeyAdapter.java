/*
 * Lists ShopListBean entries by their words text; each row has delete and set buttons. Button taps
 * are handed off: DeleteListener passes the bean id and bound index to KeyList.instance.delete,
 * and SetListener passes the bean and index to KeyList.instance.set. freshList removes an entry by
 * index and refreshes all rows. Row taps go through the adapter's own onClick to the
 * OnItemClickListener, using the position tag.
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
import com.privavo.tsf.module.main.KeyList;
import com.privavo.tsf.module.main.bean.ShopListBean;

import java.util.List;

public class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<ShopListBean> list;
    private Context context;
    private DisplayImageOptions options;
    private OnItemClickListener mOnItemClickListener = null;
    private int type;

    public KeyAdapter(List<ShopListBean> list, Context context,int type) {
        this.list = list;
        this.type = type;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<ShopListBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends into the current list object, which after setData is the caller's own list, so the
     * caller sees the added beans too.
     */
    public void addData(List<ShopListBean> _list) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.key_list_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        // getItem can return null only past the end, and bind positions stay below getItemCount,
        // which is the full list size.
        ShopListBean bean = getItem(position);
        holder.tv_content.setText(bean.getWords());
        // Listeners are rebuilt on each bind so the bean and index they carry match the row now
        // shown.
        holder.tv_delete.setOnClickListener(new DeleteListener(bean,position));
        holder.tv_set.setOnClickListener(new SetListener(bean,position));
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //获取信息
    public ShopListBean getItem(int position) {
        // Null is returned at or past the end; negative positions make list.get throw.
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
        public TextView tv_delete,tv_content,tv_set;
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_set = (TextView) view.findViewById(R.id.tv_set);
            }
        }
    }

    private class DeleteListener implements View.OnClickListener {
        private ShopListBean bean;
        /**
         * Index captured at bind time; it stays accurate only until the list changes and rows are
         * rebound.
         */
        private int delposition;
        public DeleteListener(ShopListBean bean,int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            KeyList.instance.delete(bean.getId(),delposition);
        }
    }
    private class SetListener implements View.OnClickListener {
        private ShopListBean bean;
        private int position;
        public SetListener(ShopListBean bean,int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            KeyList.instance.set(bean,position);
        }
    }

    /**
     * 刷新listview
     * @param position
     */
    public void freshList(int position){
        // notifyDataSetChanged rebinds every row, so the captured indexes follow the shortened
        // list. An index at or past the size throws IndexOutOfBoundsException.
        list.remove(position);
        notifyDataSetChanged();
    }
}
