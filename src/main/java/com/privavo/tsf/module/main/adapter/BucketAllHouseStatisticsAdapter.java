/*
 * Shows house statistic entries with a name, a count and a picture, using the same item layout as
 * the detail statistics adapter. The list is shared with the caller: setData swaps it and addData
 * appends into it, and each is followed by a full redraw. Images load through ImageLoader with one
 * shared caching setup. Whole-row taps go to the optional OnItemClickListener, using the position
 * stored in the row's tag.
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

public class BucketAllHouseStatisticsAdapter extends RecyclerView.Adapter<BucketAllHouseStatisticsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<BucketStatisticsBean.HouseListBean.HListBean> list;
    private Context context;
    private DisplayImageOptions options;

    public BucketAllHouseStatisticsAdapter(List<BucketStatisticsBean.HouseListBean.HListBean> list,Context context) {
        this.list=list;
        this.context=context;
        // One options object for all rows: images are cached in memory and on disk and rotated
        // according to EXIF.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<BucketStatisticsBean.HouseListBean.HListBean> list) {
        this.list=list;
        notifyDataSetChanged();
    }

    /**
     * Adds into the list object already held, so the caller that supplied it sees the added
     * entries.
     */
    public void addData(List<BucketStatisticsBean.HouseListBean.HListBean> list) {
         this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public  TextView tv_all_title;
        public  TextView tv_all_num;
        public ImageView iv_all_img;


        public SimpleAdapterViewHolder(View view, boolean holder) {
            super(view);
            if (holder) {
                 iv_all_img = (ImageView) view.findViewById(R.id.iv_all_img);
                 tv_all_title = (TextView) view.findViewById(R.id.tv_all_title);
                 tv_all_num= (TextView)view. findViewById(R.id.tv_all_num);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bucket_all_statistics_item, parent, false);
        // Passing true makes the holder look up its title, count and image views.
        SimpleAdapterViewHolder mViewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return mViewHolder;
    }


    @Override
    public void onBindViewHolder( SimpleAdapterViewHolder holder, int position) {
        // Bound positions are always below the list size, so a real entry is returned.
        BucketStatisticsBean.HouseListBean.HListBean dataBean = getItem(position);
         holder.tv_all_title.setText(dataBean.getName());
          holder.tv_all_num.setText(dataBean.getNum());

        // A picture without "http" at its start is treated as relative and joined to
        // NetworkConstants.IMG_SERVE. A non-null picture string is needed because startsWith is
        // called directly.
        if (!dataBean.getPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + dataBean.getPic(), holder.iv_all_img, options);
        } else {
            ImageLoader.getInstance().displayImage(dataBean.getPic(), holder.iv_all_img, options);
        }

        // Stores the bind position as an Integer for onClick.
        holder.itemView.setTag(position);
   }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null when the position is at or past the list size.
     */
    public BucketStatisticsBean.HouseListBean.HListBean getItem(int position) {
        if (position < list.size()) return list.get(position);
        return null;
    }



    @Override
    public void onClick(View v) {
        // Passes the Integer tag from the last bind as the position.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
