/*
 * A callback that receives a confirmed quantity as a double and returns nothing.
 */
package lt.renbevan.dagoscorelib.interfaces;

public interface IRenbevanQuantityConfirmationListener {
    void onQuantityConfirmed(final double quantity);
}
