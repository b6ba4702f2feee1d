package lt.pelvenor.pickersim.constants;

/**
 * Class used to declare generic constants which are used within the app
 */
public class GenericConstants {

    /**The action tag to use when a user press the "take photo" button
     */
    public static final String ACTION_TAKE_PHOTO = "action_take_photo";

    /**
     * The action tag to use when a user press the "finish task" button
     */
    public static final String ACTION_FINISH = "action_finish";

    /**
     * Id used where no real id is available.
     */
    public static final String UNDEF_ID = "1";
    /**
     * Text shown in place of a missing time.
     */
    public static final String UNDEF_TIME = "--:--";
    public static final String DEF_ID_CRM_EVENT = "crm_event";

    /**
     * Joins user fields into one string. A field that itself contains this text would split in the
     * wrong place.
     */
    public static final String USER_SEPARATOR = "#dgbsep#";
}
