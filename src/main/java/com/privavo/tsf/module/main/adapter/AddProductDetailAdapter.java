/*
 * Shows up to nine editable detail rows, each with a picture and a description, backed by a list
 * shared with the caller. Each bind writes the bean's description into the EditText and attaches a
 * TextWatcher that copies every edit back into the list at that row's position, so the list holds
 * what the user typed. Pictures load through Glide for paths under NetworkConstants.PATH and
 * through ImageLoader otherwise. Delete and picture taps go to the static AddProduct.instance,
 * which must be set before a row is tapped. Whole-row taps go to the optional OnItemClickListener,
 * using the position stored in the row's tag.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.module.main.AddProduct;
import com.privavo.tsf.module.main.bean.AddProductDetailBean;

import java.util.List;

public class AddProductDetailAdapter extends RecyclerView.Adapter<AddProductDetailAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Backing rows. Edits are written into these beans in place, and setData swaps the whole list.
     */
    private List<AddProductDetailBean> list;
    private Context context;
    /**
     * Built once and shared by every ImageLoader call: images are cached in memory and on disk,
     * EXIF orientation is applied, and the bitmap is shown with no animation.
     */
    private DisplayImageOptions options;

    public AddProductDetailAdapter(List<AddProductDetailBean> list,Context context) {
        this.list=list;
        this.context=context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())

                .build();
    }

    /**
     * Replaces the list reference and redraws all rows, so later edits write into the new list.
     */
    public void setData(List<AddProductDetailBean> list) {
        this.list=list;
        notifyDataSetChanged();
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_delete;
        EditText et_des;
        ImageView iv_pic;

        /**
         * The flag decides whether child views are looked up. onCreateViewHolder always passes
         * true, so all three fields are set before binding.
         */
        public SimpleAdapterViewHolder(View view, boolean holder) {
            super(view);
            if (holder) {
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                et_des = (EditText) view.findViewById(R.id.et_des);
                iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until setOnItemClickListener is called, and while it is null onClick does nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_product_detail_item, parent, false);
        SimpleAdapterViewHolder mViewHolder = new SimpleAdapterViewHolder(view, true);
        // The adapter itself handles whole-row taps and reads the position from the tag that
        // onBindViewHolder sets.
        view.setOnClickListener(this);
        return mViewHolder;
    }


    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
         final AddProductDetailBean bean = list.get(position);
        // With recycling off, each holder stays tied to one row, so a watcher and its captured
        // position are not moved onto another item's EditText.
        holder.setIsRecyclable(false);

        // The first row has no delete action. INVISIBLE still reserves the view's space, so row 0
        // keeps the same layout as the others.
        if (position==0){
            holder.tv_delete.setVisibility(View.INVISIBLE);
        }else{
            holder.tv_delete.setVisibility(View.VISIBLE);
        }
        // The old watcher is detached before setText. Otherwise setting the bean's own text would
        // fire it, and each rebind would stack another watcher on the same field.
        if (holder.et_des.getTag() != null && holder.et_des.getTag() instanceof TextWatcher) {
            holder.et_des.removeTextChangedListener((TextWatcher) holder.et_des.getTag());
        }
        holder.et_des.setText(bean.getDes());
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Writes through the position captured at bind time, e.g. typing in row 2 sets the
                // description of list.get(2).
                list.get(position).setDes(editable.toString());
            }
        };
        holder.et_des.addTextChangedListener(textWatcher);
        // The tag is how the next bind finds this watcher so it can remove it.
        holder.et_des.setTag(textWatcher);

        // Both click handlers keep the bean and the bind-time position and pass them to
        // AddProduct.instance.
        holder.tv_delete.setOnClickListener(new DeletClick(bean,position));
        // A null or empty picture starts no load, so the ImageView keeps its current image.
        if (bean.getPic()!=null&&bean.getPic().length()>0){
            // Absolute paths ("/...") are local files loaded through Glide. Anything else
            // goes through ImageLoader, and a name without "http" is joined to
            // NetworkConstants.IMG_SERVE, e.g. "a.jpg" becomes IMG_SERVE + "a.jpg".
            if (bean.getPic().startsWith(NetworkConstants.PATH)){
                Glide.with(context)
                        .load(bean.getPic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.iv_pic);
            }else{
                if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.iv_pic, options);
                } else {
                    ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_pic, options);
                }
            }

        }
        holder.iv_pic.setOnClickListener(new PicClick(bean,position));
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Never reports more than nine rows. With a list of 12, items 0 to 8 are shown and the
        // rest stay in the list but are not displayed.
        if (list.size() > 9) {
            return 9;
        }
        return list.size();
    }

    /**
     * Returns null for positions at or past the list size. Negative positions are not checked and
     * reach List.get.
     */
    public AddProductDetailBean getItem(int position) {
        if (position < list.size()) return list.get(position);
        return null;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer set in onBindViewHolder, so the listener receives the
            // position from the row's last bind.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    /**
     * Passes a delete tap, with the row's bean and bind-time position, to
     * AddProduct.instance.deleteDetail.
     */
    private class DeletClick implements View.OnClickListener {
        private AddProductDetailBean bean;
        private int position;

        public DeletClick( AddProductDetailBean bean,int position) {
            this.bean = bean;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            AddProduct.instance.deleteDetail(bean,position);
        }
    }
    /**
     * Passes a picture tap, with the row's bean and position, to AddProduct.instance.PicClick.
     */
    private class PicClick implements View.OnClickListener {
        private AddProductDetailBean bean;
        private int position;

        public PicClick( AddProductDetailBean bean,int position) {
            this.bean = bean;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            AddProduct.instance.PicClick(bean,position);
        }
    }

}
