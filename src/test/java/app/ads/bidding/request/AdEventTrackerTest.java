/*
 * Drives an AdEventTracker for a 320 by 50 banner offer directly with visible spans and user
 * actions. It checks what reaches the Sdk.Listener's events and the AdState's summed visible time.
 * Spans are passed as plain start and end numbers, so only their differences matter.
 */
package app.ads.bidding.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import adserver.StandInAdServer;
import ads.model.AdState;
import ads.model.Offer;
import ads.model.SizedAd;
import app.ads.bidding.AdProvider;
import app.ads.bidding.DefaultProviderFactory;
import app.ads.model.AdFormat;
import demographics.UserProfile;

import android.app.Application;
import android.content.Intent;

import com.solrefen.android.adsdk.Sdk;

import example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdEventTrackerTest {
    // Started before the SDK loads, so AdServerClient reads its address.
    private final StandInAdServer server = Sdk.server();
    private final Sdk.Listener listener = new Sdk.Listener();
    private final AdState state = new AdState();
    private AdEventTracker tracker;

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        AdProvider provider = new AdProvider("1234", "placement", "user",
                new AdActionHandler(context, new UserProfile(), new DefaultProviderFactory().new SimInfoReader()));
        // This click URL is what the browser intent must carry in the second test.
        Offer offer = new Offer(AdFormat.BANNER, "offer", "creative", "<a href=\"x\"></a>", null,
                "http://click.example/1", null, null, null, null, null, null);
        tracker = new AdEventTracker(AdFormat.BANNER, null, provider,
                new SizedAd("placement", offer, 320, 50, null, null), state, listener);
    }

    @Test
    public void shownOnceWhenVisibleForMoreThanASecond() {
        // A span of exactly 1000 ms gives no event; 1001 ms gives the single "impression", and a
        // longer span later adds none.
        tracker.recordImpression(1000, 2000);
        assertEquals(0, listener.events.size());
        tracker.recordImpression(1000, 2001);
        tracker.recordImpression(1000, 5000);
        assertEquals("impression", String.join(",", listener.events));
    }

    @Test
    public void clicksAndClosesWhileHiddenAreDropped() throws Exception {
        tracker.trackClick();
        tracker.onTouchClose();
        tracker.onDismiss();
        // Leaves time for any click or close work the tracker starts elsewhere before checking
        // that nothing happened.
        Thread.sleep(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, listener.events.size());

        // This span is only 100 ms, too short for an impression event, yet after it a dismissal
        // reports "closed" and a tap opens the click URL.
        tracker.recordImpression(1000, 1100);
        tracker.onDismiss();
        assertEquals("closed", String.join(",", listener.events));
        tracker.onTouchClose();
        Intent browser = Host.startedActivity("the browser", intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals("http://click.example/1", browser.getDataString());
    }

    @Test
    public void visibleTimeIsSummedOverSpans() {
        tracker.recordImpression(1000, 1400);
        tracker.recordVisibilityEnd(1000, 1400);
        tracker.recordImpression(2000, 2300);
        // Visible time adds each end span: 400 from 1000 to 1400, then 500 from 2000 to 2500
        // rather than the impression's 300, making 900.
        tracker.recordVisibilityEnd(2000, 2500);
        assertEquals(900, state.visibleTime);
        // An end with no impression recorded since the last end adds nothing.
        tracker.recordVisibilityEnd(3000, 3100);
        assertEquals(900, state.visibleTime);
    }
}
