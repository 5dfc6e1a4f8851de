/*
 * Plays a video ad from the local ad server. Loading caches the media file, showing starts
 * VideoActivityMediaPlayer, and playback to the end fires the VAST impression and each quartile
 * tracking URL. The close button then finishes the activity.
 */
package com.solrefen.android.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adserver.StandInAdServer;

import android.app.Activity;

import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.rendering.view.VideoActivityMediaPlayer;
import com.solrefen.android.adsdk.ads.rendering.view.VideoAd;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    @Test
    public void videoPlaysToItsEndFiringVastUrlsAndClosesWithItsCloseButton() throws Exception {
        Activity host = Sdk.host();
        StandInAdServer server = Sdk.server();
        VideoAd videoAd = new VideoAd(host);
        Sdk.Listener listener = new Sdk.Listener();
        videoAd.loadAd(new AdRequest.Builder("reward-video").build(), listener);
        Host.idleUntil("the video", () -> listener.events.contains("loaded"));

        File media = videoAd.ad.cacheFile;
        assertTrue(videoAd.ad.getCreativeUrl().startsWith(server.baseUrl + "media/"));
        // The cached file holds the full 16 KiB body the server sends, so the download completed
        // before the ad reported it was loaded.
        assertEquals(16 * 1024, media.length());
        videoAd.show();
        VideoActivityMediaPlayer activity = Host.openVideo(Host.startedActivity(VideoActivityMediaPlayer.class), media);
        Host.watch(activity, 1500);
        // complete is awaited first because its URL gives the bid suffix that the other events
        // share.
        Host.idleUntil("the video's end", () -> !server.requestsTo("/track/complete/").isEmpty());

        // This keeps the last path segment with its slash, so GET /track/complete/2 gives /2,
        // which then builds each event's expected path.
        String bid = server.requestsTo("/track/complete/").get(0).replaceAll(".*/", "/");
        for (String event : new String[]{"vast-impression", "start", "firstQuartile", "midpoint", "thirdQuartile"}) {
            Host.idleUntil(event, () -> server.requests.contains("GET /track/" + event + bid));
        }
        assertTrue(listener.events.contains("impression"));
        Host.closeButton(activity).performClick();
        assertTrue(listener.events.contains("closed"));
        assertTrue(activity.isFinishing());
    }
}
