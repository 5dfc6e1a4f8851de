/*
 * Handles the server's reply to a user-creation request. handleResponse reads the body as text,
 * parses it as a JSON object, and stores its "id" in the static UserSession.userId and in default
 * shared preferences under "user_id". JSON or I/O failures and reported errors are only logged at
 * debug level.
 */
package app.ads.bidding;

import app.ads.log.Logger;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the user creation response. Extracts the user
 * id from the response and stores it in preferences.
 */
public final class UserCreateHandler implements ProviderMarker {
    public final Context context;

    public UserCreateHandler(Context context) {
        this.context = context;
    }

    public void handleResponse(ResponseBody result) {
        String msg;
        try {
            String res = result.string();
            // optString yields an empty string when "id" is missing, so userId is overwritten with
            // "" and nothing is persisted.
            UserSession.userId = new JSONObject(res).optString("id");

            if (!TextUtils.isEmpty(UserSession.userId)) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("user_id", UserSession.userId).apply();
                Logger.log(Log.DEBUG, "user created successfully");
            }
            // Returning here skips the failure log below, which only the catch branches reach with
            // msg set.
            return;

        } catch (JSONException e) {
            e.printStackTrace();
            msg = "user not generated, json error" + e;

        } catch (IOException e) {
            e.printStackTrace();
            msg = "user not generated, io error" + e;
        }

        Logger.log(Log.DEBUG, msg);
    }

    public void handleError(String error) {
        Logger.log(Log.DEBUG, "error: " + error);
    }
}
