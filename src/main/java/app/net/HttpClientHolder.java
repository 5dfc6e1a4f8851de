/*
 * Builds one shared OkHttp client with 120-second connect, write and read timeouts, once, when the
 * class first loads. The SuperAds debug flag is read only at that moment, so changing it later
 * does not change the client.
 */
package app.net;

import com.solrefen.android.adsdk.ads.providers.SuperAds;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

	public static OkHttpClient client;

	static {
		if (SuperAds.debug) {
			final OkHttpClient.Builder builder = new OkHttpClient.Builder()
					.connectTimeout(120, TimeUnit.SECONDS)
					.writeTimeout(120, TimeUnit.SECONDS)
					.readTimeout(120, TimeUnit.SECONDS);
			SSLSocketFactory sslSocketFactory;
			// The same trust manager instance goes into the SSL context and into the builder
			// below, so the cast there matches what the socket factory checks against.
			final TrustManager[] trustManagers = new TrustManager[]{new PlatformTrustManager()};
			try {
				final SSLContext sslContext = SSLContext.getInstance("SSL");
				sslContext.init(null, trustManagers, new SecureRandom());
				sslSocketFactory = sslContext.getSocketFactory();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			client = builder.sslSocketFactory(
					sslSocketFactory, (X509TrustManager) trustManagers[0])
					.hostnameVerifier(new DefaultHostnameVerifier())
					.build();
		} else {
			client = new OkHttpClient.Builder()
					.connectTimeout(120, TimeUnit.SECONDS)
					.writeTimeout(120, TimeUnit.SECONDS)
					.readTimeout(120, TimeUnit.SECONDS)
					.build();
		}
	}
}
