/*
 * Stands in for the car-data service i.cardata.example that the forms' car lookup calls
 * (/ws/carData.php?regNr=... or ?vin=...). It answers from a small data file of cars,
 * stubserver/cars.json, with the car's JSON, or 404 when it knows no such car.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class CarDataHost implements HttpHandler {

	public static final String NAME = "i.cardata.example";

	private final JSONArray cars;

	public CarDataHost() throws Exception {
		try (InputStream in = CarDataHost.class.getResourceAsStream("cars.json")) {
			cars = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (!exchange.getRequestURI().getPath().equals("/ws/carData.php") || query == null || !query.contains("=")) {
			StubServer.send(exchange, 404, "text/plain", "No such service".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String key = query.substring(0, query.indexOf('='));
		String value = URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8").replace(" ", "");
		String field = key.equals("vin") ? "stelNr" : "regNr";
		for (int i = 0; i < cars.length(); i++) {
			JSONObject car = cars.optJSONObject(i);
			if (car.optString(field).equalsIgnoreCase(value)) {
				StubServer.send(exchange, 200, "application/json", car.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		StubServer.send(exchange, 404, "text/plain", ("No car with " + key + " " + value).getBytes(StandardCharsets.UTF_8));
	}
}
