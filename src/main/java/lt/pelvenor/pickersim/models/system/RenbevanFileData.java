/*
 * A file payload that Gson maps to and from JSON by the serialized names, with the content carried
 * as a Base64 string. The constructor sets only the two ids; the content and extension are added
 * later through setters.
 */
package lt.pelvenor.pickersim.models.system;

import com.google.gson.annotations.SerializedName;

import lt.pelvenor.pickersim.utils.Utils;

public class RenbevanFileData {
    @SerializedName("DefId")
    private String defId;
    @SerializedName("RefId")
    private String refId;
    @SerializedName("FileName")
    private String fileName;
    @SerializedName("Ext")
    private String ext;
    /**
     * Holds encoded text, not raw bytes; encoding and decoding happen elsewhere.
     */
    @SerializedName("ContentBase64")
    private String fileBase64;

    public RenbevanFileData(String defId, String refId) {
        this.defId = defId;
        this.refId = refId;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFileBase64() {
        return fileBase64;
    }

    public String getDefId() {
        return defId;
    }

    public String getRefId() {
        return refId;
    }

    /**
     * Derives the name from refId and ext through Utils rather than returning the fileName field.
     */
    public String getFileName() {
        return Utils.getFileName(refId, ext);
    }

    public String getExt() {
        return ext;
    }
}
