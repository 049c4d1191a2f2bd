/*
 * Binds ShopListBean records into RecyclerView rows inflated from store_list_item, showing shop
 * name, address, a validity line and a picture. Each bound row stores its adapter position as the
 * root view's tag. The adapter itself is the click listener of every row, reads that tag back and
 * forwards the position to the registered OnItemClickListener. The list reference is shared with
 * the caller: setData swaps it, while addData and freshList change it in place, and each of them
 * redraws all rows. Pictures load through the ImageLoader singleton with one DisplayImageOptions
 * built in the constructor.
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
import com.privavo.tsf.module.main.bean.ShopListBean;

import java.util.List;

/**
 * 店铺列表适配器
 */

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Backing rows; getItemCount reads its size, so it must be non-null before the RecyclerView
     * asks for items.
     */
    private List<ShopListBean> list;
    private Context context;
    private int type;
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;

    public StoreListAdapter(List<ShopListBean> list, Context context, int type) {
        this.list = list;
        this.type = type;
        this.context = context;
        // Caches each picture in memory and on disk, applies EXIF orientation and sets the bitmap
        // with no display animation.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Keeps the caller's list by reference, so later addData or freshList calls also change that
     * caller's list.
     */
    public void setData(List<ShopListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to whichever list is current and then redraws every row, not only the new
     * range.
     */
    public void addData(List<ShopListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position written when the row was last bound; the cast
            // unboxes it, so a row that was never bound would fail here.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_list_item, parent, false);
        // Passing true makes the holder look up its child views; with false its fields would stay
        // null and binding would fail.
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        // One listener instance serves all rows; which row was clicked is known only from the
        // view's tag.
        view.setOnClickListener(this);
        return vh;
    }



    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        ShopListBean shopListBean = getItem(position);
        holder.tv_time.setText(shopListBean.getShopName());
        // An isYx value of "1" shows the end date after the label, and any other value shows the
        // expired text. The flag must be non-null because equals is called on it.
        if (shopListBean.getIsYx().equals("1")){
            holder.tv_end_time.setText("有效期至："+shopListBean.getEndDate());
        }else {
            holder.tv_end_time.setText("已到期");
        }
        // A null or empty picture shows the default drawable, which also replaces an image left
        // over from a recycled row. A path not starting with "http" gets
        // NetworkConstants.IMG_SERVE in front. Both kinds get PIC_SMALL appended, so "shop/1.jpg"
        // loads IMG_SERVE + "shop/1.jpg" + PIC_SMALL.
        if(shopListBean.getShopPic()!=null && shopListBean.getShopPic().length()>0){
            if (!shopListBean.getShopPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopListBean.getShopPic() + NetworkConstants.PIC_SMALL, holder.civ_pic, options);
            }else{
                ImageLoader.getInstance().displayImage(shopListBean.getShopPic() + NetworkConstants.PIC_SMALL, holder.civ_pic, options);
            }
        }else{
            holder.civ_pic.setImageResource(R.drawable.default_loading_img);
        }
        holder.tv_content.setText(shopListBean.getAddress());
        // for click
        holder.itemView.setTag(position);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for a position at or past the end; a negative position still throws from
     * list.get. onBindViewHolder uses the result without a null check.
     */
    public ShopListBean getItem(int pos) {
        return pos < list.size() ? list.get(pos) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View itemView, int pos);
    }

    /**
     * 更新数据
     */
    public void freshList(int idx) {
        // Removes by index through the int overload, so a bad index throws
        // IndexOutOfBoundsException. Later rows shift down by one, and the full refresh rebinds
        // them so their position tags match again.
        list.remove(idx);
        notifyDataSetChanged();
    }

    /**
     * 转化String为数组
     */
    public static String[] convertStrToArray(String str, String splitter) {
        // The splitter is a regular expression, so "." or "|" must be escaped, and trailing empty
        // pieces are dropped: "a,b,," split on "," gives two elements.
        String[] strArray = str.split(splitter);
        return strArray;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_time;//店铺名称
        public CircleImageView civ_pic;//门店照片
        public TextView tv_content;//门店地址
        public TextView tv_end_time;//有效期至
    public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                civ_pic = (CircleImageView) itemView.findViewById(R.id.civ_pic);
                // Draws the picture as a rounded rectangle with corner value 5 instead of a
                // circle.
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_end_time=(TextView) itemView.findViewById(R.id.tv_end_time);
            }
        }
    }
}
