/*
 * Checks which touches TouchClickListener reports as a tap. It counts onTouchClose calls on a stub
 * executor whose other methods do nothing, and expects onTouch to consume each event it gets.
 */
package ads.render.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ads.event.AdEventExecutor;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchClickListenerTest {
    private int taps;
    private final TouchClickListener listener = new TouchClickListener(new AdEventExecutor() {
        @Override public void trackClick() { }
        @Override public void onTouchClose() { taps++; }
        @Override public void onDismiss() { }
        @Override public void recordImpression(long start, long end) { }
        @Override public void recordVisibilityEnd(long start, long end) { }
    });
    private final View view = new View(RuntimeEnvironment.getApplication());

    private boolean touch(int action) {
        // Every event has down time and event time 0, so only the real sleep separates a press
        // from its release.
        return listener.onTouch(view, MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void onlyAReleaseWithin300msIsATap() throws Exception {
        assertTrue(touch(MotionEvent.ACTION_DOWN));
        assertTrue(touch(MotionEvent.ACTION_UP));
        assertEquals(1, taps);

        touch(MotionEvent.ACTION_DOWN);
        // A release 350 ms after the press is expected to leave the count at 1.
        Thread.sleep(350);
        touch(MotionEvent.ACTION_UP);
        assertEquals(1, taps);
        assertTrue(touch(MotionEvent.ACTION_MOVE));
    }
}
