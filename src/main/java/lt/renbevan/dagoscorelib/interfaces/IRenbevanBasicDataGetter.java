/*
 * Exposes three String values, named id, name and code, for one object.
 */
package lt.renbevan.dagoscorelib.interfaces;

public interface IRenbevanBasicDataGetter {
    String getId();
    String getName();
    String getCode();
}
