/*
 * Every request under /api/ goes through one synchronized handler, so the in-memory positions are
 * changed by one request at a time. A pass matching no entry gets 403. A missing or unparsable lat
 * or lon gets 400 with an empty object. Any other method or path gets 404.
 */
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the app's sync server, on 127.0.0.1: api/entries/, api/login/, api/submit/ and
 * api/locations/. The entries and their passes come from a JSON file (stubs/entries.json); the
 * positions live in memory. No answer sends a pass back.
 */
public class SyncServer {

    private final HttpServer server;
    private final JSONObject entries;
    private final JSONObject locations = new JSONObject();

    public SyncServer(int port, String entriesFile) throws IOException, JSONException {
        entries = new JSONObject(new String(Files.readAllBytes(Paths.get(entriesFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** The base address to set as sync_server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if (method.equals("GET") && path.equals("/api/entries/")) {
                JSONObject all = new JSONObject();
                for (Iterator<String> ids = entries.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    all.put(id, withoutPass(id));
                }
                reply(exchange, 200, all);
            } else if (method.equals("GET") && path.equals("/api/locations/")) {
                reply(exchange, 200, locations);
            } else if (method.equals("POST") && (path.equals("/api/login/") || path.equals("/api/submit/"))) {
                Map<String, String> form = readForm(exchange.getRequestBody());
                String id = idOfPass(form.get("pass"));
                if (id == null) {
                    reply(exchange, 403, new JSONObject().put("error", "unknown pass"));
                } else if (path.equals("/api/login/")) {
                    reply(exchange, 200, withoutPass(id).put("id", Integer.parseInt(id)));
                } else {
                    locations.put(id, new JSONObject()
                            .put("lat", Double.parseDouble(form.get("lat")))
                            .put("lon", Double.parseDouble(form.get("lon"))));
                    reply(exchange, 200, new JSONObject().put("status", "ok"));
                }
            } else {
                reply(exchange, 404, new JSONObject().put("error", "not found"));
            }
        } catch (JSONException | RuntimeException e) {
            reply(exchange, 400, new JSONObject());
        }
    }

    private JSONObject withoutPass(String id) throws JSONException {
        JSONObject entry = new JSONObject(entries.getJSONObject(id).toString());
        entry.remove("pass");
        return entry;
    }

    private String idOfPass(String pass) throws JSONException {
        for (Iterator<String> ids = entries.keys(); ids.hasNext(); ) {
            String id = ids.next();
            if (entries.getJSONObject(id).getString("pass").equals(pass)) return id;
        }
        return null;
    }

    private static Map<String, String> readForm(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

}
