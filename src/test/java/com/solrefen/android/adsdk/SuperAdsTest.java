/*
 * Checks SuperAds.init. The first call fetches a user id from the server and stores it under
 * user_id, and a later call reuses the stored id without asking again. A non-numeric publisher id
 * leaves the SDK uninitialized, so loads do nothing.
 */
package com.solrefen.android.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ads.bidding.UserSession;

import com.solrefen.android.adsdk.ads.providers.SuperAds;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.rendering.view.AdView;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuperAdsTest {

    @Test
    public void firstInitFetchesUserIdAndLaterInitReadsItBack() throws Exception {
        // Earlier user id requests are counted first, because the server is shared across tests
        // and earlier tests may already have asked.
        int asked = Sdk.server().requestsTo("/api/meta/user/id").size();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        SuperAds.init(activity, "1234");
        Host.idleUntil("a user id", () -> prefs.contains("user_id"));
        assertEquals(asked + 1, Sdk.server().requestsTo("/api/meta/user/id").size());
        assertEquals(prefs.getString("user_id", null), UserSession.userId);
        assertTrue(SuperAds.isInitialized());

        // commit() writes synchronously, so the next init already reads kept-user.
        prefs.edit().putString("user_id", "kept-user").commit();
        SuperAds.init(activity, "1234");
        assertEquals("kept-user", UserSession.userId);
        Host.watch(activity, 300);
        // After 300 ms the server has still seen no new request, so the stored id was not
        // refreshed.
        assertEquals(asked + 1, Sdk.server().requestsTo("/api/meta/user/id").size());
    }

    @Test
    public void nonNumericPublisherIdLeavesSdkUninitializedAndLoadsNothing() throws Exception {
        Activity activity = Sdk.host();
        SuperAds.init(activity, "pub-1234");
        assertFalse(SuperAds.isInitialized());

        AdView adView = new AdView(activity);
        Sdk.Listener listener = new Sdk.Listener();
        adView.loadAd(new AdRequest.Builder("uninitialized").build(), listener);
        Host.watch(activity, 300);
        // No request handler is made and no callback arrives, not even a failure.
        assertNull(adView.requestHandler);
        assertTrue(listener.events.isEmpty());
    }
}
