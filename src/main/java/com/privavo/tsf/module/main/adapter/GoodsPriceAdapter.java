/*
 * Lists the price variants of one product, one row per PriceListBean showing its spec, buy price
 * and retail price. Each value carries a Chinese label, and prices are formatted to two decimals.
 * The list is replaced wholesale through setData, and at most nine variants are shown. Clicks
 * store the bound position on the row and hand it to the registered OnItemClickListener.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.module.main.bean.ProductsBean;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsPriceAdapter extends RecyclerView.Adapter<GoodsPriceAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<ProductsBean.PriceListBean> list;
    private Context context;
    private DisplayImageOptions options;

    /**
     * Keeps the caller's list by reference, not a copy.
     */
    public GoodsPriceAdapter(List<ProductsBean.PriceListBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<ProductsBean.PriceListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.goods_price_item, viewGroup, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(rootView, true);
        rootView.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder simpleAdapterViewHolder, final int i) {
        // Reads the list directly. i stays below getItemCount, which never exceeds list.size(), so
        // the index is in range.
        ProductsBean.PriceListBean bean = list.get(i);
        // The label means "Spec:" and is followed by the raw spec text.
        simpleAdapterViewHolder.tv_spec.setText("规格:"+bean.getSpec());
        DecimalFormat df = new DecimalFormat("0.00");
        // Both price strings must parse as doubles. A buy price of "8" shows as "进货价:¥8.00"
        // (purchase price), and a price of "9.9" shows as "零售价:¥9.90" (retail price).
        simpleAdapterViewHolder.tv_price.setText("进货价:¥"+df.format(Double.parseDouble(bean.getBuyPrice())));

        simpleAdapterViewHolder.tv_sale_price.setText("零售价:¥"+df.format(Double.parseDouble(bean.getPrice())));

        simpleAdapterViewHolder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at nine, so a list of 12 variants shows only the first 9.
        if (list.size()>9){
            return 9;
        }else {
            return list.size();
        }
    }

    /**
     * Checks against the full list size, not the capped count, and returns null at or past its
     * end.
     */
    public ProductsBean.PriceListBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        // Passes on the position tagged at bind time; the click is ignored when no listener is
        // set.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sale_price;
        TextView tv_spec;
        TextView tv_price;


        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_sale_price = (TextView) view.findViewById(R.id.tv_sale_price);
                tv_spec = (TextView) view.findViewById(R.id.tv_spec);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
            }
        }
    }

}
