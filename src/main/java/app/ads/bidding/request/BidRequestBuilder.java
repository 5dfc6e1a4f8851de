/*
 * Assembles the JSON bid request for one ad slot from app, device, network and user data.
 * buildBidRequest collects package metadata, connectivity, screen, build, locale, user-agent and
 * country details, writes them into app, device, geo, imp and user objects, and nests these under
 * one top-level object carrying the request id. The imp entry depends on the format: a banner size
 * for banners and interstitials, a fixed native description, or fixed video values. The user agent
 * is looked up once and cached in a static AdUtils field shared across calls.
 */
package app.ads.bidding.request;

import app.ads.bidding.DefaultProviderFactory;
import app.ads.model.AdFormat;
import app.ads.network.AdUtils;
import demographics.Gender;
import demographics.UserProfile;
import app.net.ScreenUtils;
import app.net.UserAgentProvider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.providers.models.BannerSize;
import com.solrefen.android.adsdk.ads.providers.models.InterstitialSize;
import com.solrefen.android.adsdk.ads.providers.models.VideoSize;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidRequestBuilder {

    /**
     * Set to forType at the start of each buildBidRequest call.
     */
    public AdFormat adType;

    public BidRequestBuilder() {

    }

    /**
     * Throws JSONException from the org.json writes, and NumberFormatException if publisherId is
     * not a decimal long, so callers should pass an id that
     * PublisherConfig.getValidatedPublisherId accepted.
     */
    public JSONObject buildBidRequest(@NonNull final Context context,
            @NonNull final AdRequest adRequest, @NonNull final String publisherId,
            @NonNull final String placementId, @NonNull final String userId,
            @NonNull final AdFormat forType,
            @SuppressWarnings("unused") @Nullable final String requestTag,
            @NonNull final UserProfile userProfile, @NonNull final DefaultProviderFactory.SimInfoReader simInfoReader) throws JSONException {
        this.adType = forType;
        // info stays null when the package name is empty or the lookup throws; ver then falls back
        // to 0 and the app name is left out.
        PackageInfo info = null;
        final String pkgName = context.getPackageName();
        if (!TextUtils.isEmpty(pkgName)) {
            final PackageManager pkgManager = context.getPackageManager();

            try {
                info = pkgManager.getPackageInfo(pkgName, 0);
            } catch (Exception ignore) {
            }
        }
        final int versionCode = info == null ? 0 : info.versionCode;
        final PackageManager pkgManager = context.getPackageManager();
        // The label is read only when package info exists; a null label means no "name" key in the
        // app object.
        final CharSequence label = info == null ? null : pkgManager.getApplicationLabel(info.applicationInfo);
        final String bundleName = context.getPackageName();
        final String bundleLabel = label == null ? null : label.toString();
        final Gender gender = userProfile.gender;
        // The operator is whatever simInfoReader returns; org.json removes a key when put with a
        // null value, so an unknown carrier is simply absent.
        String operator = simInfoReader.getSimOperator(context);
        final Boolean wifiConnected;
        final Boolean mobileConnected;
        // Without ACCESS_NETWORK_STATE both connectivity flags become null rather than false; with
        // it, a missing ConnectivityManager counts as not connected.
        if (PermissionChecker.checkCallingOrSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
            wifiConnected = null;
        } else {
            final ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Wi-Fi is judged from the Wi-Fi network's own state, not from the active network.
                wifiConnected = networkInfo != null && networkInfo.isConnected();
            } else {
                wifiConnected = false;
            }
        }
        if (PermissionChecker.checkCallingOrSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
            mobileConnected = null;
        } else {
            NetworkInfo activeNetworkInfo = null;
            if (PermissionChecker.checkCallingOrSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mConnectivityManager != null)
                    activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            }
            // Mobile counts only when the active network is connected and of mobile type, so when
            // Wi-Fi is the active network this is false.
            mobileConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        // Wi-Fi takes precedence: connected Wi-Fi gives 2, otherwise connected mobile gives 3, and
        // no connection or unknown state gives -1.
        final int connectionType = wifiConnected != null && wifiConnected ? 2 : mobileConnected != null && mobileConnected ? 3 : -1;
        if (AdUtils.androidId == null)
            AdUtils.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String aid = AdUtils.androidId;
        if (!TextUtils.isEmpty(aid)) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(aid.getBytes(Charset.forName("UTF-8")));
                byte[] messageDigest = md.digest();
                StringBuilder hexString = new StringBuilder();
                for (byte aMessageDigest : messageDigest) {
                    hexString.append(Integer.toString((aMessageDigest & 0xff) + 0x100, 16).substring(1));
                }
                aid = hexString.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Index 0 is width and index 1 height; these screen values go into the device object
        // before width and height are reused for the ad size.
        int[] screenSize = ScreenUtils.getScreenSize(context);
        int width = screenSize[0];
        int height = screenSize[1];
        final String model = Build.MODEL;
        final String manufacturer = Build.BRAND;
        final String version = Build.VERSION.RELEASE;
        final float pixelDensity = ScreenUtils.getDensity(context);
        // The SIM country read here is written as device mccmnc and is also the geo country
        // fallback.
        final String country = simInfoReader.getSimCountry(context);
        // Locale.toString gives forms such as "en_US", so the language value includes the region
        // when one is set.
        final String language = Locale.getDefault().toString();
        final String deviceHwvFallback = Build.DEVICE;
        // Looked up once per process; later calls reuse the cached user agent.
        if (AdUtils.userAgent == null)
            AdUtils.userAgent = UserAgentProvider.getUserAgent(context);
        final String userAgent = AdUtils.userAgent;
        GeoLocation location;
        String locationCountry = null;
        try {
            // Without a TelephonyManager, or on a CDMA phone, locationCountry stays null and the
            // SIM country is used instead.
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // read the country code from the telephony network info when available
            if (tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                final String networkCountryIso = tm.getNetworkCountryIso();
                // Only a two-letter code is accepted and it is upper-cased with Locale.US, so "de"
                // becomes "DE"; anything else leaves locationCountry null.
                if (networkCountryIso != null && networkCountryIso.length() == 2) // network country code is available
                    locationCountry = networkCountryIso.toUpperCase(Locale.US);
            }
        } catch (Exception e) {
            // A telephony failure is only printed; the request is still built with the SIM
            // country.
            e.printStackTrace();
        }
        // The location gets the network country and the SIM country; its coordinates decide below
        // whether lat and lon are sent.
        location = new GeoLocation(locationCountry, simInfoReader.getSimCountry(context));
        JSONObject jsonBid = new JSONObject();
        JSONObject app = new JSONObject();
        app.put("bundle", bundleName);
        if (!TextUtils.isEmpty(bundleLabel))
            app.put("name", bundleLabel);
        // ver is the integer version code, 0 when package info was unavailable.
        app.put("ver", versionCode);
        app.put("id", "123456");
        JSONObject deviceObject = new JSONObject();
        JSONObject geoObject = new JSONObject();
        deviceObject.put("connectiontype", connectionType);
        deviceObject.put("devicetype", 1);
        deviceObject.put("w", width);
        deviceObject.put("h", height);
        deviceObject.put("hwv", deviceHwvFallback);
        deviceObject.put("carrier", operator);
        deviceObject.put("language", language);
        deviceObject.put("mccmnc", country);
        deviceObject.put("model", model);
        deviceObject.put("os", "Android");
        deviceObject.put("osv", version);
        deviceObject.put("pxratio", pixelDensity);
        deviceObject.put("make", manufacturer);
        deviceObject.put("ua", userAgent);
        // The network's country, else the SIM's; left out when neither is known.
        geoObject.put("country", locationCountry != null ? locationCountry : country);
        double lat;
        double lon;
        // Latitude and longitude are sent unless both are still 0, their unset value.
        if (location.latitude != 0 || location.longitude != 0) {
            lat = location.latitude;
            lon = location.longitude;
            geoObject.put("lat", lat);
            geoObject.put("lon", lon);
        }
        // geo is nested inside device rather than placed at the top level.
        deviceObject.put("geo", geoObject);
        JSONArray imp = new JSONArray();
        JSONObject impObj = new JSONObject();
        // Exactly one imp object is built; formats other than the four handled here get only
        // displaymanagerver and instl.
        if (forType == AdFormat.BANNER || forType == AdFormat.INTERSTITIAL) {
            if (forType == AdFormat.BANNER) {
                // A missing banner size falls back to BannerSize.DEFAULT_BANNER_SIZE, as
                // interstitials do with their own default.
                BannerSize bannerSize = adRequest.getBannerSize();
                if (null == bannerSize) {
                    bannerSize = BannerSize.DEFAULT_BANNER_SIZE;
                }

                // Replaces the screen size in width and height; the device object already holds
                // the screen values, so only the banner entry gets the ad size.
                width = bannerSize.getWidth();
                height = bannerSize.getHeight();
            } else {
                InterstitialSize interSize = adRequest.getInterstitialSize();

                if (null == interSize) {
                    interSize = InterstitialSize.DEFAULT_INTERSTITIAL_SIZE;
                }
                width = interSize.getWidth();
                height = interSize.getHeight();
            }

            // Interstitials are also described with a banner object; instl below tells the two
            // apart.
            JSONObject banner = new JSONObject();

            banner.put("w", width);
            banner.put("h", height);
            impObj.put("banner", banner);
        } else if (forType == AdFormat.NATIVE) {
            // The native entry is fixed for every request: version "1", api and battr both as the
            // string list ["1","2"], and the literal text "request".
            String ver = "1";
            String request = "request";
            String[] api = new String[]{"1","2"};
            String[] battr = new String[]{"1","2"};

            JSONObject nativeJson = new JSONObject();
            JSONArray apisJson = new JSONArray();
            JSONArray battrJson = new JSONArray();
            for(String s: api) {
                apisJson.put(s);
            }
            for(String s: battr) {
                battrJson.put(s);
            }
            nativeJson.put("api", apisJson);
            nativeJson.put("battr", battrJson);
            nativeJson.put("request", request);
            nativeJson.put("ver", ver);
            impObj.put("native", nativeJson);
        } else if (forType == AdFormat.VIDEO) {
            // A missing video size falls back to VideoSize.DEFAULT_VIDEO_SIZE; only its width and
            // height vary between requests.
            VideoSize videoSize = adRequest.getVideoSize();

            if (null == videoSize) {
                videoSize = VideoSize.DEFAULT_VIDEO_SIZE;
            }

            // Every other video value below is constant, such as minduration 5, maxduration 30,
            // minbitrate 300 and maxbitrate 1500.
            String[] mimes = {"video/x-flv", "video/mp4"};

            boolean boxedAllowed = true;
            int h = videoSize.getHeight();
            int linearity = 1;
            int maxBROneVideo = 1500;
            int maxDurationOneVideo = 30;
            int maxExtendedLength = 0;
            int minBROneVideo = 300;
            int minDurationOneVideo = 5;
            int pos = 1;
            int protocol[] = {2, 3};
            int skippable = 1;// can be skipped
            int skipMinimum = 15;
            int skipAfterSeconds = 5;
            int[] companionType = {2, 3};
            int w = videoSize.getWidth();

            JSONObject videoPayloads = new JSONObject();
            JSONArray mimesJson = new JSONArray();
            JSONArray companionTypes = new JSONArray();
            JSONArray protocols = new JSONArray();
            // Each Java array is copied element by element into a JSONArray so it is written as a
            // JSON list.
            for(String s: mimes) {
                mimesJson.put(s);
            }
            for(int type:protocol){
                protocols.put(type);
            }
            for(int types:companionType){
                companionTypes.put(types);
            }
            videoPayloads.put("mimes",mimesJson);
            videoPayloads.put("boxingallowed", boxedAllowed);
            videoPayloads.put("w", w);
            videoPayloads.put("h", h);
            videoPayloads.put("linearity", linearity);
            videoPayloads.put("maxbitrate", maxBROneVideo);
            videoPayloads.put("maxduration", maxDurationOneVideo);
            videoPayloads.put("maxextended", maxExtendedLength);
            videoPayloads.put("minbitrate", minBROneVideo);
            videoPayloads.put("minduration", minDurationOneVideo);
            videoPayloads.put("pos", pos);
            videoPayloads.put("protocol", protocols);
            videoPayloads.put("companiontype", companionTypes);
            videoPayloads.put("skip", skippable);
            videoPayloads.put("skipmin", skipMinimum);
            videoPayloads.put("skipafter", skipAfterSeconds);

            impObj.put("video", videoPayloads);
        }

        // Sent as the string "20", not a number.
        impObj.put("displaymanagerver", String.valueOf(20));

        // instl is 1 only for interstitials and 0 for every other format.
        impObj.put("instl", forType == AdFormat.INTERSTITIAL ? 1 : 0);
        imp.put(impObj);

        // user
        JSONObject userJson = new JSONObject();
        // userId is written as given; gender is added only when the profile's gender code is
        // non-empty.
        userJson.put("id", userId);
        final String genderCode = gender.code;
        if (!TextUtils.isEmpty(genderCode))
            userJson.put("gender", genderCode);

        //publisher
        JSONObject publisher = new JSONObject();
        // parseLong writes the publisher id as a JSON number; a non-numeric id throws here, after
        // all collection work is done.
        publisher.put("id", Long.parseLong(publisherId));
        app.put("publisher", publisher);

        // add global parameters...
        jsonBid.put("id", adRequest.getId());
        jsonBid.put("app", app);
        jsonBid.put("device", deviceObject);
        jsonBid.put("imp", imp);

        jsonBid.put("user", userJson);

        return jsonBid;
    }
}
