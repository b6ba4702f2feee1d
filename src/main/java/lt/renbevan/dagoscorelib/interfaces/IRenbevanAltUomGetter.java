package lt.renbevan.dagoscorelib.interfaces;

import java.util.List;

import lt.renbevan.dagoscorelib.models.RenbevanUom;

/**
 * Implemented by RenbevanProduct and RenbevanStock, which both return their UoM field as the default.
 */
public interface IRenbevanAltUomGetter {
    List<RenbevanUom> getAltUoms();
    String getDefaultUom();
}
