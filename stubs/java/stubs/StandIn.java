package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in base: an HTTP server of the JDK on 127.0.0.1 and an ephemeral port, answering JSON.
 * Each stand-in in this folder replaces a server the app talks to and that can't be had here.
 */
public abstract class StandIn {
    private HttpServer mServer;

    @SuppressWarnings("unchecked")
    public <T extends StandIn> T start() {
        try {
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mServer.createContext("/", exchange -> {
            try {
                answer(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, error("Stand-in failure: " + e));
            }
        });
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
        return (T) this;
    }

    public void stop() {
        if (mServer != null)
            mServer.stop(0);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    protected abstract void answer(HttpExchange exchange) throws IOException;

    protected static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    protected static void send(HttpExchange exchange, int code, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The envelope the app reads: ResultStatus with IsOk and Msg. */
    protected static JsonObject status(JsonObject json, boolean ok, String msg) {
        JsonObject status = new JsonObject();
        status.addProperty("IsOk", ok);
        status.addProperty("Msg", msg);
        json.add("ResultStatus", status);
        return json;
    }

    protected static JsonObject error(String msg) {
        return status(new JsonObject(), false, msg);
    }
}
