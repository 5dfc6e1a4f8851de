/*
 * Shows interstitial ads full screen, but builds an ad view only for HTML creatives that have a
 * creative string. createAdView returns null otherwise and ignores creativeFile. InterstitialView
 * fills its parent with a web view whose page wraps the creative markup and whose viewport is the
 * screen size in dp. It then lays a 45dp close button over the top end; the button's
 * DismissClickListener receives this view, the activity and the event executor.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import app.ads.model.AdFormat;
import app.net.ScreenUtils;
import ads.event.AdEventBinding;
import ads.event.AdEventExecutor;
import ads.model.Ad;
import ads.render.view.AdActivity;
import ads.render.view.AdImpressionView;
import ads.render.view.AdWebView;
import ads.render.view.DismissClickListener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solrefen.android.adsdk.R;

import java.io.File;

@SuppressWarnings("unused")
public class InterstitialActivity extends AdActivity {
    public InterstitialActivity() {
        super(AdFormat.INTERSTITIAL);
    }

    @Override
    @Nullable
    public AdImpressionView createAdView(@NonNull Ad ad, @Nullable File creativeFile, @NonNull AdEventBinding adEventBinder) {
        if (!ad.isHtmlCreative() || ad.getCreativeUrl() == null) {
            return null;
        }

        return new InterstitialView(this, ad, adEventBinder);
    }

    /**
     * The class is non-static, so each view holds its activity, which the close button passes to
     * DismissClickListener as InterstitialActivity.this.
     */
    public class InterstitialView extends AdImpressionView {

        public InterstitialView(Context context, Ad ad, AdEventExecutor eventExecutor) {
            super(context);
            setAdEventExecutor(eventExecutor);

            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            String creativeUrl = ad.getCreativeUrl();

            final AdWebView webView = new AdWebView(context, eventExecutor);
            addView(webView);

            final float density = ScreenUtils.getDensity(context);
            // Converts screen pixels to viewport units, for example 1080x1920 at density 3.0 gives
            // width=360 and height=640.
            int[] size = ScreenUtils.getScreenSize(context);
            int width = (int) (size[0] / density);
            int height = (int) (size[1] / density);
            String metaTags = "<html><head><meta name=\"viewport\"" + " content=\"height=" + height + ", width=" + width + " \" /></head>";

            final String html =
                    metaTags
                            + "<body style='margin:0;padding:0;'>" + creativeUrl + "</body>"
                            + "</html>";
            webView.loadData(html, "text/html", null);

            View closeButton = new View(context);
            int buttonSize = ScreenUtils.dpToPx(context, 45);
            // The return type is FrameLayout.LayoutParams, which makes the gravity and margin
            // fields below available.
            FrameLayout.LayoutParams generateDefaultParams = generateDefaultLayoutParams();
            generateDefaultParams.width = buttonSize;
            generateDefaultParams.height = buttonSize;
            int margin = ScreenUtils.dpToPx(context, 10);
            generateDefaultParams.leftMargin = margin;
            generateDefaultParams.topMargin = margin;
            generateDefaultParams.rightMargin = margin;
            // With no vertical gravity given, FrameLayout places the button at the top; END puts
            // it on the trailing side, with 10dp margins on the left, top and right.
            generateDefaultParams.gravity = Gravity.END;

            closeButton.setLayoutParams(generateDefaultParams);
            Drawable closeDrawable = VectorDrawableCompat.create(getResources(), R.drawable.interstitial_close_icon, context.getTheme());
            ViewCompat.setBackground(closeButton, closeDrawable);
            closeButton.setOnClickListener(new DismissClickListener(this, InterstitialActivity.this, eventExecutor));
            // Added after the web view, so FrameLayout draws the button on top of the ad.
            addView(closeButton);
        }
    }

}
