/*
 * An Apache SSLSocketFactory whose sockets all come from a TLS context. That context checks
 * servers with trust managers built from the given key store, both for fresh sockets and for
 * sockets layered over an existing connection.
 */
package com.bridelia.data.core;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustStoreSocketFactory extends SSLSocketFactory {

	/**
	 * Field initializers run after super(truststore) returns, so this context exists before the
	 * constructor body initializes it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustStoreSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		// Server certificates are checked against the given trust store.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null store makes the factory use the platform's default trust material.
		tmf.init(truststore);
		sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

}
