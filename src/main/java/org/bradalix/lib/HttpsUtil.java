/*
 * Lists the entries at the assets root and loads every certificate found there into an empty
 * in-memory key store. That store backs a trust manager, which goes into a TLS SSLContext;
 * subfolders of assets are not searched.
 */
package org.bradalix.lib;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS context that trusts only the certificates the app ships in its assets (.cer, .crt, .pem).
 */
public class HttpsUtil {

	/** Host names are still checked against the server's certificate. */
	public static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * Returns null when the assets hold no certificate, so the caller keeps the platform
	 * defaults.
	 */
	public static SSLContext getSSLContextWithCer(Context context) throws CertificateException, KeyStoreException,
			IOException, NoSuchAlgorithmException, KeyManagementException, UnrecoverableKeyException {
		AssetManager assets = context.getAssets();
		String[] names = assets.list("");
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with null input creates an empty store, which has to happen before any entry can
		// be set.
		keyStore.load(null, null);
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		int count = 0;
		if (names != null) {
			for (String name : names) {
				String lower = name.toLowerCase();
				// The suffix test ignores case, so "Server.CER" passes.
				if (!lower.endsWith(".cer") && !lower.endsWith(".crt") && !lower.endsWith(".pem")) {
					continue;
				}
				// A matching file that fails to parse throws CertificateException out of the
				// method; it is not skipped.
				try (InputStream in = assets.open(name)) {
					Certificate cert = factory.generateCertificate(in);
					// Aliases cert0, cert1, ... come from the running count, so each entry gets
					// its own name.
					keyStore.setCertificateEntry("cert" + count, cert);
					++count;
				}
			}
		}
		if (count == 0) {
			return null;
		}

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Null key managers mean no client certificate is offered; null randomness uses the
		// default source.
		sslContext.init(null, tmf.getTrustManagers(), null);
		return sslContext;
	}
}
