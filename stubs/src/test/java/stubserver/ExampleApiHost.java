/*
 * Test-only host for the Lua framework's example (com.galvetec.xapie): it answers each request with
 * what the request held (method, path, Authorization header, body) and when it was received (ms), as
 * a JSON object for a path ending in ".json" and as an XML document for one ending in ".xml"; a path
 * ending in "list.json" gets the method and path as a JSON array. Other paths get 404.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ExampleApiHost implements HttpHandler {

	public static final String NAME = "api.example.test";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JsonObject request = new JsonObject();
		request.addProperty("method", exchange.getRequestMethod());
		request.addProperty("path", path);
		request.addProperty("authorization", exchange.getRequestHeaders().getFirst("Authorization"));
		request.addProperty("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		request.addProperty("received", System.currentTimeMillis());
		if (path.endsWith("list.json")) {
			JsonArray list = new JsonArray();
			list.add(exchange.getRequestMethod());
			list.add(path);
			StubServer.send(exchange, 200, "application/json", list.toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith(".json")) {
			StubServer.send(exchange, 200, "application/json", request.toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith(".xml")) {
			StringBuilder xml = new StringBuilder("<request>");
			for (Map.Entry<String, com.google.gson.JsonElement> field : request.entrySet()) {
				if (!field.getValue().isJsonNull()) {
					xml.append('<').append(field.getKey()).append('>')
							.append(field.getValue().getAsString().replace("&", "&amp;").replace("<", "&lt;"))
							.append("</").append(field.getKey()).append('>');
				}
			}
			StubServer.send(exchange, 200, "text/xml", xml.append("</request>").toString().getBytes(StandardCharsets.UTF_8));
		} else {
			StubServer.send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}
}
