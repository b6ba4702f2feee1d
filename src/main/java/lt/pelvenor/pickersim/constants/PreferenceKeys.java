/*
 * String keys grouped by comments into session, license, sale pick and sale collect settings. Each
 * value is unique here, so no two settings share a key. Changing a value makes any data saved
 * under the old string unreachable by that key.
 */
package lt.pelvenor.pickersim.constants;

public class PreferenceKeys {

    /**
     * Both token keys have values that differ from their constant names, so search stored data by
     * these strings rather than by the names.
     */
    public static final String AUTH_TOKEN = "pref_session_token_key";
    public static final String REMEMBERED_AUTH_TOKEN = "saved_auth_token";

    public static final String FULL_USER_NAME = "full_user_name";

    // License related
    public static final String LICENSE_APP_SETTINGS_WS_URL = "license_app_settings_ws_url";
    public static final String LICENSE_APP_NAME = "license_app_name";
    public static final String LICENSE_TYPE = "license_type";
    public static final String LICENSE_MODULES_CORE_VALIDITY = "license_modules_core_validity";
    public static final String LICENSE_ISSUED_TO = "license_issued_to";
    public static final String LICENSE_ISSUED_STATUS = "license_issued_status";
    public static final String LICENSE_USERNAME = "license_username";
    public static final String LICENSE_PASSWORD = "license_password";
    public static final String LICENSE_REMEBER_SET = "license_remember_set";

    /**
     * LOGIN_REMEMBER_SET stores under login_set, a value shorter than its name and distinct from
     * the license remember key above it.
     */
    public static final String LOGIN_REMEMBER_SET = "login_set";

    // Sale pick
    public static final String PREF_SALE_PICK_PRODUCT_GROUPS = "pref_sale_pick_product_groups";
    public static final String PREF_SALE_PICK_FILTER_DATA = "pref_sale_pick_filter_data";
    public static final String PREF_SALE_PICK_IS_FILTER_ON = "pref_sale_pick_is_filter_on";
    public static final String PREF_SALE_PICK_UOM_TYPE = "pref_sale_pick_uom_type";

    // Sale collect
    public static final String PREF_SALE_COLLECT_PRODUCTION_DEPS = "pref_sale_collect_production_deps";
    public static final String PREF_SALE_COLLECT_FILTER_DATA = "pref_sale_collect_filter_data";
    public static final String PREF_SALE_COLLECT_IS_FILTER_ON = "pref_sale_collect_is_filter_on";
    public static final String PREF_SALE_COLLECT_TASK_SETTINGS = "pref_sale_collect_task_settings";
    public static final String PREF_SALE_COLLECT_TASK_DEFAULT_UOM = "pref_sale_collect_task_default_uom";
}
