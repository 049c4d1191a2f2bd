/*
 * Displays a list of cards, each with an image, a name, a region line and either an applied-status
 * label or an apply button, chosen by the card's isApply flag. Tapping the apply button forwards
 * the card and its position to the static FragmentSecondEndorsement.instance, which must be set
 * before any tap. The list is held by reference: setData replaces it, addData appends to it,
 * removeItem drops an entry and setItem marks one as applied. Each change redraws every row, so
 * the label and the button swap on rebind.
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
import com.privavo.tsf.module.main.bean.CardBean;
import com.privavo.tsf.module.main.fragment.FragmentSecondEndorsement;

import java.util.List;

/**
 * 卡片列表
 */

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, so removeItem and setItem change this same object.
     */
    private List<CardBean> list = null;
    private Context context;

    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;

    public CardAdapter(List<CardBean> list, Context context) {
        this.list = list;
        this.context = context;
        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)                                   //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                              //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new SimpleBitmapDisplayer())  //设置显示风格这里是原图显示
                .build();//构建完成

    }

    /**
     * set data
     *
     * @param list
     */
    public void setData(List<CardBean> list) {

        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * add data
     *
     * @param list
     */
    public void addData(List<CardBean> list) {

        // Appends in place to the current list object, so a non-null list must already be set.
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        //注意这里使用getTag方法获取数据
        if (mOnItemClickListener != null) {
            // Converts the Integer tag stored at bind time back into the row position.
            mOnItemClickListener.onItemClick(v,
                    (int) v.getTag());
        }

    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter is the single click listener for all rows, so the position travels in the
        // view tag.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        CardBean bean = getItem(position);
        // A picture path without an "http" prefix, such as "card/1.jpg", is loaded from
        // NetworkConstants.IMG_SERVE followed by that path; full URLs pass through unchanged.
        if (!bean.getCardPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getCardPic(), holder.iv_img, options);
        } else {
            ImageLoader.getInstance().displayImage(bean.getCardPic(), holder.iv_img, options);
        }
        holder.tv_brand.setText(bean.getName());
        holder.tv_name.setText("地区：" + bean.getAddress());
        // Only the exact string "1" counts as applied and shows tv_status while hiding tv_wx; "0",
        // "" or any other value shows tv_wx and hides tv_status. Both views are set in each branch
        // because holders are recycled.
        if (bean.getIsApply().equals("1")) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_wx.setVisibility(View.GONE);
        } else {
            holder.tv_status.setVisibility(View.GONE);
            holder.tv_wx.setVisibility(View.VISIBLE);
        }
        // The listener is recreated on each bind so it carries that bind's card and position.
        holder.tv_wx.setOnClickListener(new PhoneClick(bean, position));
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 获取某个位置的数据
     *
     * @param position
     * @return
     */
    public CardBean getItem(int position) {
        // Returns null when the position is at or past the list size.
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 删除
     */
    private class DeleteClick implements View.OnClickListener {
        private CardBean bean;
        private int position;

        public DeleteClick(CardBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Needs FragmentSecondEndorsement.instance to be non-null at the moment of the tap.
            FragmentSecondEndorsement.instance.toDelete(bean, position);
        }
    }

    /**
     * 申请
     */
    private class PhoneClick implements View.OnClickListener {
        private CardBean bean;
        private int position;

        public PhoneClick(CardBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Passes the position from this row's last bind, which matches the list index only
            // while the list has not changed since then.
            FragmentSecondEndorsement.instance.toApply(bean, position);
        }
    }

    /**
     * delete item
     *
     * @param position
     */
    public void removeItem(int position) {
        // A failure such as an out-of-range position is caught and printed, and the refresh is
        // skipped. After a successful removal every row rebinds, so the remaining rows get fresh
        // position tags.
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变item状态
     *
     * @param position
     */
    public void setItem(int position) {
        try {
            // Setting isApply to "1" makes the next bind show tv_status and hide tv_wx for this
            // card; an out-of-range position is caught and printed instead.
            list.get(position).setIsApply("1");
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_name, tv_brand, tv_wx, tv_status;
        private CircleImageView iv_img;

        public SimpleAdapterViewHolder(View itemView, boolean isBindView) {
            super(itemView);
            if (isBindView) {
                iv_img = itemView.findViewById(R.id.iv_img);
                iv_img.setIsCircle(false); //不是圆
                iv_img.setRoundRect(4); //弧度;
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_brand = itemView.findViewById(R.id.tv_brand);
                tv_wx = itemView.findViewById(R.id.tv_wx);
                tv_status = itemView.findViewById(R.id.tv_status);
            }
        }
    }
}
