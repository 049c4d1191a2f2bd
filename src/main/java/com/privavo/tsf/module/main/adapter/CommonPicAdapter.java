/*
 * Drives a RecyclerView grid of photo cells for a post, backed by the public photoList of strings.
 * For each entry, onBindViewHolder picks how to show it. A null or empty entry shows the add cell,
 * and a path that starts with NetworkConstants.PATH is loaded by Glide. Any other entry goes to
 * Universal Image Loader, with the image-server prefix added unless it already starts with http.
 * Taps are not handled here: each bind gives the holder its position and the inherited
 * onRecyclerViewListener. addPhoto(String) keeps a trailing add cell at the end.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.adapter.BaseHolder;
import com.privavo.tsf.common.base.adapter.BaseRecyclerAdapter;
import com.privavo.tsf.common.data.mode.NetworkConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态的图片网格。photoList 里一项一张图：本地路径（以 NetworkConstants.PATH 开头）、http 地址或
 * 服务器相对路径；空字符串是“添加”格，显示加号。
 */
public class CommonPicAdapter extends BaseRecyclerAdapter {

    /**
     * Public, so callers can read the chosen entries; changes made to it from outside do not show
     * until a notify call.
     */
    public List<String> photoList = new ArrayList<>();//图片所有内容
    private Context mContext;

    public CommonPicAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_common_pic, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoHolder photoHolder = (PhotoHolder) holder;
        String path = photoList.get(position);
        // Both visibilities are set in each branch because a recycled cell may still hold the
        // other state.
        if (path == null || path.length() == 0) {
            // The empty entry is the add cell.
            photoHolder.iv_img.setVisibility(View.GONE);
            photoHolder.tv_add.setVisibility(View.VISIBLE);
        } else {
            photoHolder.tv_add.setVisibility(View.GONE);
            photoHolder.iv_img.setVisibility(View.VISIBLE);
            if (path.startsWith(NetworkConstants.PATH)) {
                // Local file from the picker.
                Glide.with(mContext)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(photoHolder.iv_img);
            } else {
                // For example, "img/1.jpg" becomes NetworkConstants.IMG_SERVE + "img/1.jpg", while
                // an entry starting with "http" or "https" is used as it is.
                ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : NetworkConstants.IMG_SERVE + path, photoHolder.iv_img);
            }
        }
        // Set on every bind because holders are recycled across positions.
        photoHolder.setPosition(position);
        photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    /**
     * 在末尾加一个空的“添加”格
     */
    public void addPhoto() {
        photoList.add("");
        notifyDataSetChanged();
    }

    /**
     * 加一张图：末尾是“添加”格时插在它前面，否则加在末尾，例如 [a, ""] 变成 [a, photo, ""]
     */
    public void addPhoto(String photo) {
        int size = photoList.size();
        // Only the last entry is checked. An empty list, or one without a trailing add cell, gets
        // the photo appended; for example, [a] becomes [a, photo].
        if (size > 0 && photoList.get(size - 1).length() == 0) {
            photoList.add(size - 1, photo);
        } else {
            photoList.add(photo);
        }
        notifyDataSetChanged();
    }

    /**
     * 移除指定位置的一项；越界时抛出 IndexOutOfBoundsException
     */
    public void removePhoto(int position) {
        photoList.remove(position);
        notifyDataSetChanged();
    }

    private class PhotoHolder extends BaseHolder {
        ImageView iv_img;
        TextView tv_add;

        public PhotoHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_add = (TextView) itemView.findViewById(R.id.tv_add);
            // root_layout is a BaseHolder field, filled here from this cell's layout.
            root_layout = (LinearLayout) itemView.findViewById(R.id.root_layout);
        }

        @Override
        public BaseRecyclerAdapter.OnRecyclerViewListener getOnRecyclerViewListener() {
            return onRecyclerViewListener;
        }
    }
}
