/*
 * Sends one JSON web-service call through a Volley queue shared by the whole app and hands the
 * parsed reply to a listener. The constructor stores the request object and reply class; the
 * optional setters have to be called before sendWSRequest, which builds the URL, turns the request
 * into JSON with Gson, shows a progress dialog and enqueues the call. On success the reply is
 * logged, parsed into the reply class, checked and delivered, and any exception there goes to
 * onError. onError logs, reports Volley errors to metrics, closes the progress dialog and passes
 * the error to the error listener or shows an error dialog.
 */
package lt.renbevan.dagoscorelib.webservices;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.activities.RenbevanLogActivity;
import lt.renbevan.dagoscorelib.dialogs.system.RenbevanProgressDialog;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanErrorListener;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanInitalDataSetter;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanWSUrlGetter;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.webservices.requests.RenbevanRequestAppGet;
import lt.renbevan.dagoscorelib.webservices.requests.RenbevanRequestBase;
import lt.renbevan.dagoscorelib.webservices.requests.RenbevanRequestGetAppInfo;
import lt.renbevan.dagoscorelib.webservices.requests.RenbevanRequestLicense;
import lt.renbevan.dagoscorelib.webservices.responses.RenbevanBaseResponse;

import net.hockeyapp.android.metrics.MetricsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RenbevanWSRequest<T_Request, T_Response> implements IRenbevanErrorListener {
    public interface RenbevanResponseListener<T_Response>{
        void onResponse(T_Response renbevanResponse);
    }

    private static final int WS_TIMEOUT_MS = 30000;
    private Context mContext;
    /**
     * Raw class used by Gson to parse the reply; the result is cast to T_Response without a check,
     * so it has to match the listener's type.
     */
    private Class mResponseClass;
    private RenbevanProgressDialog mProgressDialog;
    private T_Request mRequestParams;
    private RenbevanResponseListener<T_Response> mResponseListener;
    private IRenbevanErrorListener mErrorListener;
    private boolean mShowProgress = true;
    private RenbevanLogActivity.WSLog mWsLog;
    /**
     * POST unless setGetMethod is called; the method also decides whether a body is sent and how
     * the URL is built.
     */
    private int mRequestMethod = Request.Method.POST;

    // single volley for whole application
    private static RequestQueue mRequestQueue;
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(context);
        return mRequestQueue;
    }

    /**
     * The request object has to extend RenbevanRequestBase and implement IRenbevanWSUrlGetter, or
     * the casts here and in getWsUrl throw ClassCastException.
     */
    public RenbevanWSRequest(Context context, Class responseClass, T_Request requestParams, RenbevanResponseListener<T_Response> responseListener) {
        this.mContext = context;
        this.mResponseClass = responseClass;
        this.mRequestParams = requestParams;
        this.mResponseListener = responseListener;
        this.mWsLog = new RenbevanLogActivity.WSLog(context);
        ((RenbevanRequestBase)mRequestParams).generateConsumer(context);
    }

    public void setGetMethod(){
        this.mRequestMethod = Request.Method.GET;
    }

    public void setErrorListener(@NonNull IRenbevanErrorListener errorListener){
        this.mErrorListener = errorListener;
    }

    public void setShowProgress(boolean showProgress){
        mShowProgress = showProgress;
    }

    public void sendWSRequest() {
        String wsUrl = getWsUrl();
        mWsLog.setUrl(wsUrl);
        Gson gson = new Gson();
        String requestParamsJsonStr = gson.toJson(mRequestParams);
        JSONObject requestParams = null;
        // GET calls send no body, so the request JSON is built and logged only for other methods.
        if(mRequestMethod != Request.Method.GET){
            try {
                requestParams = new JSONObject(requestParamsJsonStr);
                mWsLog.setRequest(requestParams);
            } catch (JSONException e) {
                RenbevanUtils.showErrorDialog(mContext, mContext.getString(R.string.msg_request_error));
                mWsLog.setRequest(e);
                mWsLog.makeLog();
            }
        }

        // The dialog is stored so both the success path and onError can dismiss it.
        if (mShowProgress) {
            mProgressDialog = new RenbevanProgressDialog(mContext);
            mProgressDialog.show();
        }

        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    mWsLog.setResponse(response);
                    mWsLog.makeLog();
                    Gson gson = new Gson();

                    Object objResponse = gson.fromJson(response.toString(), mResponseClass);

                    // A RenbevanBaseResponse whose status is not valid is turned into an exception
                    // carrying the server's message, so the caller sees it through onError rather
                    // than onResponse.
                    if(objResponse instanceof RenbevanBaseResponse){
                        if(!((RenbevanBaseResponse)objResponse).isValidResultStatus()) {
                            throw new Exception(((RenbevanBaseResponse)objResponse).getErrorMessage());
                        }
                    }

                    // Replies that implement IRenbevanInitalDataSetter get setInitialData called
                    // before the listener sees them.
                    if(objResponse instanceof IRenbevanInitalDataSetter){
                        ((IRenbevanInitalDataSetter)objResponse).setInitialData();
                    }

                    T_Response responseObj = (T_Response) objResponse;
                    mResponseListener.onResponse(responseObj);
                } catch (Exception e){
                    // Parse failures, bad status and exceptions thrown by the listener itself all
                    // end here.
                    onError(e);
                } finally {
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
            }
        };
        JsonObjectRequest wsRequest = new JsonObjectRequest(mRequestMethod, wsUrl, requestParams, successListener, errorListener);
        // Replies are never cached, so every call reaches the server.
        wsRequest.setShouldCache(false);
        // A policy keeps its own retry count and timeout, so each request gets a new one. Volley
        // adds timeout times the multiplier on each retry, so one retry gives 30 s, then 60 s.
        wsRequest.setRetryPolicy(new DefaultRetryPolicy(WS_TIMEOUT_MS, 1, 1f));
        getRequestQueue(mContext).add(wsRequest);
    }

    private String getWsUrl(){
        String wsUrl;
        // License, app-info and app-get requests, and any GET request, supply a full URL
        // themselves.
        if (mRequestParams instanceof RenbevanRequestLicense || mRequestParams instanceof RenbevanRequestGetAppInfo || mRequestParams instanceof RenbevanRequestAppGet){
            wsUrl = ((IRenbevanWSUrlGetter)mRequestParams).getWSUrl();
        } else {
            if (mRequestMethod == Request.Method.GET){
                wsUrl = ((IRenbevanWSUrlGetter)mRequestParams).getWSUrl();
            } else {
                // Other calls join the stored base URL and the request's path directly, so the
                // base has to end in the separator the path expects; with no stored base the path
                // alone is used, because the base then reads as an empty string.
                wsUrl = RenbevanWSUtils.getBaseWSUrl(mContext) + ((IRenbevanWSUrlGetter)mRequestParams).getWSUrl();
            }
        }

        return wsUrl;
    }

    @Override
    public void onError(Object error) {
        mWsLog.setResponse(error);
        mWsLog.makeLog();

        if(error instanceof VolleyError){
            HashMap<String, String> params = new HashMap<>();
            params.put("ws_url", mWsLog.getUrl());
            params.put("request", mWsLog.getRequest());
            params.put("response", mWsLog.getResponse());
            MetricsManager.trackEvent("volley_error", params);
        }

        if(mProgressDialog != null)
            mProgressDialog.dismiss();

        // A set error listener fully replaces the default error dialog.
        if (mErrorListener != null) {
            mErrorListener.onError(error);
        } else {
            RenbevanUtils.showErrorDialog(mContext, error);
        }
    }
}
