/*
 * Draws a row of tabs above a ViewPager and keeps the selection in step with it. setViewPager
 * registers this view as the pager's page listener and calls notifyDataSetChanged, which rebuilds
 * one TextView per page; a tap sets the pager's page, the pager calls onPageSelected, and
 * selectTab recolours the tabs, scrolls the chosen one towards the centre and triggers a redraw.
 * dispatchDraw then paints the underline beneath the tab at selectedIndex, so that index is the
 * state shared between selection and drawing.
 */
package com.privavo.tsf.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;

/**
 * 顶部标签栏 over a ViewPager: one tab per page titled with the adapter's getPageTitle, a tap
 * selects that page, and the selected tab (underlined, in the main colour) follows the pager.
 * The tabs share the width when they fit, and scroll sideways when they don't.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The single child of the scroll view; each tab is one TextView in it, in page order.
     */
    private final LinearLayout tabLayout;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager viewPager;
    /**
     * Read by dispatchDraw to place the underline; it may hold an index with no tab, in which case
     * nothing is drawn.
     */
    private int selectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 2 dp to pixels with rounding: density 3 gives 6 px and density 1.5 gives 3 px.
        indicatorHeight = (int) (2 * density + 0.5f);
        // 16 dp of side padding per tab; at density 2 this is 32 px on each side.
        tabPadding = (int) (16 * density + 0.5f);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.project_main_color));
        setHorizontalScrollBarEnabled(false);
        // With fill viewport on and each tab weighted 1, narrow tabs are stretched to share the
        // full width, while wide ones make the row scroll.
        setFillViewport(true);
        setWillNotDraw(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row is as wide as its tabs and as tall as this view, so the underline at the bottom
        // edge lines up with the tabs.
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Binds to a pager that already has its adapter; calling it again rebuilds the tabs.
     */
    public void setViewPager(ViewPager pager) {
        // The adapter must exist before binding, because the tabs are built from it straight away.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // When switching pagers the old one's listener is removed first, so only the new pager
        // drives the selection.
        if (viewPager != pager) {
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(this);
            }
            viewPager = pager;
            pager.addOnPageChangeListener(this);
        }
        // Runs on every call, even for the same pager, so calling setViewPager again rebuilds the
        // tabs.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the adapter's current pages.
     */
    public void notifyDataSetChanged() {
        if (viewPager == null) {
            return;
        }
        // All old tabs are removed first, so the row always mirrors the adapter's current count.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty tab.
            addTab(i, title == null ? "" : title);
        }
        // Selects the pager's current page; with no pages the index has no tab, so there is no
        // scroll and no underline.
        selectTab(viewPager.getCurrentItem());
        requestLayout();
    }

    private void addTab(final int index, CharSequence text) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the pager; the tab highlight follows through onPageSelected.
                viewPager.setCurrentItem(index);
            }
        });
        // Zero extra space is split evenly by the weight of 1, so with three short tabs on a wide
        // screen each grows by the same amount.
        tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    private void selectTab(int index) {
        // Stored before the loop so the redraw requested at the end draws the underline under the
        // new tab.
        selectedIndex = index;
        int selectedColor = ContextCompat.getColor(getContext(), R.color.project_main_color);
        int normalColor = ContextCompat.getColor(getContext(), R.color.text_color_deep_gray);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? selectedColor : normalColor);
        }
        // The range check keeps an index without a tab from reaching getChildAt.
        if (index >= 0 && index < tabLayout.getChildCount()) {
            final View tab = tabLayout.getChildAt(index);
            // 选中的标签滚到中间
            post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the tab's position and width are known after layout; with a 360 px
                    // view and a 120 px tab at left 400, the target is 400 minus 120, 280, and the
                    // scroll clamps to the content's range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The underline is drawn after the children so it lies on top of them, and only when the
        // selected index has a tab.
        if (selectedIndex >= 0 && selectedIndex < tabLayout.getChildCount()) {
            View tab = tabLayout.getChildAt(selectedIndex);
            // Spans the selected tab's left to right edge across the bottom indicatorHeight pixels
            // of this view.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The underline jumps here when a page is selected; it does not follow the finger while
        // the pager is being dragged.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
