/*
 * Callers attach a value, and optionally a message, to ValidationType constants with
 * withValidationObject and withMessage, then pass a set of them to validateFields. Each constant
 * is checked in turn, and the first failure throws RenbevanException with the custom message or
 * else the constant's resource string. Because enum constants are single shared instances, the
 * attached values are shared by every caller until validateFields clears them. They must therefore
 * be attached just before the call.
 */
package lt.pelvenor.pickersim.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.EnumSet;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.system.RenbevanException;

public class RenbevanRequestDataValidator {
//  Basic object for data validation
    public static void validateFields(Context context, EnumSet<ValidationType> vals) throws Exception {
        // A null set is reported as a system error with the code UNDEFINED_VAL_FIELDS, and no
        // check runs.
        if (vals == null)
            throw new RenbevanException(context.getString(R.string.msg_system_error, "UNDEFINED_VAL_FIELDS"));

        try {
            // EnumSet iterates in declaration order, so SOURCE_WHP_ID is always checked before
            // LOT_VALIDITY, no matter how the set was built.
            for (ValidationType type : vals) {
                String message;
                switch (type) {
                    // LOT_VALIDITY must first parse as a timestamp, and then also passes through
                    // validateObject and Utils.isValidId like every other type.
                    case LOT_VALIDITY:
                        if (!validateDate(type.object)) {
                            message = type.message != null ? type.message : context.getString(type.messageResId);
                            throw new RenbevanException(message);
                        }
                        break;
                }
                if (!validateObject(type.object)) {
                    message = type.message != null ? type.message : context.getString(type.messageResId);
                    throw new RenbevanException(message);
                }
            }
        } finally {
            // Runs even when a check throws, so values and messages never carry over into the next
            // validation.
            for (ValidationType type : vals) {
                type.object = null;
                type.message = null;
            }
        }
    }

    private static boolean validateDate(Object obj) {
        // DateFormat.parse reads from the start of the text and may ignore trailing characters.
        // Null or a non-String throws inside the try, which counts as invalid.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        try {
            dateFormat.parse((String)obj);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean validateObject(Object obj) {
        // Only a String or a GetterID can pass; any other type is rejected without calling
        // isValidId.
        if (obj == null) {
            return false;
        } else {
            if (obj instanceof String) {
                return Utils.isValidId((String) obj);
            } else if (obj instanceof  GetterID) {
                return Utils.isValidId(((GetterID)obj).getId());
            } else {
                return false;
            }
        }
    }

    /**
     * Lets objects that are not plain id strings be validated by their getId value.
     */
    public interface GetterID {
        String getId();
    }

    public enum ValidationType {
        SOURCE_WHP_ID(R.string.msg_undef_source_whp),
        DEST_WHP_ID(R.string.msg_undef_dest_whp),
        PARENT_WHP_ID(R.string.msg_undef_parent_whp_id),
        PORTABLE_WHP_ID(R.string.msg_undef_portable_whp_id),
        TASK_ID(R.string.msg_undef_task_id),
        ITEM_ID(R.string.msg_undef_item_id),
        PRODUCT_ID(R.string.msg_undef_product_id),
        LOT_ID(R.string.msg_undef_lot_id),
        LOT_VALIDITY(R.string.msg_undef_lot_validity),
        UNKNOWN_TYPE(0);

        /**
         * These fields are mutable state on shared enum constants. They are set through the with
         * methods and reset to null in validateFields' finally block.
         */
        Integer messageResId;
        Object object;
        String message;

        ValidationType(Integer messageResId) {
            this.messageResId = messageResId;
        }

        /**
         * Returns the same constant, so calls can be chained inside EnumSet.of when building the
         * set.
         */
        public ValidationType withValidationObject(Object obj) {
            this.object = obj;
            return this;
        }

        public ValidationType withMessage(String message) {
            this.message = message;
            return this;
        }
    }
}
