/*
 * Answers, as a boolean, whether an object matches a given filter string.
 */
package lt.renbevan.dagoscorelib.interfaces;

public interface IRenbevanFilterable {
    boolean containsFilter(final String filter);
}
