/*
 * A product model with an extra list of name, value and image-id entries, read from the Infos key.
 */
package lt.renbevan.dagoscorelib.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RenbevanProductInfo extends RenbevanProduct {
    @SerializedName("Infos")
    public List<RenbevanInfo> infos;

    public class RenbevanInfo {
        @SerializedName("Name")
        private String name;

        @SerializedName("Value")
        private String value;

        @SerializedName("ImageId")
        private String imageId;
    }
}
