/*
 * Turns one bid response JSON into an Offer for the ad format in the load config, or null when it
 * can't. parseOffer reads only the first bid of the first seatbid. It takes the impression and
 * click urls from the bid's ext.eventsUrls, or from the native markup for native ads. It then
 * fills the creative fields by format: native assets by position, interstitial markup with the
 * screen size added, video markup as vast, and any other format's markup as data. Every rejection
 * and exception is logged and ends in null.
 */
package app.ads.bidding.request;

import ads.model.AdLoadConfig;
import ads.model.Offer;
import app.ads.log.Logger;
import app.ads.model.AdFormat;
import app.net.ScreenUtils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Transform a native/programmatic response offer into an Offer object
public class AdResponseParser<T> {

    /**
     * Returns null whenever the offer lacks the creative data its format needs, or when any lookup
     * throws. Each failure is logged as an error first.
     */
    @Nullable
    public Offer parseOffer(@NonNull AdLoadConfig config, @NonNull JSONObject json) {
        try {
            String imp_url = "", clk_url = "";
            String title = "", text = "", callToAction = "";
            String iconUrl = "", packageName = "", data = "", vast = "";
            // If seatbid or bid is missing, optJSONArray gives null and the chained call throws a
            // NullPointerException. The outer catch takes it, so the method returns null.
            final JSONObject bid = json.optJSONArray("seatbid").optJSONObject(0).optJSONArray("bid").optJSONObject(0);
            final String id = json.optString("id");
            final String bidId = bid.optString("id");
            // Non-native offers must carry ext.eventsUrls; if either object is missing, a
            // NullPointerException reaches the outer catch and the offer becomes null.
            if (config.adType != AdFormat.NATIVE) {
                final JSONObject events = bid.optJSONObject("ext").optJSONObject("eventsUrls");
                imp_url = events.optString("impression");
                clk_url = events.optString("click");
            }
            if (config.adType == AdFormat.NATIVE) {
                final String nativeAdm = bid.optString("adm");
                if (TextUtils.isEmpty(nativeAdm)) {
                    Logger.log(Log.ERROR, "got native ad offer with no creative data, offer=" + json.toString());
                    return null;
                }
                try {
                    // The native adm is itself a JSON document held in a string, so it is parsed a
                    // second time; a parse failure returns null through the inner catch.
                    final JSONObject adm = new JSONObject(nativeAdm);
                    clk_url = adm.optString("link");
                    // Only the first impression tracker is kept. A missing imptrackers array
                    // throws a NullPointerException, which is not a JSONException, so it goes to
                    // the outer catch instead.
                    imp_url = adm.optJSONArray("imptrackers").optString(0);
                    final JSONArray assets = adm.optJSONArray("assets");
                    // Fewer than two assets rejects the offer. Assets are read by position and not
                    // by id: 0 is call to action, 1 title, 2 main image url, 3 icon url and 4
                    // description. Later indexes are only logged. An asset without the expected
                    // sub-object sets that field to null rather than empty.
                    if (assets != null && assets.length() >= 2) {
                        for (int i = 0; i < assets.length(); i++) {
                            final JSONObject asset = assets.optJSONObject(i);
                            switch (i) {
                                case 0: {
                                    final JSONObject button = asset.optJSONObject("data");
                                    callToAction = (button == null) ? null : button.optString("value");
                                    break;
                                }
                                case 1: {
                                    final JSONObject titleObj = asset.optJSONObject("title");
                                    title = (titleObj == null) ? null : titleObj.optString("text");
                                    break;
                                }
                                case 2: {
                                    final JSONObject img = asset.optJSONObject("image");
                                    data = (img == null) ? null : img.optString("url");
                                    break;
                                }
                                case 3: {
                                    final JSONObject icon = asset.optJSONObject("image");
                                    iconUrl = (icon == null) ? null : icon.optString("url");
                                    break;
                                }
                                case 4: {
                                    final JSONObject desc = asset.optJSONObject("data");
                                    text = (desc == null) ? null : desc.optString("value");
                                    break;
                                }
                                default: {
                                    Logger.log(Log.ERROR, "got native offer with invalid asset index, index=" + i + ", offer=" + json.toString());
                                }
                            }
                        }
                    } else {
                        Logger.log(Log.ERROR, "got native ad offer with no assets data, offer=" + json.toString());
                        return null;
                    }
                } catch (JSONException e) {
                    Logger.log(Log.ERROR, "error creating adm json from native ad offer, offer=" + json.toString(), e);
                    return null;
                }
            } else if (config.adType == AdFormat.INTERSTITIAL) {
                final Context context = config.context;
                // The screen size is turned from pixels into density-independent units; for
                // example 1080x1920 px at density 3.0 gives width 360 and height 640.
                final float density = ScreenUtils.getDensity(context);
                final int[] screenSize = ScreenUtils.getScreenSize(context);
                final int width = (int) (screenSize[0] / density);
                final int height = (int) (screenSize[1] / density);
                final String LINK_FINDING_FLAG = "/></a>";
                final String LINK_FILLING_FLAG = "width=\"" + width + "\" height=\"" + height + "\"";
                data = bid.optString("adm");
                // The markup must contain "/></a>". Everything from its first occurrence on is
                // replaced by the size attributes plus the marker, so "<img src=y /></a>tail"
                // becomes "<img src=y width="360" height="640"/></a>" and the tail is dropped.
                if (data.contains(LINK_FINDING_FLAG)) {
                    try {
                        final int linkFindingIndex = data.indexOf(LINK_FINDING_FLAG);
                        data = data.substring(0, linkFindingIndex) + LINK_FILLING_FLAG + LINK_FINDING_FLAG;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.log(Log.ERROR, "got data error," + "offer=" + json.toString());
                        return null;
                    }
                } else {
                    Logger.log(Log.ERROR, "got offer with no creative data, offer=" + json.toString());
                    return null;
                }
            } else if (config.adType == AdFormat.VIDEO) {
                // Video creatives go into the vast field, and an empty adm is not rejected
                // here.
                vast = bid.optString("adm");
            } else {
                // Any other format uses the adm as data and needs it to be non-empty.
                data = bid.optString("adm");
                if (TextUtils.isEmpty(data)) {
                    Logger.log(Log.ERROR, "got offer with no creative data, offer=" + json.toString());
                    return null;
                }
            }
            // Fields the chosen branch did not set stay as empty strings; packageName is never
            // filled here.
            return new Offer(config.adType, id, bidId, data, imp_url, clk_url,
                    title, text, callToAction, iconUrl, vast, packageName);
        } catch (Exception e) {
            // Unchecked failures end here, such as a NullPointerException from a missing JSON key,
            // and they also give null.
            e.printStackTrace();
            Logger.log(Log.ERROR, "Exception: " + e);
        }
        return null;
    }
}
