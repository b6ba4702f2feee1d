/*
 * Exposes a quantity as a double plus an int resource id for its title.
 */
package lt.renbevan.dagoscorelib.interfaces;

public interface IRenbevanAvailableQuantityGetter {
    double getAvailableQuantity();
    int getAvailableQuantityTitleResId();
}
