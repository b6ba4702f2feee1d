/*
 * Shows a full-screen preview from the default camera, takes one JPEG picture, and uploads it as
 * Base64 inside the file data of the object it was given. The three buttons form a small cycle.
 * Take hides itself and starts a capture, then onPictureTaken stops the preview and shows confirm
 * and cancel. Cancel restarts the preview and brings back take, while confirm hides both buttons
 * and uploads. The Camera opened in onCreate is released when the dialog is dismissed. After a
 * successful upload the owner activity is told when it implements DataChangedListener and the
 * dialog closes; after a failure confirm and cancel reappear so the user can retry.
 */
package lt.pelvenor.pickersim.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.activities.LoggerActivity;
import lt.pelvenor.pickersim.interfaces.DataChangedListener;
import lt.pelvenor.pickersim.interfaces.IRenbevanFileDataGetter;
import lt.pelvenor.pickersim.models.system.RenbevanFileData;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.WSRequest;
import lt.pelvenor.pickersim.utils.views.RenbevanCameraView;

import org.json.JSONObject;

public class RenbevanCameraDialog<T extends IRenbevanFileDataGetter> extends Dialog implements DialogInterface.OnDismissListener, Camera.PictureCallback, View.OnClickListener {

    public static final String TAG = "RenbevanCameraDialog";
    /**
     * Extension stored with the file data; the bytes come from the JPEG callback passed to
     * takePicture.
     */
    private static final String FILE_EXTENSION = ".jpeg";
    private T mPictureObject;
    private Camera mCamera;
    private RenbevanCameraView mCameraView;
    private ImageButton mBtnTakePicture;
    private byte[] mPictureBytes;
    private ImageButton mBtnConfirm;
    private ImageButton mBtnCancel;

    public RenbevanCameraDialog(Context context, T objPicture) {
        super(context, R.style.full_screen_dialog);
        mPictureObject = objPicture;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_camera);
        // Registering itself means onDismiss releases the camera however the dialog is closed.
        setOnDismissListener(this);

        FrameLayout frame = findViewById(R.id.fl_camera_preview);

        // Create an instance of Camera
        mCamera = getCameraInstance();

        // Parameters are a copy: changes take effect only when written back with setParameters
        // below.
        Camera.Parameters params = mCamera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        // Continuous picture focus is set only when the device lists it as supported.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        params.setJpegThumbnailQuality(100);
        // Keeps the size with the greatest width; because the comparison is strict, a tie keeps
        // the earlier entry, so of 4000x3000 and 4000x2250 whichever is listed first wins.
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        Camera.Size largest = sizes.get(0);
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).width > largest.width) {
                largest = sizes.get(i);
            }
        }
        params.setPictureSize(largest.width, largest.height);
        mCamera.setParameters(params);

        // Create the preview view and add it to the preview frame.
        mCameraView = new RenbevanCameraView(getContext(), mCamera);
        frame.addView(mCameraView);
        mBtnTakePicture = findViewById(R.id.btn_take_picture);
        mBtnTakePicture.setOnClickListener(this);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * Opens the default camera.
     */
    private static Camera getCameraInstance() {
        return Camera.open();
    }

    /**
     * Needs mPictureBytes from onPictureTaken; writes the Base64 text and the extension onto the
     * RenbevanFileData that getFileData returns.
     */
    private void saveImage() {
        RenbevanFileData fileData = mPictureObject.getFileData();
        // Base64.DEFAULT wraps the encoded text with line breaks.
        String base64File = Base64.encodeToString(mPictureBytes, Base64.DEFAULT);
        fileData.setFileBase64(base64File);
        fileData.setExt(FILE_EXTENSION);

        addFile(fileData);
    }

    private void addFile(RenbevanFileData fileData) {
        final ProgressDialog pd = ProgressUtils.getProgressDialog(getContext());
        pd.show();
        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                pd.dismiss();
                // A dialog without an owner activity, or one whose activity is not a
                // DataChangedListener, skips the notification.
                if (getOwnerActivity() instanceof DataChangedListener) {
                    DataChangedListener listener = (DataChangedListener) getOwnerActivity();
                    listener.onDataChanged();
                }
                // Dismissing here also runs onDismiss, which releases the camera.
                dismiss();
                Toast.makeText(getContext(), getContext().getString(R.string.msg_file_save_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWrongResultStatus(JSONObject resultJSON) {
                pd.dismiss();
                NotificationUtils.showWrongResultsMessage(getContext(), resultJSON);
                // Both buttons reappear so the user can confirm again or discard the shot.
                mBtnConfirm.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String errorMessage) {
                pd.dismiss();
                NotificationUtils.notificationError(getContext(), errorMessage);
                mBtnConfirm.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.VISIBLE);
            }
        };
        WSRequest.addFile(getContext(), fileData, listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After release the Camera object must not be used again, so the dialog cannot be shown a
        // second time with this instance.
        mCamera.release();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The preview stays stopped while the user decides; only cancel restarts it.
        mCamera.stopPreview();
        mPictureBytes = data;
        mBtnConfirm.setVisibility(View.VISIBLE);
        mBtnCancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_picture:
                try {
                    mBtnTakePicture.setVisibility(View.GONE);
                    // Only the JPEG callback is passed; the shutter and raw callbacks are null.
                    mCamera.takePicture(null, null, this);
                } catch (Exception ex) {
                    LoggerActivity.RenbevanLogger.logToConsole(TAG, ex.getMessage());
                    // On failure the cancel path restores the preview and brings back the take
                    // button.
                    mBtnCancel.callOnClick();
                }
                break;
            case R.id.btn_confirm:
                // Both buttons are hidden before the upload so confirm cannot be pressed twice
                // while the request runs.
                mBtnCancel.setVisibility(View.GONE);
                mBtnConfirm.setVisibility(View.GONE);

                saveImage();
                break;
            case R.id.btn_cancel:
                // Drops the captured bytes and restarts the preview for a new shot.
                mCamera.startPreview();
                mPictureBytes = null;
                mBtnTakePicture.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.GONE);
                mBtnConfirm.setVisibility(View.GONE);
                break;
        }
    }
}
