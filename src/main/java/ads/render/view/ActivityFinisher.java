/*
 * Finishes the bound ad activity when the ad reports that it was closed or dismissed, so either
 * event ends the screen.
 */
package ads.render.view;

import ads.event.AdEventCallback;

public class ActivityFinisher implements AdEventCallback {
    public final AdActivity activity;

    public ActivityFinisher(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.finish();
    }

    @Override
    public void onAdDismissed() {
        activity.finish();
    }

}
