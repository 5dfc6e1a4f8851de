package app.ads.bidding.request;

import android.support.annotation.Nullable;

/**
 * Both fields stay 0.0 unless they are assigned directly.
 */
public class GeoLocation {
    /**
     * Nothing checks the range of either value when it is assigned.
     */
    public double longitude;
    public double latitude;

    // the given countries are not parsed; longitude and latitude keep their defaults
    public GeoLocation(@Nullable String networkCountry, @Nullable String simCountry) {
    }
}
