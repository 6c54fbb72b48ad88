/*
 * Sends HTTP requests with an Apache HttpClient obtained from HTTPUtils and returns the response
 * body as one string. Each method builds a new client per call, choosing the HTTPS variant when
 * the URL starts with "https". Exceptions raised while sending or reading are caught, so the
 * result is then "". The two POST methods send a JSONStringer as a UTF-8 JSON body and differ only
 * in that sendPostReq logs the status and body.
 */
package com.shop.walapp.utils.https;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONStringer;

public class RestClient {
	/**
	 * Matched with the case-sensitive startsWith, so a URL beginning "HTTPS" gets the client built
	 * with isHttps false.
	 */
	private static final String HTTPS_STRING = "https";
	/**
	 * Created on the first getInstance call and then reused; it holds no other state, since each
	 * request builds its own client.
	 */
	private static RestClient instance = null;

	public static RestClient getInstance() {

		if (instance == null) {
			instance = new RestClient();
		}
		return instance;

	}

	public String postRequestToServer(String URL, JSONStringer jsonBuilder) {
		HttpClient httpClient;
		String responseString = "";
		boolean isHttps = false;
		if (URL.startsWith(HTTPS_STRING))
			isHttps = true;
		httpClient = HTTPUtils.getNewHttpClient(isHttps);
		HttpResponse response = null;
		// URI.create sits outside the try, so a malformed URL throws IllegalArgumentException to
		// the caller instead of yielding "".
		URI newURI = URI.create(URL);
		HttpPost postMethod = new HttpPost(newURI);

		try {

			StringEntity se = new StringEntity(jsonBuilder.toString(), "UTF-8");
			postMethod.setEntity(se);
			// The header is set explicitly because the StringEntity(String, charset) constructor
			// alone labels the body text/plain.
			postMethod.setHeader("Content-Type", "application/json");
			response = httpClient.execute(postMethod);
			InputStream in = response.getEntity().getContent();
			responseString = convertStreamToString(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}

	public String sendPostReq(String URL, JSONStringer jsonBuilder) {
		HttpClient httpClient;
		String responseString = "";
		boolean isHttps = false;
		if (URL.startsWith(HTTPS_STRING))
			isHttps = true;
		httpClient = HTTPUtils.getNewHttpClient(isHttps);
		HttpResponse response = null;
		URI newURI = URI.create(URL);
		HttpPost postMethod = new HttpPost(newURI);
		try {
			StringEntity se = new StringEntity(jsonBuilder.toString(), "UTF-8");
			postMethod.setEntity(se);
			postMethod.setHeader("Content-Type", "application/json");
			response = httpClient.execute(postMethod);
			InputStream in = response.getEntity().getContent();
			responseString = convertStreamToString(in);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// response stays null when execute threw, so the status is logged only when a response
		// arrived, with a tag such as "Code:-200".
		if (response != null) {
			Log.e("Code:-" + response.getStatusLine().getStatusCode(), "Response:-"
					+ responseString);
		}
		return responseString;
	}

	public static String convertStreamToString(InputStream is)
			throws Exception {
		// Uses the platform default charset, and readLine strips line terminators, so a body of
		// "a\nb" comes back as "ab".
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		// The stream is closed only when reading completes; a read error skips this and propagates
		// to the caller's catch.
		is.close();
		return sb.toString();
	}

	/**
	 * Sends a GET. Every exception is swallowed, leaving "" as the result.
	 */
	public String getRequestToServer(String URL) {
		HttpClient httpClient;
		String responseString = "";
		boolean isHttps = false;
		if (URL.startsWith(HTTPS_STRING))
			isHttps = true;
		httpClient = HTTPUtils.getNewHttpClient(isHttps);
		URI newURI = URI.create(URL);
		HttpGet getMethod = new HttpGet(newURI);
		try {
			InputStream in = httpClient.execute(getMethod).getEntity()
					.getContent();
			responseString = convertStreamToString(in);
		} catch (Exception x) {
		}
		return responseString;
	}
}
