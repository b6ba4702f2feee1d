package lt.pelvenor.pickersim.models.tasks;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.constants.UomTypeConstants;
import lt.pelvenor.pickersim.interfaces.AvailableQuantityGetter;
import lt.pelvenor.pickersim.interfaces.MultipleStockDataGetter;
import lt.pelvenor.pickersim.interfaces.QuantityControls;
import lt.pelvenor.pickersim.interfaces.QuantityValidator;
import lt.pelvenor.pickersim.interfaces.StockSelectionControls;
import lt.pelvenor.pickersim.interfaces.TaskStatusChangeInfoGetter;
import lt.pelvenor.pickersim.interfaces.TodoQuantityGetter;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.AdditionalItem;
import lt.pelvenor.pickersim.models.Person;
import lt.pelvenor.pickersim.models.StockProduct;
import lt.pelvenor.pickersim.models.TaskStateChangeInfo;
import lt.pelvenor.pickersim.models.Uom;
import lt.pelvenor.pickersim.models.User;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WarehousePlaceTypeType;
import lt.pelvenor.pickersim.models.WhlProductLot;
import lt.pelvenor.pickersim.models.WhlProductLotStock;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.base.BaseSaleItem;
import lt.pelvenor.pickersim.models.base.BaseTask;
import lt.pelvenor.pickersim.models.filters.SalePickTaskFilters;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.TaskStateTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;
import lt.renbevan.dagoscorelib.utils.RenbevanImageUtils;

/**
 * Task-level model; the item-level quantity logic lives in the inner SalePickItem class.
 */
public class SalePickTask extends BaseTask implements TaskStatusChangeInfoGetter {

    @Override
    public ViewData getViewData(Context context, ViewDataType viewDataType) {
        // Starts from the base view data and then replaces or adds rows, so the base item must not
        // be reused across calls.
        ViewData vd = getBaseViewData();

        vd.setName(new ViewData.TextObject(getCustomerName()));
        // The position-count row is swapped for an item-count row that formats three numbers:
        // total items, incomplete items and incomplete items after filtering.
        vd.removeInfoListItem(R.string.title_position_count);
        vd.addInfoListItem(R.string.title_item_count, context.getString(R.string.format_item_count_filtered, itemCount, itemCountIncomplete, itemCountIncompleteFiltered));

        // The base active-users row is removed first, so when no users exist the row disappears
        // instead of showing base content.
        vd.removeInfoListItem(R.string.title_active_users);
        SpannableStringBuilder ssb = getUserAndFilterString(context);
        if (ssb != null) {
            vd.addInfoListItem(R.string.title_active_users, ssb);
        }

        vd.addInfoListItem(R.string.title_branch, getBranchName());
        vd.addInfoListItem(R.string.title_pick_up_area, getSourceWhpCode());
        vd.addInfoListItem(R.string.title_unloading_area, getDestWhpCode());
        // This value is null when whpTTs is null, and an empty builder when the list is empty.
        vd.addInfoListItem(R.string.title_possible_balance_zones, getWhpTTsSpannableValue());

        return vd;
    }

    /**
     * Returns null when there are no users; otherwise one line per user name, with separators only
     * between users, each followed by that user's filters in smaller, secondary-colored text.
     * Example: user A with groups G1 and G2 and user B with no filters gives "A", "G1", "G2", an
     * optional unit-type line, then "B".
     */
    private SpannableStringBuilder getUserAndFilterString(Context context) {
        SpannableStringBuilder ssb = null;
        if (users != null && users.size() > 0) {
            ssb = new SpannableStringBuilder();
            int counter = 0;
            for (User user : users) {
                String userName = user.getName();
                if (counter != 0) {
                    ssb.append(System.getProperty("line.separator"));
                }
                ssb.append(userName);
                counter++;

                // Filters are optional per user; a user without a matching entry gets only the
                // name line.
                SalePickTaskFilters userFilters = getUserFilters(user.getId());
                if (userFilters != null) {
                    SpannableStringBuilder filtersSsb = new SpannableStringBuilder();
                    List<BaseRenbevanObject> productGroupTypes = userFilters.getEnabledProductGroupTypes();
                    if (productGroupTypes != null && productGroupTypes.size() > 0) {
                        for (BaseRenbevanObject productGroupType : productGroupTypes) {
                            filtersSsb.append(System.getProperty("line.separator"));
                            filtersSsb.append(productGroupType.getName());
                        }
                    }

                    // A mapped value of -1 means the unit type has no label, so the line is
                    // skipped.
                    int uomTypeStringId = SalePickTaskFilters.getUomTypeMap().get(userFilters.getUomType());
                    if (uomTypeStringId != -1) {
                        filtersSsb.append(System.getProperty("line.separator"));
                        filtersSsb.append(context.getString(uomTypeStringId));
                    }

                    // Both spans cover the whole filter block, including its leading line break,
                    // and are set before appending so that the combined builder carries them.
                    filtersSsb.setSpan(new RelativeSizeSpan(0.7f), 0, filtersSsb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    filtersSsb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_secondary)), 0, filtersSsb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ssb.append(filtersSsb);
                }
            }
        }
        return ssb;
    }

    /**
     * Returns the first filter whose user ID equals the given one, or null when the ID or the
     * filter list is null or nothing matches.
     */
    private SalePickTaskFilters getUserFilters(String userId) {
        if (userId != null && filters != null) {
            for (SalePickTaskFilters singleFilter : filters) {
                if (singleFilter.getUserId().equals(userId)) return singleFilter;
            }
        }

        return null;
    }

    /**
     * Replaces any customer object read from JSON with the one found by customerId in the supplied
     * list.
     */
    public void setCustomer(List<BaseRenbevanObject> dboList) {
        customer = Utils.getCustomerById(customerId, dboList);
    }

    public void setWarehousePlaces(List<WarehousePlace> warehousePlaces) {
        // Both places are looked up in the same list, so that list must hold the source and
        // destination places alike.
        whpDest = Utils.getWarehousePlaceById(whpDestId, warehousePlaces);
        whpSource = Utils.getWarehousePlaceById(whpSourceId, warehousePlaces);
    }

    public void setBranch(List<BaseRenbevanObject> dboList) {
        branch = Utils.getBaseRenbevanObjectById(branchId, dboList);
    }

    /**
     * An empty string, not null, is shown when no branch is resolved.
     */
    private String getBranchName() {
        return branch != null ? branch.getName() : "";
    }

    /**
     * Builds whpTTs in the order of whpTTsIds; duplicate IDs give duplicate entries. When the ID
     * list is null or empty, whpTTs is left as it was.
     */
    public void setWhpTTsByIds(List<WarehousePlaceTypeType> whpTypesList) {
        if (whpTTsIds != null && !whpTTsIds.isEmpty()) {
            List<WarehousePlaceTypeType> whpTTList = new ArrayList<>();

            for (String singleId : whpTTsIds) {
                // The lookup result is added as returned, even when nothing matched.
                WarehousePlaceTypeType whpTT = Utils.getWhpTTById(singleId, whpTypesList);
                whpTTList.add(whpTT);
            }

            this.whpTTs = whpTTList;
        }
    }

    public List<AdditionalItem> getAdditionalItems() {
        return additionalItems;
    }

    /**
     * Replaces the list unconditionally, unlike setWhpTTsByIds, which only acts when IDs exist.
     */
    public void setWhpTTs(List<WarehousePlaceTypeType> whpTTsListCombined) {
        this.whpTTs = whpTTsListCombined;
    }

    /**
     * Delivery details read from JSON; the receiver, address and city feed getDeliveryInfoValues.
     */
    public class DeliveryInfo {
        @SerializedName("Carrier")
        BaseRenbevanObject carrier;
        @SerializedName("Receiver")
        BaseRenbevanObject receiver;
        @SerializedName("Pckgs")
        int packages;
        @SerializedName("PckgsManagment")
        boolean packageManagement;
        @SerializedName("Address")
        String address;
        @SerializedName("City")
        String city;
        @SerializedName("AddressName")
        String addressName;

        public int getPackages() {
            return packages;
        }

        public boolean isPackageManagement() {
            return packageManagement;
        }
    }

    /**
     * Route data; routeWhp is the fallback transfer place when no destination place is set.
     */
    public class DeliveryRouteInfo {
        @SerializedName("RouteName")
        String routeName;
        @SerializedName("Whp_Route")
        WarehousePlace routeWhp;
    }

    /**
     * Returns null, not an empty string, so the info row receives no code when the place is
     * unresolved.
     */
    private String getDestWhpCode() {
        return whpDest != null ? whpDest.getCode() : null;
    }

    private String getSourceWhpCode() {
        return whpSource != null ? whpSource.getCode() : null;
    }

    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("Customer")
    private BaseRenbevanObject customer;

    @SerializedName("OuterId")
    private String outerId;

    @SerializedName("WhpId_Source")
    private String whpSourceId;
    @SerializedName("WhpId_Dest")
    private String whpDestId;
    @SerializedName("Whp_Source")
    private WarehousePlace whpSource;
    @SerializedName("Whp_Dest")
    private WarehousePlace whpDest;

    @SerializedName("BranchId")
    private String branchId;
    @SerializedName("Branch")
    private BaseRenbevanObject branch;

    /**
     * IDs that setWhpTTsByIds resolves into whpTTs; the resolved list is shown as possible balance
     * zones.
     */
    @SerializedName("WhpTTsIds")
    private List<String> whpTTsIds;
    @SerializedName("WhpTTs")
    private List<WarehousePlaceTypeType> whpTTs;

    @SerializedName("Filters")
    private List<SalePickTaskFilters> filters;

    /**
     * Enables FINISH_WITH_ERR in getTaskStatusChangeInfo while items remain incomplete.
     */
    @SerializedName("AllowPartial")
    private boolean allowPartial;

    @SerializedName("ItemCountIncmpl")
    private int itemCountIncomplete;
    @SerializedName("ItemCountIncmplF")
    private int itemCountIncompleteFiltered;

    @SerializedName("DocAction")
    private String docAction;

    @SerializedName("AdditionalItems")
    private List<AdditionalItem> additionalItems;

    @SerializedName("Items")
    private List<SalePickItem> items;

    @SerializedName("DeliveryInfo")
    private DeliveryInfo deliveryInfo;

    @SerializedName("DeliveryRouteInfo")
    private DeliveryRouteInfo deliveryRouteInfo;

    public List<SalePickItem> getSalePickItemsByWhpId(String whpId, List<SalePickItem> items) {
        List<SalePickItem> result = new ArrayList<>();

        if (items == null) {
            return result;
        } else {
            for (SalePickItem item : items) {
                if (item.getTodoQuantity() > 0 && item.getStocks() != null) {
                    for (WhlProductLotStock stock : item.getStocks()) {
                        if (stock.getWarehousePlace() != null && stock.getWarehousePlace().getId().equals(whpId)) {
                            result.add(item);
                        }
                    }
                }
            }

            return result;
        }
    }

    /**
     * The lot to match is taken only from the item at position 0 (found through indexOf), and only
     * when that item matches the barcode. If it does not match, targetLot stays null and only
     * barcode matches without a lot are returned. Example: if item 0 matches with lot L, the
     * result holds the matching items whose lot ID equals L's.
     */
    public List<SalePickItem> getSalePickBatchItems(String barcode, List<SalePickItem> items) {
        WhlProductLot targetLot = null;
        List<SalePickItem> result = new ArrayList<>();

        if (items == null) {
            return result;
        } else {
            for (SalePickItem item : items) {
                if (item.containsBarcodeOrAltBarcode(barcode)) {
                    if (items.indexOf(item) == 0) {
                        targetLot = item.getWhlProductLot();
                    }

                    if (targetLot == null && item.getWhlProductLot() == null) {
                        result.add(item);
                    } else if (targetLot != null && item.getWhlProductLot() != null && targetLot.getId().equals(item.getWhlProductLot().getId())) {
                        result.add(item);
                    }
                }
            }

            return result;
        }
    }

    public String getCustomerName() {
        return customer != null ? customer.getName() : null;
    }

    public List<SalePickItem> getItems() {
        return items;
    }

    public String getDocAction() {
        return docAction;
    }

    public String getOuterId() {
        return outerId;
    }

    /**
     * The destination place wins. Otherwise the route place is used, but only when Utils.isValidId
     * accepts its ID; otherwise the result is null.
     */
    public WarehousePlace getTransferWhp() {
        if (whpDest != null) {
            return whpDest;
        } else if (deliveryRouteInfo != null && deliveryRouteInfo.routeWhp != null && Utils.isValidId(deliveryRouteInfo.routeWhp.getId())) {
            return deliveryRouteInfo.routeWhp;
        } else {
            return null;
        }
    }

    /**
     * Keys are view IDs and insertion order is route, partner, address. The address entry is added
     * whenever delivery info exists, even when address and city are null.
     */
    public LinkedHashMap<Integer, String> getDeliveryInfoValues() {
        LinkedHashMap<Integer, String> values = new LinkedHashMap<>();

        if (deliveryRouteInfo != null) {
            values.put(R.id.txt_route, deliveryRouteInfo.routeName);
        }

        if (deliveryInfo != null) {
            if (deliveryInfo.receiver != null) {
                values.put(R.id.txt_partner, deliveryInfo.receiver.getName());
            }
            values.put(R.id.txt_address, Utils.getCommaSeparatedString(deliveryInfo.address, deliveryInfo.city));
        }

        return values;
    }

    /**
     * True as soon as any item has a quantity held by the current user; the loop keeps going, but
     * the result cannot change back.
     */
    public boolean needsFullTransfer() {
        boolean needsTransfer = false;
        for (SalePickItem item : items) {
            if (item.getMineQuantity() > 0) {
                needsTransfer = true;
            }
        }

        return needsTransfer;
    }

    /**
     * Removes every "WHLLOTB$" occurrence, so "WHLLOTB$123" becomes "123", then matches lot
     * barcodes exactly. Returns null when items is null and an empty list when nothing matches.
     */
    public List<SalePickItem> getSalePickTaskItemsByLotBarcode(String lotBarcode) {
        if (items == null) {
            return null;
        }

        lotBarcode = lotBarcode.replace("WHLLOTB$", "");
        List<SalePickItem> matchedItems = new ArrayList<>();

        for (SalePickItem item : items) {
            if (item.getWhlProductLot() != null && !item.getWhlProductLot().getBarcode().isEmpty() && item.getWhlProductLot().getBarcode().equals(lotBarcode)) {
                matchedItems.add(item);
            }
        }

        return matchedItems;
    }

    public boolean isAllowPartial() {
        return allowPartial;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    /**
     * Null when items is null, otherwise a possibly empty list of the items matching on their main
     * or alternative barcode.
     */
    public List<SalePickItem> getSalePickItemsByBarcode(String barcode) {
        if (items == null) {
            return null;
        }

        List<SalePickItem> matchedItems = new ArrayList<>();
        for (SalePickItem item : items) {
            if (item.containsBarcodeOrAltBarcode(barcode)) {
                matchedItems.add(item);
            }
        }

        return matchedItems;
    }

    /**
     * Builds one colored entry per zone type, with a line break after each entry whose position is
     * not the last. Returns null when whpTTs is null.
     */
    private SpannableStringBuilder getWhpTTsSpannableValue() {
        SpannableStringBuilder ssb = null;
        if (whpTTs != null) {
            ssb = new SpannableStringBuilder();
            for (WarehousePlaceTypeType whpTT : whpTTs) {
                String text = whpTT.getName();

                if (text == null) {
                    // A placeholder keeps the entry and its colors visible when the type has no
                    // name.
                    text = "undef_name";
                }

                if (whpTTs.indexOf(whpTT) != whpTTs.size() - 1) {
                    text += System.getProperty("line.separator");
                }


                SpannableString spannableString = new SpannableString(text);

                // Integer.MIN_VALUE marks a color that could not be parsed
                int bkColor = Utils.getColorFromARGB(whpTT.getBackColor());
                // The second check lets a color whose real value equals Integer.MIN_VALUE still be
                // applied; only unparsable colors are skipped.
                if (bkColor != Integer.MIN_VALUE || RenbevanImageUtils.isMinValueColor(whpTT.getBackColor())) {
                    spannableString.setSpan(new BackgroundColorSpan(bkColor), 0, text.length(), 0);
                }

                int foreColor = Utils.getColorFromARGB(whpTT.getForeColor());
                if (foreColor != Integer.MIN_VALUE || RenbevanImageUtils.isMinValueColor(whpTT.getForeColor())) {
                    spannableString.setSpan(new ForegroundColorSpan(foreColor), 0, text.length(), 0);
                }

                ssb.append(spannableString);
            }
        }

        return ssb;
    }

    @Override
    public TaskStateChangeInfo getTaskStatusChangeInfo(Context context) {
        int incompleteCount = 0;
        int userCount = 0;

        if (items != null)
        for (SalePickItem item : getItems()) {
            if (item.getMineQuantity() > 0) userCount++;
            if (item.getTodoQuantity() > item.getToleranceRange()) incompleteCount++;
        }

        TaskStateChangeInfo tsci = new TaskStateChangeInfo();
        List<String> messages = new ArrayList<>();
        messages.add(context.getString(R.string.format_incomplete, incompleteCount));
        messages.add(context.getString(R.string.format_on_user, userCount));
        tsci.setMessages(messages);

        List<TaskStateTypes> taskStateTypes = new ArrayList<>();
        // A clean finish needs nothing left to do, nothing held on users and exactly one user on
        // the task.
        if (incompleteCount == 0 && userCount == 0 && getUsers().size() == 1) {
            taskStateTypes.add(TaskStateTypes.FINISH);
        }
        if (allowPartial && incompleteCount > 0 && userCount == 0 && getUsers().size() == 1) {
            taskStateTypes.add(TaskStateTypes.FINISH_WITH_ERR);
        }
        // Pausing is allowed whenever no item quantity is held by a user, whatever the completion
        // state.
        if (userCount == 0) taskStateTypes.add(TaskStateTypes.PAUSE);

        tsci.setAllowedTypes(taskStateTypes);

        return tsci;
    }

    /**
     * One task line, providing its quantities, stock choice and validation for the picking
     * screens.
     */
    public class SalePickItem extends BaseSaleItem implements ViewDataGetter, QuantityControls.QuantityValueGetter, StockSelectionControls, AvailableQuantityGetter, TodoQuantityGetter, QuantityValidator, MultipleStockDataGetter {
        @SerializedName("DoVerify")
        int doVerify;
        @SerializedName("ItemNote")
        String itemNote;
        /**
         * Shown as the verified quantity in getQuantities only when doVerify is set.
         */
        @SerializedName("Quantity_Buff")
        double quantityBuff;
        /**
         * Number of days before lot expiry from which setLotValidityColor marks the lot yellow.
         */
        @SerializedName("MinValidityD")
        int minValidityDays;
        /**
         * Compared with Person IDs after negation in getAssignedPersonName.
         */
        @SerializedName("APers")
        int assignedPersonId;

        public boolean isDoVerify() {
            // Only the value 1 counts as true; any other value reads as false.
            return doVerify == 1;
        }

        public double getQuantityBuff() {
            return quantityBuff;
        }

        public void setQuantityBuff(double quantityBuff) {
            this.quantityBuff = quantityBuff;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        /**
         * Opaque value passed only to Uom.calculateRemainingQuantity in the UnitsOnly case.
         */
        private Object roundingLogic;

        public void setRoundingLogic(Object o) {
            this.roundingLogic = o;
        }

        /**
         * Sorts stocks in place by their natural order, wraps each one with this item's unit, and
         * selects the first sorted stock. With null or empty stocks, productStocks and
         * selectedStock are left unchanged.
         */
        public void setProductStocks() {
            if (stocks != null && !stocks.isEmpty()) {
                Collections.sort(stocks);

                productStocks = new ArrayList<>();
                for (WhlProductLotStock stock : stocks) {
                    productStocks.add(new StockProduct(stock.getWarehousePlace(), stock.getQuantity(), getUom()));
                    selectedStock = productStocks.get(0);
                }
            }
        }

        /**
         * Red when Utils.isDateGreaterThanDate reports the task creation date past the lot's
         * valid-till date. Yellow when it is past valid-till minus minValidityDays (for example,
         * within the last 3 days when that is 3). Otherwise the color is left untouched.
         */
        public void setLotValidityColor(String taskCreateDate) {
            if (whlProductLot == null) return;

            if (Utils.isDateGreaterThanDate(taskCreateDate, whlProductLot.getValidTill())) {
                whlProductLot.setLotValidityColorResId(R.color.color_pastel_red);
            } else if (Utils.isDateGreaterThanDate(taskCreateDate, Utils.subtractDate(whlProductLot.getValidTill(), minValidityDays))) {
                whlProductLot.setLotValidityColorResId(R.color.color_pastel_yellow);
            }
        }

        public int getAssignedPersonId() {
            return assignedPersonId;
        }

        /**
         * Person IDs are compared with the negated assigned ID, so an assignedPersonId of -5 finds
         * person 5. Returns an empty string when the list is null or nothing matches.
         */
        public String getAssignedPersonName(List<Person> personList) {
            String assignedPersonName = "";
            if (personList == null) return assignedPersonName;

            for (Person personItem : personList) {
                if (personItem.getId() == assignedPersonId * -1) {
                    assignedPersonName = personItem.getName();
                    break;
                }
            }

            return assignedPersonName;
        }

        /**
         * Set by setProductStocks; it drives available quantity and the status color.
         */
        private StockProduct selectedStock;

        @Override
        public ViewData getViewData(Context context, ViewDataType viewDataType) {
            ViewData vd = getBaseViewData();

            vd.addStatusListItem(infoStatus);
            vd.addInfoListItem(R.string.title_note, itemNote);

            return vd;
        }

        @Override
        public LinkedHashMap<String, Double> getQuantities(Context context) {
            // A LinkedHashMap keeps the labels in display order: total, collect, return, mine,
            // done, and verified last when shown.
            LinkedHashMap<String, Double> quantities = new LinkedHashMap<>();
            quantities.put(context.getString(R.string.title_tq_total), quantity);
            quantities.put(context.getString(R.string.title_tq_collect), getTodoQuantity());
            quantities.put(context.getString(R.string.title_tq_return), getReturnQuantity());
            quantities.put(context.getString(R.string.title_tq_mine), quantityOnUser);
            quantities.put(context.getString(R.string.title_tq_done), quantityOut);

            if (isDoVerify()) quantities.put(context.getString(R.string.title_tq_verified), quantityBuff);

            return quantities;
        }

        @Override
        public double getTodoQuantity() {
            // A completed item has nothing to do, and therefore nothing to return either.
            if (isCompleted) return 0;

            // BigDecimal subtraction of the decimal forms avoids binary rounding drift, and FLOOR
            // at 4 places keeps overshoots negative. Example: quantity 5, on 2, out 4 gives -1.
            return BigDecimal.valueOf(quantity).subtract(BigDecimal.valueOf(quantityOn)).subtract(BigDecimal.valueOf(quantityOut)).setScale(4, RoundingMode.FLOOR).doubleValue();
        }

        @Override
        public double getReturnQuantity() {
            double returnQuantity = 0;
            if (getTodoQuantity() < 0) returnQuantity = -1 * getTodoQuantity();

            return returnQuantity;
        }

        @Override
        public double getMineQuantity() {
            return quantityOnUser;
        }

        @Override
        public double getQuantityDone() {
            return quantityOut;
        }

        /**
         * Red when there is no stock, the stock has no place, or the place is restricted; green
         * otherwise.
         */
        private int getStockStatusColor(StockProduct stock) {
            int statusColor = R.color.color_pastel_green;

            if (stock == null || stock.getWarehousePlace() == null || stock.getWarehousePlace().isRestricted()) {
                statusColor = R.color.color_pastel_red;
            }

            return statusColor;
        }

        @Override
        public ViewData.StockObject getSelectedStockViewData() {
            return new ViewData.StockObject(selectedStock, getStockStatusColor(selectedStock), ViewData.StockObject.StockDisplayType.WarehousePlace);
        }

        @Override
        public ViewData.StockObject getSelectionStockViewData(StockProduct stock) {
            return new ViewData.StockObject(stock, getStockStatusColor(stock), ViewData.StockObject.StockDisplayType.WarehousePlace);
        }

        /**
         * Built by setProductStocks in sorted stock order; null until then.
         */
        List<StockProduct> productStocks;

        @Override
        public List<ViewData.StockObject> getMultipleStocks() {
            // Returns null, not an empty list, when there are no product stocks.
            List<ViewData.StockObject> stockObjectList = null;

            if (productStocks != null && !productStocks.isEmpty()) {
                stockObjectList = new ArrayList<>();
                for (StockProduct singleStockProduct : productStocks) {
                    stockObjectList.add(getSelectionStockViewData(singleStockProduct));
                }
            }

            return stockObjectList;
        }

        @Override
        public double getAvailableQuantity(QuantityType quantityType) {
            Uom possibleConvertUom = null;

            switch (quantityType) {
                case Todo:
                    return getAvailableQuantity(getTodoQuantity());
                case Return:
                    return getQuantityDone();
                case UnitsOnly:
                    if (getAltUoms() != null) {
                        for (Uom oItem : getAltUoms()) {
                            if (oItem.getName().equals(UomTypeConstants.PAL)) {
                                possibleConvertUom = oItem;
                                break;
                            }
                        }
                    }

                    double availQuantityForCalc = getTodoQuantity();
                    if (possibleConvertUom != null) {
                        availQuantityForCalc = possibleConvertUom.calculateRemainingQuantity(availQuantityForCalc, roundingLogic);
                    }

                    return getAvailableQuantity(availQuantityForCalc);
            }


            return 0;
        }

        private double getAvailableQuantity(double quantity) {
            if (selectedStock == null) return 0;

            if (selectedStock.getWarehouseStockQuantity() > quantity) {
                quantity = quantity;
            } else if (selectedStock.getWarehouseStockQuantity() <= quantity) {
                quantity = selectedStock.getWarehouseStockQuantity();
            } else {
                quantity = 0;
            }

            return quantity;
        }

        @Override
        public boolean isValidQuantity(double quantity, QuantityType quantityType) {
            double compareQuantity;

            switch (quantityType) {
                case Todo:
                    if (isCanExceed()) return true;
                    compareQuantity = getTodoQuantity();
                    break;
                case Return:
                    compareQuantity = getQuantityOut();
                    break;
                default:
                    return false;
            }

            if (quantity <= compareQuantity + getToleranceRange())
                return true;
            else
                return false;
        }
    }
}
