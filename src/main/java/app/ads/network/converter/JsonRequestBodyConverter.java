/*
 * Sends any request object as a JSON body by calling toString, which for a JSONObject gives its
 * JSON text, typed application/json in UTF-8.
 */
package app.ads.network.converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    public static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(Object value) {
        return RequestBody.create(JSON_MEDIA_TYPE, value.toString());
    }
}
