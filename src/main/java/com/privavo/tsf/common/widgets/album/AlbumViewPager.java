package com.privavo.tsf.common.widgets.album;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 大图浏览: a pager with one zoomable MatrixImageView per picture of a list of paths (see
 * LocalViewPagerAdapter). A single tap on a picture goes to the activity showing the pager when
 * it implements MatrixImageView.OnSingleTapListener.
 */
public class AlbumViewPager extends ViewPager {

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 双指缩放时 ViewPager 可能拿到无效的 pointer index
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * One page per path, showing the list it was given (not a copy), so removing an entry and
     * calling notifyDataSetChanged drops its page. A path starting with "http" is loaded as is,
     * one starting with NetworkConstants.PATH is a local file, anything else is relative to
     * NetworkConstants.IMG_SERVE.
     */
    public class LocalViewPagerAdapter extends PagerAdapter {
        private final List<String> paths;
        private final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

        public LocalViewPagerAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths == null ? 0 : paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MatrixImageView imageView = new MatrixImageView(container.getContext());
            imageView.setBackgroundColor(Color.BLACK);
            Context context = getContext();
            if (context instanceof MatrixImageView.OnSingleTapListener) {
                imageView.setOnSingleTapListener((MatrixImageView.OnSingleTapListener) context);
            }
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(ImageUtils.toImageUri(paths.get(position)), imageView, options);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 列表改变后重建所有页面
            return POSITION_NONE;
        }
    }
}
