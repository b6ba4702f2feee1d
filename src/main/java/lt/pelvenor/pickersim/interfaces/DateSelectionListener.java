/*
 * Callback passing a date string together with an untyped tag object.
 */
package lt.pelvenor.pickersim.interfaces;

public interface DateSelectionListener {
    void onDateSelected(String date, Object tag);
}
