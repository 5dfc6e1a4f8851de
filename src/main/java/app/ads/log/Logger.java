/*
 * Writes to logcat with a tag taken from the calling class. Each call captures a stack trace,
 * skips the leading frames whose class name contains Logger's own name, and uses the simple name
 * of the first remaining frame, e.g. app.ads.bidding.AdProvider gives "AdProvider".
 */
package app.ads.log;

import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Logger {
    public static void warn(@NonNull String message) {
        log(Log.WARN, message);
    }
    public static void log(int type, @NonNull String message, @NonNull Throwable throwable) {
        // Empty messages are dropped before any stack work.
        if (message.isEmpty()) {
            return;
        }
        List<StackTraceElement> elements = new ArrayList<>(Arrays.asList(throwable.getStackTrace()));

        List<StackTraceElement> updatedElements = new ArrayList<>(elements);
        String className;
        for(StackTraceElement element : elements) {
            className = element.getClassName();
            // Skipping stops at the first frame outside Logger, so warn and the two-argument log
            // both resolve to their caller.
            if (className.contains(Logger.class.getName())) {
                updatedElements.remove(element);
            } else {
                break;
            }
        }

        className = updatedElements.get(0).getClassName();

        // shorten long tags on API 24 and below
        String tag = className.substring(className.lastIndexOf(".") + 1);
        if (tag.length() >= 23 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            tag = tag.substring(0, 23);
        }

        Log.println(type, tag, message);
    }

    public static void log(int type, @NonNull String message) {
        log(type, message, new Throwable());
    }
}
