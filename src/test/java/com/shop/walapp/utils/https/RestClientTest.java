/*
 * Runs RestClient's POST and GET calls against a loopback HttpServer that echoes each request,
 * then against the same URL with the server stopped.
 */
package com.shop.walapp.utils.https;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONStringer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

	@Test
	public void postsJsonGetsAndAFailureGivesEmpty() throws Exception {
		// Answers with the request's method, content type and body
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The echo is the method, the Content-Type header and the body, separated by spaces. A GET
		// with no body gives "GET null ".
		server.createContext("/", exchange -> {
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/x";
		JSONStringer json = new JSONStringer().object().key("second").value(30).endObject();
		RestClient client = RestClient.getInstance();

		// Both post methods send the JSON body as application/json.
		assertEquals("POST application/json {\"second\":30}", client.postRequestToServer(url, json));
		assertEquals("POST application/json {\"second\":30}", client.sendPostReq(url, json));
		assertEquals("GET null ", client.getRequestToServer(url));
		server.stop(0);
		// With the server stopped, the connection fails, and each call returns an empty string
		// rather than throwing.
		assertEquals("", client.postRequestToServer(url, json));
		assertEquals("", client.getRequestToServer(url));
	}
}
