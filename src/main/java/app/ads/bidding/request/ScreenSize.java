package app.ads.bidding.request;

import android.support.annotation.Nullable;

/**
 * Both fields stay 0.0 unless they are assigned directly.
 */
public class ScreenSize {
    public double width;
    public double height;

    // the given values are not parsed; width and height keep their defaults
    public ScreenSize(@Nullable String width, @Nullable String height) {
    }
}
