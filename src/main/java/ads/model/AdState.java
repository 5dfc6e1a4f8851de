/*
 * Visibility count, visible time, start, end and finished flag for an ad, all public and open to
 * direct writes.
 */
package ads.model;

import android.support.annotation.NonNull;

import app.ads.model.AdEventType;

/**
 * Visibility statistics for an ad.
 */
public class AdState {

  public int visibleCount = 0;
  public long visibleTime = 0;
  public boolean finished;
  public long endTime;
  public long startTime;

  public void recordAd(@NonNull AdEventType adEventType) {
  }
}
