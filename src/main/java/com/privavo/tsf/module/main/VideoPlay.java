/*
 * Plays a video from the "url" intent extra in a VideoView with the standard media controls, and
 * sets the screen title from the "title" extra. onCreate attaches the controller and the error
 * listener before it loads the address, so a failure while loading reaches the toast. onPause
 * pauses only while the video is playing. onDestroy stops playback before the base class tears the
 * screen down.
 */
package com.privavo.tsf.module.main;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.utils.T;

/**
 * 播放视频：播放 "url"，标题为 "title"。
 */
public class VideoPlay extends BaseAppCompatTimeActivity {

    /**
     * Set once in onCreate; onPause and onDestroy use it afterwards.
     */
    private VideoView video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);
        String title = getIntent().getStringExtra("title");
        setTitleImg(0, TextUtils.isEmpty(title) ? "视频" : title, 0);

        video_view = (VideoView) findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(video_view);
        video_view.setMediaController(controller);
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                T.showShort(VideoPlay.this, "视频播放失败");
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });

        String url = getIntent().getStringExtra("url");
        // A missing or empty address leaves the screen open with an idle player; nothing is loaded
        // or started.
        if (TextUtils.isEmpty(url)) {
            T.showShort(this, "视频地址为空");
            return;
        }
        video_view.setVideoURI(Uri.parse(url));
        video_view.requestFocus();
        video_view.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (video_view.isPlaying()) {
            video_view.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so the player is released while the activity still
        // exists.
        video_view.stopPlayback();
        super.onDestroy();
    }
}
