/*
 * Turns a click on the interstitial's close control into a dismiss event on the ad's event
 * executor. Only that executor is kept; the view and activity passed in are not stored.
 */
package ads.render.view;

import ads.event.AdEventExecutor;

import android.view.View;

import com.solrefen.android.adsdk.ads.rendering.view.InterstitialActivity;

public class DismissClickListener implements View.OnClickListener
{
    public final AdEventExecutor dismissExecutor;
    public DismissClickListener(InterstitialActivity.InterstitialView interstitialView,
                                InterstitialActivity interstitialActivity, AdEventExecutor dismissExecutor)
    {
        this.dismissExecutor = dismissExecutor;
    }

    @Override
    public void onClick(View v)
    {
        dismissExecutor.onDismiss();
    }
}
