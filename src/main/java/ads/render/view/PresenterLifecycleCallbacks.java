/*
 * Watches application-wide activity events for an AdPresenter and acts only on AdActivity
 * instances. On resume it hands the presenter's ad and event executor to the ad activity, or
 * finishes the activity if either is missing. When the activity pauses, or when the ad is closed
 * or dismissed, it unregisters the presenter's callbacks.
 */
package ads.render.view;

import ads.event.AdEventBinding;
import ads.event.AdEventCallback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class PresenterLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
{
    private final AdPresenter presenter;

    public PresenterLifecycleCallbacks(AdPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityResumed(final Activity activity)
    {
        // These callbacks are called for every activity in the app, so only AdActivity instances
        // are handled.
        if (activity instanceof AdActivity)
        {
            AdActivity adActivity = (AdActivity) activity;
            // The ad and executor are set together only by a successful onAdReady, so a missing
            // one means there is nothing to render.
            if (presenter.ad == null)
            {
                activity.finish();
                return;
            }

            if (presenter.adEventExecutor == null)
            {
                activity.finish();
                return;
            }

            // The binding pairs the executor with a callback whose close and dismiss handlers both
            // unregister the callbacks stored in the presenter, through the resumed activity's
            // Application.
            adActivity.onAdReady(presenter.ad, new AdEventBinding(presenter.adEventExecutor, new AdEventCallback() {
                @Override
                public void onAdClosed() {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(presenter.activityLifecycleCallbacks);
                }

                @Override
                public void onAdDismissed() {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(presenter.activityLifecycleCallbacks);
                }
            }));
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        if (activity instanceof AdActivity)
        {
            // After this unregistration, a later resume of the same ad activity is not handed the
            // ad again.
            activity.getApplication().unregisterActivityLifecycleCallbacks(presenter.activityLifecycleCallbacks);
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
