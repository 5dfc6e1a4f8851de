/*
 * An Ad with a fixed width and height set at construction. getWidth and getHeight pass those
 * values with the given Context through ScreenUtils.dpToPx on every call. The raw fields keep the
 * constructor's values and are never converted in place.
 */
package ads.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.net.ScreenUtils;

import java.io.File;

/**
 * Ad that contains height and width dimension.
 */
public class SizedAd extends Ad {

  /**
   * Raw value as given to the constructor; read getWidth for the converted result.
   */
  public final int width;
  public final int height;

  public SizedAd(
      @NonNull final String placementId,
      @NonNull final Offer o,
      int width,
      int height,
      @Nullable final File cacheFile,
      @Nullable final File sourceFile) {
    super(placementId, o.adType, o, cacheFile, sourceFile);
    this.width = width;
    this.height = height;
  }

  @Override
  public int getWidth(@NonNull Context context) {
    return ScreenUtils.dpToPx(context, width);
  }

  @Override
  public int getHeight(@NonNull Context context) {
    return ScreenUtils.dpToPx(context, height);
  }
}
