/*
 * Checks the JSON bid request that FeedRequestFetcher builds from an AdLoadConfig, a UserProfile
 * and a SIM reader. build() varies the request, format, gender and publisher id, and imp() takes
 * the first impression object. The tests cover the impression block for each format with default
 * and custom sizes, the device country, and the user and publisher fields.
 */
package app.ads.bidding.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.model.AdLoadConfig;
import app.ads.bidding.DefaultProviderFactory;
import app.ads.model.AdFormat;
import demographics.Gender;
import demographics.UserProfile;

import android.telephony.TelephonyManager;

import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.providers.models.BannerSize;
import com.solrefen.android.adsdk.ads.providers.models.VideoSize;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BidRequestBuilderTest {

    private static JSONObject build(AdRequest request, AdFormat format, Gender gender, String publisherId) {
        UserProfile profile = new UserProfile();
        profile.gender = gender;
        AdLoadConfig config = new AdLoadConfig(RuntimeEnvironment.getApplication(), request, publisherId,
                "user-1", format, request.getPlacementId(), null, null, null, null);
        // SimInfoReader is a non-static inner class, so it needs a DefaultProviderFactory instance
        // to be created.
        return new FeedRequestFetcher<JSONObject>().fetch(config, profile, new DefaultProviderFactory().new SimInfoReader());
    }

    private static JSONObject imp(AdRequest request, AdFormat format) throws Exception {
        return build(request, format, Gender.UNKNOWN, "1234").getJSONArray("imp").getJSONObject(0);
    }

    @Test
    public void impressionBlockFollowsTheFormat() throws Exception {
        // Without a size, a banner defaults to 320x50 with instl 0, and a BannerSize in the
        // request overrides it.
        JSONObject banner = imp(new AdRequest("p"), AdFormat.BANNER);
        assertEquals(320, banner.getJSONObject("banner").getInt("w"));
        assertEquals(50, banner.getJSONObject("banner").getInt("h"));
        assertEquals(0, banner.getInt("instl"));
        JSONObject sized = imp(new AdRequest.Builder("p").adSize(new BannerSize(728, 90)).build(), AdFormat.BANNER);
        assertEquals(728, sized.getJSONObject("banner").getInt("w"));

        // An interstitial also uses a banner object, but at 320x480 and with instl set to 1.
        JSONObject interstitial = imp(new AdRequest("p"), AdFormat.INTERSTITIAL);
        assertEquals(320, interstitial.getJSONObject("banner").getInt("w"));
        assertEquals(480, interstitial.getJSONObject("banner").getInt("h"));
        assertEquals(1, interstitial.getInt("instl"));

        JSONObject nativeImp = imp(new AdRequest("p"), AdFormat.NATIVE);
        // A native impression carries only a native object, with no banner beside it.
        assertTrue(nativeImp.has("native"));
        assertFalse(nativeImp.has("banner"));

        // Video defaults to 640x480, and a VideoSize in the request overrides it.
        JSONObject video = imp(new AdRequest("p"), AdFormat.VIDEO).getJSONObject("video");
        assertEquals(640, video.getInt("w"));
        assertEquals(480, video.getInt("h"));
        // video/mp4 sits at index 1 of mimes, so at least one other type comes before it.
        assertEquals("video/mp4", video.getJSONArray("mimes").getString(1));
        video = imp(new AdRequest.Builder("p").adSize(new VideoSize(1280, 720)).build(), AdFormat.VIDEO).getJSONObject("video");
        assertEquals(720, video.getInt("h"));
    }

    @Test
    public void geoCarriesTheNetworkCountryElseTheSimCountry() throws Exception {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Only the SIM country is set here, so it acts as the fallback; the country is sent
        // upper-cased, so de becomes DE.
        shadowOf(telephony).setSimCountryIso("de");
        JSONObject geo = build(new AdRequest("p"), AdFormat.BANNER, Gender.UNKNOWN, "1").getJSONObject("device").getJSONObject("geo");
        assertEquals("DE", geo.getString("country"));
        // Once a network country is set, it wins over the SIM country, for a video request as
        // well.
        shadowOf(telephony).setNetworkCountryIso("fr");
        geo = build(new AdRequest("p"), AdFormat.VIDEO, Gender.UNKNOWN, "1").getJSONObject("device").getJSONObject("geo");
        assertEquals("FR", geo.getString("country"));
    }

    @Test
    public void userAndPublisherCarryGenderIdAndNumericPublisher() throws Exception {
        AdRequest request = new AdRequest("home");
        JSONObject bid = build(request, AdFormat.BANNER, Gender.FEMALE, "42");
        assertEquals(request.getId(), bid.getString("id"));
        assertEquals("user-1", bid.getJSONObject("user").getString("id"));
        // FEMALE is sent as F, and the request id is the AdRequest's own id.
        assertEquals("F", bid.getJSONObject("user").getString("gender"));
        assertEquals(42L, bid.getJSONObject("app").getJSONObject("publisher").get("id"));

        // UNKNOWN gender leaves the gender key out. A publisher id that is not a number makes the
        // whole request null, while a numeric one is sent as a long.
        assertFalse(build(request, AdFormat.BANNER, Gender.UNKNOWN, "42").getJSONObject("user").has("gender"));
        assertNull(build(request, AdFormat.BANNER, Gender.MALE, "pub-42"));
    }
}
