/*
 * Loads one lesson by the "id" extra and shows its title, read count, author and picture list,
 * with a play button that opens VideoPlay. initView hides the button until there is something to
 * play. successHandle fills the header, binds VideoDetailAdapter or the empty view, and shows the
 * button only when the lesson has a non-empty videoPath. onClick splits that path into the video
 * address and an optional cover.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.module.main.adapter.VideoDetailAdapter;
import com.privavo.tsf.module.main.bean.LessonDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频课程：课程 "id" 的标题、阅读数、作者和图文列表，"name" 为顶部标题；
 * 点「播放视频」用 VideoPlay 播放课程视频。图文课程见 GraphicDetail。
 */
public class VideoDetail extends BaseAppCompatTimeActivity implements View.OnClickListener {

    private static final int GET_LIST = 0;

    private LinearLayout ll_order_null;//空页面
    private RecyclerView recyclerView;
    private VideoDetailAdapter adapter;
    private List<LessonDetailBean.PicListBean> productsList = new ArrayList<>();
    private TextView tv_content_title, tv_pageviews, tv_author, tv_play;
    /**
     * 课程视频 "视频地址[,封面地址]"，和动态的 videoPath 相同。
     */
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail);
        // The "name" extra titles this page and is also passed to VideoPlay as its title.
        setTitleImg(0, getIntent().getStringExtra("name"), 0);
        initView();
        initData();
    }

    private void initView() {
        tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_pageviews = (TextView) findViewById(R.id.tv_pageviews);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_play = (TextView) findViewById(R.id.tv_play);
        tv_play.setOnClickListener(this);
        // 拿到视频地址前不显示
        tv_play.setVisibility(View.GONE);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
    }

    public void initData() {
        // The id is read from the intent each time a request is made.
        UserModule.getInstance().getLessonDetail(new ResultHandler(GET_LIST), getIntent().getStringExtra("id"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_play://播放视频
                // Example: "v/a.mp4,c/b.jpg" gives video "v/a.mp4" and cover "c/b.jpg"; with no
                // comma only the video is sent. The button is visible only once videoPath has been
                // set non-empty.
                String[] paths = videoPath.split(",");
                Intent intent = new Intent(this, VideoPlay.class);
                intent.putExtra("title", getIntent().getStringExtra("name"));
                // A path that does not start with http is prefixed with
                // NetworkConstants.IMG_SERVE; the cover in paths[1] is passed on without that
                // prefix.
                intent.putExtra("url", paths[0].startsWith("http") ? paths[0] : NetworkConstants.IMG_SERVE + paths[0]);
                if (paths.length > 1) {
                    intent.putExtra("image", paths[1]);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void successHandle(Object object, int requestType) throws Exception {
        super.successHandle(object, requestType);
        switch (requestType) {
            case GET_LIST:
                LessonDetailBean bean = (LessonDetailBean) object;
                // A null picture list counts as empty and shows the empty view.
                productsList = bean.getPicList() != null ? bean.getPicList() : new ArrayList<LessonDetailBean.PicListBean>();
                if (productsList.size() > 0) {
                    ll_order_null.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    ll_order_null.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                adapter = new VideoDetailAdapter(productsList, this);
                // The layout manager and the adapter are both replaced on each reply.
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(adapter);
                // Without lesson data, the header texts and the play button keep their current
                // state.
                if (bean.getLesson() != null) {
                    tv_content_title.setText(bean.getLesson().getTitle());
                    tv_pageviews.setText(bean.getLesson().getReadNum());
                    tv_author.setText(bean.getLesson().getAuthor());
                    videoPath = bean.getLesson().getVideoPath();
                    // Visibility follows the same emptiness test, which is what lets onClick split
                    // videoPath without a null check.
                    tv_play.setVisibility(TextUtils.isEmpty(videoPath) ? View.GONE : View.VISIBLE);
                }
                break;
        }
    }
}
