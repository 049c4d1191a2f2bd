/*
 * Renders a lesson's illustrated body as a scrolling list of pictures with optional captions, one
 * row per PicListBean. The first row also carries a header with the lesson's title, read count and
 * author, taken from the LessonDetailBean given at construction. setData and addData change only
 * the picture list; the header always comes from the bean passed to the constructor. Clicks report
 * the bound position through a view tag and the OnItemClickListener.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.module.main.bean.LessonDetailBean;

import java.util.List;

public class GraphicDetailAdapter extends RecyclerView.Adapter<GraphicDetailAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<LessonDetailBean.PicListBean> list;
    private Context context;
    private LessonDetailBean lessonDetailBean;
    private DisplayImageOptions options;


    /**
     * lessonDetailBean is read only when row 0 binds, and its getLesson() must be non-null at that
     * point.
     */
    public GraphicDetailAdapter(List<LessonDetailBean.PicListBean> list, Context context, LessonDetailBean lessonDetailBean) {
        this.list = list;
        this.context = context;
        this.lessonDetailBean = lessonDetailBean;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<LessonDetailBean.PicListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the held list, so the list passed in earlier must accept addAll and grows as
     * well.
     */
    public void addData(List<LessonDetailBean.PicListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View view) {
        // Passes on the position stored as the row tag; the click is ignored when no listener is
        // registered.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.graphic_detail_item, viewGroup, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(rootView, true);
        rootView.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder simpleAdapterViewHolder, final int i) {
        LessonDetailBean.PicListBean bean = getItem(i);

        // The header appears only at position 0. The else branch hides it again because a holder
        // first bound at position 0 can be recycled for a later row and would otherwise keep
        // showing the header.
        if (i==0){
            simpleAdapterViewHolder.ll_top.setVisibility(View.VISIBLE);
            simpleAdapterViewHolder.tv_content_title.setText(lessonDetailBean.getLesson().getTitle());
            simpleAdapterViewHolder.tv_pageviews.setText(lessonDetailBean.getLesson().getReadNum());
            simpleAdapterViewHolder.tv_author.setText(lessonDetailBean.getLesson().getAuthor());
        }else {
            simpleAdapterViewHolder.ll_top.setVisibility(View.GONE);
        }
        // The caption shows only for non-null, non-empty content, so null and "" both hide it.
        // Hiding it explicitly matters for the same recycling reason as the header.
        if (bean.getContent()!=null && bean.getContent().length()>0){
            simpleAdapterViewHolder.title.setVisibility(View.VISIBLE);
            simpleAdapterViewHolder.title.setText(bean.getContent());
        }else {
            simpleAdapterViewHolder.title.setVisibility(View.GONE);
        }

        // Relative picture paths get the IMG_SERVE prefix; values starting with "http" are loaded
        // unchanged.
        if (!bean.getPic().startsWith("http")){
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getPic(),simpleAdapterViewHolder.iv_pic, options);
        }else {
            ImageLoader.getInstance().displayImage(bean.getPic(),simpleAdapterViewHolder.iv_pic, options);
        }

        // Tags the row with its bind position so onClick can report it.
        simpleAdapterViewHolder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Positions at or past the end return null instead of throwing.
     */
    public LessonDetailBean.PicListBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Every row inflates the same layout, header views included, and onBindViewHolder shows or
     * hides those views per position.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_top;
        public ImageView iv_pic;
        public TextView title;
        public TextView tv_content_title;
        public TextView tv_pageviews;
        public TextView tv_author;


        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
                iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                title = (TextView) view.findViewById(R.id.tv_title);
                tv_content_title = (TextView) view.findViewById(R.id.tv_content_title);
                tv_pageviews = (TextView) view.findViewById(R.id.tv_pageviews);
                tv_author = (TextView) view.findViewById(R.id.tv_author);
            }
        }
    }

}
