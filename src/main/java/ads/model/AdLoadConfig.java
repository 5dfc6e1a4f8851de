/*
 * Bundles what one ad load needs: the Context and AdRequest, publisher and user ids, format,
 * placement, an optional request tag and two listeners. The constructor assigns fields straight
 * from its arguments with no checks, so the annotations are the only guard against null.
 */
package ads.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.ads.model.AdFormat;

import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.rendering.view.AdListener;

/** Parameters for loading an ad. */
public class AdLoadConfig {

  @NonNull
  public final Context context;
  @NonNull public final AdRequest request;
  @NonNull public final String publisherId;
  @NonNull public final String userId;
  @NonNull public final AdFormat adType;
  @NonNull public final String placementId;
  @Nullable public final String requestTag;
  /**
   * Gets onAdReady with the loaded Ad and an AdEventExecutor, or onError with an int code.
   */
  @NonNull public final AdLoadListener callback;
  /**
   * Kept apart from callback; this is the rendering view's AdListener type.
   */
  @NonNull
  public final AdListener listener;

  public AdLoadConfig(@NonNull Context context,
                      @NonNull AdRequest request,
                      @NonNull String publisherId,
                      @NonNull String userId,
                      @NonNull AdFormat adType,
                      @NonNull String placementId,
                      @Nullable String requestTag,
                      @NonNull AdLoadListener callback,
                      @Nullable int[] adSizes,
                      @NonNull AdListener listener) {
    this.context = context;
    this.request = request;
    this.publisherId = publisherId;
    this.userId = userId;
    this.adType = adType;
    this.placementId = placementId;
    this.requestTag = requestTag;
    this.callback = callback;
    this.listener = listener;
  }
}
