/*
 * Models a sale collection task read from JSON by Gson: the customer, the destination warehouse
 * place, delivery details and a generic list of collection items, each of which may hold sub-items
 * of the same kind. After deserialization, setCustomer and setDestWhp resolve the stored ids
 * against loaded lists, and setItemAndSubItemStocks hands each item its matching stock records,
 * marking its sub-items on the way. Item quantities drive the screen rows, the stock status
 * colours, checks on entered amounts, and whether the task may be finished or only paused.
 */
package lt.pelvenor.pickersim.models.tasks;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.interfaces.AvailableQuantityGetter;
import lt.pelvenor.pickersim.interfaces.QuantityValidator;
import lt.pelvenor.pickersim.interfaces.StockSelectionControls;
import lt.pelvenor.pickersim.interfaces.TaskStatusChangeInfoGetter;
import lt.pelvenor.pickersim.interfaces.TodoQuantityGetter;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.Stock;
import lt.pelvenor.pickersim.models.StockLot;
import lt.pelvenor.pickersim.models.StockProduct;
import lt.pelvenor.pickersim.models.TaskStateChangeInfo;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WhlProductLot;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.base.BaseSaleItem;
import lt.pelvenor.pickersim.models.base.BaseTask;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.TaskStateTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

public class SaleCollectTask<T extends SaleCollectTask.SaleCollectItem> extends BaseTask implements TaskStatusChangeInfoGetter {
    @SerializedName("Customer")
    private BaseRenbevanObject customer;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("ProductWhlLot")
    private WhlProductLot productWhlLot;
    @SerializedName("CollectionNote")
    private String collectionNote;
    @SerializedName("CollectionTerm")
    private String collectionTerm;
    @SerializedName("ExecutionTerm")
    private String executionTerm;
    @SerializedName("DeliveryAddress")
    private BaseRenbevanObject deliveryInfo;
    @SerializedName("WhpId_Dest")
    private String whpDestId;
    @SerializedName("Whp_Dest")
    private WarehousePlace destWhp;
    @SerializedName("Items")
    private List<T> items;


    @Override
    public ViewData getViewData(Context context, ViewDataType dataType) {
        ViewData viewData = getBaseViewData();
        viewData.setName(new ViewData.TextObject(getCustomerName()));

        if (dataType.equals(ViewDataType.ForInfo) && deliveryInfo != null)
            viewData.addInfoListItem(new ViewData.TextObject(R.string.title_delivery_address, deliveryInfo.getName(), true));

        return viewData;
    }

    /**
     * Replaces customer with the entry matching customerId; until this runs, getCustomerName
     * yields an empty string.
     */
    public void setCustomer(List<BaseRenbevanObject> customers) {
        customer = Utils.getCustomerById(customerId, customers);
    }

    public void setDestWhp(List<WarehousePlace> warehousePlaces) {
        destWhp = Utils.getWarehousePlaceById(whpDestId, warehousePlaces);
    }

    private String getCustomerName() {
        return customer != null ? customer.getName() : "";
    }

    /**
     * Returns the id of the resolved place, not the raw whpDestId, so it stays null until
     * setDestWhp has found a match.
     */
    public String getDestWhpId() {
        return destWhp == null ? null : destWhp.getId();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public TaskStateChangeInfo getTaskStatusChangeInfo(Context context) {
        int incompleteItems = 0;

        for (T item : getItems()) {
            if (item.getQuantityTodo() > 0 && !item.isCompleted()) incompleteItems += 1;

            if (item.getSubItems() == null) continue;

            for (SaleCollectItem subItem : (List<SaleCollectItem>) item.getSubItems()) {
                if (subItem.getQuantityTodo() > 0) incompleteItems += 1;
            }
        }

        TaskStateChangeInfo info = new TaskStateChangeInfo();
        List<String> messages = new ArrayList<>();
        messages.add(context.getString(R.string.format_incomplete, incompleteItems));
        info.setMessages(messages);
        List<TaskStateTypes> allowedTypes = new ArrayList<>();
        if (incompleteItems == 0 && getUsers().size() == 1) allowedTypes.add(TaskStateTypes.FINISH);
        allowedTypes.add(TaskStateTypes.PAUSE);
        info.setAllowedTypes(allowedTypes);
        return info;
    }

    /**
     * Inner, non-static item type shared by the product and lot variants; L lets subItems hold the
     * same concrete subclass as the parent.
     */
    public abstract class SaleCollectItem<L extends SaleCollectItem> extends BaseSaleItem implements ViewDataGetter, StockSelectionControls,
            AvailableQuantityGetter, TodoQuantityGetter, QuantityValidator {
        @SerializedName("Note")
        String note;

        /**
         * A value of 1 means the item is scan-only, as read by isScanOnly.
         */
        @SerializedName("ScanOnly")
        int scanOnly;
        @SerializedName("Quantity_Out_SubItems")
        private double quantityOutSubItems;
        @SerializedName("Quantity_Out_SubItems_Full")
        private double quantityOutSubItemsFull;
        @SerializedName("Quantity_ToCollect")
        private double quantityToCollect;
        @SerializedName("Quantity_ToFullMainCollect")
        private double quantityToFullMainCollect;
        @SerializedName("SubItems")
        List<L> subItems;

        /**
         * Has no JSON key of its own; the parent's setItemAndSubItemStocks sets it to true, and it
         * changes how to-do and quantity rows are worked out.
         */
        boolean isSubItem;

        public List<L> getSubItems() {
            return subItems;
        }

        public boolean isSubItem() {
            return isSubItem;
        }

        /**
         * A sub-item first uses what is left of its own quantityToCollect; otherwise, as for a
         * main item, the total less collected and less collected by sub-items. Main item: quantity
         * 10, out 3, sub-items out 2, gives 5. A sub-item with toCollect 4 and out 4 falls through
         * to the second formula. Negative results are clamped to 0.
         */
        public double getQuantityTodo() {
            if (isSubItem && quantityToCollect - quantityOut > 0)
                return quantityToCollect - quantityOut;
            else if (quantity - quantityOut - quantityOutSubItems > 0)
                return quantity - quantityOut - quantityOutSubItems;

            return 0;
        }

        /**
         * Yields how far the collected amount exceeds quantityToCollect, else 0; for example
         * toCollect 5 and out 7 gives 2.
         */
        public double getQuantityReturn() {
            double collectVsQuantity = quantityToCollect - quantityOut;
            return collectVsQuantity < 0 ? (quantityOut - quantityToCollect) > 0 ? quantityOut - quantityToCollect : (quantityOut - quantityToCollect) * -1 : 0;
        }

        public boolean isScanOnly() {
            return scanOnly == 1;
        }


        /**
         * Negative server values are reported as 0.
         */
        public double getQuantityMandatory() {
            return quantityToFullMainCollect > 0 ? quantityToFullMainCollect : 0;
        }

        /**
         * A missing stock is shown in pastel red; otherwise the colour comes from comparing the
         * to-do amount with the warehouse stock.
         */
        int getStockStatusColor(StockProduct stock) {
            return stock != null ? Utils.getStockQuantityStatusColor(getQuantityTodo(), stock.getWarehouseStockQuantity()) : R.color.color_pastel_red;
        }

        public abstract <S extends Stock> void setItemAndSubItemStocks(List<S> itemStocks);

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        @Override
        public ViewData getViewData(Context context, ViewDataType dataType) {
            ViewData viewData = getBaseViewData();

            viewData.addStatusListItem(infoStatus);

            // The note row is coloured with the pastel red resource, passed as a hex string of the
            // resolved colour.
            if (note != null && !note.isEmpty())
                viewData.addInfoListItem(new ViewData.TextObject(R.string.title_note, note, "", Integer.toHexString(ContextCompat.getColor(context, R.color.color_pastel_red)), true, true));

            return viewData;
        }

        @Override
        public LinkedHashMap<String, Double> getQuantities(Context context) {
            LinkedHashMap<String, Double> quantities = new LinkedHashMap<>();
            quantities.put(context.getString(R.string.title_tq_total), getQuantity());
            quantities.put(context.getString(R.string.title_tq_collect), getQuantityTodo());
            quantities.put(context.getString(R.string.title_tq_return), getQuantityReturn());
            quantities.put(context.getString(R.string.title_tq_collected), getQuantityOut());
            if (isSubItem)
                quantities.put(context.getString(R.string.title_tq_mandatory), getQuantityMandatory());
            else {
                quantities.put(context.getString(R.string.label_tq_combined), quantityOutSubItemsFull);
            }

            return quantities;
        }

        @Override
        public ViewData.StockObject getSelectionStockViewData(StockProduct stockProduct) {
            return new ViewData.StockObject(stockProduct, getStockStatusColor(stockProduct), ViewData.StockObject.StockDisplayType.WarehouseAndWarehousePlace);
        }

        @Override
        public double getAvailableQuantity(QuantityType quantityType) {
            if (quantityType == QuantityType.Return) {
                return getQuantityOut();
            } else {
                return 0;
            }
        }

        @Override
        public double getTodoQuantity() {
            return getQuantityTodo();
        }

        @Override
        public boolean isValidQuantity(double number, QuantityType quantityType) {
            if (quantityType == QuantityType.Return) {
                return number <= getQuantityOut();
            } else {
                return false;
            }
        }

    }

    public class SaleCollectItemProduct extends SaleCollectItem<SaleCollectItemProduct> {
        private StockProduct selectedStock;
        private List<StockProduct> itemStocks;

        @Override
        public <S extends Stock> void setItemAndSubItemStocks(List<S> itemStocks) {
            if (itemStocks != null && product != null && product.getId() != null) {
                this.itemStocks = new ArrayList<>();

                for (StockProduct stock : (List<StockProduct>) itemStocks) {
                    if (stock.getProductId() == null || !stock.getProductId().equals(product.getId()))
                        continue;

                    if (selectedStock == null) selectedStock = stock;

                    this.itemStocks.add(stock);
                }

                if (subItems != null) {
                    for (SaleCollectItem subItem : subItems) {
                        subItem.isSubItem = true;
                        subItem.setItemAndSubItemStocks(itemStocks);
                    }
                }
            }
        }

        public List<StockProduct> getItemStocks() {
            return itemStocks;
        }

        public StockProduct getSelectedStock() {
            return selectedStock;
        }

        public void setSelectedStock(StockProduct selectedStock) {
            this.selectedStock = selectedStock;
        }

        @Override
        public ViewData.StockObject getSelectedStockViewData() {
            return new ViewData.StockObject(selectedStock, getStockStatusColor(selectedStock), ViewData.StockObject.StockDisplayType.WarehouseAndWarehousePlace);
        }

        @Override
        public double getAvailableQuantity(QuantityType quantityType) {
            if (quantityType == QuantityType.Todo && selectedStock != null) {
                if (selectedStock.getWarehouseStockQuantity() > getQuantityTodo()) return getQuantityTodo();
                else if (selectedStock.getWarehouseStockQuantity() <= getQuantityTodo()) return selectedStock.getWarehouseStockQuantity();
            }

            return super.getAvailableQuantity(quantityType);
        }

        @Override
        public boolean isValidQuantity(double number, QuantityType quantityType) {
            if (quantityType == QuantityType.Todo) {
                return (number <= getQuantityTodo() || isCanExceed()) && selectedStock != null && number <= selectedStock.getWarehouseStockQuantity();
            } else {
                return super.isValidQuantity(number, quantityType);
            }
        }
    }

    public class SaleCollectItemLot extends SaleCollectItem<SaleCollectItemLot> {
        private List<StockLot> itemStocks;
        private StockLot selectedStock;
        /**
         * Running total entered for this lot item; when above zero it replaces the collected row
         * in getQuantities.
         */
        double sumQuantity = 0;

        /**
         * Sets only the running sum; the inherited quantity used by getQuantityTodo is not
         * touched.
         */
        public void setQuantity(double quantity) {
            sumQuantity = quantity;
        }

        public void addSumQuantity(double quantity) {
            sumQuantity += quantity;
        }

        public double getSumQuantity() {
            return sumQuantity;
        }

        @Override
        public <S extends Stock> void setItemAndSubItemStocks(List<S> itemStocks) {
            if (itemStocks != null && product != null && product.getId() != null) {
                this.itemStocks = new ArrayList<>();

                for (StockLot stock : (List<StockLot>) itemStocks) {
                    if (stock.getProductId() != null && stock.getProductId().equals(product.getId())) {
                        stock.setUom(getUom());
                        this.itemStocks.add(stock);
                    }
                }

                if (subItems != null) {
                    for (SaleCollectItemLot subItem : subItems) {
                        subItem.isSubItem = true;
                        subItem.setItemAndSubItemStocks(itemStocks);
                    }
                }
            }
        }

        public List<StockLot> getItemStocks() {
            return itemStocks;
        }

        public StockLot getSelectedStock() {
            return selectedStock;
        }

        public void setSelectedStock(StockLot selectedStock) {
            this.selectedStock = selectedStock;
        }

        @Override
        public ViewData.StockObject getSelectedStockViewData() {
            // Lot items supply no selected-stock view object, so callers receive null.
            return null;
        }

        /**
         * Copies by a JSON round trip through a default Gson, so the result is a separate object
         * with its own lists rather than a shared reference.
         */
        public SaleCollectTask<T>.SaleCollectItemLot makeCopy() {
            Gson gson = new Gson();
            String copyJson = gson.toJson(this);
            return gson.fromJson(copyJson, SaleCollectTask.SaleCollectItemLot.class);
        }

        @Override
        public double getAvailableQuantity(QuantityType quantityType) {
            if (quantityType == QuantityType.Todo && selectedStock != null) {
                if (selectedStock.getWhpStock() > getQuantityTodo()) {
                    return getQuantityTodo();
                } else if (selectedStock.getWhpStock() <= getQuantityTodo()) {
                    return selectedStock.getWhpStock();
                }
            } else if (quantityType == QuantityType.Return && selectedStock != null) {
                if (selectedStock.getWhpStock() > getQuantityReturn()) {
                    return getQuantityReturn();
                } else if (selectedStock.getWhpStock() <= getQuantityReturn()) {
                    return selectedStock.getWhpStock();
                }
            } else {
                return selectedStock != null ? selectedStock.getWhpStock() : 0;
            }

            return 0;
        }

        @Override
        public boolean isValidQuantity(double number, QuantityType quantityType) {
            // Any amount up to getAvailableQuantity passes, so with no selected stock only zero or
            // less is accepted.
            return number <= getAvailableQuantity(quantityType);
        }

        @Override
        public LinkedHashMap<String, Double> getQuantities(Context context) {
            // Reusing the collected key keeps that row in its original position, since replacing a
            // LinkedHashMap value does not change the order.
            LinkedHashMap<String, Double> quantities = super.getQuantities(context);
            if (sumQuantity > 0)
                quantities.put(context.getString(R.string.title_tq_collected), sumQuantity);

            return quantities;
        }
    }
}
