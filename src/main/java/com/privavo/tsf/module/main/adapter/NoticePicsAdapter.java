/*
 * Shows a list of image paths as square adapter_small_pic_item cells, loading each through
 * ImageLoader and capping the grid at nine cells. NoticeAdapter creates one per notice row and
 * sets its OnItemClickListener, which receives the 0-based cell index read back from each cell's
 * tag.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.utils.DipToPx;

import java.util.List;

public class NoticePicsAdapter extends RecyclerView.Adapter<NoticePicsAdapter.SimpleAdapterViewHolder>
		implements View.OnClickListener {
	private Context context;
	private DisplayImageOptions options;
	private List<String> list;
	private OnItemClickListener mOnItemClickListener = null;
	public NoticePicsAdapter(List<String> list, Context context) {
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
	public void setData(List<String> list) {
		this.list = list;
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
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_small_pic_item, parent, false);
		SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
		// One listener, this adapter, serves every cell; the position comes from the tag written
		// in onBindViewHolder.
		view.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {

		String url = list.get(position);
		// Null or empty paths show default_loading_img; relative paths get
		// NetworkConstants.IMG_SERVE prefixed, while values starting with "http" load as given.
		if (url != null && url.length() > 0) {
			if (!url.startsWith("http")) {
				ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + url, holder.iv_img, options);
			} else {
				ImageLoader.getInstance().displayImage(url, holder.iv_img, options);

			}
		} else {
			holder.iv_img.setImageResource(R.drawable.default_loading_img);
		}

		// Must be set on every bind because onClick unboxes this tag.
		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		// Caps the grid at nine cells: a list of 12 paths shows only the first 9, while 5 paths
		// show all 5.
		return list.size()>9?9:list.size();
	}
	public String getItem(int position) {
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

		ImageView iv_img;
		ImageView iv_img_one;
		public SimpleAdapterViewHolder(View view, boolean bindViews) {

			super(view);

			if (bindViews) {
				iv_img=(ImageView)view.findViewById(R.id.iv_img);
				iv_img_one=(ImageView)view.findViewById(R.id.iv_img_one);
				// Each cell is square at one third of the display width minus
				// DipToPx.dip2px(context, 60), the same size as NoticeAdapter's placeholder image;
				// this reads the outer adapter's context, set in its constructor.
				ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
				layoutParams.width = (App.getDisplayWidth() - DipToPx.dip2px(context,60)) / 3 ;
				layoutParams.height = layoutParams.width;
				iv_img.setLayoutParams(layoutParams);
			}
		}
	}
}
