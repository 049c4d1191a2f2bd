/*
 * Feeds a RecyclerView with products, one row per OutProductBean. Each row shows a round product
 * image loaded by ImageLoader with the shared options, the product name, and the price as a yuan
 * sign plus two decimals. Image paths that do not start with http are prefixed with the image
 * server base from NetworkConstants. A row tap goes through onClick to the registered
 * OnItemClickListener, using the position stored in the row's tag.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.widgets.view.CircleImageView;
import com.privavo.tsf.module.main.GoodsStatistics;
import com.privavo.tsf.module.main.bean.GoodsStatisticsBean;
import com.privavo.tsf.module.main.bean.OutProductBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品列表适配器
 */
public class OutProductAdapter extends RecyclerView.Adapter<OutProductAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<OutProductBean> list;
    private Context context;
    /**
     * Built once and reused for every image load, with memory and disk caching, EXIF orientation
     * and a plain bitmap displayer.
     */
    private DisplayImageOptions options;

    public OutProductAdapter(List<OutProductBean> list, Context context) {
        this.list = list;
        this.context = context;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<OutProductBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list the adapter holds, which is the caller's list, and rebinds all rows.
     */
    public void addData(List<OutProductBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // The tag holds the Integer position set during binding; a missing listener means the tap
        // does nothing.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.out_product_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        OutProductBean bean = getItem(position);
        // A relative path such as img/a.jpg becomes NetworkConstants.IMG_SERVE + img/a.jpg.
        // Anything starting with http, including https, is loaded as given. getCardPic must not be
        // null here.
        if(!bean.getCardPic().startsWith("http")){
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getCardPic(), holder.iv_img, options);

        }else {
            ImageLoader.getInstance().displayImage(bean.getCardPic(), holder.iv_img, options);

        }

        holder.tv_title.setText(bean.getName());
        // getGoodsMoney must be numeric; 9.9 is shown as ¥9.90 and 12 as ¥12.00.
        holder.tv_num.setText("¥"+new DecimalFormat("0.00").format(Double.parseDouble(bean.getGoodsMoney())));

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null at or past the end; binding only asks for positions below getItemCount.
     */
    public OutProductBean getItem(int position) {
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView iv_img;
        public TextView tv_title;
        public TextView tv_num;

        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                iv_img= (CircleImageView) itemView.findViewById(R.id.iv_img);
                // Turns on round rendering once per holder, so every recycled row keeps it.
                iv_img.setIsCircle(true);
                tv_title= (TextView) itemView.findViewById(R.id.tv_title);
                tv_num= (TextView) itemView.findViewById(R.id.tv_num);
            }
        }
    }

    /**
     * Click handler carrying a GoodsStatisticsBean and position; onClick casts the adapter's
     * context to GoodsStatistics and calls toDetail, so that context must be that screen.
     */
    private class ToStatisticsDetail implements View.OnClickListener {
        private GoodsStatisticsBean bean;

        private int position;

        public ToStatisticsDetail(GoodsStatisticsBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }


        @Override
        public void onClick(View v) {

            ((GoodsStatistics) context).toDetail(bean, position);
        }
    }


}
