/*
 * Gson-mapped file record with an id, a main flag, a number, a note, an extension and a version;
 * it declares no accessors.
 */
package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

public class RenbevanFile {
	@SerializedName("Id")
	private String id;
	@SerializedName("IsMain")
	private boolean isMain;
	@SerializedName("No")
	private String no;
	@SerializedName("Note")
	private String note;
	@SerializedName("Ext")
	private String extension;
	@SerializedName("Version")
	private String version;
}
