package ads.model;

import android.support.annotation.NonNull;

import app.ads.model.AdEventType;

/**
 * Load statistics for an ad slot.
 */
public class AdState {

  public int errorCount = 0;
  public long totalBytes = 0;
  public boolean finished;
  public long endTime;
  public long startTime;

  /**
   * Does nothing; events passed here are not recorded.
   */
  public void recordAd(@NonNull AdEventType adEventType) {
  }
}
