package app.ads.media.video;

import ads.model.AdLoadConfig;
import ads.model.Offer;
import app.ads.media.video.data.AdData;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Loads the VAST document of a video offer (through VideoLoadTask) and reports to its listener.
 */
public class VideoLoader {

    /**
     * The listener of the latest loader; the video activity reports its playback to it.
     */
    public static Listener listener;

    @NonNull
    public final Offer offer;
    @NonNull
    public final AdLoadConfig config;
    @NonNull
    public final Listener loadListener;
    /**
     * The parsed VAST document, once loaded.
     */
    @Nullable
    public AdData videoData;

    public VideoLoader(@NonNull Context context, @NonNull Offer offer, @NonNull AdLoadConfig config,
            @NonNull Listener listener) {
        this.offer = offer;
        this.config = config;
        this.loadListener = listener;
        // Each new loader replaces this, so playback reports reach only the most recent loader's
        // listener.
        VideoLoader.listener = listener;
    }

    /**
     * onOfferReady and onLoadFailed are called on whatever thread runs VideoLoadTask.
     */
    public interface Listener {

        /** The VAST was read and the offer names its media file. */
        void onOfferReady(AdData adData, Offer offer, AdLoadConfig request);

        /** The video played to its end. */
        void onCompleted();

        /** The video could not be loaded. */
        void onLoadFailed(int errorCode);

        /** The video activity was closed. */
        void onClosed();
    }
}
