/*
 * Binds a list of NoticeBean entries to notice_item rows, showing each entry's text, time and
 * count plus its media. Type "1" entries show a video cover taken from the comma-separated video
 * path. Other entries show their comma-separated pictures either as one large image or in a grid
 * run by a NoticePicsAdapter. Each bind writes the position into the row's tag, which onClick
 * reads back for the OnItemClickListener, while delete and modify taps go to NoticeManage and
 * image taps start VideoPlay or NoticeListPicView. The fields imageAdapter, contextPics and
 * listPic are overwritten on every bind, so they only hold the most recently bound row's values.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.utils.DipToPx;
import com.privavo.tsf.module.main.NoticeListPicView;
import com.privavo.tsf.module.main.NoticeManage;
import com.privavo.tsf.module.main.VideoPlay;
import com.privavo.tsf.module.main.bean.NoticeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.SimpleAdapterViewHolder>
		implements View.OnClickListener {
	private Context context;
	private DisplayImageOptions options;
	private List<NoticeBean> list;
	private OnItemClickListener mOnItemClickListener = null;
	private NoticePicsAdapter imageAdapter;
	/**
	 * Scratch result of splitting the current row's path; reassigned in each onBindViewHolder
	 * call.
	 */
	private String[] contextPics;
	private List<String> listPic = new ArrayList<>();

	public NoticeAdapter(List<NoticeBean> list, Context context) {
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
	 * Keeps the given list by reference, so later addData and removeItem calls change the caller's
	 * list too.
	 */
	public void setData(List<NoticeBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	/**
	 * Appends to the held list in place; that list must support addAll, so a fixed-size list such
	 * as one from Arrays.asList makes this throw UnsupportedOperationException.
	 */
	public void addData(List<NoticeBean> list) {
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
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item, parent, false);
		SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
		// The adapter itself is the click listener for every row and tells them apart only by tag.
		view.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {

		// getItem returns null past the end, so position must be below getItemCount here.
		final NoticeBean bean=getItem(position);
		// 只给本条目新建的图片适配器设置点击事件
		imageAdapter = null;
		// Hides the text view for a null or empty body so it leaves no blank gap; setText still
		// runs afterwards, clearing any text left from a recycled row.
		if (bean.getContent()!=null&&bean.getContent().length()>0){
			holder.tv_content.setVisibility(View.VISIBLE);
		}else {
			holder.tv_content.setVisibility(View.GONE);
		}
		holder.tv_content.setText(bean.getContent());
		holder.tv_time.setText(bean.getCreateTime());
		holder.tv_write.setText(bean.getEvaNum());
		// Delete and Modify capture this bind's position; since list changes go through
		// notifyDataSetChanged, every row is rebound and the captured positions are refreshed.
		holder.tv_delete.setOnClickListener(new Delete(bean,position));
		holder.tv_write.setOnClickListener(new Modify(bean,position));
		// getType must not be null here. A video path is read as "video,cover", e.g. "a.mp4,b.jpg"
		// splits to ["a.mp4","b.jpg"]; index 1 is shown as the cover in iv_img, and the click
		// handler below passes index 0 as the url.
		if(bean.getType().equals("1")){/////视频
			if (bean.getVideoPath()!=null && bean.getVideoPath().length()>0){
				contextPics = NoticeAdapter.convertStrToArray(bean.getVideoPath(), ",");
				listPic= Arrays.asList(contextPics);
				imageAdapter=new NoticePicsAdapter(listPic,context);
				holder.rv_grid.setVisibility(View.GONE);
				holder.iv_img_station.setVisibility(View.GONE);
				holder.iv_pause_or_open.setVisibility(View.VISIBLE);
				holder.iv_img.setVisibility(View.VISIBLE);
				// Relative paths get NetworkConstants.IMG_SERVE prefixed; values already starting
				// with "http" are loaded as given.
				if (!listPic.get(1).startsWith("http")){
					ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+listPic.get(1), holder.iv_img,options);
				}else {
					ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img,options);
				}

			}else {
				holder.rv_grid.setVisibility(View.GONE);
				holder.iv_img_station.setVisibility(View.GONE);
				holder.iv_pause_or_open.setVisibility(View.GONE);
				holder.iv_img.setVisibility(View.GONE);
			}
		}else {
			// For picture entries the split count picks the layout: 1 picture fills iv_img,
			// exactly 4 go into a 2-column grid, and any other count, e.g. 2, 3 or 5, goes into a
			// 3-column grid.
			holder.iv_img_station.setVisibility(View.GONE);
			holder.iv_pause_or_open.setVisibility(View.GONE);
			if (bean.getPics()!=null && bean.getPics().length()>0){
				contextPics = NoticeAdapter.convertStrToArray(bean.getPics(), ",");
				listPic= Arrays.asList(contextPics);
				if (listPic != null && listPic.size() >0) {
					if (listPic.size() == 1) {
						imageAdapter = new NoticePicsAdapter(listPic,context);
						holder.rv_grid.setVisibility(View.GONE);
						holder.iv_img.setVisibility(View.VISIBLE);
						holder.iv_img_station.setVisibility(View.GONE);
						if (!listPic.get(0).startsWith("http")){
							ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+listPic.get(0), holder.iv_img,options);
						}else {
							ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img,options);
						}
					} else if(listPic.size()==4){
						imageAdapter = new NoticePicsAdapter(listPic,context);
						holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
						holder.rv_grid.setAdapter(imageAdapter);
						holder.rv_grid.setVisibility(View.VISIBLE);
						holder.iv_img.setVisibility(View.GONE);
						holder.iv_img_station.setVisibility(View.VISIBLE);
					}else {
						imageAdapter = new NoticePicsAdapter(listPic,context);
						holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
						holder.rv_grid.setAdapter(imageAdapter);
						holder.rv_grid.setVisibility(View.VISIBLE);
						holder.iv_img.setVisibility(View.GONE);
						holder.iv_img_station.setVisibility(View.GONE);
					}
				}else {
					holder.rv_grid.setVisibility(View.GONE);
				}
			}else {
				holder.rv_grid.setVisibility(View.GONE);
				holder.iv_img_station.setVisibility(View.GONE);
				holder.iv_img.setVisibility(View.GONE);
			}
		}

		// A new listener per bind captures this row's bean, so a recycled view opens the entry it
		// currently shows.
		holder.iv_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(bean.getType())) {//播放视频
					// Re-splits the video path at tap time instead of reading listPic, because
					// listPic may by then hold another row's values.
					List<String> strings = Arrays.asList(NoticeAdapter.convertStrToArray(bean.getVideoPath(), ","));
					Intent intent = new Intent(context, VideoPlay.class);
					intent.putExtra("title", "详情");
					intent.putExtra("webUrl", 2);
					intent.putExtra("url", strings.get(0));
					intent.putExtra("type", 2);
					intent.putExtra("image", strings.get(1));
					//跳转到具体页面
					context.startActivity(intent);

				} else {
					Intent intent = new Intent(context, NoticeListPicView.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					intent.putExtras(bundle);
					// Image taps open the picture viewer at 1, while grid taps below pass the
					// 0-based cell index plus 1, so the viewer always gets 1-based positions; e.g.
					// grid cell 2 opens position 3.
					intent.putExtra("position", 1);
					context.startActivity(intent);
				}
			}
		});
		// imageAdapter stays null for entries with no pictures or no video path, so only an
		// adapter made for this row gets the grid-click listener.
		if (imageAdapter!=null) {
			imageAdapter.setOnItemClickListener(new NoticePicsAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					Intent intent = new Intent(context, NoticeListPicView.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					intent.putExtras(bundle);
					intent.putExtra("position", position+1);
					context.startActivity(intent);
				}
			});
		}
		// Must run on every bind; onClick casts this tag to int, and an untagged row would fail
		// there.
		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
	public NoticeBean getItem(int position) {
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
	 * An out-of-range position throws inside the try and is only printed, leaving the list
	 * unchanged.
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

		public TextView tv_content;
		public TextView tv_time;
		public TextView tv_delete;
		RecyclerView rv_grid;
		public TextView tv_modify;
		public ImageView iv_img;
		public ImageView iv_img_station;
		public ImageView iv_pause_or_open;
		public TextView tv_write;
		public SimpleAdapterViewHolder(View view, boolean bindViews) {

			super(view);

			if (bindViews) {
				tv_content=(TextView)view.findViewById(R.id.tv_content);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_modify = (TextView)view.findViewById(R.id.tv_modify);
				tv_delete = (TextView) view.findViewById(R.id.tv_delete);
				 rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
				iv_img=(ImageView)view.findViewById(R.id.iv_img);
				iv_img_station=(ImageView)view.findViewById(R.id.iv_img_station);
				// Makes iv_img_station square at one third of the display width minus
				// DipToPx.dip2px(context, 60); e.g. a 1080 px display and a 180 px result give 300
				// x 300. This reads the outer adapter's context, which the constructor must
				// already have set.
				ViewGroup.LayoutParams layoutParams = iv_img_station.getLayoutParams();
				layoutParams.width = (App.getDisplayWidth() - DipToPx.dip2px(context,60)) / 3 ;
				layoutParams.height = layoutParams.width;
				iv_img_station.setLayoutParams(layoutParams);
				iv_pause_or_open=(ImageView)view.findViewById(R.id.iv_pause_or_open);
				tv_write=(TextView)view.findViewById(R.id.tv_write);
			}
		}
	}
	/**
	 * Sends a delete for the captured entry to the hosting screen; the cast means the adapter's
	 * context must be a NoticeManage, or the tap throws ClassCastException.
	 */
	private class Delete implements View.OnClickListener {
		private NoticeBean bean;
		private int position;
		public Delete(NoticeBean bean,int position) {
			this.bean = bean;
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			((NoticeManage)context).delete(bean,position);
		}
	}
	/**
	 * Forwards edits through the static NoticeManage.instance rather than the context, so that
	 * instance must be set whenever a row is tapped.
	 */
	private class Modify implements View.OnClickListener {
		private NoticeBean bean;
		private int position;
		public Modify(NoticeBean bean,int position) {
			this.bean = bean;
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			NoticeManage.instance.modify(bean,position);
		}
	}
	/**
	 * String.split takes a regular expression and drops trailing empty strings, so "a,b," gives
	 * ["a","b"]; a comma needs no escaping, but separators such as "." or "|" would.
	 */
	public static String[] convertStrToArray(String str,String  split){
		return str.split(split);//按分隔符拆分字符串，结果放入数组
	}
}
