/*
 * Ad formats, each paired with a string value; INTERSTITIAL carries the same value as BANNER.
 */
package app.ads.model;

import android.support.annotation.NonNull;

public enum AdFormat {
    BANNER("banner"),
    INTERSTITIAL("banner"),
    NATIVE("native"),
    VIDEO("video");

    @NonNull
    public final String apiValue;

    AdFormat(@NonNull String apiValue) {
        this.apiValue = apiValue;
    }
}
