// Stand-in for the support library's VectorDrawableCompat (support-vector-drawable, not served by
// Maven Central): only the member the SDK calls; the platform loads the drawable, whatever its
// kind.
package android.support.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class VectorDrawableCompat {

    /**
     * Returns the platform drawable of any kind, unlike the real one, which returns
     * VectorDrawableCompat.
     */
    @Nullable
    public static Drawable create(@NonNull Resources res, @DrawableRes int resId, @Nullable Resources.Theme theme) {
        return res.getDrawable(resId, theme);
    }
}
