/*
 * Models a task that moves stock between warehouse places. Each line has a total quantity, an
 * amount the user currently holds and an amount already placed, and the rest is still to transfer.
 * Customer, branch and source place are resolved from lookup lists by id before the task is
 * displayed. Filter methods pick lines by barcode that still need taking or that the user holds,
 * or every line the user holds. getTaskStatusChangeInfo withholds finishing and pausing while any
 * line is held, and lines build coloured stock lists once setProductStocks has run.
 */
package lt.pelvenor.pickersim.models.tasks;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.interfaces.AvailableQuantityGetter;
import lt.pelvenor.pickersim.interfaces.MultipleStockDataGetter;
import lt.pelvenor.pickersim.interfaces.QuantityValidator;
import lt.pelvenor.pickersim.interfaces.TaskStatusChangeInfoGetter;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.StockProduct;
import lt.pelvenor.pickersim.models.TaskStateChangeInfo;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WhlProductLotStock;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.base.BaseItem;
import lt.pelvenor.pickersim.models.base.BaseTask;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.TaskStateTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

public class RearrangeTask extends BaseTask implements TaskStatusChangeInfoGetter {
    @SerializedName("Customer")
    private BaseRenbevanObject customer;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("WhpId_Source")
    private String whpIdSource;
    @SerializedName("Whp_Source")
    private WarehousePlace whpSource;
    @SerializedName("WhpId_Dest")
    private String whpIdDest;
    @SerializedName("Whp_Dest")
    private WarehousePlace whpDest;
    @SerializedName("Branch")
    private BaseRenbevanObject branch;
    @SerializedName("BranchId")
    private String branchId;
    @SerializedName("Items")
    private List<RearrangeTaskItem> items;

    @Override
    public ViewData getViewData(Context context, ViewDataType viewDataType) {
        ViewData viewData = getBaseViewData();
        // The title is the customer name, or the source place name when the customer is
        // unresolved. Both helpers return empty strings rather than null, which the isEmpty test
        // relies on.
        String taskTitle = !getCutomerName().isEmpty() ? getCutomerName() : getWhpSourceName();
        viewData.setName(new ViewData.TextObject(taskTitle));
        viewData.addInfoListItem(R.string.title_branch, getBranchName());
        return viewData;
    }

    /**
     * The warehouse fields are filled only from JSON, and no method here resolves them from their
     * ids.
     */
    @SerializedName("Warehouse_Source")
    private Warehouse whsSource;
    @SerializedName("WarehouseId_Source")
    private String whsIdSource;
    @SerializedName("Warehouse_Dest")
    private Warehouse whsDest;
    @SerializedName("WarehouseId_Dest")
    private String whsIdDest;

    public void setWarehousePlaces(List<WarehousePlace> warehousePlaces) {
        // Only the source place is resolved here, so whpDest keeps whatever was deserialized.
        whpSource = Utils.getWarehousePlaceById(whpIdSource, warehousePlaces);
    }

    public void setCustomer(List<BaseRenbevanObject> customers) {
        this.customer = Utils.getCustomerById(this.customerId, customers);
    }

    public void setBranch(List<BaseRenbevanObject> branches) {
        this.branch = Utils.getBaseRenbevanObjectById(branchId, branches);
    }


    private String getBranchName() {
        return branch != null ? branch.getName() : "";
    }

    public List<RearrangeTaskItem> getItems() {
        return items;
    }

    public List<RearrangeTaskItem> getTransferableItems(String barcode) {
        // Returns null when there are no items and an empty list when nothing matches.
        if (items == null)
            return null;

        List<RearrangeTaskItem> spList = new ArrayList<>();
        for (RearrangeTaskItem sp : items) {
            if (sp.containsBarcodeOrAltBarcode(barcode)) {
                // A line is transferable when its barcode matches and the user currently holds
                // some of it.
                if (sp.getQuantityOnUser() > 0)
                    spList.add(sp);
            }
        }
        return spList;
    }

    public List<RearrangeTaskItem> getMyItems() {
        if (items == null)
            return null;
        List<RearrangeTaskItem> spList = new ArrayList<>();
        for (RearrangeTaskItem sp : items) {
            // Unlike the barcode filters, this returns every line the user holds.
            if (sp.getQuantityOnUser() > 0)
                spList.add(sp);
        }
        return spList;
    }

    public List<RearrangeTaskItem> getTodoItems(String barcode) {
        if (items == null)
            return null;

        List<RearrangeTaskItem> spList = new ArrayList<>();
        for (RearrangeTaskItem sp : items) {
            if (sp.containsBarcodeOrAltBarcode(barcode)) {
                // Lines with nothing left to take are skipped even when the barcode matches.
                if (sp.getQuantityTodo() > 0)
                    spList.add(sp);
            }
        }
        return spList;
    }

    public String getWhpSourceId() {
        // The place accessors return empty strings rather than null when the place is unresolved.
        return whpSource != null ? whpSource.getId() : "";
    }

    public String getWhpSourceCode() {
        return whpSource != null ? whpSource.getCode() : "";
    }

    public String getWhpSourceName() {
        return whpSource != null ? whpSource.getName() : "";
    }

    private String getCutomerName() {
        return customer != null ? customer.getName() : "";
    }


    @Override
    public TaskStateChangeInfo getTaskStatusChangeInfo(Context context) {
        int incomplete = 0;
        int onUserPosition = 0;
        if (items != null)
        for (BaseItem item : items) {
            // A line is incomplete when its quantity minus the placed amount exceeds its
            // tolerance; the held amount is not subtracted. With quantity 10 and tolerance 1, 9
            // placed leaves 1 and is complete, while 8 placed leaves 2 and is incomplete.
            if (item.getQuantity() - item.getQuantityOut() > item.getToleranceRange())
                incomplete++;
            // Counts lines, not units, that the user still holds.
            if (item.getQuantityOnUser() > 0)
                onUserPosition++;
        }
        TaskStateChangeInfo taskStateChangeInfo = new TaskStateChangeInfo();
        List<String> messages = new ArrayList<>();
        messages.add(context.getString(R.string.format_incomplete, incomplete));
        messages.add(context.getString(R.string.format_on_user, onUserPosition));
        taskStateChangeInfo.setMessages(messages);
        List<TaskStateTypes> allowedTypes = new ArrayList<>();
        // Plain finish needs nothing incomplete, nothing held and exactly one user.
        if (incomplete == 0 && onUserPosition == 0 && getUsers().size() == 1) {
            allowedTypes.add(TaskStateTypes.FINISH);
        }
        // Incomplete lines, with nothing held and exactly one user, allow finishing with error
        // instead.
        if (incomplete > 0 && onUserPosition == 0 && getUsers().size() == 1) {
            allowedTypes.add(TaskStateTypes.FINISH_WITH_ERR);
        }
        // Pause also needs nothing held, so while any line is held the allowed list is empty.
        if (onUserPosition == 0)
            allowedTypes.add(TaskStateTypes.PAUSE);
        taskStateChangeInfo.setAllowedTypes(allowedTypes);

        return taskStateChangeInfo;
    }

    public class RearrangeTaskItem extends BaseItem implements ViewDataGetter, MultipleStockDataGetter, AvailableQuantityGetter, QuantityValidator {
        /**
         * Null until setProductStocks builds it from the stocks list.
         */
        private List<StockProduct> productStocks;
        @SerializedName("Inserted")
        private boolean isInserted;

        public boolean isInserted() {
            return isInserted;
        }

        public void setProductStocks() {
            // With no stocks, the method leaves productStocks as it was.
            if (stocks != null && !stocks.isEmpty()) {
                // Sorts the stocks list in place by its natural order, so the built list follows
                // that order.
                Collections.sort(stocks);
                productStocks = new ArrayList<>();
                for (WhlProductLotStock stock : stocks) {
                    // Each stock becomes a StockProduct carrying its place, amount, the line's
                    // unit of measure and the stock's lot.
                    StockProduct stockProduct = new StockProduct(stock.getWarehousePlace(), stock.getQuantity(), getUom());
                    stockProduct.setLot(stock.getProductLot());
                    productStocks.add(stockProduct);
                }
            }
        }

        public double getQuantityTodo() {
            // BigDecimal.valueOf uses each double's shortest decimal form, so the subtraction is
            // exact in decimal. For example, 0.3 - 0.1 - 0.1 gives 0.1, where plain double
            // arithmetic gives 0.09999999999999998.
            return BigDecimal.valueOf(quantity).subtract(BigDecimal.valueOf(quantityOn)).subtract(BigDecimal.valueOf(quantityOut)).doubleValue();
        }

        @Override
        public ViewData getViewData(Context context, ViewDataType viewDataType) {
            return getBaseViewData();
        }

        @Override
        public LinkedHashMap<String, Double> getQuantities(Context context) {
            LinkedHashMap<String, Double> quantities = new LinkedHashMap<>();
            // Shown in the order total, still to transfer, held by the user, and done.
            quantities.put(context.getString(R.string.title_tq_total), getQuantity());
            quantities.put(context.getString(R.string.title_tq_transfer), getQuantityTodo());
            quantities.put(context.getString(R.string.title_tq_mine), getQuantityOnUser());
            quantities.put(context.getString(R.string.title_tq_done), getQuantityOut());
            return quantities;
        }

        private int getStockColor(StockProduct product) {
            // Red marks the stock whose lot id equals this line's own lot. Every other stock is
            // green, including ones where either lot is missing.
            if (this.whlProductLot != null && product.getLot() != null) {
                if (this.whlProductLot.getId().equals(product.getLot().getId()))
                    return R.color.color_pastel_red;
            }
            return R.color.color_pastel_green;
        }

        @Override
        public List<ViewData.StockObject> getMultipleStocks() {
            // Returns null rather than an empty list when no stocks were built.
            List<ViewData.StockObject> availableStocks = null;
            if (productStocks != null && !productStocks.isEmpty()) {
                availableStocks = new ArrayList<>();
                for (StockProduct stock : productStocks) {
                    availableStocks.add(new ViewData.StockObject(stock, getStockColor(stock), ViewData.StockObject.StockDisplayType.WarehousePlace));
                }
            }
            return availableStocks;
        }

        @Override
        public double getAvailableQuantity(QuantityType quantityType) {
            switch (quantityType) {
                case Todo:
                    return getQuantityTodo();
                case Return:
                    return getQuantityOnUser();
            }
            return 0;
        }

        @Override
        public boolean isValidQuantity(double quantity, QuantityType quantityType) {
            if (isInserted && this.quantity == 0)
                return true;
            return quantity <= (getAvailableQuantity(quantityType) + getToleranceRange());
        }
    }
}
