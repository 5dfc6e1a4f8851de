package app.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Checks that the server's certificate names the host, as OkHttp does by default.
 */
public final class DefaultHostnameVerifier implements HostnameVerifier {
	@Override
	public boolean verify(final String hostname, final SSLSession session) {

		// Delegates, so exactly the hosts OkHttp's default accepts pass here.
		return OkHostnameVerifier.INSTANCE.verify(hostname, session);
	}
}
