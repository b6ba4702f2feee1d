/*
 * Contract checking whether a double amount is acceptable for a given quantity type.
 */
package lt.pelvenor.pickersim.interfaces;

import lt.pelvenor.pickersim.constants.QuantityType;

public interface QuantityValidator {
    boolean isValidQuantity(double quantity, QuantityType quantityType);
}
