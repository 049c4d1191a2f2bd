/*
 * Builds a horizontal row of equal-width tabs, each an icon stacked over a title, and swaps
 * fragments inside a container as tabs are tapped. Callers chain setContainer, optionally
 * setTitleBeforeAndAfterColor, and addItem calls, then call build, which recreates every tab view
 * and selects index 0. switchTab is where selection changes: it recolours every tab, then hides
 * the previous fragment and shows or lazily creates the target in one transaction. iconList,
 * titleList and fragmentList are indexed by tab position, and build keeps them the same length as
 * itemList.
 */
package com.privavo.tsf.module.main;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：每个条目一个标签（图标在上，标题在下），点击标签在容器里显示对应的 Fragment。
 * Fragment 只在第一次显示时创建并 add，之后用 show/hide 切换。
 */
public class BottomBar extends LinearLayout {

    /**
     * Must be set before build, because the first switchTab adds a fragment into this view id;
     * until then it is 0.
     */
    private int containerId;
    /**
     * Default colours of unselected and selected titles, replaced by setTitleBeforeAndAfterColor.
     */
    private int titleColorBefore = Color.parseColor("#333333");
    private int titleColorAfter = Color.parseColor("#f30213");
    /**
     * Tab definitions in addItem order; build reads but never clears this list, so calling build
     * again keeps every item.
     */
    private final List<Item> itemList = new ArrayList<>();
    private final List<ImageView> iconList = new ArrayList<>();
    private final List<TextView> titleList = new ArrayList<>();
    /**
     * Slot i holds tab i's fragment once it has been created or found by tag, and stays null until
     * that tab is first shown.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    private Fragment currentFragment;
    /**
     * -1 means nothing is selected, so the switchTab(0) at the end of build is not skipped by the
     * equality check.
     */
    private int currentIndex = -1;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 放 Fragment 的容器 id
     */
    public BottomBar setContainer(int containerId) {
        this.containerId = containerId;
        return this;
    }

    /**
     * 标题选中前后的颜色，例如 "#333333"、"#f30213"
     */
    public BottomBar setTitleBeforeAndAfterColor(String before, String after) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse; if only
        // the second string fails, the first colour has already been replaced.
        this.titleColorBefore = Color.parseColor(before);
        this.titleColorAfter = Color.parseColor(after);
        return this;
    }

    /**
     * 添加一个标签，按添加顺序排列
     */
    public BottomBar addItem(Class<? extends Fragment> fragmentClass, String title, int iconOff, int iconOn) {
        // A new item only appears at the next build.
        itemList.add(new Item(fragmentClass, title, iconOff, iconOn));
        return this;
    }

    /**
     * 生成所有标签并显示第一个标签的 Fragment
     */
    public void build() {
        // Views and per-tab state are reset so build can run more than once; currentIndex returns
        // to -1 so the first switch below goes through.
        removeAllViews();
        iconList.clear();
        titleList.clear();
        fragmentList.clear();
        currentFragment = null;
        currentIndex = -1;
        // density converts dp to pixels: at 3.0 the 4dp padding is 12px and the 24dp icon 72px;
        // the int cast truncates, so at 1.5 they are 6 and 36.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < itemList.size(); i++) {
            Item item = itemList.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (4 * density);
            tab.setPadding(0, padding, 0, padding);
            // Width 0 with weight 1 splits the bar evenly, so with four items each tab gets a
            // quarter.
            LayoutParams tabParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            tab.setLayoutParams(tabParams);

            ImageView icon = new ImageView(getContext());
            int iconSize = (int) (24 * density);
            icon.setLayoutParams(new LayoutParams(iconSize, iconSize));
            icon.setImageResource(item.iconOff);

            TextView title = new TextView(getContext());
            title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setText(item.title);
            title.setTextColor(titleColorBefore);

            tab.addView(icon);
            tab.addView(title);
            // The listener captures this final copy because the loop variable i cannot be
            // captured.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
            addView(tab);
            iconList.add(icon);
            titleList.add(title);
            // Keeps fragmentList aligned with the tabs; the fragment for this slot is made on
            // first selection.
            fragmentList.add(null);
        }
        // With no items the bar stays empty and no fragment is shown.
        if (itemList.size() > 0) {
            switchTab(0);
        }
    }

    /**
     * 切换到第 index 个标签：换图标和标题颜色，隐藏当前 Fragment，显示（第一次时创建并添加）目标 Fragment
     */
    private void switchTab(int index) {
        // Tapping the selected tab again commits nothing.
        if (index == currentIndex) {
            return;
        }
        // Highlights are set before the activity lookup, so a tab turns selected even when no
        // FragmentActivity is found and the fragment switch below is skipped.
        for (int i = 0; i < itemList.size(); i++) {
            boolean selected = i == index;
            iconList.get(i).setImageResource(selected ? itemList.get(i).iconOn : itemList.get(i).iconOff);
            titleList.get(i).setTextColor(selected ? titleColorAfter : titleColorBefore);
        }
        FragmentActivity activity = findActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // currentFragment is null on the first switch after build, so nothing is hidden then.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        Fragment fragment = fragmentList.get(index);
        if (fragment == null) {
            Item item = itemList.get(index);
            // The class name serves as the tag, which is what lets findFragmentByTag find a
            // fragment the manager restored after recreation.
            String tag = item.fragmentClass.getName();
            // 界面重建时 FragmentManager 已恢复的 Fragment 直接复用
            fragment = manager.findFragmentByTag(tag);
            if (fragment == null) {
                try {
                    // Needs an accessible no-argument constructor; any reflection failure is
                    // rethrown unchecked with the tag in its message.
                    fragment = item.fragmentClass.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("cannot create " + tag, e);
                }
                transaction.add(containerId, fragment, tag);
            } else {
                transaction.show(fragment);
            }
            fragmentList.set(index, fragment);
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, accepting that the change may be missing from that saved state.
        transaction.commitAllowingStateLoss();
        // Only reached after a commit; the early returns above leave both fields as they were, so
        // the same index can be tried again.
        currentFragment = fragment;
        currentIndex = index;
    }

    /**
     * Unwraps getBaseContext from the view's context until a FragmentActivity appears; it returns
     * null if the chain ends first at a context that is not a ContextWrapper.
     */
    private FragmentActivity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * One tab: the fragment class to show, the title text, and the drawable ids for the unselected
     * and selected icons.
     */
    private static class Item {
        final Class<? extends Fragment> fragmentClass;
        final String title;
        final int iconOff;
        final int iconOn;

        Item(Class<? extends Fragment> fragmentClass, String title, int iconOff, int iconOn) {
            this.fragmentClass = fragmentClass;
            this.title = title;
            this.iconOff = iconOff;
            this.iconOn = iconOn;
        }
    }
}
