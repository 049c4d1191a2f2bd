/*
 * Manages a grid of up to seven company photo tiles backed by a list of path strings. Entries
 * starting with NetworkConstants.PATH load through Glide. Other entries load through Universal
 * Image Loader, either as full "http" URLs or prefixed with the image server. addPhoto(String)
 * inserts before the last entry so that entry stays last. While fewer than seven entries exist,
 * the last tile's delete button is normally hidden. A tile's delete button calls
 * CompanyPhotos.instance.delete, and removePhoto records the removed index for the next bind to
 * read.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.adapter.BaseHolder;
import com.privavo.tsf.common.base.adapter.BaseRecyclerAdapter;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.utils.DipToPx;
import com.privavo.tsf.common.utils.ImageLoaderUtils;
import com.privavo.tsf.common.widgets.view.CircleImageView;
import com.privavo.tsf.module.main.CompanyPhotos;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 子item图片
 */
public class ImageShowCompanyItemAdapter extends BaseRecyclerAdapter {
    private Context mContext;
    /**
     * 存储图片路径
     */
    public List<String> photoList = new ArrayList<>();
    private int type;
    /**
     * Index last passed to removePhoto. Binding reacts only to the value 6 and resets it to -1
     * once used; it starts at 0.
     */
    private int deletedPosition;

    public ImageShowCompanyItemAdapter(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes go around the
     * adapter's notifications.
     */
    public List<String> getList() {
        return photoList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own params are lost; the next line sets
        // full width and wrap-content height explicitly.
        View view = LayoutInflater.from(mContext).inflate(R.layout.image_show_pic_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PhotoHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PhotoHolder photoHolder = (PhotoHolder) holder;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoHolder.imageView.getLayoutParams();
        // Square tiles, three across: (display width - 45dp) / 3. For example, a 1080px display
        // where 45dp is 135px gives 315px on each side.
        params.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(mContext, 45)) / 3;
        params.height = params.width;
        photoHolder.imageView.setLayoutParams(params);

        // Entries starting with NetworkConstants.PATH go to Glide with full disk caching. Others
        // go to Universal Image Loader with the add_branch_ic placeholder, as full URLs when they
        // start with "http" and otherwise prefixed with IMG_SERVE.
        if (!photoList.get(position).startsWith(NetworkConstants.PATH)){
            if (photoList.get(position).startsWith("http")){
                ImageLoader.getInstance().displayImage(photoList.get(position), photoHolder.imageView, ImageLoaderUtils.createOptions(R.drawable.add_branch_ic));
            }else{
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE +photoList.get(position), photoHolder.imageView, ImageLoaderUtils.createOptions(R.drawable.add_branch_ic));
            }
        }else {
            Glide.with(mContext).load(photoList.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoHolder.imageView);
        }

        photoHolder.setPosition(position);
        photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);
        // Below seven entries the last tile hides its delete button, except right after index 6
        // was removed. Example: with seven entries, removing index 6 leaves six; the new last tile
        // at position 5 shows its button once, and deletedPosition becomes -1 so later binds hide
        // it again. At seven or more entries, every tile shows the button.
        if ((photoList.size() < 7) && position == photoList.size() - 1) {
            if (deletedPosition == 6) {
                deletedPosition = -1;
                photoHolder.tv_delete.setVisibility(View.VISIBLE);
            } else {
                photoHolder.tv_delete.setVisibility(View.GONE);
            }
        } else {
            photoHolder.tv_delete.setVisibility(View.VISIBLE);
        }
        // A new listener is made on each bind, capturing the position current at that bind.
        photoHolder.tv_delete.setOnClickListener(new DeleteListener(position));
    }

    @Override
    public int getItemCount() {
        // Caps the grid at seven tiles, so a list of 9 entries still shows 7.
        if (photoList.size() > 7) {
            return 7;
        } else {
            return photoList.size();
        }
    }

    private class PhotoHolder extends BaseHolder {
        CircleImageView imageView;
        TextView tv_delete;
        ImageView iv_img_photo;

        public PhotoHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.iv_img);
            imageView.setRoundRect(5);
            imageView.setIsCircle(false);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            iv_img_photo = (ImageView) itemView.findViewById(R.id.iv_img_photo);
            root_layout = (LinearLayout) itemView.findViewById(R.id.root_layout);
        }

        @Override
        public OnRecyclerViewListener getOnRecyclerViewListener() {
            return null;
        }
    }

    /**
     * 添加一张图
     */
    public void addPhoto() {
        // Appends an empty entry, then notifies its insertion and a change across the rows from
        // that index.
        int position = photoList.size();
        photoList.add("");
        notifyItemInserted(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    public void addPhoto(List<String> list) {
        photoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 添加图片
     */
    public void addPhoto(String path) {
        // Inserts just before the last entry so that entry stays last: ["a", ""] plus "b" becomes
        // ["a", "b", ""]. On an empty list the index is -1, and List.add throws
        // IndexOutOfBoundsException.
        int position = photoList.size() - 1;
        photoList.add(position, path);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, getItemCount());

    }

    /**
     * 移除图片
     */
    public void removePhoto(int position) {
        // Recorded before the removal so the next bind can compare it against 6. The closing
        // notifyDataSetChanged rebinds every row, which recreates each DeleteListener with its
        // shifted index.
        deletedPosition = position;
        photoList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        notifyDataSetChanged();
    }

    private class DeleteListener implements View.OnClickListener {
        int position;

        public DeleteListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Goes through the static CompanyPhotos.instance, which must be set while this list is
            // shown. It passes the bind-time index.
            CompanyPhotos.instance.delete(position);
        }
    }
}
