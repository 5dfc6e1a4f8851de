/*
 * Loads a native ad into views the app lays out itself. It checks that the SDK fills them, wraps
 * the layout for impression counting, and sends call-to-action taps to the click URL. The host
 * builds a LinearLayout of five views and names each one by id in a NativeAdRequest.
 */
package com.solrefen.android.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ads.render.view.AdImpressionView;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrefen.android.adsdk.ads.providers.models.NativeAdRequest;
import com.solrefen.android.adsdk.ads.rendering.view.NativeAd;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    @Test
    public void nativeAdFillsHostViewsAndCountsCallToActionTapAsClick() throws Exception {
        Activity host = Sdk.host();
        LinearLayout screen = new LinearLayout(host);
        LinearLayout adView = new LinearLayout(host);
        TextView title = new TextView(host), description = new TextView(host);
        Button callToAction = new Button(host);
        ImageView icon = new ImageView(host), image = new ImageView(host);
        int id = 1;
        // The ids run from 1 to 5 in array order, matching the builder below: title 1, description
        // 2, call to action 3, icon 4 and image 5.
        for (android.view.View view : new android.view.View[]{title, description, callToAction, icon, image}) {
            view.setId(id++);
            adView.addView(view);
        }
        screen.addView(adView);
        host.setContentView(screen);

        NativeAd nativeAd = new NativeAd();
        Sdk.Listener listener = new Sdk.Listener();
        nativeAd.loadAd(new NativeAdRequest.Builder(adView, "home-native").titleTextViewId(1)
                .descriptionsTextViewId(2).callToActionTextViewId(3).iconImageViewId(4).bigImageViewId(5).build(), listener);
        Host.idleUntil("the native ad", () -> listener.events.contains("loaded"));

        // The texts come from the server's native assets, read by position, and the description
        // names the placement.
        assertTrue(title.getText().toString().startsWith("Stand-in native ad"));
        assertEquals("Served for home-native", description.getText().toString());
        assertEquals("Install now", callToAction.getText().toString());
        assertNotNull(icon.getDrawable());
        assertNotNull(image.getDrawable());
        // The SDK inserts an AdImpressionView between the ad layout and its old parent, so the
        // layout stays inside screen, one level further down.
        assertTrue(adView.getParent() instanceof AdImpressionView);
        assertEquals(screen, adView.getParent().getParent());

        Host.watch(host, 1500);
        assertTrue(listener.events.contains("impression"));
        // A tap on the call-to-action button opens the native link through an ACTION_VIEW intent.
        callToAction.performClick();
        Intent browser = Host.startedActivity("the browser", intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertTrue(browser.getDataString().startsWith(Sdk.server().baseUrl + "click/"));
    }
}
