/*
 * Coordinates what happens to an ad as its status changes. handleAction first passes every request
 * to AdFetcher, then, for a non-null ad, caches it on CREATED, opens its click URL in a browser on
 * CLICKED, and reports its impression URL through AdServerClient on SHOWN. Per-ad AdState objects
 * live in a CreativeCache and are created lazily by getAdState, which createEventTracker and
 * handleDismiss both use, so a tracker and a later dismissal share one state object. The
 * constructor builds its own helpers and keeps the context, user profile and SIM reader for every
 * fetch.
 */
package app.ads.bidding.request;

import app.ads.bidding.AdProvider;
import app.ads.bidding.DefaultProviderFactory;
import ads.model.Ad;
import ads.model.AdState;
import app.ads.model.AdEventType;
import app.ads.model.AdFormat;
import app.ads.model.AdStatus;
import app.ads.model.EventOrigin;
import app.ads.log.Logger;
import demographics.UserProfile;
import ads.event.AdEventExecutor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solrefen.android.adsdk.ads.rendering.view.AdListener;

import org.json.JSONObject;

public class AdActionHandler {
    @NonNull
    public final AdServerClient serverClient;
    @NonNull
    public final CreativeCache adStateCache;
    @NonNull
    public final CreativeCache creativeCache;
    @NonNull
    public final Context context;
    @NonNull
    public final UserProfile userProfile;
    @NonNull
    public final DefaultProviderFactory.SimInfoReader simInfoReader;
    @NonNull
    public final FeedRequestFetcher<JSONObject> feedFetcher;
    @NonNull
    public final AdFetcher<JSONObject> adFetcher;
    @NonNull
    public final AdResponseParser<JSONObject> responseParser;


    /**
     * Keeps track of the creatives and their states and handles the
     * actions taking place on them.
     */
    public AdActionHandler(@NonNull final Context context, @NonNull final UserProfile userProfile,
            @NonNull final DefaultProviderFactory.SimInfoReader simInfoReader) {
        serverClient = new AdServerClient();
        responseParser = new AdResponseParser<>();
        feedFetcher = new FeedRequestFetcher<>();
        adFetcher = new AdFetcher<>();
        this.context = context;
        this.userProfile = userProfile;
        this.simInfoReader = simInfoReader;
        // The same instance is stored in both fields.
        creativeCache = new CreativeCache();
        adStateCache = creativeCache;
    }

    @WorkerThread
    public void handleAction(@NonNull final AdStatus requestedEvent, @NonNull final String publisherId,
            @NonNull final String placementId, @Nullable final String requestTag,
            @NonNull final AdFormat forType,
            @Nullable final Ad ad, @Nullable final AdState adState) {
        // The fetch runs for every status, even when ad is null; its return value is discarded, so
        // the branches below act only on the ad passed in.
        adFetcher.fetchAd(context, requestedEvent, publisherId, placementId, requestTag, forType, ad, adState,
                userProfile, simInfoReader);
        // With no ad there is nothing to cache, open or report; only CREATED, CLICKED and SHOWN
        // have handling below, so DISMISSED and other statuses end after the fetch.
        if (ad == null) {
            return;
        }

        if (AdStatus.CREATED == requestedEvent) {
            // Key includes format, placement and request tag, so the same ad under another placement
            // is stored separately.
            creativeCache.entries.put(creativeCache.createKey(forType, placementId, requestTag), ad);
        } else if (AdStatus.CLICKED == requestedEvent) {
            // The URL must be non-empty and must not be the text "null" in any letter case, so
            // "NULL" also skips the browser.
            boolean hasClickUrl = !TextUtils.isEmpty(ad.clickUrl) && !ad.clickUrl.toString().equalsIgnoreCase("null");
            if (hasClickUrl) {
                // open the click url in the browser
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(ad.clickUrl));
                    // FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not be an
                    // Activity, and starting an activity from a non-Activity context without it
                    // throws.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Any failure to start the browser, such as no app handling the URL, is logged
                    // and shown as a toast; the toast is wrapped separately because creating it on
                    // a worker thread without a Looper throws.
                    Logger.log(Log.ERROR, "browserUtil: error opening browser for url " + ad.clickUrl + e.getMessage());
                    try {
                        Toast.makeText(context, "Sorry, there was an error trying to open this link", Toast.LENGTH_LONG).show();
                    } catch (Exception toastError) {
                        toastError.printStackTrace();
                    }
                }
            }
        } else if (AdStatus.SHOWN == requestedEvent) {
            // Same check as for the click URL: empty or literal "null" impression URLs are not
            // reported.
            boolean hasImpressionUrl = !TextUtils.isEmpty(ad.impressionUrl) && !ad.impressionUrl.toString().equalsIgnoreCase("null");

            if (hasImpressionUrl) {
                if (ad.impressionUrl != null) {
                    // The impression is sent with EventOrigin.EVENT and a null third argument.
                    serverClient.trackEvent(ad.impressionUrl, EventOrigin.EVENT, null);
                } else {
                    Logger.log(Log.DEBUG, "call url is null");
                }
            }
        }
    }

    /**
     * Creates an event tracker for listening to ad view interaction
     */
    @NonNull
    public AdEventExecutor createEventTracker(@NonNull AdFormat forType,
            @Nullable String requestTag, @NonNull AdProvider provider, @NonNull Ad ad, @NonNull AdListener adListener) {
        // The tracker gets the cached AdState from getAdState, so its visibility and click records
        // land on the same object later dismiss calls pass along.
        return new AdEventTracker(forType, requestTag, provider, ad, getAdState(ad),
                adListener);
    }

    /**
     * Gets the ad state, creating it on first use
     */
    @NonNull
    public AdState getAdState(@NonNull final Ad ad) {
        // Looked up by the ad itself; the first call stores a fresh AdState, so every later call
        // for that ad returns the same instance.
        AdState adState = adStateCache.states.get(ad);

        if (adState == null) {
            adState = new AdState();
            adStateCache.states.put(ad, adState);
        }

        return adState;
    }

    public final void handleDismiss(@NonNull final String publisherId, @NonNull final String placementId,
            @Nullable final String requestTag, @NonNull final AdFormat forType, @NonNull final Ad ad,
            @NonNull final AdEventType eventType) {
        // getAdState guarantees a non-null state even when no tracker was created for this ad.
        AdState adState = getAdState(ad);

        // Dismissal goes through handleAction, which for DISMISSED only runs the fetch.
        handleAction(AdStatus.DISMISSED, publisherId, placementId, requestTag, forType, ad, adState);
    }

}
