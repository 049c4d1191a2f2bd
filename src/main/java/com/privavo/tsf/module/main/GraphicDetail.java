/*
 * Shows a lesson's detail: the title passed in the "name" extra heads the screen, and the lesson's
 * pictures are listed along with its title, read count and author. onCreate binds the views, then
 * initData asks UserModule for the lesson whose id came in the "id" extra. The reply comes back
 * through successHandle, which swaps the empty-state and header views depending on whether any
 * pictures came back and builds a fresh adapter for the list.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.module.main.adapter.GraphicDetailAdapter;
import com.privavo.tsf.module.main.bean.LessonDetailBean;

import java.util.ArrayList;
import java.util.List;

public class GraphicDetail extends BaseAppCompatTimeActivity implements View.OnClickListener {

    /**
     * Holds the most recently created screen until it is destroyed.
     */
    public static GraphicDetail instance;
    private LinearLayout ll_order_null;//空页面
    private RecyclerView recyclerView;
    private GraphicDetailAdapter adapter;
    private List<LessonDetailBean.PicListBean> productsList = new ArrayList<>();
    /**
     * The only request type this screen sends; successHandle ignores any other.
     */
    private static final int GET_LIST = 0;
    private RelativeLayout backButton;

    private TextView tv_top_title, tv_content_title, tv_pageviews, tv_author;
    /**
     * Shown together with the empty page when there are no pictures, while vie_hor is shown only
     * when pictures exist.
     */
    private LinearLayout ll_top;
    private View vie_hor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.graphic_detail);
        initView();
        initData();
    }

    private void initView() {

        backButton = (RelativeLayout) findViewById(R.id.rl_back);
        backButton.setOnClickListener(this);

        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText(getIntent().getStringExtra("name"));
        tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_pageviews = (TextView) findViewById(R.id.tv_pageviews);
        tv_author = (TextView) findViewById(R.id.tv_author);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        vie_hor = findViewById(R.id.vie_hor);
    }

    /**
     * Each call re-requests the lesson named by the "id" extra; the GET_LIST reply replaces the
     * list, the adapter and the header texts.
     */
    public void initData() {
        UserModule.getInstance().getLessonDetail(new ResultHandler(GET_LIST), getIntent().getStringExtra("id"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points at this screen, since a newer screen may already have
        // replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void successHandle(Object object, int requestType) throws Exception {
        // The base class sees every success first, then this screen handles GET_LIST.
        super.successHandle(object, requestType);
        switch (requestType) {
            case GET_LIST:
                productsList.clear();
                LessonDetailBean bean = (LessonDetailBean) object;
                // The reply's picture list replaces the field, and the adapter below is given the
                // whole bean, not just the pictures.
                productsList = bean.getPicList();
                // With pictures the list and divider show and the top block and empty page hide;
                // with none it is the reverse.
                if (productsList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    ll_top.setVisibility(View.GONE);
                    vie_hor.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    ll_top.setVisibility(View.VISIBLE);
                    vie_hor.setVisibility(View.GONE);
                }
                adapter = new GraphicDetailAdapter(productsList, this, bean);
                refreshViewSetting();
                // Title, read count and author all come from the bean's lesson and are set again
                // on each reply.
                tv_content_title.setText(bean.getLesson().getTitle());
                tv_pageviews.setText(bean.getLesson().getReadNum());
                tv_author.setText(bean.getLesson().getAuthor());
                break;
        }
    }

    @Override
    protected void failedHandle(Object object, int requestType) {
        // Failure handling is left entirely to BaseAppCompatTimeActivity.
        super.failedHandle(object, requestType);
    }

    /**
     * A new layout manager is set with each reply's adapter, so a reload replaces the previous
     * rows rather than adding to them.
     */
    private void refreshViewSetting() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }
}
