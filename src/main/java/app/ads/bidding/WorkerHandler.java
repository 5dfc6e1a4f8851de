/*
 * Runs on the provider's own HandlerThread and does the blocking work. what=1 builds a bid
 * request, sends it and parses an offer, then hands the offer to handleOffer or, for video, to a
 * VideoLoader on a new thread. what=2 records an ad status with AdActionHandler. Both kinds go
 * through one queue, so status records are applied in the order they were posted.
 */
package app.ads.bidding;

import ads.model.Ad;
import ads.model.AdLoadConfig;
import ads.model.AdSlot;
import ads.model.AdState;
import ads.model.Offer;
import app.ads.bidding.request.AdActionHandler;
import app.ads.log.Logger;
import app.ads.media.video.VideoLoadTask;
import app.ads.media.video.VideoLoader;
import app.ads.model.AdFormat;
import app.ads.model.AdStatus;

import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import org.json.JSONObject;

/**
 * this handler runs on background thread. all ad loading happens on this handler
 */
public class WorkerHandler extends WeakHandler<AdProvider> {

    public WorkerHandler(@NonNull AdProvider instance, @NonNull Looper looper) {
        super(instance, looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AdProvider adProvider = outerReference.get();
        if (adProvider != null) {
            switch (msg.what) {
                case 1:
                    // request a bid and turn the response into an offer
                    AdLoadConfig request = (AdLoadConfig) msg.obj;
                    AdActionHandler adStore = adProvider.adStore;
                    Offer offer = null;
                    // A null at any step (no bid request, no response or no parsed offer) leaves
                    // offer null.
                    JSONObject bidRequest = adStore.feedFetcher.fetch(request, adStore.userProfile, adStore.simInfoReader);
                    if (bidRequest != null) {
                        JSONObject bidResponse = adStore.serverClient.requestFeed(request.adType, bidRequest);
                        if (bidResponse != null) {
                            offer = adStore.responseParser.parseOffer(request, bidResponse);
                        }
                    }
                    if (offer == null) {
                        // Nothing is posted for a missing offer; the consumer hears of it only
                        // when the 60-second timeout from requestAd fires.
                        Logger.log(Log.ERROR, "offer is null");
                    } else if(request.adType == AdFormat.VIDEO) {
                        // Video loads run on a separate thread with the provider as listener, so a
                        // loaded offer comes back through onOfferReady.
                        VideoLoader adLoader = new VideoLoader(request.context, offer, request, adProvider);
                        adLoader.videoData = null;
                        try {
                            new Thread(new VideoLoadTask(adLoader, offer.vast)).start();
                        } catch (Exception e) {
                            Logger.log(Log.ERROR, "error loadVideoWithData " + e);
                        }
                    } else {
                        adProvider.handleOffer(offer, request, request.listener);
                    }
                    break;
                case 2:
                    // record the result of an ad

                    AdSlot adSlot = (AdSlot) msg.obj;

                    // Recording runs on this thread, so the action handler receives results from
                    // requestAd and handleOffer one at a time, in order.
                    adProvider.adStore.handleAction(adSlot.status, adProvider.publisherId, adProvider.placementId, adSlot.requestTag, adSlot.format, adSlot.ad, adSlot.stats);
                    break;
            }
        }
    }

    /**
     * Posts a what=2 record to this handler; Handler messaging allows this from any thread.
     */
    public void enqueueResult(@NonNull AdFormat adType, @Nullable String requestTag, @NonNull AdStatus status, @Nullable Ad ad, @Nullable AdState adState) {
        obtainMessage(2,
                new AdSlot(adType, requestTag, status, ad, adState)).sendToTarget();
    }
}
