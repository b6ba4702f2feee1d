/*
 * Gson-mapped user profile response that adds name, surname and a Base64 avatar string to
 * RenbevanBaseResponse; the avatar is returned as received, not decoded.
 */
package lt.renbevan.dagoscorelib.models.system;

import com.google.gson.annotations.SerializedName;

import lt.renbevan.dagoscorelib.webservices.responses.RenbevanBaseResponse;

public class UserProfile extends RenbevanBaseResponse {
    @SerializedName("AvatarBase64")
    private String avatarBase64;
    @SerializedName("Name")
    private String name;
    @SerializedName("Surname")
    private String surname;

    public String getAvatarBase64() {
        return avatarBase64;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }
}
