/*
 * Shows LessonBean rows in a RecyclerView, each with the lesson title and a text-or-video label.
 * The adapter listens on every row and reports the position tag from the last bind to an optional
 * OnItemClickListener. addData appends a further batch of lessons and refreshes the whole list.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.module.main.bean.LessonBean;

import java.util.List;

/**
 * 课程列表：每行显示课程标题和类型（lessonType "1" 为图文，其它为视频）。
 */
public class ClassroomAdapter extends RecyclerView.Adapter<ClassroomAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Shared with the caller; addData grows this same instance.
     */
    private List<LessonBean> list;
    private Context context;
    /**
     * Null until setOnItemClickListener is called; taps made before then are ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public ClassroomAdapter(List<LessonBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Appends into the list given to the constructor, so the caller's list grows as well and
     * positions keep indexing it.
     */
    public void addData(List<LessonBean> list) {
        // Appending an empty list leaves the rows as they were but still triggers a full refresh.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classroom, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view);
        // Every row shares this adapter as its click listener; the position comes from the row's
        // tag.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        LessonBean bean = list.get(position);
        holder.tv_title.setText(bean.getTitle());
        // The same test FragmentClassroom uses to choose the detail screen.
        holder.tv_type.setText("1".equals(bean.getLessonType()) ? "图文" : "视频");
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
        public TextView tv_title;
        public TextView tv_type;

        public SimpleAdapterViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
        }
    }
}
