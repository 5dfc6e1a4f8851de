package com.solrefen.android.adsdk.ads.rendering.view;

import app.ads.log.Logger;

import android.util.Log;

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
        // at info level, so subclasses override just what they need.
        Logger.log(Log.INFO, "onAdOpened");
    }

    /**
     * Called when an ad was clicked
     */
    public void onAdClicked() {
        // Default does nothing beyond logging, so ignoring clicks is valid.
        Logger.log(Log.INFO, "onAdClicked");
    }

    /**
     * Called when an ad impression event occurred
     */
    public void onAdImpression() {
        // Logs only; impression counting is not done here.
        Logger.log(Log.INFO, "onAdImpression");
    }

    /**
     * Called when an overlay opened through interaction with an ad
     * returns to the application.
     */
    public void onAdClosed() {
        Logger.log(Log.INFO, "onAdClosed");
    }

    /**
     * Called when an ad leaves the application (for example, to go to
     * the browser).
     */
    public void onAdLeftApplication() {
        Logger.log(Log.INFO, "onAdLeftApplication");
    }
}
