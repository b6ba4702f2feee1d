/*
 * Checked exception whose message is any object, turned into text only when a Context is given,
 * through RenbevanUtils.getStringFromObject.
 */
package lt.renbevan.dagoscorelib.models.system;

import android.content.Context;

import lt.renbevan.dagoscorelib.utils.RenbevanUtils;

public class RenbevanException extends Exception {
    private Object message;

    public RenbevanException(Object message) {
        this.message = message;
    }

    public String getMessage(Context context) {
        return RenbevanUtils.getStringFromObject(context, message);
    }
}
