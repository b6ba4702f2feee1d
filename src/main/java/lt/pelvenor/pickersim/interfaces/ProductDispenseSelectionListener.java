/*
 * Callback passing one chosen ProductDispenseItem to its implementer.
 */
package lt.pelvenor.pickersim.interfaces;

import lt.pelvenor.pickersim.models.ProductDispenseItem;

public interface ProductDispenseSelectionListener {
    void onProductDispenseSelected(ProductDispenseItem product);
}
