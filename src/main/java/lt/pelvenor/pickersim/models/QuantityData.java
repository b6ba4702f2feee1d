/*
 * Bundles labelled quantity rows with the unit names for display. Each row gives an amount in a
 * full (alternative) unit and a remaining amount in the base unit.
 * StockInWhp.getCalculatedQuantities builds it, and leaves the full amount null when no
 * alternative unit applies. Lookup is by the exact label.
 */
package lt.pelvenor.pickersim.models;

import java.util.LinkedList;

public class QuantityData {

    private LinkedList<Quantities> dataList;

    /**
     * Name of the alternative unit used for the full quantities.
     */
    private String fullUom;
    /**
     * Name of the base unit used for the remaining quantities.
     */
    private String remUom;

    /**
     * Class used to get values of full UOM quantity and remaining UOM quantity for display
     */
    public static class Quantities {
        private String label;

        private String fullQty;
        private String remQty;

        public Quantities(String label, String fullQty, String remQty) {
            super();
            this.label = label;
            this.fullQty = fullQty;
            this.remQty = remQty;
        }

        public String getLabel() {
            return label;
        }

        public String getFullQty() {
            return fullQty;
        }

        public String getRemQty() {
            return remQty;
        }
    }

    public QuantityData(LinkedList<Quantities> dataList, String fullUom, String remUom) {
        super();
        this.dataList = dataList;
        this.fullUom = fullUom;
        this.remUom = remUom;
    }

    public LinkedList<Quantities> getDataList() {
        return dataList;
    }

    public String getFullUom() {
        return fullUom;
    }

    public String getRemUom() {
        return remUom;
    }

    /**
     * True as soon as any row has a full quantity, which tells the display whether a full-unit
     * column is needed.
     */
    public boolean hasFullQuantities() {
        for (Quantities quantity : dataList) {
            if (quantity.getFullQty() != null)
                return true;
        }
        return false;
    }

    public Quantities getQuantityByType(String label) {
        // test if quantity is in list
        if (dataList != null && label != null) {
            for (Quantities quantity : dataList) {
                // Case-sensitive, unlike Product.getAltUomByType, so the label must match exactly.
                // The first matching row wins.
                if (quantity.label.equals(label)) {
                    return quantity;
                }
            }
        }
        return null;
    }
}
