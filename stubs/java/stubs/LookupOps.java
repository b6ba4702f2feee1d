package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Back-end stand-in, /Modules/dgsCommon.svc/get_knk: what a scanned barcode is. Products (by
 * barcode, code or an alternative barcode), places (by barcode or code) and lots of the seed data;
 * a GS1 code (its GTIN) is read into GS1Info and matched to the product, and its batch to that product's lot.
 */
class LookupOps {
    static final char GS = '\u001d';

    LookupOps(BackEnd b) {
        b.on("/Modules/dgsCommon.svc/get_knk", c -> {
            String barcode = c.str("Filter");
            if (barcode.startsWith("base_"))
                barcode = unbase(barcode);
            JsonObject response = new JsonObject();
            JsonArray knks = new JsonArray();
            JsonObject gs1 = gs1(barcode);
            String productCode = gs1 == null ? barcode : gs1.get("ProductCode").getAsString();
            for (JsonElement e : b.list("Products")) {
                JsonObject product = e.getAsJsonObject();
                if (matches(product, productCode) || byGtin(gs1, product))
                    knks.add(knk(product, "Product", text(product, "UoM")));
            }
            for (JsonElement e : b.list("Whps"))
                if (text(e.getAsJsonObject(), "Barcode").equals(barcode) || text(e.getAsJsonObject(), "Code").equals(barcode))
                    knks.add(knk(e.getAsJsonObject(), "Whp", ""));
            for (JsonElement e : b.list("Lots")) {
                JsonObject lot = e.getAsJsonObject();
                JsonObject product = b.find("Products", text(lot, "ProductId"));
                // A lot label names the lot alone; a GS1 code whose GTIN and batch name a lot gives it beside its product.
                if (text(lot, "Barcode").equals(barcode) || product != null && byGtin(gs1, product)
                        && gs1.has("BatchId") && text(lot, "LotNo").equals(gs1.get("BatchId").getAsString())) {
                    JsonObject element = new JsonObject();
                    element.addProperty("Id", text(lot, "Id"));
                    element.addProperty("Code", text(lot, "LotNo"));
                    element.addProperty("Name", product == null ? "" : text(product, "Name"));
                    JsonObject knk = new JsonObject();
                    knk.add("Element", element);
                    knk.addProperty("KNK", "WhlLot");
                    knk.addProperty("KNKInfo", text(lot, "LotNo"));
                    knks.add(knk);
                }
            }
            response.add("KNKs", knks);
            if (gs1 != null)
                response.add("GS1Info", gs1);
            return response;
        });
    }

    /** The text of a code sent as base_<base64>. */
    static String unbase(String barcode) {
        return new String(Base64.getMimeDecoder().decode(barcode.substring(5).trim()), StandardCharsets.UTF_8);
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Whether the product has this barcode, code or alternative barcode. */
    static boolean matches(JsonObject product, String barcode) {
        if (text(product, "Barcode").equals(barcode) || text(product, "Code").equals(barcode))
            return true;
        if (product.has("AltBarcodes"))
            for (JsonElement alt : product.getAsJsonArray("AltBarcodes"))
                if (text(alt.getAsJsonObject(), "Barcode").equals(barcode))
                    return true;
        return false;
    }

    /** Whether a GS1 code's GTIN (null: no GS1 code) ends with the product's barcode. */
    static boolean byGtin(JsonObject gs1, JsonObject product) {
        return gs1 != null && !text(product, "Barcode").isEmpty() && gs1.get("ProductCode").getAsString().endsWith(text(product, "Barcode"));
    }

    private static JsonObject knk(JsonObject o, String type, String info) {
        JsonObject element = new JsonObject();
        for (String key : new String[]{"Id", "Code", "Name"})
            element.addProperty(key, text(o, key));
        JsonObject knk = new JsonObject();
        knk.add("Element", element);
        knk.addProperty("KNK", type);
        knk.addProperty("KNKInfo", info);
        return knk;
    }

    /** A GS1 element string (01 GTIN, 17 expiry, 10 batch, 21 serial; variable ones end at GS), or null. */
    static JsonObject gs1(String code) {
        if (code.startsWith("]d2") || code.startsWith("]C1"))
            code = code.substring(3);
        if (!code.startsWith("01") || code.length() < 16)
            return null;
        JsonObject info = new JsonObject();
        int i = 0;
        while (i + 2 <= code.length()) {
            String ai = code.substring(i, i + 2);
            i += 2;
            String value;
            if (ai.equals("01") || ai.equals("17")) {
                int len = ai.equals("01") ? 14 : 6;
                if (i + len > code.length())
                    return null;
                value = code.substring(i, i + len);
                i += len;
            } else if (ai.equals("10") || ai.equals("21")) {
                int end = code.indexOf(GS, i);
                value = code.substring(i, end < 0 ? code.length() : end);
                i = end < 0 ? code.length() : end + 1;
            } else {
                return null;
            }
            switch (ai) {
                case "01":
                    info.addProperty("ProductCode", value);
                    info.addProperty("ProductCodeScheme", "GTIN");
                    break;
                case "17":
                    info.addProperty("ExpiryDate", value);
                    break;
                case "10":
                    info.addProperty("BatchId", value);
                    break;
                default:
                    info.addProperty("SerialNumber", value);
            }
        }
        return info.has("ProductCode") ? info : null;
    }
}
