package ads.event.type;

import android.support.annotation.NonNull;

/**
 * Video playback events, each with the name of its Tracking event in a VAST document.
 */
public enum EventType {
    /**
     * The order follows playback. vastName must match the Tracking event attribute exactly.
     */
    START("start"),
    FIRST_QUARTILE("firstQuartile"),
    MID_POINT("midpoint"),
    THIRD_QUARTILE("thirdQuartile"),
    COMPLETE("complete");

    @NonNull
    public final String vastName;

    EventType(@NonNull String vastName) {
        this.vastName = vastName;
    }
}
