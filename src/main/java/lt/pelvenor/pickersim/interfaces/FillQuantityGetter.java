/*
 * Contract supplying a fill quantity as a string rather than a number.
 */
package lt.pelvenor.pickersim.interfaces;

public interface FillQuantityGetter {
    String getFillQuantity();
}
