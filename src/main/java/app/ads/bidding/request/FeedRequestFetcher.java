package app.ads.bidding.request;

import ads.model.AdLoadConfig;
import ads.model.AdOption;
import demographics.UserProfile;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Builds the bid request from the load config. It turns any build failure into a null result
 * instead of letting it reach the caller.
 */
public class FeedRequestFetcher<T> extends BidRequestBuilder {
    public Object fetch(@NonNull AdLoadConfig config, @NonNull UserProfile profileData, @NonNull AdOption adPreferences) {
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
                    profileData,
                    adPreferences
            );
        } catch (Throwable t) {
            // a request that fails to build yields no request
            return null;
        }
        // The result is returned as Object, so callers that need the JSON must cast it back to
        // JSONObject.
        return bidRequest;
    }
}
