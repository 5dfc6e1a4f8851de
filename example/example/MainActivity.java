/*
 * Sets up one screen for the SDK: a banner AdView above a vertical layout of five views that the
 * native ad fills by id. The banner and the native ad load at once from onCreate. The interstitial
 * shows itself when loaded, and closing it loads the video, which also shows itself when loaded.
 * Each ad gets its own Listener, which records every callback into adEvents as "ad: callback" for
 * whoever polls the list.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrefen.android.adsdk.ads.providers.SuperAds;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.providers.models.NativeAdRequest;
import com.solrefen.android.adsdk.ads.rendering.view.AdListener;
import com.solrefen.android.adsdk.ads.rendering.view.AdView;
import com.solrefen.android.adsdk.ads.rendering.view.InterstitialAd;
import com.solrefen.android.adsdk.ads.rendering.view.NativeAd;
import com.solrefen.android.adsdk.ads.rendering.view.VideoAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's example: a host app's screen with a banner and a native ad, which then shows an
 * interstitial and, once that is closed, a video.
 */
public class MainActivity extends Activity {
    /**
     * Ids set on the native views and passed to the NativeAdRequest, so the SDK can find each view
     * inside nativeView.
     */
    public static final int TITLE_ID = 1, DESCRIPTION_ID = 2, CALL_TO_ACTION_ID = 3, ICON_ID = 4, IMAGE_ID = 5;

    /** Every AdListener callback heard, as "ad: callback". */
    public final List<String> adEvents = new CopyOnWriteArrayList<>();
    /**
     * Public so the runner can reach the views and ads after setup.
     */
    public AdView bannerView;
    public LinearLayout nativeView;
    public NativeAd nativeAd;
    public InterstitialAd interstitialAd;
    public VideoAd videoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any ad view is created or any load begins.
        SuperAds.init(this, "1234");

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        bannerView = new AdView(this);
        screen.addView(bannerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nativeView = new LinearLayout(this);
        nativeView.setOrientation(LinearLayout.VERTICAL);
        // Views are added top to bottom as icon, title, description, big image and call-to-action
        // button.
        addNativeView(new ImageView(this), ICON_ID);
        addNativeView(new TextView(this), TITLE_ID);
        addNativeView(new TextView(this), DESCRIPTION_ID);
        addNativeView(new ImageView(this), IMAGE_ID);
        addNativeView(new Button(this), CALL_TO_ACTION_ID);
        screen.addView(nativeView);
        setContentView(screen);

        bannerView.loadAd(new AdRequest.Builder("home-banner").build(), new Listener("banner"));
        nativeAd = new NativeAd();
        // The request gets nativeView and the ids of its child views.
        nativeAd.loadAd(new NativeAdRequest.Builder(nativeView, "home-native")
                .titleTextViewId(TITLE_ID)
                .descriptionsTextViewId(DESCRIPTION_ID)
                .callToActionTextViewId(CALL_TO_ACTION_ID)
                .iconImageViewId(ICON_ID)
                .bigImageViewId(IMAGE_ID)
                .build(), new Listener("native"));

        // Both full-screen ads are created now, but only the interstitial loads; videoAd waits for
        // the interstitial's close.
        interstitialAd = new InterstitialAd(this);
        videoAd = new VideoAd(this);
        interstitialAd.loadAd(new AdRequest.Builder("level-end").build(), new Listener("interstitial") {
            @Override
            public void onAdLoaded() {
                // super runs first, so the onAdLoaded entry is in adEvents before show() runs.
                super.onAdLoaded();
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A fresh request is built on each close, so every close of the interstitial loads
                // the video again.
                videoAd.loadAd(new AdRequest.Builder("reward-video").build(), new Listener("video") {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        videoAd.show();
                    }
                });
            }
        });
    }

    /**
     * nativeView must be assigned before this is called; the id is set before the view is added.
     */
    private void addNativeView(View view, int id) {
        view.setId(id);
        nativeView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Prints and keeps each callback of one ad. */
    public class Listener extends AdListener {
        private final String ad;

        public Listener(String ad) {
            this.ad = ad;
        }

        /**
         * adEvents is a CopyOnWriteArrayList, so a contains() check on another thread never sees
         * the list mid-change.
         */
        private void heard(String callback) {
            adEvents.add(ad + ": " + callback);
            System.out.println("[listener] " + ad + ": " + callback);
        }

        @Override public void onAdLoaded() { heard("onAdLoaded"); }
        /**
         * The error code is kept in the text, so a failure's code shows in adEvents and in the
         * output.
         */
        @Override public void onAdFailedToLoad(int errorCode) { heard("onAdFailedToLoad(" + errorCode + ")"); }
        @Override public void onAdOpened() { heard("onAdOpened"); }
        @Override public void onAdClicked() { heard("onAdClicked"); }
        @Override public void onAdImpression() { heard("onAdImpression"); }
        @Override public void onAdClosed() { heard("onAdClosed"); }
        @Override public void onAdLeftApplication() { heard("onAdLeftApplication"); }
    }
}
