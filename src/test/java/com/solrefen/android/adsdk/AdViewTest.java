/*
 * Runs AdView end to end against the local ad server from Sdk. It covers a banner that loads,
 * shows, counts an impression and opens its click in a browser; an image-... placement, whose
 * markup is a bare image address, that fails with code 3; and an unfilled placement that fails
 * only after a timeout. Sdk.Listener records each callback as a string.
 */
package com.solrefen.android.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.StandInAdServer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.providers.models.BannerSize;
import com.solrefen.android.adsdk.ads.rendering.view.AdView;

import example.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    @Test
    public void bannerInFrameLayoutLoadsShowsCountsImpressionAndOpensClick() throws Exception {
        Activity activity = Sdk.host();
        StandInAdServer server = Sdk.server();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        AdView adView = new AdView(activity);
        frame.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Sdk.Listener listener = new Sdk.Listener();

        // The requested 300x60 sets the bid's banner size and the image path the server builds,
        // /image/300x60.png.
        adView.loadAd(new AdRequest.Builder("home-banner").adSize(new BannerSize(300, 60)).build(), listener);
        // The provider's handlers hold it weakly: the view must keep it through collections.
        Host.idleUntil("the banner", () -> {
            System.gc();
            return listener.events.contains("loaded");
        });

        // The last bid request received belongs to this load. Its id starts with the placement and
        // an @, which the server splits on to find the placement.
        JSONObject bid = server.bidRequests.get(server.bidRequests.size() - 1);
        assertTrue(bid.getString("id").startsWith("home-banner@"));
        assertEquals(1234, bid.getJSONObject("app").getJSONObject("publisher").getLong("id"));
        // The user id in the bid is the one Sdk.host waited for under user_id.
        assertEquals(PreferenceManager.getDefaultSharedPreferences(activity).getString("user_id", null),
                bid.getJSONObject("user").getString("id"));
        JSONObject banner = bid.getJSONArray("imp").getJSONObject(0).getJSONObject("banner");
        assertEquals(300, banner.getInt("w"));
        assertEquals(60, banner.getInt("h"));

        WebView creative = (WebView) adView.getChildAt(0);
        assertTrue(shadowOf(creative).getLastLoadData().data.contains("/image/300x60.png"));
        // The parent's kind of layout params stays, with the ad's own size (320x50 dp).
        Host.watch(activity, 1500);
        assertTrue(adView.getLayoutParams() instanceof FrameLayout.LayoutParams);
        assertEquals(320, adView.getWidth());
        assertEquals(50, adView.getHeight());

        Host.idleUntil("the impression", () -> listener.events.contains("impression"));
        // The impression is checked both ways: the listener callback and a request to the bid's
        // impression URL.
        Host.idleUntil("the impression URL", () -> !server.requestsTo("/track/impression/").isEmpty());
        Host.tap(creative);
        Intent browser = Host.startedActivity("the browser", intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        // The tap opens the bid's click URL, /click/<n>, through an ACTION_VIEW intent.
        assertTrue(browser.getDataString().startsWith(server.baseUrl + "click/"));
    }

    @Test
    public void bannerWithNoHtmlAndNoFileFailsToLoad() throws Exception {
        Activity activity = Sdk.host();
        AdView adView = new AdView(activity);
        Sdk.Listener listener = new Sdk.Listener();

        adView.loadAd(new AdRequest.Builder("image-banner").build(), listener);
        Host.idleUntil("the failure", () -> !listener.events.isEmpty());
        // Error code 3 is the only callback, and the view hides itself with GONE.
        assertEquals("failed 3", String.join(",", listener.events));
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void loadWithNoBidFailsAfterTimeout() throws Exception {
        Activity activity = Sdk.host();
        StandInAdServer server = Sdk.server();
        Sdk.Listener listener = new Sdk.Listener();
        // Taking the count before loading makes the wait below end only on this load's own bid
        // request.
        int bids = server.bidRequests.size();

        new AdView(activity).loadAd(new AdRequest.Builder("no-fill").build(), listener);
        Host.idleUntil("the bid request", () -> server.bidRequests.size() > bids);
        Host.watch(activity, 300);
        // Receiving no bid does not fail the load at once; after 300 ms there is still no
        // callback.
        assertTrue(listener.events.isEmpty());

        // Advancing the main looper's clock by 60 seconds lets the load's timeout pass, giving
        // code 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("failed 3", String.join(",", listener.events));
    }
}
