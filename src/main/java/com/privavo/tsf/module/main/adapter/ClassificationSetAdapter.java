/*
 * Binds ClassificationSetBean rows to a RecyclerView; each row has a name, a modify button and a
 * delete button. A row tap reaches an optional OnItemClickListener through the position tag. Each
 * button gets its own listener holding the bean and its bind-time position, and that listener
 * calls the overridable modify or delete hook. By default the hooks forward to ClassificationSet's
 * static instance; ClassificationSelectAdapter overrides them to target another screen. removeItem
 * drops an index from the shared list and refreshes every row.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.module.main.ClassificationSet;
import com.privavo.tsf.module.main.bean.ClassificationSetBean;

import java.util.List;

/**
 * 商品分类管理列表：每行显示分类名，修改、删除按钮交给 ClassificationSet.instance（modify、delete）。
 */
public class ClassificationSetAdapter extends RecyclerView.Adapter<ClassificationSetAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * The caller's own list, not a copy; removeItem changes it in place.
     */
    private List<ClassificationSetBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;

    public ClassificationSetAdapter(List<ClassificationSetBean> list, Context context) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classification, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view);
        // The adapter is the row listener; the modify and delete buttons get separate listeners in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        ClassificationSetBean bean = list.get(position);
        holder.tv_name.setText(bean.getName());
        // Both listeners keep this bind's position; removeItem rebinds every row.
        holder.tv_modify.setOnClickListener(new ModifyListener(bean, position));
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));
        // Read back in onClick; rebinding a recycled row overwrites it with that row's new
        // position.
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
            // For example, removeItem(0) on [A, B, C] leaves [B, C], and the refresh rebinds B at
            // 0 and C at 1.
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A protected hook that ModifyListener calls, so a subclass override redirects every modify
     * tap.
     */
    protected void modify(ClassificationSetBean bean, int position) {
        ClassificationSet.instance.modifyData(bean, position);
    }

    /**
     * The delete counterpart of modify; DeleteListener calls it, so overrides take effect here
     * too.
     */
    protected void delete(ClassificationSetBean bean, int position) {
        ClassificationSet.instance.deleteData(bean, position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_modify;
        public TextView tv_delete;

        public SimpleAdapterViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_modify = (TextView) view.findViewById(R.id.tv_modify);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        }
    }

    /**
     * A non-static inner class, so modify(...) in onClick reaches whatever override the adapter
     * instance has.
     */
    private class ModifyListener implements View.OnClickListener {
        private ClassificationSetBean bean;
        private int position;

        public ModifyListener(ClassificationSetBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            modify(bean, position);
        }
    }

    /**
     * Mirrors ModifyListener and goes through the overridable delete hook.
     */
    private class DeleteListener implements View.OnClickListener {
        private ClassificationSetBean bean;
        private int position;

        public DeleteListener(ClassificationSetBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            delete(bean, position);
        }
    }
}
