/*
 * Collects what a screen shows for one item: a name, a highlighted line, an additional line and a
 * list of labelled text entries. The add methods pick sortNo and layout flags from the label
 * resource. Sorting the list by TextObject's natural order therefore puts the status first (-99),
 * plain entries in the middle (0), and customer, active users, notes and balance zones at the end
 * (90 to 100). StockObject separately bundles a stock quantity with its warehouse, place, unit,
 * status color and display mode.
 */
package lt.pelvenor.pickersim.models.system;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.util.LinkedList;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.models.StockProduct;
import lt.pelvenor.pickersim.models.Warehouse;
import lt.pelvenor.pickersim.models.WarehousePlace;
import lt.pelvenor.pickersim.models.WhlProductLotStock;
import lt.pelvenor.pickersim.utils.Utils;

public class ViewData {
    private TextObject highlightedInfo;
    private TextObject additionalInfo;
    private TextObject name;
    /**
     * Created lazily on the first add, so getTextObjects returns null when nothing was added.
     */
    private LinkedList<TextObject> textObjects;

    public void setHighlightedInfo(TextObject highlightedInfo) {
        this.highlightedInfo = highlightedInfo;
    }

    public void setAdditionalInfo(TextObject additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setName(TextObject name) {
        this.name = name;
    }

    /**
     * Adds the entry as given and keeps its own sortNo and flags, unlike the label-based
     * overloads.
     */
    public void addInfoListItem(TextObject textObject) {
        if (textObjects == null)
            textObjects = new LinkedList<>();
        textObjects.add(textObject);
    }

    public void addInfoListItem(int labelRes, CharSequence value) {
        if (textObjects == null)
            textObjects = new LinkedList<>();
        TextObject textObject = new TextObject(labelRes, value);
        // Note labels become vertical, bold and sortNo 99; active users vertical with 95; customer
        // vertical with 90. Any other label keeps sortNo 0 and horizontal layout.
        if (labelRes == R.string.title_plan_note
                || labelRes == R.string.title_task_note
                || labelRes == R.string.title_note
                || labelRes == R.string.title_delivery_note) {
            textObject.setVertical();
            textObject.sortNo = 99;
            textObject.isBold = true;
        } else if (labelRes == R.string.title_active_users) {
            textObject.setVertical();
            textObject.sortNo = 95;
        } else if (labelRes == R.string.title_customer) {
            textObject.setVertical();
            textObject.sortNo = 90;
        }
        textObjects.add(textObject);
    }

    /**
     * Removes only the first entry with this label. It does nothing when the list is missing or
     * has no match.
     */
    public void removeInfoListItem(int labelRes) {
        if (textObjects == null)
            return;
        int indexToRemove = -1;
        for (TextObject textObject : textObjects) {
            if (textObject.labelRes == labelRes) {
                // TextObject does not override equals, so indexOf finds this same instance.
                indexToRemove = textObjects.indexOf(textObject);
                break;
            }
        }
        if (indexToRemove >= 0)
            textObjects.remove(indexToRemove);
    }

    /**
     * The spannable constructor always makes the entry vertical. Possible balance zones get sortNo
     * 100, which sorts them after the notes (99).
     */
    public void addInfoListItem(int labelRes, SpannableStringBuilder spannableValue) {
        if (textObjects == null)
            textObjects = new LinkedList<>();
        TextObject textObject = new TextObject(labelRes, spannableValue);
        if (labelRes == R.string.title_possible_balance_zones) {
            textObject.sortNo = 100;
        }
        textObjects.add(textObject);
    }

    /**
     * A null status is ignored. The status entry takes its text and both colors from the Status.
     */
    public void addStatusListItem(Status status) {
        if (status == null)
            return;
        if (textObjects == null)
            textObjects = new LinkedList<>();
        TextObject statusObject = new TextObject(R.string.title_status,
                status.getName(),
                status.getBackColor(),
                status.getForeColor());
        // -99 places the status ahead of every other sortNo assigned in this class.
        statusObject.sortNo = -99;
        textObjects.add(statusObject);
    }

    /**
     * Returns false when no entry has been added yet.
     */
    public boolean containsInfo(int labelRes) {
        if (textObjects == null) return false;
        for (TextObject textObject : textObjects) {
            if (textObject.labelRes == labelRes)
                return true;
        }
        return false;
    }

    public TextObject getHighlightedInfo() {
        return highlightedInfo;
    }

    public TextObject getAdditionalInfo() {
        return additionalInfo;
    }

    public TextObject getName() {
        return name;
    }

    public LinkedList<TextObject> getTextObjects() {
        return textObjects;
    }

    /**
     * One display line. Its natural order compares only sortNo, so two entries with equal numbers
     * compare as 0 even when their text differs.
     */
    public static class TextObject implements Comparable<TextObject> {
        /**
         * Integer.MAX_VALUE marks "no label"; constructors that take no labelRes keep it.
         */
        private int labelRes = Integer.MAX_VALUE;
        private CharSequence value;
        private String foreColor;
        private String backColor;
        private boolean isVertical;
        private boolean isSmallFont;
        /**
         * Set only by the spannable constructor, which leaves value null.
         */
        private SpannableStringBuilder spannableValue;
        private boolean isBold;
        /**
         * Defaults to 0; only the ViewData add methods change it.
         */
        private int sortNo;

        private TextObject(int labelRes, CharSequence value) {
            this.labelRes = labelRes;
            this.value = value;
        }

        public TextObject(int labelRes, CharSequence value, boolean isVertical) {
            this.labelRes = labelRes;
            this.value = value;
            this.isVertical = isVertical;
        }

        public TextObject(int labelRes, CharSequence value, String backColor, String foreColor, boolean isVertical, boolean isBold) {
            this.labelRes = labelRes;
            this.value = value;
            this.backColor = backColor;
            this.foreColor = foreColor;
            this.isVertical = isVertical;
            this.isBold = isBold;
        }

        public TextObject(int labelRes, CharSequence value, String backColor, String foreColor) {
            this.labelRes = labelRes;
            this.value = value;
            this.backColor = backColor;
            this.foreColor = foreColor;
        }

        public TextObject(int labelRes, SpannableStringBuilder spannableValue) {
            this.labelRes = labelRes;
            this.spannableValue = spannableValue;
            this.isVertical = true;
        }

        public TextObject(CharSequence value, boolean isVertical, boolean isSmallFont) {
            this.value = value;
            this.isVertical = isVertical;
            this.isSmallFont = isSmallFont;
        }

        public TextObject(CharSequence value) {
            this.value = value;
        }

        public boolean isVertical() {
            return isVertical;
        }

        private void setVertical() {
            this.isVertical = true;
        }

        /**
         * Returns null for unlabelled entries. Otherwise vertical entries use Utils.getTitle and
         * horizontal ones Utils.getLabel.
         */
        public String getLabel(Context context) {
            if (labelRes != Integer.MAX_VALUE)
                return isVertical ? Utils.getTitle(context, labelRes) : Utils.getLabel(context, labelRes);
            else
                return null;
        }

        public boolean isSmallFont() {
            return isSmallFont;
        }

        public CharSequence getValue() {
            return value;
        }

        public String getBackColor() {
            return backColor;
        }

        public String getForeColor() {
            return foreColor;
        }

        public SpannableStringBuilder getSpannableValue() {
            return spannableValue;
        }

        public boolean isBold() {
            return isBold;
        }

        /**
         * Orders by ascending sortNo, e.g. -99 before 0 before 90. Ties return 0, so a stable sort
         * such as Collections.sort keeps insertion order among them.
         */
        @Override
        public int compareTo(TextObject o) {
            if (o.sortNo > this.sortNo)
                return -1;
            if (o.sortNo < this.sortNo)
                return 1;
            return 0;
        }
    }

    public static class StockObject {
        public enum StockDisplayType {
            Warehouse, WarehousePlace, WarehouseAndWarehousePlace
        }

        private Warehouse warehouse;
        private WarehousePlace warehousePlace;
        private double quantity;
        private String uom;
        private int statusColor;
        private StockDisplayType stockDisplayType;

        /**
         * A null stockProduct leaves warehouse, place and unit null and quantity 0, but the color
         * and display type are still set from the arguments.
         */
        public StockObject(StockProduct stockProduct, int statusColor, StockDisplayType stockDisplayType) {
            if (stockProduct != null) {
                this.warehouse = stockProduct.getWarehouse();
                this.warehousePlace = stockProduct.getWarehousePlace();
                this.quantity = stockProduct.getWarehouseStockQuantity();
                this.uom = stockProduct.getUom();
            }
            this.statusColor = statusColor;
            this.stockDisplayType = stockDisplayType;
        }

        /**
         * Warehouse and unit stay null, and the display type is fixed to WarehousePlace.
         */
        public StockObject(WhlProductLotStock whlProductLotStock) {
            if (whlProductLotStock != null) {
                this.warehousePlace = whlProductLotStock.getWarehousePlace();
                this.quantity = whlProductLotStock.getQuantity();
            }
            // Quantity 0 or less gives pastel red and anything above gives pastel green. A null
            // lot leaves quantity 0 and so shows red.
            this.statusColor = quantity <= 0 ? R.color.color_pastel_red : R.color.color_pastel_green;
            this.stockDisplayType = StockDisplayType.WarehousePlace;
        }

        public StockDisplayType getStockDisplayType() {
            return stockDisplayType;
        }

        public Warehouse getWarehouse() {
            return warehouse;
        }

        public void setWarehouse(Warehouse warehouse) {
            this.warehouse = warehouse;
        }

        public double getQuantity() {
            return quantity;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public String getUom() {
            return uom;
        }

        public void setUom(String uom) {
            this.uom = uom;
        }

        public int getStatusColor() {
            return statusColor;
        }

        public WarehousePlace getWarehousePlace() {
            return warehousePlace;
        }
    }
}
