/*
 * Reasons attached to ad events; AdProvider passes the two expiry values when it drops a cached
 * ad.
 */
package app.ads.model;

public enum AdEventType {
    DISMISS_BUTTON_CLICKED,
    AD_VIEW_CLICKED,
    PROVIDER_GOT_NEW_AD_REQUEST,
    AD_MAX_CACHE_TIME_EXPIRED,
    AD_MAX_IMPRESSION_TIME_EXPIRED,
    PROVIDER_DESTROYED,
    VIEW_NOT_VISIBLE
}
