/*
 * Plain holder for one row of a warehouse-place selection: place id and code, warehouse code and
 * name, and the stock in that warehouse. Only the place id has no setter, so it is fixed at
 * construction.
 */
package lt.pelvenor.pickersim.models;

public class WhpsSelectionItem {
    private String whp_id;
    private String whp_code;
    private String wh_code;
    private String wh_name;
    private double whs_stock;

    /**
     * Leaves every string null and the stock at 0.
     */
    public WhpsSelectionItem() {
    }

    public WhpsSelectionItem(String whp_id, String whp_code, String wh_code, String wh_name, double whs_stock) {
        this.whp_id = whp_id;
        this.whp_code = whp_code;
        this.wh_code = wh_code;
        this.wh_name = wh_name;
        this.whs_stock = whs_stock;
    }

    public String getWhp_id() {
        return whp_id;
    }

    public String getWhp_code() {
        return whp_code;
    }

    public void setWhp_code(String whp_code) {
        this.whp_code = whp_code;
    }

    public String getWh_code() {
        return wh_code;
    }

    public void setWh_code(String wh_code) {
        this.wh_code = wh_code;
    }

    public String getWh_name() {
        return wh_name;
    }

    public void setWh_name(String name) {
        wh_name = name;
    }

    public double getWhs_stock() {
        return whs_stock;
    }

    public void setWhs_stock(double whs_stock) {
        this.whs_stock = whs_stock;
    }
}
