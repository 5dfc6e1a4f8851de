package com.solrefen.android.adsdk.ads.rendering.view;

import app.ads.log.Logger;

/**
 * Listener used to notify listeners of various ad-related events.
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public abstract class AdListener {
    /**
     * Called when an ad is loaded.
     */
    public abstract void onAdLoaded();

    /**
     * Called when an ad request fails.
     */
    public abstract void onAdFailedToLoad(int errorCode);

    /**
     * Called when an ad opens an overlay that covers the screen.
     */
    @SuppressWarnings("WeakerAccess") // API
    public void onAdOpened() {
        // Only the two abstract callbacks must be overridden; the other events default to logging
        // at level 4, so subclasses override just what they need.
        Logger.log(4, "onAdOpened");
    }

    /**
     * Called when an ad was clicked
     */
    public void onAdClicked() {
        // Default does nothing beyond logging, so ignoring clicks is valid.
        Logger.log(4, "onAdClicked");
    }

    /**
     * Called when an ad impression event occurred
     */
    public void onAdImpression() {
        // Logs only; impression counting is not done here.
        Logger.log(4, "onAdImpression");
    }

    /**
     * Called when an overlay opened through interaction with an ad
     * returns to the application.
     */
    public void onAdClosed() {
        Logger.log(4, "onAdClosed");
    }

    /**
     * Called when an ad leaves the application (for example, to go to
     * the browser).
     */
    public void onAdLeftApplication() {
        Logger.log(4, "onAdLeftApplication");
    }
}
