/*
 * Shows up to nine price rows, each with a spec field and a price field, backed by a list shared
 * with the caller. Each bind loads the bean's spec and price into the EditTexts while their old
 * watchers are detached. It then attaches fresh watchers that write every edit back into the list
 * at that row's position. Prices are displayed with two decimals. Delete taps go to the static
 * AddProduct.instance, and whole-row taps go to the optional OnItemClickListener using the
 * position stored in the row's tag.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.module.main.AddProduct;
import com.privavo.tsf.module.main.bean.AddProductPriceBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class AddProductPriceAdapter extends RecyclerView.Adapter<AddProductPriceAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<AddProductPriceBean> list;
    private Context context;
    private DisplayImageOptions options;

    public AddProductPriceAdapter(List<AddProductPriceBean> list,Context context) {
        this.list=list;
        this.context=context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<AddProductPriceBean> list) {
        this.list=list;
        notifyDataSetChanged();
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        EditText et_spec;
        EditText et_price;
        EditText et_get_price;
        TextView tv_delete;

        /**
         * onCreateViewHolder always passes true, so the fields are found before onBindViewHolder
         * reads them.
         */
        public SimpleAdapterViewHolder(View view, boolean holder) {
            super(view);
            if (holder) {
                et_spec = (EditText) view.findViewById(R.id.et_spec);
                et_price = (EditText) view.findViewById(R.id.et_price);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                et_get_price = (EditText) view.findViewById(R.id.et_get_price);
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
                .inflate(R.layout.add_product_price_item, parent, false);
        SimpleAdapterViewHolder mViewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return mViewHolder;
    }


    @Override
    public void onBindViewHolder( SimpleAdapterViewHolder holder, final int position) {
          final AddProductPriceBean bean = list.get(position);
        // With recycling off, each holder's watchers and captured position stay with the row they
        // were created for.
        holder.setIsRecyclable(false);

        // Row 0 is the price entry that cannot be deleted. Its delete view is hidden but still
        // takes its space.
        if (position == 0) {
            holder.tv_delete.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_delete.setVisibility(View.VISIBLE);
        }
        holder.tv_delete.setOnClickListener(new DeletClick(bean, position));

        // Detaching first stops setText from firing the old watcher and keeps watchers from piling
        // up across rebinds.
        if (holder.et_spec.getTag() != null && holder.et_spec.getTag() instanceof TextWatcher) {
            holder.et_spec.removeTextChangedListener((TextWatcher) holder.et_spec.getTag());
        }
        holder.et_spec.setText(bean.getSpec());
        TextWatcher specWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Writes through the captured position, e.g. editing row 1 sets the spec of
                // list.get(1).
                list.get(position).setSpec(editable.toString());
            }
        };

        holder.et_spec.addTextChangedListener(specWatcher);
        holder.et_spec.setTag(specWatcher);

        // Removes the price watcher left by the previous bind, found through the field's tag.
        if (holder.et_price.getTag() != null && holder.et_price.getTag() instanceof TextWatcher) {
            holder.et_price.removeTextChangedListener((TextWatcher) holder.et_price.getTag());
        }
        // The price watcher is still detached here, so the reformatted text is not stored back.
        // "12.5" displays as "12.50", with a point in any locale, while the bean keeps "12.5"
        // until the user edits it. Text that is not a number yet, such as a lone "." being
        // typed, is shown as it is.
        if (bean.getPrice()!=null&&bean.getPrice().length()>0){
            // Locale.US symbols fix the decimal separator as a point. The pattern keeps at least
            // one integer digit and exactly two decimals, so 3 shows as 3.00, and 0.125 rounds to
            // 0.12 under DecimalFormat's default HALF_EVEN rounding.
            DecimalFormat df1 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            try {
                // parseDouble also accepts forms such as "1e3" or text with surrounding spaces,
                // and these are displayed formatted too, e.g. "1e3" as 1000.00.
                holder.et_price.setText(df1.format(Double.parseDouble(bean.getPrice())));
            } catch (NumberFormatException e) {
                holder.et_price.setText(bean.getPrice());
            }
        }


        TextWatcher priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the raw typed text, not a formatted value, so a typed "7" stays "7" in
                // the bean.
                list.get(position).setPrice(editable.toString());
            }
        };
        holder.et_price.addTextChangedListener(priceWatcher);
        holder.et_price.setTag(priceWatcher);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // At most nine rows are shown. Further list entries are kept but not displayed.
        if (list.size() > 9) {
            return 9;
        }
        return list.size();
    }

    /**
     * Returns null for positions at or beyond the list size.
     */
    public AddProductPriceBean getItem(int position) {
        if (position < list.size()) return list.get(position);
        return null;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The position comes from the tag set at the end of onBindViewHolder.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * When the delete view is tapped, sends the bean and its bind-time position to
     * AddProduct.instance.deletePrice.
     */
    private class DeletClick implements View.OnClickListener {
        private AddProductPriceBean bean;
        private int position;

        public DeletClick(AddProductPriceBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            AddProduct.instance.deletePrice(bean, position);
        }
    }

}
