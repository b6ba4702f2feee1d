/*
 * Click callback that identifies a product only by its id string.
 */
package lt.pelvenor.pickersim.interfaces;

public interface ProductListCallbacks {
	void onProductClick(String productId);
}
