/*
 * Plays one video full screen from a URL passed in the launching intent. The view has a system
 * MediaController, a loading view and an overlay, and its prepared and touch listeners are built
 * with this activity. Other screens start it through startVideo, which puts the URL under
 * video_url. Playback is set up from the path and started in onStart and onResume, and stopped in
 * onPause, onStop and on back. The position reached is kept in savedPosition across pauses and
 * saved-state bundles and sought to on resume, and the time since resume is reported to
 * ActionTracker in onPause.
 */
package com.wellatro.kepu.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.wellatro.kepu.R;

import unnamed.ActionTracker;
import unnamed.VideoControlHandler;
import unnamed.VideoPreparedListener;
import unnamed.VideoTouchListener;

public class VideoPlayActivity extends Activity {
    private VideoView videoView;

    private String videoUrl;

    /**
     * Wall-clock millis at the last onStart or onResume; onPause subtracts it to get the seconds
     * it reports.
     */
    private long startTime = 0;

    public View loadingView;
    public View overlayView;
    /**
     * Playback position in ms to restore, or -1 for none. It is set in onPause, carried through
     * the saved-state bundle, and used once by onResume.
     */
    private int savedPosition = -1;
    MediaController mediaController = null;

    /**
     * Message code 1 is the only one used on this handler: showOverlay posts it, and onBackPressed
     * and onStop cancel it.
     */
    public Handler hideHandler = new VideoControlHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoUrl = getIntent().getStringExtra("video_url");
        // startVideo never launches with a null URL; this check covers other intents that lack the
        // extra.
        if (videoUrl == null) {
            finish();
        }

        setContentView(R.layout.activity_video_play);

        videoView = (VideoView) findViewById(R.id.video_view);
        loadingView = findViewById(R.id.content_loading_layout);
        overlayView = findViewById(R.id.video_play_overlay_container);
        videoView.setVideoPath(videoUrl);

        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(new VideoPreparedListener(this));

        videoView.setOnTouchListener(new VideoTouchListener(this));

        // onStart and onResume run after onCreate and set the path and start playback again.
        videoView.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
        if (videoView != null) {
            videoView.setVideoPath(videoUrl);
            videoView.start();
        }
    }

    /**
     * Shows the overlay at once. With millis 0 nothing is scheduled. Otherwise any pending message
     * 1 is dropped and a new one posted, so two calls of showOverlay(3000) one second apart
     * deliver a single message, 3000 ms after the second call.
     */
    public void showOverlay(int millis) {
        overlayView.setVisibility(View.VISIBLE);
        Message msg = hideHandler.obtainMessage(1);
        if (0 != millis) {
            hideHandler.removeMessages(1);
            hideHandler.sendMessageDelayed(msg, millis);
        }
    }

    public static void startVideo(Activity activity, String video_url) {
        // A missing or finishing caller or a null URL starts nothing.
        if (activity == null || activity.isFinishing() || video_url == null) {
            return;
        }

        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("video_url", video_url);
        activity.startActivity(intent);
        // Zero resources turn off the open animation; onBackPressed does the same when closing.
        activity.overridePendingTransition(0, 0);
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
        // Cancels a pending message 1 so it does not reach the handler after the screen is left.
        hideHandler.removeMessages(1);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideHandler.removeMessages(1);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaController == null) {
            mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);
        }
        if (videoView != null) {
            // stopPlayback in onPause releases the player, so the path is set again on resume.
            videoView.setVideoPath(videoUrl);
            videoView.start();
        }
        startTime = System.currentTimeMillis();
        // The seek runs after start, and the reset to -1 makes the restore happen once per saved
        // position.
        if (0 <= savedPosition && videoView != null) {
            videoView.seekTo(savedPosition);
            savedPosition = -1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position must be read before stopPlayback releases the player.
        savedPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
        // Integer division drops the remainder: 4700 ms gives 4 seconds, and anything under 1000
        // ms gives 0, which is not tracked.
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        if (seconds > 0) {
            ActionTracker.trackPageTime("uiVideoPlay", seconds);
        }
        if (videoView != null) {
            if (null == videoView) {
                return;
            }
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys url and progress must match those read in onRestoreInstanceState.
        outState.putString("url", videoUrl);
        outState.putInt("progress", savedPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            videoUrl = savedInstanceState.getString("url");
            savedPosition = savedInstanceState.getInt("progress", -1);
        }
    }
}
