// Stand-in for the analytics server that TalkingDataGAUtils.posTo reports purchases to, which
// can't be had here. It takes POST /api/charge/{gameId} with a gzipped JSON array of charge
// records and answers gzipped JSON made from them: the game id, the records' order ids and the
// sum of their currency amounts. It listens on this machine only, at a free port.
package analytics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ChargeServer {

    private static final String PATH = "/api/charge/";

    private final HttpServer server;

    public ChargeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            JSONArray records;
            try (InputStream body = new GZIPInputStream(exchange.getRequestBody())) {
                records = new JSONArray(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            JSONArray orderIds = new JSONArray();
            long currencyAmount = 0;
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                orderIds.put(record.getString("orderID"));
                currencyAmount += record.getLong("currencyAmount");
            }
            JSONObject reply = new JSONObject();
            reply.put("gameId", exchange.getRequestURI().getPath().substring(PATH.length()));
            reply.put("orderIDs", orderIds);
            reply.put("currencyAmount", currencyAmount);
            ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
            try (OutputStream out = new GZIPOutputStream(gzipped)) {
                out.write(reply.toString().getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, gzipped.size());
            exchange.getResponseBody().write(gzipped.toByteArray());
        } catch (JSONException | IOException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }
}
