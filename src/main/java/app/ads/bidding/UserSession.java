/*
 * Exposes a user id kept in a static field shared by every instance.
 */
package app.ads.bidding;

import android.support.annotation.NonNull;

public class UserSession {
    public static UserSession instance;
    public static String userId;

    @NonNull
    public final String getUserId() {
        return userId;
    }
}
