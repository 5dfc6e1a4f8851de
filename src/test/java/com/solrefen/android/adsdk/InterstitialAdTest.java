/*
 * Loads an interstitial from the local ad server, shows it, and checks the InterstitialActivity it
 * starts: the WebView's HTML, the close button, the impression and the closing. The activity comes
 * from the intent the host started and is brought up by Host.open.
 */
package com.solrefen.android.adsdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.rendering.view.InterstitialActivity;
import com.solrefen.android.adsdk.ads.rendering.view.InterstitialAd;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Test
    public void shownInterstitialClosesWithItsCloseButton() throws Exception {
        Activity host = Sdk.host();
        InterstitialAd interstitialAd = new InterstitialAd(host);
        Sdk.Listener listener = new Sdk.Listener();
        interstitialAd.loadAd(new AdRequest.Builder("level-end").build(), listener);
        Host.idleUntil("the interstitial", () -> listener.events.contains("loaded"));

        interstitialAd.show();
        InterstitialActivity activity = Host.open(InterstitialActivity.class, Host.startedActivity(InterstitialActivity.class));
        // The ad view is the first child of the activity's content view, and its own first child
        // is the WebView.
        ViewGroup adView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String html = shadowOf((WebView) adView.getChildAt(0)).getLastLoadData().data;
        assertTrue(html, html.contains("<a href=\"" + Sdk.server().baseUrl + "click/"));
        // The page carries a viewport meta tag and ends with the image tag closed right before
        // </a>, where the parser writes the screen size.
        assertTrue(html, html.contains("<meta name=\"viewport\" content=\"height="));
        assertTrue(html, html.endsWith("/></a></body></html>"));
        View closeButton = Host.closeButton(activity);
        assertNotNull(closeButton.getBackground());

        Host.watch(activity, 1500);
        assertTrue(listener.events.contains("impression"));
        // An impression must be counted before closing. The click both reports onAdClosed and
        // finishes the activity.
        closeButton.performClick();
        assertTrue(listener.events.contains("closed"));
        assertTrue(activity.isFinishing());
    }
}
