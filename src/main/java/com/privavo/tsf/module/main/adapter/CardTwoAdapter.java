/*
 * Displays cards with an image, a name, a region line and the card's wx value. Tapping the wx
 * value copies it to the system clipboard through a manager fetched once in the constructor. Row
 * clicks use CardAdapter.OnItemClickListener, so callers must register a listener of that type and
 * not the interface declared here. setData, addData, removeItem and setItem change the held list,
 * and each change redraws every row. setItem also toggles a card's createDate between "1" and "0".
 */
package com.privavo.tsf.module.main.adapter;

import android.content.ClipboardManager;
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
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.view.CircleImageView;
import com.privavo.tsf.module.main.bean.CardBean;

import java.util.List;

/**
 * 卡片列表
 */

public class CardTwoAdapter extends RecyclerView.Adapter<CardTwoAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<CardBean> list = null;
    private Context context;

    /**
     * Typed as CardAdapter's listener interface, so setOnItemClickListener accepts that type
     * rather than the interface nested in this class.
     */
    private CardAdapter.OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;
    /**
     * Fetched once in the constructor from the given context and reused by every row's copy
     * action.
     */
    private final ClipboardManager clip;

    public CardTwoAdapter(List<CardBean> list, Context context) {
        this.list = list;
        this.context = context;
        // 得到剪贴板管理器
        clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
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

        // Appends in place to the current list object, so it must be non-null.
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        //注意这里使用getTag方法获取数据
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v,
                    (int) v.getTag());
        }

    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Registers the adapter as the single click listener shared by all rows.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_two_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        // Declared final so the anonymous click listener below can capture the bean.
        final CardBean bean = getItem(position);
        // Relative picture paths get the NetworkConstants.IMG_SERVE prefix, while values starting
        // with "http" are loaded as given.
        if (!bean.getCardPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getCardPic(), holder.iv_img, options);
        } else {
            ImageLoader.getInstance().displayImage(bean.getCardPic(), holder.iv_img, options);
        }
        holder.tv_brand.setText(bean.getName());
        holder.tv_name.setText("地区：" + bean.getAddress());
        holder.tv_wx.setText(bean.getWx());
        // A new listener is built on each bind and captures this bind's card, so a recycled row
        // copies the value of the card it currently shows.
        holder.tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 把微信号复制到剪贴板
                clip.setText(bean.getWx());
                T.showLong(context,"复制成功");
                System.out.println("0321----------代打");
            }
        });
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
        // Positions at or beyond the list size return null.
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }


    public void setOnItemClickListener(CardAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * delete item
     *
     * @param position
     */
    public void removeItem(int position) {
        try {
            // A failure such as an out-of-range position is caught and printed, and the refresh is
            // skipped.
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
            // createDate toggles as follows: "1" becomes "0", any other non-empty value such as
            // "0" or "2" becomes "1", and null or empty becomes "1". A card starting at "1" is
            // therefore back at "1" after two calls.
            if (list.get(position).getCreateDate() != null&&list.get(position).getCreateDate().length()>0){
                if (list.get(position).getCreateDate().equals("1")) {
                    list.get(position).setCreateDate("0");
                }else {
                    list.get(position).setCreateDate("1");
                }
            }else {
                list.get(position).setCreateDate("1");
            }
            // Runs only if no exception was thrown above, and then redraws all rows after the flag
            // change.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_name, tv_brand, tv_wx;
        private CircleImageView iv_img;

        /**
         * Lookups run only when isBindView is true; onCreateViewHolder always passes true.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isBindView) {
            super(itemView);
            if (isBindView) {
                iv_img = itemView.findViewById(R.id.iv_img);
                iv_img.setIsCircle(false); //不是圆
                iv_img.setRoundRect(4); //弧度;
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_brand = itemView.findViewById(R.id.tv_brand);
                tv_wx = itemView.findViewById(R.id.tv_wx);
            }
        }
    }
}
