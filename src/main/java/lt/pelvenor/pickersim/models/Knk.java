/*
 * Gson-mapped pairing of a base element with KNK text, info and a quantity; the getters that read
 * the element return an empty string when it is null, instead of throwing.
 */
package lt.pelvenor.pickersim.models;

import com.google.gson.annotations.SerializedName;

import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;

public class Knk {

    @SerializedName("Element")
    private BaseRenbevanObject element;

    @SerializedName("KNK")
    private String knk;

    @SerializedName("KNKInfo")
    private String knkInfo;

    @SerializedName("KNKQtyInfo")
    private double knkQuantity;

    /**
     * Takes no quantity, so getKnkQuantity returns 0.0 for objects built here rather than by Gson.
     */
    public Knk(BaseRenbevanObject element, String knk, String knkInfo) {

        this.element = element;
        this.knk = knk;
        this.knkInfo = knkInfo;
    }

    public String getCode() {
        return (element != null) ? element.getCode() : "";
    }

    public String getId() {
        return (element != null) ? element.getId() : "";
    }

    public String getName() {
        return (element != null) ? element.getName() : "";
    }

    public String getKnk() {
        return this.knk;
    }

    public String getKnkInfo() {
        return this.knkInfo;
    }

    public double getKnkQuantity() {
        return this.knkQuantity;
    }
}
