/*
 * Shows up to seven image paths from photoList as square thumbnails in a RecyclerView, each with a
 * delete button. The addPhoto overloads and removePhoto change the list and send change
 * notifications. removePhoto also records the removed index in deletedPosition, which
 * onBindViewHolder reads to decide whether the last row shows its delete button. Thumbnails load
 * through Universal Image Loader or, for paths beginning with NetworkConstants.PATH, through
 * Glide. Delete taps are passed by index to Identification.instance.delete; nothing is removed
 * here.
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
import com.privavo.tsf.module.main.Identification;

import java.util.ArrayList;
import java.util.List;

public class ImageShowItemAdapter extends BaseRecyclerAdapter {

    /**
     * Also returned by getList. Entries past index 6 are kept but not displayed, and changes made
     * from outside send no notification.
     */
    public List<String> photoList = new ArrayList<>();//图片所有内容
    private Context mContext;
    private int type;
    /**
     * Index last given to removePhoto. It starts at 0 and is set to -1 only after a bind consumes
     * the value 6.
     */
    private int deletedPosition;//删除的图片下标

    public ImageShowItemAdapter(Context context, int type) {
        this.mContext = context;
        this.type = type;
    }

    public List<String> getList() {
        return photoList;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the root layout parameters, so full-width, wrap-content
        // ones are set on the next line.
        View view = LayoutInflater.from(mContext).inflate(R.layout.image_show_pic_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ImageShowItemAdapter.PhotoHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageShowItemAdapter.PhotoHolder photoHolder = (ImageShowItemAdapter.PhotoHolder) holder;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoHolder.imageView.getLayoutParams();
        // The square side is one third of the display width minus DipToPx.dip2px(mContext, 45). On
        // a 1080-pixel display where that call returns 135, the side is (1080 - 135) / 3 = 315.
        params.width = ((App.getInstance().getDisplayWidth() - DipToPx.dip2px(mContext, 45)) / 3);
        params.height = params.width;
        photoHolder.imageView.setLayoutParams(params);

        // Paths starting with NetworkConstants.PATH go to Glide with full disk caching. Other
        // paths go to ImageLoader, prefixed with NetworkConstants.IMG_SERVE unless they already
        // start with http.
        if (!photoList.get(position).startsWith(NetworkConstants.PATH)){
            if (photoList.get(position).startsWith("http")) {
                ImageLoader.getInstance().displayImage(photoList.get(position), photoHolder.imageView, ImageLoaderUtils.createOptions(R.drawable.add_branch_ic));
            } else {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + photoList.get(position), photoHolder.imageView, ImageLoaderUtils.createOptions(R.drawable.add_branch_ic));
            }
        }else{
            Glide.with(mContext)
                    .load(photoList.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoHolder.imageView);
        }

        photoHolder.setPosition(position);
        photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);
        // With fewer than seven entries the last row hides its delete button, except on the first
        // bind after removePhoto(6): that bind shows it and resets deletedPosition. For example,
        // removing index 6 of seven leaves six entries, and row 5 keeps its button once. With
        // seven or more entries every row shows it.
        if (photoList.size() < 7 && position == photoList.size() - 1){
            if (deletedPosition == 6){
                deletedPosition = -1;
                photoHolder.tv_delete.setVisibility(View.VISIBLE);
            }else{
                photoHolder.tv_delete.setVisibility(View.GONE);
            }
        }else{
            photoHolder.tv_delete.setVisibility(View.VISIBLE);
        }
        photoHolder.tv_delete.setOnClickListener(new ImageShowItemAdapter.DeleteListener(position));
    }

    @Override
    public int getItemCount() {
        if (photoList.size() > 7) {
            return 7;
        }
        return photoList.size();
    }

    //添加图片数据集合
    public void addPhoto() {
        int itemCount = photoList.size();
        photoList.add("");
        notifyItemInserted(itemCount);
        notifyItemRangeChanged(itemCount, getItemCount());
    }

    public void addPhoto(List<String> photos) {
        photoList.addAll(photos);
        notifyDataSetChanged();
    }

    public void addPhoto(String photo) {
        // Inserts before the current last entry so that entry stays last; with three entries, the
        // new path takes index 2. An empty list makes add throw IndexOutOfBoundsException.
        int itemCount = photoList.size();
        photoList.add(itemCount - 1, photo);
        notifyItemInserted(itemCount - 1);
        notifyItemRangeChanged(itemCount - 1, getItemCount());
    }

    /**
     * 最新数据刷新
     */
    public void removePhoto(int position) {
        // The final notifyDataSetChanged rebinds every row, so each new DeleteListener captures an
        // index that matches the shortened list.
        deletedPosition = position;
        photoList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        notifyDataSetChanged();
    }

    /**
     * viewholder
     */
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
        public BaseRecyclerAdapter.OnRecyclerViewListener getOnRecyclerViewListener() {
            return null;
        }
    }

    /**
     * Hands the bound position to Identification.instance.delete.
     */
    private class DeleteListener implements View.OnClickListener {
        private int position;

        public DeleteListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Identification.instance.delete(position);
        }
    }
}
