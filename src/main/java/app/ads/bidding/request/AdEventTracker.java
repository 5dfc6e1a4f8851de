/*
 * Turns view-level callbacks for one displayed ad into recorded state and status events.
 * Visibility callbacks write timings into the shared AdState and toggle a visible flag, and clicks
 * and close-button presses count only while that flag is set. Each status passes through
 * dispatchEvent, which queues it on the provider's worker handler and then maps some statuses to
 * AdListener callbacks.
 */
package app.ads.bidding.request;

import app.ads.bidding.AdProvider;
import ads.model.Ad;
import ads.model.AdState;
import app.ads.model.AdEventType;
import app.ads.model.AdFormat;
import app.ads.model.AdStatus;
import ads.event.AdEventExecutor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrefen.android.adsdk.ads.rendering.view.AdListener;

public class AdEventTracker implements AdEventExecutor {
    @NonNull
    public final AdProvider provider;
    @NonNull
    public final AdFormat format;
    @Nullable
    public final String requestTag;
    @NonNull
    public final Ad ad;
    @NonNull
    public final AdState state;
    @NonNull
    public final AdListener listener;
    /**
     * Starts false, so clicks and dismisses are ignored until recordImpression has marked the ad
     * visible.
     */
    public boolean visible;

    public AdEventTracker(@NonNull final AdFormat format, @Nullable final String requestTag,
            @NonNull final AdProvider provider,
            @NonNull final Ad ad, @NonNull final AdState
            adState, @NonNull final AdListener adListener) {
        this.provider = provider;
        this.ad = ad;
        this.state = adState;
        this.format = format;
        this.requestTag = requestTag;
        listener = adListener;
    }

    /**
     * Notifies the listener about user interaction over a creative
     */
    @Override
    public void trackClick() {
        if (!visible) {
            return;
        }

        // The event type is recorded on the shared state before CLICKED is dispatched, so the
        // worker sees the updated state.
        state.recordAd(AdEventType.AD_VIEW_CLICKED);
        dispatchEvent(AdStatus.CLICKED);
    }

    /**
     * Notifies the listener about close button ui press
     */
    @Override
    public void onDismiss() {
        if (!visible) {
            return;
        }

        state.recordAd(AdEventType.DISMISS_BUTTON_CLICKED);
        dispatchEvent(AdStatus.USER_DISMISSED_BY_CLOSE_BUTTON);
    }

    /**
     * A tap on the ad's web view counts as a click.
     */
    @Override
    public void onTouchClose() {
        trackClick();
    }

    @Override
    public void recordVisibilityEnd(long startTime, long endTime) {
        // Timings are stored before setVisible(false) because that method adds endTime minus
        // startTime to visibleTime.
        state.startTime = startTime;
        state.endTime = endTime;
        setVisible(false);
    }

    @Override
    public void recordImpression(long startTime, long endTime) {
        state.startTime = startTime;
        state.endTime = endTime;
        // Marks the ad visible first, so a click arriving during the same impression is already
        // counted.
        setVisible(true);

        // the ad counts as shown once it has been visible for more than a second
        if (!state.finished) {
            // Example: startTime 1000 and endTime 2500 give 1500, which must exceed
            // ad.getTimeout(); once it does, finished stops any repeat SHOWN for this AdState,
            // even across trackers sharing it.
            long timeLapsed = endTime - startTime;
            if (timeLapsed > ad.getTimeout()) {
                state.finished = true;
                dispatchEvent(AdStatus.SHOWN);
            }
        }
    }

    public final void setVisible(boolean setVisible) {
        // Only a change counts: repeated calls with the same value do nothing, so visibleCount
        // rises once per hidden-to-visible transition.
        if (setVisible != visible) {
            visible = setVisible;
            if (visible) {
                state.visibleCount++;
            } else {
                // A zero startTime means no recorded start, so endTime is reset and no time is
                // added; otherwise start 1000 and end 2500 add 1500 to visibleTime.
                if (state.startTime == 0) {
                    state.endTime = 0;
                } else {
                    state.visibleTime += state.endTime - state.startTime;
                }

                // Sent on each visible-to-hidden change; it reaches only the worker, as the switch
                // below has no listener callback for it.
                dispatchEvent(AdStatus.AD_BECAME_INVISIBLE);
            }
        }
    }

    /**
     * Every event is posted to the worker before any listener call.
     */
    public final void dispatchEvent(@NonNull final AdStatus requestedEvent) {
        // Queued before the listener switch, so the worker gets the event even if a listener
        // callback throws.
        provider.workerHandler.enqueueResult(format, requestTag, requestedEvent, ad, state);

        if (listener != null) {
            switch (requestedEvent) {
                // CLICKED, like AD_BECAME_INVISIBLE, is queued for the worker but triggers no
                // listener call.
                case CLICKED:
                    break;
                case SHOWN:
                    listener.onAdImpression();
                    break;
                case CREATED:
                    listener.onAdOpened();
                    break;
                case USER_DISMISSED_BY_CLOSE_BUTTON:
                    listener.onAdClosed();
                    break;
                default:
                    break;
            }
        }
    }
}
