// Working replacement for the weather service that GLGoWeatherControler asks
// (GET <server>/goweatherex/weather/getNearestWeather?...&latlng=<lat>,<lng>), which can't be had.
// A small HTTP server on 127.0.0.1 that answers from a data file: a JSON array of places, each
// {"lat":..,"lng":..,"weather":{"city":{..},"currentWeather":{..},"forecasts":[..]}}. The answer is
// the weather of the listed place nearest to the latlng asked, as {"head":{"result":1},"weather":..};
// a request without a readable latlng, or a file with no place, gets {"head":{"result":0}}.
package com.elrilia.weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class WeatherServer {

	private final HttpServer mServer;
	private final Path mPlaces;

	/** Starts serving the places file on a free port of 127.0.0.1. */
	public WeatherServer(Path places) throws IOException {
		mPlaces = places;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/goweatherex/weather/getNearestWeather", this::answer);
		mServer.start();
	}

	/** The address to point the launcher at, such as "http://127.0.0.1:41234/". */
	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		JSONObject reply = new JSONObject();
		try {
			reply.put("head", new JSONObject().put("result", 0));
			double[] latLng = latLng(exchange.getRequestURI().getRawQuery());
			JSONObject nearest = null;
			if (latLng != null) {
				JSONArray places = new JSONArray(new String(Files.readAllBytes(mPlaces), StandardCharsets.UTF_8));
				double best = Double.MAX_VALUE;
				for (int i = 0; i < places.length(); i++) {
					JSONObject place = places.getJSONObject(i);
					double d = distance(latLng[0], latLng[1], place.getDouble("lat"), place.getDouble("lng"));
					if (d < best) {
						best = d;
						nearest = place;
					}
				}
			}
			if (nearest != null) {
				reply.put("head", new JSONObject().put("result", 1));
				reply.put("weather", nearest.getJSONObject("weather"));
			}
		} catch (Exception e) {
			// an unreadable file or place: the reply stays result 0
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The latlng parameter of the query as {lat, lng}, or null. */
	private static double[] latLng(String query) {
		if (query == null) {
			return null;
		}
		for (String param : query.split("&")) {
			if (param.startsWith("latlng=")) {
				String[] parts = URLDecoder.decode(param.substring(7), StandardCharsets.UTF_8).split(",");
				try {
					return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
				} catch (RuntimeException e) {
					return null;
				}
			}
		}
		return null;
	}

	/** Great-circle distance in kilometres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
