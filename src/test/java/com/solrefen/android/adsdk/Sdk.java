package com.solrefen.android.adsdk;

import adserver.StandInAdServer;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.solrefen.android.adsdk.ads.providers.SuperAds;
import com.solrefen.android.adsdk.ads.rendering.view.AdListener;

import example.Host;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the tests share: one stand-in ad server per run, and a host activity using the SDK. */
public final class Sdk {
    /**
     * This is static, so there is one server for every test in the JVM. Its request lists and bid
     * counter grow across tests, which is why tests compare against counts taken before they act.
     */
    private static StandInAdServer server;

    /**
     * The stand-in, started once. AdServerClient reads its address when it loads, so a test calls
     * this before it touches the SDK.
     */
    public static StandInAdServer server() {
        if (server == null) {
            try {
                // Bid requests for "no-fill" get a 204 with no bid.
                server = new StandInAdServer("no-fill");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.useForSdk();
        }
        return server;
    }

    /** A shown host activity, with the SDK initialized and its user id fetched. */
    public static Activity host() throws Exception {
        server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperAds.init(activity, "1234");
        // Waits for the user id so that bid requests carry it from the start.
        Host.idleUntil("a user id", () -> PreferenceManager.getDefaultSharedPreferences(activity).contains("user_id"));
        Host.makeVisible(activity);
        return activity;
    }

    /** Keeps each callback it hears. */
    public static class Listener extends AdListener {
        /**
         * Callbacks can add events while a test's wait condition reads them. A copy-on-write list
         * lets that happen without ConcurrentModificationException.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();

        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
        @Override public void onAdImpression() { events.add("impression"); }
        @Override public void onAdClosed() { events.add("closed"); }
    }
}
