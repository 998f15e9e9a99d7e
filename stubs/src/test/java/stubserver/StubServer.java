/*
 * A small HTTP server on this machine that stands in for the app's outside servers; it is built with
 * the tests only. The app reaches it through the JVM's http.proxyHost/http.proxyPort settings, so the
 * URLs in the code stay as they are: each request goes to the handler registered for its host.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

	private final HttpServer server;
	private final Map<String, HttpHandler> hosts = new ConcurrentHashMap<String, HttpHandler>();

	public StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				HttpHandler handler = hosts.get(hostOf(exchange));
				if (handler == null) {
					send(exchange, 404, "text/plain", "No such host".getBytes(StandardCharsets.UTF_8));
				} else {
					handler.handle(exchange);
				}
			}
		});
		server.start();
	}

	private static String hostOf(HttpExchange exchange) {
		String host = exchange.getRequestURI().getHost();
		if (host == null) {
			host = exchange.getRequestHeaders().getFirst("Host");
		}
		return host == null ? "" : host.replaceFirst(":\\d+$", "");
	}

	/** Serves the requests for the named host with the handler. */
	public StubServer host(String name, HttpHandler handler) {
		hosts.put(name, handler);
		return this;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Points the JVM's plain HTTP at this server. */
	public StubServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(getPort()));
		return this;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
