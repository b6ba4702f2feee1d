/*
 * Gson model of a user's profile that joins name and surname for display and decodes the Base64
 * avatar into a Bitmap.
 */
package lt.pelvenor.pickersim.models;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import lt.pelvenor.pickersim.utils.Utils;

public class UserProfile {
    @SerializedName("Name")
    private String name;
    @SerializedName("Surname")
    private String surname;
    @SerializedName("Position")
    private String position;
    @SerializedName("Tel1")
    private String phoneNo;
    @SerializedName("EMail")
    private String email;
    @SerializedName("AvatarBase64")
    private String avatarBase64String;

    /**
     * A null name or surname shows up as the text "null".
     */
    public String getFullName() { return name + " " + surname; }

    public String getPosition() {
        return position;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Decodes through Utils on every call; no bitmap is kept.
     */
    public Bitmap getAvatarBitmap() {
        return Utils.getBitmapFromString(avatarBase64String);
    }
}
