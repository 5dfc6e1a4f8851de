/*
 * Holds one ad fetched for a placement. The constructor copies identifying strings out of an
 * Offer, stamps the fetch time and keeps the Offer itself along with optional cache and source
 * files. Subclasses supply width and height for a Context. getCreativeUrl and isHtmlCreative read
 * the Offer's mutable creativeUrl on each call, so a later change to it shows through. equals and
 * hashCode leave out both files.
 */
package ads.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.ads.model.AdFormat;
import text.Strings;

import java.io.File;
import java.util.Date;

/**
 * Stores an ad fetched for a placement.
 */
public abstract class Ad {

  @NonNull public final Offer offer;
  /**
   * Unlike the other fields it is not final, so the cache file can be replaced after construction;
   * it plays no part in equals, hashCode or toString.
   */
  @Nullable public File cacheFile;
  @Nullable public final File sourceFile;
  @NonNull public final String placementId;
  @Nullable public final String creativeId;
  @Nullable public final String adPackageName;
  @Nullable public final String impressionUrl;
  @Nullable public final String clickUrl;
  @Nullable public final String offerId;
  public final long fetchedTimestamp;
  @NonNull public final AdFormat adType;

  public Ad(
      @NonNull String placementId,
      @NonNull AdFormat adType,
      @NonNull Offer o,
      @Nullable File cacheFile,
      @Nullable File sourceFile) {
    this.offer = o;
    this.placementId = placementId;
    creativeId = o.creativeId;
    // Takes the first non-empty value of offerId and creativeId, else creativeUrl as is; with
    // offerId "" and creativeId "c7" the result is "c7", and with both null or empty it is
    // creativeUrl, which may itself be null.
    offerId = !TextUtils.isEmpty(o.offerId) ? o.offerId : !TextUtils.isEmpty(o.creativeId) ? o.creativeId : o.creativeUrl;
    this.cacheFile = cacheFile;
    // Read from the clock once here, so two Ads built from equal Offers a millisecond apart are
    // unequal.
    fetchedTimestamp = System.currentTimeMillis();
    this.adType = adType;
    impressionUrl = o.impressionUrl;
    adPackageName = o.packageName;
    clickUrl = o.clickUrl;
    this.sourceFile = sourceFile;
  }

  public long getTimeout() {
    // Returns 1000 for every Ad unless a subclass overrides it, which it may since the method is
    // not final.
    return 1000;
  }

  public abstract int getWidth(@NonNull final Context context);

  public abstract int getHeight(@NonNull final Context context);

  @Nullable
  public String getCreativeUrl() {
    return offer.creativeUrl;
  }

  public boolean isHtmlCreative() {
    // Treats any creativeUrl containing the text "<a href" as markup rather than a link; a null
    // creativeUrl yields false.
    return offer.creativeUrl != null && offer.creativeUrl.contains("<a href");
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact same class, so an EmptyAd never equals a SizedAd even when every field
    // matches.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Ad ad = (Ad) o;

    if (fetchedTimestamp != ad.fetchedTimestamp) {
      return false;
    }
    if (!placementId.equals(ad.placementId)) {
      return false;
    }
    if (adType != ad.adType) {
      return false;
    }
    if (creativeId != null ? !creativeId.equals(ad.creativeId) : ad.creativeId != null) {
      return false;
    }
    if (adPackageName != null ? !adPackageName.equals(ad.adPackageName) : ad.adPackageName != null) {
      return false;
    }
    if (impressionUrl != null ? !impressionUrl.equals(ad.impressionUrl) : ad.impressionUrl != null) {
      return false;
    }
    if (clickUrl != null ? !clickUrl.equals(ad.clickUrl) : ad.clickUrl != null) {
      return false;
    }
    if (offerId != null ? !offerId.equals(ad.offerId) : ad.offerId != null) {
      return false;
    }
    return offer.equals(ad.offer);
  }

  @Override
  public int hashCode() {
    int result = placementId.hashCode();
    result = 31 * result + adType.hashCode();
    result = 31 * result + (creativeId != null ? creativeId.hashCode() : 0);
    result = 31 * result + (adPackageName != null ? adPackageName.hashCode() : 0);
    result = 31 * result + (impressionUrl != null ? impressionUrl.hashCode() : 0);
    result = 31 * result + (clickUrl != null ? clickUrl.hashCode() : 0);
    result = 31 * result + (offerId != null ? offerId.hashCode() : 0);
    result = 31 * result + (int) (fetchedTimestamp ^ (fetchedTimestamp >>> 32));
    result = 31 * result + offer.hashCode();
    return result;
  }

  @Override
  @NonNull
  public String toString() {
    return Strings.createBuilder("Ad{placementId='")
        .append(placementId)
        .append('\'')
        .append(", adType=")
        .append(adType)
        .append(", creativeId='")
        .append(creativeId)
        .append('\'')
        .append(", adPackageName='")
        .append(adPackageName)
        .append('\'')
        .append(", impressionUrl='")
        .append(impressionUrl)
        .append('\'')
        .append(", clickUrl='")
        .append(clickUrl)
        .append('\'')
        .append(", offerId='")
        .append(offerId)
        .append('\'')
        .append(", fetchedTimestamp=")
        .append(new Date(fetchedTimestamp))
        .append(", offer=")
        .append(offer)
        .append('}')
        .toString();
  }
}
