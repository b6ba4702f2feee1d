/*
 * Exposes one quantity as a double; takes no arguments.
 */
package lt.renbevan.dagoscorelib.interfaces;

public interface IRenbevanAutoQuantityGetter {
    double getAutoQuantity();
}
