/*
 * Plays one video from the "video_url" intent extra in an embedded YoutubePlayerView, with a
 * cancelable progress dialog shown until the player reports ready, after which playback starts.
 * The webChromeClient handles the web player's fullscreen requests by laying the supplied view
 * over the whole decor view, hiding the system bars and forcing landscape. When fullscreen ends it
 * restores the saved UI flags and orientation. A back press leaves fullscreen first. Pausing the
 * activity pauses or stops the player depending on its state, and destroying the activity destroys
 * the player.
 */
package com.vallaria.hotvideos.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.vallaria.hot.sexy.video.bigolive.R;

public class PlayerActivity extends Activity {

    /**
     * Stays null when the intent lacks the "video_url" extra, and that null is still passed to
     * VideoIdParser.
     */
    private String videoUrl;
    private YoutubePlayerView playerView;
    /**
     * Non-null only while a fullscreen view is attached; onShowCustomView and exitFullScreen test
     * it to tell whether fullscreen is active.
     */
    private View customView;
    private View loadingView;
    private FrameLayout playerContainer;
    private View backButton;
    /**
     * Stored on entering fullscreen and cleared after its single onCustomViewHidden call, so
     * WebView is told only once.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Together with requestedOrientation, captured just before fullscreen changes them, so
     * onHideCustomView can put both back.
     */
    private int systemUiVisibility;
    private int requestedOrientation;
    private ProgressDialog progressDialog;

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on first request and reused afterwards.
            if (loadingView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(PlayerActivity.this);
                loadingView = layoutInflater.inflate(R.layout.video_layout_loading, null);
            }
            return loadingView;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // A show request while a custom view is already attached hides the current one instead
            // of showing the new view, and the new callback is not kept.
            if (customView != null) {
                onHideCustomView();
            } else {

                customView = view;

                // Must be captured before the fullscreen flags below overwrite the decor view's
                // state.
                systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();

                requestedOrientation = getRequestedOrientation();
                Log.i("Jordan","原来的屏幕方向是"+requestedOrientation);
                customViewCallback = callback;
                // The decor view is cast to FrameLayout so the custom view can be added as a
                // full-size child.
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();

                // The custom view covers the whole window above the normal content.
                decor.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                if (backButton != null) {
                    backButton.setVisibility(View.VISIBLE);
                }
                final Window window = getWindow();
                View mDecor = window.getDecorView();
                // Hides the status and navigation bars and lays content out as if they were
                // absent; IMMERSIVE means only an edge swipe brings the bars back.
                int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                mDecor.setSystemUiVisibility(uiOption);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView step by step: it detaches the view, hides the back button
            // and restores the saved flags and orientation, then notifies the callback last.
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(customView);
            customView = null;
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            setRequestedOrientation(requestedOrientation);
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PlayerActivity", "onCreate()");
        setContentView(R.layout.activity_player);
        if (getIntent() != null) {
            videoUrl = getIntent().getStringExtra("video_url");
        }
        // The player is initialized with the parsed id rather than with the raw URL.
        String vid = VideoIdParser.extractVideoId(videoUrl);
        Log.i("PlayerActivity", "视频的ID是==" + vid);
        LayoutInflater inflater = LayoutInflater.from(this);
        View youtubeView = inflater.inflate(R.layout.layout_youtube_player, null);
        final YoutubePlayerView ytPlayerView = (YoutubePlayerView) youtubeView.findViewById(R.id.youtubePlayerView);
        ytPlayerView.setAutoPlayerHeight(this);
        final PlayerConfig mPlayerConfig = new PlayerConfig();
        mPlayerConfig.setMode(1);

        // The player gets the fullscreen client and a listener bound to the same view that is
        // stored in playerView below.
        ytPlayerView.initialize(vid, mPlayerConfig, new YoutubePlayerCallback(ytPlayerView), webChromeClient);
        backButton = findViewById(R.id.detail_video_back);
        playerContainer = (FrameLayout) findViewById(R.id.fl_player_container);
        // Index 0 makes the player the first child, so it draws beneath any views already in the
        // container.
        playerContainer.addView(youtubeView, 0);
        playerView = ytPlayerView;
        // The dialog stays up until onPlayerReady dismisses it; cancelling it finishes the
        // activity.
        showLoading(getString(R.string.player_loading), true);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.i("PlayerActivity", "onPause()");
        if (playerView != null) {
            // A playing video is paused, a buffering one is stopped, and any other state is left
            // untouched.
            if (playerView.getPlayerState() == YoutubePlayerView.PlayerState.PLAYING) {
                playerView.pause();
            } else if (playerView.getPlayerState() == YoutubePlayerView.PlayerState.BUFFERING) {
                playerView.stop();
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i("PlayerActivity", "onDestroy()");
        if (playerView != null) {
            // The player is released before the superclass tears the activity down.
            playerView.destroy();
        }
        super.onDestroy();
    }

    public boolean exitFullScreen() {
        // Both must be set; otherwise this returns false and onBackPressed goes on to close the
        // activity.
        if (customView == null || customViewCallback == null) {
            return false;
        }
        webChromeClient.onHideCustomView();
        return true;
    }

    @Override
    public void onBackPressed() {
        Log.i("PlayerActivity", "进入onBackPressed方法");
        // In fullscreen, back only leaves it; otherwise it closes the activity.
        if (!exitFullScreen()) {
            super.onBackPressed();
        }
    }


    /**
     * Only onPlayerReady acts; every other callback is empty, so errors and state changes are
     * ignored here.
     */
    private class YoutubePlayerCallback implements YoutubePlayerView.PlayerListener {
        private YoutubePlayerView playerView;

        YoutubePlayerCallback(YoutubePlayerView ytPlayerView) {
            this.playerView = ytPlayerView;
        }

        @Override
        public void onPlayerStateChange(YoutubePlayerView.PlayerState state) {
        }

        @Override
        public void onPlayerReady() {
            Log.i("PlayerActivity", "YoutubePlayerCallBack.onPlayerReady()");
            // The loading dialog is dismissed before playback starts, so its cancel listener can
            // no longer finish the activity.
            dismissProgressDialog();
            playerView.play();
        }

        @Override
        public void onPlayerError() {
        }

        @Override
        public void onVideoTitleLoaded(String title) {
        }

        @Override
        public void onVideoIdLoaded(String videoId) {
        }

        @Override
        public void onVideoLoadError(String error) {
        }

        @Override
        public void onVideoUrlChanged(String url) {
        }

        @Override
        public void onCurrentTime(double currentTime) {
        }

        @Override
        public void onDuration(double duration) {
        }

        @Override
        public void onLoadedVideoInfo(String info) {
        }
    }
    void showLoading(String message, boolean cancelable) {
        // The dialog and its cancel listener are built only once; later calls change just the
        // message, and their cancelable argument has no effect.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    PlayerActivity.this.finish();
                }
            });
        }

        progressDialog.setMessage(message);
        progressDialog.show();
    }

    void dismissProgressDialog() {
        // Any exception thrown while dismissing is swallowed, so callers never see a failure from
        // this.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }


}
