/*
 * Feeds a ListView with a product's picture list, one row per PicListBean, each holding an image
 * and an optional description. getView reuses convertView and keeps its ViewHolder in the view's
 * tag. It then shows or hides each part for the row. The image goes through Universal Image Loader
 * with shared options and the server prefix for relative paths. An empty description hides its
 * text view. A null list counts as empty.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.module.main.bean.ProductsBean;

import java.util.List;

/**
 * 商品详情图文列表（ListView）：每项一张图，下面是它的描述（没有描述时隐藏）。
 */
public class ProductDetailAdapter extends BaseAdapter {
    /**
     * May be null; getCount guards it, and getItem is only asked for positions below that count.
     */
    private List<ProductsBean.PicListBean> list;
    private Context context;
    private DisplayImageOptions options;

    public ProductDetailAdapter(List<ProductsBean.PicListBean> list, Context context) {
        this.list = list;
        this.context = context;
        // Built once and shared by every row: memory and disk caching, EXIF orientation applied,
        // and bitmaps set without animation.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public int getCount() {
        // A product without a picture list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public ProductsBean.PicListBean getItem(int position) {
        // ListView only asks for positions below getCount, so this is never reached when the list
        // is null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_detail, parent, false);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_describes = (TextView) convertView.findViewById(R.id.tv_describes);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder that was stored in its tag when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        ProductsBean.PicListBean bean = getItem(position);
        String pic = bean.getPic();
        // Visibility is set in both branches because a recycled row may still show the previous
        // item's state. For example, "p/1.png" loads IMG_SERVE + "p/1.png".
        if (pic != null && pic.length() > 0) {
            holder.iv_pic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(pic.startsWith("http") ? pic : NetworkConstants.IMG_SERVE + pic, holder.iv_pic, options);
        } else {
            holder.iv_pic.setVisibility(View.GONE);
        }
        String describes = bean.getDescribes();
        // A null or empty description hides the text view, so the row shrinks to just the picture.
        if (describes != null && describes.length() > 0) {
            holder.tv_describes.setVisibility(View.VISIBLE);
            holder.tv_describes.setText(describes);
        } else {
            holder.tv_describes.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_pic;
        TextView tv_describes;
    }
}
