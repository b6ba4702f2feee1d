/*
 * Contract returning an available amount as a double for a given quantity type.
 */
package lt.pelvenor.pickersim.interfaces;

import lt.pelvenor.pickersim.constants.QuantityType;

public interface AvailableQuantityGetter {
	double getAvailableQuantity(QuantityType quantityType);
}
