package ads.event;

import android.support.annotation.NonNull;

/**
 * Hands every event on to the wrapped executor; a dismissal and a tap that closes the ad are then
 * also reported to the callback.
 */
public class AdEventBinding implements AdEventExecutor {
    @NonNull
    public final AdEventExecutor executor;
    @NonNull
    public final AdEventCallback callback;

    public AdEventBinding(@NonNull AdEventExecutor executor, @NonNull AdEventCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public void trackClick() {
        executor.trackClick();
    }

    @Override
    public void onTouchClose() {
        // The executor goes first, so the callback runs after it has handled the tap.
        executor.onTouchClose();
        callback.onAdClosed();
    }

    @Override
    public void onDismiss() {
        executor.onDismiss();
        // Only closes and dismissals reach the callback. Clicks and visibility go to the executor
        // alone.
        callback.onAdDismissed();
    }

    @Override
    public void recordImpression(long start, long end) {
        executor.recordImpression(start, end);
    }

    @Override
    public void recordVisibilityEnd(long start, long end) {
        executor.recordVisibilityEnd(start, end);
    }
}
