/*
 * Shows a banner ad inside this view, requested from a provider picked by placement id. loadAd
 * does nothing unless SuperAds is initialized; otherwise it stores the provider in requestHandler
 * and passes it a callback. On success, onAdReady sizes this view to the ad, attaches the event
 * executor and adds one child: an ImageView for non-HTML creatives, a web view showing the cached
 * file in an img tag for HTML video ads, or a web view loading the creative string for other HTML
 * ads. Each failure path hides the view with GONE, and clicks go to the executor's trackClick.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import app.ads.bidding.AdProvider;
import app.ads.log.Logger;
import app.ads.model.AdFormat;
import app.ads.network.AdUtils;
import app.net.ScreenUtils;
import ads.event.AdEventExecutor;
import ads.model.Ad;
import ads.model.AdExtension;
import ads.model.AdLoadListener;
import ads.render.view.AdImpressionView;
import ads.render.view.AdProviders;
import ads.render.view.AdWebView;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solrefen.android.adsdk.ads.providers.SuperAds;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;

import java.io.File;

@SuppressWarnings("unused")
public class AdView extends AdImpressionView implements AdExtension {

    /**
     * the request search keyword
     */
    public String requestTag;

    /**
     * the provider loading the ad, kept here because its handlers hold it only weakly
     */
    public AdProvider requestHandler;

    /**
     * set the min visible height for considering this adview as impression or not
     */
    @Override
    public void setMinVisibleHeight(int height) {
        minVisibleHeight = height;
    }

    /**
     * Width counterpart of setMinVisibleHeight, stored in the inherited minVisibleWidth field.
     */
    @Override
    public void setMinVisibleWidth(int width) {
        minVisibleWidth = width;
    }

    public AdView(@NonNull Context context) {
        super(context);
    }

    /**
     * @param requestTag the tag to search add content in ad server
     */
    public void setRequestTag(@Nullable String requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * @param adRequest  the request to open ad inside Ad View.
     * @param adListener ad event listener
     */
    public void loadAd(@NonNull final AdRequest adRequest, @NonNull final AdListener adListener) {
        // Returns silently: no request is made, neither listener is called and the view keeps its
        // current visibility.
        if (!SuperAds.isInitialized()) {
            return;
        }
        final Context context = getContext();
        // requestTag is read only when requestAd is called below, so setRequestTag must come
        // before loadAd to affect this request.
        requestHandler = AdProviders.getRequestHandler(context, adRequest.getPlacementId());
        requestHandler.requestAd(context, AdFormat.BANNER, adRequest, new AdLoadListener() {
            @Override
            public boolean onAdReady(@NonNull Ad ad, @NonNull AdEventExecutor adEventBinder) {
                // Like every failing branch below, this hides the view and returns false instead
                // of adding a child.
                if (ad == null) {
                    Logger.log(Log.ERROR, "banner getAdCreative got null ad");
                    setVisibility(View.GONE);
                    return false;
                }

                File creativeFile = null;
                // Video, native and non-HTML ads need a cached file; HTML ads of other types keep
                // creativeFile null.
                if (ad.adType == AdFormat.VIDEO || ad.adType == AdFormat.NATIVE || !ad.isHtmlCreative()) {
                    creativeFile = getAdCreative(ad);
                    if (creativeFile == null) {
                        setVisibility(View.GONE);
                        return false;
                    }
                }

                setAdEventExecutor(adEventBinder);

                // These sizes are used as pixels: the layout params take them directly, and the
                // video path divides them by density to get viewport units.
                int width = ad.getWidth(context);
                int height = ad.getHeight(context);
                // Takes the ad's own size, keeping the kind of layout params the parent gave.
                ViewGroup.LayoutParams layoutParams = getLayoutParams() != null
                        ? getLayoutParams() : new ViewGroup.LayoutParams(width, height);
                layoutParams.width = width;
                layoutParams.height = height;
                setLayoutParams(layoutParams);

                // Non-HTML creatives go to the image path, with the file checked above.
                if (ad.isHtmlCreative()) {
                    if (ad.adType == AdFormat.VIDEO) {
                        // Passes the same pixel size on, so the page built from the cached file
                        // matches the view's layout size.
                        createAndAddAdWebView(context, creativeFile, adEventBinder, new int[]{width, height});
                    } else {
                        createAndAddAdWebView(context, ad.getCreativeUrl(), adEventBinder);
                    }
                } else {
                    createAndAddImageView(creativeFile);
                }
                Logger.log(Log.INFO, "adView got ad, creativeFile= " + creativeFile + ", creativeUrl=" + ad.getCreativeUrl() + ", ad=" + ad);
                return true;
            }

            // Only hides the view; this callback does not call adListener itself.
            @Override
            public void onError(int errorCode) {
                setVisibility(View.GONE);
            }
        }, requestTag, adListener);

    }

    @Nullable
    private File getAdCreative(@NonNull Ad ad) {
        // Returns the cached file only when AdUtils.isFileValid accepts it; otherwise it logs,
        // hides the view and returns null, which onAdReady treats as a failed load.
        File creativeFile = ad.cacheFile;
        if (!AdUtils.isFileValid(creativeFile)) {
            Logger.log(Log.ERROR, "banner getAdCreative - no creative file, ad=" + ad + ", creativeFile=" + creativeFile);
            setVisibility(View.GONE);
            return null;
        }
        return creativeFile;
    }

    private void cancel() {
        setVisibility(View.GONE);
    }

    /**
     * FIT_XY stretches the image to the bounds set from the ad size, so the aspect ratio is not
     * kept.
     */
    private void createAndAddImageView(@NonNull File creativeFile) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);

        final Uri imageSourceUri = Uri.fromFile(creativeFile);
        imageView.setImageURI(imageSourceUri);
    }

    /**
     * Builds a page whose viewport and img tag use density-independent units: 640x360 px at
     * density 2.0 gives width=320 and height=180, and the int cast drops fractions, so 641/2.0
     * also gives 320.
     */
    private void createAndAddAdWebView(@NonNull final Context context, @NonNull final File videoThumbnailFile, @NonNull final AdEventExecutor adEventBinder, @NonNull int[] size) {
        WebView webView = createAndAddWebView(context, adEventBinder);

        final float density = ScreenUtils.getDensity(context);
        int width = (int) (size[0] / density);
        int height = (int) (size[1] / density);
        String metaTags = "<html><head><meta name=\"viewport\"" + " content=\"height=" + height + ", width=" + width + " \" /></head>";

        final String html =
                metaTags
                        + "<body style='margin:0;padding:0;'><img height=\"" + height + "\" width=\"" + width + "\" src=\"" + Uri.fromFile(videoThumbnailFile) + "\" /></body>"
                        + "</html>";

        // The img src is the file URI from Uri.fromFile, and the base URL is left empty.
        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
    }

    private void createAndAddAdWebView(@NonNull final Context context, @NonNull final String creativeUrl, @NonNull final AdEventExecutor adEventBinder) {
        WebView webView = createAndAddWebView(context, adEventBinder);
        // The creative string is passed to loadData as the HTML content itself, with a null
        // encoding.
        webView.loadData(creativeUrl, "text/html", null);
    }

    private AdWebView createAndAddWebView(@NonNull final Context context, @NonNull final AdEventExecutor adEventBinder) {
        AdWebView webView = new AdWebView(context, adEventBinder);
        addView(webView);
        return webView;
    }

    /**
     * Counts clicks on this view through the inherited eventExecutor.
     */
    @Override
    public void onClick(View view) {
        eventExecutor.trackClick();
    }

}
