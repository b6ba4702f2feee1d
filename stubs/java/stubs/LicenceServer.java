package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the licence server (http://apps.vendor.example/WS/AppsApiServiceRF/...). It always
 * refuses: every licence request gets a licence that is not issued. The app keeps the address it
 * names; the JVM reaches this server through its HTTP proxy setting (see {@link #routeLicenceHost}).
 */
public class LicenceServer extends StandIn {
    public static final String HOST = "apps.vendor.example";
    /** Licence requests answered so far. */
    public final AtomicInteger requests = new AtomicInteger();

    /** Points the licence host at this stand-in: the JVM's HTTP proxy (loopback stays direct). */
    public void routeLicenceHost() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        if (host == null)
            host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || !host.startsWith(HOST)) {
            send(exchange, 502, error("Unknown host " + host));
            return;
        }
        JsonObject request = body(exchange);
        requests.incrementAndGet();
        JsonObject issued = new JsonObject();
        issued.addProperty("Status", "pending");
        issued.addProperty("IssuedTo", request.has("UserName") ? request.get("UserName").getAsString() : "");
        JsonObject license = new JsonObject();
        license.add("Issued", issued);
        JsonObject response = new JsonObject();
        response.add("License", license);
        send(exchange, 200, status(response, true, "Licence not issued"));
    }
}
