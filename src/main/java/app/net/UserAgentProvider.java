/*
 * Finds a user agent string by trying the WebView default, then a WebSettings built by reflection,
 * then the JVM http.agent property. The last value found is kept in a shared static field.
 */
package app.net;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;

public class UserAgentProvider {

	public static String userAgent;

	@Nullable
	public static String getUserAgent(@NonNull final Context context) {
		// The default-agent call needs API 17 or later; on older devices the next steps are tried.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				userAgent = WebSettings.getDefaultUserAgent(context);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		if (TextUtils.isEmpty(userAgent)) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				loadUserAgent(context);
			} else {
				// Off the main thread the reflective load is only posted, so this call does not
				// wait for it and usually falls back to http.agent. The posted result replaces the
				// field later.
				new Handler(Looper.getMainLooper()).post(() -> loadUserAgent(context));
			}
		}

		if (TextUtils.isEmpty(userAgent)) {
			userAgent = System.getProperty("http.agent");
		}

		return userAgent;
	}

	public static void loadUserAgent(@NonNull final Context context) {

		try {
			final Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
			constructor.setAccessible(true);
			try {
				userAgent = constructor.newInstance(context, null).getUserAgentString();
			} finally {
				constructor.setAccessible(false);
			}
		} catch (final Throwable throwable) {
			throwable.printStackTrace();
		}
	}
}
