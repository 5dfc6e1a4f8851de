/*
 * Builds the bid request JSON for one ad load through the inherited buildBidRequest. It passes the
 * load config's context, request, ids, ad type and tag, together with the user profile and SIM
 * reader. Any throwable during the build is swallowed, and fetch returns null, so callers must
 * check for null before sending.
 */
package app.ads.bidding.request;

import ads.model.AdLoadConfig;
import app.ads.bidding.DefaultProviderFactory;
import demographics.UserProfile;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class FeedRequestFetcher<T> extends BidRequestBuilder {
    public JSONObject fetch(@NonNull AdLoadConfig config, @NonNull UserProfile userProfile, @NonNull DefaultProviderFactory.SimInfoReader simInfoReader) {
        final JSONObject bidRequest;
        try {
            bidRequest = buildBidRequest(
                    config.context,
                    config.request,
                    config.publisherId,
                    config.placementId,
                    config.userId,
                    config.adType,
                    config.requestTag,
                    userProfile,
                    simInfoReader
            );
        } catch (Throwable t) {
            // a request that fails to build yields no request
            return null;
        }
        return bidRequest;
    }
}
