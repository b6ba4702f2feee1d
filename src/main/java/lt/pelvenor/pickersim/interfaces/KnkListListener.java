/*
 * Callback that delivers a whole list of Knk records in one call.
 */
package lt.pelvenor.pickersim.interfaces;

import java.util.List;

import lt.pelvenor.pickersim.models.Knk;

public interface KnkListListener {
    void onKnkListReceived(List<Knk> knkList);
}
