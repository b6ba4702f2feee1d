/*
 * Two fixed stock type values with no fields or behavior.
 */
package lt.pelvenor.pickersim.types;

public enum StockTypes {
    Whl, Product
}
