/*
 * Shows one item's note in an editable field, filled with the current note, and sends a non-empty
 * note to the server through WSRequest.modifySaleCollectTaskItemInfo. A progress dialog stays up
 * while the request runs. On success, the NoteChangedListener gets the new note, the owner
 * activity refreshes if it implements DataChangedListener, and the dialog closes. A rejected
 * status or an error only hides the progress and shows a message, so the dialog stays open for
 * another try.
 */
package lt.pelvenor.pickersim.dialogs.alertdialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;

import org.json.JSONObject;

public class NoteEditDialog extends AlertDialog {

    private String mItemId;
    private String mCurrentNote;
    private NoteChangedListener mListener;

    public NoteEditDialog(Context context, String itemId, String currentNote, NoteChangedListener listener) {
        super(context);
        mItemId = itemId;
        mCurrentNote = currentNote;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view is set before super.onCreate, which builds the dialog content from the view set
        // so far.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_note_edit, null);
        setView(rootView);
        final EditText etNote = rootView.findViewById(R.id.et_note);
        // A null current note becomes an empty string, so the field starts blank.
        etNote.setText(mCurrentNote == null ? "" : mCurrentNote);
        etNote.requestFocus();
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String note = etNote.getText().toString();
                // Only a fully empty note is refused, with an inline error and no request; a note
                // of only spaces is still sent.
                if (note.isEmpty()) {
                    etNote.setError(getContext().getString(R.string.msg_required));
                } else {
                    modifyNote(note);
                }
            }
        });
        super.onCreate(savedInstanceState);
    }

    private void modifyNote(final String note) {

        final ProgressDialog progressDialog = ProgressUtils.getProgressDialog(getContext());
        progressDialog.show();

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {

                progressDialog.dismiss();
                // The listener is called without a null check, so the constructor must receive a
                // non-null one.
                mListener.onNoteChanged(note);

                // The owner activity is told to reload only when it implements
                // DataChangedListener; otherwise nothing else is notified.
                if (getOwnerActivity() instanceof DataChangedListener) {
                    ((DataChangedListener) getOwnerActivity()).onDataChanged();
                }

                dismiss();

            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                progressDialog.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), result);
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                NotificationUtils.notificationError(getContext(), message);
            }
        };

        // The call returns at once, and the result arrives later through one of the three
        // callbacks above, each of which hides the progress dialog.
        WSRequest.modifySaleCollectTaskItemInfo(getContext(), mItemId, note, wsRequestListener);

    }

    public interface NoteChangedListener {
        void onNoteChanged(String newNote);
    }
}
