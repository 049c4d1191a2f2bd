/*
 * Lists per-person detail rows for one house, and each row shows a name and a user name above two
 * nested vertical lists. The first nested list always shows the house entries from the
 * HouseListBean passed to the constructor, so it is the same in every row. The second shows the
 * row's own entries through BucketAllDetailHouseStatisticsAdapter. A header block appears above
 * the first row only, and row clicks reach the optional OnItemClickListener through the position
 * stored as each row's view tag.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.module.main.bean.BucketStatisticsBean;
import com.privavo.tsf.module.main.bean.BucketStatisticsDetailsBean;

import java.util.List;

/**
 * 统计详情
 */

public class BucketStatisticsDetailAdapter extends RecyclerView.Adapter<BucketStatisticsDetailAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<BucketStatisticsDetailsBean.ListBean> list = null;
    private Context context;
    /**
     * Overwritten on every bind, so these refer only to the nested adapters of the last bound row.
     */
    private BucketAllHouseStatisticsAdapter adapter;
    private BucketAllDetailHouseStatisticsAdapter houseAdapter;
    private BucketStatisticsDetailsBean statisticsBean;
    /**
     * Supplies the house entries repeated in every row's first nested list.
     */
    private BucketStatisticsBean.HouseListBean houseBean;
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;

    public BucketStatisticsDetailAdapter(List<BucketStatisticsDetailsBean.ListBean> list, Context context, BucketStatisticsDetailsBean statisticsBean,BucketStatisticsBean.HouseListBean houseBean) {
        this.list = list;
        this.context = context;
        this.statisticsBean = statisticsBean;
        this.houseBean = houseBean;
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
    public void setData(List<BucketStatisticsDetailsBean.ListBean> list) {

        // Replaces the row list object and refreshes all rows.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * add data
     *
     * @param list
     */
    public void addData(List<BucketStatisticsDetailsBean.ListBean> list) {

        // Extends the current list in place, so it must be non-null.
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        //注意这里使用getTag方法获取数据
        if (mOnItemClickListener != null) {
            // The tag holds the bind-time position as an Integer, which the cast unboxes.
            mOnItemClickListener.onItemClick(v,
                    (int) v.getTag());
        }

    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates its own item layout, and the adapter registers itself as the single
        // click listener for all rows.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bucket_statistics_detail_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        BucketStatisticsDetailsBean.ListBean bean = getItem(position);
        // Header visibility is set in both branches because a recycled holder keeps whatever state
        // its previous position left behind.
        if (position == 0) {
            holder.ll_top_hint.setVisibility(View.VISIBLE);
        } else {
            holder.ll_top_hint.setVisibility(View.GONE);
        }
        holder.tv_send_name.setText(bean.getName());
        // The phone field is filled from getUserName, not from a separate phone value.
        holder.tv_send_phone.setText(bean.getUserName());
        // A new adapter over houseBean's list is built on each bind, so every row repeats the same
        // house entries.
        adapter = new BucketAllHouseStatisticsAdapter(houseBean.getHList(), context);
        holder.rv_grid.setLayoutManager(new LinearLayoutManager(context));
        holder.rv_grid.setAdapter(adapter);
        // The second list comes from this row's own entries, so it is the part that differs
        // between rows.
        houseAdapter = new BucketAllDetailHouseStatisticsAdapter(bean.getSList(), context);
        holder.rv_grid_two.setLayoutManager(new LinearLayoutManager(context));
        holder.rv_grid_two.setAdapter(houseAdapter);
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
    public BucketStatisticsDetailsBean.ListBean getItem(int position) {
        // Out-of-range positions return null.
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


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_top_hint;
        public TextView tv_send_name, tv_send_phone;
        private RecyclerView rv_grid, rv_grid_two;


        /**
         * Lookups run only when isBindView is true; onCreateViewHolder always passes true.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isBindView) {
            super(itemView);
            if (isBindView) {
                ll_top_hint = itemView.findViewById(R.id.ll_top_hint);
                tv_send_name = itemView.findViewById(R.id.tv_send_name);
                tv_send_phone = itemView.findViewById(R.id.tv_send_phone);
                rv_grid = itemView.findViewById(R.id.rv_grid);
                rv_grid_two = itemView.findViewById(R.id.rv_grid_two);
            }
        }
    }
}
