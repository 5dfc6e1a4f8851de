/*
 * Parses a response body into a JSONObject. Text that is not a JSON object gives null instead of
 * an error, while read failures still throw IOException.
 */
package app.ads.network.converter;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public final class JsonResponseConverter implements Converter<ResponseBody, JSONObject> {

    @Override
    public JSONObject convert(@NonNull ResponseBody value) throws IOException {
        try {
            return new JSONObject(value.string());
        } catch (JSONException ignore) {

        }
        return null;
    }
}
