/*
 * Base type for preference holders; each subclass builds and returns its own list of preference
 * entries from getPrefDataList.
 */
package lt.renbevan.dagoscorelib.models.system.preferences.holders;

import java.util.List;

import lt.renbevan.dagoscorelib.models.system.preferences.RenbevanBasePrefData;

public abstract class RenbevanPrefDataHolder {

    public RenbevanPrefDataHolder(){ }

    public abstract List<RenbevanBasePrefData> getPrefDataList();
}
