/*
 * Renders one row per house, and each row hosts two nested vertical lists. The first is the
 * overall statistics list shown by BucketAllStatisticsAdapter, and the second is that house's own
 * entries shown by BucketAllHouseStatisticsAdapter. A header block appears only above the first
 * row. Tapping a row's tip area calls toDetail on the hosting BucketStatistics with the house and
 * its position, while a tap elsewhere on the row goes through the tag-based OnItemClickListener
 * path.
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
import com.privavo.tsf.module.main.BucketStatistics;
import com.privavo.tsf.module.main.bean.BucketStatisticsBean;

import java.util.List;

/**
 * 统计
 */

public class BucketStatisticsAdapter extends RecyclerView.Adapter<BucketStatisticsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<BucketStatisticsBean.HouseListBean> list = null;
    private Context context;
    /**
     * Both fields hold only the nested adapters created for the most recently bound row, since
     * each bind replaces them.
     */
    private BucketAllStatisticsAdapter adapter;
    private BucketAllHouseStatisticsAdapter houseAdapter;
    /**
     * Kept for the adapter's lifetime; every bind reads its overall list again.
     */
    private BucketStatisticsBean statisticsBean;
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;

    /**
     * statisticsBean supplies the overall list that every house row repeats; list supplies one row per
     * house.
     */
    public BucketStatisticsAdapter(List<BucketStatisticsBean.HouseListBean> list, Context context, BucketStatisticsBean statisticsBean) {
        this.list = list;
        this.context = context;
        this.statisticsBean = statisticsBean;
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
    public void setData(List<BucketStatisticsBean.HouseListBean> list) {

        // Replaces the house list object and refreshes all rows, which rebuilds every nested list.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * add data
     *
     * @param list
     */
    public void addData(List<BucketStatisticsBean.HouseListBean> list) {

        // Appends in place to the current list object, so it must be non-null.
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        //注意这里使用getTag方法获取数据
        if (mOnItemClickListener != null) {
            // Reads the position tag set in onBindViewHolder; until setOnItemClickListener is
            // called the listener is null and row clicks are ignored.
            mOnItemClickListener.onItemClick(v,
                    (int) v.getTag());
        }

    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bucket_statistics_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        BucketStatisticsBean.HouseListBean bean = getItem(position);
        // The GONE branch is required because holders are recycled: a holder first bound at
        // position 0 would otherwise keep its header when reused for, say, position 5.
        if (position == 0) {
            holder.ll_top_hint.setVisibility(View.VISIBLE);
        } else {
            holder.ll_top_hint.setVisibility(View.GONE);
        }
        holder.tv_tip.setText(bean.getHouseName());
        // Every row gets the same overall list from statisticsBean, so the top section is identical in
        // each house row.
        adapter = new BucketAllStatisticsAdapter(statisticsBean.getAllList(), context);
        // A fresh layout manager and adapter are attached on each bind, so a recycled row never
        // shows a previous house's nested data.
        holder.rv_grid.setLayoutManager(new LinearLayoutManager(context));
        holder.rv_grid.setAdapter(adapter);
        // The second nested list shows only the entries of the house at this position.
        houseAdapter = new BucketAllHouseStatisticsAdapter(bean.getHList(), context);
        holder.rv_grid_two.setLayoutManager(new LinearLayoutManager(context));
        holder.rv_grid_two.setAdapter(houseAdapter);

        // The position is captured at bind time, and rebinding after a data change installs a new
        // listener with the updated position.
        holder.ll_tip.setOnClickListener(new ToStatisticsDetail(bean, position));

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
    public BucketStatisticsBean.HouseListBean getItem(int position) {
        // Returns null for any position at or beyond the list size.
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    /**
     * 跳转统计详情
     */
    private class ToStatisticsDetail implements View.OnClickListener {
        private BucketStatisticsBean.HouseListBean bean;
        private int position;

        public ToStatisticsDetail(BucketStatisticsBean.HouseListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }


        /**
         * The adapter's context must be a BucketStatistics activity; with any other context the
         * cast throws a ClassCastException when the tip is tapped.
         */
        @Override
        public void onClick(View v) {
            ((BucketStatistics) context).toDetail(bean, position);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_tip;
        /**
         * These fields are private, but onBindViewHolder can still reach them because the holder
         * is an inner class of this adapter.
         */
        private RecyclerView rv_grid, rv_grid_two;
        private LinearLayout ll_tip, ll_top_hint;

        public SimpleAdapterViewHolder(View itemView, boolean isBindView) {
            super(itemView);
            if (isBindView) {
                rv_grid = itemView.findViewById(R.id.rv_grid);
                rv_grid_two = itemView.findViewById(R.id.rv_grid_two);
                ll_tip = itemView.findViewById(R.id.ll_tip);
                ll_top_hint = itemView.findViewById(R.id.ll_top_hint);
                tv_tip = itemView.findViewById(R.id.tv_tip);
            }
        }
    }
}
