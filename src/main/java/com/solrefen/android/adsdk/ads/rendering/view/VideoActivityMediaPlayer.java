/*
 * Plays a cached video ad full screen with a MediaPlayer drawn on a SurfaceView, and fires the
 * ad's tracking URLs as playback moves on. createAdView stores the ad data and builds
 * VideoContainerView, whose constructor reads the screen size and tracking map and adds the
 * surface and close button. startPlayback then runs prepare and onPrepared. onPrepared sizes the
 * surface to the video, starts playback, schedules two 250 ms timers and fires impressions once.
 * Completion and error send their events. Pause, finish and destroy all call release, which frees
 * the player and stops both timers; because the player field is then null, the next prepare builds
 * a new one.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import app.ads.model.AdFormat;
import ads.model.Ad;
import app.ads.bidding.request.AdServerClient;
import app.ads.media.video.VideoLoader;
import app.ads.media.video.data.AdData;
import app.ads.model.EventOrigin;
import ads.event.type.EventType;
import ads.render.view.AdActivity;
import ads.render.view.AdImpressionView;
import ads.render.view.VideoHangDetector;
import ads.render.view.VideoProgressTask;
import ads.render.view.VideoSkipClickListener;
import ads.render.view.VideoSurfaceCallback;
import ads.event.AdEventBinding;
import app.ads.log.Logger;
import app.net.ScreenUtils;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solrefen.android.adsdk.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class VideoActivityMediaPlayer extends AdActivity
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

  public SurfaceView surfaceView;
  public MediaPlayer mediaPlayer;
  /**
   * Filled in by onVideoSizeChanged; while either dimension is zero, onPrepared leaves the surface
   * at full-screen size.
   */
  public int videoWidth;
  public int videoHeight;
  /**
   * Set from the display metrics in the VideoContainerView constructor, which runs before any
   * playback.
   */
  public int screenWidth;
  public int screenHeight;
  public Timer progressTimer;
  public Timer quartileTimer;
  /**
   * Milliseconds passed to seekTo each time playback starts.
   */
  public int currentPosition;
  /**
   * Replaced with a fresh empty list on every onPrepared.
   */
  public LinkedList<Integer> trackedPositions = null;
  public AdData adData = null;
  public Map<EventType, List<String>> trackingUrls;
  /**
   * Keeps impression URLs to one firing per activity, even when onPrepared runs again after a
   * pause.
   */
  public boolean impressionsProcessed = false;
  /**
   * Set by the first completion; it stops further COMPLETE events and keeps onPrepared from
   * starting the quartile timer.
   */
  public boolean replayed = false;
  /**
   * Set in onError so that a later completion callback sends no COMPLETE event.
   */
  public boolean errored = false;
  public int progressStage = 0;

  public VideoActivityMediaPlayer() {
    super(AdFormat.VIDEO);
  }

  public void prepare(@NonNull final SurfaceView surfaceView, @NonNull final Uri uri) {
    try {
      if (mediaPlayer == null) {
        // MediaPlayer.create returns null on failure; the next call then throws and is logged
        // below, leaving the field null so startPlayback skips onPrepared.
        mediaPlayer = MediaPlayer.create(surfaceView.getContext(), uri, surfaceView.getHolder());
      }
      mediaPlayer.setOnCompletionListener(this);
      mediaPlayer.setOnErrorListener(this);
      mediaPlayer.setOnPreparedListener(this);
      mediaPlayer.setOnVideoSizeChangedListener(this);
      // Setting the listeners again on every call also covers a player kept from an earlier
      // prepare.
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    } catch (Exception e) {
      Logger.log(Log.ERROR, e.getMessage(), e);
    }
  }

  /**
   * Called once the surface exists. MediaPlayer.create has already prepared the player, so its
   * OnPreparedListener does not fire and playback starts here.
   */
  public void startPlayback(@NonNull final SurfaceHolder holder, @NonNull final Uri uri) {
    prepare(surfaceView, uri);
    if (mediaPlayer != null) {
      onPrepared(mediaPlayer);
    }
  }

  @Override public void onPrepared(
      MediaPlayer mediaPlayerCurrently) {// Video is prepared so lets play it.
    Logger.log(Log.DEBUG, "entered onPrepared called --(MediaPlayer callback) ....about to play");
    //Calculate Aspect Ratio

    Logger.log(Log.DEBUG, "entered calculateAspectRatio");
    if (videoWidth == 0 || videoHeight == 0) {
      Logger.warn("mVideoWidth or mVideoHeight is 0, skipping calculateAspectRatio");
    } else {
      Logger.log(Log.DEBUG, "calculating aspect ratio");

      // Scales to fit inside the screen. For a 1080x1920 screen and a 1280x720 video: widthRatio
      // 0.84375, heightRatio 2.667, scale 0.84375, surface 1080x607 (607.5 truncated), centred.
      final double widthRatio = screenWidth * 1.0 / videoWidth;
      final double heightRatio = screenHeight * 1.0 / videoHeight;

      final double scale = Math.min(widthRatio, heightRatio);

      final int surfaceWidth = (int) (scale * videoWidth);
      final int surfaceHeight = (int) (scale * videoHeight);

      final FrameLayout.LayoutParams layoutParams =
          new FrameLayout.LayoutParams(surfaceWidth, surfaceHeight);
      layoutParams.gravity = Gravity.CENTER;
      surfaceView.setLayoutParams(layoutParams);
      // Fixes the buffer size as well as the view size, so frames are not stretched to the old
      // full-screen surface.
      surfaceView.getHolder().setFixedSize(surfaceWidth, surfaceHeight);

      Logger.log(Log.DEBUG, " screen size: " + screenWidth + "x" + screenHeight);
      Logger.log(Log.DEBUG, " video size:  " + videoWidth + "x" + videoHeight);
      Logger.log(Log.DEBUG, " widthRatio:   " + widthRatio);
      Logger.log(Log.DEBUG, " heightRatio:   " + heightRatio);
      Logger.log(Log.DEBUG, "surface size: " + surfaceWidth + "x" + surfaceHeight);
    }
    //Calculate Aspect Ratio

    mediaPlayer.start();
    // Start the video progress timer.
    Logger.log(Log.DEBUG, "entered startVideoProgressTimer");
    progressTimer = new Timer();
    this.trackedPositions = new LinkedList<>();
    progressTimer.schedule(new VideoHangDetector(this), 0, 250);
    Logger.log(Log.DEBUG, "current location in video:" + currentPosition);
    // Seeking after start resumes from the saved position rather than from zero.
    mediaPlayer.seekTo(currentPosition);
    if (!impressionsProcessed) {
      Logger.log(Log.DEBUG, "entered processImpressions");
      impressionsProcessed = true;
      // adData comes from createAdView, so this assumes the ad view was built first.
      this.fireUrls(adData.getImpressionUrls());
    }
    Logger.log(Log.DEBUG, "entered startQuartileTimer");
    // Cancels any earlier quartile timer so a second onPrepared does not leave two running.
    stopQuartileTimer();

    if (replayed) {
      Logger.log(Log.DEBUG, "ending quartileTimer becuase the video has been replayed");
    } else {
      // Duration is read once here and handed to the task, since the task does not query the
      // player itself.
      int duration = mediaPlayer.getDuration();
      quartileTimer = new Timer();
      quartileTimer.scheduleAtFixedRate(new VideoProgressTask(this, duration), 0, 250);
    }
  }

  @Override public void finish() {
    // Releases the player and timers before the listener is told, so no callback fires on a
    // closing activity.
    release();
    VideoLoader.listener.onClosed();
    super.finish();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    release();
  }

  @Override public AdImpressionView createAdView(@NonNull final Ad ad,
      @NonNull final File cachedFile, @NonNull final AdEventBinding executor) {
    // Must be set before the container view is built, because its constructor reads tracking
    // events from adData.
    adData = ad.offer.template;
    setFullscreen();
    return new VideoContainerView(this, cachedFile, executor, null);
  }

  /**
   * COMPLETE is sent and onCompleted is called only on the first completion and never after an error;
   * the progress timer always stops.
   */
  @Override public void onCompletion(final MediaPlayer argMediaPlayer) {
    Logger.log(Log.DEBUG, "entered onCOMPLETION -- (MediaPlayer callback)");
    stopProgressTimer();
    if (errored) {
      return;
    }
    if (replayed) {
      return;
    } else {
      replayed = true;
      processEvent(EventType.COMPLETE);
      final VideoLoader.Listener listener = VideoLoader.listener;
      if (listener != null) {
        listener.onCompleted();
      }
    }
  }

  /**
   * Returning true marks the error as handled, so MediaPlayer does not go on to call onCompletion
   * for it.
   */
  @Override public boolean onError(final MediaPlayer aMediaPlayer, final int what,
      final int extra) {
    Logger.log(Log.ERROR, "entered onError -- (MediaPlayer callback)");
    errored = true;
    Logger.log(Log.ERROR, "Shutting down Activity due to Media Player errors: WHAT:" + what + ": EXTRA:"
        + extra
        + ":");
    processErrorEvent();
    finish();
    return true;
  }

  @Override public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    Logger.log(Log.DEBUG, "entered onVideoSizeChanged -- (MediaPlayer callback)");
    videoWidth = width;
    videoHeight = height;
    Logger.log(Log.DEBUG, "video size: " + videoWidth + "x" + videoHeight);
  }

  @Override public void onPause() {
    super.onPause();
    release();
    Logger.log(Log.DEBUG, "onPause finished");
  }

  /**
   * Each step does nothing when its resource is already gone, so repeated calls from pause, finish
   * and destroy do no harm.
   */
  public void release() {
    cleanUpMediaPlayer();
    stopQuartileTimer();
    stopProgressTimer();
  }

  public final void processErrorEvent() {
    Logger.log(Log.DEBUG, "entered processErrorEvent");
    this.fireUrls(adData.getUrls("//Error"));
  }

  /**
   * Each URL is sent through a new AdServerClient; a null list is logged and an empty one sends
   * nothing.
   */
  public final void fireUrls(List<String> urls) {
    Logger.log(Log.DEBUG, "entered fireUrls");
    if (urls != null) {
      for (String url : urls) {
        Logger.log(Log.VERBOSE, "\tfiring url:" + url);
        new AdServerClient().trackEvent(url, EventOrigin.EVENT, null);
      }
    } else {
      Logger.log(Log.DEBUG, "\turl list is null");
    }
  }

  public final void processEvent(EventType eventType) {
    Logger.log(Log.INFO, "entered Processing Event: " + eventType);
    // trackingUrls is filled by the container constructor; an event with no entry gives null,
    // which fireUrls logs and skips.
    this.fireUrls(trackingUrls.get(eventType));
  }

  public final void cleanUpMediaPlayer() {
    Logger.log(Log.DEBUG, "entered cleanUpMediaPlayer ");
    if (mediaPlayer != null) {
      // stop is called only while playing; in other states release alone frees the player.
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
      mediaPlayer.setOnCompletionListener(null);
      mediaPlayer.setOnErrorListener(null);
      mediaPlayer.setOnPreparedListener(null);
      // Listeners are cleared before release so that no callback reaches this activity after the
      // player is gone.
      mediaPlayer.setOnVideoSizeChangedListener(null);

      mediaPlayer.release();
      // Nulling the field makes the next prepare create a new player.
      mediaPlayer = null;
    }
  }

  public final void stopQuartileTimer() {
    if (quartileTimer != null) {
      quartileTimer.cancel();
      quartileTimer = null;
    }
  }

  public final void stopProgressTimer() {
    Logger.log(Log.DEBUG, "entered stopVideoProgressTimer");
    if (progressTimer != null) {
      progressTimer.cancel();
    }
  }

  public class VideoContainerView extends AdImpressionView {
    public final VideoActivityMediaPlayer outerPlayer = VideoActivityMediaPlayer.this;

    public VideoContainerView(@NonNull final Context context, @NonNull final File cachedFile,
        @NonNull final AdEventBinding adEventExecutor,
        @Nullable final VideoProgressTask videoProgressTask) {
      super(context);
      setBackgroundColor(Color.BLACK);
      final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
      // These writes fill the outer activity's fields, which onPrepared later uses for scaling.
      screenWidth = displayMetrics.widthPixels;
      screenHeight = displayMetrics.heightPixels;
      trackingUrls = adData.getTrackingEvents();
      surfaceView = new SurfaceView(context);
      // The callback gets the cached file, and playback begins from that callback.
      surfaceView.getHolder().addCallback(
              new VideoSurfaceCallback(this, VideoActivityMediaPlayer.this, cachedFile));
      surfaceView.setLayoutParams(
              new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                      ViewGroup.LayoutParams.MATCH_PARENT));
      this.addView(surfaceView);
      setAdEventExecutor(adEventExecutor);

      setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT));

      final View closeButton = new View(context);
      // A 45 dp square placed top-right with 10 dp margins, above the surface because it is added
      // later.
      final int closeButtonSize = ScreenUtils.dpToPx(context, 45);
      final FrameLayout.LayoutParams closeButtonLayoutParams = generateDefaultLayoutParams();
      closeButtonLayoutParams.width = closeButtonSize;
      closeButtonLayoutParams.height = closeButtonSize;
      final int margin = ScreenUtils.dpToPx(context, 10);
      closeButtonLayoutParams.rightMargin = margin;
      closeButtonLayoutParams.leftMargin = margin;
      closeButtonLayoutParams.topMargin = margin;
      closeButtonLayoutParams.gravity = Gravity.END;
      closeButton.setLayoutParams(closeButtonLayoutParams);
      ViewCompat.setBackground(closeButton,
              VectorDrawableCompat.create(getResources(), R.drawable.interstitial_close_icon,
                      context.getTheme()));
      closeButton.setOnClickListener(
              new VideoSkipClickListener(this, VideoActivityMediaPlayer.this, adEventExecutor));
      this.addView(closeButton);
    }
  }
}
