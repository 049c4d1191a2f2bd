/*
 * Displays at most nine image paths as RecyclerView rows, fetched by Universal Image Loader using
 * one option set built in the constructor with memory and disk caching and EXIF handling.
 * onBindViewHolder tags each item view with its position. The adapter's own onClick turns that tag
 * back into an index for the OnItemClickListener. setData swaps in a new list reference and
 * refreshes every row.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.data.mode.NetworkConstants;

import java.util.List;

public class InfoPicsTwoAdapter extends RecyclerView.Adapter<InfoPicsTwoAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<String> list;
    private Context context;
    private DisplayImageOptions options;
    private int width;
    private OnItemClickListener mOnItemClickListener = null;
    public InfoPicsTwoAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        width= App.getInstance().getDisplayWidth();
    }

    /**
     * No copy is made; the adapter reads the caller's list directly on each bind.
     */
    public void setData(List<String> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_pics_item,parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        String bean = list.get(position);
        // An empty or null path falls back to default_loading_img. A path lacking the http prefix
        // gets NetworkConstants.IMG_SERVE prepended before loading.
        if (bean != null && bean.length() > 0){
            if (!bean.startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean, holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(bean, holder.iv_img, options);
            }
        }else{
            holder.iv_img.setImageResource(R.drawable.default_loading_img);
        }

        // Reset on each bind because views are recycled; onClick depends on this tag being the
        // current position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // The row count is capped at nine, so a list of ten leaves its last entry unshown.
        if (list.size() > 9){
            return 9;
        }
        return list.size();
    }

    //获取信息
    public String getItem(int position) {
        // Positions at or beyond the end give null; a negative index still reaches list.get and
        // throws.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The cast unboxes the Integer tag set in onBindViewHolder; no listener means the
            // click is ignored.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img, iv_img_one;
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_img_one = (ImageView) view.findViewById(R.id.iv_img_one);
            }
        }

    }
}
