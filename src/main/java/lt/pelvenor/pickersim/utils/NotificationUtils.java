package lt.pelvenor.pickersim.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import org.json.JSONObject;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.constants.WSJSONConstants;
import lt.pelvenor.pickersim.models.system.ResultStatus;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;

/**
 * Error, confirmation and message dialogs. Errors go through the library's error dialog, so an
 * empty message shows the unknown error text.
 */
public class NotificationUtils {

    public static void notificationError(Context context, String message) {
        RenbevanUtils.showErrorDialog(context, message);
    }

    public static void notificationException(Context context, String message) {
        RenbevanUtils.showErrorDialog(context, message);
    }

    public static void notificationWrongResults(Context context, String message) {
        RenbevanUtils.showErrorDialog(context, message);
    }

    /**
     * Shows the message the server put in ResultStatus.Msg of a response with IsOk false.
     */
    public static void showWrongResultsMessage(Context context, JSONObject response) {
        ResultStatus resultStatus = new Gson().fromJson(response.optString(WSJSONConstants.RESULT_STATUS), ResultStatus.class);
        notificationWrongResults(context, resultStatus.getMessage());
    }

    public static void notificationNetworkError(Context context) {
        RenbevanUtils.showErrorDialog(context, R.string.msg_network_error);
    }

    public static void notificationAuthError(Context context) {
        RenbevanUtils.showErrorDialog(context, R.string.msg_auth_error);
    }

    public static void notificationApiError(Context context) {
        RenbevanUtils.showErrorDialog(context, R.string.msg_api_error);
    }

    public static void notificationCredentialError(Context context) {
        RenbevanUtils.showErrorDialog(context, R.string.msg_credential_error);
    }

    public static void notificationLicenseError(Context context) {
        RenbevanUtils.showErrorDialog(context, R.string.msg_license_error);
    }

    /**
     * The OK button runs the positive listener (a null one only closes the dialog). A message with
     * a positive or negative listener asks a question, so it also gets a cancel button.
     */
    public static void showMessage(Context context, String message,
                                   DialogInterface.OnClickListener positiveListener,
                                   DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.title_alert);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        if (positiveListener != null || negativeListener != null)
            builder.setNegativeButton(R.string.btn_cancel, negativeListener);
        builder.show();
    }

    /**
     * Confirmation with a checkbox under the message; the checkbox reports every change to its
     * listener, and cancel only closes the dialog.
     */
    public static void showMessageWithCheckbox(Context context, int messageResId, int checkboxTextResId,
                                               CompoundButton.OnCheckedChangeListener checkedChangeListener,
                                               DialogInterface.OnClickListener positiveListener) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(checkboxTextResId);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.title_alert);
        builder.setMessage(messageResId);
        builder.setView(checkBox);
        builder.setPositiveButton(R.string.btn_confirm, positiveListener);
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.show();
    }
}
