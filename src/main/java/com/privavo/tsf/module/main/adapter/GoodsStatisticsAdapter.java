/*
 * Displays goods statistics rows, each with a product picture, product name and product count
 * taken from a GoodsStatisticsBean. Lists are replaced through setData or appended through
 * addData, and both trigger a full refresh. Row clicks go through the adapter's own onClick, which
 * reads the position tagged during binding and passes it to an OnItemClickListener. A separate
 * listener class can instead open a detail view by calling back into the hosting GoodsStatistics
 * screen.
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
import com.privavo.tsf.module.main.GoodsStatistics;
import com.privavo.tsf.module.main.bean.GoodsStatisticsBean;

import java.util.List;

public class GoodsStatisticsAdapter extends RecyclerView.Adapter<GoodsStatisticsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<GoodsStatisticsBean> list;
    private Context context;
    private DisplayImageOptions options;

    /**
     * Holds the caller's list by reference, so addData also grows that list.
     */
    public GoodsStatisticsAdapter(List<GoodsStatisticsBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<GoodsStatisticsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the held list, which must therefore support addAll.
     */
    public void addData(List<GoodsStatisticsBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View view) {
        // Passes on the position stored by onBindViewHolder; with no listener set, the click is
        // ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.goods_statistics_item, viewGroup, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(rootView, true);
        rootView.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder simpleAdapterViewHolder, final int i) {
        // getItem returns null past the end. Bound positions come from getItemCount, which equals
        // list.size(), so they stay inside the list.
        GoodsStatisticsBean bean = getItem(i);

        // Paths not starting with "http" are treated as server-relative: "img/a.png" loads from
        // IMG_SERVE + "img/a.png". Full URLs, https included, pass through unchanged.
        if (!bean.getPic().startsWith("http")){
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getPic(),simpleAdapterViewHolder.iv_img, options);
        }else {
            ImageLoader.getInstance().displayImage(bean.getPic(),simpleAdapterViewHolder.iv_img, options);
        }
        simpleAdapterViewHolder.tv_title.setText(bean.getProductName());
        simpleAdapterViewHolder.tv_num.setText(bean.getProductNum());

        // The row keeps its bind position as a tag for onClick to read.
        simpleAdapterViewHolder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Positions at or beyond the list size return null rather than throwing.
     */
    public GoodsStatisticsBean getItem(int position) {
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

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_num;
        private ImageView iv_img;

        /**
         * The views are looked up only when isItem is true, and onCreateViewHolder always passes
         * true.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
            }
        }
    }

    /**
     * Keeps the bean and position given when it is created, and on click passes both to
     * GoodsStatistics.toDetail. The adapter's context must be a GoodsStatistics instance, or the
     * cast throws ClassCastException.
     */
    private class ToStatisticsDetail implements View.OnClickListener {
        private GoodsStatisticsBean bean;
        private int position;

        public ToStatisticsDetail(GoodsStatisticsBean bean,int position){
            this.bean = bean;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            ((GoodsStatistics)context).toDetail(bean,position);
        }
    }
}
