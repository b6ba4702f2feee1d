package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;

/**
 * Adds the parent id to the base object; RenbevanNode reads it to link groups.
 */
public class RenbevanPartsNode extends BaseRenbevanObject {
	@SerializedName("ParentId")
	private String parentId;

	public String getParentId() {
		return this.parentId;
	}
}
