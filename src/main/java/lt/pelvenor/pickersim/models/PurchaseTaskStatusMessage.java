/*
 * Carries a position count and a text message between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order, the
 * int and then the string. Changing one without the other would misread the parcel.
 */
package lt.pelvenor.pickersim.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseTaskStatusMessage implements Parcelable {

    private int positionCount;
    private String message;

    public PurchaseTaskStatusMessage(int positionCount, String message) {
        this.positionCount = positionCount;
        this.message = message;
    }

    private PurchaseTaskStatusMessage(Parcel in) {

        this.positionCount = in.readInt();
        this.message = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PurchaseTaskStatusMessage> CREATOR = new Parcelable.Creator<PurchaseTaskStatusMessage>() {
        public PurchaseTaskStatusMessage createFromParcel(Parcel in) {
            return new PurchaseTaskStatusMessage(in);
        }

        public PurchaseTaskStatusMessage[] newArray(int size) {
            return new PurchaseTaskStatusMessage[size];
        }
    };

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.positionCount);
        dest.writeString(this.message);
    }

    public int getPositionCount() {
        return positionCount;
    }

    public void setPositionCount(int positionCount) {
        this.positionCount = positionCount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
