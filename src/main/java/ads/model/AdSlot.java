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
  /**
   * Null when no load statistics are tracked for this slot.
   */
  @Nullable public final AdState stats;
  @Nullable public final String id;
  @NonNull public final AdStatus adFormat;
  /**
   * Not final, so the slot's format can be changed after construction.
   */
  @NonNull public AdFormat placement;

  public AdSlot(
      @NonNull AdFormat placement,
      @Nullable String id,
      @NonNull AdStatus adFormat,
      @Nullable Ad ad,
      @Nullable AdState stats) {
    this.id = id;
    this.ad = ad;
    this.adFormat = adFormat;
    this.stats = stats;
    this.placement = placement;
  }

}
