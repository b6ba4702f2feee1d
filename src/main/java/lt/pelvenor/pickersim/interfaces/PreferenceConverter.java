/*
 * Contract for writing the implementer's data into preferences, given an Android Context.
 */
package lt.pelvenor.pickersim.interfaces;

import android.content.Context;

public interface PreferenceConverter {
    void convertToPreferences(Context context);
}
