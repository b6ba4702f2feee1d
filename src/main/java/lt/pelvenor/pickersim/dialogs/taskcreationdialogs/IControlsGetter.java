/*
 * Supplies the ordered controls map that BaseTaskCreationDialog builds from.
 */
package lt.pelvenor.pickersim.dialogs.taskcreationdialogs;

import java.util.LinkedHashMap;

interface IControlsGetter {
    LinkedHashMap<Integer, RenbevanControl> getControls();
}
