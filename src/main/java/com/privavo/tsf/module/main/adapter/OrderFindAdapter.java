/*
 * Shows a list of OrderFindBean orders as order_find_item rows with order number, status label,
 * pay time, a goods summary, sender name and house name. onBindViewHolder tags each row with its
 * position, which onClick hands to the OnItemClickListener. setData and addData change the shown
 * orders, and removeItem drops one and rebinds every row so the tags stay in step.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.module.main.bean.OrderFindBean;

import java.util.List;

public class OrderFindAdapter extends RecyclerView.Adapter<OrderFindAdapter.SimpleAdapterViewHolder>
		implements View.OnClickListener {
	private Context context;
	private DisplayImageOptions options;
	private List<OrderFindBean> list;
	private OnItemClickListener mOnItemClickListener = null;
	public OrderFindAdapter(List<OrderFindBean> list, Context context) {
		super();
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
	 * Keeps the caller's list by reference, so later addData and removeItem calls change that list
	 * too.
	 */
	public void setData(List<OrderFindBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	/**
	 * Appends in place, so the held list must support addAll; a fixed-size list throws
	 * UnsupportedOperationException.
	 */
	public void addData(List<OrderFindBean> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public static interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			//注意这里使用getTag方法获取position
			mOnItemClickListener.onItemClick(v, (int) v.getTag());
		}
	}
	@Override
	public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_find_item, parent, false);
		SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
		view.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
		// getItem returns null past the end, so position must be within getItemCount.
		OrderFindBean bean=getItem(position);
		holder.tv_order_number.setText("订单号 " + bean.getOrderId());
		// Status codes "1" to "7" map to labels. Any other value clears the text, so a recycled
		// row does not keep the previous order's status. getStatus must not be null.
		if (bean.getStatus().equals("1")){
			holder.tv_status.setText("备货中");
		}else if (bean.getStatus().equals("2")){
			holder.tv_status.setText("配送中");
		}else if (bean.getStatus().equals("3")){
			holder.tv_status.setText("已完成");
		}else if (bean.getStatus().equals("4")){
			holder.tv_status.setText("已取消");
		}else if (bean.getStatus().equals("5")){
			holder.tv_status.setText("已退款");//已退款
		}else if (bean.getStatus().equals("6")){
			holder.tv_status.setText("退款中");//退款中
		}else if (bean.getStatus().equals("7")){
			holder.tv_status.setText("退款驳回");//退款驳回
		}else {
			holder.tv_status.setText("");
		}
		holder.tv_time.setText(bean.getPayTime());
		// Builds the goods summary from product name and count, e.g. name "Tea" and count 3 give
		// "Tea等3件商品".
		holder.tv_goods.setText(bean.getProductName()+"等"+bean.getProductNum()+"件商品");
		holder.tv_send_name.setText(bean.getSendName());
		holder.tv_ku_name.setText(bean.getHouseName());
		// Must run on every bind because onClick unboxes this tag.
		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
	public OrderFindBean getItem(int position) {
		if (position < list.size()) {
			return list.get(position);
		} else {
			return null;
		}
	}
	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	/**
	 * An out-of-range position throws inside the try and is only printed, leaving the list as it
	 * was; otherwise every row rebinds and gets a fresh position tag.
	 */
	public void removeItem(int position) {
		try {
			list.remove(position);
			notifyDataSetChanged();//增加这一句，是刷新所有子View,所以获取的数据只要在list范围内正确就行
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

		public TextView tv_order_number;
		public TextView tv_time;
		public TextView tv_status;
		public TextView tv_goods;
		public TextView tv_send_name;
		public TextView tv_ku_name;
		public SimpleAdapterViewHolder(View view, boolean bindViews) {

			super(view);

			if (bindViews) {
				// All six text views are looked up once here and reused each time the holder is
				// rebound.
				tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_status = (TextView) view.findViewById(R.id.tv_status);
				tv_goods = (TextView) view.findViewById(R.id.tv_goods);
				tv_send_name = (TextView) view.findViewById(R.id.tv_send_name);
				tv_ku_name = (TextView) view.findViewById(R.id.tv_ku_name);
			}
		}

	}
}
