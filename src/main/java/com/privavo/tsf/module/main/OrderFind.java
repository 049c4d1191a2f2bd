/*
 * An activity lists orders in a five-tab pager, with one fragment per tab, and lets the user
 * narrow them by search text and by storeroom. Each tab's fragment is created by the inner adapter
 * with the trimmed search text, houseId and a status code in its arguments. Pressing search, or
 * picking a storeroom from the drop-down list, pushes the new value straight into the current
 * tab's fragment through that fragment class's static instance and calls its initData. The
 * storeroom list is requested from UserModule and arrives in successHandle, which fills the
 * drop-down.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.widgets.TabPageIndicator;
import com.privavo.tsf.common.widgets.view.ViewPagerCompat;
import com.privavo.tsf.module.main.adapter.StoreroomSearchAdapter;
import com.privavo.tsf.module.main.bean.StoreroomBean;

import java.util.ArrayList;

public class OrderFind extends BaseAppCompatTimeActivity implements View.OnClickListener{
    /**
     * Set in onCreate so other code can reach this activity without a reference; freshData is
     * reached through it.
     */
    public static OrderFind instance;
    private ViewPagerCompat pager;
    private ImageView iv_back;
    private TextView tv_storeroom_search;
    private ImageView iv_search;
    private EditText et_search;
    private RelativeLayout rl_top_list;
    private RecyclerView swipe_target_ago;
    private StoreroomSearchAdapter searchAdapter;
    /**
     * Index of the selected tab. It follows onPageSelected, and initData, which rebuilds the pager
     * on its first tab. The search and storeroom handlers use it to pick which fragment to refresh.
     */
    private int currentPosition = 0;
    private TextView tv_all_distributor;
    /**
     * Storeroom filter passed to every fragment created afterwards. A list item click replaces it
     * with that storeroom's id, and tv_all_distributor sets it back to "0".
     */
    private String houseId = "0";
    /**
     * Request code given to ResultHandler and matched in successHandle to route the storeroom list
     * response.
     */
    private static final int STOREROOM_LIST = 0;
    /**
     * Holds the last storeroom list received. The drop-down item click indexes into it, so it must
     * match what the adapter shows.
     */
    private ArrayList<StoreroomBean> storeroomBeanArrayList = new ArrayList<StoreroomBean>();
    /**
     * Its length sets the tab count through getCount, and each entry is passed to its fragment as
     * "arg".
     */
    public static String [] TITLE = new String[] { "全部","配送中", "已完成", "已退款",  "退款单" };
    public static int[] ICONS = new int[] { R.drawable.solid_indecator_icom, R.drawable.solid_indecator_icom, R.drawable.solid_indecator_icom, R.drawable.solid_indecator_icom, R.drawable.solid_indecator_icom };
    /**
     * Status code for a tab. getItem and both click handlers overwrite it, so it holds the last
     * value written, not necessarily the selected tab's.
     */
    private String status="";
    /**
     * Kept in a field so initData can detach the previous listener before adding a new one.
     * Without that, each rebuild would add another listener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.order_find);
        // initView must run first: initData uses pager, and getItem reads et_search.
        initView();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_storeroom_search = (TextView) findViewById(R.id.tv_storeroom_search);
        tv_storeroom_search.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        pager = (ViewPagerCompat) findViewById(R.id.pager);
        rl_top_list = (RelativeLayout) findViewById(R.id.rl_top_list);
        rl_top_list.setOnClickListener(this);
        swipe_target_ago = (RecyclerView) findViewById(R.id.swipe_target_ago);
        swipe_target_ago.setHasFixedSize(true);
        tv_all_distributor = (TextView) findViewById(R.id.tv_all_distributor);
        tv_all_distributor.setOnClickListener(this);
    }

    /**
     * Each call replaces the page-change listener of the call before and installs a new adapter.
     * The tab fragments are then rebuilt from the current search text and houseId.
     */
    private void initData(){
        // On the first call the field is still null. On later calls this removes the listener
        // added by the previous call.
        pager.removeOnPageChangeListener(pageChangeListener);
        pager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Resyncs the tab index after the new adapter is installed, because onPageSelected may not
        // fire for the initial page.
        currentPosition = pager.getCurrentItem();
        TabPageIndicator mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The pager asks getItem for a fragment whenever a page needs one. Each fragment is built
     * fresh, with the search text and houseId as they are at that moment.
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 to 4 return null. getCount limits the pager to 5 positions,
            // so those are the only ones requested.
            Fragment fragment = null;
            if (position == 0) {
                // Also writes the activity's status field. If the pager creates pages 0 and then
                // 1, status ends as "2" even while tab 0 is shown.
                status ="";
                fragment = new FragmentOrderFind();
                Bundle args = new Bundle();
                args.putString("arg", TITLE[position]);
                // Search text is read when the page is created, so pages built later carry
                // whatever the box holds then.
                args.putString("search", et_search.getText().toString().trim());
                args.putString("houseId", houseId);
                args.putString("status", status);
                fragment.setArguments(args);
            } else if (position == 1){
                status ="2";
                fragment = new FragmentOrderFindTwo();
                Bundle args = new Bundle();
                args.putString("arg", TITLE[position]);
                args.putString("search", et_search.getText().toString().trim());
                args.putString("houseId", houseId);
                args.putString("status", status);
                fragment.setArguments(args);
            } else if (position == 2){
                status ="3";
                fragment = new FragmentOrderFindThree();
                Bundle args = new Bundle();
                args.putString("arg", TITLE[position]);
                args.putString("search", et_search.getText().toString().trim());
                args.putString("houseId", houseId);
                args.putString("status", status);
                fragment.setArguments(args);
            }else if (position ==3){
                status ="5";
                fragment = new FragmentOrderFindFour();
                Bundle args = new Bundle();
                args.putString("arg", TITLE[position]);
                args.putString("search", et_search.getText().toString().trim());
                args.putString("houseId", houseId);
                args.putString("status", status);
                fragment.setArguments(args);
            }else if (position ==4){
                status ="6,7";
                fragment = new FragmentOrderFindFive();
                Bundle args = new Bundle();
                args.putString("arg", TITLE[position]);
                args.putString("search", et_search.getText().toString().trim());
                args.putString("houseId", houseId);
                args.putString("status", status);
                fragment.setArguments(args);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE. With a count of 5, positions 0 to 4 map to
            // themselves.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_storeroom_search:
                // Toggles the drop-down. The storeroom list is requested again on every tap,
                // whether the drop-down is opening or closing.
                if(rl_top_list.getVisibility()==View.VISIBLE){
                    rl_top_list.setVisibility(View.GONE);
                }else {
                    rl_top_list.setVisibility(View.VISIBLE);
                }
                // The response comes back through successHandle with requestCode STOREROOM_LIST.
                UserModule.getInstance().getStoreroomList(new ResultHandler(STOREROOM_LIST),"");
                break;
            case R.id.iv_search:
                // Only the current tab's fragment gets the new search text, through its static
                // instance. Other tabs keep their old text until their fragments are recreated.
                if(currentPosition==0) {
                    status ="";
                    FragmentOrderFind.instance.search = et_search.getText().toString().trim();
                    FragmentOrderFind.instance.initData();
                }
                else if(currentPosition==1) {
                    status ="2";
                    FragmentOrderFindTwo.instance.search = et_search.getText().toString().trim();
                    FragmentOrderFindTwo.instance.initData();
                }
                else if(currentPosition==2) {
                    status ="3";
                    FragmentOrderFindThree.instance.search = et_search.getText().toString().trim();
                    FragmentOrderFindThree.instance.initData();
                }
                else if(currentPosition==3) {
                    status ="5";
                    FragmentOrderFindFour.instance.search = et_search.getText().toString().trim();
                    FragmentOrderFindFour.instance.initData();
                }
                else if(currentPosition==4) {
                    status ="6,7";
                    FragmentOrderFindFive.instance.search = et_search.getText().toString().trim();
                    FragmentOrderFindFive.instance.initData();
                }
                break;
            // Tapping the drop-down's own layout closes it without changing the filter.
            case R.id.rl_top_list:
                rl_top_list.setVisibility(View.GONE);
                break;
            case R.id.tv_all_distributor:
                // Resets the storeroom filter, then rebuilds the whole pager so every new fragment
                // receives houseId "0" and the current search text.
                houseId="0";
                rl_top_list.setVisibility(View.GONE);
                tv_storeroom_search.setText("全部");
                initData();
                break;
        }
    }

    /**
     * Refreshes only the first tab's fragment, through its static instance.
     */
    public void freshData() {
        FragmentOrderFind.instance.initData();
    }


    @Override
    protected void successHandle(Object data, int requestCode) throws Exception {
        super.successHandle(data, requestCode);
        switch (requestCode){
            case STOREROOM_LIST:
                // The old list is emptied, then the field is pointed at the new list, so the item
                // click below always reads the latest data.
                storeroomBeanArrayList.clear();
                storeroomBeanArrayList = (ArrayList<StoreroomBean>) data;
                searchAdapter = new StoreroomSearchAdapter(storeroomBeanArrayList, this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                swipe_target_ago.setLayoutManager(linearLayoutManager);
                swipe_target_ago.setAdapter(searchAdapter);
                searchAdapter.setOnItemClickListener(new StoreroomSearchAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Stored on the activity so pages created later also use this storeroom.
                        houseId = storeroomBeanArrayList.get(position).getId();
                        rl_top_list.setVisibility(View.GONE);
                        tv_storeroom_search.setText(storeroomBeanArrayList.get(position).getName());
                        // Only the visible tab's fragment gets the new houseId and status
                        // directly. Example: on tab 2 it receives status "3" and the clicked id,
                        // while the other tabs' fragments keep their previous houseId.
                        if(currentPosition==0) {
                            status = "";
                            FragmentOrderFind.instance.houseId = storeroomBeanArrayList.get(position).getId();
                            FragmentOrderFind.instance.status = status;
                            FragmentOrderFind.instance.initData();
                        }
                       else if(currentPosition==1) {
                            status ="2";
                            FragmentOrderFindTwo.instance.houseId =  storeroomBeanArrayList.get(position).getId();
                            FragmentOrderFindTwo.instance.status = status;
                            FragmentOrderFindTwo.instance.initData();
                        }
                        else if(currentPosition==2) {
                            status ="3";
                            FragmentOrderFindThree.instance.houseId =  storeroomBeanArrayList.get(position).getId();
                            FragmentOrderFindThree.instance.status = status;
                            FragmentOrderFindThree.instance.initData();
                        }
                      else  if(currentPosition==3) {
                            status ="5";
                            FragmentOrderFindFour.instance.houseId =  storeroomBeanArrayList.get(position).getId();
                            FragmentOrderFindFour.instance.status = status;
                            FragmentOrderFindFour.instance.initData();
                        }
                        else if(currentPosition==4) {
                            status ="6,7";
                            FragmentOrderFindFive.instance.houseId =  storeroomBeanArrayList.get(position).getId();
                            FragmentOrderFindFive.instance.status = status;
                            FragmentOrderFindFive.instance.initData();
                        }
                    }
                });
                break;
        }

    }
}
