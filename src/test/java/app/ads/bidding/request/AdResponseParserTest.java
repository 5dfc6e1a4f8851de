/*
 * Checks that AdResponseParser turns a bid response into an Offer shaped by the ad format, under
 * Robolectric so that a real application Context exists. Each test wraps a format's markup as the
 * adm of one bid through response(), then passes it with an AdLoadConfig for that format to
 * parse(). Missing or malformed creatives must give null rather than throw.
 */
package app.ads.bidding.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ads.model.AdLoadConfig;
import ads.model.Offer;
import app.ads.model.AdFormat;
import app.net.ScreenUtils;

import android.content.Context;

import com.solrefen.android.adsdk.ads.providers.models.AdRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdResponseParserTest {

    /**
     * Request id request-1 and bid id bid-1 become the Offer's offerId and creativeId, and the
     * event URLs sit under the bid's ext.eventsUrls.
     */
    private static JSONObject response(String adm) throws Exception {
        JSONObject bid = new JSONObject().put("id", "bid-1").put("adm", adm).put("ext", new JSONObject()
                .put("eventsUrls", new JSONObject().put("impression", "http://imp").put("click", "http://click")));
        return new JSONObject().put("id", "request-1")
                .put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(bid))));
    }

    private static Offer parse(AdFormat format, JSONObject response) {
        Context context = RuntimeEnvironment.getApplication();
        return new AdResponseParser<JSONObject>().parseOffer(new AdLoadConfig(context, new AdRequest("placement"),
                "1234", "user", format, "placement", null, null, null, null), response);
    }

    private static JSONObject asset(String key, String field, String value) throws Exception {
        return new JSONObject().put(key, new JSONObject().put(field, value));
    }

    @Test
    public void bannerKeepsMarkupAndEventUrlsAndRejectsMissingCreative() throws Exception {
        Offer offer = parse(AdFormat.BANNER, response("<a href=\"x\"><img src=\"y\" /></a>"));
        assertEquals("<a href=\"x\"><img src=\"y\" /></a>", offer.creativeUrl);
        assertEquals("http://imp", offer.impressionUrl);
        assertEquals("http://click", offer.clickUrl);
        assertEquals("request-1", offer.offerId);
        assertEquals("bid-1", offer.creativeId);

        // An empty adm gives null, and so does a response with no seatbid at all.
        assertNull(parse(AdFormat.BANNER, response("")));
        assertNull(parse(AdFormat.BANNER, new JSONObject().put("id", "request-1")));
    }

    @Test
    public void interstitialWritesScreenSizeBeforeLinkEndAndRejectsMarkupWithoutIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The expected size is the pixel size divided by the density and truncated to int, so
        // 1080x1920 px at density 3 gives width 360 and height 640.
        int[] screen = ScreenUtils.getScreenSize(context);
        float density = ScreenUtils.getDensity(context);
        Offer offer = parse(AdFormat.INTERSTITIAL, response("<a href=\"x\"><img src=\"y\" /></a><p>after</p>"));
        // The size goes just before "/></a>", and whatever follows the link (here <p>after</p>) is
        // dropped.
        assertEquals("<a href=\"x\"><img src=\"y\" width=\"" + (int) (screen[0] / density) + "\" height=\""
                + (int) (screen[1] / density) + "\"/></a>", offer.creativeUrl);

        // An img closed with ">" has no "/></a>" to write the size before, so the offer is
        // refused.
        assertNull(parse(AdFormat.INTERSTITIAL, response("<a href=\"x\"><img src=\"y\"></a>")));
    }

    @Test
    public void nativeReadsAssetsByPositionAndTrackersFromAdmAndRejectsMissingData() throws Exception {
        // Assets are read by position. The first data is the call to action, then comes the title,
        // the first image is the main image and the second the icon, and the last data is the
        // description.
        JSONArray assets = new JSONArray()
                .put(asset("data", "value", "Install"))
                .put(asset("title", "text", "Title"))
                .put(asset("image", "url", "http://image"))
                .put(asset("image", "url", "http://icon"))
                .put(asset("data", "value", "Description"));
        JSONObject adm = new JSONObject().put("link", "http://native-click")
                .put("imptrackers", new JSONArray().put("http://native-imp").put("http://second")).put("assets", assets);
        Offer offer = parse(AdFormat.NATIVE, response(adm.toString()));
        assertEquals("Install", offer.callToActionText);
        assertEquals("Title", offer.title);
        assertEquals("http://image", offer.creativeUrl);
        assertEquals("http://icon", offer.iconUrl);
        assertEquals("Description", offer.description);
        assertEquals("http://native-click", offer.clickUrl);
        // Of the two imptrackers, only the first is used.
        assertEquals("http://native-imp", offer.impressionUrl);

        // A single asset is too few for that layout, so the result is null, as it is for an empty
        // adm or an adm that is not JSON.
        assertNull(parse(AdFormat.NATIVE, response(adm.put("assets", new JSONArray().put(asset("data", "value", "x"))).toString())));
        assertNull(parse(AdFormat.NATIVE, response("")));
        assertNull(parse(AdFormat.NATIVE, response("{not json")));
    }

    @Test
    public void videoKeepsVastForTheLoader() throws Exception {
        Offer offer = parse(AdFormat.VIDEO, response("<VAST version=\"2.0\"/>"));
        // Video keeps the VAST text for the loader and leaves creativeUrl empty, not null.
        assertEquals("<VAST version=\"2.0\"/>", offer.vast);
        assertEquals("", offer.creativeUrl);
        assertEquals("http://imp", offer.impressionUrl);
    }
}
