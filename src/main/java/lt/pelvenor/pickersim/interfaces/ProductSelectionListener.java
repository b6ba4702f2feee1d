/*
 * Callback passing one chosen Product object to its implementer.
 */
package lt.pelvenor.pickersim.interfaces;

import lt.pelvenor.pickersim.models.Product;

public interface ProductSelectionListener {
    void onProductSelected(Product product);
}
