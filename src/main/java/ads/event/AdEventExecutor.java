package ads.event;

/**
 * Receives what happens to a shown ad: clicks, taps, dismissals and the visible spans of its view.
 */
public interface AdEventExecutor {

    /**
     * A click on the ad, not a closing tap.
     */
    void trackClick();

    /** A tap on the ad's web view. */
    void onTouchClose();

    /**
     * AdEventBinding also passes this on to its callback.
     */
    void onDismiss();

    /** The view has been visible from start until end. */
    void recordImpression(long start, long end);

    /** The view stopped being visible; start and end are its last visible span. */
    void recordVisibilityEnd(long start, long end);
}
