package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the MVS server (medicines verification): GET <base>/api/verify_pack, supply_pack,
 * reactivate_pack and decommission_pack with the query the app builds (barcode "base_<base64>",
 * state, sesid, devi, itemid). The packs and their states are the seed data's "MvsPacks" list, held
 * by the back-end stand-in, whose login sessions it accepts. Verify reports a pack's state; supply
 * and decommission take an active pack to another state, reactivate brings a pack back to Active;
 * an action its state forbids is refused. A verify with an item id (a purchase task item) counts
 * the pack in the item's buffer (Quantity_Buff_Ok, or Quantity_Buff_Err when the pack is not active
 * or not known); a decommission with one (a sale pick line) counts the packs done (Quantity_Buff).
 * The back end's two operations on the purchase buffer are {@link BufferOps}.
 */
public class MvsServer extends StandIn {
    /** The operation code of an action done; for a verify, of a pack that is active (the app's OPERATION_CODE_ACTIVE). */
    public static final String CODE_DONE = "11110100";
    /** A verify of a pack that is not active. */
    public static final String CODE_NOT_ACTIVE = "11110110";
    /** The action was refused or the pack is unknown. */
    public static final String CODE_REFUSED = "11110900";
    /** States a pack can be decommissioned to (the app's VerificationState, "Free+Sample" decoded). */
    static final List<String> DECOMMISSION_STATES = Arrays.asList("Destroyed", "Exported", "Free Sample", "Locked", "Sample", "Stolen", "Supplied");
    static final List<String> ACTIONS = Arrays.asList("verify_pack", "supply_pack", "reactivate_pack", "decommission_pack");
    /** States no action brings back. */
    static final List<String> FINAL_STATES = Arrays.asList("Destroyed", "Stolen");

    private final BackEnd mBackEnd;
    /** Packs done so far, per session and action: the screen's counter. */
    private final Map<String, Integer> mCounters = new HashMap<>();

    public MvsServer(BackEnd backEnd) {
        mBackEnd = backEnd;
    }

    /** A seed pack by its serial number. */
    public JsonObject pack(String serialNo) {
        return mBackEnd.find("MvsPacks", "SerialNo", serialNo);
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/api/") || !ACTIONS.contains(path.substring(5)) || !"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 404, error("Unknown operation " + path));
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        JsonObject response;
        synchronized (mBackEnd) {
            response = act(path.substring("/api/".length()), query);
        }
        send(exchange, 200, response);
    }

    private JsonObject act(String action, Map<String, String> query) {
        JsonObject response = new JsonObject();
        if (mBackEnd.session(query.getOrDefault("sesid", "")) == null)
            return refuse(response, null, "Session is not valid. Log in again.");
        act(action, query, response);

        // A task item's buffer: a verify (purchase item) counts the pack good when active, else bad;
        // another action (a sale pick line's decommission) counts the packs done.
        JsonObject item = item(query.get("itemid"));
        boolean done = response.get("valid").getAsBoolean()
                && CODE_DONE.equals(response.getAsJsonObject("pack_status").get("operation_code").getAsString());
        if (item != null && action.equals("verify_pack")) {
            String key = done ? "Quantity_Buff_Ok" : "Quantity_Buff_Err";
            item.addProperty(key, num(item, key) + 1);
            response.addProperty("buff_ok", num(item, "Quantity_Buff_Ok"));
            response.addProperty("buff_err", num(item, "Quantity_Buff_Err"));
        } else if (item != null) {
            if (done)
                item.addProperty("Quantity_Buff", num(item, "Quantity_Buff") + 1);
            response.addProperty("buff_ok", num(item, "Quantity_Buff"));
        }
        return response;
    }

    private JsonObject act(String action, Map<String, String> query, JsonObject response) {
        String barcode = query.getOrDefault("barcode", "");
        if (!barcode.startsWith("base_"))
            return refuse(response, null, "The pack code is not sent as base_<base64>");
        String code;
        try {
            code = LookupOps.unbase(barcode);
        } catch (IllegalArgumentException e) {
            return refuse(response, null, "The pack code is not base64: " + barcode);
        }
        JsonObject gs1 = LookupOps.gs1(code);
        if (gs1 == null || !gs1.has("SerialNumber"))
            return refuse(response, null, "Not a pack code: " + code);

        JsonObject pack = null;
        for (JsonElement e : mBackEnd.list("MvsPacks")) {
            JsonObject p = e.getAsJsonObject();
            if (LookupOps.text(p, "ProductCode").equals(LookupOps.text(gs1, "ProductCode"))
                    && LookupOps.text(p, "SerialNo").equals(LookupOps.text(gs1, "SerialNumber")))
                pack = p;
        }
        // The pack as the code tells it.
        JsonObject packData = new JsonObject();
        packData.addProperty("product_code", LookupOps.text(gs1, "ProductCode"));
        packData.addProperty("serial_no", LookupOps.text(gs1, "SerialNumber"));
        packData.addProperty("batch_id", LookupOps.text(gs1, "BatchId"));
        packData.addProperty("expiry_date", LookupOps.text(gs1, "ExpiryDate"));
        response.add("pack", packData);
        if (pack == null)
            return refuse(response, null, "Pack unknown to the verification system");
        if (!LookupOps.text(pack, "BatchId").equals(LookupOps.text(gs1, "BatchId"))
                || !LookupOps.text(pack, "ExpiryDate").equals(LookupOps.text(gs1, "ExpiryDate")))
            return refuse(response, pack, "Batch or expiry date differ from the pack's data");

        String state = LookupOps.text(pack, "State");
        String newState;
        switch (action) {
            case "verify_pack":
                newState = state;
                break;
            case "supply_pack":
                newState = "Supplied";
                break;
            case "reactivate_pack":
                newState = "Active";
                break;
            default:
                newState = query.getOrDefault("state", "");
                if (!DECOMMISSION_STATES.contains(newState))
                    return refuse(response, pack, "Decommission needs a state, not \"" + newState + "\"");
        }
        if (action.equals("reactivate_pack")) {
            if (state.equals("Active"))
                return refuse(response, pack, "The pack is already active");
            if (FINAL_STATES.contains(state))
                return refuse(response, pack, "A pack in state " + state + " can't be reactivated");
        } else if (!action.equals("verify_pack") && !state.equals("Active")) {
            return refuse(response, pack, "The pack is not active (" + state + "): it can't be set to " + newState);
        }
        pack.addProperty("State", newState);

        boolean active = newState.equals("Active");
        JsonObject status = status(pack, active || !action.equals("verify_pack") ? CODE_DONE : CODE_NOT_ACTIVE);
        status.addProperty("information", action.equals("verify_pack") ? "Pack verified" : "State changed from " + state + " to " + newState);
        if (!active && action.equals("verify_pack")) {
            status.addProperty("warning", "The pack is not active");
            response.addProperty("error_message", "The pack is not active (" + newState + ")");
        }
        response.add("pack_status", status);
        response.addProperty("valid", true);
        String counterKey = query.get("sesid") + "/" + action;
        mCounters.merge(counterKey, 1, Integer::sum);
        response.addProperty("counter", mCounters.get(counterKey));
        return response;
    }

    private static JsonObject status(JsonObject pack, String code) {
        JsonObject status = new JsonObject();
        status.addProperty("operation_code", code);
        if (pack != null)
            status.addProperty("state", LookupOps.text(pack, "State"));
        return status;
    }

    /** Not done: valid false, the message as the error and as the status warning. */
    private static JsonObject refuse(JsonObject response, JsonObject pack, String msg) {
        JsonObject status = status(pack, CODE_REFUSED);
        status.addProperty("warning", msg);
        response.add("pack_status", status);
        response.addProperty("valid", false);
        response.addProperty("error_message", msg);
        return response;
    }

    /** A task item (or line) by id, in any task list of the seed data. */
    private JsonObject item(String itemId) {
        if (itemId == null)
            return null;
        for (String list : MenuOps.TASK_LISTS)
            for (String key : new String[]{"Items", "Lines"}) {
                JsonObject[] found = mBackEnd.findElement(list, key, itemId);
                if (found != null)
                    return found[1];
            }
        return null;
    }

    private static int num(JsonObject o, String key) {
        String s = LookupOps.text(o, key);
        return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }

    /**
     * Back-end stand-in, the buffer of verified packs of a purchase task item: set its good and bad
     * counts, and commit them (the good packs to the task's destination, the bad ones to its defects
     * place, both from its source; the item's checked quantities grow, the buffer empties).
     */
    static class BufferOps {
        BufferOps(BackEnd b) {
            b.on(MenuOps.WL + "modify_whl_item_buffer_quantities", c -> {
                JsonObject item = purchaseItem(b, c)[1];
                int ok = (int) c.num("Quantity_Buff_Ok");
                int err = (int) c.num("Quantity_Buff_Err");
                if (ok < 0 || err < 0)
                    throw new BackEnd.Refusal("The verified quantities cannot be negative");
                item.addProperty("Quantity_Buff_Ok", ok);
                item.addProperty("Quantity_Buff_Err", err);
                return new JsonObject();
            });

            b.on(MenuOps.WL + "whl_commit_purchase_item_buffer_quantities", c -> {
                JsonObject[] found = purchaseItem(b, c);
                JsonObject task = found[0];
                JsonObject item = found[1];
                int ok = num(item, "Quantity_Buff_Ok");
                int err = num(item, "Quantity_Buff_Err");
                double todo = PurchaseOps.todo(item);
                if (ok + err == 0)
                    throw new BackEnd.Refusal("No verified packs to commit");
                if (ok + err > todo + 1e-9)
                    throw new BackEnd.Refusal("Verified " + (ok + err) + ", but only " + todo + " are left to check");
                String source = LookupOps.text(task, "WhpId_Source");
                if (!c.str("SourceWhpId_Good").equals(source) || !c.str("SourceWhpId_Bad").equals(source))
                    throw new BackEnd.Refusal("The goods of this task come from place " + source);
                if (!c.str("DestWhpId_Good").equals(LookupOps.text(task, "WhpId_Dest"))
                        || !c.str("DestWhpId_Bad").equals(LookupOps.text(task, "WhpId_Dest_Err")))
                    throw new BackEnd.Refusal("Good and bad goods of this task go to places " + LookupOps.text(task, "WhpId_Dest")
                            + " and " + LookupOps.text(task, "WhpId_Dest_Err"));
                String productId = LookupOps.text(item, "ProductId");
                String lotId = item.has("WhlLotId") ? LookupOps.text(item, "WhlLotId") : null;
                if (ok > 0)
                    b.moveStock(productId, lotId, source, c.str("DestWhpId_Good"), ok);
                if (err > 0)
                    b.moveStock(productId, lotId, source, c.str("DestWhpId_Bad"), err);
                TaskStates.add(item, "Quantity_Ok", ok);
                TaskStates.add(item, "Quantity_Err", err);
                item.addProperty("Quantity_Buff_Ok", 0);
                item.addProperty("Quantity_Buff_Err", 0);
                return new JsonObject();
            });
        }

        /** The open purchase task of the request's ItemId, which the user has started, and the item. */
        private static JsonObject[] purchaseItem(BackEnd b, BackEnd.Call c) {
            JsonObject[] found = PurchaseOps.taskItem(b, c.str("ItemId"));
            TaskStates.requireJoined(c, found[0]);
            return found;
        }
    }
}
