/*
 * Feeds a RecyclerView with comment rows showing an avatar, text, time and nickname, plus either a
 * reply block with a delete icon or an answer button when no reply exists. A tap on a row goes
 * through onClick to an optional OnItemClickListener, using the position stored in the row's tag.
 * The delete icon and the answer button instead call the static DynamicComment.instance with the
 * bean and the position it was bound at. setItem, setDeleteItem and removeItem change the backing
 * list and rebind every row with notifyDataSetChanged, which also refreshes the positions those
 * button listeners captured.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.widgets.view.CircleImageView;
import com.privavo.tsf.module.main.DynamicComment;
import com.privavo.tsf.module.main.bean.DynamicCommentBean;

import java.util.List;

public class DynamicCommentAdapter extends RecyclerView.Adapter<DynamicCommentAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<DynamicCommentBean> list;
    private Context context;

    /**
     * Built once in the constructor and reused for every avatar: it caches in memory and on disk,
     * honours EXIF orientation, and shows the bitmap with SimpleBitmapDisplayer.
     */
    private DisplayImageOptions options;                                    // 异步请求图片参数

    public DynamicCommentAdapter(List<DynamicCommentBean> list, Context context) {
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
     * Replaces the list reference without copying, so later addData, setItem and removeItem calls
     * mutate whatever list was passed here.
     */
    public void setData(List<DynamicCommentBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * Appends into the current list, so that list must be modifiable; a fixed-size list such as
     * one from Arrays.asList throws UnsupportedOperationException.
     */
    public void addData(List<DynamicCommentBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 自定义的字符串分隔方法
     */
    public static String[] convertStrToArray(String str, String separator) {
        String[] strArray = null;
        // String.split treats separator as a regular expression, so "." or "|" must be escaped.
        // Trailing empty parts are dropped: "a,b,," with "," gives ["a","b"]. A null str throws
        // NullPointerException.
        strArray = str.split(separator); //根据传入的分隔符分割
        return strArray;
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // With no listener registered, row clicks are ignored. The tag is the Integer set in
        // onBindViewHolder and is unboxed by the cast.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_comment_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        // One adapter instance is the click listener for every row view, which is why the position
        // travels in each view's tag rather than in a field.
        view.setOnClickListener(this);//将创建的View注册点击事件
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        final DynamicCommentBean entity = getItem(position);

        holder.tv_content.setText(entity.getContent());

        holder.tv_time.setText(entity.getCreateTime());

        holder.tv_name.setText(entity.getNickName());

        // Values beginning with "http" are used as full URLs; anything else is a relative path
        // prefixed with NetworkConstants.IMG_SERVE.
        if (entity.getPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(entity.getPic(), holder.civ_img, options);
        } else {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + entity.getPic(), holder.civ_img, options);
        }

        // Both branches set both views because holders are recycled: a holder that showed a reply
        // would otherwise keep it when rebound to a comment without one. An empty reply, as
        // written by setDeleteItem, counts as no reply.
        if (entity.getReply() != null && entity.getReply().length() > 0) {
            holder.ll_reply.setVisibility(View.VISIBLE);
            holder.tv_answer.setVisibility(View.GONE);
            holder.tv_replay.setText(entity.getReply());
        } else {
            holder.ll_reply.setVisibility(View.GONE);
            holder.tv_answer.setVisibility(View.VISIBLE);
        }

        // New listeners are made on each bind so they capture this row's bean and position. The
        // position stays current only because every list change here calls notifyDataSetChanged.
        holder.iv_delete.setOnClickListener(new DeleteReplay(entity, position));
        holder.tv_answer.setOnClickListener(new WriteClick(entity, position));

        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView civ_img;
        public TextView tv_content;
        public TextView tv_time;
        public TextView tv_name;
        public TextView tv_answer;
        public LinearLayout ll_reply;
        public ImageView iv_delete;
        public TextView tv_replay;

        /**
         * Views are looked up only when flag is true, and onCreateViewHolder always passes true.
         * The avatar shape is set here once per holder, so it survives recycling.
         */
        public SimpleAdapterViewHolder(View view, boolean flag) {
            super(view);
            if (flag) {
                civ_img = (CircleImageView) view.findViewById(R.id.civ_img);
                civ_img.setIsCircle(false);
                civ_img.setRoundRect(5);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_answer = (TextView) view.findViewById(R.id.tv_answer);
                ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
                iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                tv_replay = (TextView) view.findViewById(R.id.tv_replay);
            }
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Stores the reply text on the bean and rebinds, which switches that row to the reply block.
     * An out-of-range position throws inside the try, is printed, and leaves the list unchanged.
     */
    public void setItem(int position, String reply) {
        try {
            list.get(position).setReply(reply);
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //delete
    public void setDeleteItem(int position) {
        // Clears the reply to an empty string rather than removing the comment, so on rebind the
        // row shows the answer button again.
        try {
            list.get(position).setReply("");
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null for positions at or past the end; negative positions still reach list.get and
     * throw.
     */
    public DynamicCommentBean getItem(int position) {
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
     * Forwards an answer-button tap to DynamicComment.instance.write with the bean and position
     * captured at bind time.
     */
    private class WriteClick implements View.OnClickListener {
        private DynamicCommentBean bean;
        private int position;

        public WriteClick(final DynamicCommentBean bean, final int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            DynamicComment.instance.write(bean, position);
        }
    }

    /**
     * Forwards a delete-icon tap to DynamicComment.instance.deleteReply with the bean and position
     * captured at bind time.
     */
    private class DeleteReplay implements View.OnClickListener {
        private DynamicCommentBean bean;
        private int position;

        public DeleteReplay(final DynamicCommentBean bean, final int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            DynamicComment.instance.deleteReply(bean, position);
        }
    }

    /**
     * Removes the whole comment, so every later item shifts down by one; the full rebind updates
     * the positions held by the row listeners. Out-of-range failures are caught and printed.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
