/*
 * Shows LessonDetailBean.PicListBean entries as rows from video_detail_item, each with a picture
 * and its text. Pictures load through the ImageLoader singleton using one DisplayImageOptions
 * built in the constructor. Binding stores each row's position as its view tag, and the adapter,
 * which listens on all rows, passes that position to the OnItemClickListener. setData swaps the
 * list reference, and addData appends to the current list; both redraw every row.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.module.main.bean.LessonDetailBean;

import java.util.List;

/**
 * 视频详情适配器
 */

public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<LessonDetailBean.PicListBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;

    public VideoDetailAdapter(List<LessonDetailBean.PicListBean> list, Context context) {
        this.list = list;
        this.context = context;
        // Caches each picture in memory and on disk, applies EXIF orientation and sets the bitmap
        // without animation.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Keeps the caller's list by reference, so addData later grows that same list.
     */
    public void setData(List<LessonDetailBean.PicListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and redraws all rows rather than only the new range.
     */
    public void addData(List<LessonDetailBean.PicListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Unboxes the Integer position written on the row during its last bind.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }


    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_detail_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        LessonDetailBean.PicListBean picListBean=getItem(position);
        holder.title.setText(picListBean.getContent());
        // getPic must be non-null here. A path without the "http" prefix gets
        // NetworkConstants.IMG_SERVE in front, so "a.png" loads IMG_SERVE + "a.png", while "http…"
        // and "https…" addresses load unchanged. Unlike the shop list, no PIC_SMALL suffix is
        // added.
        if (!picListBean.getPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + picListBean.getPic(), holder.iv_pic, options);
        }else{
            ImageLoader.getInstance().displayImage(picListBean.getPic(), holder.iv_pic, options);
        }
        // for click
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public LessonDetailBean.PicListBean getItem(int pos) {
        // Returns null at or past the end; onBindViewHolder reads the result without a null check.
        return pos < list.size() ? list.get(pos) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View itemView, int pos);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pic;
        public TextView title;
        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
                // The title field is filled from the view with id tv_title.
                title = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
