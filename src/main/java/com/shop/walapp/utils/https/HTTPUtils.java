package com.shop.walapp.utils.https;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

public class HTTPUtils {

	/**
	 * For https the client checks certificates against the system's trust store.
	 */
	public static HttpClient getNewHttpClient(boolean isHttps) {
		return isHttps ? HttpClients.createSystem() : HttpClients.createDefault();
	}
}
