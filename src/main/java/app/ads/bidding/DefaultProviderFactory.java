/*
 * Builds an AdProvider for a placement. Each call creates a fresh UserProfile, SIM reader and
 * AdActionHandler, and takes the publisher id from PublisherConfig and the user id from
 * UserSession. SimInfoReader reads the SIM country and operator from the telephony service and
 * returns null instead of throwing.
 */
package app.ads.bidding;

import ads.model.AdOption;
import app.ads.bidding.request.AdActionHandler;
import app.ads.log.Logger;
import demographics.UserProfile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class DefaultProviderFactory implements ads.model.AdProvider {
    @NonNull
    public AdProvider createProvider(@NonNull Context context, @NonNull String placementId) {
        UserProfile userProfile = new UserProfile();
        SimInfoReader client = new SimInfoReader();

        AdActionHandler actionHandler = new AdActionHandler(context, userProfile, client);

        return new AdProvider(PublisherConfig.getValidatedPublisherId(),
                placementId,
                UserSession.instance.getUserId(), actionHandler);
    }

    /**
     * Reads SIM details from the telephony service.
     */
    public class SimInfoReader implements AdOption {

        @Nullable
        public String getSimCountry(@NonNull Context context) {
            try {
                // A missing telephony service and any exception both end in null, so callers see
                // either a value or null.
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    final String simCountry = tm.getSimCountryIso();
                    // Only a two-letter code is returned, upper-cased with Locale.US, e.g. "de"
                    // gives "DE"; any other length gives null.
                    if (simCountry != null && simCountry.length() == 2) {
                        return simCountry.toUpperCase(Locale.US);
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Nullable
        public String getSimOperator(@NonNull Context context) {
            try {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // The operator name is returned as the service gives it, without the length
                    // check used for the country.
                    return tm.getSimOperatorName();
                }
            } catch (Exception e) {
                Logger.log(Log.ERROR, "error getting sim operator: " + e.getMessage());
            }
            return null;
        }
    }
}
