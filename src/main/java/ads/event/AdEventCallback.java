package ads.event;

/** Told when a shown ad is closed by a tap or dismissed. */
public interface AdEventCallback {

    /**
     * Called after the executor's onTouchClose, through AdEventBinding.
     */
    void onAdClosed();

    /**
     * Called after the executor's onDismiss.
     */
    void onAdDismissed();
}
