/*
 * Base object with one added Gson-mapped Default flag, read through isDefault.
 */
package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;

public class RenbevanForm extends BaseRenbevanObject {

	@SerializedName("Default")
	private boolean isDefault;

	public boolean isDefault() {
		return isDefault;
	}
}
