/*
 * Holds the values the MVS screens share: state and query parameter strings, API paths and three
 * enums. VerificationAction pairs each action with a display name and API path, VerificationState
 * pairs each state with a display name and a query value, and RenbevanMVSMenuItems ties a main
 * menu tile's resources to a preset action and state. The action activity and main menu fragment
 * read these enum fields directly, and Integer.MIN_VALUE in a menu item's resource field means
 * that resource is absent.
 */
package lt.renbevan.dagosmvslib;

import lt.renbevan.dagoscorelib.dialogs.RenbevanMVSActionTypeSelectionDialog;

/**
 * Class containing all relevant constants
 */

public class RenbevanMVSConstants {
    //operation codes
    public static final String OPERATION_CODE_ACTIVE = "11110100";
    //document types
    public static final String DOC_TYPE_EXPORTED = "emvs_decommission_exported";
    public static final String DOC_TYPE_SUPPLIED = "emvs_decommission_supplied";
    public static final String DOC_TYPE_DESTRYED = "emvs_decommission_destroyed";
    //state params
    private static final String STATE_ACTIVE = "Active";
    private static final String STATE_DESTROYED = "Destroyed";
    private static final String STATE_EXPORTED = "Exported";
    /**
     * Uses a plus where a space would be, which is how a space is written in a form-encoded query
     * string.
     */
    private static final String STATE_FREE_SAMPLE = "Free+Sample";
    private static final String STATE_LOCKED = "Locked";
    private static final String STATE_SAMPLE = "Sample";
    private static final String STATE_STOLEN = "Stolen";
    private static final String STATE_SUPPLIED = "Supplied";
    //url parts
    static final String PARAM_BARCODE = "?barcode=";
    static final String PARAM_DEVICE_INFO = "&devi=";
    static final String PARAM_DOC_NO = "&doc_no=";
    static final String PARAM_BRANCH_ID = "&branchid=";
    static final String PARAM_ITEM_ID = "&itemid=";
    static final String PARAM_SESSION_ID = "&sesid=";
    static final String PARAM_DATE = "&doc_date=";
    static final String PARAM_NOTE = "&note=";
    static final String PARAM_STATE = "&state=";
    //request paths
    private static final String PATH_VERIFY_PACKAGE = "/api/verify_pack";
    private static final String PATH_SUPPLY_PACKAGE = "/api/supply_pack";
    private static final String PATH_REACTIVATE_PACKAGE = "/api/reactivate_pack";
    private static final String PATH_DECOMMISSION_PACKAGE = "/api/decommission_pack";

    /**
     * Enum to store all possible verification actions
     */
    public enum VerificationAction implements RenbevanMVSActionTypeSelectionDialog.IRenbevanNameResIdGetter {
        VERIFY(R.string.action_verify, PATH_VERIFY_PACKAGE),
        SUPPLY(R.string.action_supply, PATH_SUPPLY_PACKAGE),
        REACTIVATE(R.string.action_reactivate, PATH_REACTIVATE_PACKAGE),
        DECOMMISSION(R.string.action_decommission, PATH_DECOMMISSION_PACKAGE);

        /**
         * nameResId is package-private but also exposed through getNameResId for the selection
         * dialog; the activity reads the field directly.
         */
        int nameResId;
        public String urlPath;

        VerificationAction(int nameResId, String urlPath) {
            this.nameResId = nameResId;
            this.urlPath = urlPath;
        }

        @Override
        public int getNameResId() {
            return nameResId;
        }
    }

    /**
     * Enum to store all possible verification states
     */

    public enum VerificationState implements RenbevanMVSActionTypeSelectionDialog.IRenbevanNameResIdGetter {
        /**
         * Declaration order is the order shown in the state selection dialog, since values() is
         * passed to it unchanged.
         */
        DESTROYED(R.string.state_destroyed, STATE_DESTROYED),
        ACTIVE(R.string.state_active, STATE_ACTIVE),
        EXPORTED(R.string.state_exported, STATE_EXPORTED),
        FREE_SAMPLE(R.string.state_free_sample, STATE_FREE_SAMPLE),
        LOCKED(R.string.sate_locked, STATE_LOCKED),
        SAMPLE(R.string.state_sample, STATE_SAMPLE),
        STOLEN(R.string.state_stolen, STATE_STOLEN),
        SUPPLIED(R.string.state_supplied, STATE_SUPPLIED);

        int nameResId;
        public String stateParam;

        VerificationState(int nameResId, String stateParam) {
            this.nameResId = nameResId;
            this.stateParam = stateParam;
        }

        @Override
        public int getNameResId() {
            return nameResId;
        }
    }

    /**
     * Enum for all possible menu items. Note: for some actions confirmation dialog is used to let user know that selected action will take place.
     */
    public enum RenbevanMVSMenuItems {
        /**
         * Constructor order is icon, name, hint, confirmation, background, action, state; VERIFY
         * has no confirmation, so tapping it opens the activity at once.
         */
        VERIFY(R.drawable.ic_verify, R.string.verify, R.string.verify_hint, Integer.MIN_VALUE, R.color.color_pastel_green, VerificationAction.VERIFY, null),
        /**
         * ORDER reuses the VERIFY action, but the menu fragment opens the order dialog for it,
         * which then starts the activity with additional URL parameters.
         */
        ORDER(R.drawable.ic_order, R.string.order, Integer.MIN_VALUE, Integer.MIN_VALUE, R.color.color_pastel_yellow, VerificationAction.VERIFY, null),//special case
        SHIP_TO_EU(R.drawable.ic_euro, R.string.ship_eu, R.string.ship_eu_hint, R.string.ship_eu_confirmation, R.color.color_pastel_red, VerificationAction.SUPPLY, null),
        /**
         * Presets DECOMMISSION with EXPORTED, so the activity builds its URL without showing any
         * selection dialog.
         */
        SHIP_OUTSIDE_EU(R.drawable.ic_dollar, R.string.ship_outside_eu, R.string.ship_outside_eu_hint, R.string.ship_outside_eu_confirmation, R.color.color_pastel_red, VerificationAction.DECOMMISSION, VerificationState.EXPORTED),
        /**
         * Null action and state make the activity show the selector card and ask the user to
         * choose.
         */
        ALL_ACTIONS(R.drawable.ic_other, R.string.all_actions, R.string.all_actions_hint, R.string.all_actions_confirmation, R.color.color_pastel_red, null, null);

        public int nameResId, hintResId, iconResId, confResId, backgroundColorResId;
        public VerificationAction action;
        public VerificationState state;

        RenbevanMVSMenuItems(int iconResId, int nameResId, int hintResId, int confResId, int backgroundColorResId, VerificationAction action, VerificationState state) {
            this.iconResId = iconResId;
            this.nameResId = nameResId;
            this.hintResId = hintResId;
            this.confResId = confResId;
            this.backgroundColorResId = backgroundColorResId;
            this.action = action;
            this.state = state;
        }
    }
}
