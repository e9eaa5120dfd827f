/*
 * Stand-in for the court server, which can't be had here. It serves the made-up courts of
 * stubs/courts.tsv (state, district, court name, latitude, longitude, address, contact, web
 * address; one court a line) to the app's four requests. Start it from the project root:
 *   java stubs/courtserver/CourtServer.java 8080
 * and point the app at it with -Dsupremecourt.server=http://127.0.0.1:8080.
 */
package courtserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourtServer {
	static final int STATE = 0, DISTRICT = 1, NAME = 2, LAT = 3, LON = 4, ADDRESS = 5, CONTACT = 6, WEB = 7;

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	/** Serves stubs/courts.tsv on 127.0.0.1 at port (0 takes a free one). */
	public static HttpServer start(int port) throws IOException {
		final List<String[]> courts = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get("stubs", "courts.tsv"), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				courts.add(line.split("\t"));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/SupremeCourtAPI/GetStateNames", exchange -> {
			Set<String> states = new LinkedHashSet<String>();
			for (String[] court : courts) {
				states.add(quote(court[STATE]));
			}
			reply(exchange, states);
		});
		server.createContext("/SupremeCourtAPI/GetDistrict", exchange -> {
			String state = form(body(exchange)).get("state");
			Set<String> districts = new LinkedHashSet<String>();
			for (String[] court : courts) {
				if (court[STATE].equals(state)) {
					districts.add(quote(court[DISTRICT]));
				}
			}
			reply(exchange, districts);
		});
		server.createContext("/SupremeCourtAPI/GetCourtDetails", exchange -> {
			String district = form(body(exchange)).get("district");
			List<String> found = new ArrayList<String>();
			for (String[] court : courts) {
				if (court[DISTRICT].equals(district)) {
					found.add(object("cname", court[NAME], "lan", court[LAT], "lon", court[LON], "address",
							court[ADDRESS], "contact", court[CONTACT], "webaddress", court[WEB]));
				}
			}
			reply(exchange, found);
		});
		server.createContext("/LocationCourtServer/NearestCourtServlet", exchange -> {
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			double lat = Double.parseDouble(query.get("lan")), lon = Double.parseDouble(query.get("lon"));
			List<String[]> nearest = new ArrayList<String[]>(courts);
			nearest.sort((a, b) -> Double.compare(distance(lat, lon, a), distance(lat, lon, b)));
			List<String> found = new ArrayList<String>();
			for (String[] court : nearest) {
				found.add(object("cname", court[NAME], "district", court[DISTRICT], "distance",
						String.valueOf(distance(lat, lon, court)), "lan", court[LAT], "lon", court[LON]));
			}
			reply(exchange, found);
		});
		server.start();
		return server;
	}

	/** Great-circle distance in km from (lat, lon) to the court. */
	static double distance(double lat, double lon, String[] court) {
		double lat2 = Math.toRadians(Double.parseDouble(court[LAT]));
		double lat1 = Math.toRadians(lat);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(Double.parseDouble(court[LON]) - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(a));
	}

	static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		StringBuilder text = new StringBuilder();
		for (int n; (n = in.read(buffer)) > 0;) {
			text.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
		}
		return text.toString();
	}

	/** Decodes name=value&... pairs, as a form body or a query string, in the client's ISO-8859-1. */
	static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				String[] nameValue = pair.split("=", 2);
				if (nameValue.length == 2) {
					fields.put(URLDecoder.decode(nameValue[0], "ISO-8859-1"), URLDecoder.decode(nameValue[1], "ISO-8859-1"));
				}
			}
		}
		return fields;
	}

	static String object(String... keysAndValues) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			json.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
		}
		return json.append('}').toString();
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** Answers with the JSON array of the given elements. */
	static void reply(HttpExchange exchange, Iterable<String> elements) throws IOException {
		byte[] json = ("[" + String.join(",", elements) + "]").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, json.length);
		OutputStream out = exchange.getResponseBody();
		out.write(json);
		out.close();
	}
}
