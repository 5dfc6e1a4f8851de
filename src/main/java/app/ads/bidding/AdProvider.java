/*
 * Loads ads for a fixed publisher, placement and user, and reports each result to a publisher
 * callback and an internal listener. requestAd serves a cached ad directly if it passes the expiry
 * checks. Otherwise it arms a 60-second timeout on MainThreadHandler and posts the load config to
 * WorkerHandler, which runs on this provider's own background thread. The worker, or a VideoLoader
 * for video, ends in handleOffer. handleOffer builds the Ad, queues a status record back to the
 * worker, cancels the timeout and posts the result to the main thread, which then calls
 * notifyAdReady or notifyAdFailed.
 */
package app.ads.bidding;

import ads.event.AdEventExecutor;
import ads.model.Ad;
import ads.model.AdLoadConfig;
import ads.model.AdLoadListener;
import ads.model.AdLoadRequest;
import ads.model.AdState;
import ads.model.EmptyAd;
import ads.model.Offer;
import ads.model.SizedAd;
import app.ads.bidding.request.AdActionHandler;
import app.ads.bidding.request.CreativeCache;
import app.ads.log.Logger;
import app.ads.media.video.VideoLoader;
import app.ads.media.video.data.AdData;
import app.ads.model.AdEventType;
import app.ads.model.AdFormat;
import app.ads.model.AdStatus;
import app.net.ScreenUtils;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.rendering.view.AdListener;

import java.io.File;

/**
 * this is the main provider class which actually requests ads for a publisher and placement.
 * it tries to hide some of the internal details of getting ad data from user and shows it back to the consumers
 * When you instantiate this object, it'll start a thread which will execute the fetch requests and then calls back once the
 * ad is fetched and ready to post back to the consumers
 */
public class AdProvider implements ProviderMarker, VideoLoader.Listener {

    @NonNull
    public final String userId;
    @NonNull
    public final String placementId;
    @NonNull
    public final String publisherId;
    @NonNull
    public final AdActionHandler adStore;

    /**
     * Downloads video and native creatives and icons into the app cache directory, using the same
     * adStore as this provider.
     */
    public final CreativeDownloader creativeDownloader;
    /**
     * Handler bound to this provider's own HandlerThread; every bid fetch and every status record
     * runs through its queue in order.
     */
    public final WorkerHandler workerHandler;
    /**
     * Handler on the main looper, so results and timeouts reach the callbacks on the UI thread
     * whichever thread built the provider.
     */
    public final MainThreadHandler mainHandler;

    public AdProvider(
            @NonNull String publisherId,
            @NonNull String placementId,
            @NonNull String userId,
            @NonNull AdActionHandler adStore) {

        this.publisherId = publisherId;
        this.placementId = placementId;
        this.userId = userId;
        this.adStore = adStore;

        mainHandler = new MainThreadHandler(this, Looper.getMainLooper());

        // Each provider starts its own named thread, e.g. placement "home" gives "home provider
        // request thread"; start() must come first, because getLooper needs a running thread.
        final HandlerThread worker =
                new HandlerThread(placementId + " provider request thread");

        worker.start();

        workerHandler = new WorkerHandler(this, worker.getLooper());

        creativeDownloader = new CreativeDownloader(adStore);
    }

    /**
     * Serves a cached ad if it passes the expiry checks, otherwise starts a network load. The
     * context is kept in the config and used later on the worker thread to find the cache
     * directory for downloads.
     */
    public void requestAd(@NonNull Context context,
                          @NonNull AdFormat format,
                          @NonNull AdRequest request, @NonNull final AdLoadListener callback,
                          @Nullable String requestTag, @NonNull final AdListener listener) {

        CreativeCache adCache = adStore.creativeCache;
        // The cache key combines format, placement and request tag, so the same placement with a
        // different tag misses the cache.
        Ad ad = adCache.entries.get(adCache.createKey(format, placementId, requestTag));

        if (ad != null) {
            // Ads fetched more than 3,000,000 ms (50 minutes) ago are dismissed with
            // AD_MAX_CACHE_TIME_EXPIRED, and a fresh load follows.
            if (System.currentTimeMillis() - ad.fetchedTimestamp > 3000000L) {
                adStore.handleDismiss(publisherId, placementId, requestTag, format, ad, AdEventType.AD_MAX_CACHE_TIME_EXPIRED);
                ad = null;
            } else {
                AdState state = adStore.adStateCache.getState(ad);
                if (state != null) {
                    long lastImpression;
                    // The last impression counts only when both start and end are set, e.g. start
                    // 1000 and end 4000 give 3000 ms; otherwise it is 0.
                    if (state.startTime > 0L && state.endTime > 0L) {
                        lastImpression = state.endTime - state.startTime;
                    } else {
                        lastImpression = 0L;
                    }
                    if (state.visibleTime + lastImpression > Long.MAX_VALUE) {
                        adStore.handleDismiss(publisherId, placementId, requestTag, format, ad, AdEventType.AD_MAX_IMPRESSION_TIME_EXPIRED);
                        ad = null;
                    }
                }
            }
        }

        if (ad != null) {
            AdState adState = adStore.getAdState(ad);

            // A cache hit is still recorded as AD_RESPONSE_CACHED_AD on the worker thread, then
            // delivered at once on the calling thread with no timeout armed.
            workerHandler.enqueueResult(format, requestTag, AdStatus.AD_RESPONSE_CACHED_AD, ad, adState);
            notifyAdReady(format, callback, requestTag, listener, ad);
        } else {
            //timeout for AdListener is accounted for here:
            //context may be destroyed but we still hold a reference to it
            int[] size = null;
            // Interstitials use the full screen size and banners a fixed 320x50 dp converted to
            // pixels; native and video pass a null size.
            if (format == AdFormat.INTERSTITIAL) {
                size = ScreenUtils.getScreenSize(context);
            } else if (format == AdFormat.BANNER) {
                size = new int[]{ScreenUtils.dpToPx(context, 320), ScreenUtils.dpToPx(context, 50)};
            }
            final AdLoadConfig config =
                    new AdLoadConfig(context, request, publisherId,
                            userId, format, placementId,
                            requestTag, callback, size, listener);

            // Removing every pending what=1 message also cancels the timeout of any earlier
            // request on this provider before the new 60-second one is armed; handleOffer removes
            // it again once a result arrives.
            mainHandler.removeMessages(1);
            final int delayMs = 60 * 1000;
            mainHandler.sendMessageDelayed(mainHandler.obtainMessage(1, config), delayMs);

            // A fetch that is queued but not yet started is dropped, so only the latest config
            // loads; a fetch already running is not stopped.
            workerHandler.removeMessages(1);
            workerHandler.sendMessage(workerHandler.obtainMessage(1, config));
        }
    }

    @Override
    public void onOfferReady(AdData adData, Offer offer, AdLoadConfig request) {
        // VideoLoader callback: passes the loaded video offer into the same handleOffer path,
        // using the listener stored in the config.
        handleOffer(offer, request, request.listener);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onLoadFailed(int errorCode) {

    }

    @Override
    public void onClosed() {
    }

    /**
     * if this is called with null param, it means we've failed to load an ad and we'll need to
     * report that
     */
    @WorkerThread
    public void handleOffer(@Nullable Offer offer, @NonNull AdLoadConfig request, @NonNull AdListener listener) {
        Ad ad = null;
        boolean creativeFetched = false;

        if (offer != null) {
            // An offer needs a creative URL unless it is native; an offer without one is logged
            // and ends as AD_CREATION_FAILED.
            if (offer.adType == AdFormat.NATIVE || !TextUtils.isEmpty(offer.creativeUrl)) {
                File creative = null;
                File icon = null;
                // Only video and native ads download their creative and icon here; banners and
                // interstitials are built without local files.
                if (offer.adType == AdFormat.VIDEO || offer.adType == AdFormat.NATIVE) {
                    if (!TextUtils.isEmpty(offer.creativeUrl)) {
                        creative = creativeDownloader.downloadCreative(request.context, offer, offer.creativeUrl);
                    }
                    if (!TextUtils.isEmpty(offer.iconUrl)) {
                        icon = creativeDownloader.downloadCreative(request.context, offer, offer.iconUrl);
                    }

                    //a video can't be shown without its creative, a native ad can
                    if (offer.adType != AdFormat.NATIVE) {
                        creativeFetched = creative != null;

                        if (!creativeFetched) {
                            Logger.log(Log.ERROR, "creative download failed, offer=" + offer);
                        }
                    }
                }

                // A video whose creative failed to download skips ad creation and leaves ad null.
                if (offer.adType != AdFormat.VIDEO || creativeFetched) {
                    switch (offer.adType) {
                        case BANNER:
                            ad = new SizedAd(placementId, offer, 320, 50, null, null);
                            break;
                        case NATIVE:
                            // Native ads keep whichever of creative and icon downloaded; either
                            // may be null.
                            ad = new EmptyAd(placementId, offer, creative, icon);
                            break;
                        case VIDEO:
                        case INTERSTITIAL:
                            // Video and interstitial use -1 for both dimensions; interstitials get
                            // null files here, because nothing was downloaded for them.
                            ad = new SizedAd(placementId, offer, -1, -1, creative, icon);
                            break;
                        default:
                            Logger.log(Log.ERROR, "offer type " + offer.adType
                                    + " is not supported, ignoring offer=" + offer);
                    }
                }
            } else {
                Logger.log(Log.ERROR, "ad response error, got ad with no creative url, offer=" + offer);
            }
        }

        final AdStatus status;
        final AdState adState;

        if (ad == null) {
            status = AdStatus.AD_CREATION_FAILED;
            adState = null;
        } else {
            status = AdStatus.CREATED;
            adState = adStore.getAdState(ad);
        }

        // The record takes its format and tag from the request, not from the offer.
        workerHandler.enqueueResult(request.adType, request.requestTag, status, ad, adState);

        //now add a message to main handler to keep consumer posted
        mainHandler.removeMessages(1);
        // Clearing what=1 cancels the pending timeout, and clearing what=2 drops an earlier result
        // not yet delivered, so the main thread reports only this one.
        mainHandler.removeMessages(2);

        AdLoadRequest adRequest =
                new AdLoadRequest(request.adType, request.requestTag, ad, request, listener);

        mainHandler.sendMessage(mainHandler.obtainMessage(2, adRequest));
    }

    @MainThread
    public final void notifyAdReady(@NonNull final AdFormat adType,
                               @NonNull final AdLoadListener publisherCallback,
                               @Nullable final String requestTag,
                               @NonNull final AdListener internalListener,
                               @NonNull Ad ad) {
        // ad is annotated non-null but is still checked; a null ad reports error 3 to both
        // callbacks.
        if (ad == null) {
            Logger.log(Log.ERROR, "onAdReady called with null ad, type=" + adType, new Exception());
            int errorType = 3;
            publisherCallback.onError(errorType);
            internalListener.onAdFailedToLoad(errorType);
        } else {
            // The event tracker ties later ad events to this provider, format and tag, and the
            // publisher receives it together with the ad.
            AdEventExecutor callback = adStore.createEventTracker(adType, requestTag, this, ad, internalListener);

            // The publisher callback must return true to accept the ad; a refusal is reported to
            // both callbacks as failure code 3.
            boolean consumed = publisherCallback.onAdReady(ad, callback);
            if (consumed) {
                internalListener.onAdLoaded();
            } else {
                Logger.log(Log.ERROR, "onAdReady rejected by callback, ad=" + ad, new Exception());
                publisherCallback.onError(3);
                internalListener.onAdFailedToLoad(3);
            }
        }
    }

    /**
     * Failure path for a null result; both callbacks get the same code 3 that notifyAdReady uses.
     */
    @MainThread
    public final void notifyAdFailed(@NonNull final AdLoadListener callback, @NonNull final AdListener listener) {
        callback.onError(3);
        listener.onAdFailedToLoad(3);
    }
}
