/*
 * Returns a web service URL as a plain String and takes no arguments.
 */
package lt.renbevan.dagoscorelib.interfaces;

public interface IRenbevanWSUrlGetter {
    String getWSUrl();
}
