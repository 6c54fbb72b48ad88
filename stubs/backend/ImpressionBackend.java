// Stand-in for the app's backend at Constants.MainUrl, which can't be had here: an HTTP server on
// loopback serving the one endpoint the app calls, Impression/impression_view.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ImpressionBackend {
	private final HttpServer server;
	/** Seconds credited so far, by device id (mob_imei). */
	private final Map<String, Long> credited = new HashMap<>();

	/** Serves on the given loopback port; 0 takes a free one. */
	public ImpressionBackend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/Impression/impression_view", this::credit);
		server.start();
	}

	/** The base URL, as Constants.MainUrl holds it. */
	public String url() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
	}

	public synchronized long total(String imei) {
		return credited.getOrDefault(imei, 0L);
	}

	public void stop() {
		server.stop(0);
	}

	private void credit(HttpExchange exchange) throws IOException {
		String answer;
		try {
			JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String imei = body.getString("mob_imei");
			long total;
			synchronized (this) {
				total = credited.merge(imei, body.getLong("second"), Long::sum);
			}
			System.out.println("backend: credited " + body.getLong("second") + " s to " + imei + ", total " + total + " s");
			answer = new JSONObject().put("flag", true).put("message", "Credited, total " + total + " s").toString();
		} catch (JSONException e) {
			answer = "{\"flag\":false,\"message\":" + JSONObject.quote("Bad request: " + e.getMessage()) + "}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
