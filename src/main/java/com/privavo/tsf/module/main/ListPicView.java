/*
 * Shows a full-screen pager of pictures whose paths arrive as one comma-separated "pics" intent
 * extra, starting at the 1-based "position" extra. The header shows a "current/total" counter,
 * which pageChangeListener updates and also stores in positionItem. The save button uses
 * positionItem to choose which entry of pictures is written to external storage on a background
 * thread. The back arrow and the counter both close the screen. A scale-and-fade animation plays
 * on open, and the reverse animation plays on a single tap.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListPicView extends BaseAppCompatTimeActivity implements View.OnClickListener, MatrixImageView.OnSingleTapListener {
    ImageView delete;
    TextView save;
    TheSunAlbumViewPager viewpager;
    ImageView mBackView;
    TextView mCountView;
    View mHeaderBar;
    View pagerContainer;
    /**
     * One LocalFile per path in listPic, in the same order, so a pager index also indexes this
     * list.
     */
    List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
    public static ListPicView instance;
    /**
     * Index of the page last selected in the pager; the save button reads it to choose the
     * picture.
     */
    int positionItem;
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            positionItem = position;
            if (viewpager.getAdapter() != null) {
                // The counter is 1-based: with five pages, selecting index 0 shows "1/5".
                String text = (position + 1) + "/"
                        + viewpager.getAdapter().getCount();
                mCountView.setText(text);
            } else {
                // Without an adapter the counter reads "0/0".
                mCountView.setText("0" + "/" + "0");
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_detail);
        // Registers this screen with the App object, which keeps a collection of open activities.
        App.getInstance().pushOneActivity(this);
        initView();
        initData();
    }

    private void initView() {
        ListPicView.instance = this;
        // The "pics" extra must be present, because the string is split directly.
        contextPics = convertStrToArray(getIntent().getStringExtra("pics"));
        // Arrays.asList returns a fixed-size list backed by contextPics, so entries can be read
        // but not added or removed.
        listPic = Arrays.asList(contextPics);
        viewpager = (TheSunAlbumViewPager) findViewById(R.id.albumviewpager);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        save = (TextView) findViewById(R.id.header_save);
        pagerContainer = findViewById(R.id.pagerview);
        // In this screen the delete button is hidden and the save button is shown.
        delete.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        mHeaderBar.setBackgroundResource(R.color.white);
        save.setOnClickListener(ListPicView.this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);
        viewpager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Splits on commas using String.split, which drops trailing empty strings. For example,
     * "a.jpg,b.jpg," gives two entries, while "a.jpg,,b.jpg" gives three entries with an empty
     * middle one.
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        strArray = str.split(","); // use comma as separator
        return strArray;
    }

    private void initData() {
        for (int i = 0; i < listPic.size(); i++) {
            try {
                LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
                // Any entry starting with "http" (including https) is used as is. Any other entry
                // is treated as relative and prefixed with NetworkConstants.IMG_SERVE, so "x.jpg"
                // becomes IMG_SERVE + "x.jpg" for the path, the original URI and the thumbnail
                // URI.
                if (listPic.get(i).startsWith("http")) {
                    localFile.setPath(listPic.get(i));
                    localFile.setOriginalUri(listPic.get(i));
                    localFile.setThumbnailUri(listPic.get(i));
                } else {
                    localFile.setPath(NetworkConstants.IMG_SERVE
                            + listPic.get(i));
                    localFile.setOriginalUri(NetworkConstants.IMG_SERVE
                            + listPic.get(i));
                    localFile.setThumbnailUri(NetworkConstants.IMG_SERVE
                            + listPic.get(i));
                }

                pictures.add(localFile);
            } catch (Exception e) {
                // A failing entry is only logged and skipped.
                e.printStackTrace();
            }
        }


        pagerContainer.setVisibility(View.VISIBLE);
        // The pager adapter is built from the raw strings in listPic, not from the LocalFile
        // objects.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(listPic));
        // "position" is 1-based: a value of 3 selects index 2, and the counter below reads "3/n".
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0) - 1);
        // The counter is set here directly from the extra, giving the same 1-based text that
        // onPageSelected would produce.
        mCountView.setText(getIntent().getIntExtra("position", 0) + "/"
                + listPic.size());

        AnimationSet animationSet = new AnimationSet(true);
        // The open animation scales from 90% to full size and fades from 0.1 to full opacity over
        // 200 ms. Because the AnimationSet is built with true, both parts share one interpolator.
        ScaleAnimation scaleAnimation = new ScaleAnimation(.9f, 1f, .9f, 1f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(.1f, 1f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_save:
                // The file name is the current time in milliseconds, so each save writes a new
                // .png file under /hongbao/Community/save/ on external storage.
                folder = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/hongbao/Community/save/"
                        + System.currentTimeMillis() + ".png";
                System.out.println("0321------>>>>>>>" + folder);
                // Saving runs off the main thread, with the file and picture taken at the click,
                // so a quick second click or a swipe cannot change what it uses.
                final String file = folder;
                final String path = pictures.get(positionItem).getPath();
                new Thread() {
                    public void run() {
                        try {
                            ImageUtils.saveImageToSD(ListPicView.this, file, path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                finish();
                break;
        }
    }

    String folder = "";
    String imageName = "";

    /**
     * Hides the pager and plays the opening animation in reverse: it shrinks to 90% and fades to
     * fully transparent over 200 ms.
     */
    @Override
    public void onSingleTap() {
        pagerContainer.setVisibility(View.GONE);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, .9f, 1f, .9f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }


}
