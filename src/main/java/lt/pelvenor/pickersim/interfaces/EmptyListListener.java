/*
 * Callback told through one boolean whether the list data is now empty.
 */
package lt.pelvenor.pickersim.interfaces;

public interface EmptyListListener {
    void onListDataChanged(boolean isEmpty);
}
