package lt.pelvenor.pickersim.utils;

import android.content.Context;

import lt.renbevan.dagoscorelib.utils.security.RenbevanSecurePreferences;

/**
 * Licence and session values, kept in the library's private store.
 */
public class SecurePreferences extends RenbevanSecurePreferences {

    public SecurePreferences(Context context) {
        super(context);
    }
}
