// Stand-in for the metered paywall server of com.quadevia.paywall.TaMeteredPaywall (its
// include_android2.php services): a JDK HTTP server on a free 127.0.0.1 port that serves get_config
// and the popup pages from paywall.json beside it, meters the free stories of each machine id, and
// refuses every user validation, sign-in and logout.
package com.quadevia.paywallstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import server.Query;

/**
 * Requests to paths ending in include_android2.php are routed by service: popups and login get an
 * HTML page from the popups templates, with query values escaped into their placeholders, and
 * every other service gets JSON from answer. That needs a machine id, and validate also needs an
 * ACI and a mac equal to the MD5 of the MD5 of the raw query between the service and &mac=, joined
 * with the config's sessionString. Each machine and product type counts distinct ACIs up to the
 * UNREGISTERED limit: with a limit of 2, a third new story gets productsLeft -1. Exceptions give a
 * 500.
 */
public final class PaywallServer {
    public static final File DATA = new File("stubs/com/quadevia/paywallstub/paywall.json");

    private final JSONObject data;
    private final HttpServer server;
    /** Stories read per machine id and product type. */
    private final Map<String, Set<String>> reads = new HashMap<>();

    private PaywallServer(File file) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PaywallServer start() throws Exception {
        return new PaywallServer(DATA);
    }

    /** The app id whose host (app id + ".pw.newsmemory.com") this server stands for. */
    public String getAppId() throws JSONException {
        return data.getString("app_id");
    }

    /** http://127.0.0.1:port, the base for the host setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    /** The parameters before &mac=, signed with the session string as the client signs them. */
    private boolean signed(String raw, String service, Map<String, String> q) throws Exception {
        int from = raw.indexOf("service=" + service + "&") + service.length() + 9, to = raw.indexOf("&mac=");
        return to > from && md5(md5(raw.substring(from, to)) + data.getJSONObject("config").getString("sessionString")).equals(q.get("mac"));
    }

    private String page(String name, Map<String, String> values) throws JSONException {
        String html = data.getJSONObject("popups").getString(name);
        if (html.contains("{loginForm}"))
            html = html.replace("{loginForm}", data.getJSONObject("popups").getString("loginForm"));
        for (Map.Entry<String, String> v : values.entrySet())
            html = html.replace("{" + v.getKey() + "}", v.getValue().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"));
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body>"
                + html.replaceAll("\\{[A-Za-z_]+\\}", "") + "</body></html>";
    }

    private synchronized JSONObject answer(String service, String raw, Map<String, String> q) throws Exception {
        JSONObject out = new JSONObject().put("app_id", data.getString("app_id"));
        int status = 0;
        String machine = q.get("ta_MACHINE_ID");
        if (machine == null || machine.isEmpty()) {
            status = -5;
        } else if ("get_config".equals(service)) {
            out.put("outcome", data.getJSONObject("config"));
        } else if ("validate".equals(service)) {
            String aci = q.get("ACI"), type = q.get("productType");
            if (aci == null || aci.isEmpty()) {
                status = -3;
            } else if (!signed(raw, service, q)) {
                status = -5;
            } else {
                // no reader is signed in, so each has the free stories of UNREGISTERED
                int max = data.getJSONObject("config").getJSONObject("UNREGISTERED").optInt(type, 0);
                Set<String> read = reads.computeIfAbsent(machine + "/" + type, k -> new LinkedHashSet<>());
                if (!read.contains(aci) && read.size() < max)
                    read.add(aci);
                out.put("ACI", aci).put("outcome", new JSONObject().put("productType", type)
                        .put("productsLeft", read.contains(aci) ? max - read.size() : -1));
            }
        } else if ("user_validate".equals(service)) {
            out.put("outcome", new JSONObject().put("isLogged", false));
        } else if ("logout".equals(service)) {
            status = -3;
        } else {
            status = -5;
        }
        return out.put("error", new JSONObject().put("status", status));
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = Query.of(ex);
        String raw = ex.getRequestURI().getRawQuery();
        String service = String.valueOf(q.get("service"));
        int status = 200;
        String type = "text/html; charset=utf-8", body;
        try {
            if (!ex.getRequestURI().getPath().endsWith("/include_android2.php")) {
                status = 404;
                body = "unknown path";
            } else if ("popups".equals(service) && data.getJSONObject("popups").has(String.valueOf(q.get("popup")))) {
                body = page(q.get("popup"), q);
            } else if ("login".equals(service)) {
                body = page("login", q);
            } else {
                type = "application/json; charset=utf-8";
                body = answer(service, raw, q).toString();
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
