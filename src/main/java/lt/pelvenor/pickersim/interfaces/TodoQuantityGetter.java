package lt.pelvenor.pickersim.interfaces;

/**
 * Supplies the quantity still to do, as a double.
 */
public interface TodoQuantityGetter {
    double getTodoQuantity();
}
