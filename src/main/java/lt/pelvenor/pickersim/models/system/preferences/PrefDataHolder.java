/*
 * Base for sources that build a list of settings entries on request.
 */
package lt.pelvenor.pickersim.models.system.preferences;

import java.util.List;

public abstract class PrefDataHolder {
    public abstract List<BasePrefData> getPrefDataList();
}
