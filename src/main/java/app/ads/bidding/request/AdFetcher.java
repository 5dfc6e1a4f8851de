/*
 * Request step that AdActionHandler.handleAction runs before acting on any ad status; it extends
 * BidRequestBuilder, so buildBidRequest is also available on it. As shown, fetchAd ignores all of
 * its arguments and returns null, and handleAction does not use its result.
 */
package app.ads.bidding.request;

import ads.model.Ad;
import app.ads.bidding.DefaultProviderFactory;
import ads.model.AdState;
import app.ads.model.AdFormat;
import app.ads.model.AdStatus;
import demographics.UserProfile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

public class AdFetcher<T> extends BidRequestBuilder {

    @Nullable
    @WorkerThread
    public Object fetchAd(@NonNull final Context context,
            @NonNull final AdStatus requestedEvent,
            @NonNull final String publisherId, @NonNull final String placementId,
            @Nullable final String requestTag, @NonNull final AdFormat forType,
            @Nullable final Ad currentAd, @Nullable final AdState adState,
            @NonNull final UserProfile userProfile,
            @NonNull final DefaultProviderFactory.SimInfoReader simInfoReader) {
        return null;
    }
}
