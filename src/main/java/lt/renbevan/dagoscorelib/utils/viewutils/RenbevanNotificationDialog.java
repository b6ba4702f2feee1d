/*
 * Builds and shows alert dialogs for errors and notifications. Each static entry point creates a
 * private instance holding the context, title, message and optional confirm listener, then calls
 * createAlertDialog and shows the result. The error variants use the R.string.title_error resource
 * as the title and set no listener, so those dialogs have only the cancel button. Only
 * showNotificationMessage can add a confirm button. Only the Object overload of showErrMessage
 * returns the dialog it showed, so only that caller can dismiss it later.
 */
package lt.renbevan.dagoscorelib.utils.viewutils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.models.system.RenbevanException;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;

public class RenbevanNotificationDialog
{
    private Context mContext;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private DialogInterface.OnClickListener mOnConfirmClickListener;

    /**
     * Stores title and message as given and leaves the listener null, so dialogs built this way
     * get no confirm button.
     */
    private RenbevanNotificationDialog(Context context, CharSequence title, CharSequence message)
    {
        this.mContext = context;
        this.mTitle = title;
        this.mMessage = message;
    }

    /**
     * Title and message go through RenbevanUtils.getStringFromObject before they are stored. A null
     * listener means no confirm button.
     */
    private RenbevanNotificationDialog(Context context,
                                    Object title,
                                    Object message,
                                    DialogInterface.OnClickListener onConfirmClickListener)
    {
        this.mContext = context;
        this.mTitle = RenbevanUtils.getStringFromObject(context, title);
        this.mMessage = RenbevanUtils.getStringFromObject(context, message);
        this.mOnConfirmClickListener = onConfirmClickListener;
    }

    /**
     * The message is shown exactly as passed; only the title comes from resources.
     */
    public static void showErrMessage(Context context, CharSequence message)
    {
        RenbevanNotificationDialog renbevanDialog = new RenbevanNotificationDialog(context,
                                                                          context.getString(R.string.title_error),
                                                                          message);
        renbevanDialog.createAlertDialog().show();
    }

    /**
     * The text comes from the exception's own context-aware getMessage rather than
     * Throwable.getMessage.
     */
    public static void showErrMessage(Context context, RenbevanException e)
    {
        RenbevanNotificationDialog renbevanDialog = new RenbevanNotificationDialog(context,
                                                                          context.getString(R.string.title_error),
                                                                          e.getMessage(context));
        renbevanDialog.createAlertDialog().show();
    }

    /**
     * Converts the message with RenbevanUtils.getStringFromObject before storing it, so callers
     * may pass any object that helper accepts. The shown dialog is returned so the caller keeps a
     * handle to it.
     */
    public static AlertDialog showErrMessage(final Context context, Object message)
    {
        RenbevanNotificationDialog renbevanDialog = new RenbevanNotificationDialog(context,
                                                                          context.getString(R.string.title_error),
                                                                          RenbevanUtils.getStringFromObject(context, message));
        AlertDialog alert = renbevanDialog.createAlertDialog();
        alert.show();
        return alert;
    }

    /**
     * Title and message are converted inside the four-argument constructor. Passing a null
     * listener gives a dialog with only the cancel button.
     */
    public static void showNotificationMessage(final Context context,
                                               Object title,
                                               Object message,
                                               final DialogInterface.OnClickListener onConfirmClickListener)
    {
        RenbevanNotificationDialog renbevanDialog = new RenbevanNotificationDialog(context,
                                                                          title,
                                                                          message,
                                                                          onConfirmClickListener);
        renbevanDialog.createAlertDialog().show();
    }

    /**
     * Returns the dialog without showing it; every static entry point calls show itself. The
     * cancel button is always added and only dismisses. The confirm button appears only when a
     * listener was stored.
     */
    private AlertDialog createAlertDialog()
    {
        AlertDialog.Builder b = new AlertDialog.Builder(mContext);
        b.setIcon(android.R.drawable.ic_dialog_alert);
        b.setTitle(mTitle);
        b.setMessage(mMessage);
        if (mOnConfirmClickListener != null)
            b.setPositiveButton(R.string.btn_confirm, mOnConfirmClickListener);
        b.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        // Back dismisses the dialog explicitly. Returning false leaves the key event unconsumed,
        // so the dialog's default key handling still runs afterwards.
        b.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();
                        break;
                }
                return false;
            }
        });
        return b.create();
    }
}
