package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.LookupOps.text;

/**
 * Back-end stand-in, the warehouse: places and products looked up (find_whp, find_product), the
 * stock of a place (whl_stock_in_whp_full), and the operations of the warehouse screens on the
 * seed data's Stock rows. A place's parent is kept as WhpParentId and sent as a nested WhpParent;
 * a product's default place as DefaultWhpId.
 */
class WarehouseOps {
    static final String WL = MenuOps.WL;
    static final String PR = "/Modules/dgsProducts.svc/";
    static final String ID = "$__id__$";

    WarehouseOps(BackEnd b) {
        // A place by id, by barcode, or by a floor barcode: a "...#" barcode with the floor in place of the "#".
        b.on(WL + "find_whp", c -> {
            JsonObject place = findWhp(b, c.str("Filter"));
            if (place == null)
                throw new BackEnd.Refusal("Place " + c.str("Filter") + " not found");
            return BackEnd.answer("WHP", whp(b, place));
        });

        // A product by id, by barcode (code, alternative barcode, the GTIN of a GS1 code) or by lot ("whllot$<id>" or the lot's barcode).
        b.on(PR + "find_product", c -> {
            String filter = c.str("Filter");
            JsonObject lot = null;
            JsonObject product;
            if (filter.startsWith(ID)) {
                product = b.find("Products", filter.substring(ID.length()));
            } else if (filter.startsWith("whllot$")) {
                lot = b.find("Lots", filter.substring("whllot$".length()));
                product = lot == null ? null : b.find("Products", text(lot, "ProductId"));
            } else {
                product = findProduct(b, filter);
                JsonObject gs1 = LookupOps.gs1(filter);
                if (product == null)
                    for (JsonElement e : b.list("Products"))
                        if (LookupOps.byGtin(gs1, e.getAsJsonObject()))
                            product = e.getAsJsonObject();
                if (product == null) {
                    lot = b.find("Lots", "Barcode", filter);
                    product = lot == null ? null : b.find("Products", text(lot, "ProductId"));
                }
            }
            if (product == null)
                throw new BackEnd.Refusal("Product " + filter + " not found");
            String productId = text(product, "Id");
            boolean allStock = "true".equals(c.str("GetAllStock"));
            JsonObject response = new JsonObject();
            response.add("Product", product(b, product));
            response.addProperty("UoM", text(product, "UoM"));
            if (allStock || "true".equals(c.str("GetProductStock"))) {
                // Stock without lot, place by place (the dispense reader).
                JsonArray productStock = new JsonArray();
                for (JsonElement e : b.list("Stock")) {
                    JsonObject row = e.getAsJsonObject();
                    if (text(row, "ProductId").equals(productId) && text(row, "WhlLotId").isEmpty() && quantity(row) != 0 && isPlace(b, text(row, "WhpId"))) {
                        JsonObject line = new JsonObject();
                        line.add("Whp", whp(b, b.find("Whps", text(row, "WhpId"))));
                        line.addProperty("Quantity", quantity(row));
                        productStock.add(line);
                    }
                }
                response.add("ProductStock", productStock);
            }
            if (lot != null)
                response.add("WhlProductLot", lot(lot));
            if (lot != null || allStock || "true".equals(c.str("GetWhlLotStock"))) {
                // Stock of the lot (or of every lot of the product), place by place.
                JsonArray lotStock = new JsonArray();
                for (JsonElement e : b.list("Stock")) {
                    JsonObject row = e.getAsJsonObject();
                    String lotId = text(row, "WhlLotId");
                    if (text(row, "ProductId").equals(productId) && !lotId.isEmpty() && quantity(row) != 0 && isPlace(b, text(row, "WhpId"))
                            && (lot == null || lotId.equals(text(lot, "Id"))))
                        lotStock.add(lotStockLine(b, row));
                }
                response.add("WhlProductLotStock", lotStock);
            }
            return response;
        });

        // The stock of a place (and with ShowChildWhps 1, of the places on it), lot stock and stock without lot.
        b.on(WL + "whl_stock_in_whp_full", c -> {
            JsonObject place = b.get("Whps", c.str("WhpId"), "Place");
            String placeId = text(place, "Id");
            boolean children = "1".equals(c.str("ShowChildWhps"));
            boolean lots = !"0".equals(c.str("Lots"));
            boolean noLots = !"0".equals(c.str("NoLots"));
            JsonArray childWhps = new JsonArray();
            if (children)
                for (JsonElement e : TaskStates.rows(b, "Whps", "WhpParentId", placeId))
                    childWhps.add(whp(b, e.getAsJsonObject()));
            JsonArray lotStock = new JsonArray();
            JsonArray productStock = new JsonArray();
            for (JsonElement e : b.list("Stock")) {
                JsonObject row = e.getAsJsonObject();
                String whpId = text(row, "WhpId");
                if (quantity(row) == 0 || !(whpId.equals(placeId) || (children && isIn(childWhps, whpId))))
                    continue;
                boolean hasLot = !text(row, "WhlLotId").isEmpty();
                if (hasLot ? lots : noLots)
                    (hasLot ? lotStock : productStock).add(stockInWhp(b, row));
            }
            JsonObject response = new JsonObject();
            response.add("WhlLotStock", lotStock);
            response.add("ProductStock", productStock);
            response.add("Whps", childWhps);
            response.addProperty("NeedStocktaking", place.has("NeedStocktaking") && place.get("NeedStocktaking").getAsBoolean());
            return response;
        });

        // Products in stock (a positive quantity at some place), those whose name, code or barcode hold the filter.
        b.on(PR + "get_product_list", c -> {
            String filter = c.str("Filter").toLowerCase();
            boolean inStock = !"false".equals(c.str("InStock"));
            JsonArray products = new JsonArray();
            for (JsonElement e : b.list("Products")) {
                JsonObject product = e.getAsJsonObject();
                boolean matches = filter.isEmpty() || (text(product, "Name") + "\n" + text(product, "Code") + "\n" + text(product, "Barcode")).toLowerCase().contains(filter);
                if (matches && (!inStock || total(b, text(product, "Id")) > 0))
                    products.add(product(b, product));
            }
            return BackEnd.answer("Products", products);
        });

        // The places for lists, warehouse by warehouse.
        b.on(WL + "get_whps", c -> {
            JsonArray warehouses = new JsonArray();
            for (JsonElement w : b.list("Whs")) {
                JsonObject warehouse = w.getAsJsonObject().deepCopy();
                JsonArray places = new JsonArray();
                for (JsonElement e : TaskStates.rows(b, "Whps", "WhsId", text(warehouse, "Id")))
                    places.add(whp(b, e.getAsJsonObject()));
                warehouse.add("Whps", places);
                warehouses.add(warehouse);
            }
            return BackEnd.answer("Whs", warehouses);
        });

        // Where a product lies: its stock place by place (its default place first); with a Context, its lot stock
        // (for "$product_transfer_progress_out$doc=[..]$whllot=[<id>]$" only that lot's).
        b.on(WL + "whl_get_product_stock_in_whp", c -> {
            JsonObject product = b.get("Products", c.str("ProductId"), "Product");
            String productId = text(product, "Id");
            JsonObject response = new JsonObject();
            if (!c.str("Context").isEmpty()) {
                String lotId = between(c.str("Context"), "$whllot=[", "]");
                JsonArray lotStock = new JsonArray();
                for (JsonElement e : TaskStates.stockRows(b, productId)) {
                    JsonObject row = e.getAsJsonObject();
                    if (!text(row, "WhlLotId").isEmpty() && (lotId == null || lotId.equals(text(row, "WhlLotId"))))
                        lotStock.add(lotStockLine(b, row));
                }
                response.add("LotStock", lotStock);
                return response;
            }
            JsonArray stock = new JsonArray();
            JsonObject defaultWhp = b.find("Whps", text(product, "DefaultWhpId"));
            if (defaultWhp != null) {
                JsonObject line = new JsonObject();
                line.add("Whp", whp(b, defaultWhp));
                line.addProperty("Quantity", b.stock(productId, null, text(defaultWhp, "Id")));
                line.addProperty("SortNo", 0);
                stock.add(line);
            }
            for (JsonElement e : TaskStates.stockRows(b, productId)) {
                JsonObject row = e.getAsJsonObject();
                if (text(row, "WhlLotId").isEmpty() && defaultWhp != null && text(row, "WhpId").equals(text(defaultWhp, "Id")))
                    continue;
                JsonObject line = lotStockLine(b, row);
                line.addProperty("SortNo", stock.size());
                stock.add(line);
            }
            response.add("Stock", stock);
            return response;
        });

        // A quick move from place to place: a product's stock without lot or a lot's; a dispense of operating
        // supplies (DocType whl$qtrans_opsupp) names the warehouse, whose default place takes the goods. A new
        // lot number (New_LotNo) puts the goods down under that lot.
        b.on(WL + "whl_register_quick_product_rearrange", c -> {
            String destId = c.str("DestWhpId");
            if (c.str("DocType").equals("whl$qtrans_opsupp"))
                destId = text(b.get("Whs", destId, "Warehouse"), "WhpId_Def");
            JsonObject lot = c.str("WhlLotId").isEmpty() ? null : b.get("Lots", c.str("WhlLotId"), "Lot");
            String productId = lot == null ? text(b.get("Products", c.str("ProductId"), "Product"), "Id") : text(lot, "ProductId");
            move(b, productId, lot, c.str("SourceWhpId"), destId, c.str("DestWhpId_Parent"), c.num("Quantity"), c.str("New_LotNo"), c.str("New_ValiditTill"));
            return new JsonObject();
        });

        // Every line at once, or none: each line is checked against the stock before anything moves.
        b.on(WL + "whl_register_quick_product_rearrange_batch", c -> {
            JsonArray items = c.array("BatchItems");
            if (items.size() == 0)
                throw new BackEnd.Refusal("Nothing to move");
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                JsonObject source = b.get("Whps", text(item, "SourceWhpId"), "Place");
                double left = b.stock(text(item, "ProductId"), lotId(text(item, "WhlLotId")), text(source, "Id"));
                if (item.get("Quantity").getAsDouble() > left + 1e-9 && !negativeAllowed(source))
                    throw new BackEnd.Refusal("Not enough stock of " + text(item, "ProductId") + ": " + left + " left");
            }
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                String lotId = lotId(text(item, "WhlLotId"));
                move(b, text(item, "ProductId"), lotId == null ? null : b.get("Lots", lotId, "Lot"), text(item, "SourceWhpId"),
                        text(item, "DestWhpId"), text(item, "DestWhpId_Parent"), item.get("Quantity").getAsDouble(), "", "");
            }
            return new JsonObject();
        });

        // A portable place (a pallet) put onto another place.
        b.on(WL + "whl_set_whp_parent", c -> {
            JsonObject portable = b.get("Whps", c.str("SourceWhpId"), "Place");
            JsonObject parent = b.get("Whps", c.str("DestWhpId_Parent"), "Place");
            if (!isPortable(portable))
                throw new BackEnd.Refusal("Place " + text(portable, "Code") + " is not portable");
            if (isPortable(parent))
                throw new BackEnd.Refusal("A portable place can't be put onto the portable place " + text(parent, "Code"));
            portable.addProperty("WhpParentId", text(parent, "Id"));
            return new JsonObject();
        });

        // Quick stock-taking: counts of lots at a place, kept until the place's stock-taking is committed.
        b.on(WL + "whl_stocktaking_register_quick", c -> {
            JsonObject place = b.get("Whps", c.str("WhpId"), "Place");
            JsonObject lot = b.get("Lots", c.str("WhlLotId"), "Lot");
            if (c.num("NewQuantity") < 0)
                throw new BackEnd.Refusal("A count can't be negative");
            JsonArray counts = b.list("QuickStocktaking");
            for (int i = counts.size() - 1; i >= 0; i--)
                if (text(counts.get(i).getAsJsonObject(), "WhpId").equals(text(place, "Id"))
                        && text(counts.get(i).getAsJsonObject(), "WhlLotId").equals(text(lot, "Id")))
                    counts.remove(i);
            JsonObject count = new JsonObject();
            count.addProperty("WhpId", text(place, "Id"));
            count.addProperty("WhlLotId", text(lot, "Id"));
            count.addProperty("NewQuantity", c.num("NewQuantity"));
            counts.add(count);
            return new JsonObject();
        });

        // The counts of the place become its stock; the place no longer needs stock-taking.
        b.on(WL + "commit_whl_stocktaking_quick", c -> {
            JsonObject place = b.get("Whps", c.str("WhpId"), "Place");
            String placeId = text(place, "Id");
            JsonArray counts = b.list("QuickStocktaking");
            for (int i = counts.size() - 1; i >= 0; i--) {
                JsonObject count = counts.get(i).getAsJsonObject();
                if (!text(count, "WhpId").equals(placeId))
                    continue;
                String lotId = text(count, "WhlLotId");
                String productId = text(b.find("Lots", lotId), "ProductId");
                double difference = count.get("NewQuantity").getAsDouble() - b.stock(productId, lotId, placeId);
                if (difference > 1e-9)
                    b.moveStock(productId, lotId, null, placeId, difference);
                else if (difference < -1e-9)
                    b.moveStock(productId, lotId, placeId, null, -difference);
                counts.remove(i);
            }
            place.addProperty("NeedStocktaking", false);
            return new JsonObject();
        });

        // A product's default place; WhpId "1" clears it.
        b.on(PR + "set_product_default_whp", c -> {
            JsonObject product = b.get("Products", c.str("ProductId"), "Product");
            if (c.str("WhpId").equals("1"))
                product.remove("DefaultWhpId");
            else
                product.addProperty("DefaultWhpId", text(b.get("Whps", c.str("WhpId"), "Place"), "Id"));
            return new JsonObject();
        });

        // An alternative barcode of a product: a package type (Box, Pack, Pal) holding ProductQuantity units.
        b.on(PR + "set_product_alt_barcode", c -> {
            JsonObject product = b.get("Products", c.str("ProductId"), "Product");
            String barcode = c.str("Barcode");
            JsonObject owner = findProduct(b, barcode);
            if (barcode.isEmpty() || owner != null)
                throw new BackEnd.Refusal("Barcode " + barcode + (owner == null ? " is empty" : " already belongs to " + text(owner, "Name")));
            if (c.num("ProductQuantity") <= 0)
                throw new BackEnd.Refusal("The package must hold more than zero");
            JsonObject alt = new JsonObject();
            alt.addProperty("Id", b.newId());
            alt.addProperty("Barcode", barcode);
            alt.addProperty("Type", c.str("BarcodePackageTypeId"));
            alt.addProperty("Quantity", c.num("ProductQuantity"));
            TaskStates.array(product, "AltBarcodes").add(alt);
            return new JsonObject();
        });

        new ProductTransfers(b);
        new Admission(b);
    }

    /** A place by "$__id__$<id>", by its barcode, or by a floor barcode of a "...#" place; null if none. */
    static JsonObject findWhp(BackEnd b, String filter) {
        if (filter.startsWith(ID))
            return b.find("Whps", filter.substring(ID.length()));
        JsonObject found = b.find("Whps", "Barcode", filter);
        if (found != null)
            return found;
        for (JsonElement e : b.list("Whps")) {
            String barcode = text(e.getAsJsonObject(), "Barcode");
            if (barcode.endsWith("#") && filter.length() >= barcode.length() && filter.startsWith(barcode.substring(0, barcode.length() - 1)))
                return e.getAsJsonObject();
        }
        return null;
    }

    /** A product by barcode, code or alternative barcode; null if none. */
    static JsonObject findProduct(BackEnd b, String barcode) {
        for (JsonElement e : b.list("Products"))
            if (LookupOps.matches(e.getAsJsonObject(), barcode))
                return e.getAsJsonObject();
        return null;
    }

    /** A place as the app reads it (WarehousePlace), its parent nested as WhpParent. */
    static JsonObject whp(BackEnd b, JsonObject place) {
        JsonObject whp = place.deepCopy();
        JsonObject parent = b.find("Whps", text(place, "WhpParentId"));
        if (parent != null)
            whp.add("WhpParent", whp(b, parent));
        return whp;
    }

    /** A product as the app reads it (Product): Barcode never null, alternative barcodes as AltUoMs, the stock at all places as StockInfo, the default place among the infos. */
    static JsonObject product(BackEnd b, JsonObject product) {
        JsonObject out = product.deepCopy();
        out.addProperty("Barcode", text(product, "Barcode"));
        JsonArray altUoms = new JsonArray();
        if (product.has("AltBarcodes"))
            for (JsonElement e : product.getAsJsonArray("AltBarcodes")) {
                JsonObject alt = e.getAsJsonObject();
                JsonObject uom = new JsonObject();
                uom.addProperty("Id", text(alt, "Id"));
                uom.addProperty("Barcode", text(alt, "Barcode"));
                uom.addProperty("Name", text(alt, "Type"));
                uom.addProperty("QuantityAlt", 1);
                uom.addProperty("QuantityPr", alt.has("Quantity") ? alt.get("Quantity").getAsDouble() : 1);
                altUoms.add(uom);
            }
        out.add("AltUoMs", altUoms);
        out.remove("AltBarcodes");
        JsonArray infos = product.has("Infos") ? product.getAsJsonArray("Infos").deepCopy() : new JsonArray();
        JsonObject defaultWhp = b.find("Whps", text(product, "DefaultWhpId"));
        if (defaultWhp != null) {
            JsonObject info = new JsonObject();
            info.addProperty("Name", "Default place");
            info.addProperty("Value", text(defaultWhp, "Code"));
            infos.add(info);
        }
        out.add("Infos", infos);
        out.addProperty("StockInfo", TaskStates.fmt(total(b, text(product, "Id"))));
        return out;
    }

    /** A lot as the app reads it (WhlProductLot). */
    static JsonObject lot(JsonObject lot) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"Id", "LotNo", "ValiditTill", "LabelName", "Barcode"})
            if (lot.has(key))
                out.add(key, lot.get(key).deepCopy());
        return out;
    }

    /** A Stock row with a lot as the app reads it (WhlProductLotStock and StockLot keys). */
    static JsonObject lotStockLine(BackEnd b, JsonObject row) {
        JsonObject place = b.find("Whps", text(row, "WhpId"));
        JsonObject line = TaskStates.stockLine(row, place);
        JsonObject lot = b.find("Lots", text(row, "WhlLotId"));
        if (lot != null)
            line.add("ProductWhlLot", lot(lot));
        line.addProperty("Quantity", quantity(row));
        line.add("Whp", whp(b, place));
        return line;
    }

    /** A Stock row as the app reads it (StockInWhp): the product's id and names, the place, the lot; the barcode the lot's, else the product's. */
    static JsonObject stockInWhp(BackEnd b, JsonObject row) {
        JsonObject product = b.find("Products", text(row, "ProductId"));
        JsonObject line = new JsonObject();
        for (String key : new String[]{"Id", "Name", "Code", "Barcode", "UoM"})
            line.addProperty(key, text(product, key));
        line.addProperty("WhpId", text(row, "WhpId"));
        line.addProperty("DefWhp", text(row, "WhpId").equals(text(product, "DefaultWhpId")));
        line.addProperty("Quantity", quantity(row));
        line.addProperty("QuantityAcc", quantity(row));
        if (!text(row, "WhlLotId").isEmpty()) {
            JsonObject lot = b.find("Lots", text(row, "WhlLotId"));
            line.addProperty("Barcode", text(lot, "Barcode"));
            line.add("ProductWhlLot", lot(lot));
        }
        return line;
    }

    /** Moves stock between two places, checking both; a portable destination gets its new parent. */
    static void move(BackEnd b, String productId, JsonObject lot, String sourceId, String destId, String destParentId,
                     double quantity, String newLotNo, String newValidTill) {
        b.get("Whps", sourceId, "Place");
        JsonObject dest = b.get("Whps", destId, "Place");
        if (sourceId.equals(destId))
            throw new BackEnd.Refusal("Source and destination are the same place");
        moveUnder(b, productId, lot == null ? null : text(lot, "Id"), sourceId, destId, quantity, newLotNo, newValidTill);
        setParent(b, dest, destParentId);
    }

    /** Moves stock; with a new lot number the goods go out under their lot and come in under the new one. */
    static void moveUnder(BackEnd b, String productId, String lotId, String sourceId, String destId, double quantity, String newLotNo, String newValidTill) {
        if (newLotNo == null || newLotNo.isEmpty()) {
            b.moveStock(productId, lotId, sourceId, destId, quantity);
        } else {
            b.moveStock(productId, lotId, sourceId, null, quantity);
            b.moveStock(productId, text(lot(b, productId, newLotNo, newValidTill), "Id"), null, destId, quantity);
        }
    }

    /** A portable place gets the parent the client names (not the "1" of none). */
    static void setParent(BackEnd b, JsonObject place, String parentId) {
        if (isPortable(place) && !parentId.isEmpty() && !parentId.equals("1") && !parentId.equals("0"))
            place.addProperty("WhpParentId", text(b.get("Whps", parentId, "Place"), "Id"));
    }

    /** The product's lot with this number, made when there is none. */
    static JsonObject lot(BackEnd b, String productId, String lotNo, String validTill) {
        for (JsonElement e : b.list("Lots"))
            if (text(e.getAsJsonObject(), "ProductId").equals(productId) && text(e.getAsJsonObject(), "LotNo").equals(lotNo))
                return e.getAsJsonObject();
        JsonObject lot = new JsonObject();
        String id = b.newId();
        lot.addProperty("Id", id);
        lot.addProperty("ProductId", productId);
        lot.addProperty("LotNo", lotNo);
        lot.addProperty("ValiditTill", validTill);
        lot.addProperty("Barcode", "WHLLOTB$" + id);
        b.list("Lots").add(lot);
        return lot;
    }

    /** A lot id as the client sends it: "1", "0" or empty mean none. */
    static String lotId(String id) {
        return id.isEmpty() || id.equals("1") || id.equals("0") ? null : id;
    }

    static boolean isPortable(JsonObject place) {
        return place.has("Portable") && place.get("Portable").getAsInt() == 1;
    }

    static boolean negativeAllowed(JsonObject place) {
        return place.has("AllowNegativeStock") && place.get("AllowNegativeStock").getAsInt() == 1;
    }

    /** A place of the data (not a user's hands). */
    static boolean isPlace(BackEnd b, String whpId) {
        return b.find("Whps", whpId) != null;
    }

    /** A product's stock at all places. */
    static double total(BackEnd b, String productId) {
        double total = 0;
        for (JsonElement e : b.list("Stock"))
            if (text(e.getAsJsonObject(), "ProductId").equals(productId) && isPlace(b, text(e.getAsJsonObject(), "WhpId")))
                total += quantity(e.getAsJsonObject());
        return total;
    }

    /** The text between two markers, or null. */
    static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        int to = from < 0 ? -1 : text.indexOf(end, from + start.length());
        return to < 0 ? null : text.substring(from + start.length(), to);
    }

    static double quantity(JsonObject row) {
        return row.get("Quantity").getAsDouble();
    }

    private static boolean isIn(JsonArray places, String id) {
        for (JsonElement e : places)
            if (text(e.getAsJsonObject(), "Id").equals(id))
                return true;
        return false;
    }

    /**
     * Product transfer: the user's open transfer document (made by the first take), goods taken from places
     * onto the user's hands ("hands:<user id>") and put down at other places; finished when nothing is left
     * on hands.
     */
    static class ProductTransfers {
        static final String ACTIVE = "ActiveDocId_ProductTransfer";

        ProductTransfers(BackEnd b) {
            b.on(WL + "get_product_transfer_info", c -> {
                JsonObject transfer = transfer(b, c, c.str("Id"));
                JsonObject order = new JsonObject();
                for (String key : new String[]{"Id", "No", "Date"})
                    order.add(key, transfer.get(key).deepCopy());
                JsonArray items = new JsonArray();
                for (JsonElement e : transfer.getAsJsonArray("Items"))
                    items.add(item(b, e.getAsJsonObject()));
                order.addProperty("ItemCount", items.size());
                order.add("Items", items);
                JsonObject response = new JsonObject();
                response.add("Order", order);
                response.add("WhpTTs", b.list("WhpTTs").deepCopy());
                return response;
            });

            // Takes a product's stock without lot (WhlLotId "1") or a lot's from a place.
            b.on(WL + "whl_register_product_transfer_product_progress_in", c -> {
                String lotId = lotId(c.str("WhlLotId"));
                String productId = lotId != null ? text(b.get("Lots", lotId, "Lot"), "ProductId")
                        : text(b.get("Products", c.str("ProductId"), "Product"), "Id");
                String sourceId = text(b.get("Whps", c.str("SourceWhpId"), "Place"), "Id");
                JsonObject transfer = open(b, c.user);
                take(b, c.user, transfer, productId, lotId, sourceId, c.num("Quantity"));
                return documentId(transfer);
            });

            // Takes everything on a place (a pallet).
            b.on(WL + "whl_register_product_transfer_product_full_progress_in", c -> {
                String sourceId = text(b.get("Whps", c.str("SourceWhpId"), "Place"), "Id");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : b.list("Stock"))
                    if (text(e.getAsJsonObject(), "WhpId").equals(sourceId) && quantity(e.getAsJsonObject()) > 0)
                        rows.add(e.getAsJsonObject());
                if (rows.isEmpty())
                    throw new BackEnd.Refusal("Nothing to take at " + text(b.find("Whps", sourceId), "Code"));
                JsonObject transfer = open(b, c.user);
                for (JsonObject row : rows)
                    take(b, c.user, transfer, text(row, "ProductId"), lotId(text(row, "WhlLotId")), sourceId, quantity(row));
                return documentId(transfer);
            });

            // Puts an item down from the hands, under a new lot number when New_LotNo is given.
            b.on(WL + "whl_register_product_transfer_product_progress_out", c -> {
                JsonObject transfer = transfer(b, c, c.str("DocumentId"));
                JsonObject item = null;
                for (JsonElement e : transfer.getAsJsonArray("Items"))
                    if (text(e.getAsJsonObject(), "Id").equals(c.str("ItemId")))
                        item = e.getAsJsonObject();
                if (item == null)
                    throw new BackEnd.Refusal("Item " + c.str("ItemId") + " is not in transfer " + text(transfer, "No"));
                put(b, c.user, item, c.str("DestWhpId"), c.str("DestWhpId_Parent"), c.num("Quantity"), c.str("New_LotNo"), c.str("New_ValiditTill"));
                return new JsonObject();
            });

            // Puts everything on hands down at one place.
            b.on(WL + "whl_register_product_transfer_product_full_progress_out", c -> {
                JsonObject transfer = transfer(b, c, c.str("DocumentId"));
                boolean any = false;
                for (JsonElement e : transfer.getAsJsonArray("Items")) {
                    double onHands = onHands(e.getAsJsonObject());
                    if (onHands > 1e-9) {
                        put(b, c.user, e.getAsJsonObject(), c.str("DestWhpId"), c.str("DestWhpId_Parent"), onHands, "", "");
                        any = true;
                    }
                }
                if (!any)
                    throw new BackEnd.Refusal("Nothing on hands to put down");
                return new JsonObject();
            });

            b.on(WL + "commit_product_transfer", c -> {
                JsonObject transfer = transfer(b, c, c.str("DocumentId"));
                for (JsonElement e : transfer.getAsJsonArray("Items"))
                    if (onHands(e.getAsJsonObject()) > 1e-9)
                        throw new BackEnd.Refusal("Put down everything on hands before finishing");
                transfer.addProperty("Closed", true);
                MenuOps.setActive(c.user, ACTIVE, null);
                return new JsonObject();
            });
        }

        /** The user's open transfer, made (and made the user's active document) when there is none. */
        static JsonObject open(BackEnd b, JsonObject user) {
            for (JsonElement e : b.list("ProductTransfers"))
                if (text(e.getAsJsonObject(), "UserId").equals(text(user, "Id")) && !MenuOps.isClosed(e.getAsJsonObject()))
                    return e.getAsJsonObject();
            JsonObject transfer = new JsonObject();
            String id = b.newId();
            transfer.addProperty("Id", id);
            transfer.addProperty("No", "PT-" + id);
            transfer.addProperty("Date", TaskOps.now());
            transfer.addProperty("UserId", text(user, "Id"));
            transfer.add("Items", new JsonArray());
            b.list("ProductTransfers").add(transfer);
            MenuOps.setActive(user, ACTIVE, id);
            return transfer;
        }

        /** An open transfer of the user, by id. */
        static JsonObject transfer(BackEnd b, BackEnd.Call c, String id) {
            JsonObject transfer = b.get("ProductTransfers", id, "Product transfer");
            if (MenuOps.isClosed(transfer))
                throw new BackEnd.Refusal("Product transfer " + text(transfer, "No") + " is finished");
            if (!text(transfer, "UserId").equals(text(c.user, "Id")))
                throw new BackEnd.Refusal("Product transfer " + text(transfer, "No") + " is another user's");
            return transfer;
        }

        static void take(BackEnd b, JsonObject user, JsonObject transfer, String productId, String lotId, String sourceId, double quantity) {
            b.moveStock(productId, lotId, sourceId, TaskStates.hands(user), quantity);
            JsonObject item = null;
            for (JsonElement e : transfer.getAsJsonArray("Items"))
                if (text(e.getAsJsonObject(), "ProductId").equals(productId) && text(e.getAsJsonObject(), "WhlLotId").equals(lotId == null ? "" : lotId))
                    item = e.getAsJsonObject();
            if (item == null) {
                item = new JsonObject();
                item.addProperty("Id", b.newId());
                item.addProperty("ProductId", productId);
                if (lotId != null)
                    item.addProperty("WhlLotId", lotId);
                item.addProperty("Quantity", 0.0);
                item.addProperty("Quantity_Out", 0.0);
                transfer.getAsJsonArray("Items").add(item);
            }
            TaskStates.add(item, "Quantity", quantity);
        }

        static void put(BackEnd b, JsonObject user, JsonObject item, String destId, String destParentId, double quantity, String newLotNo, String newValidTill) {
            JsonObject dest = b.get("Whps", destId, "Place");
            if (quantity > onHands(item) + 1e-9)
                throw new BackEnd.Refusal("Only " + onHands(item) + " on hands");
            moveUnder(b, text(item, "ProductId"), lotId(text(item, "WhlLotId")), TaskStates.hands(user), destId, quantity, newLotNo, newValidTill);
            setParent(b, dest, destParentId);
            TaskStates.add(item, "Quantity_Out", quantity);
        }

        static double onHands(JsonObject item) {
            return quantity(item) - item.get("Quantity_Out").getAsDouble();
        }

        /** An item as the app reads it (ProductTransferItem); a lot's item with the places holding that lot. */
        static JsonObject item(BackEnd b, JsonObject item) {
            JsonObject product = b.find("Products", text(item, "ProductId"));
            JsonObject out = new JsonObject();
            out.addProperty("Id", text(item, "Id"));
            out.add("Product", product(b, product));
            out.addProperty("UoM", text(product, "UoM"));
            out.addProperty("Quantity", quantity(item));
            out.addProperty("Quantity_Out", item.get("Quantity_Out").getAsDouble());
            out.addProperty("Quantity_On_User", onHands(item));
            String lotId = text(item, "WhlLotId");
            if (!lotId.isEmpty()) {
                out.add("ProductWhlLot", lot(b.find("Lots", lotId)));
                JsonArray locations = new JsonArray();
                for (JsonElement e : b.list("Stock")) {
                    JsonObject row = e.getAsJsonObject();
                    if (text(row, "WhlLotId").equals(lotId) && quantity(row) > 0 && isPlace(b, text(row, "WhpId")))
                        locations.add(lotStockLine(b, row));
                }
                out.add("WhlLotLocations", locations);
            }
            return out;
        }

        static JsonObject documentId(JsonObject transfer) {
            JsonObject response = new JsonObject();
            response.addProperty("DocumentId", text(transfer, "Id"));
            return response;
        }
    }

    /**
     * Admission to warehouse (dgsProduction): a production item (AdmissionItems, found by its barcode) is
     * admitted from the warehouses it was made in to a stock warehouse, from default place to default place.
     * Each source warehouse keeps what it has given (QuantityDone) and the id of its last admission (Id_Last),
     * which the client sends back: a stale one is refused.
     */
    static class Admission {
        static final String PD = "/Modules/dgsProduction.svc/";

        Admission(BackEnd b) {
            // No Info when nothing has the barcode (the client's "not found").
            b.on(PD + "get_admission_to_warehouse_info", c -> {
                JsonObject item = b.find("AdmissionItems", "Barcode", c.str("Filter"));
                JsonObject response = new JsonObject();
                if (item != null)
                    response.add("Info", info(b, item));
                return response;
            });

            b.on(PD + "register_admission_to_warehouse", c -> {
                JsonObject item = b.get("AdmissionItems", c.str("ItemId"), "Admission item");
                JsonObject from = entry(item, "Warehouses_From", c.str("WarehouseId_From"));
                JsonObject to = entry(item, "Warehouses_To", c.str("WarehouseId_To"));
                String last = text(from, "Id_Last").isEmpty() ? "1" : text(from, "Id_Last");
                if (!last.equals(c.str("WarehouseId_From_Last")))
                    throw new BackEnd.Refusal("The admission changed meanwhile; look the item up again");
                double quantity = c.num("Quantity");
                double left = Math.min(quantity(from) - from.get("QuantityDone").getAsDouble(), left(item));
                if (quantity > left + 1e-9)
                    throw new BackEnd.Refusal("Only " + left + " left to admit");
                b.moveStock(text(item, "ProductId"), null, defaultPlace(b, from), defaultPlace(b, to), quantity);
                TaskStates.add(from, "QuantityDone", quantity);
                from.addProperty("Id_Last", b.newId());
                return new JsonObject();
            });
        }

        static JsonObject info(BackEnd b, JsonObject item) {
            JsonObject product = b.find("Products", text(item, "ProductId"));
            JsonObject info = new JsonObject();
            info.addProperty("ItemId", text(item, "Id"));
            for (String key : new String[]{"LotNo", "Barcode", "Date", "Note"})
                info.addProperty(key, text(item, key));
            info.addProperty("Quantity", quantity(item));
            info.add("QuantityReturnedPreparations", item.get("QuantityReturnedPreparations"));
            info.addProperty("QuantityLeft", left(item));
            info.addProperty("QuantityToTransfer", left(item));
            info.addProperty("ProductName", text(product, "Name"));
            info.addProperty("ProductCode", text(product, "Code"));
            for (String key : new String[]{"Warehouses_From", "Warehouses_To"}) {
                JsonArray warehouses = new JsonArray();
                for (JsonElement e : item.getAsJsonArray(key)) {
                    JsonObject warehouse = b.get("Whs", text(e.getAsJsonObject(), "Id"), "Warehouse").deepCopy();
                    for (java.util.Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet())
                        warehouse.add(field.getKey(), field.getValue().deepCopy());
                    warehouse.addProperty("Active", 1);
                    warehouses.add(warehouse);
                }
                info.add(key, warehouses);
            }
            return info;
        }

        /** What is left to admit: made, less returned, less admitted. */
        static double left(JsonObject item) {
            double left = quantity(item) - item.get("QuantityReturnedPreparations").getAsDouble();
            for (JsonElement e : item.getAsJsonArray("Warehouses_From"))
                left -= e.getAsJsonObject().get("QuantityDone").getAsDouble();
            return left;
        }

        static JsonObject entry(JsonObject item, String key, String warehouseId) {
            for (JsonElement e : item.getAsJsonArray(key))
                if (text(e.getAsJsonObject(), "Id").equals(warehouseId))
                    return e.getAsJsonObject();
            throw new BackEnd.Refusal("Warehouse " + warehouseId + " is not among " + key.replace('_', ' ').toLowerCase() + " of this item");
        }

        static String defaultPlace(BackEnd b, JsonObject entry) {
            return text(b.get("Whs", text(entry, "Id"), "Warehouse"), "WhpId_Def");
        }
    }
}
