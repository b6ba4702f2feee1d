/*
 * Returns a list of preference type names as plain Strings.
 */
package lt.renbevan.dagoscorelib.interfaces;

import java.util.List;

public interface IRenbevanPreferenceTypesGetter {
    List<String> getPreferenceTypes();
}
