/*
 * A single error callback whose argument is a plain Object, so any error type fits.
 */
package lt.renbevan.dagoscorelib.interfaces;

public interface IRenbevanErrorListener {
    void onError(final Object error);
}
