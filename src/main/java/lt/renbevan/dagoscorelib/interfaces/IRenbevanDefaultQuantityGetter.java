/*
 * Exposes one default quantity as a double; takes no arguments.
 */
package lt.renbevan.dagoscorelib.interfaces;

public interface IRenbevanDefaultQuantityGetter {
    double getDefaultQuantity();
}
