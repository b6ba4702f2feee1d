package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the company's back end (/Core/dgsAuth.svc, /Core/dgsFiles.svc, /Modules/dgs*.svc).
 * It keeps its state in memory, loaded at start from the seed data files in stubs/seed/, and each
 * operation does the work its name and the client imply. Operations are registered by the *Ops
 * classes beside it; every answer carries the envelope the app reads.
 */
public class BackEnd extends StandIn {

    public interface Op {
        JsonObject call(Call call);
    }

    /** An operation refused: answered as IsOk false with the message. */
    public static class Refusal extends RuntimeException {
        public Refusal(String msg) {
            super(msg);
        }
    }

    public class Call {
        public final JsonObject request;
        public final JsonObject user;

        Call(JsonObject request, JsonObject user) {
            this.request = request;
            this.user = user;
        }

        /** A request value as text, "" when absent or null. */
        public String str(String key) {
            JsonElement e = request.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public double num(String key) {
            String s = str(key);
            try {
                return s.isEmpty() ? 0 : Double.parseDouble(s.replace(',', '.'));
            } catch (NumberFormatException e) {
                throw new Refusal("Wrong number in " + key + ": " + s);
            }
        }

        public JsonArray array(String key) {
            JsonElement e = request.get(key);
            if (e != null && e.isJsonPrimitive())
                e = JsonParser.parseString(e.getAsString());
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }
    }

    private final JsonObject mData = new JsonObject();
    private final Map<String, Op> mOps = new HashMap<>();
    private final Map<String, JsonObject> mSessions = new HashMap<>();
    private final List<String> mCalls = Collections.synchronizedList(new ArrayList<>());
    private int mNextId = 90000;

    public BackEnd() {
        this(new File(System.getProperty("stubs.dir", "stubs"), "seed"));
    }

    /** Loads every seed file; lists under the same key in several files are joined. */
    public BackEnd(File seedDir) {
        File[] files = seedDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null)
            throw new IllegalStateException("No seed data in " + seedDir.getAbsolutePath());
        Arrays.sort(files);
        for (File file : files) {
            try {
                JsonObject seed = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                    JsonElement old = mData.get(entry.getKey());
                    if (old != null && old.isJsonArray() && entry.getValue().isJsonArray())
                        old.getAsJsonArray().addAll(entry.getValue().getAsJsonArray());
                    else
                        mData.add(entry.getKey(), entry.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        new AuthOps(this);
        new MenuOps(this);
        new LookupOps(this);
        new PrintOps(this);
        new TaskOps(this);
        new PurchaseOps(this);
        new WarehouseOps(this);
        new SaleOps(this);
        new AssemblyOps(this);
        new RearrangeOps(this);
        new InventoryOps(this);
        new DeliveryOps(this);
        new ProductionOps(this);
        new MvsServer.BufferOps(this);
    }

    public void on(String path, Op op) {
        mOps.put(path, op);
    }

    /** An operation's answer of one key. */
    public static JsonObject answer(String key, JsonElement value) {
        JsonObject response = new JsonObject();
        response.add(key, value);
        return response;
    }

    /** The paths called so far, in order. */
    public List<String> calls() {
        return new ArrayList<>(mCalls);
    }

    public synchronized JsonArray list(String key) {
        JsonElement e = mData.get(key);
        if (e == null) {
            e = new JsonArray();
            mData.add(key, e);
        }
        return e.getAsJsonArray();
    }

    public synchronized JsonObject find(String listKey, String field, String value) {
        for (JsonElement e : list(listKey)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value))
                return e.getAsJsonObject();
        }
        return null;
    }

    public JsonObject find(String listKey, String id) {
        return find(listKey, "Id", id);
    }

    /** The record of the list whose array under arrayKey holds an element with this Id, and the element; null when none. */
    public synchronized JsonObject[] findElement(String listKey, String arrayKey, String id) {
        for (JsonElement e : list(listKey)) {
            JsonElement array = e.getAsJsonObject().get(arrayKey);
            if (array != null && array.isJsonArray())
                for (JsonElement element : array.getAsJsonArray()) {
                    JsonElement v = element.getAsJsonObject().get("Id");
                    if (v != null && !v.isJsonNull() && v.getAsString().equals(id))
                        return new JsonObject[]{e.getAsJsonObject(), element.getAsJsonObject()};
                }
        }
        return null;
    }

    /** Like find, but refuses with the message when nothing matches. */
    public JsonObject get(String listKey, String id, String what) {
        JsonObject found = find(listKey, id);
        if (found == null)
            throw new Refusal(what + " " + id + " not found");
        return found;
    }

    public synchronized String newId() {
        return String.valueOf(++mNextId);
    }

    /** The quantity of a product (lotId null: stock without lot) at a place; "hands:<user id>" is a user's hands. */
    public synchronized double stock(String productId, String lotId, String whpId) {
        JsonObject row = stockRow(productId, lotId, whpId, false);
        return row == null ? 0 : row.get("Quantity").getAsDouble();
    }

    /** Moves stock from one place to another (either may be null: stock comes in or goes out). */
    public synchronized void moveStock(String productId, String lotId, String fromWhpId, String toWhpId, double quantity) {
        if (quantity <= 0)
            throw new Refusal("Quantity must be greater than zero");
        if (fromWhpId != null) {
            JsonObject from = stockRow(productId, lotId, fromWhpId, true);
            double left = from.get("Quantity").getAsDouble() - quantity;
            JsonObject place = find("Whps", fromWhpId);
            if (left < -1e-9 && (place == null || !WarehouseOps.negativeAllowed(place)))
                throw new Refusal("Not enough stock: " + from.get("Quantity").getAsDouble() + " left");
            from.addProperty("Quantity", left);
        }
        if (toWhpId != null) {
            JsonObject to = stockRow(productId, lotId, toWhpId, true);
            to.addProperty("Quantity", to.get("Quantity").getAsDouble() + quantity);
        }
    }

    private JsonObject stockRow(String productId, String lotId, String whpId, boolean create) {
        for (JsonElement e : list("Stock")) {
            JsonObject row = e.getAsJsonObject();
            String rowLot = row.has("WhlLotId") && !row.get("WhlLotId").isJsonNull() ? row.get("WhlLotId").getAsString() : null;
            if (row.get("ProductId").getAsString().equals(productId) && row.get("WhpId").getAsString().equals(whpId)
                    && (lotId == null ? rowLot == null : lotId.equals(rowLot)))
                return row;
        }
        if (!create)
            return null;
        JsonObject row = new JsonObject();
        row.addProperty("ProductId", productId);
        if (lotId != null)
            row.addProperty("WhlLotId", lotId);
        row.addProperty("WhpId", whpId);
        row.addProperty("Quantity", 0.0);
        list("Stock").add(row);
        return row;
    }

    /** Starts a session for the user and returns its id. */
    synchronized String openSession(JsonObject user) {
        String id = UUID.randomUUID().toString();
        mSessions.put(id, user);
        return id;
    }

    /** The user of a session (login), or null: for the MVS stand-in, which takes the same sessions. */
    public synchronized JsonObject session(String id) {
        return mSessions.get(id);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject request = body(exchange);
        mCalls.add(path);
        Op op = mOps.get(path);
        if (op == null) {
            send(exchange, 404, error("Unknown operation " + path));
            return;
        }
        JsonObject response;
        synchronized (this) {
            JsonObject user = null;
            JsonObject consumer = request.getAsJsonObject("Consumer");
            if (consumer != null && consumer.getAsJsonObject("Session") != null) {
                JsonElement sid = consumer.getAsJsonObject("Session").get("Id");
                user = sid == null || sid.isJsonNull() ? null : mSessions.get(sid.getAsString());
            }
            try {
                if (user == null && !AuthOps.AUTH.equals(path))
                    throw new Refusal("Session is not valid. Log in again.");
                response = status(op.call(new Call(request, user)), true, "");
            } catch (Refusal refusal) {
                response = error(refusal.getMessage());
            }
        }
        send(exchange, 200, response);
    }
}
