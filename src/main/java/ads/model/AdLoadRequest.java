/*
 * Ties a format and an optional request tag to the AdLoadConfig behind a load, the Ad when one
 * exists and an AdListener. Every field is final and set once in the constructor without null
 * checks.
 */
package ads.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.ads.model.AdFormat;

import com.solrefen.android.adsdk.ads.rendering.view.AdListener;

/** A load request for an ad slot. */
public class AdLoadRequest {

  @Nullable public final String requestTag;
  @NonNull public final AdFormat format;
  @Nullable public final Ad ad;
  @NonNull public final AdLoadConfig config;

  @NonNull
  public final AdListener listener;

  public AdLoadRequest(
      @NonNull AdFormat format,
      @Nullable String requestTag,
      @Nullable Ad ad,
      @NonNull AdLoadConfig config,
      @NonNull AdListener listener) {
    this.format = format;
    // Null when no request tag was set.
    this.requestTag = requestTag;
    this.ad = ad;
    this.config = config;
    this.listener = listener;
  }
}
