package app.ads.network;

import android.app.Activity;
import android.support.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Checks on activities and files, and values looked up once per process.
 */
public class AdUtils {
    /** The device's Android id, read once by the bid request builder. */
    public static String androidId;
    /** The web view's user agent, read once by the bid request builder. */
    public static String userAgent;

    /**
     * True when there is no activity, or it is finishing or destroyed.
     */
    public static boolean isActivityReleased(@Nullable Activity activity) {
        // isDestroyed exists from API 17 onward.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True for an existing, non-empty file.
     */
    public static boolean isFileValid(@Nullable File file) {
        // A zero-length file counts as invalid, just like a missing one.
        return file != null && file.isFile() && file.length() > 0;
    }

    /**
     * null is ignored. Only IOException is swallowed, and anything else from close propagates.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
