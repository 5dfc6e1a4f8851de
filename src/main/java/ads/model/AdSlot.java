/*
 * Snapshot of one ad slot: its format, an optional request tag, an AdStatus, and the Ad and
 * AdState when present. Only format is non-final, so it alone can be reassigned after
 * construction.
 */
package ads.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.ads.model.AdFormat;
import app.ads.model.AdStatus;

/**
 * Holds an ad slot with its ad and load state.
 */
public class AdSlot {

  @Nullable
  public final Ad ad;
  @Nullable public final AdState stats;
  @Nullable public final String requestTag;
  @NonNull public final AdStatus status;
  @NonNull public AdFormat format;

  public AdSlot(
      @NonNull AdFormat format,
      @Nullable String requestTag,
      @NonNull AdStatus status,
      @Nullable Ad ad,
      @Nullable AdState stats) {
    this.requestTag = requestTag;
    this.ad = ad;
    this.status = status;
    this.stats = stats;
    this.format = format;
  }

}
