/*
 * Loads, saves, clears and serializes task filter settings for sale pick and sale collect tasks,
 * and keeps them in the default shared preferences. An instance is bound to one filter class. It
 * fetches that class's filters from the web service and hands the parsed object, or null on any
 * failure, to a TaskFilterGetter, and removeFilters clears that class's preference keys. The
 * static methods read the same preference keys to upload filters, to build JSON filter objects and
 * to produce a comma-led fragment of request parameters. Several methods repeat the same key
 * strings, so a renamed key must change in each place that reads or writes it.
 */
package lt.pelvenor.pickersim.utils.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.Set;

import lt.pelvenor.pickersim.models.base.BaseTaskFilters;
import lt.pelvenor.pickersim.models.filters.SaleCollectTaskFilters;
import lt.pelvenor.pickersim.models.filters.SalePickTaskFilters;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the filter model the getter receives and should match mFilterClass, because the parsed
 * result is cast to T without a runtime check.
 */
public class TaskFilterHelper<T extends BaseTaskFilters> {

    private Context mContext;
    private TaskFilterGetter<T> mTaskFilterGetter;
    /**
     * Raw class that is passed to the filter request and that decides which preference keys
     * removeFilters clears; only SalePickTaskFilters and SaleCollectTaskFilters have keys here.
     */
    private Class mFilterClass;
    /**
     * Created only when getFilters runs with progress enabled, so every callback checks it for
     * null before dismissing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Starts true, and hideProgress turns it off for the rest of this instance's life because
     * nothing sets it back.
     */
    private boolean mShowProgress = true;

    TaskFilterHelper(Context context, Class filterClass, TaskFilterGetter<T> taskFilterGetter) {
        mContext = context;
        mTaskFilterGetter = taskFilterGetter;
        mFilterClass = filterClass;
    }

    /**
     * Takes effect only if called before getFilters, because the flag is read only when the
     * request starts.
     */
    void hideProgress() {
        mShowProgress = false;
    }

    /**
     * Starts one asynchronous request. Each of the three callbacks reports once to the getter, if
     * one is set: the parsed filters on success, and null on a wrong result status or an error. On
     * the two failure paths a notification is shown after the getter has run.
     */
    void getFilters() {
        if (mShowProgress) {
            mProgressDialog = ProgressUtils.getProgressDialog(mContext);
            mProgressDialog.show();
        }

        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                Gson gson = new Gson();
                T taskFilters = null;

                try {
                    // Gson builds an mFilterClass instance from the whole response body, and the
                    // cast to T is unchecked.
                    taskFilters = (T) gson.fromJson(response.toString(), mFilterClass);
                } catch (Exception ignored) {
                    // unparseable filters are reported to the getter as null
                }

                if (mTaskFilterGetter != null) {
                    mTaskFilterGetter.onReceiveTaskFilter(taskFilters);
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                // Null here is the same signal the getter gets when a successful response cannot
                // be parsed.
                if (mTaskFilterGetter != null) {
                    mTaskFilterGetter.onReceiveTaskFilter(null);
                }

                NotificationUtils.showWrongResultsMessage(mContext, response);
            }

            @Override
            public void onError(String error) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                if (mTaskFilterGetter != null) {
                    mTaskFilterGetter.onReceiveTaskFilter(null);
                }

                NotificationUtils.notificationError(mContext, error);
            }
        };

        // By the time the request starts, the progress dialog, if any, is already showing, so each
        // callback path dismisses it.
        WSRequest.getFilters(mContext, mFilterClass, listener);
    }

    /**
     * Uploads the stored filters for each recognised key in dprefKeyArray and ignores unknown
     * keys. One listener and one progress dialog serve every request, so when both keys are
     * present two requests run and the setter is called once for each finished request. The setter
     * is also called on failure, before the notification is shown.
     */
    public static void setFilters(final Context context, String[] dprefKeyArray, final TaskFilterSetter taskFilterSetter) {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(context);
        progressDialog.show();

        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                taskFilterSetter.onSetTaskFilters();
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                progressDialog.dismiss();
                taskFilterSetter.onSetTaskFilters();
                NotificationUtils.showWrongResultsMessage(context, response);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                taskFilterSetter.onSetTaskFilters();
                NotificationUtils.notificationError(context, error);
            }
        };

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        boolean requestSent = false;

        for (String dprefKey : dprefKeyArray) {
            switch (dprefKey) {
                case "pref_sale_pick_filter_data":
                    boolean isFilterOn = preferences.getBoolean("pref_sale_pick_is_filter_on", false);
                    Set<String> groups = preferences.getStringSet("pref_sale_pick_product_groups", null);
                    // The uom type is stored as a string. A missing value becomes 0, and a
                    // non-numeric value throws NumberFormatException before this key's request is
                    // sent.
                    int uomTypeID = Integer.valueOf(preferences.getString("pref_sale_pick_uom_type", "0"));

                    // Groups are sent as the text of a JSON array, for example a set {A, B}
                    // becomes ["A","B"] in the set's iteration order, and an unset value becomes
                    // [].
                    WSRequest.setSalePickTaskFilters(context, isFilterOn, uomTypeID, setToJSONArray(groups).toString(), listener);
                    requestSent = true;
                    break;
                case "pref_sale_collect_filter_data":
                    Set<String> productionDeps = preferences.getStringSet("pref_sale_collect_production_deps", null);
                    WSRequest.setSaleCollectTaskFilters(context, setToJSONArray(productionDeps).toString(), listener);
                    requestSent = true;
                    break;
            }
        }

        // If no key matched, no callback will ever run, so the dialog is closed here and the
        // setter is never called.
        if (!requestSent) {
            progressDialog.dismiss();
        }
    }

    /**
     * A null set gives an empty array rather than JSON null, so receivers always get an array.
     */
    private static JSONArray setToJSONArray(Set<String> timeline) {
        JSONArray jsonArray = new JSONArray();

        if (timeline != null) {
            for (String value : timeline) {
                jsonArray.put(value);
            }
        }

        return jsonArray;
    }

    /**
     * Removes this instance's filter keys in one asynchronous apply; a filter class other than the
     * two handled leaves preferences unchanged.
     */
    void removeFilters() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();

        if (mFilterClass == SalePickTaskFilters.class) {
            editor.remove("pref_sale_pick_filter_data");
            editor.remove("pref_sale_pick_is_filter_on");
            editor.remove("pref_sale_pick_product_groups");
            editor.remove("pref_sale_pick_uom_type");
        } else if (mFilterClass == SaleCollectTaskFilters.class) {
            editor.remove("pref_sale_collect_filter_data");
            editor.remove("pref_sale_collect_is_filter_on");
            editor.remove("pref_sale_collect_production_deps");
        }

        editor.apply();
    }

    /**
     * For each recognised key whose filter is switched on, appends a comma and one property, for
     * example ,"SalePickTasksFilter":{...}. No keys, only unknown keys or every filter off give an
     * empty string. A JSONException from building the objects reaches the caller.
     */
    public static String getRequestParamString(Context context, String... dprefs) throws JSONException {
        StringBuilder stringBuilder = new StringBuilder();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (dprefs != null && dprefs.length != 0) {

            for (String dpref : dprefs) {
                switch (dpref) {
                    case "pref_sale_pick_filter_data":
                        boolean pickFilterIsOn = preferences.getBoolean("pref_sale_pick_is_filter_on", false);
                        if (pickFilterIsOn) {
                            stringBuilder.append(",");
                            // The comma is written before the property, so the fragment has to
                            // follow an existing property in the caller's body.
                            String stringParams = getFilterParamsByType(context, dpref);
                            stringBuilder.append(stringParams);
                        }
                        break;
                    case "pref_sale_collect_filter_data":
                        boolean collectFilterIsOn = preferences.getBoolean("pref_sale_collect_is_filter_on", false);
                        if (collectFilterIsOn) {
                            stringBuilder.append(",");
                            String stringParams = getFilterParamsByType(context, dpref);
                            stringBuilder.append(stringParams);
                        }
                        break;
                }
            }

            return stringBuilder.toString();
        } else {
            return stringBuilder.toString();
        }
    }

    /**
     * Wraps the key's filter JSON under its property name. An unrecognised key leaves the object
     * as {}, which the stripping turns into an empty string.
     */
    private static String getFilterParamsByType(Context context, String dpref) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        switch (dpref) {
            case "pref_sale_pick_filter_data":
                JSONObject pickTaskFiltersJSONObject = getSalePickTaskFiltersJSON(context);
                jsonObject.put("SalePickTasksFilter", pickTaskFiltersJSONObject);
                break;
            case "pref_sale_collect_filter_data":
                JSONObject collectTaskFiltersJSONObject = getSaleCollectTaskFiltersJSON(context);
                jsonObject.put("SaleCollectTasksFilter", collectTaskFiltersJSONObject);
                break;
        }

        // strip the enclosing braces so the params can be appended to another JSON body
        String jsonStringParams = jsonObject.toString();
        // Example: {"SaleCollectTasksFilter":{"ProductionDeps":[]}} becomes
        // "SaleCollectTasksFilter":{"ProductionDeps":[]}. Only the first and last characters are
        // dropped, so nested braces stay intact.
        jsonStringParams = jsonStringParams.substring(1, jsonStringParams.length() - 1);

        return jsonStringParams;
    }

    /**
     * When the pick filter is on, returns the stored uom type, or 0 if none is stored. When it is
     * off, returns -1, which differs from that unset default.
     */
    public static int getSalePickTaskEnabledUomType(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.getBoolean("pref_sale_pick_is_filter_on", false)) {
            return Integer.valueOf(preferences.getString("pref_sale_pick_uom_type", "0"));
        }
        return -1;
    }

    /**
     * Builds the object even when the filter is off, with IsFilterOn carrying that state. The
     * parsed uom type integer is written under WholePalletsOnly.
     */
    public static JSONObject getSalePickTaskFiltersJSON(Context context) throws JSONException {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean filterOn = preferences.getBoolean("pref_sale_pick_is_filter_on", false);
        Set<String> productGroups = preferences.getStringSet("pref_sale_pick_product_groups", null);
        int uomTypeID = Integer.valueOf(preferences.getString("pref_sale_pick_uom_type", "0"));

        JSONObject filter = new JSONObject();
        filter.put("IsFilterOn", filterOn);
        filter.put("ProductGroupTypes", setToJSONArray(productGroups));
        filter.put("WholePalletsOnly", uomTypeID);

        return filter;
    }

    /**
     * The collect filter object carries only the production departments; its on/off key is read by
     * getRequestParamString and is not included here.
     */
    public static JSONObject getSaleCollectTaskFiltersJSON(Context context) throws JSONException {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> productionDeps = preferences.getStringSet("pref_sale_collect_production_deps", null);

        JSONObject filter = new JSONObject();
        filter.put("ProductionDeps", setToJSONArray(productionDeps));

        return filter;
    }

    /**
     * Receives the result of getFilters, or null when the request fails or the response cannot be
     * parsed.
     */
    public interface TaskFilterGetter<K extends BaseTaskFilters> {
        void onReceiveTaskFilter(K taskFilters);
    }

    /**
     * Called after each filter upload finishes, whatever the outcome.
     */
    public interface TaskFilterSetter {
        void onSetTaskFilters();
    }
}
