/*
 * Checks that ids needed by a web-service request are present. Callers attach a value to each
 * ValidationType constant with withValidationObject, and optionally a message with withMessage,
 * then pass the constants in an EnumSet to validateFields. The first value that is not a valid id
 * string throws a RenbevanException. Enum constants are single shared instances, so the attached
 * values are cleared afterwards.
 */
package lt.renbevan.dagoscorelib.webservices;

import java.util.EnumSet;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.models.system.RenbevanException;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;

public class RenbevanWSRequestDataValidator {
    static final int[] VALIDATION_TYPE_SWITCH_MAP = new int[ValidationType.values().length];

    public enum ValidationType{
        SOURCE_WHP_ID(R.string.msg_undef_source_whp),
        DEST_WHP_ID(R.string.msg_undef_dest_whp),
        PARENT_WHP_ID(R.string.msg_undef_parent_whp_id),
        TASK_ID(R.string.msg_undef_task_id),
        DOCUMENT_ID(R.string.msg_undef_document_id),
        ITEM_ID(R.string.msg_undef_item_id),
        PRODUCT_ID(R.string.msg_undef_product_id),
        LOT_ID(R.string.msg_undef_lot_id);

        /**
         * Optional message that replaces the resource id in the thrown exception for one
         * validation run.
         */
        String message;
        /**
         * Value to check, attached just before validateFields and cleared by it.
         */
        Object object;
        Integer messageResId;

        ValidationType(Integer resId){
            this.messageResId = resId;
        }

        /**
         * Returns the same shared constant, so calls can be chained while building the EnumSet.
         */
        public ValidationType withValidationObject(Object object){
            this.object = object;
            return this;
        }

        public ValidationType withMessage(String message){
            this.message = message;
            return this;
        }
    }

    /**
     * Field validation
     * @param errorMessages fields to check, each holding the object to validate
     * @throws RenbevanException if the set is null or a field holds no valid id
     *
     */
    public static void validateFields(EnumSet<ValidationType> errorMessages) throws RenbevanException {
        if (errorMessages == null)
            throw new RenbevanException("UNDEFINED_VAL_FIELDS");

        try {
            for(ValidationType item : errorMessages){
                // All eight constants are listed, so each one in the set is checked; falling
                // through into the empty default does nothing.
                switch (item) {
                    case SOURCE_WHP_ID:
                    case DEST_WHP_ID:
                    case PARENT_WHP_ID:
                    case TASK_ID:
                    case DOCUMENT_ID:
                    case ITEM_ID:
                    case PRODUCT_ID:
                    case LOT_ID:
                        if(!validateObject(item.object))
                            throw new RenbevanException(item.message != null ? item.message : item.messageResId);
                    default:
                }
            }
        } finally {
            // Runs on success and on failure, so the next call starts without leftover values or
            // messages on these shared constants.
            for (ValidationType item : errorMessages) {
                item.object = null;
                item.message = null;
            }
        }
    }

    /**
     * Only a non-null String that passes isValidId counts; any other type, such as an Integer id,
     * is rejected.
     */
    private static boolean validateObject(Object obj) {
        if (obj == null)
            return false;

        if (obj instanceof String){
            return RenbevanUtils.isValidId((String) obj);
        }

        return false;
    }
}
