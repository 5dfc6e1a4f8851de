package ads.model;

import android.support.annotation.NonNull;

import ads.event.AdEventExecutor;

/** Communicate whether the ad is ready or failed. */
public interface AdLoadListener {

  /** Called when the ad is ready. */
  boolean onAdReady(@NonNull Ad ad, @NonNull AdEventExecutor executor);

  /** Called when there is an error with the ad. */
  void onError(int code);
}
