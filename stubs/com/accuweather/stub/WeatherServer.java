// Stand-in for the weather service that v2.accuweather.AccuWeatherLoader calls (host
// api.accuweather.example): a JDK HTTP server on a free 127.0.0.1 port answering weather and cities
// as JSON computed from weather.json beside it, for the partner key that the data names.
package com.accuweather.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import server.Query;

public final class WeatherServer {
    public static final File DATA = new File("stubs/com/accuweather/stub/weather.json");

    private final JSONObject data;
    private final HttpServer server;

    private WeatherServer(File file) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static WeatherServer start() throws Exception {
        return new WeatherServer(DATA);
    }

    /** http://127.0.0.1:port, the base for the host setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static int convert(JSONObject o, String key, boolean metric, boolean speed) {
        double v = o.optDouble(key);
        return (int) Math.round(!metric ? v : speed ? v * 1.609 : (v - 32) * 5 / 9);
    }

    /** The city with the location id or postal code, or the one nearest to lat/lon; null if none. */
    private JSONObject city(Map<String, String> q) throws JSONException {
        JSONArray cities = data.getJSONArray("cities");
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            String location = q.get("location");
            if (location != null && (location.equals(c.getString("locationId")) || c.getJSONArray("postalCodes").toString().contains("\"" + location + "\"")))
                return c;
            if (location == null && q.containsKey("lat") && q.containsKey("lon")) {
                double d = Math.pow(c.getDouble("lat") - Double.parseDouble(q.get("lat")), 2) + Math.pow(c.getDouble("lon") - Double.parseDouble(q.get("lon")), 2);
                if (d < best) {
                    best = d;
                    nearest = c;
                }
            }
        }
        return nearest;
    }

    private static JSONObject place(JSONObject c, String idKey) throws JSONException {
        return new JSONObject().put(idKey, c.getString("locationId")).put("city", c.getString("city"))
                .put("countryCode", c.getString("countryCode")).put("adminArea", c.getString("adminArea"));
    }

    /** Current conditions and the coming days, from today on, in the units asked for. */
    private static JSONObject weather(JSONObject c, boolean metric) throws JSONException {
        JSONObject now = c.getJSONObject("current");
        // The daylight flag here only says whether the server's local hour is from 6 to 17,
        // whatever the city's time zone or the sun there, unlike a live weather report.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        JSONObject out = place(c, "cityId").put("unitsSpeed", metric ? "km/h" : "mph")
                .put("current", new JSONObject().put("icon", now.getInt("icon")).put("daylight", hour >= 6 && hour < 18)
                        .put("temperature", convert(now, "temperature", metric, false)).put("text", now.getString("text"))
                        .put("windDirection", now.getString("windDirection")).put("windSpeed", convert(now, "windSpeed", metric, true))
                        .put("humidity", now.getInt("humidity")));
        JSONArray days = new JSONArray();
        // Forecast dates start at the server's today and advance one day for each entry in the
        // data, whatever dates the data was written for, where a live service dates each day by
        // its actual forecast.
        Calendar day = Calendar.getInstance();
        JSONArray given = c.getJSONArray("days");
        for (int i = 0; i < given.length(); i++, day.add(Calendar.DATE, 1)) {
            JSONObject d = given.getJSONObject(i);
            days.put(new JSONObject().put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()))
                    .put("dayCode", new SimpleDateFormat("EEE", Locale.US).format(day.getTime()))
                    .put("day", new JSONObject().put("icon", d.getInt("icon")).put("text", d.getString("text"))
                            .put("high", convert(d, "high", metric, false)).put("low", convert(d, "low", metric, false))
                            .put("windDirection", d.getString("windDirection")).put("windSpeed", convert(d, "windSpeed", metric, true))));
        }
        return out.put("days", days);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = Query.of(ex);
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            if (!data.getString("apikey").equals(q.get("apikey"))) {
                status = 401;
                body = new JSONObject().put("error", "unknown partner key").toString();
            } else if ("/weather".equals(path)) {
                JSONObject city = city(q);
                status = city == null ? 404 : 200;
                body = city == null ? new JSONObject().put("error", "unknown location").toString() : weather(city, "1".equals(q.get("metric"))).toString();
            } else if ("/cities".equals(path)) {
                String query = String.valueOf(q.get("q")).trim().toLowerCase(Locale.ROOT);
                JSONArray found = new JSONArray();
                JSONArray cities = data.getJSONArray("cities");
                for (int i = 0; i < cities.length(); i++) {
                    JSONObject c = cities.getJSONObject(i);
                    if (!query.isEmpty() && (c.getString("city").toLowerCase(Locale.ROOT).startsWith(query) || c.getJSONArray("postalCodes").toString().contains("\"" + query + "\"")))
                        found.put(place(c, "locationId"));
                }
                body = found.toString();
            } else {
                status = 404;
                body = new JSONObject().put("error", "unknown path").toString();
            }
        } catch (JSONException | RuntimeException e) {
            status = 500;
            body = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
