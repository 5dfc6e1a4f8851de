/*
 * Holds the publisher id in a static, process-wide instance and checks it before use.
 * getValidatedPublisherId logs an error and returns null when instance is unset or the id does not
 * parse as a Java long; otherwise it returns the id unchanged.
 */
package app.ads.bidding;

import app.ads.log.Logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class PublisherConfig {
    public static PublisherConfig instance;
    public final String publisherId;

    public PublisherConfig(@NonNull String publisherId) {
        this.publisherId = publisherId;
    }

    /**
     * Validates the configured publisher id
     *
     * @return The publisher id or null if none or invalid
     */
    public static @Nullable
    String getValidatedPublisherId() {
        if (PublisherConfig.instance == null) {
            Logger.log(Log.ERROR, "Publisher id not configured, please make sure to include SuperAds.init(this, \"YOUR_PUBLISHER_ID_HERE\") in MainActivity");
            return null;
        }

        String pubId = PublisherConfig.instance.publisherId;

        boolean isNumeric;

        // Long.parseLong accepts an optional sign, so "-5" passes, while "", "12a", null or a
        // value beyond Long.MAX_VALUE throw and are rejected.
        try {
            //noinspection ResultOfMethodCallIgnored
            Long.parseLong(pubId);
            isNumeric = true;
        } catch (NumberFormatException e) {
            isNumeric = false;
        }

        if (!isNumeric) {
            Logger.log(Log.ERROR, "Publisher id must be numeric");
            return null;
        }

        return PublisherConfig.instance.publisherId;
    }
}
