/*
 * Shows the pictures of one bean passed in the intent as a full-screen pager, lets the user save
 * the visible picture, and hides on a single tap. onCreate reads either an EvaluateListBean or a
 * NoticeBean, depending on the "type" extra. initView splits that bean's comma-separated picture
 * string into listPic and wires the header buttons. initData builds the pictures entries, opens
 * the pager at the requested page and fades it in. The page listener keeps positionItem and the
 * "n/total" counter in step, and save copies the picture at positionItem to a new PNG file on a
 * background thread.
 */
package com.privavo.tsf.module.main;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.widgets.album.ImageUtils;
import com.privavo.tsf.common.widgets.album.LocalImageHelper;
import com.privavo.tsf.common.widgets.album.MatrixImageView;
import com.privavo.tsf.common.widgets.album.TheSunAlbumViewPager;
import com.privavo.tsf.module.main.bean.EvaluateListBean;
import com.privavo.tsf.module.main.bean.NoticeBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoticeListPicView extends BaseAppCompatTimeActivity implements View.OnClickListener, MatrixImageView.OnSingleTapListener {

    TheSunAlbumViewPager viewpager;                          //用于展示图片
    List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();             //装图片以及数据
    ImageView mBackView;                                     //返回按钮
    TextView mCountView;                                     //顶部图片数量展示
    View mHeaderBar;
    ImageView delete;

    TextView save;
    View pagerContainer;
    private int position;
    private int positionItem;
    private String[] contextPics;
    private NoticeBean listBean;
    /**
     * Static handle to the most recently created instance, assigned in initView.
     */
    public static NoticeListPicView instance;
    private List<String> listPic = new ArrayList<>();
    private EvaluateListBean evaluateListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_detail);
        App.getInstance().pushOneActivity(this);
        // A "type" extra of 888 selects the EvaluateListBean and any other value the NoticeBean;
        // the bean must be read here because initView dereferences it.
        if (getIntent().getIntExtra("type", -1) == 888) {
            evaluateListBean = (EvaluateListBean) getIntent().getSerializableExtra("bean");
        } else {
            listBean = (NoticeBean) getIntent().getSerializableExtra("bean");
        }
        initView();
        initData();
    }

    private void initView() {
        instance = this;

        // If the bean or its picture string is null, the exception is caught and listPic stays
        // empty, so initData builds no pages and save returns early.
        try {
            if (getIntent().getIntExtra("type", -1) == 888) {
                contextPics = convertStrToArray(evaluateListBean.getEvaPics());
                // Arrays.asList gives a fixed-size list backed by contextPics.
                listPic = Arrays.asList(contextPics);
            } else {
                contextPics = convertStrToArray(listBean.getPics());
                listPic = Arrays.asList(contextPics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        viewpager = (TheSunAlbumViewPager) findViewById(R.id.albumviewpager);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        save = (TextView) findViewById(R.id.header_save);
        pagerContainer = findViewById(R.id.pagerview);

        delete.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        mHeaderBar.setBackgroundResource(R.color.white);
        save.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);
        viewpager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * String.split drops trailing empty strings, so "a.png,b.png," yields two entries, while an
     * empty string yields one empty entry and null throws NullPointerException.
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = str.split(",");//拆分字符为","然后把结果交给数组strArray
        return strArray;
    }

    private void initData() {
        for (int i = 0; i < listPic.size(); i++) {
            try {
                LocalImageHelper.LocalFile mLocalFile = new LocalImageHelper.LocalFile();
                // Entries starting with "http" are used as given; any other entry gets
                // NetworkConstants.IMG_SERVE prepended, so "x.png" becomes IMG_SERVE + "x.png",
                // with path, original and thumbnail all set to the same string.
                if(listPic.get(i).startsWith("http")){
                    mLocalFile.setPath(listPic.get(i));
                    mLocalFile.setOriginalUri(listPic.get(i));
                    mLocalFile.setThumbnailUri(listPic.get(i));
                }else {
                    mLocalFile.setPath(NetworkConstants.IMG_SERVE + listPic.get(i));
                    mLocalFile.setOriginalUri(NetworkConstants.IMG_SERVE + listPic.get(i));
                    mLocalFile.setThumbnailUri(NetworkConstants.IMG_SERVE + listPic.get(i));
                }
                pictures.add(mLocalFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pagerContainer.setVisibility(View.VISIBLE);
        // The adapter is built from the raw listPic strings; pictures, with its prefixed paths, is
        // read only by the save action.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(listPic));
        // The "position" extra is treated as 1-based: position 3 selects page index 2 and the
        // counter reads "3/n", while a missing extra gives index -1 and "0/n".
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0) - 1);
        mCountView.setText(getIntent().getIntExtra("position", 0) + "/" + listPic.size());

        AnimationSet mAnimationSet = new AnimationSet(true);
        // The pivot is half of the container's size at the moment this runs, and the animation
        // grows from 90% to full size while fading in over 200 ms.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        mScaleAnimation.setDuration(200);
        mAnimationSet.addAnimation(mScaleAnimation);

        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        mAlphaAnimation.setDuration(200);
        mAnimationSet.addAnimation(mAlphaAnimation);
        pagerContainer.startAnimation(mAnimationSet);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // positionItem is the index the save action uses, so until a page is selected it stays
            // 0.
            positionItem = arg0;
            if (viewpager.getAdapter() != null) {
                // The counter is 1-based over the adapter's count, so index 0 of 5 pages shows
                // "1/5".
                String strCount = (arg0 + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(strCount);
            } else {
                mCountView.setText("0/0");
            }
        }
    };
    String folder = "";
    String imageName = "";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The back arrow and the counter both close the viewer.
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                finish();
                break;
            case R.id.header_save:
                // A bean without pictures leaves nothing to save.
                if (pictures.isEmpty()) {
                    break;
                }
                // The file name is the current time in milliseconds, so each save writes a new
                // file under the save folder on external storage.
                folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Community/save/" + System.currentTimeMillis() + ".png";
                System.out.println("0321------>>>>>>>" + folder);
                // Saving runs off the UI thread, with the file and picture taken when the button
                // was pressed.
                final String file = folder;
                // positionItem indexes pictures in the same order as listPic, and getPath returns
                // the full address built in initData.
                final String path = pictures.get(positionItem).getPath();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // An IOException is only printed, and the user gets no feedback either
                            // way.
                            ImageUtils.saveImageToSD(NoticeListPicView.this, file, path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
        }
    }

    @Override
    public void onSingleTap() {
        // The container is set to GONE before the shrink-and-fade animation starts on it.
        pagerContainer.setVisibility(View.GONE);
        AnimationSet mAnimationSet = new AnimationSet(true);
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        mScaleAnimation.setDuration(200);
        mAnimationSet.addAnimation(mScaleAnimation);

        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation.setDuration(200);
        mAnimationSet.addAnimation(mAlphaAnimation);
        pagerContainer.startAnimation(mAnimationSet);
    }
}
