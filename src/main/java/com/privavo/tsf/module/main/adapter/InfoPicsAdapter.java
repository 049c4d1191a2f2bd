/*
 * Binds up to nine image paths to ImageViews in a RecyclerView, loading each through Universal
 * Image Loader with one shared option set that caches in memory and on disk and honours EXIF
 * orientation. Each row's position is stored as its item view's tag. The adapter itself is every
 * row's click listener: it reads that tag back and forwards it to the OnItemClickListener given to
 * setOnItemClickListener.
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

public class InfoPicsAdapter extends RecyclerView.Adapter<InfoPicsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<String> list;
    private Context context;
    private DisplayImageOptions options;
    private int width;
    private OnItemClickListener mOnItemClickListener = null;
    public InfoPicsAdapter(List<String> list, Context context) {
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
     * The given list is kept by reference, so later changes to it appear only after another
     * refresh.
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
        // Null or empty entries show default_loading_img. Other entries without an http prefix are
        // loaded relative to NetworkConstants.IMG_SERVE.
        if (bean != null && bean.length() > 0){
            if (!bean.startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean, holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(bean, holder.iv_img, options);
            }
        }else{
            holder.iv_img.setImageResource(R.drawable.default_loading_img);
        }

        // The tag is rewritten on every bind, so a recycled view reports the position it now shows
        // when onClick reads it.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // At most nine entries are shown; with twelve, only indexes 0 to 8 are bound.
        if (list.size() > 9){
            return 9;
        }
        return list.size();
    }

    //获取信息
    public String getItem(int position) {
        // Returns null at or past the list size. Negative positions are not checked and make
        // list.get throw.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Only item views given this adapter as listener in onCreateViewHolder reach here, and
            // each carries an Integer tag from onBindViewHolder.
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
