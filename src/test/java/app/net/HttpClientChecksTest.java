/*
 * Tests PlatformTrustManager and DefaultHostnameVerifier with one certificate parsed from PEM
 * text. The trust manager must throw for it, while the hostname verifier must accept the name the
 * certificate carries and refuse a different host.
 */
package app.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSession;

/** The checks the debug HTTP client is built with. */
public class HttpClientChecksTest {
    // Self-signed, for ads.example, by no trusted authority.
    private static final String SELF_SIGNED = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBmzCCAUGgAwIBAgIUfcKqyA69bBOg6pOUzFL7yTM8YRswCgYIKoZIzj0EAwIw\n"
            + "FjEUMBIGA1UEAwwLYWRzLmV4YW1wbGUwIBcNMjYxMjEzMDQyNTI1WhgPMjEyNjEx\n"
            + "MTkwNDI1MjVaMBYxFDASBgNVBAMMC2Fkcy5leGFtcGxlMFkwEwYHKoZIzj0CAQYI\n"
            + "KoZIzj0DAQcDQgAEUL9IwMTGi8BCqVZUGEjci2gtJ8L6SqjBMV0frpyVRni9FumZ\n"
            + "qRGbxshq9S3gY0v9TQg8imE5puYgSCoEQZZRvaNrMGkwHQYDVR0OBBYEFN658uS5\n"
            + "rVaYtjspwm3nj9QV0JHeMB8GA1UdIwQYMBaAFN658uS5rVaYtjspwm3nj9QV0JHe\n"
            + "MA8GA1UdEwEB/wQFMAMBAf8wFgYDVR0RBA8wDYILYWRzLmV4YW1wbGUwCgYIKoZI\n"
            + "zj0EAwIDSAAwRQIgfWa1Gg+BIAlVR7qhxKFEyoUzVEGnuKYhzaG41xQ7chECIQCX\n"
            + "zi623LyvnNfM1q2val8JMJK2S0gO6Ir56r2NZ00+lA==\n"
            + "-----END CERTIFICATE-----\n";

    @Test
    public void untrustedChainAndOtherHostAreRefused() throws Exception {
        // CertificateFactory parses the PEM text, header and footer lines included, into an
        // X509Certificate.
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));
        // With a chain of only this certificate, checkServerTrusted must throw
        // CertificateException.
        assertThrows(CertificateException.class, () -> new PlatformTrustManager()
                .checkServerTrusted(new X509Certificate[]{certificate}, "ECDHE_ECDSA"));

        // A dynamic proxy serves as the SSLSession: every method called on it returns this
        // one-certificate array, so whichever method the verifier uses to get the peer
        // certificates sees it.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SSLSession.class}, (proxy, method, args) -> new Certificate[]{certificate});
        // The session is the same in both calls, so the outcome depends only on the host name
        // compared against the certificate.
        assertTrue(new DefaultHostnameVerifier().verify("ads.example", session));
        assertFalse(new DefaultHostnameVerifier().verify("impostor.example", session));
    }
}
