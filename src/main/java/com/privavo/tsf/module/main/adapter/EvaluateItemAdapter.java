/*
 * Shows evaluation rows in a RecyclerView. Each row has a reviewer avatar loaded with Glide, the
 * review text, an optional merchant reply, the time, a nickname or anonymous label, and a nested
 * four-column grid of the review's pictures. Those pictures come from a comma-separated string:
 * convertStrToArray splits it, and the result is handed to a new EvaluatePicsAdapter on each bind.
 * Tapping a picture in the grid opens NoticeListPicView with the whole review bean and the
 * picture's one-based index. Tapping the row itself goes to an optional OnItemClickListener
 * through the position in the row's tag.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.widgets.view.CircleImageView;
import com.privavo.tsf.module.main.NoticeListPicView;
import com.privavo.tsf.module.main.bean.EvaluateListBean;

import java.util.Arrays;
import java.util.List;

public class EvaluateItemAdapter extends RecyclerView.Adapter<EvaluateItemAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<EvaluateListBean> list;
    private Context context;
    private DisplayImageOptions options;                                    // 异步请求图片参数

    public EvaluateItemAdapter(List<EvaluateListBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Replaces the list reference without copying; later appends and click lookups use the list
     * passed here.
     */
    public void setData(List<EvaluateListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * Appends into the current list, so that list must be modifiable, or addAll throws
     * UnsupportedOperationException.
     */
    public void addData(List<EvaluateListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }



    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // With no listener registered, row clicks are ignored; the position is the Integer tag set
        // at bind time.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluate_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);//将创建的View注册点击事件
        return vh;
    }

    /**
     * These fields are rewritten during binds rather than kept per row; each row's grid keeps the
     * adapter instance that was set on it during its own bind.
     */
    private EvaluatePicsAdapter imageAdapter;
    private String[] contextPics;  // 评价图片数组
    private List<String> listPic;  // 评价图片列表

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        final EvaluateListBean entity = getItem(position);

        // A null or empty avatar path falls back to default_loading_img, which also replaces
        // whatever picture a recycled holder was showing. DiskCacheStrategy.SOURCE caches the
        // original downloaded data.
        if (entity.getPic() != null && entity.getPic().length() > 0) {
            if (!entity.getPic().startsWith("http")) {
                Glide.with(context).load(NetworkConstants.IMG_SERVE + entity.getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);
            } else {
                Glide.with(context).load(entity.getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);
            }
        } else {
            holder.imageView.setImageResource(R.drawable.default_loading_img);
        }

        // getContent must not be null here, or length() throws. Empty text shows the fixed "好评"
        // label instead, and non-empty text is trimmed first.
        if (entity.getContent().length() > 0) {
            holder.desc.setText(entity.getContent().toString().trim());
        } else {
            holder.desc.setText("好评");
        }

        // A null or whitespace-only reply hides the reply block; otherwise the trimmed reply is
        // shown after the "商家回复:" prefix.
        if (entity.getReply() == null || entity.getReply().toString().trim().length() == 0) {
            holder.ll_reply.setVisibility(View.GONE);
        } else {
            holder.ll_reply.setVisibility(View.VISIBLE);
            holder.tv_reply_comment.setText("商家回复:" + entity.getReply().toString().trim());
        }
        holder.tv_time.setText(entity.getCreateTime());
        // Only "0" shows the nickname; "1", null or any other value shows "匿名".
        if ("0".equals(entity.getIsAnonymous())) {
            holder.tv_nickname.setText(entity.getNickname());
        } else if ("1".equals(entity.getIsAnonymous())) {
            holder.tv_nickname.setText("匿名");
        } else {
            holder.tv_nickname.setText("匿名");
        }

        // Example: "a.jpg,b.jpg,c.jpg" splits into three paths that fill three of the four columns
        // in one grid row. Each bind creates a new adapter and GridLayoutManager for the nested
        // list.
        if (entity.getEvaPics() != null && entity.getEvaPics().length() > 0) {
            holder.rv_grid.setVisibility(View.VISIBLE);
            contextPics = convertStrToArray(entity.getEvaPics());
            listPic = Arrays.asList(contextPics);
            imageAdapter = new EvaluatePicsAdapter(listPic, context);
            holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 4));
            holder.rv_grid.setAdapter(imageAdapter);
        } else {
            imageAdapter = new EvaluatePicsAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
        }
        // 点击回调数据
        if (imageAdapter != null) {
            // i is the picture's index within the grid and position is the review row, both
            // captured at bind time. The "position" extra is i + 1, so the first picture sends 1.
            // The bean is read from list at click time, so the list must still hold an item at
            // that position.
            imageAdapter.setOnItemClickListener(new EvaluatePicsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    Intent intent = new Intent(context, NoticeListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", list.get(position));
                    intent.putExtras(bundle);
                    intent.putExtra("position", (i + 1));
                    intent.putExtra("type", 888);
                    context.startActivity(intent);
                }
            });
        }

        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView desc, tv_time, tv_nickname, tv_reply_comment;
        CircleImageView imageView;
        LinearLayout bottom, ll_reply;
        RecyclerView rv_grid;

        /**
         * Lookups run only when flag is true, which onCreateViewHolder always passes; the avatar
         * is set as a circle once per holder.
         */
        public SimpleAdapterViewHolder(View view, boolean flag) {
            super(view);
            if (flag) {
                desc = (TextView) itemView.findViewById(R.id.tv_description);
                imageView = (CircleImageView) itemView.findViewById(R.id.image);
                imageView.setIsCircle(true);
                bottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
                tv_reply_comment = (TextView) itemView.findViewById(R.id.tv_reply_comment);
                ll_reply = (LinearLayout) itemView.findViewById(R.id.ll_reply);
                rv_grid = (RecyclerView) itemView.findViewById(R.id.rv_grid);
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
    public EvaluateListBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 按逗号分割图片地址
     */
    public static String[] convertStrToArray(String str) {
        // A comma is a literal in the regular expression, and trailing empty parts are dropped:
        // "a.jpg,b.jpg," gives two paths, but ",a.jpg" keeps a leading empty string.
        String[] strArray = null;
        strArray = str.split(","); //根据,号分割
        return strArray;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
