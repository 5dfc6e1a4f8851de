// Stand-in for the support library's PermissionChecker (support-compat, not served by Maven
// Central): only the member the SDK calls, delegating to the platform.
package android.support.v4.content;

import android.content.Context;
import android.support.annotation.NonNull;

public final class PermissionChecker {

    /**
     * Skips the app-op check, so this never returns PERMISSION_DENIED_APP_OP.
     */
    public static int checkCallingOrSelfPermission(@NonNull Context context, @NonNull String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }
}
