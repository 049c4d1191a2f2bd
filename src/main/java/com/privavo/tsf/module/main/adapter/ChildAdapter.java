/*
 * Binds ChildBean rows to a RecyclerView, with a name and a login account on each row. The adapter
 * itself listens on every row and passes the position tag written at bind time to an optional
 * OnItemClickListener. Each delete button gets its own listener, which hands the bean and its
 * bind-time position to the Child screen's static instance. removeItem drops that index from the
 * caller's list and refreshes every row.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.module.main.Child;
import com.privavo.tsf.module.main.bean.ChildBean;

import java.util.List;

/**
 * 子账号（管理员 / 送货员）列表：每行显示姓名和登录账号，删除按钮交给 Child.instance.deleteData。
 */
public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Kept by reference, not copied, so removeItem shrinks the caller's list as well.
     */
    private List<ChildBean> list;
    private Context context;
    /**
     * Null until setOnItemClickListener is called; until then row taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public ChildAdapter(List<ChildBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The tag is the position from the last bind.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view);
        // One listener serves every row, and the tag set in onBindViewHolder tells the rows apart.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        ChildBean bean = list.get(position);
        holder.tv_name.setText(bean.getName());
        holder.tv_user_name.setText(bean.getUserName());
        // The listener keeps this bind's position; removeItem rebinds every row.
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));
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

    /**
     * 移除指定位置的条目（删除成功后调用）
     */
    public void removeItem(int position) {
        // Out-of-range positions are only logged; the list stays as it was.
        try {
            // List.remove(int) removes by index. For example, removeItem(1) on [A, B, C] leaves [B
            // at 0, C at 1] once the refresh below has run.
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_user_name;
        public TextView tv_delete;

        public SimpleAdapterViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Holds the bean and the position from its bind, so a tap reports the row as it stood when
     * last bound.
     */
    private class DeleteListener implements View.OnClickListener {
        private ChildBean bean;
        private int position;

        public DeleteListener(ChildBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Child.instance is a static field and must be set before any delete button is tapped.
            Child.instance.deleteData(bean, position);
        }
    }
}
