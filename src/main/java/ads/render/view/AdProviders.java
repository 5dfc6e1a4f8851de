/*
 * Creates the provider for each ad request from one shared static factory. getRequestHandler casts
 * the field to DefaultProviderFactory, so assigning any other type makes every call throw
 * ClassCastException.
 */
package ads.render.view;

import ads.model.AdProvider;

import app.ads.bidding.DefaultProviderFactory;

import android.content.Context;
import android.support.annotation.NonNull;

public class AdProviders {

    public static AdProvider adProvider = new DefaultProviderFactory();
    public static app.ads.bidding.AdProvider getRequestHandler(@NonNull Context context, @NonNull String placementId ) {
        return ((DefaultProviderFactory) adProvider).createProvider(context, placementId);
    }
}
