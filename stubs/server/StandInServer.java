// Stand-in for the app's server, which cannot be had here: a small HTTP server on this machine over
// the plain data in stubs/server/data.json (and package.apk, the package it serves). It answers the
// paths ServerParams.Links names: table downloads, scheme search by EC or HH number, the update
// check and package, and the eligibility-check counter. Alone: java server.StandInServer PORT
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    private final HttpServer http;
    private final File dataDir;
    private JSONObject data;
    private String latestVersion;
    private long counterTotal;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public StandInServer(int port, File dataDir) throws Exception {
        this.dataDir = dataDir;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Reloads the data files and forgets the counts and requests received. */
    public synchronized void reset() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8));
        latestVersion = data.getJSONObject("app").getString("latest_version");
        counterTotal = 0;
        requests.clear();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void setLatestVersion(String version) {
        latestVersion = version;
    }

    public synchronized long getCounterTotal() {
        return counterTotal;
    }

    /** Each request received, as its path followed by its parameters. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        readParams(exchange.getRequestURI().getRawQuery(), params);
        readParams(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        requests.add(path + " " + params);
        byte[] body;
        String type = "application/json";
        try {
            if (path.equals("/AppUpdate/getLatestVersionPublic")) {
                body = Files.readAllBytes(new File(dataDir, "package.apk").toPath());
                type = "application/vnd.android.package-archive";
            } else {
                body = answer(path, params).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            body = ("{\"responseType\":0,\"text\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> params) throws Exception {
        switch (path) {
            case "/Sync/getSyncTable":
                return syncTable(params);
            case "/Scheme/getSchemeSearch":
                return schemeSearch(params);
            case "/AppUpdate/getAppUpdateInfoPublic": {
                int available = compareVersions(latestVersion, params.get("version")) > 0 ? 1 : 0;
                return reply(1, new JSONArray().put(new JSONObject().put("available_update", available).toString()));
            }
            case "/Scheme/postEligibilityCheckCounter":
                counterTotal += Long.parseLong(params.get("counts"));
                return reply(1, "Counter updated");
            default:
                return reply(-1, "Unknown path " + path);
        }
    }

    /** Rows of the table changed after lastUpdatedTimeStamp; schemes_master only the given state's. */
    private JSONObject syncTable(Map<String, String> params) throws Exception {
        JSONObject table = data.getJSONObject("tables").optJSONObject(params.get("name"));
        if (table == null) {
            return reply(-1, "Unknown table " + params.get("name"));
        }
        long since = Long.parseLong(params.get("lastUpdatedTimeStamp"));
        int offset = Integer.parseInt(params.getOrDefault("dataOffset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("dataLimit", String.valueOf(Integer.MAX_VALUE)));
        JSONArray columns = table.getJSONArray("columns");
        JSONArray rows = table.getJSONArray("rows");
        JSONArray text = new JSONArray();
        long lastSync = since;
        int matched = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = new JSONObject(data.getJSONObject("defaults").toString());
            for (int c = 0; c < columns.length(); c++) {
                row.put(columns.getString(c), rows.getJSONArray(i).get(c));
            }
            long changed = row.getLong("sync_time");
            if (changed <= since || (params.containsKey("region_code")
                    && !row.getString("state_code").equals(params.get("region_code")))) {
                continue;
            }
            lastSync = Math.max(lastSync, changed);
            if (matched++ >= offset && text.length() < limit) {
                text.put(row);
            }
        }
        return reply(1, text).put("lastSyncTimestamp", String.valueOf(lastSync));
    }

    private JSONObject schemeSearch(Map<String, String> params) throws Exception {
        boolean individual = params.containsKey("ec_id");
        JSONObject record = data.getJSONObject(individual ? "people" : "households")
                .optJSONObject(individual ? params.get("ec_id") : params.get("hh_id"));
        if (record == null) {
            return reply(-1, (individual ? "EC" : "HH") + " Number not found");
        }
        JSONObject found = reply(1, new JSONArray().put(new JSONObject().put("schemes_master_sc_id", record.getString("schemes"))));
        if (individual) {
            JSONObject basicInfo = new JSONObject(record.toString());
            basicInfo.remove("schemes");
            found.put("basicInfo", basicInfo.toString());
        }
        return found;
    }

    private static JSONObject reply(int responseType, Object text) throws Exception {
        return new JSONObject().put("responseType", responseType).put("text", text);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static void readParams(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("Stand-in server at " + server.getUrl());
    }
}
