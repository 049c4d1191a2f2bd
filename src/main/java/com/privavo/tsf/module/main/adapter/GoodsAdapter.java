/*
 * Shows a list of products in a RecyclerView, one card per ProductsBean with its name, picture,
 * the first price entry's buy and sale prices, and the sales figure. Data arrives through the
 * constructor, through setData (replace) or through addData (append), and each change is followed
 * by a full refresh. Each bound row stores its position as a view tag. The adapter is also every
 * row's click listener, so a click reads that tag back and passes the position to the registered
 * OnItemClickListener.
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
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.utils.DipToPx;
import com.privavo.tsf.module.main.bean.ProductsBean;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<ProductsBean> list;
    private Context context;
    private DisplayImageOptions options;
    private int aDouble;
    private GoodsPriceAdapter imageAdapter;

    /**
     * Keeps the caller's list by reference. The image options cache decoded pictures in memory and
     * on disk and follow EXIF orientation.
     */
    public GoodsAdapter(List<ProductsBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<ProductsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into whichever list is currently held, so that list must support addAll, and the
     * caller's list given to the constructor or setData grows along with it.
     */
    public void addData(List<ProductsBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Reads back the position that onBindViewHolder stored as the tag; with no listener
     * registered, the click does nothing.
     */
    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.goods_item, viewGroup, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(rootView, true);
        rootView.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder simpleAdapterViewHolder, final int i) {
        ProductsBean bean = getItem(i);
        simpleAdapterViewHolder.title.setText(bean.getName());
        // Relative picture paths get the image server prefix, so a pic of "p/1.jpg" loads from
        // IMG_SERVE + "p/1.jpg". Anything already beginning with "http", https included, is loaded
        // as given.
        if (!bean.getPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), simpleAdapterViewHolder.iv_pic, options);
        } else {
            ImageLoader.getInstance().displayImage(bean.getPic(), simpleAdapterViewHolder.iv_pic, options);
        }

        DecimalFormat df = new DecimalFormat("0.00");
        // Only the first price entry is shown, so the price list needs at least one entry and its
        // prices must parse as numbers. A buy price of "12.5" shows as "12.50" and "3" shows as
        // "3.00".
        simpleAdapterViewHolder.tv_two.setText(df.format(Double.parseDouble(bean.getPriceList().get(0).getBuyPrice())));

        simpleAdapterViewHolder.tv_money.setText(df.format(Double.parseDouble(bean.getPriceList().get(0).getPrice())));
        simpleAdapterViewHolder.tv_sale.setText(bean.getSale_num());

        // onClick reads this tag, so a click reports the position this row was last bound at.
        simpleAdapterViewHolder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Positions at or past the end return null instead of throwing.
     */
    public ProductsBean getItem(int position) {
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

    /**
     * Non-static, so it can reach the adapter's context for the dp conversion.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pic;
        public TextView tv_two;
        public TextView title;
        public TextView tv_money;
        public TextView tv_sale;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                ViewGroup.LayoutParams params = iv_pic.getLayoutParams();
                // The picture spans the display width minus 30dp at a 4:3 ratio. The division runs
                // before the multiplication, so a 1050px width gives 1050 / 4 = 262, times 3 =
                // 786, not 787.
                params.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 30);
                params.height = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 30)) / 4 * 3;
                title = (TextView) view.findViewById(R.id.tv_title);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
                tv_two = (TextView) view.findViewById(R.id.tv_two);
                tv_sale = (TextView) view.findViewById(R.id.tv_sale);
            }
        }
    }
}
