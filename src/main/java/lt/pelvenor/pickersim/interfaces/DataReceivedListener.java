/*
 * Callback that hands one received JSON object to its implementer.
 */
package lt.pelvenor.pickersim.interfaces;

import org.json.JSONObject;

public interface DataReceivedListener {

    void onDataReceived(JSONObject object);
}
