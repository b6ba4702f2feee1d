/*
 * A single no-argument callback for signalling that data has changed.
 */
package lt.renbevan.dagoscorelib.interfaces;

public interface IRenbevanDataChangedListener {
    void onDataChanged();
}
