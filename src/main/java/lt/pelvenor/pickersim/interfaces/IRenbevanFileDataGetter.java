package lt.pelvenor.pickersim.interfaces;

import lt.pelvenor.pickersim.models.system.RenbevanFileData;

/**
 * Supplies RenbevanFileData to a consumer that needs file data.
 */
public interface IRenbevanFileDataGetter {
	RenbevanFileData getFileData();
}
