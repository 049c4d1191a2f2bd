/*
 * Shows products in swipeable tabs, one tab per product category fetched from UserModule. onCreate
 * binds the views and requests the category list. successHandle receives the reply, puts an extra
 * "全部" entry with id "0" in front, and builds a TabPageIndicatorAdapter over that list, which both
 * the ViewPagerCompat and the TabPageIndicator then draw from. The activity and its adapter share
 * the same arrayList object, so each reply refills it in place. The tab strip stays hidden from
 * initData until the first list arrives.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.widgets.TabPageIndicator;
import com.privavo.tsf.common.widgets.view.ViewPagerCompat;
import com.privavo.tsf.module.main.bean.ClassificationSetBean;
import com.privavo.tsf.module.main.fragment.FragmentProductList;
import com.privavo.tsf.module.main.fragment.FragmentThreeProductList;
import com.privavo.tsf.module.main.fragment.FragmentTwoProductList;

import java.util.ArrayList;

public class ProductList extends BaseAppCompatTimeActivity implements View.OnClickListener {

    /**
     * Holds the most recently created ProductList; it is assigned in onCreate.
     */
    public static ProductList instance = null;

    private RelativeLayout rl_back, rl_setup;
    private TabPageIndicator indicator;
    private ViewPagerCompat pager;
    private TabPageIndicatorAdapter adapter;
    /**
     * Index of the selected tab, kept up to date by the page listener added in successHandle.
     */
    private int currentPosition = 0;
    private String status = "";

    /**
     * Category list behind the tabs; the adapter holds this same object, so clear() and addAll()
     * here change what it shows.
     */
    private ArrayList<ClassificationSetBean> arrayList = new ArrayList<>();
    private static final int TYPE_LIST = 0;

    /**
     * initView must run before initData, because initData hides the indicator that initView looks
     * up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.product_list);
        initView();
        initData();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        rl_setup = (RelativeLayout) findViewById(R.id.rl_setup);
        rl_setup.setOnClickListener(this);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        pager = (ViewPagerCompat) findViewById(R.id.pager);
    }

    public void initData() {
        indicator.setVisibility(View.GONE);
        // The reply comes back through successHandle with request code TYPE_LIST.
        UserModule.getInstance().getProductTypeList(new ResultHandler(TYPE_LIST));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_setup:
                // Started without waiting for a result.
                Intent intent = new Intent(this, ClassificationSet.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object result, final int requestCode) throws Exception {
        super.successHandle(result, requestCode);
        if (requestCode == TYPE_LIST) {
            // Cleared first so that a repeated reply does not append a second copy of the
            // categories.
            arrayList.clear();
            ArrayList<ClassificationSetBean> arrayList1 = (ArrayList<ClassificationSetBean>) result;
            // This leading entry becomes the first tab, with id "0", so server category k ends up
            // at tab k+1.
            arrayList.add(new ClassificationSetBean("", "0", "", "全部", ""));
            arrayList.addAll(arrayList1);
            indicator.setVisibility(View.VISIBLE);
            // A new adapter is built for every reply and set on the pager before setViewPager
            // below is given that pager.
            adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), arrayList);
            pager.setAdapter(adapter);
            adapter.setData(arrayList);
            adapter.notifyDataSetChanged();
            indicator.setViewPager(pager);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    currentPosition = i;
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            // Rebuilds the tabs from the adapter's titles once the data is in place.
            indicator.notifyDataSetChanged();
        }
    }

    /**
     * As a FragmentStatePagerAdapter it may destroy off-screen fragments and build them again
     * through getItem.
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

        ArrayList<ClassificationSetBean> arrayList;

        public TabPageIndicatorAdapter(FragmentManager fm, ArrayList<ClassificationSetBean> arrayList) {
            super(fm);
            this.arrayList = arrayList;
        }

        public void setData(ArrayList<ClassificationSetBean> arrayList) {
            this.arrayList = arrayList;
            this.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {

            Fragment fragment = null;
            // The fragment class cycles with position: with tabs 0 to 5, tabs 0 and 3 get
            // FragmentProductList, tabs 1 and 4 get FragmentTwoProductList, and tabs 2 and 5 get
            // FragmentThreeProductList. Each fragment gets that tab's category id and the "yj"
            // extra this activity was started with.
            int j = i % 3;
            if (j == 0) {
                fragment = new FragmentProductList();
                Bundle bundle = new Bundle();
                bundle.putString("id", arrayList.get(i).getId());
                bundle.putString("yj", getIntent().getStringExtra("yj"));
                fragment.setArguments(bundle);
            } else if (j == 1) {
                fragment = new FragmentTwoProductList();
                Bundle bundle = new Bundle();
                bundle.putString("id", arrayList.get(i).getId());
                bundle.putString("yj", getIntent().getStringExtra("yj"));
                fragment.setArguments(bundle);
            } else if (j == 2) {
                fragment = new FragmentThreeProductList();
                Bundle bundle = new Bundle();
                bundle.putString("id", arrayList.get(i).getId());
                bundle.putString("yj", getIntent().getStringExtra("yj"));
                fragment.setArguments(bundle);
            }
            return fragment;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For any position below getCount the modulo leaves it unchanged, e.g. position 2 of 5
            // reads entry 2.
            return arrayList.get(position % arrayList.size()).getName();
        }

        //统计数组的长度
        @Override
        public int getCount() {
            return arrayList.size();
        }

    }
}
