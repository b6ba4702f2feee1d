/*
 * Holds a unit-of-measure ratio, quantityAlt over quantityPr, read from JSON. It splits a quantity
 * into whole converted units plus a leftover in the original unit, and matches by name or barcode
 * ignoring case.
 */
package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import lt.pelvenor.pickersim.constants.BigDecConst;

public class Uom {
    @SerializedName("Id")
    private String id;
    @SerializedName("QuantityAlt")
    private BigDecimal quantityAlt;
    @SerializedName("QuantityPr")
    private BigDecimal quantityPr;

    @SerializedName("Barcode")
    String barcode;

    @SerializedName(value = "name", alternate = {"Name", "Type"})
    private String name;

    public Uom(BigDecimal quantityAlt, BigDecimal quantityPr) {
        this.name = "";
        this.quantityAlt = quantityAlt;
        this.quantityPr = quantityPr;
    }

    public Uom(String name, BigDecimal quantityAlt, BigDecimal quantityPr) {
        this.name = name;
        this.quantityAlt = quantityAlt;
        this.quantityPr = quantityPr;
    }

    public String getId() {
        return id;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * False whenever either side is null; otherwise compares ignoring case, as isBarcodeEqual
     * does.
     */
    public boolean isTypeNameEqual(String search) {
        return name != null && search != null && name.equalsIgnoreCase(search);
    }

    public boolean isBarcodeEqual(String search) {
        return barcode != null && search != null && barcode.equalsIgnoreCase(search);
    }

    /**
     * Computes original × quantityAlt ÷ quantityPr at BigDecConst scale and rounding, then floors
     * to a whole number; with alt 1 and pr 4, an original of 10 gives 2.5 and then 2. A zero
     * quantityPr makes divide throw ArithmeticException.
     */
    public double calculateFullQuantity(double originalQuantity, Object shouldRound) {
        BigDecimal retVal = new BigDecimal(originalQuantity).multiply(quantityAlt)
                .divide(quantityPr, BigDecConst.SCALE, BigDecConst.BD_DIVIDE_ROUND_MODE);
        // Only a Boolean true turns rounding on; it keeps three significant digits, so 2.9996
        // becomes 3.00 before the floor, while 1234.5 becomes 1230.
        if (shouldRound instanceof Boolean && (boolean) shouldRound) {
            retVal = retVal.round(new MathContext(3, RoundingMode.HALF_UP));
        }

        return retVal.setScale(0, RoundingMode.FLOOR).doubleValue();
    }

    /**
     * The leftover is the original minus the full units mapped back, rounded to four decimals;
     * with alt 1, pr 4 and an original of 10 it is 10 − 8 = 2.
     */
    public double calculateRemainingQuantity(double originalQuantity, Object shouldRound) {
        final double fullQuantity = calculateFullQuantity(originalQuantity, shouldRound);
        return new BigDecimal(originalQuantity)
                .subtract(new BigDecimal(calculateOriginalQuantity(fullQuantity)))
                .setScale(4, RoundingMode.HALF_UP).doubleValue();
    }

    public double calculateOriginalQuantity(double fullQuantity) {
        return new BigDecimal(fullQuantity).multiply(quantityPr)
                .divide(quantityAlt, BigDecConst.SCALE, BigDecConst.BD_DIVIDE_ROUND_MODE)
                .setScale(4, RoundingMode.HALF_UP).doubleValue();
    }
}
