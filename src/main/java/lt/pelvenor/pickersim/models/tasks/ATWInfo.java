/*
 * Holds one item to transfer between warehouses as read from JSON, with its quantities, lot and
 * lists of source and destination places. It supplies display data, filters the source places that
 * still have quantity left, and caps the quantity that can be taken at the smaller of what the
 * chosen source place has left and what remains to transfer. The caller picks the source place
 * through setSelectedSourceWhp, and until then the available quantity is zero. Unit lookups return
 * no alternative units and an empty default name.
 */
package lt.pelvenor.pickersim.models.tasks;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.QuantityType;
import lt.pelvenor.pickersim.interfaces.AvailableQuantityGetter;
import lt.pelvenor.pickersim.interfaces.IRenbevanUomDataGetter;
import lt.pelvenor.pickersim.interfaces.QuantityValidator;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.Uom;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.types.ViewDataType;
import lt.pelvenor.pickersim.utils.Utils;

public class ATWInfo implements ViewDataGetter, AvailableQuantityGetter, QuantityValidator, IRenbevanUomDataGetter {

    @SerializedName("ItemId")
    private String itemId;

    @SerializedName("LotNo")
    private String lotNo;

    @SerializedName("Quantity")
    private double quantity;

    @SerializedName("QuantityReturnedPreparations")
    private double quantityReturnedPreparations;

    @SerializedName("QuantityLeft")
    private double quantityLeft;

    @SerializedName("QuantityToTransfer")
    private double quantityToTransfer;

    @SerializedName("ProductName")
    private String productName;

    @SerializedName("ProductCode")
    private String productCode;

    @SerializedName("Barcode")
    private String barcode;

    @SerializedName("Date")
    private String date;

    @SerializedName("Warehouses_To")
    private List<ATWWarehouse> destWhps;

    @SerializedName("Warehouses_From")
    private List<ATWWarehouse> sourceWhps;

    @SerializedName("Note")
    private String note;

    /**
     * The chosen source place; getAvailableQuantity returns 0 while it is null.
     */
    private ATWWarehouse selectedSourceWhp;

    public ATWInfo() {

    }

    public ATWWarehouse getSelectedSourceWhp() {
        return selectedSourceWhp;
    }

    public void setSelectedSourceWhp(ATWWarehouse selectedSourceWhp) {
        this.selectedSourceWhp = selectedSourceWhp;
    }

    public String getItemId() {
        return itemId;
    }

    public double getQuantityToTransfer() {
        return quantityToTransfer;
    }

    public String getProductName() {
        return productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getDate() {
        return date;
    }

    public List<ATWWarehouse> getDestWhps() {
        return destWhps;
    }

    /**
     * Returns null when the JSON had no source list. Otherwise it returns a new list, in the
     * original order, of the places whose quantity exceeds quantityDone: 5 planned with 5 done is
     * dropped, and 5 with 3 done is kept.
     */
    public List<ATWWarehouse> getAvailableSourceWhps() {
        if (sourceWhps == null)
            return null;

        List<ATWWarehouse> availableWhps = new ArrayList<>();

        for (ATWWarehouse whp : sourceWhps) {
            if (whp.quantity > whp.quantityDone) {
                availableWhps.add(whp);
            }
        }

        return availableWhps;
    }

    @Override
    public ViewData getViewData(Context context, ViewDataType viewDataType) {
        ViewData viewData = new ViewData();

        viewData.setHighlightedInfo(new ViewData.TextObject(barcode));
        viewData.setAdditionalInfo(new ViewData.TextObject(
                Utils.convertDate(date, DateTypes.Date)
        ));

        viewData.setName(new ViewData.TextObject(productName));

        // Shows the quantity alone, or, when returned preparations are positive, the subtraction
        // and its result: quantity 10 with 3 returned gives "10 - 3 = 7" when the rounding prints
        // whole numbers plainly.
        String info = Utils.roundDoubleToDisplayString(quantity) + (quantityReturnedPreparations > 0
                ? (" - " +
                Utils.roundDoubleToDisplayString(quantityReturnedPreparations) +
                " = ") + Utils.roundDoubleToDisplayString(quantity - quantityReturnedPreparations)
                : "");

        viewData.addInfoListItem(R.string.title_quantity, info);

        viewData.addInfoListItem(R.string.title_left, Utils.roundDoubleToDisplayString(quantityLeft));
        viewData.addInfoListItem(R.string.title_to_transfer, Utils.roundDoubleToDisplayString(quantityToTransfer));
        viewData.addInfoListItem(R.string.title_lot, lotNo);
        viewData.addInfoListItem(R.string.title_note, note);

        return viewData;
    }

    @Override
    public double getAvailableQuantity(QuantityType quantityType) {
        // Takes the smaller of the place's remaining quantity and quantityToTransfer: 5 left with
        // 8 to transfer gives 5, and 9 left gives 8.
        if (selectedSourceWhp != null) {
            return selectedSourceWhp.getQuantityLeft() > quantityToTransfer ?
                    quantityToTransfer : selectedSourceWhp.getQuantityLeft();
        }

        return 0;
    }

    @Override
    public boolean isValidQuantity(double quantity, QuantityType quantityType) {
        // Checks only the upper bound against quantityToTransfer, for every quantity type; the
        // selected source place is not consulted.
        return quantity <= quantityToTransfer;
    }

    @Override
    public List<Uom> getAltUoms() {
        return null;
    }

    @Override
    public String getDefaultUomName() {
        return "";
    }

    /**
     * Inner class for a source or destination place with its planned and done quantities;
     * instances sort by name, ignoring case.
     */
    public class ATWWarehouse extends Warehouse implements Comparable<ATWWarehouse> {
        @SerializedName("Quantity")
        private double quantity;

        @SerializedName("QuantityDone")
        private double quantityDone;

        @SerializedName("Id_Last")
        private String lastId;

        @SerializedName("Active")
        private int isActive;


        /**
         * 5 planned and 3 done leaves 2; the result is negative if more was done than planned.
         */
        public double getQuantityLeft() {
            return quantity - quantityDone;
        }

        /**
         * Falls back to "1" when the JSON had no last id.
         */
        public String getLastId() { return lastId == null ? "1" : this.lastId; }


        public int compareTo(ATWWarehouse o) {
            return this.name.compareToIgnoreCase(o.name);
        }

        /**
         * Starts from the warehouse's own display data, then puts the place code in the
         * highlighted slot and the remaining quantity in the additional info.
         */
        public ViewData getViewData(Context context, ViewDataType viewDataType) {
            ViewData viewData = super.getViewData(context, viewDataType);

            viewData.setHighlightedInfo(new ViewData.TextObject(code));
            viewData.setAdditionalInfo(
                    new ViewData.TextObject(Utils.roundDoubleToDisplayString(getQuantityLeft()))
            );

            return viewData;
        }
    }
}
