/*
 * Models a purchase document task read from JSON by Gson, with its lines held in nested item
 * classes. Customer and warehouse arrive as ids, and setCustomer and setWhs turn them into objects
 * from lookup lists. Those calls must run before getViewData for the customer name and warehouse
 * code to appear. getViewData turns the resolved fields into display rows, and getHighlight marks
 * documents held by the current user. Each line reports its quantities for display, and the insert
 * variant adds a remaining quantity that also serves as its available amount.
 */
package lt.pelvenor.pickersim.models.tasks;

import android.content.Context;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.interfaces.TaskStatusChangeInfoGetter;
import lt.pelvenor.pickersim.models.TaskStateChangeInfo;
import lt.pelvenor.pickersim.models.User;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.models.base.BaseItem;
import lt.pelvenor.pickersim.models.base.BaseTask;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.TaskStateTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

public class PurchaseDocument extends BaseTask implements TaskStatusChangeInfoGetter {

    @SerializedName("Customer")
    private BaseRenbevanObject customer;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("Vehicle")
    private String vehicle;
    @SerializedName("DeliveryNote")
    private String deliveryNote;
    @SerializedName("Driver")
    private String driver;
    @SerializedName("Usr")
    private User usr;
    @SerializedName("WhsId")
    private String whsId;
    /**
     * Filled by setWhs from whsId; getViewData skips the warehouse row while it is null.
     */
    private Warehouse whs;
    @SerializedName("Items")
    private List<PurchaseDocumentItem> items;

    public void setCustomer(List<BaseRenbevanObject> customers) {
        // The result of the lookup by customerId overwrites any customer object read from the
        // Customer key.
        customer = Utils.getCustomerById(this.customerId, customers);
    }

    public void setWhs(List<Warehouse> warehouses) {
        whs = Utils.getGenericObjId(whsId, warehouses);
    }

    public String getDeliveryNote() {
        return deliveryNote;
    }

    public String getDriver() {
        return driver;
    }

    public String getVehicle() {
        return vehicle;
    }

    @Override
    public ViewData getViewData(Context context, ViewDataType viewDataType) {
        ViewData viewData = getBaseViewData();
        // An unresolved customer shows as an empty name rather than passing null to TextObject.
        String name = customer != null ? customer.getName() : "";
        viewData.setName(new ViewData.TextObject(name));
        // The editing row appears only when a user is attached to the document.
        if (usr != null)
            viewData.addInfoListItem(R.string.title_editing, usr.getName());
        if (whs != null)
            viewData.addInfoListItem(R.string.title_whs, whs.getCode());
        // Driver and vehicle share one row joined by a space, with null parts turned into empty
        // text; for example driver null and vehicle AB123 give a leading space followed by AB123.
        viewData.addInfoListItem(R.string.title_driver, getDriverInfo() + " " + getVehicleInfo());
        viewData.addInfoListItem(R.string.title_delivery_note, deliveryNote);
        return viewData;
    }

    @Override
    public Pair<Boolean, Integer> getHighlight() {
        // The first value is true only when a user is attached and that user reports itself as
        // current; the second is the paired colour resource.
        return new Pair<>(usr != null && usr.isCurrent(), R.color.color_pastel_yellow_dvigb);
    }

    @Override
    public TaskStateChangeInfo getTaskStatusChangeInfo(Context context) {
        TaskStateChangeInfo taskStateChangeInfo = new TaskStateChangeInfo();
        // Messages are an empty list rather than null, and the allowed states are fixed to finish
        // and pause whatever the lines hold.
        taskStateChangeInfo.setMessages(new ArrayList<>());
        List<TaskStateTypes> allowedTypes = new ArrayList<>();
        allowedTypes.add(TaskStateTypes.FINISH);
        allowedTypes.add(TaskStateTypes.PAUSE);
        taskStateChangeInfo.setAllowedTypes(allowedTypes);
        return taskStateChangeInfo;
    }

    private String getDriverInfo() {
        return driver != null ? driver : "";
    }

    private String getVehicleInfo() {
        return vehicle != null ? vehicle : "";
    }

    public List<PurchaseDocumentItem> getItems() {
        return items;
    }

    public Warehouse getWhs() {
        return whs;
    }

    /**
     * Non-static inner class, so each line instance is tied to an enclosing document instance;
     * setWhs resolves the line's own whsId separately from the document's.
     */
    public class PurchaseDocumentItem extends BaseItem {
        @SerializedName("Note")
        private String note;
        @SerializedName("LotNo")
        private String lotNo;
        @SerializedName("ValiditTill")
        private String validTill;
        @SerializedName("WhsId")
        private String whsId;
        private Warehouse whs;

        public void setWhs(List<Warehouse> warehouses) {
            whs = Utils.getGenericObjId(whsId, warehouses);
        }

        @Override
        public ViewData getViewData(Context context, ViewDataType viewDataType) {
            return getBaseViewData();
        }

        public String getNote() {
            return note;
        }

        public String getLotNo() {
            return lotNo;
        }

        public String getValidTill() {
            return validTill;
        }

        /**
         * Null when the line has no product, otherwise the product's own value.
         */
        public Integer getMinValidityDays() {
            return product != null ? product.getMinValidityDays() : null;
        }

        public boolean hasMinValidity() {
            // False without a product, without a value, or with a value of zero or less; for
            // example 0 gives false and 3 gives true.
            return product != null && getMinValidityDays() != null && getMinValidityDays() > 0;
        }

        public double getQtyOrdered() {
            // The ordered amount is the inherited quantity field.
            return quantity;
        }

        @Override
        public double getAvailableQuantity(QuantityType quantityType) {
            // Returns Integer.MIN_VALUE widened to double, -2147483648.0, for every quantity type.
            return Integer.MIN_VALUE;
        }

        @Override
        public LinkedHashMap<String, Double> getQuantities(Context context) {
            LinkedHashMap<String, Double> quantities = new LinkedHashMap<>();
            // A single entry holding the quantity under the quantity title.
            quantities.put(context.getString(R.string.title_tq_quantity), quantity);
            return quantities;
        }
    }

    /**
     * Adds the remaining quantity from QtyLeft, reported both as the available amount and as a
     * second display entry.
     */
    public class PurchaseDocumentItemInsert extends PurchaseDocumentItem {
        @SerializedName("QtyLeft")
        private double qtyLeft;

        @Override
        public double getAvailableQuantity(QuantityType quantityType) {
            return qtyLeft;
        }

        @Override
        public LinkedHashMap<String, Double> getQuantities(Context context) {
            LinkedHashMap<String, Double> quantities = new LinkedHashMap<>();
            // LinkedHashMap keeps insertion order, so total is listed before left.
            quantities.put(context.getString(R.string.title_tq_total), quantity);
            quantities.put(context.getString(R.string.title_tq_left), qtyLeft);
            return quantities;
        }

    }
}
