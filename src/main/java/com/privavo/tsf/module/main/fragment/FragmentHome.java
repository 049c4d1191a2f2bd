/*
 * Home screen showing the user's name and picture, a ViewPager of product categories with a tab
 * indicator, and a draggable help button. initView wires the views and requests user info, while
 * initData requests the category list; both responses arrive in successHandle by request code. The
 * category result builds a list led by one locally created entry and hands it to
 * TabPageIndicatorAdapter. That adapter picks one of three product-list fragments per page and
 * gives each its category id. The user-info result fills the header, copies latitude and longitude
 * into static fields of Constants, and enables the picture's tap to open the map.
 */
package com.privavo.tsf.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.BaseFragment;
import com.privavo.tsf.common.base.Constants;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.DipToPx;
import com.privavo.tsf.common.widgets.TabPageIndicator;
import com.privavo.tsf.common.widgets.view.CircleImageView;
import com.privavo.tsf.common.widgets.view.ViewPagerCompatTwo;
import com.privavo.tsf.module.main.NoticeManage;
import com.privavo.tsf.module.main.bean.ClassificationSetBean;

import java.util.ArrayList;

public class FragmentHome extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned in getLayoutId to the latest instance.
     */
    public static FragmentHome instance;
    private TabPageIndicator indicator;

    public CircleImageView civ_image;
    private LinearLayout ll_topic;
    private LinearLayout ll_www;
    private TextView tv_name;
    /**
     * 辅导视频
     */
    private ImageView iv_help;
    private ViewPagerCompatTwo pager;
    private DisplayImageOptions options;
    /**
     * 获取数据
     */
    private static final int TYPE_LIST = 0;
    /**
     * 用户信息
     */
    private static final int USER_INFO = 2;
    /**
     * Updated by the page-change listener to the index of the selected page.
     */
    private int currentPosition = 0;
    /**
     * Categories behind the pager's pages and titles; pager position i reads entry i.
     */
    private ArrayList<ClassificationSetBean> arrayList = new ArrayList<ClassificationSetBean>();
    private UserHougePrivacy userBean;
    /**
     * Bounds for dragging iv_help, reread on each ACTION_DOWN from the app's display size, with 20
     * dp taken off the height for the status bar.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Press start and end times in milliseconds; their difference decides whether a touch counts
     * as a drag.
     */
    private long mUpTime;
    private long mDownTime;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.home;
    }

    @Override
    protected void initView(View view) {
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
        ll_topic = (LinearLayout) view.findViewById(R.id.ll_topic);
        ll_www = (LinearLayout) view.findViewById(R.id.ll_www);
        ll_topic.setOnClickListener(this);
        ll_www.setOnClickListener(this);
        civ_image = (CircleImageView) view.findViewById(R.id.civ_image);
        civ_image.setIsCircle(true);
        civ_image.setOnClickListener(this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        pager = (ViewPagerCompatTwo) view.findViewById(R.id.pager);
        iv_help = (ImageView) view.findViewById(R.id.iv_help);
        iv_help.setOnClickListener(this);
        // Lets iv_help be dragged within the screen bounds while still allowing a short tap to act
        // as a click; the return value decides whether the event is consumed.
        iv_help.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen coordinates of the previous event, so each ACTION_MOVE moves the view by
            // the change since the last event rather than since the press.
            private int beginX;
            private int beginY;
            private int btnHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int tentativex = 0, tentativey = 0;
                int action = event.getAction();
                boolean isDrag = false;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDownTime = System.currentTimeMillis();
                        beginX = (int) event.getRawX();
                        beginY = (int) event.getRawY();
                        screenWidth = App.getInstance().getDisplayWidth();
                        screenHeight = App.getInstance().getDisplayHeight();

                        // DipToPx converts 20 dp to pixels for the current screen, and that amount
                        // is taken off the vertical bound.
                        final int statusBarHeight = DipToPx.dip2px(getActivity(), 20);
                        screenHeight = screenHeight - statusBarHeight;
                        // 获取控件高度
                        btnHeight = iv_help.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // 通过前后两点坐标的变化来偏移控件
                        // 获得手指移动距离
                        int dx = (int) event.getRawX() - beginX;//X轴移动距离
                        int dy = (int) event.getRawY() - beginY;//Y轴移动距离
                        // 获得原控件左边距离
                        int beforeLeft = v.getLeft();
                        int beforeTop = v.getTop();
                        // 计算控件所需左边距
                        int afterLeft = beforeLeft + dx;
                        int afterTop = beforeTop + dy;
                        // 计算控件最终的坐标
                        tentativex = afterLeft + v.getWidth();
                        tentativey = afterTop + v.getHeight();
                        // Clamp example: with screenWidth 1080 and a view 150 wide, afterLeft 1000
                        // gives a right edge of 1150, which is set to 1080, pulling afterLeft back
                        // to 930. The left and top edges stop at 0 in the same way.
                        if (afterLeft < 0) {
                            afterLeft = 0;
                            tentativex = afterLeft + v.getWidth();
                        }

                        if (tentativex > screenWidth) {
                            tentativex = screenWidth;
                            afterLeft = tentativex - v.getWidth();
                        }
                        if (afterTop < 0) {

                            afterTop = 0;
                            tentativey = afterTop + v.getHeight();
                        }

                        if (tentativey > screenHeight) {
                            tentativey = screenHeight;
                            afterTop = tentativey - v.getHeight();
                        }
                        // Moves the view by setting its layout bounds directly; beginX and beginY
                        // then take the current point, so the next move is measured from here.
                        v.layout(afterLeft, afterTop, tentativex, tentativey);
                        beginX = (int) event.getRawX();
                        beginY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int endX = (int) event.getRawX();
                        int endY = (int) event.getRawY();
                        mUpTime = System.currentTimeMillis();
                        // A press held longer than 200 ms counts as a drag. Returning true
                        // consumes ACTION_UP, so the click listener does not open the classroom. A
                        // shorter press returns false and the click goes through.
                        if (mUpTime - mDownTime > 200) {
                            isDrag = true; // 拖动事件,会消耗事件,不会再调用点击事件
                        }
                        break;
                    default:
                        break;
                }
                // Always false for ACTION_DOWN and ACTION_MOVE, so the view keeps its own press
                // handling during the drag.
                return isDrag;
            }
        });
        // Requests user info every time the view is built; freshData is public and can be called
        // again to reload the header.
        freshData();
    }


    /**
     * Requests the category list; its result sets up the pager under TYPE_LIST.
     */
    @Override
    public void initData() {
        // 获取列表数据
        UserModule.getInstance().getProductTypeList(new ResultHandler(TYPE_LIST));
    }

    public void freshData() {
        // Answered in successHandle under USER_INFO.
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_topic:
                startActivity(new Intent(getActivity(), NoticeManage.class));
                break;
            case R.id.ll_www:
                startActivity(new Intent(getActivity(), OtherInfo.class));
                break;
            case R.id.civ_image:
                // userBean is set only by the USER_INFO response, so before it (or after it
                // failed) no map opens; nor does an empty latitude.
                if (userBean != null && userBean.getLat().length() > 0) {
                    startActivity(new Intent(getActivity(), MapAddress.class).putExtra("pic", userBean.getPic()));
                }
                break;
            case R.id.iv_help:
                // FragmentClassroom extends an activity class, so it is started with an Intent.
                startActivity(new Intent(getActivity(), FragmentClassroom.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void successHandle(Object object, int requestCode) throws Exception {
        super.successHandle(object, requestCode);
        switch (requestCode) {
            case TYPE_LIST:
                // Rebuilds the list on each result: a locally built entry first, then every
                // category from the response. An empty response therefore still yields one page.
                arrayList.clear();
                ArrayList<ClassificationSetBean> list = (ArrayList<ClassificationSetBean>) object;
                arrayList.add(new ClassificationSetBean("", "0", "", "全部", ""));
                if (list.size() > 0) {
                    arrayList.addAll(list);
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                }
                // A page-change listener is added on each category result; each one records the
                // selected page in currentPosition.
                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        currentPosition = position;
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
                // Built on the child fragment manager, so the page fragments belong to this
                // fragment.
                TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
                pager.setAdapter(adapter);
                indicator.setViewPager(pager);
                break;
            case USER_INFO:
                userBean = (UserHougePrivacy) object;
                // Static fields of Constants, so the coordinates outlive this fragment.
                Constants.LAT = userBean.getLat();
                Constants.LNG = userBean.getLng();
                tv_name.setText(userBean.getName());
                // A picture path that does not start with "http" is treated as relative and
                // prefixed with NetworkConstants.IMG_SERVE; otherwise it is loaded as is. Both
                // loads cache in memory and on disk and follow EXIF orientation.
                if (!userBean.getPic().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + userBean.getPic(), civ_image, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build());
                } else {
                    ImageLoader.getInstance().displayImage(userBean.getPic(), civ_image, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build());
                }
                break;
        }
    }

    /**
     * Pager adapter over arrayList: one page per entry, titled by that entry's name.
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
        /**
         * 页卡
         */
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Cycles through three fragment classes by position. Positions 0, 3 and 6 get
            // FragmentHomeProductList, 1 and 4 the Two variant, and 2 and 5 the Three variant.
            // Each page receives its category's id as "id", which the list fragment uses in its
            // request.
            int id = position % 3;
            Fragment fragment = null;
            if (id == 0) {
                fragment = new FragmentHomeProductList();
                Bundle bundle = new Bundle();
                bundle.putString("id", arrayList.get(position).getId());
                fragment.setArguments(bundle);
            } else if (id == 1) {
                fragment = new FragmentHomeTwoProductList();
                Bundle bundle = new Bundle();
                bundle.putString("id", arrayList.get(position).getId());
                fragment.setArguments(bundle);
            } else if (id == 2) {
                fragment = new FragmentHomeThreeProductList();
                Bundle bundle = new Bundle();
                bundle.putString("id", arrayList.get(position).getId());
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside arrayList; for any position below getCount it
            // equals the position itself.
            return arrayList.get(position % arrayList.size()).getName();
        }

        @Override
        public int getCount() {
            // At least 1 after a category result, because of the entry added first.
            return arrayList.size();
        }
    }

}
