/*
 * Callback with one argument-free method, onDataChanged, that carries no payload.
 */
package lt.pelvenor.pickersim.interfaces;

public interface DataChangedListener {
    void onDataChanged();
}
