/*
 * Converts dp to pixels using a density cached on first use, and reports the screen size in
 * pixels.
 */
package app.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

public class ScreenUtils {
	/**
	 * Zero means the density has not been read yet.
	 */
	public static float density = 0;

	public static float getDensity(@NonNull final Context context) {
		if (density == 0) {
			density = context.getResources().getDisplayMetrics().density;
		}
		return density;
	}

	public static int dpToPx(@NonNull final Context context, final int dp) {

		// The cast truncates: 10 dp at density 2.75 gives 27.5, so 27.
		return (int) (dp * getDensity(context));
	}

	public static int[] getScreenSize(@NonNull final Context context) {
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
	}
}
