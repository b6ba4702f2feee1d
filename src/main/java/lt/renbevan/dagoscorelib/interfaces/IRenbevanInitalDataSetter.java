/*
 * A single method with no arguments and no result for setting initial data.
 */
package lt.renbevan.dagoscorelib.interfaces;

public interface IRenbevanInitalDataSetter {
    void setInitialData();
}
