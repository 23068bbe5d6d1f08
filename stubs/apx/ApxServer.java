// Stand-in for the apx ad endpoint, which no machine here reaches: an HTTP server on 127.0.0.1
// that answers GET /c2s from an inventory file. Point NetworkUtils.APX_HOST at getHost().
package apx;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ApxServer {
    private final JsonObject mInventory;
    private final HttpServer mServer;
    /** Query and User-Agent header of the last request, for the tests to read. */
    public volatile String lastQuery;
    public volatile String lastUserAgent;

    /**
     * Starts on a free port. The inventory is a JSON object whose keys are source ids and whose
     * values are the lists of that source's ads, in the form ApxAdResult reads.
     */
    public static ApxServer start(String inventoryPath) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(inventoryPath), StandardCharsets.UTF_8)) {
            return new ApxServer(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    private ApxServer(JsonObject inventory) throws IOException {
        mInventory = inventory;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/c2s", this::answer);
        mServer.start();
    }

    public String getHost() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Status "OK" and up to limit of the source's ads (all of them without a limit); an unknown
     * source gives status "UNKNOWN_SOURCE" and no ads.
     */
    private void answer(HttpExchange exchange) throws IOException {
        lastQuery = exchange.getRequestURI().getRawQuery();
        lastUserAgent = exchange.getRequestHeaders().getFirst("User-Agent");
        Map<String, String> params = new HashMap<>();
        for (String param : lastQuery.split("&")) {
            String[] pair = param.split("=", 2);
            params.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        JsonObject result = new JsonObject();
        JsonElement sourceAds = mInventory.get(params.get("sourceid"));
        if (sourceAds == null) {
            result.addProperty("status", "UNKNOWN_SOURCE");
        } else {
            int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : Integer.MAX_VALUE;
            JsonArray ads = new JsonArray();
            for (JsonElement ad : sourceAds.getAsJsonArray()) {
                if (ads.size() < limit) {
                    ads.add(ad);
                }
            }
            JsonObject adList = new JsonObject();
            adList.add("ad", ads);
            result.addProperty("status", "OK");
            result.add("ads", adList);
        }
        byte[] body = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
