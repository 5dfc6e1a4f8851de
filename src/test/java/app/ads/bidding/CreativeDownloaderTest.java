/*
 * Checks CreativeDownloader.downloadCreative against three replies. A PNG from the StandInAdServer
 * must be fetched once and then served from the cached file. A missing path must yield null and
 * leave no file behind. An endless chunked reply from a local HttpServer must yield null and close
 * its connection.
 */
package app.ads.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adserver.StandInAdServer;
import ads.model.Offer;
import app.ads.bidding.request.AdActionHandler;
import app.ads.model.AdFormat;
import demographics.UserProfile;

import android.content.Context;

import com.solrefen.android.adsdk.Sdk;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CreativeDownloaderTest {
    private final StandInAdServer server = Sdk.server();
    private final Context context = RuntimeEnvironment.getApplication();
    private final CreativeDownloader downloader = new CreativeDownloader(
            new AdActionHandler(context, new UserProfile(), new DefaultProviderFactory().new SimInfoReader()));
    /**
     * Apart from the format and a click URL, every field of the offer is null.
     */
    private final Offer offer = new Offer(AdFormat.NATIVE, null, null, null, null, "http://click", null, null, null, null, null, null);

    @Test
    public void downloadsOnceThenServesTheCachedFile() throws Exception {
        String url = server.baseUrl + "image/12x34.png";
        File file = downloader.downloadCreative(context, offer, url);
        byte[] png = Files.readAllBytes(file.toPath());
        // 0x89 followed by "PNG" opens the standard PNG signature.
        assertEquals((byte) 0x89, png[0]);
        assertEquals("PNG", new String(png, 1, 3));

        // The second call must return the same file without a second request to the server.
        assertEquals(file, downloader.downloadCreative(context, offer, url));
        assertEquals(1, server.requestsTo("/image/12x34.png").size());
    }

    @Test
    public void failedDownloadGivesNoFile() throws Exception {
        String url = server.baseUrl + "missing/creative.png";
        assertNull(downloader.downloadCreative(context, offer, url));
        // The cache name checked here replaces every character outside letters, digits, dot and
        // hyphen with an underscore, so "missing/creative.png" becomes "missing_creative.png".
        assertFalse(new File(context.getCacheDir(), url.replaceAll("[^a-zA-Z0-9.\\-]", "_")).exists());
    }

    @Test
    public void chunkedReplyGivesNoFileAndReleasesItsConnection() throws Exception {
        CountDownLatch released = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send the body chunked, with no end announced.
            exchange.sendResponseHeaders(200, 0);
            // Writes until the client lets the connection go.
            try (OutputStream out = exchange.getResponseBody()) {
                byte[] data = new byte[64 * 1024];
                while (true) {
                    out.write(data);
                }
            } catch (IOException e) {
                // A write fails once the client has closed the connection, and the latch records
                // that.
                released.countDown();
            }
        });
        chunked.start();
        try {
            assertNull(downloader.downloadCreative(context, offer, "http://127.0.0.1:" + chunked.getAddress().getPort() + "/c.png"));
            assertTrue(released.await(10, TimeUnit.SECONDS));
        } finally {
            chunked.stop(0);
        }
    }
}
