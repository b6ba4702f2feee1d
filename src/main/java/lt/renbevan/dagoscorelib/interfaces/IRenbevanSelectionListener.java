/*
 * A generic callback that receives the selected item, typed by the parameter T.
 */
package lt.renbevan.dagoscorelib.interfaces;

public interface IRenbevanSelectionListener<T> {
    void onItemSelected(final T item);
}
