/*
 * Sends JSON requests to a remote web service over Volley and hands each reply to a
 * caller-supplied listener. Each static helper builds the request body as text: it takes the
 * shared consumer block from wsRequestHeader, appends its own fields and the closing brace, then
 * creates an instance for one endpoint and calls makeCall. makeCall parses that text into a
 * JSONObject, logs the request, and queues a JsonObjectRequest on a single process-wide
 * RequestQueue. When the reply arrives it is logged with its timings and routed by
 * ResultStatus.IsOk to onSuccess or onWrongResultStatus, while Volley failures go to onError.
 */
package lt.pelvenor.pickersim.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.LoggerActivity;
import lt.pelvenor.pickersim.models.filters.SaleCollectTaskFilters;
import lt.pelvenor.pickersim.models.filters.SalePickTaskFilters;
import lt.pelvenor.pickersim.models.system.RenbevanFileData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is a single-use carrier for one call: the URL, the body text, the HTTP method and
 * the listener are fixed in the constructor and consumed by makeCall. Every static helper below
 * creates a fresh instance, fires it at once and drops its own reference, so the instance stays
 * reachable only through the queued Volley request and its callbacks. The one piece of shared
 * state is the static queue, which every instance uses.
 */
public class WSRequest {
    /**
     * Created lazily by getRequestQueue and then shared by every instance in the process, so all
     * calls from this class pass through one Volley queue and its worker threads.
     */
    private static RequestQueue mRequestQueue;
    /**
     * Initial timeout per attempt, passed to a new DefaultRetryPolicy in makeCall together with
     * Volley's default retry count (1) and backoff multiplier (1). Volley adds timeout ×
     * multiplier on each retry, so the first attempt waits 30000 ms and the single retry waits
     * 60000 ms. A server that never answers therefore reaches onError after roughly 90 seconds.
     */
    private static final int WS_TIMEOUT_MS = 30000;
    /**
     * Set once in the constructor and called from the Volley callbacks built in makeCall; it is
     * not null-checked there.
     */
    private WSRequestListener mListener;
    /**
     * mJSONRequest holds the body as plain text and is parsed only when makeCall runs. mWSUrl is
     * the full endpoint URL, resolved once in the constructor from either an absolute name or the
     * stored base URL plus a path.
     */
    private String mJSONRequest, mWSUrl;
    /**
     * Used for preference lookups in the constructor, for creating the shared queue and for the
     * logger calls. The response callbacks reach it through this instance, so it stays referenced
     * until Volley has finished with the request.
     */
    private Context mContext;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Volley method constant passed straight to JsonObjectRequest; every helper in this class
     * passes Request.Method.POST.
     */
    private int mRequestType;

    /**
     * Callback contract for one call. A reply that parses as JSON and carries ResultStatus.IsOk
     * leads to onSuccess or onWrongResultStatus; a Volley failure (no connection, timeout, HTTP
     * error status, or a reply that is not a JSON object) leads to onError. With Volley's default
     * delivery these methods run on the main thread.
     */
    public interface WSRequestListener {
        /**
         * Gets the entire response object, not just ResultStatus, whenever IsOk is false, so the
         * implementer can read any other fields the server included.
         */
        void onWrongResultStatus(JSONObject result);

        /**
         * Gets the entire response object when ResultStatus.IsOk is true; the caller pulls its
         * payload fields from it.
         */
        void onSuccess(JSONObject result);

        /**
         * Gets preformatted text with the Volley message and the HTTP status code, or the word
         * UNKNOWN when there was no HTTP response; it is called before the failure is written to
         * the log.
         */
        void onError(String error);
    }

    /**
     * Only stores state and resolves the URL; nothing is parsed or sent until makeCall.
     * SecurePreferences is read on every construction, so a base URL saved in the settings is
     * picked up by the next request without a restart.
     */
    public WSRequest(Context context, String wsJsonCode, int method, String wsMethodName, WSRequestListener listener) {
        mContext = context;
        mJSONRequest = wsJsonCode;
        mRequestType = method;

        // Relative method names are appended to the configured WS base URL
        SecurePreferences prefs = new SecurePreferences(context);
        if (!wsMethodName.toLowerCase().startsWith("http"))
            mWSUrl = prefs.getString("license_app_settings_ws_url", "") + wsMethodName;
        else
            mWSUrl = wsMethodName;

        mListener = listener;
    }

    /**
     * Singleton RequestQueue getter
     *
     * @param context Application context
     * @return Request queue
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // The method is synchronized, so two threads calling it for the first time still get one
        // queue. The context of the first caller creates the queue; contexts passed on later calls
        // are ignored.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }

        return mRequestQueue;
    }

    /**
     * Returns as soon as the request is queued; the result comes later through mListener. Calling
     * it again on the same instance parses the body again and queues a second independent request.
     * The tag, when not null, is set on the Volley request so callers can cancel it through the
     * shared queue.
     */
    public void makeCall(String tag) {
        try {
            // The text built by the static helpers is turned into a real JSON object here. If it
            // does not parse, a JSONException jumps to the catch at the bottom: nothing is logged
            // or queued, and the listener gets no callback.
            final JSONObject jsonBody = new JSONObject(mJSONRequest);

            // Taken before the request log and before queueing, so the duration logged with the
            // response includes time spent waiting in the queue and any retry, not just time on
            // the network.
            final long beginTime = Calendar.getInstance().getTimeInMillis();
            // Logs the request before sending: the body is pretty-printed with an indent of 4,
            // there is no response text, and both timestamps are -1, unlike the response entries
            // below which carry real start and end times.
            LoggerActivity.RenbevanLogger.makeWSLog(mContext, "ws_request", mWSUrl, jsonBody.toString(4), null, -1L, -1L);

            // JsonObjectRequest turns jsonBody back into text for the HTTP body and expects a JSON
            // object in reply. A reply that is not a JSON object becomes a Volley ParseError and
            // goes to the error listener rather than to onResponse.
            JsonObjectRequest req = new JsonObjectRequest(mRequestType, mWSUrl, jsonBody
                    , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // End time is read when Volley delivers the reply, so endTime minus
                        // beginTime covers queueing, network time and retries.
                        long endTime = Calendar.getInstance().getTimeInMillis();
                        // The exchange is logged before any listener call, so it is recorded even
                        // when the body lacks a ResultStatus or the listener itself fails.
                        LoggerActivity.RenbevanLogger.makeWSLog(mContext, "ws_response", mWSUrl, jsonBody.toString(4), response.toString(4), beginTime, endTime);

                        // getJSONObject throws when ResultStatus is missing or not an object, and
                        // getBoolean throws when IsOk is missing or not a boolean. Both cases land
                        // in the catch below, so for such a reply the listener gets no callback at
                        // all, even though the response has already been logged.
                        JSONObject status = response.getJSONObject("ResultStatus");
                        // Example: {"ResultStatus":{"IsOk":true},"Data":…} goes to onSuccess, and
                        // the same reply with "IsOk":false goes to onWrongResultStatus. Either way
                        // the listener receives the full response object.
                        if (status.getBoolean("IsOk")) {
                            mListener.onSuccess(response);
                        } else {
                            mListener.onWrongResultStatus(response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            StringWriter errors = new StringWriter();
                            error.printStackTrace(new PrintWriter(errors));

                            // For a reply with HTTP status 500 the text ends in "Response Code:
                            // 500"; when Volley got no HTTP response at all, for example after a
                            // timeout, it ends in "Response Code: UNKNOWN". A null message is
                            // printed as the word null, because that is how Java string
                            // concatenation renders null. The listener runs before the failure is
                            // logged.
                            mListener.onError("\nMessage: " + error.getLocalizedMessage() + "\nResponse Code: " + (error.networkResponse != null ? error.networkResponse.statusCode : "UNKNOWN"));

                            long endTime = Calendar.getInstance().getTimeInMillis();
                            // The request body is logged compactly here, without the indent used
                            // on the success path, and the response slot carries the Volley
                            // message and status code because there is no body to record.
                            LoggerActivity.RenbevanLogger.makeWSLog(mContext, "ws_response", mWSUrl, jsonBody.toString(), "Volley message: " + error.getLocalizedMessage() + "\nVolley response code: " + (error.networkResponse != null ? error.networkResponse.statusCode : "UNKNOWN"), beginTime, endTime);
                        }
                    });

            // The tag is what Volley's cancelAll matches on. Every helper in this class passes
            // null, so all their requests share the tag "JSON", and cancelAll("JSON") on the
            // shared queue would cancel every call still pending.
            if (tag != null) {
                req.setTag(tag);
            } else {
                req.setTag("JSON");
            }

            // Turns off Volley's response cache for this request, so each call goes to the server
            // and no stored reply is delivered in its place.
            req.setShouldCache(false);
            // A policy keeps its own retry count and timeout, so each request gets a new one.
            req.setRetryPolicy(new DefaultRetryPolicy(WS_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queueing hands the request to Volley's network threads. The surrounding catch also
            // absorbs any failure raised while building or queueing it, in which case no callback
            // follows.
            getRequestQueue(mContext).add(req);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the opening of every request body and deliberately leaves the outer object open, with
     * no trailing comma and no closing brace. Callers finish it either with "}" for a header-only
     * body or with ",\n" + fields + "}". For example, language "lt" and token "abc" give
     * {"Consumer":{"DeviceId":…,"LicenseKey":…,"LanguageCode":"lt","Session":{"Id":"abc"}}
     * followed by the caller's fields. Values are concatenated as they are, and the text becomes a
     * JSON object only when makeCall parses it.
     */
    private static String wsRequestHeader(Context context) {
        // The language comes from the default shared preferences, a different store from the
        // SecurePreferences that holds the base URL.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "en" when the language preference has never been saved.
        String lang = prefs.getString(context.getString(R.string.pref_language_key), "en");

        // The device id comes from Settings.Secure.ANDROID_ID, and the session id is read through
        // Utils.GetAuthToken each time a body is built, so a changed token takes effect with the
        // next request.
        return "{\n" +
                "    \"Consumer\": \n" +
                "    {\n" +
                "        \"DeviceId\": \"" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "\",\n" +
                "        \"LicenseKey\": \"PickerSim#1.0.0.0\",\n" +
                "        \"LanguageCode\": \"" + lang + "\",\n" +
                "        \"Session\": \n" +
                "        {\n" +
                "        \t\"Id\": \"" + Utils.GetAuthToken(context) + "\"\n" +
                "        }\n" +
                "    }";
    }

    /**
     * License request
     *
     * @param context  Application context
     * @param clientId Client ID
     * @param serialNo Serial number
     */
    public static void getLicense(Context context, String clientId, String serialNo, WSRequestListener listener) {
        // The one helper here that passes an absolute URL, so the constructor keeps it unchanged
        // and the stored base URL is not involved. clientId and serialNo go into the UserName and
        // Pass fields, each as a quoted string.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"UserName\": \"" + clientId + "\",\n" +
                "    \"Pass\": \"" + serialNo + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "http://apps.vendor.example/WS/AppsApiServiceRF/appsApiServiceRF.svc/get_license"
                , listener);
        call.makeCall(null);
    }

    public static void userLogin(Context context, String userName, String password, WSRequestListener listener) {
        // Sends the user name and password as UserName and Pass. The header's session id still
        // holds whatever token was stored when the body was built.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"UserName\": \"" + userName + "\",\n" +
                "    \"Pass\": \"" + password + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Core/dgsAuth.svc/auth"
                , listener);
        call.makeCall(null);
    }

    /**
     * User credentials (token)
     *
     * @param context  Application context
     * @param listener Message to do once done
     */
    public static void getUserCredentials(Context context, WSRequestListener listener) {
        // The header is closed straight away, so the body is just {"Consumer":{…}} with no user
        // field. The endpoint is the same one getUserProfile calls with a UserName.
        String param = wsRequestHeader(context) + "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Core/dgsAuth.svc/get_user_profile"
                , listener);
        call.makeCall(null);
    }

    /**
     * User profile details
     *
     * @param context  Application context
     * @param username Username
     * @param listener Completion call
     */
    public static void getUserProfile(Context context, String username, WSRequestListener listener) {
        // Same endpoint as getUserCredentials, with a UserName field added after the header.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"UserName\": \"" + username + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Core/dgsAuth.svc/get_user_profile"
                , listener);
        call.makeCall(null);
    }

    /**
     * Task List
     *
     * @param context           Application context
     * @param extraParamsToPost More post params after stating comma
     * @param listener          Completion call
     */
    public static void getActiveTasks(Context context, String extraParamsToPost, WSRequestListener listener) {
        // extraParamsToPost is appended directly after the header with no separator and directly
        // before the closing brace. It must therefore be empty or begin with a comma and end
        // without one, for example ",\n\"StatusId\": 3".
        String param = wsRequestHeader(context) + extraParamsToPost +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_active_tasks"
                , listener);
        call.makeCall(null);
    }

    /**
     * Task details
     *
     * @param context  Application context
     * @param taskId   Task ID
     * @param listener Completion call
     */
    public static void getTaskInfo(Context context, String taskId, WSRequestListener listener) {
        // The task id is written as a quoted JSON string even when it looks numeric: "42" becomes
        // "Id": "42".
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_task_info"
                , listener);
        call.makeCall(null);
    }

    /**
     * Set event result
     *
     * @param context  Application context
     * @param eventId  Event ID
     * @param resultId Result ID
     * @param listener Completion call
     */
    public static void setTaskEventResult(Context context, String eventId, String resultId, WSRequestListener listener) {
        // Both ids are sent as quoted strings in the order EventId, then ResultId.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"EventId\": \"" + eventId + "\",\n" +
                "    \"ResultId\": \"" + resultId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/set_task_event_result"
                , listener);
        call.makeCall(null);
    }

    /**
     * Set event status by scanned barcode
     *
     * @param context  Application context
     * @param taskId   Task ID
     * @param barcode  Barcode string
     * @param listener Completion call
     */
    public static void setTaskEventStatusByBarcode(Context context, String taskId, String barcode, WSRequestListener listener) {
        // Pairs the task id with the scanned text under TaskId and Barcode; the barcode is
        // inserted between quotes exactly as given.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"TaskId\": \"" + taskId + "\",\n" +
                "    \"Barcode\": \"" + barcode + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/set_task_event_status_by_barcode"
                , listener);
        call.makeCall(null);
    }

    /**
     * Mark event done
     *
     * @param context  Application context
     * @param eventId  Event ID
     * @param listener Completion call
     */
    public static void finishTaskEvent(Context context, String eventId, WSRequestListener listener) {
        // The body carries only the event id after the header.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"EventId\": \"" + eventId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/finish_task_event"
                , listener);
        call.makeCall(null);
    }


    /**
     * Set task status
     *
     * @param context      Application context
     * @param taskId       Task ID
     * @param statusId     Status ID
     * @param executorNote Note
     * @param listener     Completion call
     */
    public static void setTaskOpStatus(Context context, String taskId, String statusId, String executorNote, WSRequestListener listener) {
        // All three values are quoted strings. A null executorNote is written as the text "null",
        // because Java string concatenation renders null that way.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"TaskId\": \"" + taskId + "\",\n" +
                "    \"StatusId\": \"" + statusId + "\",\n" +
                "    \"ExecutorNote\":\"" + executorNote + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/set_task_status"
                , listener);
        call.makeCall(null);
    }

    /**
     * Finds product by ID filter
     *
     * @param context  Application context
     * @param barcode  Product ID
     * @param listener Completion call
     */
    public static void getProductInfo(Context context, String barcode, WSRequestListener listener) {
        // Prefixes the filter with the marker $__id__$ and writes it without surrounding quotes.
        // findProduct sends its filter to the same endpoint as a quoted string instead.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Filter\":$__id__$" + barcode + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsProducts.svc/find_product"
                , listener);
        call.makeCall(null);
    }

    public static void findProduct(Context context, String barcode, boolean getAllStock, WSRequestListener listener) {
        // getAllStock is written as a bare JSON literal, true or false, rather than as a quoted
        // string.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Filter\":\"" + barcode + "\",\n" +
                "    \"GetAllStock\":" + getAllStock + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsProducts.svc/find_product"
                , listener);
        call.makeCall(null);
    }

    public static void findProductForLots(Context context, String barcode, WSRequestListener listener) {
        // Sends fixed flags alongside the filter: lot stock on, product stock off, and a fixed
        // Context marker. Only the barcode varies between calls.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Filter\":\"" + barcode + "\",\n" +
                "    \"GetWhlLotStock\":true,\n" +
                "    \"GetProductStock\":false,\n" +
                "    \"Context\":\"$product_transfer_progress_int$\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsProducts.svc/find_product"
                , listener);
        call.makeCall(null);
    }

    public static void findProductAdv(Context context, String documentId, String filter, WSRequestListener listener) {
        // Searches within one document: DocumentId and Filter are both sent as quoted strings.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\":\"" + documentId + "\",\n" +
                "    \"Filter\":\"" + filter + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsProducts.svc/find_product_adv"
                , listener);
        call.makeCall(null);
    }

    /**
     * Purchase Task Details
     *
     * @param context  Application context
     * @param taskId   Task ID
     * @param listener Completion call
     */
    public static void getPurchaseTaskInfo(Context context, String taskId, WSRequestListener listener) {
        // Same body shape as getTaskInfo, with a single quoted Id, but sent to the purchase-task
        // endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_purchase_task_info"
                , listener);
        call.makeCall(null);
    }

    public static void getPrinters(Context context, WSRequestListener listener) {
        // Header-only body: the closing brace follows the consumer block directly.
        String param = wsRequestHeader(context) + "}";
        WSRequest call = new WSRequest(context, param, Request.Method.POST, "/Core/dgsFiles.svc/get_printing_service_printers", listener);
        call.makeCall(null);
    }

    public static void getDocumentPrinters(Context context, String docId, String def, WSRequestListener listener) {
        // Sends DocId and Def as quoted strings; getDocumentForms sends the same body to another
        // endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocId\":\"" + docId + "\",\n" +
                "    \"Def\":\"" + def + "\"\n" +
                "}";
        WSRequest call = new WSRequest(context, param, Request.Method.POST, "/Modules/dgsOperations.svc/get_document_printers", listener);
        call.makeCall(null);
    }

    public static void getDocumentForms(Context context, String docId, String def, WSRequestListener listener) {
        // Identical body to getDocumentPrinters; only the endpoint path differs.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocId\":\"" + docId + "\",\n" +
                "    \"Def\":\"" + def + "\"\n" +
                "}";
        WSRequest call = new WSRequest(context, param, Request.Method.POST, "/Modules/dgsOperations.svc/get_document_tpls", listener);
        call.makeCall(null);
    }

    public static void printDocuments(Context context, String docId, String reportId, String printer, int count, WSRequestListener listener) {
        // Count is appended as a bare JSON number, so 2 becomes "Count":2, while the three ids
        // stay quoted strings.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocID\":\"" + docId + "\",\n" +
                "    \"ReportId\":\"" + reportId + "\",\n" +
                "    \"Printer\":\"" + printer + "\",\n" +
                "    \"Count\":" + count + "\n" +
                "}";
        WSRequest call = new WSRequest(context, param, Request.Method.POST, "/Modules/dgsOperations.svc/print_document", listener);
        call.makeCall(null);
    }

    public static void printPurchaseDocumentItemLabels(Context context, String itemId, int labelQuantity, String printerName, WSRequestListener listener) {
        // Adds a fixed LanguageId of "1". print and printLabels target the same endpoint and
        // differ from this helper only in the fields they send.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ItemId\":\"" + itemId + "\",\n" +
                "    \"LabelQuantity\": " + labelQuantity + ",\n" +
                "    \"PrinterName\":\"" + printerName + "\",\n" +
                "    \"LanguageId\":\"1\"\n" +
                "}";
        WSRequest call = new WSRequest(context, param, Request.Method.POST, "/Modules/dgsWarehouseLogistics.svc/print_task_order_item_labels", listener);
        call.makeCall(null);
    }

    public static void getLanguages(Context context, WSRequestListener listener) {
        // Header-only body, closed right after the consumer block.
        String param = wsRequestHeader(context) + "}";
        WSRequest call = new WSRequest(context, param, Request.Method.POST, "/Modules/dgsCommon.svc/get_languages", listener);
        call.makeCall(null);
    }

    public static void print(Context context, String itemId, int labelQuantity, String printerName, WSRequestListener listener) {
        // Same endpoint and fields as printPurchaseDocumentItemLabels, minus the LanguageId field.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ItemId\": \"" + itemId + "\",\n" +
                "    \"LabelQuantity\": " + labelQuantity + ",\n" +
                "    \"PrinterName\":\"" + printerName + "\"\n" +
                "}";
        WSRequest call = new WSRequest(context, param, Request.Method.POST, "/Modules/dgsWarehouseLogistics.svc/print_task_order_item_labels", listener);
        call.makeCall(null);
    }

    public static void printLabels(Context context, String productId, int labelQuantity, String printerName, String languageId, WSRequestListener listener) {
        // Keys the labels by ProductId instead of ItemId and takes the language id from the
        // caller; the endpoint is the one used by print.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ProductId\":\"" + productId + "\",\n" +
                "    \"LabelQuantity\": " + labelQuantity + ",\n" +
                "    \"PrinterName\":\"" + printerName + "\",\n" +
                "    \"LanguageId\":\"" + languageId + "\"\n" +
                "}";
        WSRequest call = new WSRequest(context, param, Request.Method.POST, "/Modules/dgsWarehouseLogistics.svc/print_task_order_item_labels", listener);
        call.makeCall(null);
    }

    public static void useLabels(Context context, String itemId, int labelQuantity, WSRequestListener listener) {
        // Same body as setLabels; the two differ only in the endpoint path. LabelQuantity goes out
        // as a bare number.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ItemId\": \"" + itemId + "\",\n" +
                "    \"LabelQuantity\": " + labelQuantity + "\n" +
                "}";
        WSRequest call = new WSRequest(context, param, Request.Method.POST, "/Modules/dgsWarehouseLogistics.svc/use_task_order_item_labels", listener);
        call.makeCall(null);
    }

    public static void setLabels(Context context, String itemId, int labelQuantity, WSRequestListener listener) {
        // Identical fields to useLabels, sent to the set-labels endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ItemId\": \"" + itemId + "\",\n" +
                "    \"LabelQuantity\": " + labelQuantity + "\n" +
                "}";
        WSRequest call = new WSRequest(context, param, Request.Method.POST, "/Modules/dgsWarehouseLogistics.svc/set_task_order_item_labels", listener);
        call.makeCall(null);
    }

    public static void setLotInfo(Context context, String lotInfo, WSRequestListener listener) {
        // lotInfo is spliced between the header's comma and the closing brace, so it must hold one
        // or more "key": value pairs with no leading and no trailing comma.
        String param = wsRequestHeader(context) + ",\n" +
                lotInfo + "}";
        WSRequest call = new WSRequest(context, param, Request.Method.POST, "/Modules/dgsWarehouseLogistics.svc/set_whl_lot_info", listener);
        call.makeCall(null);
    }

    public static void initPurchaseTask(Context context, String taskId, WSRequestListener listener) {
        // Sends the task id as a quoted Id; the other init helpers below use the same body shape
        // against their own endpoints.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + taskId + "\"\n" +
                "}";
        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/init_purchase_task"
                , listener);
        call.makeCall(null);
    }

    public static void commitPurchaseTask(Context context, String taskId, int commitType, String executorNote, WSRequestListener listener) {
        // The commit body used by several helpers: taskId goes out as a quoted DocumentId,
        // commitType as a bare number and the note as a quoted Note. Type 1 becomes "Type": 1.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"Type\": " + commitType + ",\n" +
                "    \"Note\":\"" + executorNote + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/commit_purchase_task"
                , listener);
        call.makeCall(null);
    }

    public static void getProductionTaskInfo(Context context, String taskId, WSRequestListener listener) {
        // Single quoted Id, sent to the production-task info endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_production_task_info"
                , listener);
        call.makeCall(null);
    }

    public static void initProductionTask(Context context, String taskId, WSRequestListener listener) {
        // Same single-Id body, sent to the production-task init endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/init_production_task"
                , listener);
        call.makeCall(null);
    }

    public static void registerPTProgress(Context context, String taskId, String productId, double receivedQty, String sourceWhpId
            , String destWhpId, boolean isError, WSRequestListener listener) {
        // productId is sent under the key ItemId. A double is printed by Java, so 5 becomes
        // "Quantity": 5.0, and isError is written as a bare true or false under Err.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"ItemId\": \"" + productId + "\",\n" +
                "    \"Quantity\": " + receivedQty + ",\n" +
                "    \"SourceWhpId\":\"" + sourceWhpId + "\",\n" +
                "    \"DestWhpId\":\"" + destWhpId + "\",\n" +
                "    \"Err\":" + isError + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_purchase_task_product_progress"
                , listener);
        call.makeCall(null);
    }

    public static void getRearrangeTaskInfo(Context context, String taskId, WSRequestListener listener) {
        // Single quoted Id, sent to the rearrange-task info endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_rearrange_task_info"
                , listener);
        call.makeCall(null);
    }

    public static void getDeliveryTaskInfo(Context context, String taskId, WSRequestListener listener) {
        // Single quoted Id, sent to the delivery-task info endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_delivery_task_info"
                , listener);
        call.makeCall(null);
    }

    public static void getInventoryTaskInfo(Context context, String taskId, WSRequestListener listener) {
        // Same single-Id body, but the endpoint lives under the inventory service path rather than
        // the warehouse-logistics one.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\":\"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsInventory.svc/get_inventory_info"
                , listener);
        call.makeCall(null);
    }

    public static void getAssemblyCollectTaskInfo(Context context, String barcode, WSRequestListener listener) {
        // Looks up the task by scanned text sent as Filter, not by an Id field.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Filter\":\"" + barcode + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_assembly_collect_task_info"
                , listener);
        call.makeCall(null);
    }

    public static void getProductTransferInfo(Context context, String taskId, WSRequestListener listener) {
        // Single quoted Id, sent to the product-transfer info endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\":\"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_product_transfer_info"
                , listener);
        call.makeCall(null);
    }

    public static void commitProductTransfer(Context context, String taskId, WSRequestListener listener) {
        // Commits with a fixed Type of 1 written as a bare number; no note is sent.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\":\"" + taskId + "\",\n" +
                "    \"Type\":1\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/commit_product_transfer"
                , listener);
        call.makeCall(null);
    }

    public static void getInventoryItems(Context context, String taskId, WSRequestListener listener) {
        // Single quoted Id, sent to the inventory items endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\":\"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsInventory.svc/get_inventory_items"
                , listener);
        call.makeCall(null);
    }

    public static void registerInventoryItemQuantity(Context context, String inventoryId, String productId, String operationId, double quantity, String serial, WSRequestListener listener) {
        // The JSON order differs from the parameter order: operationId goes to DocumentId and
        // inventoryId to Id. serial is sent as Note, and AddQuantity is fixed at true.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\":\"" + inventoryId + "\",\n" +
                "    \"DocumentId\":\"" + operationId + "\",\n" +
                "    \"ProductId\":\"" + productId + "\",\n" +
                "    \"Quantity\":" + quantity + ",\n" +
                "    \"Note\":\"" + serial + "\",\n" +
                "    \"AddQuantity\":true\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsInventory.svc/register_inventory_item_quantity"
                , listener);
        call.makeCall(null);
    }

    public static void registerAssemblyProgress(Context context, String documentId, String itemId, String packageId, double quantity, boolean canExceed, WSRequestListener listener) {
        // packageId is sent as SourceWhpId. CanExceed is placed between quotes, so it reaches the
        // server as the string "true" or "false", unlike registerSPTProgressIn, which sends a bare
        // boolean.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\":\"" + documentId + "\",\n" +
                "    \"ItemId\":\"" + itemId + "\",\n" +
                "    \"SourceWhpId\":\"" + packageId + "\",\n" +
                "    \"CanExceed\":\"" + canExceed + "\",\n" +
                "    \"Quantity\":" + quantity + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_assembly_collect_task_product_progress"
                , listener);
        call.makeCall(null);
    }

    public static void registerAssemblyProgressForLots(Context context, String documentId, String itemId, String packageId, String itemIdComp, double quantity, boolean canExceed, WSRequestListener listener) {
        // Same endpoint and fields as registerAssemblyProgress, plus itemIdComp sent as WhlLotId.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\":\"" + documentId + "\",\n" +
                "    \"ItemId\":\"" + itemId + "\",\n" +
                "    \"SourceWhpId\":\"" + packageId + "\",\n" +
                "    \"WhlLotId\":\"" + itemIdComp + "\",\n" +
                "    \"CanExceed\":\"" + canExceed + "\",\n" +
                "    \"Quantity\":" + quantity + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_assembly_collect_task_product_progress"
                , listener);
        call.makeCall(null);
    }

    public static void registerAssemblyCollectProductReturnFromAssembly(Context context, String documentId, String itemId, String packageId, double quantity, WSRequestListener listener) {
        // packageId is sent as DestWhpId here, where the register-progress helper above sends it
        // as SourceWhpId.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\":\"" + documentId + "\",\n" +
                "    \"ItemId\":\"" + itemId + "\",\n" +
                "    \"DestWhpId\":\"" + packageId + "\",\n" +
                "    \"Quantity\":" + quantity + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_assembly_collect_task_product_return_from_assembly"
                , listener);
        call.makeCall(null);
    }

    public static void getPackageInfo(Context context, String taskId, String packageId, WSRequestListener listener) {
        // packageId is sent under the key BarCode, with a capital C, next to the task's
        // DocumentId.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"BarCode\":\"" + packageId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_delivery_package_info"
                , listener);
        call.makeCall(null);
    }

    public static void assignOperation(Context context, String taskId, String packageId, int delete, WSRequestListener listener) {
        // delete is written as a bare number; LinkTypeCode is a fixed quoted value that the caller
        // cannot change.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"OperationId\": \"" + taskId + "\",\n" +
                "    \"PackageId\": \"" + packageId + "\",\n" +
                "    \"LinkTypeCode\": \"011\",\n" +
                "    \"Delete\": " + delete + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_delivery_document_package"
                , listener);
        call.makeCall(null);
    }

    public static void assignPackageType(Context context, String packageId, String packageTypeId, WSRequestListener listener) {
        // Sends the package id and the package type id, both as quoted strings.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"PackageId\": \"" + packageId + "\",\n" +
                "    \"PackageTypeId\":\"" + packageTypeId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/set_delivery_package_product_type"
                , listener);
        call.makeCall(null);
    }

    public static void getSalePickTaskInfo(Context context, String taskId, String extraData, WSRequestListener listener) {
        // extraData follows the Id line with no comma in between, so it must be empty or begin
        // with a comma. For example, ",\n\"X\": 1\n" yields a valid body, while "" leaves
        // {…,"Id":"7"\n} on its own.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\":\"" + taskId + "\"\n" + extraData + "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_sale_pick_task_info"
                , listener);
        call.makeCall(null);
    }

    public static void getSalePickTaskInfoForAdministration(Context context, String taskId, WSRequestListener listener) {
        // Same endpoint as getSalePickTaskInfo, with ForAdministration fixed to true.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\":\"" + taskId + "\",\n" +
                "    \"ForAdministration\":true\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_sale_pick_task_info"
                , listener);
        call.makeCall(null);
    }

    public static void getPurchaseDocumentInfo(Context context, String taskId, WSRequestListener listener) {
        // Single quoted Id, sent to the purchase-document info endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\":\"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_purchase_document_info"
                , listener);
        call.makeCall(null);
    }

    public static void getSalePickTaskInfoFiltered(Context context, String taskId, int wholePalletsOnly, String productGroupTypes, WSRequestListener listener) {
        // productGroupTypes is inserted without quotes, so it must already be JSON text: "[1,2]"
        // yields "ProductGroupTypes": [1,2]. wholePalletsOnly is written as a bare number.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\":\"" + taskId + "\",\n" +
                "    \"WholePalletsOnly\": " + wholePalletsOnly + ",\n" +
                "    \"ProductGroupTypes\": " + productGroupTypes +
                "\n}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_sale_pick_task_info"
                , listener);
        call.makeCall(null);
    }

    public static void initRearrangeTask(Context context, String taskId, WSRequestListener listener) {
        // Single quoted Id, sent to the rearrange-task init endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/init_rearrange_task"
                , listener);
        call.makeCall(null);
    }

    public static void initDeliveryTask(Context context, String taskId, WSRequestListener listener) {
        // Single quoted Id, sent to the delivery-task init endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/init_delivery_task"
                , listener);
        call.makeCall(null);
    }

    public static void initInventoryTask(Context context, String taskId, WSRequestListener listener) {
        // Single quoted Id, sent to the inventory init endpoint under the inventory service path.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\":\"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsInventory.svc/init_inventory"
                , listener);
        call.makeCall(null);
    }

    public static void initAssemblyCollectTask(Context context, String taskId, WSRequestListener listener) {
        // Single quoted Id, sent to the assembly-collect init endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\":\"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/init_assembly_collect_task"
                , listener);
        call.makeCall(null);
    }

    public static void initSalePickTask(Context context, String taskId, WSRequestListener listener) {
        // Single quoted Id, sent to the sale-pick init endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/init_sale_pick_task"
                , listener);
        call.makeCall(null);
    }

    public static void commitRearrangeTask(Context context, String taskId, int commitType, String executorNote, WSRequestListener listener) {
        // Same commit body as commitPurchaseTask, sent to the rearrange endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"Type\": " + commitType + ",\n" +
                "    \"Note\":\"" + executorNote + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/commit_rearrange_task"
                , listener);
        call.makeCall(null);
    }

    public static void commitSalePickTask(Context context, String taskId, int commitType, String executorNote, WSRequestListener listener) {
        // Same commit body as commitPurchaseTask, sent to the sale-pick endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"Type\": " + commitType + ",\n" +
                "    \"Note\":\"" + executorNote + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/commit_sale_pick_task"
                , listener);
        call.makeCall(null);
    }

    public static void commitProductionTask(Context context, String taskId, int commitType, String executorNote, WSRequestListener listener) {
        // Same commit body as commitPurchaseTask, sent to the production endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"Type\": " + commitType + ",\n" +
                "    \"Note\":\"" + executorNote + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/commit_production_task"
                , listener);
        call.makeCall(null);
    }

    public static void registerRTProgressIn(Context context, String documentId, String itemId, double quantity, String sourceWhpId, WSRequestListener listener) {
        // Records quantity taken from the source place sourceWhpId. Quantity is a bare number, and
        // the ids are quoted.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + documentId + "\",\n" +
                "    \"ItemId\": \"" + itemId + "\",\n" +
                "    \"Quantity\": " + quantity + ",\n" +
                "    \"SourceWhpId\":\"" + sourceWhpId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_rearrange_task_product_progress_in"
                , listener);
        call.makeCall(null);
    }

    public static void registerSPTProgressIn(Context context, String documentId, String itemId, double quantity, boolean canExceed, String sourceWhpId, WSRequestListener listener) {
        // CanExceed is a bare boolean literal here, not a quoted string; quantity is printed as a
        // double, for example 3.0.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + documentId + "\",\n" +
                "    \"ItemId\": \"" + itemId + "\",\n" +
                "    \"Quantity\": " + quantity + ",\n" +
                "    \"CanExceed\": " + canExceed + ",\n" +
                "    \"SourceWhpId\":\"" + sourceWhpId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_sale_pick_task_product_progress_in"
                , listener);
        call.makeCall(null);
    }

    public static void registerPackageList(Context context, String taskId, int packageCount, WSRequestListener listener) {
        // PackageCount is a bare number next to the quoted DocumentId.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"PackageCount\": " + packageCount + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_whl_task_packing_list"
                , listener);
        call.makeCall(null);
    }

    public static void registerRTProgressOut(Context context, String taskId, String productId, double quantity, String packageId, String palletId, WSRequestListener listener) {
        // packageId goes out as DestWhpId and palletId as DestWhpId_Parent, alongside the item and
        // a bare quantity.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"ItemId\": \"" + productId + "\",\n" +
                "    \"Quantity\": " + quantity + ",\n" +
                "    \"DestWhpId\":\"" + packageId + "\",\n" +
                "    \"DestWhpId_Parent\":\"" + palletId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_rearrange_task_product_progress_out"
                , listener);
        call.makeCall(null);
    }

    public static void registerRTProgressOutFull(Context context, String taskId, String packageId, String palletId, WSRequestListener listener) {
        // Omits ItemId and Quantity: only the document id and the two destination ids are sent, to
        // the full-progress-out endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"DestWhpId\":\"" + packageId + "\",\n" +
                "    \"DestWhpId_Parent\":\"" + palletId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_rearrange_task_product_full_progress_out"
                , listener);
        call.makeCall(null);
    }

    public static void registerSPTProgressOut(Context context, String taskId, String productId, double quantity, String packageId, WSRequestListener listener) {
        // Like registerRTProgressOut but with no parent id: the destination is the single
        // DestWhpId.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"ItemId\": \"" + productId + "\",\n" +
                "    \"Quantity\": " + quantity + ",\n" +
                "    \"DestWhpId\": \"" + packageId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_sale_pick_task_product_progress_out"
                , listener);
        call.makeCall(null);
    }

    public static void registerSPTFullProgressOut(Context context, String taskId, String packageId, WSRequestListener listener) {
        // Sends only the document and destination ids to the full-progress-out endpoint; there are
        // no item or quantity fields.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"DestWhpId\":\"" + packageId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_sale_pick_task_product_full_progress_out"
                , listener);
        call.makeCall(null);
    }

    public static void registerProductionProgress(Context context, String documentId, String materialItemId, double quantity, String sourceWhpId, WSRequestListener listener) {
        // The item is sent under MaterialItemId rather than ItemId, with a bare quantity and a
        // quoted source id.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + documentId + "\",\n" +
                "    \"MaterialItemId\": \"" + materialItemId + "\",\n" +
                "    \"Quantity\": " + quantity + ",\n" +
                "    \"SourceWhpId\":\"" + sourceWhpId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_production_task_material_with_product_progress"
                , listener);
        call.makeCall(null);
    }

    public static void registerQuickStockTaking(Context context, String whlLotId, String whpId, double quantity, WSRequestListener listener) {
        // The quantity is sent as NewQuantity, a bare number, next to the lot id and the place id.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"WhlLotId\": \"" + whlLotId + "\",\n" +
                "    \"WhpId\":\"" + whpId + "\",\n" +
                "    \"NewQuantity\": " + quantity + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_stocktaking_register_quick"
                , listener);
        call.makeCall(null);
    }

    public static void getKnk(Context context, String filterCode, WSRequestListener listener) {
        // Sends only a quoted Filter to get_knk; getKnkWithContext adds a Context field for the
        // same endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Filter\":\"" + filterCode + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsCommon.svc/get_knk"
                , listener);
        call.makeCall(null);
    }

    public static void getKnkWithContext(Context context, String filterCode, String lookupContext, WSRequestListener listener) {
        // Same as getKnk plus a quoted Context value supplied by the caller.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Filter\":\"" + filterCode + "\",\n" +
                "    \"Context\":\"" + lookupContext + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsCommon.svc/get_knk"
                , listener);
        call.makeCall(null);
    }

    public static void getProductList(Context context, String productId, WSRequestListener listener) {
        // Besides the filter, it sends fixed flags: PricesWithVAT false and InStock true, both as
        // bare literals.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Filter\": \"" + productId + "\",\n" +
                "    \"PricesWithVAT\": false,\n" +
                "    \"InStock\": true\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsProducts.svc/get_product_list"
                , listener);
        call.makeCall(null);
    }

    public static void getWhps(Context context, WSRequestListener listener) {
        // Takes no input beyond the header: the filter is an empty string and WhpTypes is a fixed
        // marker.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Filter\": \"\",\n" +
                "    \"WhpTypes\": \"$_for_list_$\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_whps"
                , listener);
        call.makeCall(null);
    }

    public static void findWhp(Context context, String packageId, WSRequestListener listener) {
        // Sends the caller's text as Filter without any prefix; findWhpById uses the same endpoint
        // with an id marker.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Filter\":\"" + packageId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/find_whp"
                , listener);
        call.makeCall(null);
    }

    public static void findWhpById(Context context, String packageId, WSRequestListener listener) {
        // Adds the $__id__$ prefix inside the quotes, so "17" becomes "Filter":"$__id__$17".
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Filter\":\"$__id__$" + packageId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/find_whp"
                , listener);
        call.makeCall(null);
    }

    public static void getWhlStockInWhp(Context context, String packageId, int showInChild, WSRequestListener listener) {
        // showInChild is written as a bare number under ShowChildWhps; the overload below fixes it
        // at 0 and adds lot flags.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"WhpId\":\"" + packageId + "\",\n" +
                "    \"ShowChildWhps\":" + showInChild + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_stock_in_whp_full"
                , listener);
        call.makeCall(null);
    }

    public static void getWhlStockInWhp(Context context, String packageId, WSRequestListener listener) {
        // Overload with fixed flags: Lots 1, NoLots 0 and ShowChildWhps 0, all bare numbers.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"WhpId\":\"" + packageId + "\",\n" +
                "    \"Lots\":1,\n" +
                "    \"NoLots\":0,\n" +
                "    \"ShowChildWhps\":0\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_stock_in_whp_full"
                , listener);
        call.makeCall(null);
    }

    public static void getProductStockInWhp(Context context, String productId, WSRequestListener listener) {
        // Sends the product id with a fixed ShowMine of 1.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ProductId\":\"" + productId + "\",\n" +
                "    \"ShowMine\": 1\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_get_product_stock_in_whp"
                , listener);
        call.makeCall(null);
    }

    public static void getProductStockInWhpForLots(Context context, String productId, String lotContext, WSRequestListener listener) {
        // Same endpoint as getProductStockInWhp, but sends a quoted Context instead of the
        // ShowMine flag.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ProductId\":\"" + productId + "\",\n" +
                "    \"Context\": \"" + lotContext + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_get_product_stock_in_whp"
                , listener);
        call.makeCall(null);
    }

    public static void commitQuickStockTaking(Context context, String whlWhpId, WSRequestListener listener) {
        // Commits the quick stock-taking for one place, given by WhpId.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"WhpId\":\"" + whlWhpId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/commit_whl_stocktaking_quick"
                , listener);
        call.makeCall(null);
    }

    public static void registerQuickRearrangeLot(Context context, String lotContext, String lotId, double quantity, String whpIdFrom, String whpId, String taskId, WSRequestListener listener) {
        // lotContext sits between the header's ",\n" and the WhlLotId line with nothing added
        // around it, so it must be empty or a run of fields each ending in a comma. taskId is sent
        // as DestWhpId_Parent.
        String param = wsRequestHeader(context) + ",\n" +
                lotContext +
                "    \"WhlLotId\":\"" + lotId + "\",\n" +
                "    \"Quantity\":" + quantity + ",\n" +
                "    \"SourceWhpId\":\"" + whpIdFrom + "\",\n" +
                "    \"DestWhpId_Parent\":\"" + taskId + "\",\n" +
                "    \"DestWhpId\":\"" + whpId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_quick_product_rearrange"
                , listener);
        call.makeCall(null);
    }

    public static void registerQuickRearrangeProduct(Context context, String productId, double quantity, String whpIdFrom, String whpId, String taskId, WSRequestListener listener) {
        // Same endpoint and id mapping as registerQuickRearrangeLot, keyed by ProductId and
        // without the spliced context text.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ProductId\":\"" + productId + "\",\n" +
                "    \"Quantity\":" + quantity + ",\n" +
                "    \"SourceWhpId\":\"" + whpIdFrom + "\",\n" +
                "    \"DestWhpId_Parent\":\"" + taskId + "\",\n" +
                "    \"DestWhpId\":\"" + whpId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_quick_product_rearrange"
                , listener);
        call.makeCall(null);
    }

    public static void registerQuickProductRearrangeWhlLot(Context context, String lotId, double quantity, String whpIdFrom, String whpIdTo, WSRequestListener listener) {
        // Same endpoint again, keyed by WhlLotId, with no parent id.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"WhlLotId\":\"" + lotId + "\",\n" +
                "    \"Quantity\":" + quantity + ",\n" +
                "    \"SourceWhpId\":\"" + whpIdFrom + "\",\n" +
                "    \"DestWhpId\":\"" + whpIdTo + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_quick_product_rearrange"
                , listener);
        call.makeCall(null);
    }

    public static void registerQuickProductRearrangeProduct(Context context, String productId, double quantity, String whpIdFrom, String whpIdTo, WSRequestListener listener) {
        // Same endpoint as registerQuickProductRearrangeWhlLot, keyed by ProductId, with a fixed
        // DocType string added.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ProductId\":\"" + productId + "\",\n" +
                "    \"Quantity\":" + quantity + ",\n" +
                "    \"SourceWhpId\":\"" + whpIdFrom + "\",\n" +
                "    \"DestWhpId\":\"" + whpIdTo + "\",\n" +
                "    \"DocType\":\"whl$qtrans_opsupp\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_quick_product_rearrange"
                , listener);
        call.makeCall(null);
    }

    public static void setDefaultWhp(Context context, String productId, String whpId, WSRequestListener listener) {
        // Sends the product id and the place id, both quoted.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ProductId\":\"" + productId + "\",\n" +
                "    \"WhpId\":\"" + whpId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsProducts.svc/set_product_default_whp"
                , listener);
        call.makeCall(null);
    }

    public static void setProductBarcode(Context context, String productId, String barcode, double quantity, String packageTypeId, WSRequestListener listener) {
        // packageTypeId is inserted without quotes, so it must be JSON value text. "3" becomes the
        // number 3, and a null Java string becomes the literal null through string concatenation.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ProductId\":\"" + productId + "\",\n" +
                "    \"Barcode\":\"" + barcode + "\",\n" +
                "    \"ProductQuantity\":" + quantity + ",\n" +
                "    \"BarcodePackageTypeId\":" + packageTypeId +
                "\n}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsProducts.svc/set_product_alt_barcode"
                , listener);
        call.makeCall(null);
    }

    public static void getSaleCollectTaskInfo(Context context, String documentId, String productionDeps, WSRequestListener listener) {
        // productionDeps follows the Id line with no comma, so, as in getSalePickTaskInfo, it must
        // be empty or begin with a comma.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + documentId + "\"\n" + productionDeps + "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_sale_collect_task_info"
                , listener);
        call.makeCall(null);
    }

    public static void getSaleCollectTaskInfoFiltered(Context context, String documentId, String productionDeps, WSRequestListener listener) {
        // productionDeps is inserted raw as the value of ProductionDeps, so it must be JSON text
        // such as "[2,5]".
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + documentId + "\",\n" +
                "    \"ProductionDeps\": " + productionDeps + "\n}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_sale_collect_task_info"
                , listener);
        call.makeCall(null);
    }

    public static void initSaleCollectTask(Context context, String taskId, WSRequestListener listener) {
        // Single quoted Id, sent to the sale-collect init endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + taskId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/init_sale_collect_task"
                , listener);
        call.makeCall(null);
    }

    public static void commitSaleCollectTask(Context context, String taskId, int commitType, String executorNote, WSRequestListener listener) {
        // Same commit body as commitPurchaseTask, sent to the sale-collect endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"Type\": " + commitType + ",\n" +
                "    \"Note\":\"" + executorNote + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/commit_sale_collect_task"
                , listener);
        call.makeCall(null);
    }

    public static void commitDeliveryTask(Context context, String taskId, int commitType, String executorNote, WSRequestListener listener) {
        // Same commit body as commitPurchaseTask, sent to the delivery endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"Type\": " + commitType + ",\n" +
                "    \"Note\":\"" + executorNote + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/commit_delivery_task"
                , listener);
        call.makeCall(null);
    }

    public static void commitInventoryTask(Context context, String taskId, int commitType, String executorNote, WSRequestListener listener) {
        // Unlike the other commit helpers, DocumentId is written without quotes, so taskId must be
        // JSON value text such as "15", which becomes the number 15.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": " + taskId + ",\n" +
                "    \"Type\": " + commitType + ",\n" +
                "    \"Note\":\"" + executorNote + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsInventory.svc/commit_inventory"
                , listener);
        call.makeCall(null);
    }

    public static void commitAssemblyCollectTask(Context context, String taskId, int commitType, String parentPackageId, String executorNote, WSRequestListener listener) {
        // DocumentId is unquoted here as well, and a quoted ParentWhpId sits between Type and
        // Note.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": " + taskId + ",\n" +
                "    \"Type\": " + commitType + ",\n" +
                "    \"ParentWhpId\":\"" + parentPackageId + "\",\n" +
                "    \"Note\":\"" + executorNote + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/commit_assembly_collect_task"
                , listener);
        call.makeCall(null);
    }

    public static void commitPurchaseDocument(Context context, String taskId, int commitType, WSRequestListener listener) {
        // Commits with a DocumentId and a bare Type only; there is no note field.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"Type\": " + commitType + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/commit_purchase_document"
                , listener);
        call.makeCall(null);
    }

    public static void registerSaleCollectTaskProductProgress(Context context, String documentId, String itemId, double quantity, boolean canExceed, String sourceWhpId, String destWhpId, WSRequestListener listener) {
        // Sends item progress with a bare CanExceed boolean and quoted source and destination ids.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + documentId + "\",\n" +
                "    \"ItemId\": \"" + itemId + "\",\n" +
                "    \"Quantity\": " + quantity + ",\n" +
                "    \"CanExceed\": " + canExceed + ",\n" +
                "    \"SourceWhpId\":\"" + sourceWhpId + "\",\n" +
                "    \"DestWhpId\":\"" + destWhpId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_sale_collect_task_product_progress"
                , listener);
        call.makeCall(null);
    }

    public static void registerSaleCollectTaskProductProgress(Context context, String documentId, String itemId, String itemIdAdd, double quantity, boolean canExceed, String sourceWhpId, String destWhpId, WSRequestListener listener) {
        // Overload of the helper above that adds itemIdAdd as WhlLotId; the endpoint and the other
        // fields are the same.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + documentId + "\",\n" +
                "    \"ItemId\": \"" + itemId + "\",\n" +
                "    \"Quantity\": " + quantity + ",\n" +
                "    \"WhlLotId\":\"" + itemIdAdd + "\",\n" +
                "    \"CanExceed\": " + canExceed + ",\n" +
                "    \"SourceWhpId\":\"" + sourceWhpId + "\",\n" +
                "    \"DestWhpId\":\"" + destWhpId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_sale_collect_task_product_progress"
                , listener);
        call.makeCall(null);
    }

    public static void registerSaleCollectTaskProgressInBatch(Context context, String documentId, String sourceWhpId, JSONArray items, WSRequestListener listener) {
        // items is concatenated through JSONArray's toString, so the array is embedded as compact
        // JSON under Items. The endpoint path is the sale-pick batch one.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + documentId + "\",\n" +
                "    \"SourceWhpId\": \"" + sourceWhpId + "\",\n" +
                "    \"Items\": " + items + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_sale_pick_task_product_progress_in_batch"
                , listener);
        call.makeCall(null);
    }

    public static void registerPurchaseTaskProgressInBatch(Context context, String documentId, String sourceWhpId, String destWhpId, boolean isErr, JSONArray items, WSRequestListener listener) {
        // Err is placed between quotes, so it is sent as the string "true" or "false"; the items
        // array is embedded as in the other batch helpers.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + documentId + "\",\n" +
                "    \"SourceWhpId\": \"" + sourceWhpId + "\",\n" +
                "    \"DestWhpId\": \"" + destWhpId + "\",\n" +
                "    \"Err\": \"" + isErr + "\",\n" +
                "    \"Items\": " + items + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_purchase_task_product_progress_batch"
                , listener);
        call.makeCall(null);
    }

    public static void registerRearangeTaskProgressInBatch(Context context, String documentId, String sourceWhpId, JSONArray items, WSRequestListener listener) {
        // Same body shape as registerSaleCollectTaskProgressInBatch, sent to the rearrange
        // full-progress batch endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + documentId + "\",\n" +
                "    \"SourceWhpId\": \"" + sourceWhpId + "\",\n" +
                "    \"Items\": " + items + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_product_rearrange_full_progress_in_batch"
                , listener);
        call.makeCall(null);
    }

    public static void getSaleCollectTaskWhps(Context context, int documentId, WSRequestListener listener) {
        // The int parameter is written as a bare number under the key ItemId.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ItemId\": " + documentId + "\n}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_sale_collect_task_whps"
                , listener);
        call.makeCall(null);
    }

    public static void getAdmissionToWarehouseInfo(Context context, String whlLotId, WSRequestListener listener) {
        // whlLotId is inserted without quotes, so it must be JSON value text, for example a
        // number.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Filter\": " + whlLotId + "\n}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsProduction.svc/get_admission_to_warehouse_info"
                , listener);
        call.makeCall(null);
    }

    public static void registerAdmissionToWarehouse(Context context, String itemId, double quantity, String warehouseFromId, String warehouseFromLastId, String warehouseToId, WSRequestListener listener) {
        // Sends three warehouse ids (from, last from and to) as quoted strings with a bare
        // quantity.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ItemId\": \"" + itemId + "\",\n" +
                "    \"Quantity\": " + quantity + ",\n" +
                "    \"WarehouseId_From\": \"" + warehouseFromId + "\",\n" +
                "    \"WarehouseId_From_Last\": \"" + warehouseFromLastId + "\",\n" +
                "    \"WarehouseId_To\": \"" + warehouseToId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsProduction.svc/register_admission_to_warehouse"
                , listener);
        call.makeCall(null);
    }

    @Deprecated
    public static void getSalePickTaskFilters(Context context, WSRequestListener listener) {
        // Sends the same header-only body to the same endpoint as getFilters does when given
        // SalePickTaskFilters.class.
        String param = wsRequestHeader(context) + "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_sale_pick_task_filters"
                , listener);
        call.makeCall(null);
    }

    public static void getFilters(Context context, Class clazz, WSRequestListener listener) {
        String param = wsRequestHeader(context) + "}";
        // Starts empty. If clazz matches neither filters class, it stays empty and the constructor
        // resolves the target to the stored base URL alone.
        String wsName = "";

        // Compares Class objects by identity, so a subclass of either filters class matches
        // neither branch.
        if (clazz == SalePickTaskFilters.class)
            wsName = "/Modules/dgsWarehouseLogistics.svc/get_sale_pick_task_filters";
        else if (clazz == SaleCollectTaskFilters.class)
            wsName = "/Modules/dgsWarehouseLogistics.svc/get_sale_collect_task_filters";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , wsName
                , listener);
        call.makeCall(null);
    }

    public static void setSaleCollectTaskFilters(Context context, String enabledProductionDeps, WSRequestListener listener) {
        // enabledProductionDeps is inserted raw as the value, so it must be JSON text such as an
        // array literal.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"EnabledProductionDeps\": " + enabledProductionDeps + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/set_sale_collect_task_filters"
                , listener);
        call.makeCall(null);
    }

    public static void setSalePickTaskFilters(Context context, boolean isFilterOn, int wholePalletsOnly
            , String productGroupTypes, WSRequestListener listener) {
        // isFilterOn is a bare boolean, wholePalletsOnly a bare number, and productGroupTypes raw
        // JSON text, as in getSalePickTaskInfoFiltered.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"IsFilterOn\": " + isFilterOn + ",\n" +
                "    \"WholePalletsOnly\": " + wholePalletsOnly + ",\n" +
                "    \"EnabledProductGroupTypes\": " + productGroupTypes + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/set_sale_pick_task_filters"
                , listener);
        call.makeCall(null);
    }

    public static void setTaskItemStatus(Context context, String documentId, String itemId, String infoStatusId, String infoStatusNote, WSRequestListener listener) {
        // All four values are sent as quoted strings, including the free-text note.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + documentId + "\",\n" +
                "    \"ItemId\": \"" + itemId + "\",\n" +
                "    \"InfoStatusId\": \"" + infoStatusId + "\",\n" +
                "    \"InfoStatusNote\": \"" + infoStatusNote + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/set_whl_task_item_status_info"
                , listener);
        call.makeCall(null);
    }

    public static void setSalePickTaskStatus(Context context, String documentId, String statusId, WSRequestListener listener) {
        // Sends the document id under Id, not DocumentId, together with a quoted StatusId.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + documentId + "\",\n" +
                "    \"StatusId\": \"" + statusId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/set_sale_pick_task_status"
                , listener);
        call.makeCall(null);
    }

    public static void insertSaleCollectPosition(Context context, String documentId, String productNumber, WSRequestListener listener) {
        // Uses the same endpoint as registerSaleCollectTaskProductProgress, but sends ProductId
        // with a fixed InsertItem of 2 instead of progress fields.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + documentId + "\",\n" +
                "    \"ProductId\": \"" + productNumber + "\",\n" +
                "    \"InsertItem\": 2\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_sale_collect_task_product_progress"
                , listener);
        call.makeCall(null);
    }

    public static void insertRearrangeTaskPosition(Context context, String documentId, String productNumber, WSRequestListener listener) {
        // Same fixed InsertItem 2 body, sent to the rearrange progress-in endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + documentId + "\",\n" +
                "    \"ProductId\": \"" + productNumber + "\",\n" +
                "    \"InsertItem\": 2\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_rearrange_task_product_progress_in"
                , listener);
        call.makeCall(null);
    }

    public static void getPerson(Context context, String filter, WSRequestListener listener) {
        // Sends a quoted Filter to get_person.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Filter\": \"" + filter + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsCommon.svc/get_person"
                , listener);
        call.makeCall(null);
    }

    public static void assemblyCollectTaskAction(Context context, boolean modify, String params, WSRequestListener listener) {
        // The modify flag chooses between the modify and register endpoints. params is spliced as
        // in setLotInfo, with no leading or trailing comma.
        String param = wsRequestHeader(context) + ",\n" +
                params + "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , modify ? "/Modules/dgsWarehouseLogistics.svc/whl_modify_assembly_collect_task" :
                "/Modules/dgsWarehouseLogistics.svc/whl_register_assembly_collect_task"
                , listener);
        call.makeCall(null);
    }

    public static void registerDocumentAdditionalItem(Context context, String documentID, String productID, int qty, WSRequestListener listener) {
        // Qty is a bare number; the document id is sent under Id.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + documentID + "\",\n" +
                "    \"ProductId\": \"" + productID + "\",\n" +
                "    \"Qty\": " + qty + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/register_document_additional_item"
                , listener);
        call.makeCall(null);
    }

    public static void registerQuickProductRearrangeBatch(Context context, String items, WSRequestListener listener) {
        // items is spliced raw between the header's comma and the closing brace, so it must be
        // complete fields with no leading or trailing comma.
        String param = wsRequestHeader(context) + ",\n" +
                items + "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_quick_product_rearrange_batch"
                , listener);
        call.makeCall(null);
    }

    public static void registerProductTransferProgressIn(Context context, String productId, String lotId, double quantity, String packageId, WSRequestListener listener) {
        // Quantity is placed between quotes, so 2.5 is sent as the string "2.5" rather than as a
        // number.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ProductId\": \"" + productId + "\",\n" +
                "    \"WhlLotId\": \"" + lotId + "\",\n" +
                "    \"Quantity\": \"" + quantity + "\",\n" +
                "    \"SourceWhpId\": \"" + packageId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_product_transfer_product_progress_in"
                , listener);
        call.makeCall(null);
    }

    public static void registerProductTransferProgressInForLots(Context context, String lotId, double quantity, String packageId, WSRequestListener listener) {
        // Same endpoint as registerProductTransferProgressIn, without ProductId; quantity is again
        // a quoted string.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"WhlLotId\": \"" + lotId + "\",\n" +
                "    \"Quantity\": \"" + quantity + "\",\n" +
                "    \"SourceWhpId\": \"" + packageId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_product_transfer_product_progress_in"
                , listener);
        call.makeCall(null);
    }

    public static void registerProductTransferFullProgressIn(Context context, String packageId, WSRequestListener listener) {
        // Sends only the source place id to the full-progress-in endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"SourceWhpId\": \"" + packageId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_product_transfer_product_full_progress_in"
                , listener);
        call.makeCall(null);
    }

    public static void registerProductTransferProgressOut(Context context, String taskId, String productId, double quantity, String packageId, String palletId, WSRequestListener listener) {
        // Quantity is a quoted string here; the package and pallet ids map to DestWhpId and
        // DestWhpId_Parent.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"ItemId\": \"" + productId + "\",\n" +
                "    \"Quantity\": \"" + quantity + "\",\n" +
                "    \"DestWhpId\": \"" + packageId + "\",\n" +
                "    \"DestWhpId_Parent\":\"" + palletId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_product_transfer_product_progress_out"
                , listener);
        call.makeCall(null);
    }

    public static void registerProductTransferProgressOutForLots(Context context, String taskId, String productId, double quantity, String packageId, WSRequestListener listener) {
        // Same endpoint as registerProductTransferProgressOut but with no parent id.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"ItemId\": \"" + productId + "\",\n" +
                "    \"Quantity\": \"" + quantity + "\",\n" +
                "    \"DestWhpId\": \"" + packageId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_product_transfer_product_progress_out"
                , listener);
        call.makeCall(null);
    }

    public static void registerProductTransferProgressOutForLotsWithNewLot(Context context, String taskId, String productId, double quantity, String packageId, String newLotNo, String newValidTill, WSRequestListener listener) {
        // Adds New_LotNo and New_ValiditTill as quoted strings exactly as given; the rest matches
        // the ForLots variant.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"ItemId\": \"" + productId + "\",\n" +
                "    \"Quantity\": \"" + quantity + "\",\n" +
                "    \"DestWhpId\": \"" + packageId + "\",\n" +
                "    \"New_LotNo\": \"" + newLotNo + "\",\n" +
                "    \"New_ValiditTill\": \"" + newValidTill + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_product_transfer_product_progress_out"
                , listener);
        call.makeCall(null);
    }

    public static void registerProductTransferFullProgressOut(Context context, String taskId, String packageId, String palletId, WSRequestListener listener) {
        // Sends only the document id and the two destination ids to the full-progress-out
        // endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + taskId + "\",\n" +
                "    \"DestWhpId\":\"" + packageId + "\",\n" +
                "    \"DestWhpId_Parent\":\"" + palletId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_product_transfer_product_full_progress_out"
                , listener);
        call.makeCall(null);
    }

    public static void addFile(Context context, RenbevanFileData file, WSRequestListener listener) {
        // The whole Base64 content is placed in the body, and makeCall logs the body
        // pretty-printed, so the log entry includes the file content too. Any getter that returns
        // null is written as the text "null".
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ContentBase64\": \"" + file.getFileBase64() + "\",\n" +
                "    \"DefId\": \"" + file.getDefId() + "\",\n" +
                "    \"RefId\": \"" + file.getRefId() + "\",\n" +
                "    \"FileName\": \"" + file.getFileName() + "\",\n" +
                "    \"Ext\": \"" + file.getExt() + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Core/dgsFiles.svc/add_file_content"
                , listener);
        call.makeCall(null);
    }

    public static void getUserConfig(Context context, WSRequestListener listener) {
        // The "\n}" ending produces the same object as "}" alone; the newline is only whitespace.
        String param = wsRequestHeader(context) + "\n}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Core/dgsAuth.svc/get_user_config"
                , listener);
        call.makeCall(null);
    }

    public static void getPurchaseDocumentOrders(Context context, WSRequestListener listener) {
        // Header-only body, sent to the purchase-document orders endpoint.
        String param = wsRequestHeader(context) + "\n}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_purchase_document_orders"
                , listener);
        call.makeCall(null);
    }

    public static void getPurchaseDocumentWhs(Context context, WSRequestListener listener) {
        // Header-only body, sent to the purchase-document warehouses endpoint.
        String param = wsRequestHeader(context) + "\n}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_purchase_document_whs"
                , listener);
        call.makeCall(null);
    }

    public static void registerPurchaseDocument(Context context, String clauses, WSRequestListener listener) {
        // clauses follows ", \n" and precedes the closing brace, so it must be fields with no
        // leading or trailing comma.
        String param = wsRequestHeader(context) + ", \n" +
                clauses + "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/register_purchase_document"
                , listener);
        call.makeCall(null);
    }

    public static void modifyPurchaseDocument(Context context, String clauses, WSRequestListener listener) {
        // Same splice rule as registerPurchaseDocument, sent to the modify endpoint.
        String param = wsRequestHeader(context) + ", \n" +
                clauses + "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/modify_purchase_document"
                , listener);
        call.makeCall(null);
    }

    public static void removePurchaseDocument(Context context, String documentId, boolean removeItems, WSRequestListener listener) {
        // The int 20 is concatenated between quotes, so OriginId is sent as the string "20".
        // RemoveItems is likewise "1" or "0" as a string.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"OriginId\": \"" + 20 + "\",\n" +
                "    \"DocumentId\": \"" + documentId + "\",\n" +
                "    \"RemoveItems\": \"" + (removeItems ? 1 : 0) + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/remove_purchase_document"
                , listener);
        call.makeCall(null);
    }

    public static void getPurchaseDocumentOrderItems(Context context, String documentId, boolean showAll, WSRequestListener listener) {
        // ShowAll is sent as the string "1" or "0", not as a boolean.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"Id\": \"" + documentId + "\",\n" +
                "    \"ShowAll\": \"" + (showAll ? 1 : 0) + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/get_purchase_document_order_items"
                , listener);
        call.makeCall(null);
    }

    public static void registerPurchaseDocumentItem(Context context, String documentId, String itemIdOrigin, double quantity, String lotNo, String note, String validityTill, WSRequestListener listener) {
        // OriginId is a bare number 20 here, unlike in removePurchaseDocument. Quantity is a
        // quoted string, for example "4.0".
        String param = wsRequestHeader(context) + ",\n" +
                "    \"OriginId\": 20,\n" +
                "    \"ItemId_Origin\": \"" + itemIdOrigin + "\",\n" +
                "    \"DocumentId\": \"" + documentId + "\",\n" +
                "    \"Quantity\": \"" + quantity + "\",\n" +
                "    \"LotNo\": \"" + lotNo + "\",\n" +
                "    \"Note\": \"" + note + "\",\n" +
                "    \"ValiditTill\": \"" + validityTill + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/register_purchase_document_item"
                , listener);
        call.makeCall(null);
    }

    public static void modifyPurchaseDocumentItem(Context context, String itemId, double quantity, String lotNo, String note, String validityTill, WSRequestListener listener) {
        // Same fields as registerPurchaseDocumentItem, minus the document and origin item ids,
        // keyed by ItemId.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"OriginId\": 20,\n" +
                "    \"ItemId\": \"" + itemId + "\",\n" +
                "    \"Quantity\": \"" + quantity + "\",\n" +
                "    \"LotNo\": \"" + lotNo + "\",\n" +
                "    \"Note\": \"" + note + "\",\n" +
                "    \"ValiditTill\": \"" + validityTill + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/modify_purchase_document_item"
                , listener);
        call.makeCall(null);
    }

    public static void removePurchaseDocumentItem(Context context, String itemId, WSRequestListener listener) {
        // Sends the fixed OriginId 20 and the item id only.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"OriginId\": 20,\n" +
                "    \"ItemId\": \"" + itemId + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/remove_purchase_document_item"
                , listener);
        call.makeCall(null);
    }

    public static void modifyItemBufferQuantities(Context context, String itemId, int quantityOk, int quantityErr, WSRequestListener listener) {
        // Both quantities are ints written as bare numbers.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ItemId\": \"" + itemId + "\",\n" +
                "    \"Quantity_Buff_Ok\": " + quantityOk + ",\n" +
                "    \"Quantity_Buff_Err\":" + quantityErr + "\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/modify_whl_item_buffer_quantities"
                , listener);
        call.makeCall(null);
    }

    public static void commitPurchaseItemBufferQuantities(Context context, String itemId, String sourceWhpIdOk, String sourceWhpIdErr, String destWhpIdOk, String destWhpIdErr, WSRequestListener listener) {
        // Sends separate source and destination place ids for the good and the bad quantities, all
        // quoted.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ItemId\": \"" + itemId + "\",\n" +
                "    \"SourceWhpId_Good\": \"" + sourceWhpIdOk + "\",\n" +
                "    \"SourceWhpId_Bad\": \"" + sourceWhpIdErr + "\",\n" +
                "    \"DestWhpId_Good\": \"" + destWhpIdOk + "\",\n" +
                "    \"DestWhpId_Bad\": \"" + destWhpIdErr + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_commit_purchase_item_buffer_quantities"
                , listener);
        call.makeCall(null);
    }

    public static void registerProductTransferQuick(Context context, String sourceWhpId, String destWhpIdParent, WSRequestListener listener) {
        // Sends a source place id and a parent place id to the endpoint that sets a place's
        // parent.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"SourceWhpId\": \"" + sourceWhpId + "\",\n" +
                "    \"DestWhpId_Parent\": \"" + destWhpIdParent + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_set_whp_parent"
                , listener);
        call.makeCall(null);
    }

    public static void modifySaleCollectTaskItemInfo(Context context, String itemId, String note, WSRequestListener listener) {
        // Sends the item id and the note as quoted strings.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"ItemId\": \"" + itemId + "\",\n" +
                "    \"Note\": \"" + note + "\"\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_modify_sale_collect_task_item_info"
                , listener);
        call.makeCall(null);
    }

    public static void insertSaleCollectTaskItem(Context context, String documentId, String productId, String whpId, double quantity, WSRequestListener listener) {
        // whpId is sent under the key ItemId, with a bare quantity and a fixed InsertItem of 4, to
        // the sale-collect progress endpoint.
        String param = wsRequestHeader(context) + ",\n" +
                "    \"DocumentId\": \"" + documentId + "\",\n" +
                "    \"ProductId\": \"" + productId + "\",\n" +
                "    \"ItemId\": \"" + whpId + "\",\n" +
                "    \"Quantity\": " + quantity + ",\n" +
                "    \"InsertItem\": 4\n" +
                "}";

        WSRequest call = new WSRequest(context, param, Request.Method.POST
                , "/Modules/dgsWarehouseLogistics.svc/whl_register_sale_collect_task_product_progress"
                , listener);
        call.makeCall(null);
    }
}
