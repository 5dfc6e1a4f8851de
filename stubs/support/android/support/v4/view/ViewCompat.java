// Stand-in for the support library's ViewCompat (support-compat, not served by Maven Central):
// only the member the SDK calls, delegating to the platform.
package android.support.v4.view;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ViewCompat {

    /**
     * Needs API 16, unlike the real ViewCompat.
     */
    public static void setBackground(@NonNull View view, @Nullable Drawable background) {
        view.setBackground(background);
    }
}
