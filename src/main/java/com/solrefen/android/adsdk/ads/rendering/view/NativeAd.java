/*
 * Fills a native ad layout supplied by the caller with the loaded ad's images and texts, then
 * wraps it for tracking. loadAd does nothing unless SuperAds is initialized; otherwise it gets a
 * provider for the placement and requests a NATIVE ad. On success, onAdReady sets the icon from
 * sourceFile and the big image from cacheFile, sets the three texts, and moves the caller's view
 * into a NativeAdContainer that holds the event executor. Taps on the view and on its
 * call-to-action text both call trackClick. On error, nothing in the layout changes.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import app.ads.bidding.AdProvider;
import app.ads.model.AdFormat;
import app.ads.network.AdUtils;
import ads.event.AdEventExecutor;
import ads.model.Ad;
import ads.model.AdLoadListener;
import ads.render.view.AdImpressionView;
import ads.render.view.AdProviders;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrefen.android.adsdk.ads.providers.SuperAds;
import com.solrefen.android.adsdk.ads.providers.models.NativeAdRequest;

import java.io.File;

@SuppressWarnings("unused")
public class NativeAd {
    /**
     * the request search keyword
     */
    public String requestTag;

    /**
     * the provider loading the ad, kept here because its handlers hold it only weakly
     */
    public AdProvider requestHandler;

    /**
     * Exists so the caller's view sits inside an AdImpressionView carrying the event executor; it
     * is non-static, so it also holds the enclosing NativeAd.
     */
    private class NativeAdContainer extends AdImpressionView {

        public NativeAdContainer(@NonNull Context context) {
            super(context);
        }
    }

    /**
     * @param nativeAdRequest the request contains the view of native ad
     * @param adListener      ad event listener
     */
    public void loadAd(@NonNull final NativeAdRequest nativeAdRequest, @NonNull final AdListener adListener) {
        // Returns silently, so neither listener is called.
        if (!SuperAds.isInitialized()) {
            return;
        }
        // The context comes from the request's view, so that view must be set before loadAd is
        // called.
        final Context context = nativeAdRequest.getAdView().getContext();
        requestHandler = AdProviders.getRequestHandler(context, nativeAdRequest.getPlacementId());
        requestHandler.requestAd(context, AdFormat.NATIVE, nativeAdRequest, new AdLoadListener() {
            @Override
            public boolean onAdReady(@NonNull Ad ad, @NonNull final AdEventExecutor eventExecutor) {
                final View adView = nativeAdRequest.getAdView();
                final Context context = adView.getContext();

                // The image views are optional and skipped when null; an existing view whose file
                // fails AdUtils.isFileValid is hidden with GONE rather than left blank.
                ImageView adIconImageView = nativeAdRequest.getIconImageView();
                if (adIconImageView != null) {
                    File iconFile = ad.sourceFile;
                    if (AdUtils.isFileValid(iconFile)) {
                        adIconImageView.setVisibility(View.VISIBLE);
                        final Uri imageSourceUri = Uri.fromFile(iconFile);
                        adIconImageView.setImageURI(imageSourceUri);
                    } else {
                        adIconImageView.setVisibility(View.GONE);
                    }
                }


                ImageView bigImageImageView = nativeAdRequest.getBigImageImageView();
                if (bigImageImageView != null) {
                    File bigImageFile = ad.cacheFile;
                    if (AdUtils.isFileValid(bigImageFile)) {
                        bigImageImageView.setVisibility(View.VISIBLE);
                        final Uri imageSourceUri = Uri.fromFile(bigImageFile);
                        bigImageImageView.setImageURI(imageSourceUri);
                    } else {
                        bigImageImageView.setVisibility(View.GONE);
                    }
                }

                // Unlike the image views, the three text views are not null-checked, so the
                // request must supply all of them.
                TextView titleTextView = nativeAdRequest.geTitleTextView();
                TextView descriptionsTextView = nativeAdRequest.getDescriptionsTextView();
                TextView callToActionTextView = nativeAdRequest.getCallToActionTextView();

                titleTextView.setText(ad.offer.title);
                descriptionsTextView.setText(ad.offer.description);
                callToActionTextView.setText(ad.offer.callToActionText);

                NativeAdContainer container = new NativeAdContainer(context);
                container.setAdEventExecutor(eventExecutor);

                // Swaps the container in at the view's old index, for example index 2 stays index
                // 2, so sibling order is kept; the view is removed first because an Android view
                // can have only one parent.
                ViewGroup parent = (ViewGroup) adView.getParent();
                // When the view has no parent, the container is built but never attached, and the
                // view is left unwrapped.
                if (parent != null) {
                    int index = parent.indexOfChild(adView);

                    parent.removeView(adView);
                    container.addView(adView);
                    parent.addView(container, index);
                }
                adView.setVisibility(View.VISIBLE);

                // Setting a listener makes the text view clickable, so it handles its own taps; it
                // therefore needs its own listener to count those clicks.
                callToActionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        eventExecutor.trackClick();
                    }
                });

                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        eventExecutor.trackClick();
                    }
                });

                return true;
            }

            @Override
            public void onError(int errorCode) {
            }
        }, requestTag, adListener);

    }

    /**
     * @param requestTag the tag to search for matching ad content in ad server
     */
    public void setRequestTag(@NonNull String requestTag) {
        // The tag is read when loadAd calls requestAd, so it must be set before loading.
        this.requestTag = requestTag;
    }
}
