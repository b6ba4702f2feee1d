/*
 * Contract supplying a default Uom name and a list of alternative Uom objects.
 */
package lt.pelvenor.pickersim.interfaces;

import java.util.List;

import lt.pelvenor.pickersim.models.Uom;

public interface IRenbevanUomDataGetter {
    String getDefaultUomName();
    List<Uom> getAltUoms();
}
