/*
 * Shows a paged list of lessons with pull-to-refresh and load-more, and opens a detail screen for
 * a tapped lesson. initData and onFresh request page 1 under GET_LIST, while onLoad requests the
 * next page under GET_LIST_MORE. The base class's ResultHandler returns each response to
 * successHandle or failedHandle with that code. A GET_LIST result replaces the list, builds a new
 * adapter and rewires the RecyclerView through refreshViewSetting, whereas a GET_LIST_MORE result
 * is appended to the existing adapter. pageNumber is the shared state: reset to 1 on refresh,
 * advanced before each load-more and stepped back when one fails.
 */
package com.privavo.tsf.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.privavo.tsf.common.widgets.wzRecycleView.OnRefreshListener;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.main.GraphicDetail;
import com.privavo.tsf.module.main.VideoDetail;
import com.privavo.tsf.module.main.adapter.ClassroomAdapter;
import com.privavo.tsf.module.main.bean.LessonBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentClassroom extends BaseAppCompatTimeActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static FragmentClassroom instance;
    /**
     * 当前页数
     */
    private int pageNumber = 1;

    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayout ll_order_null;
    /**
     * 课程列表适配器
     */
    private ClassroomAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout rl_back;
    /**
     * 获取列表
     */
    private static final int GET_LIST = 3;
    /**
     * 每页获取数量
     */
    private int pageSize = 10;
    /**
     * Holds the lessons from the latest GET_LIST response; the item click listener reads the type,
     * id and title of the tapped lesson from it by position.
     */
    private List<LessonBean> lessonList = new ArrayList<LessonBean>();
    /**
     * 加载更多
     */
    private static final int GET_LIST_MORE = 1;

    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.classroom);
        initView();
        // initView has to run first, because the response handlers use swipeToLoadLayout,
        // ll_order_null and recyclerView, which initView looks up.
        initData();
    }

    private void initView() {
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        pageNumber = 1;
        // First page with pageSize 10, answered in successHandle under GET_LIST.
        UserModule.getInstance().getLessonList(new ResultHandler(GET_LIST), pageNumber, pageSize);
    }

    @Override
    protected void successHandle(Object object, int requestCode) throws Exception {
        super.successHandle(object, requestCode);
        switch (requestCode) {
            case GET_LIST_MORE:
                // The adapter must already exist here, and it does, because the load-more listener
                // and the bottom-of-list scroll listener are only wired in refreshViewSetting,
                // which runs after a GET_LIST result has built the adapter.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<LessonBean> list = (ArrayList<LessonBean>) object;
                adapter.addData(list);
                break;
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                lessonList.clear();
                lessonList = (ArrayList<LessonBean>) object;
                // An empty first page hides the list area and shows ll_order_null instead; any
                // entries do the reverse.
                if (lessonList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // A new adapter is built on every GET_LIST result, so a refresh drops pages
                // appended earlier and shows only the new first page.
                adapter = new ClassroomAdapter(lessonList, this);
                adapter.setOnItemClickListener(new ClassroomAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Lesson type "1" opens GraphicDetail; every other value, null included,
                        // opens VideoDetail. Both screens get the lesson's id as "id" and its
                        // title as "name".
                        if ("1".equals(lessonList.get(position).getLessonType())) {
                            Intent intent = new Intent(FragmentClassroom.this, GraphicDetail.class).putExtra("id", lessonList.get(position).getId()).putExtra("name", lessonList.get(position).getTitle());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(FragmentClassroom.this, VideoDetail.class).putExtra("id", lessonList.get(position).getId()).putExtra("name", lessonList.get(position).getTitle());
                            startActivity(intent);

                        }
                    }
                });
                refreshViewSetting();
                break;
            default:
                break;
        }
    }

    /**
     * set recycleview view
     */
    private void refreshViewSetting() {
        LinearLayoutManager manager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // Each time scrolling stops and the list cannot move further down (direction 1), the swipe
        // layout is put into its load-more state, so reaching the bottom by a fling shows
        // load-more without a pull gesture.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }


    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running refresh or load-more indicator when the screen leaves the foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void onLoad() {
        // Advanced before the request, and taken back if it fails. For example, after the first
        // page (1) the next call asks for page 2 with 10 items.
        pageNumber++;
        UserModule.getInstance().getLessonList(new ResultHandler(GET_LIST_MORE), pageNumber, pageSize);
    }

    public void onFresh() {
        pageNumber = 1;
        UserModule.getInstance().getLessonList(new ResultHandler(GET_LIST), pageNumber, pageSize);
    }

    @Override
    protected void failedHandle(Object object, int requestCode) {
        super.failedHandle(object, requestCode);
        // Only a load-more moved pageNumber forward, so only it is stepped back. For example, if
        // page 2 fails, pageNumber returns to 1 and the next onLoad asks for page 2 again. Both
        // indicators are stopped whatever the request was.
        if (requestCode == GET_LIST_MORE) {
            pageNumber--;
        }
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }
}
