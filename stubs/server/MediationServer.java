// Stand-in for the ad mediation library's server (an ad server is not rebuilt here): a small HTTP
// server on 127.0.0.1 that answers action=sync with {"status":"success"} and the configuration it
// is given, and log.exc and log.iap with {"status":"success"}. It prints and keeps each request's
// action and fields.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediationServer {
    private static final String SUCCESS = "{\"status\":\"success\"}";

    private final HttpServer httpServer;
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private volatile String syncResponse;

    /** Starts on a free port of 127.0.0.1 with the sync configuration given as JSON text. */
    public MediationServer(String configJson) throws IOException, JSONException {
        syncResponse = new JSONObject(configJson).put("status", "success").toString();
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpServer.createContext("/pub", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        httpServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/pub";
    }

    /** Replaces the whole answer to action=sync. */
    public void setSyncResponse(String body) {
        syncResponse = body;
    }

    public List<Map<String, String>> getRequests() {
        return requests;
    }

    public void stop() {
        httpServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        readFields(exchange.getRequestURI().getRawQuery(), fields);
        readFields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
        requests.add(fields);
        String action = fields.get("action");
        System.out.println("[mediation server] action=" + action + " fields=" + fields);

        String body;
        if ("sync".equals(action)) {
            body = syncResponse;
        } else if ("log.exc".equals(action) || "log.iap".equals(action)) {
            body = SUCCESS;
        } else {
            body = "{\"status\":\"error\",\"errorMessage\":\"unknown action\"}";
        }
        System.out.println("[mediation server] answer to " + action + ": " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readFields(String encoded, Map<String, String> fields) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int split = pair.indexOf('=');
            String key = split < 0 ? pair : pair.substring(0, split);
            String value = split < 0 ? "" : pair.substring(split + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
