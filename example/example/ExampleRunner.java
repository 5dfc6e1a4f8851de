/*
 * Drives MainActivity end to end under Robolectric. It waits on the callback names that
 * MainActivity records in adEvents. Host builds, shows and taps what Robolectric would not. The
 * ads are followed in the order MainActivity chains them: banner and native ad first, then the
 * interstitial, then the video, which loads once the interstitial closes. The run ends by printing
 * every request the server received.
 */
package example;

import adserver.StandInAdServer;

import android.content.Intent;
import android.widget.TextView;

import com.solrefen.android.adsdk.ads.rendering.view.InterstitialActivity;
import com.solrefen.android.adsdk.ads.rendering.view.VideoActivityMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example under Robolectric against the stand-in ad server, doing what a user does:
 * looks at the banner and taps it, closes the interstitial, watches the video to its end and
 * closes it, and reads the native ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        // Must be running before MainActivity is built, since its onCreate already loads three
        // ads.
        StandInAdServer server = new StandInAdServer();
        server.useForSdk();
        System.out.println("stand-in ad server at " + server.baseUrl);

        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.makeVisible(host);

        Host.idleUntil("the banner", () -> host.adEvents.contains("banner: onAdLoaded"));
        // Draws a frame and waits 1.5 s, so the banner stays visible long enough to count an
        // impression.
        Host.watch(host, 1500);
        Host.idleUntil("the banner's impression", () -> host.adEvents.contains("banner: onAdImpression"));
        // Taps the banner view's first child; a browser intent is expected to follow.
        Host.tap(host.bannerView.getChildAt(0));
        Host.startedActivity("the browser", intent -> Intent.ACTION_VIEW.equals(intent.getAction()));

        Host.idleUntil("the native ad", () -> host.adEvents.contains("native: onAdLoaded"));
        for (int id : new int[]{MainActivity.TITLE_ID, MainActivity.DESCRIPTION_ID, MainActivity.CALL_TO_ACTION_ID}) {
            System.out.println("[native view] " + ((TextView) host.findViewById(id)).getText());
        }
        Host.watch(host, 1500);

        // The interstitial shows itself once loaded, but Robolectric only records its intent, so
        // Host builds the activity from that intent.
        InterstitialActivity interstitial = Host.open(InterstitialActivity.class, Host.startedActivity(InterstitialActivity.class));
        Host.watch(interstitial, 1500);
        Host.closeButton(interstitial).performClick();
        System.out.println("[interstitial] finishing: " + interstitial.isFinishing());

        // The video loads only after the interstitial's close above; its cached file is handed to
        // Robolectric's player.
        VideoActivityMediaPlayer video = Host.openVideo(Host.startedActivity(VideoActivityMediaPlayer.class), host.videoAd.ad.cacheFile);
        Host.watch(video, 1500);
        // Playback counts as done once the server has a request under /track/complete/.
        Host.idleUntil("the video's end", () -> !server.requestsTo("/track/complete/").isEmpty());
        Host.closeButton(video).performClick();
        System.out.println("[video] finishing: " + video.isFinishing());
        Host.watch(host, 500);

        System.out.println("stand-in ad server log:");
        for (String request : server.requests) {
            System.out.println("  " + request);
        }
    }
}
