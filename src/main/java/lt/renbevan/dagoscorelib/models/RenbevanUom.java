/*
 * Converts quantities between a primary unit and an alternate unit, using the ratio QuantityAlt to
 * QuantityPr held as BigDecimal. The forward conversions multiply by QuantityAlt and divide by
 * QuantityPr. calculateOriginalQuantity goes the other way. calculateRemainingQuantity uses the
 * floored forward conversion and then the reverse one to find what is left over. The class is
 * Serializable, so a whole instance can be passed along.
 */
package lt.renbevan.dagoscorelib.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import lt.renbevan.dagoscorelib.constants.RenbevanVariousConstants;

public class RenbevanUom implements Serializable {
    @SerializedName("Id")
    private String id;

    @SerializedName("Barcode")
    String barcode;

    @SerializedName("QuantityAlt")
    private BigDecimal quantityAlt;

    @SerializedName("QuantityPr")
    private BigDecimal quantityPr;

    @SerializedName(value = "name", alternate = {"Name", "Type"})
    private String name;

    /**
     * The 1:1 ratio makes each conversion return its input, apart from each method's rounding. Id
     * and barcode stay null.
     */
    public RenbevanUom(String name) {
        this.quantityAlt = new BigDecimal(1);
        this.quantityPr = new BigDecimal(1);
        this.name = name;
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

    /**
     * Converts to the alternate unit as quantity × QuantityAlt ÷ QuantityPr at four decimals. The
     * result is then rounded once to two decimals: 1.2449 after the division becomes 1.24.
     */
    public double calcDecimalQuantity(final double quantity) {
        // new BigDecimal(double) keeps the double's exact binary value, so 0.1 enters as slightly
        // more than 0.1 before any rounding.
        return new BigDecimal(quantity)
                .multiply(quantityAlt)
                .divide(quantityPr, RenbevanVariousConstants.BIG_DECIMAL_SCALE, RenbevanVariousConstants.BIG_DECIMAL_DIVIDE_ROUNDING_MODE)
                .setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Whole alternate units: floors the converted value. With QuantityAlt 1 and QuantityPr 3, an
     * input of 8 gives 2.6667, then 2. Large results keep all digits: 1234.5 gives 1234.
     */
    public double calculateFullQuantity(final double quantity) {
        return new BigDecimal(quantity)
                .multiply(quantityAlt)
                .divide(quantityPr, RenbevanVariousConstants.BIG_DECIMAL_SCALE, RenbevanVariousConstants.BIG_DECIMAL_DIVIDE_ROUNDING_MODE)
                .setScale(0, RoundingMode.FLOOR).doubleValue();
    }

    /**
     * Subtracts the primary equivalent of the floored alternate count from the input. The result
     * is the part too small to make one more whole alternate unit, rounded to four decimals.
     */
    private double calculateRemainingQuantity(final double quantity) {
        final BigDecimal remainingQuantity = new BigDecimal(quantity)
                .subtract(new BigDecimal(calculateOriginalQuantity(calculateFullQuantity(quantity))));
        return remainingQuantity
                .setScale(4, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The reverse conversion, quantity × QuantityPr ÷ QuantityAlt, rounded to four decimals. For
     * example, with QuantityPr 3 and QuantityAlt 1, an input of 2 gives 6.
     */
    public double calculateOriginalQuantity(final double quantity) {
        return new BigDecimal(quantity).multiply(quantityPr)
                .divide(quantityAlt, RenbevanVariousConstants.BIG_DECIMAL_SCALE, RenbevanVariousConstants.BIG_DECIMAL_DIVIDE_ROUNDING_MODE)
                .setScale(4, RoundingMode.HALF_UP).doubleValue();
    }
}
