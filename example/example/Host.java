package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.solrefen.android.adsdk.ads.rendering.view.VideoActivityMediaPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The Android host's and the user's part under Robolectric: the main looper runs only when
 * idled, windows are shown by hand and started activities are built by hand.
 */
public final class Host {

    /** Runs the main looper, with short real sleeps for the SDK's threads, until the condition holds. */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // A limit of 30 s of real time, so a condition that never holds fails with its name
        // instead of hanging.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round advances looper time by 50 ms. The real sleep gives the SDK's own threads
            // time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * A user looking at the screen: draws one frame of the activity's window (Robolectric draws
     * none), then lets real time and looper time pass together.
     */
    public static void watch(Activity activity, long realMillis) throws InterruptedException {
        View window = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the window must already be laid out.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        long end = System.currentTimeMillis() + realMillis;
        // Each round gives 100 ms of looper time for about 50 ms of real time. For example, 1500
        // ms real gives roughly 30 rounds, or about 3 s of looper time.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Shows the activity's window, so its ad views count as visible. */
    public static void makeVisible(Activity activity) {
        // ViewRootImpl is hidden API, hence reflection. dispatchAppVisibility(true) is what marks
        // the window shown.
        Object viewRoot = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(viewRoot, "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        // Runs whatever the visibility change posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Kept across calls, so an intent passed over by one match can still be returned by a later
     * one.
     */
    private static final List<Intent> started = new ArrayList<>();
    private static Application startedBy;

    /** The first activity the app started that matches, once it has started one; each is printed. */
    public static Intent startedActivity(String what, Predicate<Intent> match) throws InterruptedException {
        // A new application means a new Robolectric test, so intents left from the previous one
        // are dropped.
        if (startedBy != RuntimeEnvironment.getApplication()) {
            startedBy = RuntimeEnvironment.getApplication();
            started.clear();
        }
        Intent[] found = new Intent[1];
        idleUntil(what, () -> {
            // Drains every newly started intent on each round, not just the first.
            for (Intent next; (next = shadowOf(startedBy).getNextStartedActivity()) != null; ) {
                System.out.println("[opened] " + next + (next.getData() != null ? " " + next.getData() : ""));
                started.add(next);
            }
            for (Intent intent : started) {
                if (match.test(intent)) {
                    // Removed, so the same intent is never returned twice.
                    started.remove(found[0] = intent);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The first activity started of the class. */
    public static Intent startedActivity(Class<? extends Activity> activityClass) throws InterruptedException {
        // Intents without a component, such as a browser's ACTION_VIEW, never match.
        return startedActivity(activityClass.getSimpleName(), intent -> intent.getComponent() != null
                && intent.getComponent().getClassName().equals(activityClass.getName()));
    }

    /** Builds and shows the ad activity the intent starts. */
    public static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        makeVisible(activity);
        return activity;
    }

    /**
     * Builds and shows the video activity the intent starts, playing the media file: Robolectric's
     * player is told its length (4 s) and the surface's callbacks are called by hand.
     */
    public static VideoActivityMediaPlayer openVideo(Intent intent, File media) {
        // Registered before the activity sets its data source: 4000 ms long, with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(media)),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        VideoActivityMediaPlayer video = open(VideoActivityMediaPlayer.class, intent);
        // The fake holder never calls surfaceCreated itself. This runs after open, so the
        // activity's callbacks are already registered.
        for (SurfaceHolder.Callback callback : shadowOf(video.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.surfaceView.getHolder());
        }
        return video;
    }

    /** The ad activity's close button, added last to its ad view. */
    public static View closeButton(Activity adActivity) {
        // Assumes the content view's first child is the ad view.
        ViewGroup adView = (ViewGroup) ((ViewGroup) adActivity.findViewById(android.R.id.content)).getChildAt(0);
        return adView.getChildAt(adView.getChildCount() - 1);
    }

    /** A quick press and release on the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // (5, 5) lies inside any view at least 6 px square. The release comes 50 ms later, well
        // within the 300 ms a tap allows.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
