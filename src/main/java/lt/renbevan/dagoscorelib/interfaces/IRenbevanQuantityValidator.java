package lt.renbevan.dagoscorelib.interfaces;

import lt.renbevan.dagoscorelib.models.system.RenbevanException;

public interface IRenbevanQuantityValidator {
    /**
     * Rejects a quantity by throwing RenbevanException; returning normally means the quantity is
     * accepted.
     */
    void validateQuantity(final double quantity) throws RenbevanException;
}
