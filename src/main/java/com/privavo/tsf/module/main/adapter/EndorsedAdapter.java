/*
 * Lists endorsers in a RecyclerView. Each row combines one endorser's name and avatar with the
 * same card details, taken from the single CardBean given at construction. Only the first row
 * shows the top hint block. A tap on a row reaches an optional OnItemClickListener through the
 * position stored in the row's tag. The apply and phone buttons in every row forward that shared
 * CardBean to the static CardDetail.instance.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.widgets.view.CircleImageView;
import com.privavo.tsf.module.main.CardDetail;
import com.privavo.tsf.module.main.bean.CardBean;
import com.privavo.tsf.module.main.bean.EndorsedBean;

import java.util.List;

public class EndorsedAdapter extends RecyclerView.Adapter<EndorsedAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<EndorsedBean> list;
    private Context context;
    /**
     * Shared by all rows: each bind copies its picture, name, mobile, wx and address into the row.
     */
    private CardBean cardBean;
    private DisplayImageOptions options;                                    // 异步请求图片参数

    public EndorsedAdapter(List<EndorsedBean> list, Context context, CardBean cardBean) {
        this.list = list;
        this.context = context;
        this.cardBean = cardBean;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Replaces the list reference without copying; addData later appends into whatever list was
     * passed here.
     */
    public void setData(List<EndorsedBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * Appends into the current list, so that list must be modifiable, or addAll throws
     * UnsupportedOperationException.
     */
    public void addData(List<EndorsedBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // With no listener registered, row clicks are ignored. The position comes from the Integer
        // tag set during binding.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.endorsed_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        // One adapter instance handles clicks for every row view, so the row's position is carried
        // in the view tag.
        view.setOnClickListener(this);//将创建的View注册点击事件
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        final EndorsedBean entity = getItem(position);

        // The hint depends on adapter position 0, not on the bean, so both branches are needed: a
        // recycled holder that was first would otherwise keep the hint at another position.
        if (position == 0) {
            holder.ll_top_hint.setVisibility(View.VISIBLE);
        } else {
            holder.ll_top_hint.setVisibility(View.GONE);
        }

        holder.tv_name.setText(entity.getName());
        // Relative paths get NetworkConstants.IMG_SERVE prepended and "http" values load as given.
        // The card picture below follows the same rule.
        if (!entity.getPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + entity.getPic(), holder.civ_img, options);
        } else {
            ImageLoader.getInstance().displayImage(entity.getPic(), holder.civ_img, options);
        }

        // displayImage is called for the card picture on every row even though the picture never
        // changes; the memory cache enabled in options lets later rows reuse the decoded bitmap.
        if (!cardBean.getCardPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + cardBean.getCardPic(), holder.iv_img, options);
        } else {
            ImageLoader.getInstance().displayImage(cardBean.getCardPic(), holder.iv_img, options);
        }
        holder.tv_brand.setText(cardBean.getName());
        holder.tv_phone.setText(cardBean.getMobile());
        holder.tv_wx.setText(cardBean.getWx());
        holder.tv_address.setText(cardBean.getAddress());

        // Each row gets fresh listeners, but all of them hold the same cardBean, so the apply and
        // phone buttons on every row act on one card.
        holder.tv_to_apply.setOnClickListener(new ApplyClick(cardBean));
        holder.tv_to_phone.setOnClickListener(new PhoneClick(cardBean));

        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView civ_img;

        public TextView tv_name;
        /**
         * Private, unlike the other fields, yet still reachable from onBindViewHolder because the
         * holder is an inner class of this adapter.
         */
        private LinearLayout ll_top_hint;

        public TextView tv_brand;
        public TextView tv_phone;
        public TextView tv_wx;
        public TextView tv_address;
        public CircleImageView iv_img;
        public TextView tv_to_phone;
        public TextView tv_to_apply;

        /**
         * Lookups run only when flag is true, which is always the case from onCreateViewHolder.
         * The endorser avatar gets rounded corners and the card picture is set as a circle, once
         * per holder.
         */
        public SimpleAdapterViewHolder(View view, boolean flag) {
            super(view);
            if (flag) {
                civ_img = (CircleImageView) itemView.findViewById(R.id.civ_img);
                civ_img.setIsCircle(false);
                civ_img.setRoundRect(5);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                ll_top_hint = (LinearLayout) itemView.findViewById(R.id.ll_top_hint);
                tv_brand = (TextView) itemView.findViewById(R.id.tv_brand);
                tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
                tv_wx = (TextView) itemView.findViewById(R.id.tv_wx);
                tv_address = (TextView) itemView.findViewById(R.id.tv_address);
                iv_img = (CircleImageView) itemView.findViewById(R.id.iv_img);
                iv_img.setIsCircle(true);
                tv_to_phone = (TextView) itemView.findViewById(R.id.tv_to_phone);
                tv_to_apply = (TextView) itemView.findViewById(R.id.tv_to_apply);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for positions at or past the end; a negative position throws from list.get.
     */
    public EndorsedBean getItem(int position) {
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

    /**
     * Hands the shared card to CardDetail.instance.apply when a row's apply button is tapped.
     */
    private class ApplyClick implements View.OnClickListener {
        private CardBean bean;

        public ApplyClick(final CardBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            CardDetail.instance.apply(bean);
        }
    }

    /**
     * Hands the shared card to CardDetail.instance.toPhone when a row's phone button is tapped.
     */
    private class PhoneClick implements View.OnClickListener {
        private CardBean bean;

        public PhoneClick(final CardBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            CardDetail.instance.toPhone(bean);
        }
    }
}
