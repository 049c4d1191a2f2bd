package com.privavo.tsf.common.widgets.album;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the full-screen picture viewers (ListPicView, NoticeListPicView); it pages and
 * loads exactly like AlbumViewPager, whose LocalViewPagerAdapter it is given.
 */
public class TheSunAlbumViewPager extends AlbumViewPager {

    public TheSunAlbumViewPager(Context context) {
        super(context);
    }

    public TheSunAlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
