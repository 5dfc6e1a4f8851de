/*
 * Hosts a full-screen ad. onAdReady checks the ad, and for video and native formats its cached
 * creative file. It then refuses an activity that AdUtils reports as released, asks the subclass
 * for an impression view wired to the event executor, and shows that view with the action bar
 * hidden. Every failure goes through closeAd, which sets a cancelled result and finishes. The back
 * key is consumed, so the screen ends through the ad's close and dismiss callbacks or closeAd.
 */
package ads.render.view;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.File;

import ads.model.Ad;
import ads.event.AdEventBinding;
import ads.event.AdEventExecutor;
import app.ads.log.Logger;
import app.ads.model.AdFormat;
import app.ads.network.AdUtils;

public abstract class AdActivity extends AppCompatActivity {
    @NonNull
    public final AdFormat placement;
    public Ad currentAd;

    public AdActivity(@NonNull AdFormat type) {
        super();
        this.placement = type;
    }

    /**
     * Returns true only when the view was set as content; each false return has already called
     * closeAd, and currentAd is left unchanged.
     */
    public boolean onAdReady(@NonNull Ad ad, @NonNull AdEventExecutor eventExecutor) {
        File creativeFile = null;
        // Only these two formats need a cached file; for any other format creativeFile stays null
        // and is passed to createAdView as null.
        if (ad.adType == AdFormat.VIDEO || ad.adType == AdFormat.NATIVE) {
            creativeFile = resolveCreativeFile(ad);
            // A null here means resolveCreativeFile has already logged the reason and closed the
            // activity.
            if (creativeFile == null) {
                closeAd();
                return false;
            }
        }

        // Runs after the file check, so a missing creative is reported before a released activity.
        if (AdUtils.isActivityReleased(this)) {
            Logger.log(Log.ERROR, placement + ", onAdReady ignored, ad activity released , ad= " + ad);
            closeAd();
            return false;
        }

        // The ActivityFinisher given to the binding finishes this activity on its close and
        // dismiss callbacks.
        AdEventBinding eventBinding = new AdEventBinding(eventExecutor, new ActivityFinisher(this));
        AdImpressionView adView = createAdView(ad, creativeFile, eventBinding);
        if (adView == null) {
            Logger.log(Log.ERROR, placement + ", onAdReady ignored, ad activity implementation returned null adView , " +
                    "creativeFile=" + creativeFile + ", ad= " + ad);
            closeAd();
            return false;
        }

        // Set only once a view exists, so a failed onAdReady leaves the previous ad in place.
        currentAd = ad;
        Logger.log(Log.INFO, placement + ", got ad = " + ad);
        // Hide the action bar
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        setContentView(adView);
        return true;
    }

    /**
     * The fullscreen flag hides the status bar; the navigation bar is handled per API level below.
     */
    public void setFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Below KITKAT, immersive sticky mode does not exist, so only the navigation is hidden
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            // With sticky immersive mode, a swipe shows the bars only for a moment, and the hide
            // flags stay in effect.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Returns the ad's cached file, or null when the ad is null or AdUtils rejects its file; a
     * null result means closeAd has already run.
     */
    @Nullable
    public File resolveCreativeFile(@Nullable Ad ad) {
        Logger.log(Log.INFO, "got ad=" + ad);
        if (ad == null) {
            Logger.log(Log.ERROR, placement + ", got null banner ad, finishing activity");
            closeAd();
            return null;
        }

        File creativeFile = ad.cacheFile;
        if (!AdUtils.isFileValid(creativeFile)) {
            Logger.log(Log.ERROR, placement + ", got banner ad with no creative file, ad=" + ad + ", creativeFile=" + creativeFile);
            closeAd();
            return null;
        }

        return creativeFile;
    }

    @Nullable
    public abstract AdImpressionView createAdView(@NonNull Ad ad, @Nullable File creativeFile, @NonNull AdEventBinding eventBinding);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming BACK on both key-down and key-up keeps the default handling from finishing the
        // activity while the ad is shown.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Final, so every subclass ends failures the same way; RESULT_CANCELED is what a caller using
     * startActivityForResult receives.
     */
    public final void closeAd() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
