/*
 * An Android Handler that holds its owner only through a WeakReference, so queued messages do not
 * keep the owner reachable. Both constructors reject a null owner with NullPointerException; the
 * second binds the handler to a given Looper.
 */
package app.ads.bidding;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {
    public final WeakReference<T> outerReference;

    public WeakHandler(T outerInstance) {
        super();
        if (outerInstance != null) {
            outerReference = new WeakReference<>(outerInstance);
        }
        else {
            throw new NullPointerException("outerInstance is null");
        }
    }

    public WeakHandler(T outerInstance, Looper msgLooper) {
        super(msgLooper);
        if (outerInstance != null) {
            outerReference = new WeakReference<>(outerInstance);
        }
        else {
            throw new NullPointerException("outerInstance is null");
        }
    }
}
