/*
 * Callback passing the selected Knk together with a separate info string.
 */
package lt.pelvenor.pickersim.interfaces;

import lt.pelvenor.pickersim.models.Knk;

public interface KnkSelectionListener {
    void onKnkSelected(Knk selectedKnk, String knkInfo);
}
