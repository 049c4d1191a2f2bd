/*
 * Shows statistic entries, each with a name, a count and a picture, from a list shared with the
 * caller. setData replaces the list and addData appends into it, and each is followed by a full
 * redraw. Pictures load through ImageLoader with one shared set of caching options. Whole-row taps
 * go to the optional OnItemClickListener, using the position stored in the row's tag.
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
import com.privavo.tsf.module.main.bean.BucketStatisticsDetailsBean;

import java.util.List;

public class BucketAllDetailHouseStatisticsAdapter extends RecyclerView.Adapter<BucketAllDetailHouseStatisticsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<BucketStatisticsDetailsBean.ListBean.SListBean> list;
    private Context context;
    private DisplayImageOptions options;

    public BucketAllDetailHouseStatisticsAdapter(List<BucketStatisticsDetailsBean.ListBean.SListBean> list,Context context) {
        this.list=list;
        this.context=context;
        // Shared by every image load: images are cached in memory and on disk, and EXIF rotation
        // is applied.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<BucketStatisticsDetailsBean.ListBean.SListBean> list) {
        this.list=list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the same list object received earlier, so the caller's list grows as well.
     */
    public void addData(List<BucketStatisticsDetailsBean.ListBean.SListBean> list) {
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
        // onCreateViewHolder always passes true here, so all three views are looked up.
        SimpleAdapterViewHolder mViewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return mViewHolder;
    }


    @Override
    public void onBindViewHolder( SimpleAdapterViewHolder holder, int position) {
        // RecyclerView only binds positions below list.size(), so getItem does not return null
        // here.
        BucketStatisticsDetailsBean.ListBean.SListBean dataBean = getItem(position);
         holder.tv_all_title.setText(dataBean.getName());
          holder.tv_all_num.setText(dataBean.getNum());

        // getPic is read with no null check, so each entry needs a picture string. Values without
        // "http" get NetworkConstants.IMG_SERVE prefixed, e.g. "x.png" becomes IMG_SERVE +
        // "x.png". Full URLs are used unchanged.
        if (!dataBean.getPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + dataBean.getPic(), holder.iv_all_img, options);
        } else {
            ImageLoader.getInstance().displayImage(dataBean.getPic(), holder.iv_all_img, options);
        }

        // onClick reads this back as the clicked position.
        holder.itemView.setTag(position);
   }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null at or past the end of the list.
     */
    public BucketStatisticsDetailsBean.ListBean.SListBean getItem(int position) {
        if (position < list.size()) return list.get(position);
        return null;
    }



    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The cast holds because every bound row's tag is an Integer position.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
