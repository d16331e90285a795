/*
 * A trust manager whose client and server checks return without throwing, so no chain is refused,
 * and which lists no accepted issuers.
 */
package com.bridelia.data.core;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 信任所有证书的 TrustManager
 */
class TrustAllManager implements X509TrustManager {

	TrustAllManager(TrustStoreSocketFactory factory) {
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
