/*
 * Holds cached ads keyed by format, placement and optional variant, with a state stored per ad, in
 * two concurrent maps. Keys are built through createKey. Keys with equal fields are equal and hash
 * alike, so a freshly built key finds an entry stored under an earlier one. ConcurrentHashMap
 * rejects null keys and values.
 */
package app.ads.bidding.request;

import ads.model.Ad;
import ads.model.AdFeature;
import ads.model.AdMarker;
import ads.model.AdState;
import app.ads.model.AdFormat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CreativeCache implements AdFeature, AdMarker {
    public final Map<CacheKey, Ad> entries = new ConcurrentHashMap<>();
    public final Map<Ad, AdState> states = new ConcurrentHashMap<>();

    /**
     * The key is a non-static inner class, so each key also refers to its CreativeCache. equals
     * and hashCode ignore that link.
     */
    public class CacheKey {

        @NonNull
        public final AdFormat adType;

        @NonNull
        public final String placementId;

        @Nullable
        public final String variant;

        private CacheKey(@NonNull AdFormat adType, @NonNull String placementId, @Nullable String variant) {
            this.adType = adType;
            this.placementId = placementId;
            this.variant = variant;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || CacheKey.class != o.getClass()) {
                return false;
            }
            CacheKey cacheKey = (CacheKey) o;
            if (adType != cacheKey.adType) {
                return false;
            }
            if (!placementId.equals(cacheKey.placementId)) {
                return false;
            }
            // Two null variants match, while a null and a non-null variant never do.
            return (null != variant) ? variant.equals(cacheKey.variant) : null == cacheKey.variant;
        }

        @Override
        public int hashCode() {
            int result = adType.hashCode();
            result = 31 * result + placementId.hashCode();
            // A null variant adds 0 to the hash, which keeps the hash consistent with equals.
            result = 31 * result + (null != variant ? variant.hashCode() : 0);
            return result;
        }
    }

    @NonNull
    public final CacheKey createKey(@NonNull AdFormat adType, @NonNull String placementId, @Nullable String variant) {
        return new CacheKey(adType, placementId, variant);
    }

    @Nullable
    public AdState getState(@NonNull Ad ad) {
        // Returns null for an ad that has no recorded state; ConcurrentHashMap.get throws if the
        // ad itself is null.
        return states.get(ad);
    }
}
