/*
 * Embeds a YouTube IFrame player page in a WebView and relays the page's JavaScript callbacks to
 * one Java listener. initialize has to run first: it stores the listener, enables JavaScript and
 * script-started playback, registers a JsBridge under "YTPlayer" and loads the page that buildPage
 * assembles. The page's handlers call JsBridge methods off the main thread, and each call goes
 * through dispatch, which posts a Runnable to the main-looper handler. That Runnable reads
 * playerListener only when it runs. play, pause and stop run script on the page's global player,
 * and destroy empties the handler's queue and clears the listener, so later events are dropped.
 */
package com.vallaria.hotvideos.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A WebView holding a YouTube IFrame API player. The page reports the player's events through the
 * "YTPlayer" JavaScript interface; each one reaches the PlayerListener on the main thread.
 */
public class YoutubePlayerView extends WebView {

    /**
     * The page script in buildPage spells the same name in its YTPlayer.* calls, so renaming one
     * without the other cuts every event off.
     */
    private static final String JS_INTERFACE_NAME = "YTPlayer";

    /**
     * Bridge calls arrive on another thread; posting every event through this one handler moves
     * listener calls onto the main thread and keeps them in the order they were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayerListener playerListener;
    /**
     * Written by the bridge thread in JsBridge.onStateChange and read by getPlayerState from the
     * caller's thread, hence volatile.
     */
    private volatile PlayerState playerState = PlayerState.UNSTARTED;

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the height to 9/16 of the screen width, keeping the existing layout params when there
     * are any.
     */
    public void setAutoPlayerHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Multiplying before dividing keeps the integer result close, e.g. a 1080 px wide screen
        // gives 1080 * 9 / 16 = 607 (607.5 truncated).
        int height = metrics.widthPixels * 9 / 16;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        // Called in both branches so a modified existing params object is applied and the view
        // lays out again.
        setLayoutParams(params);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initialize(String videoId, PlayerConfig config, PlayerListener listener,
                           WebChromeClient chromeClient) {
        // Stored before the page loads, so the events onReady sends find a listener.
        this.playerListener = listener;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // Without this, playVideo issued from script by play() could be refused because no tap
        // started it.
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(chromeClient);
        // Registered before loadDataWithBaseURL, because an interface added to a WebView is only
        // visible to pages loaded after the call.
        addJavascriptInterface(new JsBridge(), JS_INTERFACE_NAME);
        loadDataWithBaseURL("https://www.youtube.com", buildPage(videoId, config),
                "text/html", "utf-8", null);
    }

    /**
     * The page creates "player" for the id; its events are passed on to the YTPlayer interface.
     */
    private static String buildPage(String videoId, PlayerConfig config) {
        // The config values go straight into playerVars: getMode as controls, getStartPosition as
        // start, getLoopCount as loop and getLanguage as a quoted hl, while videoId is quoted.
        // onReady reports title, id, URL and the JSON video data, then ready, and dispatch keeps
        // that order for the listener. Every state change is reported. Entering PLAYING also sends
        // the duration and starts a one-second current-time timer if none is running, and any
        // other state clears that timer. So playing, paused, playing sends the duration twice and
        // restarts the timer.
        return "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>html,body{margin:0;padding:0;width:100%;height:100%;background:#000;}"
                + "#player{width:100%;height:100%;}</style></head><body>"
                + "<div id=\"player\"></div>"
                + "<script src=\"https://www.youtube.com/iframe_api\"></script>"
                + "<script>\n"
                + "var player; var timer = null;\n"
                + "function onYouTubeIframeAPIReady() {\n"
                + "  player = new YT.Player('player', {\n"
                + "    width: '100%', height: '100%', videoId: '" + videoId + "',\n"
                + "    playerVars: {controls: " + config.getMode()
                + ", autoplay: 0, start: " + config.getStartPosition()
                + ", loop: " + config.getLoopCount()
                + ", hl: '" + config.getLanguage() + "'"
                + ", playsinline: 1, fs: 1, rel: 0, modestbranding: 1},\n"
                + "    events: {onReady: onReady, onStateChange: onStateChange, onError: onError}\n"
                + "  });\n"
                + "}\n"
                + "function onReady(event) {\n"
                + "  var data = player.getVideoData();\n"
                + "  YTPlayer.onVideoTitle(data.title); YTPlayer.onVideoId(data.video_id);\n"
                + "  YTPlayer.onVideoUrl(player.getVideoUrl());\n"
                + "  YTPlayer.onVideoInfo(JSON.stringify(data));\n"
                + "  YTPlayer.onReady();\n"
                + "}\n"
                + "function onStateChange(event) {\n"
                + "  YTPlayer.onStateChange(event.data);\n"
                + "  if (event.data == YT.PlayerState.PLAYING) {\n"
                + "    YTPlayer.onDuration(player.getDuration());\n"
                + "    if (timer == null) { timer = setInterval(function() {\n"
                + "      YTPlayer.onCurrentTime(player.getCurrentTime()); }, 1000); }\n"
                + "  } else if (timer != null) { clearInterval(timer); timer = null; }\n"
                + "}\n"
                + "function onError(event) { YTPlayer.onError(event.data); }\n"
                + "</script></body></html>";
    }

    /**
     * Until onYouTubeIframeAPIReady has created player, the variable is undefined and the call
     * fails inside the page with no event back to Java; pause and stop below behave the same.
     */
    public void play() {
        loadUrl("javascript:player.playVideo()");
    }

    public void pause() {
        loadUrl("javascript:player.pauseVideo()");
    }

    public void stop() {
        loadUrl("javascript:player.stopVideo()");
    }

    /**
     * The last state reported by the page; UNSTARTED until the first report.
     */
    public PlayerState getPlayerState() {
        return playerState;
    }

    @Override
    public void destroy() {
        // Events still queued for the listener are dropped.
        mainHandler.removeCallbacksAndMessages(null);
        // Runnables already posted still run, but with the field null they return at once, so
        // bridge calls that were in flight reach nobody.
        playerListener = null;
        removeJavascriptInterface(JS_INTERFACE_NAME);
        stopLoading();
        // The super call comes last because the WebView must not be used after it.
        super.destroy();
    }

    // Event kinds handed from the page to the main thread.
    private static final int EVENT_READY = 0;
    private static final int EVENT_STATE = 1;
    private static final int EVENT_ERROR = 2;
    private static final int EVENT_CURRENT_TIME = 3;
    private static final int EVENT_DURATION = 4;
    private static final int EVENT_TITLE = 5;
    private static final int EVENT_VIDEO_ID = 6;
    private static final int EVENT_VIDEO_URL = 7;
    private static final int EVENT_VIDEO_INFO = 8;

    /**
     * Posts the event to the main thread; it is dropped when the listener is gone by then.
     */
    private void dispatch(final int event, final Object value) {
        // Values arrive boxed: Integer for error codes, Double for times, PlayerState for states
        // and String for the rest, matching the casts below.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read at run time rather than post time, so a destroy between the two drops the
                // event; the local copy keeps the null check and the call on one reference.
                PlayerListener listener = playerListener;
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case EVENT_READY:
                        listener.onPlayerReady();
                        break;
                    case EVENT_STATE:
                        listener.onPlayerStateChange((PlayerState) value);
                        break;
                    case EVENT_ERROR:
                        listener.onPlayerError();
                        // Each error is delivered twice, first as a bare signal and then with its
                        // code as text, e.g. an Integer 5 becomes "5".
                        listener.onVideoLoadError(String.valueOf(value));
                        break;
                    case EVENT_CURRENT_TIME:
                        listener.onCurrentTime((Double) value);
                        break;
                    case EVENT_DURATION:
                        listener.onDuration((Double) value);
                        break;
                    case EVENT_TITLE:
                        listener.onVideoTitleLoaded((String) value);
                        break;
                    case EVENT_VIDEO_ID:
                        listener.onVideoIdLoaded((String) value);
                        break;
                    case EVENT_VIDEO_URL:
                        listener.onVideoUrlChanged((String) value);
                        break;
                    case EVENT_VIDEO_INFO:
                        listener.onLoadedVideoInfo((String) value);
                        break;
                    // Unknown kinds are ignored.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Called by the page under the name "YTPlayer", on a background thread on a device.
     */
    public class JsBridge {

        @JavascriptInterface
        public void onReady() {
            dispatch(EVENT_READY, null);
        }

        @JavascriptInterface
        public void onStateChange(int state) {
            // The state is kept at once so getPlayerState is current before the listener runs.
            playerState = PlayerState.fromCode(state);
            // The listener gets the same already-mapped value that getPlayerState now returns.
            dispatch(EVENT_STATE, playerState);
        }

        @JavascriptInterface
        public void onError(int code) {
            dispatch(EVENT_ERROR, code);
        }

        @JavascriptInterface
        public void onCurrentTime(double seconds) {
            // The page's timer calls this about once a second, only while playing.
            dispatch(EVENT_CURRENT_TIME, seconds);
        }

        @JavascriptInterface
        public void onDuration(double seconds) {
            // Sent on every change into PLAYING, so the listener can receive it several times for
            // one video.
            dispatch(EVENT_DURATION, seconds);
        }

        @JavascriptInterface
        public void onVideoTitle(String title) {
            dispatch(EVENT_TITLE, title);
        }

        @JavascriptInterface
        public void onVideoId(String videoId) {
            dispatch(EVENT_VIDEO_ID, videoId);
        }

        @JavascriptInterface
        public void onVideoUrl(String url) {
            dispatch(EVENT_VIDEO_URL, url);
        }

        @JavascriptInterface
        public void onVideoInfo(String info) {
            dispatch(EVENT_VIDEO_INFO, info);
        }
    }

    /**
     * The states the IFrame API reports; NONE stands for any other code.
     */
    public enum PlayerState {
        /**
         * The codes are those the IFrame API reports. A code with no constant here, such as 4,
         * maps to NONE in fromCode.
         */
        UNSTARTED(-1), ENDED(0), PLAYING(1), PAUSED(2), BUFFERING(3), VIDEO_CUED(5), NONE(-2);

        private final int code;

        PlayerState(int code) {
            this.code = code;
        }

        /**
         * A linear scan that skips NONE, so fromCode(2) gives PAUSED, while fromCode(-2), NONE's
         * own code, falls through to the NONE return.
         */
        public static PlayerState fromCode(int code) {
            for (PlayerState state : values()) {
                if (state != NONE && state.code == code) {
                    return state;
                }
            }
            return NONE;
        }
    }

    /**
     * Every method is called on the main thread through dispatch; an error calls onPlayerError and
     * then onVideoLoadError.
     */
    public interface PlayerListener {
        void onPlayerStateChange(PlayerState state);

        void onPlayerReady();

        void onPlayerError();

        void onVideoTitleLoaded(String title);

        void onVideoIdLoaded(String videoId);

        void onVideoLoadError(String error);

        void onVideoUrlChanged(String url);

        void onCurrentTime(double currentTime);

        void onDuration(double duration);

        void onLoadedVideoInfo(String info);
    }
}
