/*
 * Plays one URI with ExoPlayer behind its own play/pause button, seek bar and time labels.
 * startPlayback builds and prepares a player from the intent in onStart, in onResume when none
 * exists, and after a granted storage permission. onPause and onStop release it, saving
 * play-when-ready, the window and the position, so the next build resumes there. Player state
 * changes drive the loading spinner and a progress loop that reposts itself on the play/pause
 * button. Two PeriodicTask timers run alongside: one counts seconds spent ready and returns them
 * from finish as play_time, the other reports a load failure if the ready state is not reached
 * within 10 s.
 */
package com.vallaria.hotvideos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.util.EventReporter;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * An activity that plays the media passed in a VIEW intent.
 */
public class VideoPlayActivity extends Activity implements
    View.OnClickListener,SeekBar.OnSeekBarChangeListener, Player.Listener,
    PlayerControlView.VisibilityListener {

  private static final String TAG = "VideoPlayActivity";
  // Marker for an unknown duration or position.
  private static final long TIME_UNSET = C.TIME_UNSET;
  // Marker for "no saved window".
  private static final int INDEX_UNSET = C.INDEX_UNSET;
  /**
   * Static, so every instance and every data source built here report to one meter, which the
   * player is also given.
   */
  private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
  /**
   * Installed as the process-wide default cookie handler in onCreate; ACCEPT_ORIGINAL_SERVER keeps
   * only cookies whose domain matches the server that sent them.
   */
  private static final CookieManager DEFAULT_COOKIE_MANAGER;
  private SimpleExoPlayer player;
  /**
   * Survives releasePlayer, which copies the player's flag here, and is applied to the next
   * player; onNewIntent resets it to true.
   */
  private boolean playWhenReady = true;

  private ImageView playPauseButton;
  private TextView positionText;
  private TextView durationText;
  private ProgressBar loadingProgress;
  private SeekBar seekBar;
  /**
   * True between the start and end of a touch on the seek bar; while it is set, progress ticks
   * leave the bar and position label alone and user moves do not seek.
   */
  private boolean draggingSeekBar = false;

  private DataSource.Factory mediaDataSourceFactory;
  private PlayerView playerView;

  /**
   * INDEX_UNSET in resumeWindow means start from the beginning; otherwise initializePlayer seeks
   * to this window and position before preparing.
   */
  private int resumeWindow;
  private long resumePosition;

  static {
    DEFAULT_COOKIE_MANAGER = new CookieManager();
    DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

  // Activity lifecycle

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    clearResumeState();
    mediaDataSourceFactory = buildDataSourceFactory(true);
    if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
      CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
    }
    setContentView(R.layout.activity_video_play);
    loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);
    positionText = (TextView) findViewById(R.id.tv_playing_time);
    durationText = (TextView) findViewById(R.id.tv_video_duration);
    playPauseButton = (ImageView) findViewById(R.id.iv_play_pause_btn);
    playPauseButton.setOnClickListener(this);
    seekBar = (SeekBar) findViewById(R.id.sb_progress);
    // The bar works in thousandths of the duration; see progressToPosition and positionToProgress.
    seekBar.setMax(SEEK_BAR_MAX);
    seekBar.setOnSeekBarChangeListener(this);
    playerView = (PlayerView) findViewById(R.id.player_view);
    playerView.setControllerVisibilityListener(this);
    playerView.requestFocus();
    // Ticks every second while resumed. playTime counts only seconds spent ready and is
    // returned to the caller from finish().
    playTimer.setIntervalMs(1000);
    playTimer.setTask(new Runnable() {
      @Override public void run() {
        if (playbackState == Player.STATE_READY) {
          ++playTime;
        }
        Log.d(TAG,"mPlayTime "+playTime);
      }
    });

    Log.d(TAG,"onEvent event_video_play ");
    EventReporter.reportEvent("event_video_play");

    // If the ready state is not reached within 10 s, the load-fail event is sent once. The task
    // stops itself, and reaching it or finishing first cancels it.
    loadFailTimer.setIntervalMs(10000);
    loadFailTimer.setTask(new Runnable() {
      @Override public void run() {
        EventReporter.reportEvent("event_video_load_fail");
        loadFailTimer.stop();
      }
    });
    // Armed only here, so the 10 s window counts from activity creation, not from each player
    // rebuild.
    loadFailTimer.startDelayed();

  }

  @Override protected void onDestroy() {
    super.onDestroy();

  }

  @Override
  public void onNewIntent(Intent intent) {
    // The old player is dropped so that the next startPlayback builds one from the new intent,
    // and the new video starts from its beginning.
    releasePlayer();
    playWhenReady = true;
    clearResumeState();
    setIntent(intent);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Builds the player, so onResume then finds it present and only restarts the play timer. After
    // a pause without a stop, onResume rebuilds it instead.
    startPlayback();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (player == null) {
      startPlayback();
    }
    playTimer.startNow();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Released on pause too, so a player never outlives the foreground; the call in onStop then
    // finds player null and does nothing.
    releasePlayer();
    playTimer.stop();
  }

  @Override
  public void onStop() {
    super.onStop();
    releasePlayer();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    // Any denial, or an empty result, closes the activity instead of playing.
    if (grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      startPlayback();
    } else {
      finish();
    }
  }

  // Activity input

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // See whether the PlayerView wants to handle media or DPAD keys events.
    playerView.showController();
    // The activity's own dispatch goes first, and the player view sees the event only if that did
    // not consume it. Every key also shows the controller.
    return super.dispatchKeyEvent(event) || playerView.dispatchMediaKeyEvent(event);
  }

  @Override
  public void onClick(View v) {
     switch (v.getId()){
       case R.id.iv_play_pause_btn:
         long duration =
             player == null ? 0 : player.getDuration();
         long position =
             player == null ? 0 : player.getCurrentPosition();
         if (player != null) {

           // A known duration with the position inside it toggles between play and pause. An
           // unknown duration is TIME_UNSET, a negative value, so it lands in the else branch,
           // which restarts from 0 and plays.
           if (0 <= position && position <= duration ) {
             boolean playing = player.getPlayWhenReady();
             player.setPlayWhenReady(!playing);
             // The icon shows the action now available: after a playing video is paused, it shows
             // play.
             playPauseButton.setImageResource(playing ? R.drawable.video_play_btn : R.drawable.video_pause_btn);
           } else {
             player.seekTo(0L);
             player.setPlayWhenReady(true);
             playPauseButton.setImageResource(R.drawable.video_pause_btn);
           }
         }
         break;
     }
  }
  /**
   * Pads to two digits, so 7 becomes "07"; values of 10 or more, including hours of 100 or more,
   * print as they are.
   */
  private static void appendTimeUnit(long unit, StringBuilder sb) {
    if (unit >= 10) {
      sb.append(unit);
    } else {
      sb.append(0).append(unit);
    }
  }
  /**
   * Milliseconds to mm:ss, or hh:mm:ss when an hour or more. Example: 3725000 ms is 3725 s, which
   * gives seconds 5, minutes 62 % 60 = 2 and hours 1, so "01:02:05". Zero, negatives and
   * TIME_UNSET give "00:00".
   */
  public static String formatTime(long time) {
    if (time <= 0)
      return "00:00";
    time /= 1000;
    long seconds = time % 60;
    long minutes = time / 60 % 60;
    long hours = time / 60 / 60;
    StringBuilder stringBuilder = new StringBuilder();
    if (hours > 0) {
      appendTimeUnit(hours, stringBuilder);
      stringBuilder.append(":");
    }
    appendTimeUnit(minutes, stringBuilder);
    stringBuilder.append(":");
    appendTimeUnit(seconds, stringBuilder);
    return stringBuilder.toString();
  }
  private static final int SEEK_BAR_MAX = 1000;

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
    draggingSeekBar = true;
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Progress set by updateProgress also fires this callback, and only user changes get past this
    // check.
    if (!fromUser) {
      return;
    }
    long newPosition = progressToPosition(progress);
    if (positionText != null) {
      positionText.setText(formatTime(newPosition));
    }
    // During a drag only the label follows the thumb, and the seek waits for onStopTrackingTouch;
    // a change without a drag, such as one from keys, seeks at once.
    if (player != null && !draggingSeekBar) {
      player.seekTo(newPosition);
    }
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    draggingSeekBar = false;
    if (player != null) {
      player.seekTo(progressToPosition(seekBar.getProgress()));
      playPauseButton.setImageResource(R.drawable.video_pause_btn);
    }
  }
  /**
   * An unknown duration maps every progress to 0. Example: duration 240000 ms and progress 250
   * give 240000 * 250 / 1000 = 60000 ms.
   */
  private long progressToPosition(int progress) {
    long duration = player == null ? TIME_UNSET : player.getDuration();
    return duration == TIME_UNSET
        ? 0
        : (duration * progress) / SEEK_BAR_MAX;
  }

  /**
   * The inverse of progressToPosition; a zero duration is also mapped to 0, so it never divides by
   * zero. Example: 60000 ms of 240000 ms gives 60000 * 1000 / 240000 = 250.
   */
  private int positionToProgress(long position) {
    long duration = player == null ? TIME_UNSET : player.getDuration();
    return duration == TIME_UNSET || duration == 0
        ? 0
        : (int) ((position * SEEK_BAR_MAX) / duration);
  }
  /**
   * Posted on the play/pause button's handler; updateProgress removes any pending copy before
   * posting, so at most one tick is queued.
   */
  private final Runnable updateProgressAction = new Runnable() {
    @Override
    public void run() {
      updateProgress();
    }
  };

  private void updateProgress() {
    long duration = player == null ? 0 : player.getDuration();
    long position = player == null ? 0 : player.getCurrentPosition();
    if (durationText != null) {
      durationText.setText(formatTime(duration));
    }
    if (positionText != null && !draggingSeekBar) {
      Log.i(TAG,"updateProgress position "+formatTime(position)+" "+position);
      positionText.setText(formatTime(position));
    }
    if (seekBar != null) {
      if (!draggingSeekBar) {
        seekBar.setProgress(positionToProgress(position));
      }
      // The secondary bar shows how far the player has buffered, on the same 0 to 1000 scale.
      long bufferedPosition = player != null ? player.getBufferedPosition() : 0;
      seekBar.setSecondaryProgress(positionToProgress(bufferedPosition));
    }
    playPauseButton.removeCallbacks(updateProgressAction);
    int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
    // Ticks stop with no player, idle or ended. The next state change calls updateProgress again.
    if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
      long delayMs;
      if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
        // While playing, the next tick lands on the next whole second of position, so at 12345 ms
        // it waits 655 ms. Near a boundary the wait is raised to 100 ms, so 12950 ms waits 100 ms,
        // not 50.
        delayMs = 1000 - (position % 1000);
        if (delayMs < 100) {
          delayMs = 100;
        }
      } else {
        delayMs = 1000;
      }
      Log.i(TAG,"updateProgress delayMs"+delayMs);
      playPauseButton.postDelayed(updateProgressAction, delayMs);
    }
  }

  @Override
  public void onTimelineChanged(Timeline timeline, int reason) {
    // Do nothing.
  }

  @Override
  public void onTracksChanged(TrackGroupArray trackGroups,
      TrackSelectionArray trackSelections) {
    // Do nothing.
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    // Do nothing.
  }
  /**
   * Seconds counted by playTimer. It is never reset, so it keeps growing across videos delivered
   * through onNewIntent.
   */
  private int playTime = 0;
  private int playbackState = Player.STATE_IDLE;
  private PeriodicTask playTimer = new PeriodicTask();
  private PeriodicTask loadFailTimer = new PeriodicTask();
  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // Kept for playTimer, which counts only the ready state.
    this.playbackState=playbackState;
    switch (playbackState){
      case Player.STATE_BUFFERING:
        setLoadingVisible(true);
        break;
      case Player.STATE_READY:
        setLoadingVisible(false);
        // Ready in time: this cancels the load-fail report, and because the timer is no longer
        // running, finish will not send the cancel event either.
        if (loadFailTimer.isRunning()){
          loadFailTimer.stop();
        }
        break;
      case Player.STATE_ENDED:
        playPauseButton.setImageResource(R.drawable.video_play_btn);
        break;
    }
    Log.i(TAG,"onPlayerStateChanged "+playbackState);
    updateProgress();
  }

  private void setLoadingVisible(boolean visible){
    loadingProgress.setVisibility(visible?View.VISIBLE:View.GONE);
  }
  @Override
  public void onPlayerError(ExoPlaybackException error) {
    // Do nothing.
  }

  @Override
  public void onPositionDiscontinuity(int reason) {
    // Do nothing.
  }

  @Override
  public void onVisibilityChange(int reason) {
  }

  // Internal methods

  private void initializePlayer() {
    Intent intent = getIntent();

    // When a player already exists, the method does nothing.
    boolean needNewPlayer = player == null;
    if (needNewPlayer) {
      AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
      DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
      DefaultLoadControl loadControl = new DefaultLoadControl();
      // Built with the shared bandwidth meter and this activity as listener, then attached to the
      // view before playback is requested.
      player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(BANDWIDTH_METER).build();
      player.addListener(this);
      playerView.setPlayer(player);
      player.setPlayWhenReady(playWhenReady);
    }
    if (needNewPlayer) {
      String action = intent.getAction();
      Uri[] uris;
      String[] extensions;
      // Only VIEW intents are played. Any other action shows a toast and returns, leaving the new
      // player attached but with no media.
      if (Intent.ACTION_VIEW.equals(action)) {
        uris = new Uri[]{intent.getData()};
        extensions = new String[]{intent.getStringExtra("extension")};

      } else {
        Toast.makeText(this, "Player error", Toast.LENGTH_SHORT).show();
        return;
      }
    // ExoPlayer's Util returns true when it had to request storage permission for a local URI;
    // preparing is then skipped and onRequestPermissionsResult takes over.
    if (!Util.maybeRequestReadExternalStoragePermission(this, uris)) {
      MediaSource[] mediaSources = new MediaSource[uris.length];
      for (int i = 0; i < uris.length; i++) {
        mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
      }
      // The intent supplies one URI, so the single source is used directly.
      MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
          : new ConcatenatingMediaSource(mediaSources);
      // The seek comes before prepare, and prepare is told not to reset the position when one was
      // saved, so the saved window and position hold. A non-seekable window saved its position as
      // TIME_UNSET, which seeks to that window's default position.
      boolean haveResumePosition = resumeWindow != INDEX_UNSET;
      if (haveResumePosition) {
        player.seekTo(resumeWindow, resumePosition);
      }
      player.prepare(mediaSource, !haveResumePosition,false);
    }
    }
  }

  private void startPlayback() {
      initializePlayer();
  }

  private void releasePlayer() {
    if (player != null) {
      // The flag and position are read before release, since the player cannot be queried after
      // it; null then tells onResume and initializePlayer to build a new one.
      playWhenReady = player.getPlayWhenReady();
      saveResumeState();
      player.release();
      player = null;
    }
  }

  private void saveResumeState() {
    resumeWindow = player.getCurrentWindowIndex();
    // Negative positions are stored as 0.
    resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
        : TIME_UNSET;
  }
  private void clearResumeState() {
    resumeWindow = INDEX_UNSET;
    resumePosition = TIME_UNSET;
  }
  /**
   * Returns a new DataSource factory.
   *
   * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
   *     DataSource factory.
   * @return A new DataSource factory.
   */
  private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
    // With the meter, transfers feed BANDWIDTH_METER; the DASH and SmoothStreaming manifest
    // loaders below get a factory without it.
    return new DataSourceFactoryProvider(getApplication())
        .createDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
  }
  private MediaSource buildMediaSource(Uri uri, String extension) {
    // Content type from the extension if given, else from the URI.
    int type = TextUtils.isEmpty(extension) ? Util.inferContentType(uri)
        : Util.inferContentType("." + extension);
   // DASH, SmoothStreaming, HLS and TYPE_OTHER get their own source. Any other type throws
   // IllegalStateException out of initializePlayer.
   switch (type) {
      case C.TYPE_DASH:
        // Media chunks load through the metered mediaDataSourceFactory; the manifest loads through
        // a separate unmetered factory.
        return new DashMediaSource.Factory(
            new DefaultDashChunkSource.Factory(mediaDataSourceFactory), buildDataSourceFactory(false)).createMediaSource(uri);
      case C.TYPE_SS:
        return new SsMediaSource.Factory(
            new DefaultSsChunkSource.Factory(mediaDataSourceFactory), buildDataSourceFactory(false)).createMediaSource(uri);
      case C.TYPE_HLS:
        return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
      case C.TYPE_OTHER:
        return new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory())
            .createMediaSource(uri);
      default:
        throw new IllegalStateException("Unsupported type: " + type);
    }
  }
  @Override
  public void finish() {
    // play_time goes back with RESULT_OK however the activity is closed through finish.
    Intent intent = new Intent();
    intent.putExtra("play_time", playTime);
    setResult(RESULT_OK,intent);
    // A still-running load-fail timer means ready was never reached, so the timer is cancelled and
    // the exit is reported as a cancel, not a load failure.
    if (loadFailTimer.isRunning()){
      loadFailTimer.stop();
      EventReporter.reportEvent("event_video_play_cancel");
    }
    super.finish();
  }
  /**
   * An inner, non-static class; its user agent combines the app's name and version with
   * "livePlayer" through Util.getUserAgent.
   */
  public class DataSourceFactoryProvider {
    private Context context = null;
    private String userAgent;

    public DataSourceFactoryProvider(Context context) {
      this.context = context;
      userAgent = Util.getUserAgent(this.context, "livePlayer");
    }

    public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
      // DefaultDataSourceFactory serves local, asset and content URIs itself and passes http and
      // https to the HTTP factory built next.
      return new DefaultDataSourceFactory(context, bandwidthMeter,
          createHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
      return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }
  }
  /**
   * Back must be pressed twice within 2 s to leave: the first press shows a tip and sets
   * exitPending, which the main handler clears after 2000 ms.
   */
  private boolean exitPending = false;
  @Override
  public void onBackPressed() {
    if (!exitPending){
      exitPending = true;
      Toast.makeText(VideoPlayActivity.this, R.string.back_pressed_tips, Toast.LENGTH_SHORT).show();
      HotVideosApplication.mainHandler.postDelayed(new Runnable() {
        @Override public void run() {
          exitPending = false;
        }
      },2000);
    }else {
      super.onBackPressed();
    }
  }
}
