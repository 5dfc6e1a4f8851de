/*
 * Runs on the main looper and turns queued messages into consumer callbacks. what=1 is the load
 * timeout armed by requestAd, and what=2 is a finished result posted by handleOffer. Messages are
 * dropped when the provider reference returns null.
 */
package app.ads.bidding;

import ads.model.Ad;
import ads.model.AdLoadConfig;
import ads.model.AdLoadListener;
import ads.model.AdLoadRequest;
import app.ads.log.Logger;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.solrefen.android.adsdk.ads.rendering.view.AdListener;

/**
 * this handler runs on main thread.
 * it delivers load results and load timeouts to the callbacks
 */
public class MainThreadHandler extends WeakHandler<AdProvider> {

    public MainThreadHandler(AdProvider instance, Looper looper) {
        super(instance, looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AdProvider adProvider = outerReference.get();
        if (adProvider != null) {
            switch (msg.what) {
                case 1:
                    // load timed out, report it as failed
                    AdLoadConfig request = (AdLoadConfig) msg.obj;
                    // The timeout goes through handleOffer with no offer, so it is recorded as
                    // AD_CREATION_FAILED and comes back here as a what=2 failure.
                    adProvider.handleOffer(null, request, request.listener);
                    break;
                case 2:
                    // load result is ready
                    final AdLoadRequest adRequest = (AdLoadRequest) msg.obj;
                    final Ad ad = adRequest.ad;
                    Logger.log(Log.INFO, "got ad result, result=" + ad);

                    final AdLoadListener callback = adRequest.config.callback;
                    final AdListener listener = adRequest.listener;

                    // A null ad means the ad could not be created or the load timed out.
                    if (ad == null) {
                        adProvider.notifyAdFailed(callback, listener);
                    } else {
                        adProvider.notifyAdReady(adRequest.format, callback, adRequest.requestTag, listener, ad);
                    }
                    break;
            }
        }
    }
}
