/*
 * Outcomes recorded for an ad, from creation through shown, clicked, installed and dismissed;
 * AdProvider records CREATED, AD_CREATION_FAILED and AD_RESPONSE_CACHED_AD.
 */
package app.ads.model;

public enum AdStatus {
    SHOWN(1L, "Ad Shown"),
    CLICKED(10L, "Ad Click"),
    PACKAGE_INSTALLED(100L, "Ad Package installed"),
    DISMISSED(0L, "Ad Dismissed"),
    USER_DISMISSED_BY_CLOSE_BUTTON(0L, "Ad Dismissed-user"),
    AD_RESPONSE_CACHED_AD(0L, "Ad Response"),
    AD_BECAME_INVISIBLE(0L, "Ad Become Invisible"),
    CREATED(0L, "Created"),
    AD_CREATION_FAILED(0L, "Sdk failed to create ad");

    AdStatus(Long priority, String name) { }
}
