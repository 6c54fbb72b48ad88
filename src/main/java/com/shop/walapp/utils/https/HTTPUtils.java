/*
 * Builds Apache HttpClient instances for plain HTTP and, on request, for HTTPS through the
 * platform's default TLS. getNewHttpClient registers the scheme factories with a pooled connection
 * manager. For https, the manager calls connectSocket, which connects a plain TCP socket and hands
 * it to createLayeredSocket for the TLS handshake with host-name checking.
 */
package com.shop.walapp.utils.https;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HTTPUtils {

	/**
	 * Android's own org.apache.http.conn.ssl classes hide httpclient's, so its
	 * SSLConnectionSocketFactory can't load there: the schemes are given here, and for https the
	 * platform's TLS checks certificates against the system's trust store.
	 */
	public static HttpClient getNewHttpClient(boolean isHttps) {
		RegistryBuilder<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory());
		if (isHttps) {
			// Without isHttps, no https scheme is registered, so that client cannot open https
			// URLs.
			schemes.register("https", new SystemTlsSocketFactory());
		}
		return HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(schemes.build())).build();
	}

	private static class SystemTlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
									InetSocketAddress localAddress, HttpContext context) throws IOException {
			// The manager may pass a socket from createSocket or null; either way, a plain socket
			// is connected first.
			Socket plain = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				plain.bind(localAddress);
			}
			plain.connect(remoteAddress, connectTimeout);
			// The host name, not the resolved address, is passed so the certificate is checked
			// against the name the client asked for.
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// autoClose is true, so closing the TLS socket also closes the plain socket beneath
			// it.
			SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			// The certificate must also name the host
			SSLParameters parameters = tls.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			tls.setSSLParameters(parameters);
			// Handshaking here makes a certificate failure surface as an IOException while
			// connecting, not on the first read.
			tls.startHandshake();
			return tls;
		}
	}
}
