/*
 * Retrofit endpoints: a JSON bid POST to api/bid/{adType} and two GETs on absolute URLs. The
 * second GET is marked @Streaming, so large bodies are read as they arrive instead of being
 * buffered first.
 */
package app.ads.network;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AdNetworkApi {

    @POST("api/bid/{adType}")
    Call<JSONObject> requestBid(@Path("adType") String adType, @Body JSONObject request);

    @GET
    Call<ResponseBody> fetchContent(@Url String url);

    @GET
    @Streaming
    Call<ResponseBody> fetchStreamedContent(@Url String url);
}
