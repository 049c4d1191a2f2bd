/*
 * Fills a grid of square review pictures, each a quarter of the display width after a 50 dp
 * allowance, and loads each path with Glide. Tapping a picture reports its position, read from the
 * view tag, to the listener that EvaluateItemAdapter registers.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.utils.DipToPx;

import java.util.List;

public class EvaluatePicsAdapter extends RecyclerView.Adapter<EvaluatePicsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<String> list;
    private Context context;
    /**
     * Read once at construction and used to size every cell bound by this adapter.
     */
    private int totalWidth;

    public EvaluatePicsAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        totalWidth = App.getInstance().getDisplayWidth();
    }

    /**
     * Replaces the list reference without copying and rebinds all cells.
     */
    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // With no listener registered, picture taps are ignored; the position is the Integer tag
        // set in onBindViewHolder.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluate_pics, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);//将创建的View注册点击事件
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        final String entity = getItem(position);

        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        // Example: if the display is 1080 px wide and 50 dp converts to 150 px, each cell is (1080
        // - 150) / 4 = 232 px after integer division. The height copies the width to keep cells
        // square.
        params.width = (totalWidth - DipToPx.dip2px(App.getInstance().getApplicationContext(), 50)) / 4; // 一行显示四个
        params.height = params.width;
        holder.imageView.setLayoutParams(params);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Paths without "http" get NetworkConstants.IMG_SERVE prepended. The placeholder shows
        // while loading, and DiskCacheStrategy.ALL caches both the original and the resized image.
        if (!entity.startsWith("http")) {
            Glide.with(context).load(NetworkConstants.IMG_SERVE + entity).placeholder(R.drawable.default_loading_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
        } else {
            Glide.with(context).load(entity).placeholder(R.drawable.default_loading_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
        }

        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        /**
         * The image view is looked up only when flag is true, which onCreateViewHolder always
         * passes.
         */
        public SimpleAdapterViewHolder(View view, boolean flag) {
            super(view);
            if (flag) {
                imageView = (ImageView) view.findViewById(R.id.iv_img);
            }
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for positions at or past the end, and onBindViewHolder would then throw on
     * startsWith.
     */
    public String getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
