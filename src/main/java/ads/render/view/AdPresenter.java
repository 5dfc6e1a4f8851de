/*
 * Drives one full-screen ad from request to display. loadAd asks a provider for an ad, the
 * provider reports back through onAdReady or onError, and show launches the ad activity class in a
 * new task. Between these calls the presenter holds the host activity, the accepted ad and its
 * event executor. A PresenterLifecycleCallbacks object registered by show reads these when the ad
 * activity resumes. The calls must run as loadAd, then a successful onAdReady, then show; if show
 * runs first, the launched activity finds no ad and finishes itself.
 */
package ads.render.view;

import ads.event.AdEventExecutor;
import ads.model.AdExtension;
import ads.model.AdLoadListener;
import ads.model.Ad;

import app.ads.bidding.AdProvider;
import app.ads.log.Logger;
import app.ads.model.AdFormat;
import app.ads.network.AdUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.solrefen.android.adsdk.ads.providers.SuperAds;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.rendering.view.AdListener;

import java.io.File;

public abstract class AdPresenter<T extends AdActivity> implements AdLoadListener, AdExtension
{
    /**
     * Set to null when the host is found released or loading fails, after which loadAd and show
     * return without doing anything.
     */
    @Nullable
    public Activity hostingActivity;
    @NonNull
    public final Class<T> activityClass;
    @Nullable
    public String requestTag;
    /**
     * The provider loading the ad, kept here because its handlers hold it only weakly.
     */
    @Nullable
    public AdProvider requestHandler;
    @NonNull
    public final AdFormat adType;
    @Nullable
    public Ad ad;
    @Nullable
    public AdEventExecutor adEventExecutor;
    /**
     * Non-null from the moment show registers it until releaseLifecycleCallbacks clears it;
     * PresenterLifecycleCallbacks also unregisters it by reading this field.
     */
    @Nullable
    public Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    public AdPresenter(@NonNull Activity hostingActivity, @NonNull Class<T> cls, @NonNull AdFormat adType)
    {
        this.hostingActivity = hostingActivity;
        this.activityClass = cls;
        this.adType = adType;
    }

    public abstract void setRequestTag(@Nullable String requestTag);

    private void cancel()
    {
        releaseLifecycleCallbacks();
    }

    @Nullable
    private File getAdCreative(@NonNull Ad ad)
    {
        // Video and native ads are rendered from a cached file, so an ad whose cache file fails
        // the validity check yields null and is rejected by onAdReady.
        File creativeFile = ad.cacheFile;
        if (!AdUtils.isFileValid(creativeFile))
        {
            Logger.log(Log.ERROR, adType + " getAdCreative - no creative file, ad=" + ad
                    + ", creativeFile=" + creativeFile);
            return null;
        }

        return creativeFile;
    }

    private void onAdLoadingFailed()
    {
        if (hostingActivity != null)
        {
            // Callbacks are unregistered before the host is nulled, because unregistering goes
            // through the host's Application.
            releaseLifecycleCallbacks();
            hostingActivity = null;
        }
    }

    private void releaseLifecycleCallbacks()
    {
        if (activityLifecycleCallbacks != null)
        {
            // With no host left, the callbacks cannot be unregistered here and only the reference
            // is dropped.
            if (hostingActivity != null)
            {
                hostingActivity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            }
            activityLifecycleCallbacks = null;
        }
    }

    @NonNull
    private Application.ActivityLifecycleCallbacks createLifecycleCallbacks()
    {
        return new PresenterLifecycleCallbacks(this);
    }

    public void loadAd(@NonNull AdRequest adRequest, @NonNull AdListener adListener)
    {
        // Without an initialized SDK the request is skipped and the listener is not told.
        if (!SuperAds.isInitialized())
        {
            return;
        }

        if (hostingActivity == null || AdUtils.isActivityReleased(hostingActivity))
        {
            Logger.log(Log.ERROR, adType + ", loadAd called after host activity was released, ignoring show");
            hostingActivity = null;
            return;
        }
        // A new provider is created for each request and stored in requestHandler so it stays
        // reachable while its handlers hold it weakly.
        requestHandler = AdProviders.getRequestHandler(hostingActivity, adRequest.getPlacementId());
        requestHandler.requestAd(hostingActivity, adType, adRequest, this, requestTag, adListener);
    }

    @Override
    public boolean onAdReady(@NonNull Ad ad, @NonNull AdEventExecutor eventExecutor)
    {
        // Each rejection branch below releases any registered callbacks and returns false, so the
        // caller knows the ad was not taken.
        if (ad == null)
        {
            Logger.log(Log.ERROR, adType + " getAdCreative got null ad");
            releaseLifecycleCallbacks();
            return false;
        }

        // Interstitials need a non-empty creative URL, while video and native ads need a valid
        // cached file instead.
        if (adType == AdFormat.INTERSTITIAL && TextUtils.isEmpty(ad.getCreativeUrl()))
        {
            Logger.log(Log.ERROR, adType + ", onAdReady ignored, got invalid ad response, adType=" + adType
                    + ", ad= " + this.ad);
            releaseLifecycleCallbacks();
            return false;
        }

        if (adType == AdFormat.VIDEO || adType == AdFormat.NATIVE)
        {
            if (getAdCreative(ad) == null)
            {
                releaseLifecycleCallbacks();
                return false;
            }
        }

        if (AdUtils.isActivityReleased(hostingActivity))
        {
            Logger.log(Log.ERROR, adType + ", onAdReady ignored, host activity released , ad= "
                    + this.ad);
            releaseLifecycleCallbacks();
            return false;
        }

        // The ad and executor are stored only after all checks pass; these are what
        // PresenterLifecycleCallbacks hands to the ad activity.
        this.ad = ad;
        this.adEventExecutor = eventExecutor;
        Logger.log(Log.INFO, adType + ", got ad = " + ad);
        return true;
    }

    @Override
    public void onError(int errorCode)
    {
        Logger.log(Log.ERROR, adType +", ad loading failed, error code=" + errorCode);
        onAdLoadingFailed();
    }

    public void show()
    {
        if (hostingActivity == null || AdUtils.isActivityReleased(hostingActivity))
        {
            Logger.log(Log.ERROR, adType + ", show called after host activity was released, ignoring show");
            hostingActivity = null;
            return;
        }
        // Registering before the activity starts lets the callbacks see its first resume.
        activityLifecycleCallbacks = createLifecycleCallbacks();
        hostingActivity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        Intent activityIntent = new Intent(hostingActivity, activityClass);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the ad activity off the back stack and out of
        // recents. NEW_TASK is needed to start it as a separate task, and CLEAR_TOP reuses an
        // existing instance instead of stacking another.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        hostingActivity.startActivity(activityIntent);
    }
}
