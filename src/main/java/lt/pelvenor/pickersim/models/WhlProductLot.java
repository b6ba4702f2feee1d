/*
 * Gson model of a product lot with lot number, expiry date, label and barcode. It turns the first
 * three into an ordered map from localized captions to values for display.
 */
package lt.pelvenor.pickersim.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.utils.Utils;

public class WhlProductLot {
    @SerializedName("Id")
    String id;

    @SerializedName("LotNo")
    String lotNo;
    @SerializedName("ValiditTill")
    String validTill;
    @SerializedName("LabelName")
    String labelName;
    @SerializedName("Barcode")
    String barcode;

    private String labelNameLanguageId;
    private int lotValidityColorResId;

    /**
     * Only the id is set; lot, expiry and label stay null and appear as null values in getInfoMap.
     */
    public WhlProductLot(String id) {this.id = id;}

    public WhlProductLot(String id, String lotNo, String validTill) {
        this.id = id;
        this.lotNo = lotNo;
        this.validTill = validTill;
    }

    /**
     * LinkedHashMap keeps insertion order, so rows appear as lot, expiry date, label. Values may
     * be null, and if two captions translate to the same text the later entry replaces the earlier
     * one.
     */
    public LinkedHashMap<String, String> getInfoMap(Context ctx) {
        LinkedHashMap<String, String> infoMap = new LinkedHashMap<>();
        infoMap.put(ctx.getString(R.string.label_lot), this.getLotNo());
        // The raw validTill string is reformatted by Utils.convertDate as a date-only value.
        infoMap.put(ctx.getString(R.string.label_exp_date), Utils.convertDate(this.getValidTill(), DateTypes.Date));
        infoMap.put(ctx.getString(R.string.label_label), this.getLabelName());

        return infoMap;
    }

    public String getId() {
        return id;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getLotNo() {
        return lotNo;
    }

    public String getValidTill() {
        return validTill;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getLabelNameLanguageId() {
        return labelNameLanguageId;
    }

    public void setLotValidityColorResId(int lotValidityColorResId) { this.lotValidityColorResId = lotValidityColorResId; }
}
