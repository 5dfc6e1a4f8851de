/*
 * An Ad whose width and height are 0 for any Context. Its format is taken from the Offer's adType
 * rather than passed in separately.
 */
package ads.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * An ad that can hold click info but doesn't have dimensions.
 */
public class EmptyAd extends Ad {

  public EmptyAd(
      @NonNull final String placementId, @NonNull final Offer o, @Nullable final File cacheFile, @Nullable final File sourceFile) {
    super(placementId, o.adType, o, cacheFile, sourceFile);
  }

  @Override
  public int getWidth(@NonNull Context context) {
    return 0;
  }

  @Override
  public int getHeight(@NonNull Context context) {
    return 0;
  }
}
