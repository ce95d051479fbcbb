/*
 * Forwards every X509TrustManager call to the platform's default manager, looked up anew each
 * time, so this class keeps no state of its own.
 */
package app.security;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Validates certificate chains against the platform's default trust store.
 */
public class DefaultTrustManager implements X509TrustManager {
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String type) throws CertificateException {
		// Delegates to the platform, so chains pass or fail exactly as the default manager
		// decides.
		platformTrustManager().checkClientTrusted(chain, type);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String type) throws CertificateException {
		// Server chains are checked the same way as client chains, and the key exchange type is
		// passed through.
		platformTrustManager().checkServerTrusted(chain, type);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		try {
			return platformTrustManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			// With no platform manager available, this reports no accepted issuers instead of
			// throwing.
			return new X509Certificate[0];
		}
	}

	/**
	 * Builds a fresh factory on every call. A null KeyStore selects the system default trust
	 * store.
	 */
	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			// Uses the platform's configured default algorithm instead of a fixed name.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			// The first X509TrustManager the factory returns is used; any others are ignored.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// Setup failures surface only as CertificateException.
			throw new CertificateException(e);
		}
		// Reached only when the factory returns no X509 manager at all.
		throw new CertificateException("No default X509TrustManager available");
	}
}
