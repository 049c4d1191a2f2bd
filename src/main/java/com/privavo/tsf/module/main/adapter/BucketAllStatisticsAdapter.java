/*
 * Binds a list of overall statistics entries to rows that each show a name, a count and an image
 * loaded through Universal Image Loader. The list is held by reference: setData replaces it,
 * addData appends to it, and each change refreshes every row. The adapter is the click listener on
 * every row. Each row's view carries its position as a tag, which onClick reads back to report the
 * click to the optional OnItemClickListener.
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
import com.privavo.tsf.module.main.bean.BucketStatisticsBean;

import java.util.List;

/**
 * 统计
 */

public class BucketAllStatisticsAdapter extends RecyclerView.Adapter<BucketAllStatisticsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Backing list held by reference and never copied, so addData grows the same object the caller
     * passed to the constructor or setData.
     */
    private List<BucketStatisticsBean.AllListBean> list = null;
    private Context context;

    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Built once and reused for every image request this adapter makes, so binding a row never
     * rebuilds the options.
     */
    private DisplayImageOptions options;

    public BucketAllStatisticsAdapter(List<BucketStatisticsBean.AllListBean> list, Context context) {
        this.list = list;
        this.context = context;
        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)                                   //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                              //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new SimpleBitmapDisplayer())  //设置显示风格这里是原图显示
                .build();//构建完成

    }

    /**
     * set data
     *
     * @param list
     */
    public void setData(List<BucketStatisticsBean.AllListBean> list) {

        // Swaps in the new list object and redraws every row; without notifyDataSetChanged the
        // RecyclerView would keep using the old item count.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * add data
     *
     * @param list
     */
    public void addData(List<BucketStatisticsBean.AllListBean> list) {

        // Appends in place to the current list object, so a non-null list must already be set by
        // the constructor or setData.
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        //注意这里使用getTag方法获取数据
        if (mOnItemClickListener != null) {
            // The tag is the Integer stored in onBindViewHolder, so the cast yields the row's
            // position as of its latest bind.
            mOnItemClickListener.onItemClick(v,
                    (int) v.getTag());
        }

    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bucket_all_statistics_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        // One adapter instance listens to all rows, which is why the row position has to travel in
        // the view tag.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        BucketStatisticsBean.AllListBean bean = getItem(position);
        holder.tv_all_title.setText(bean.getName());
        holder.tv_all_num.setText(bean.getNum());

        //非http地址加上图片服务器前缀
        if (!bean.getPic().startsWith("http")) {
            // A relative path such as "img/1.png" is loaded from NetworkConstants.IMG_SERVE
            // followed by that path, while values already starting with "http" go to the loader
            // unchanged in the else branch.
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.iv_all_img, options);
        } else {
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_all_img, options);
        }
        // Set on every bind rather than once at creation, because recycled views move to new
        // positions.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 获取某个位置的数据
     *
     * @param position
     * @return
     */
    public BucketStatisticsBean.AllListBean getItem(int position) {
        // Positions at or past the end of the list yield null instead of throwing.
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_all_img;
        public TextView tv_all_title, tv_all_num;

        /**
         * Views are looked up only when isBindView is true and otherwise stay null;
         * onCreateViewHolder always passes true.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isBindView) {
            super(itemView);
            if (isBindView) {
                iv_all_img = itemView.findViewById(R.id.iv_all_img);
                tv_all_title = itemView.findViewById(R.id.tv_all_title);
                tv_all_num = itemView.findViewById(R.id.tv_all_num);
            }
        }
    }
}
