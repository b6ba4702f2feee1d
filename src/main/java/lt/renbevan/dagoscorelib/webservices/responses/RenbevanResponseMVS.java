package lt.renbevan.dagoscorelib.webservices.responses;

import com.google.gson.annotations.SerializedName;

import lt.renbevan.dagoscorelib.utils.RenbevanDateUtils;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;

/**
 * Answer of the MVS server (snake_case keys). It has no ResultStatus, so an answer the server
 * marks not valid still reaches the listener, which shows the pack and the error message.
 */
public class RenbevanResponseMVS {
    @SerializedName("valid")
    boolean valid;
    @SerializedName("error_message")
    String errorMessage;
    @SerializedName("pack")
    Pack pack;
    @SerializedName("pack_status")
    PackStatus packStatus;
    @SerializedName("counter")
    int counter;
    @SerializedName("buff_ok")
    int buffOk;
    @SerializedName("buff_err")
    int buffErr;

    public boolean isValidResponse() {
        return valid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Pack getPack() {
        return pack;
    }

    public PackStatus getPackStatus() {
        return packStatus;
    }

    public int getCounter() {
        return counter;
    }

    /**
     * The item's verified OK count so far (itemid in the URL).
     */
    public int getBuffOk() {
        return buffOk;
    }

    public int getBuffErr() {
        return buffErr;
    }

    public static class Pack {
        @SerializedName("product_code")
        public String productCode;
        @SerializedName("batch_id")
        public String batchId;
        /**
         * yyMMdd, as on the pack.
         */
        @SerializedName("expiry_date")
        public String expiryDate;
        @SerializedName("serial_no")
        public String serialNo;

        public boolean hasData() {
            return !RenbevanUtils.isStrNullOrEmpty(productCode) || !RenbevanUtils.isStrNullOrEmpty(batchId)
                    || !RenbevanUtils.isStrNullOrEmpty(expiryDate) || !RenbevanUtils.isStrNullOrEmpty(serialNo);
        }

        public String getExpiryDateDisplayString() {
            return RenbevanDateUtils.getFormattedDateMVS(expiryDate);
        }
    }

    public static class PackStatus {
        @SerializedName("operation_code")
        public String operationCode;
        @SerializedName("state")
        public String state;
        @SerializedName("information")
        public String information;
        @SerializedName("warning")
        public String warning;

        /**
         * The pack's state as the server names it (Active, Supplied, ...); null when not given.
         */
        public String getStateDisplayName() {
            return state;
        }
    }
}
