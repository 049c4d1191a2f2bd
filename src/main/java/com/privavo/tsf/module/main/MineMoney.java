/*
 * Shows two fragment pages in a ViewPager under two text tabs. Tapping a tab moves the pager, and
 * the pager's page-change listener recolours the tabs, so swipes and taps both go through
 * selectTab. selectTab(0) is called once at startup, because ViewPager does not call
 * onPageSelected for the initial page.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.module.main.fragment.FragmentOne;
import com.privavo.tsf.module.main.fragment.FragmentTwo;

/**
 * 我的货款：两个标签页，「我的货款」(FragmentOne) 和「冻结货款」(FragmentTwo)。
 */
public class MineMoney extends BaseAppCompatTimeActivity implements View.OnClickListener {

    private TextView tv_tab_one;
    private TextView tv_tab_two;
    private ViewPager vp_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_money_tabs);
        setTitleImg(0, "我的货款", 0);
        initView();
    }

    private void initView() {
        tv_tab_one = (TextView) findViewById(R.id.tv_tab_one);
        tv_tab_two = (TextView) findViewById(R.id.tv_tab_two);
        tv_tab_one.setOnClickListener(this);
        tv_tab_two.setOnClickListener(this);
        vp_money = (ViewPager) findViewById(R.id.vp_money);
        vp_money.setAdapter(new MoneyPagerAdapter(getSupportFragmentManager()));
        // SimpleOnPageChangeListener lets only onPageSelected be overridden.
        vp_money.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    /**
     * 选中的标签用主色，另一个用灰色。
     */
    private void selectTab(int position) {
        // Colours are looked up on every call; any position other than 0 or 1 leaves both tabs
        // grey.
        int on = ContextCompat.getColor(this, R.color.project_main_color);
        int off = ContextCompat.getColor(this, R.color.text_color_gray);
        tv_tab_one.setTextColor(position == 0 ? on : off);
        tv_tab_two.setTextColor(position == 1 ? on : off);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_one:
                // No recolouring here: the page change fires onPageSelected, which calls
                // selectTab.
                vp_money.setCurrentItem(0);
                break;
            case R.id.tv_tab_two:
                vp_money.setCurrentItem(1);
                break;
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
     * position yet, so each call builds a new instance; every position other than 0 gets
     * FragmentTwo.
     */
    private class MoneyPagerAdapter extends FragmentPagerAdapter {

        MoneyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new FragmentOne();
            }
            return new FragmentTwo();
        }

        @Override
        public int getCount() {
            // Must match the branches in getItem and the two tab views.
            return 2;
        }
    }
}
