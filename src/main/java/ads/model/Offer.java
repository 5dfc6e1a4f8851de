/*
 * Holds the strings that describe one offer: format, impression and click URLs, display text,
 * icon, vast, package name and identifiers. Ad copies offerId, creativeId, packageName,
 * impressionUrl and clickUrl out of it at construction but keeps the Offer too, and reads the
 * mutable creativeUrl from it on every call. Two Offers with equal strings compare equal even when
 * they are different objects.
 */
package ads.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.ads.model.AdFormat;
import app.ads.media.video.data.AdData;
import text.Strings;

/**
 * Basic property container for an offer.
 */
public class Offer {

  @NonNull public final AdFormat adType;

  @Nullable public final String impressionUrl;
  /**
   * Must not be null: equals and hashCode call clickUrl.equals and clickUrl.hashCode with no null
   * guard, so a null value throws NullPointerException.
   */
  @NonNull public final String clickUrl;

  @Nullable public final String callToActionText;
  @Nullable public final String title;
  @Nullable public final String description;
  @Nullable public final String iconUrl;
  @Nullable public final String vast;
  @Nullable public final String packageName;

  @Nullable public final String creativeId;
  @Nullable public final String offerId;

  /**
   * Mutable yet part of equals and hashCode, so changing it while this Offer, or an Ad holding it,
   * sits in a hash-based collection changes its hash and the entry can no longer be found.
   */
  @Nullable public String creativeUrl;

  /**
   * Mutable and outside equality, so setting it never changes how Offers compare.
   */
  @Nullable public AdData template;

  /**
   * Argument order differs from field order, and offerId, creativeId, creativeUrl and
   * impressionUrl are adjacent Strings that the compiler cannot tell apart if swapped.
   */
  public Offer(@NonNull AdFormat adType,
                  @Nullable String offerId,
                  @Nullable String creativeId,
                  @Nullable String creativeUrl,
                  @Nullable String impressionUrl,
                  @NonNull String clickUrl,
                  @Nullable String title,
                  @Nullable String description,
                  @Nullable String callToActionText,
                  @Nullable String iconUrl,
                  @Nullable String vast,
                  @Nullable String packageName) {
    this.adType = adType;
    this.offerId = offerId;
    this.creativeId = creativeId;
    this.creativeUrl = creativeUrl;
    this.impressionUrl = impressionUrl;
    this.clickUrl = clickUrl;
    this.title = title;
    this.description = description;
    this.callToActionText = callToActionText;
    this.iconUrl = iconUrl;
    this.packageName = packageName;
    this.vast = vast;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)  { return true; }
    // Compares against Offer.class itself, so an instance of any subclass equals only itself.
    if (o == null || Offer.class != o.getClass())  { return false; }

    Offer offer = (Offer) o;

    // adType is compared by reference, not with equals.
    if (adType != offer.adType)
      return false;

    if (impressionUrl != null ? !impressionUrl.equals(offer.impressionUrl) : offer.impressionUrl != null)
      return false;

    // Safe only because clickUrl is required to be non-null on both sides.
    if (!clickUrl.equals(offer.clickUrl))
      return false;

    if (callToActionText != null ? !callToActionText.equals(offer.callToActionText) : offer.callToActionText != null)
      return false;

    if (title != null ? !title.equals(offer.title) : offer.title != null)
      return false;

    if (description != null ? !description.equals(offer.description) : offer.description != null)
      return false;

    if (creativeUrl != null ? !creativeUrl.equals(offer.creativeUrl) : offer.creativeUrl != null)
      return false;

    if (iconUrl != null ? !iconUrl.equals(offer.iconUrl) : offer.iconUrl != null)
      return false;

    if (packageName != null ? !packageName.equals(offer.packageName) : offer.packageName != null)
      return false;

    if (creativeId != null ? !creativeId.equals(offer.creativeId) : offer.creativeId != null)
      return false;

    // The last field decides the result directly: two null offerIds count as equal, as do two
    // equal strings.
    return offerId != null ? offerId.equals(offer.offerId) : offer.offerId == null;

  }

  /**
   * Uses the same fields as equals; template and vast are left out of both.
   */
  @Override
  public int hashCode() {
    // Seeds with adType and folds each field in with a factor of 31, so field order affects the
    // result; a null nullable field adds 0, so with every nullable field null only adType and
    // clickUrl shape the hash.
    int result = adType.hashCode();
    result = 31 * result + (impressionUrl != null ? impressionUrl.hashCode() : 0);
    result = 31 * result + clickUrl.hashCode();
    result = 31 * result + (callToActionText != null ? callToActionText.hashCode() : 0);
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (description != null ? description.hashCode() : 0);
    result = 31 * result + (creativeUrl != null ? creativeUrl.hashCode() : 0);
    result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
    result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
    result = 31 * result + (creativeId != null ? creativeId.hashCode() : 0);
    result = 31 * result + (offerId != null ? offerId.hashCode() : 0);
    return result;
  }

  /**
   * vast and template are left out of this text.
   */
  @Override
  public String toString() {
    // creativeUrl is printed as is and may hold markup rather than a link, as Ad.isHtmlCreative
    // shows.
    return Strings.createBuilder("Offer{")
        .append("adType=")
        .append(adType)
        .append(", impressionUrl='")
        .append(impressionUrl)
        .append('\'')
        .append(", clickUrl='")
        .append(clickUrl)
        .append('\'')
        .append(", callToActionText='")
        .append(callToActionText)
        .append('\'')
        .append(", title='")
        .append(title)
        .append('\'')
        .append(", description='")
        .append(description)
        .append('\'')
        .append(", creativeUrl='")
        .append(creativeUrl)
        .append('\'')
        .append(", iconUrl='")
        .append(iconUrl)
        .append('\'')
        .append(", packageName='")
        .append(packageName)
        .append('\'')
        .append(", creativeId='")
        .append(creativeId)
        .append('\'')
        .append(", offerId='")
        .append(offerId)
        .append('\'')
        .append('}')
        .toString();
  }

}
