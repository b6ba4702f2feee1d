/*
 * Requests the label languages and hands the parsed list to a LanguageGetter. getLanguages shows a
 * progress dialog, calls WSRequest.getLanguages and closes the dialog whatever the outcome. On
 * success Gson reads the Languages array as BaseRenbevanObject items, each with an id, code and
 * name. A wrong result status or a request error shows a message dialog instead of calling the
 * getter.
 */
package lt.pelvenor.pickersim.utils.helpers;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import lt.pelvenor.pickersim.models.base.BaseRenbevanObject;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the label languages. The getter is called only when the request succeeds.
 */
public class RenbevanLanguageHelper {

    private Context mContext;
    private LanguageGetter mLanguageGetter;

    public RenbevanLanguageHelper(Context context, LanguageGetter languageGetter) {
        mContext = context;
        mLanguageGetter = languageGetter;
    }

    public void getLanguages() {
        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(mContext);
        progressDialog.show();

        WSRequest.getLanguages(mContext, new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Stays null when "Languages" is null or missing, or when it cannot be read.
                List<BaseRenbevanObject> languages = null;
                try {
                    // isNull covers both a missing key and a JSON null.
                    if (!response.isNull("Languages")) {
                        languages = new Gson().fromJson(response.getString("Languages"),
                                new TypeToken<List<BaseRenbevanObject>>() {
                                }.getType());
                    }
                } catch (JSONException | JsonSyntaxException e) {
                    // A parse failure shows the error but still falls through to the getter with a
                    // null list.
                    NotificationUtils.notificationException(mContext, e.getMessage());
                } finally {
                    progressDialog.dismiss();
                }
                // Runs after the finally block, so the dialog is already closed, and the getter
                // can receive null after an error message has been shown.
                mLanguageGetter.onLanguagesReceived(languages);
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                // The getter is not called here, so callers get no callback after a wrong result
                // status.
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(mContext, response);
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(mContext, errorMessage);
            }
        });
    }

    public interface LanguageGetter {
        void onLanguagesReceived(List<BaseRenbevanObject> languages);
    }
}
