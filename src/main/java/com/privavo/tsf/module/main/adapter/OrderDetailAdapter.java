/*
 * Lists the line items of one order as order_detail_item rows with product image, name, quantity,
 * category and price, plus one shared note string shown only under the last row. setData replaces
 * the items and the note together, and each row's tag carries its position for the
 * OnItemClickListener.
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
import com.privavo.tsf.module.main.bean.OrderFindBean;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.SimpleAdapterViewHolder>
		implements View.OnClickListener {
	private List<OrderFindBean.DetailListBean> list;
	private String note;
	private OnItemClickListener mOnItemClickListener = null;

	/**
	 * Loading and failure both show default_loading_img, and loaded images are cached in memory
	 * and on disk.
	 */
	private final DisplayImageOptions options=new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_loading_img)		//设置图片在下载期间显示的图片
			.showImageOnFail(R.drawable.default_loading_img)			//设置图片加载／解码过程中错误时候显示的图片
			.cacheInMemory(true)									//设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)										//设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer())
			.build();
	public OrderDetailAdapter(List<OrderFindBean.DetailListBean> list, Context context,String note) {
		super();
		this.list = list;
		this.note = note;
	}
	/**
	 * Replaces list and note in one call so the note under the last row matches the current items.
	 */
	public void setData(List<OrderFindBean.DetailListBean> list,String note) {
		this.list = list;
		this.note = note;
		notifyDataSetChanged();
	}
	/**
	 * Appends in place, so the held list must be mutable; the note stays as last set and moves
	 * under the new last row.
	 */
	public void addData(List<OrderFindBean.DetailListBean> list) {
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
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_item, parent, false);
		SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
		view.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
		OrderFindBean.DetailListBean bean = getItem(position);
		// Resets the image first so a recycled row does not show the previous item's picture while
		// the new one loads.
		holder.image.setImageResource(R.drawable.default_loading_img);
		holder.tv_description.setText(bean.getProductName());
		// Quantity is prefixed with "x", e.g. num 3 shows "x3".
		holder.tv_from_readnum.setText("x"+bean.getNum());
		holder.tv_cate.setText("种类："+bean.getCategory());
		// getPic must not be null; relative paths get NetworkConstants.IMG_SERVE prefixed, and
		// values starting with "http" load as given.
		if (!bean.getPic().startsWith("http")) {
			ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.image, options);
		} else {
			ImageLoader.getInstance().displayImage(bean.getPic(), holder.image, options);
		}
		// Only the last row shows the note: with 3 items, position 2 shows it and positions 0 and
		// 1 hide it. The text is still set on every row, so a recycled view carries the current
		// note.
		if (position == (list.size()-1)) {
			holder.tv_note.setVisibility(View.VISIBLE);
		} else {
			holder.tv_note.setVisibility(View.GONE);
		}
		holder.tv_note.setText("备注:"+note);
		// getPrice must parse as a double or this throws NumberFormatException; the pattern always
		// gives two decimals, e.g. "12.5" shows "¥12.50" and "3" shows "¥3.00".
		holder.tv_price.setText("¥"+new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return list==null?0:list.size();
	}
	public OrderFindBean.DetailListBean getItem(int position) {
		if (position < list.size()) {
			return list.get(position);
		} else {
			return null;
		}
	}
	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}


	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

		public ImageView image;
		public TextView tv_description;
		public TextView tv_from_readnum;
		LinearLayout root_layout;
		public TextView tv_note;
		public TextView tv_cate;
		public TextView tv_price;
		public SimpleAdapterViewHolder(View view, boolean bindViews) {

			super(view);

			if (bindViews) {
				image = (ImageView) view.findViewById(R.id.image);
				tv_description = (TextView) view.findViewById(R.id.tv_description);
				tv_from_readnum = (TextView) view.findViewById(R.id.tv_from_readnum);
				root_layout = (LinearLayout) view.findViewById(R.id.ll_item);
				tv_note = (TextView) view.findViewById(R.id.tv_note);
				tv_cate = (TextView) view.findViewById(R.id.tv_cate);
				tv_price = (TextView) view.findViewById(R.id.tv_price);
			}
		}

	}
}
