/*
 * Sends the SDK's network calls through one shared Retrofit service. trackEvent queues a request
 * and answers on a callback; only USER_GEN events pass the body on to a handler. downloadCreative
 * and requestFeed use execute and so block the calling thread. Each of these two returns null on
 * any failure rather than throwing.
 */
package app.ads.bidding.request;

import app.ads.bidding.UserCreateHandler;
import ads.model.AdStream;
import ads.model.Transformer;
import app.ads.log.Logger;
import app.ads.model.AdFormat;
import app.ads.model.EventOrigin;
import app.ads.network.AdNetworkApi;
import app.ads.network.converter.JsonConverterFactory;
import app.net.HttpClientHolder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 服务端网络请求客户端，
 * 请求竞价获取Offer，
 * 下载广告创意素材，
 * 上报事件
 */
public class AdServerClient implements Transformer<JSONObject, JSONObject> {
    /**
     * Shared by all instances. Every call through it uses this base url and the JSON converter;
     * the system property adsdk.server sets the base url.
     */
    public static final AdNetworkApi service = new Retrofit.Builder()
            .client(HttpClientHolder.client)
            .baseUrl(System.getProperty("adsdk.server", "https://sdk-gateway.staging.example/"))
            .addConverterFactory(new JsonConverterFactory())
            .build()
            .create(AdNetworkApi.class);

    public void trackEvent(@NonNull String url, EventOrigin origin, UserCreateHandler handler) {
        // The call is enqueued, so the method returns at once and the outcome arrives later on the
        // callback.
        Call<ResponseBody> responseCall = service.fetchContent(url);
        responseCall.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Only a 2xx response with USER_GEN origin reaches the handler. EVENT is only
                // logged, and a null origin or a null handler drops the response.
                if (response.isSuccessful()) {
                    if (null != origin) {
                        switch (origin) {
                            case EVENT:
                                Logger.log(Log.DEBUG, "event delivered successfully");
                                break;
                            case USER_GEN:
                                if (null != handler) {
                                    if (response.body() != null) {
                                        handler.handleResponse(response.body());
                                    } else {
                                        handler.handleError("response body is null");
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // A non-2xx response is logged at debug level whatever the origin.
                    Logger.log(Log.DEBUG, "call not delivered, error code is " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Transport failures are only logged, and the handler is not told, so a USER_GEN
                // caller gets no callback in this case.
                Logger.log(Log.ERROR, "call problem " + t.getMessage());
            }
        });
    }

    // 下载创意素材
    @Nullable
    public AdStream downloadCreative(@NonNull String url) {
        try {
            // execute blocks until the response arrives or the call fails.
            final Response<ResponseBody> response = service.fetchStreamedContent(url).execute();
            if (!response.isSuccessful()) {
                Logger.log(Log.ERROR, "got unsuccessful response for creative, url=" + url);
                return null;
            }
            final ResponseBody body = response.body();
            if (body == null) {
                Logger.log(Log.ERROR, "got response with no body for creative, url=" + url);
                return null;
            }
            final long size = body.contentLength();
            // OkHttp reports -1 when the length is unknown, so a body without Content-Length is
            // rejected here just like an empty one.
            if (size <= 0) {
                Logger.log(Log.ERROR, "got response with empty body for creative, bodySize=" + size + ", url=" + url);
                // A rejected body is closed here to free the connection. On success it is left
                // open, because its stream is handed to the returned AdStream.
                body.close();
                return null;
            }
            return new AdStream(body.byteStream(), size);
        } catch (Throwable t) {
            // also covers exception from byteStream
            Logger.log(Log.ERROR, "exception trying to download creative from url=" + url, t);
        }
        return null;
    }

    public JSONObject requestFeed(@NonNull AdFormat adType, @NonNull JSONObject request) {
        JSONObject result = null;
        try {
            Logger.log(Log.INFO, "sending feed request:");
            // toString(5) writes the whole request with a five-space indent.
            Logger.log(Log.INFO, request.toString(5));
            // The endpoint path comes from the ad format's apiValue.
            final String url = adType.apiValue;
            final Response<JSONObject> response = service.requestBid(url, request).execute();
            if (response.isSuccessful()) {
                result = response.body();
                if (result != null) {
                    // The body is accepted if it has either "id" or "seatbid". A null body, or one
                    // with neither, is logged and gives null. A non-2xx response gives null
                    // without any log.
                    if (result.has("id")) { //bid response
                        return result;
                    } else if (result.has("seatbid")) {
                        return result;
                    }
                }
                Logger.log(Log.ERROR, "got empty result, response=" + result);
            }
        } catch (Throwable throwable) {
            // Network and parsing errors are logged by message only, and then null is returned.
            Logger.log(Log.ERROR, "error fetching ad from remote: " + throwable.getMessage());
        }
        return null;
    }

}
