package app.ads.media.video;

import app.ads.log.Logger;
import app.ads.media.video.data.AdData;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.List;

/**
 * Reads a video offer's VAST text, points the offer at its media file and hands the offer on; a
 * VAST that cannot be used is reported through onLoadFailed.
 */
public class VideoLoadTask implements Runnable {
    @NonNull
    public final VideoLoader loader;
    @Nullable
    public final String vast;

    public VideoLoadTask(@NonNull VideoLoader loader, @Nullable String vast) {
        this.loader = loader;
        this.vast = vast;
    }

    @Override
    public void run() {
        AdData adData;
        try {
            // A null vast makes StringReader throw, so it also ends up as failure 3.
            adData = new AdData(vast);
        } catch (Exception e) {
            Logger.log(Log.ERROR, "error reading video ad, vast=" + vast, e);
            loader.loadListener.onLoadFailed(3);
            return;
        }

        List<String> mediaFiles = adData.getUrls("//MediaFile");
        // null means the XPath failed, and empty means there is no MediaFile. Both fail with code
        // 3.
        if (mediaFiles == null || mediaFiles.isEmpty()) {
            Logger.log(Log.ERROR, "video ad has no media file, vast=" + vast);
            loader.loadListener.onLoadFailed(3);
            return;
        }

        // Set before onOfferReady, so the listener sees a complete offer.
        loader.videoData = adData;
        loader.offer.template = adData;
        // AdProvider.handleOffer downloads the creative from here.
        loader.offer.creativeUrl = mediaFiles.get(0);
        loader.loadListener.onOfferReady(adData, loader.offer, loader.config);
    }
}
