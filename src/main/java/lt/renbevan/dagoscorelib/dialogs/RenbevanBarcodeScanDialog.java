/*
 * Scans barcodes with the back camera through the Google Play services Vision API and shows a live
 * preview inside an AlertDialog. onCreate checks the camera permission and Play services, builds a
 * CameraSource whose detector feeds barcode graphics into mGraphicOverlay, and starts the preview.
 * Any failure replaces the camera area with an error text. A tap on the overlay picks the tapped
 * or nearest barcode, broadcasts its raw value and dismisses the dialog, and every dismissal
 * releases the preview.
 */
package lt.renbevan.dagoscorelib.dialogs;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.utils.bcutils.utils.BarcodeGraphic;
import lt.renbevan.dagoscorelib.utils.bcutils.utils.BarcodeGraphicTrackerFactory;
import lt.renbevan.dagoscorelib.utils.bcutils.views.CameraSourcePreview;
import lt.renbevan.dagoscorelib.utils.bcutils.views.GraphicOverlay;

public class RenbevanBarcodeScanDialog extends AlertDialog implements View.OnTouchListener {

    private CameraSourcePreview mPreview;
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private CameraSource mCameraSource;

    public RenbevanBarcodeScanDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_barcode_scan, null, false);
        // The steps run in order, and the first one to throw skips the rest. Its message is shown
        // in txt_error, including the RuntimeException that startCameraSource wraps around an
        // IOException.
        try {
            mPreview = view.findViewById(R.id.preview);
            mGraphicOverlay = view.findViewById(R.id.graphicOverlay);
            mGraphicOverlay.setOnTouchListener(this);

            checkCameraPermission();

            checkGoogleServices();

            createCameraSource();

            startCameraSource();
        } catch (Exception ex) {
            TextView errorView = view.findViewById(R.id.txt_error);
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(ex.getMessage());
            view.findViewById(R.id.ll_camera_container).setVisibility(View.GONE);
        }

        // The view and listeners are set before super.onCreate, because that is where AlertDialog
        // installs the view it was given.
        setView(view);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mPreview != null) mPreview.release();
            }
        });

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });

        super.onCreate(savedInstanceState);
    }

    private void createCameraSource() {
        // The application context is used, so the detector and camera source hold no reference to
        // this dialog's context.
        Context context = getContext().getApplicationContext();

        // A barcode detector is created to track barcodes.  An associated multi-processor instance
        // is set to receive the barcode detection results, track the barcodes, and maintain
        // graphics for each barcode on screen.  The factory is used by the multi-processor to
        // create a separate tracker instance for each barcode.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context).build();
        BarcodeGraphicTrackerFactory barcodeFactory = new BarcodeGraphicTrackerFactory(mGraphicOverlay);
        barcodeDetector.setProcessor(new MultiProcessor.Builder<>(barcodeFactory).build());

        // Creates the back camera source.
        CameraSource.Builder builder = new CameraSource.Builder(context, barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setAutoFocusEnabled(true)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(60.0f);

        // The preview size and frame rate are only requests, and CameraSource picks the closest
        // settings the camera supports.
        mCameraSource = builder.build();
    }

    /**
     * Does nothing when there is no camera source. On an IOException the source is released and
     * cleared before the rethrow, so no camera is left open.
     */
    private void startCameraSource() throws SecurityException {
        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                mCameraSource.release();
                mCameraSource = null;
                throw new RuntimeException("Failed to start camera.", e);
            }
        }
    }

    /**
     * Only checks the permission and never asks for it, so it must already be granted when the
     * dialog opens, or the error text is shown.
     */
    private void checkCameraPermission() throws Exception {
        int rc = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        if (rc != PackageManager.PERMISSION_GRANTED) {
            throw new Exception("Failed to get camera permissions.");
        }
    }

    private void checkGoogleServices() throws Exception {
        // Any result other than SUCCESS counts as a failure, including a result that asks for an
        // update.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext().getApplicationContext());
        if (code != ConnectionResult.SUCCESS) {
            throw new Exception("Failed to get google services.");
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false when no barcode is picked leaves the touch unconsumed.
        return onTap(motionEvent.getRawX(), motionEvent.getRawY());
    }

    private boolean onTap(float rawX, float rawY) {
        Barcode bestBarcode = null;

        int[] location = new int[2];
        mGraphicOverlay.getLocationOnScreen(location);
        // Converts the tap from screen coordinates to the overlay's own, then divides by the scale
        // factors to reach bounding-box coordinates. With the overlay at 0,100 and both factors 2,
        // a tap at 400,300 maps to 200,100.
        float x = (rawX - location[0]) / mGraphicOverlay.getWidthScaleFactor();
        float y = (rawY - location[1]) / mGraphicOverlay.getHeightScaleFactor();

        // A box that contains the point wins at once. Otherwise the nearest center wins, compared
        // by squared distance, which keeps the same order without a square root. With no graphics
        // on screen, the method returns false and the dialog stays open.
        float bestDistance = Float.MAX_VALUE;
        for (BarcodeGraphic graphic : mGraphicOverlay.getGraphics()) {
            Barcode barcode = graphic.getBarcode();
            if (barcode.getBoundingBox().contains((int) x, (int) y)) {
                // Exact hit, no need to keep looking.
                bestBarcode = barcode;
                break;
            }
            float dx = x - barcode.getBoundingBox().centerX();
            float dy = y - barcode.getBoundingBox().centerY();
            float distance = (dx * dx) + (dy * dy);  // actually squared distance
            if (distance < bestDistance) {
                bestBarcode = barcode;
                bestDistance = distance;
            }
        }

        if (bestBarcode != null) {
            RenbevanUtils.sendBarcodeBroadcast(getContext(), bestBarcode.rawValue);
            dismiss();
            return true;
        } else return false;
    }
}
