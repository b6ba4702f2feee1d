package lt.pelvenor.pickersim.utils.views;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import lt.pelvenor.pickersim.activities.LoggerActivity;

/**
 * Camera preview surface. The preview starts when the surface is created and stops when it is
 * destroyed; the owner opens and releases the camera.
 */
public class RenbevanCameraView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "RenbevanCameraView";
    private Camera mCamera;

    public RenbevanCameraView(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            LoggerActivity.RenbevanLogger.logToConsole(TAG, e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCamera.stopPreview();
    }
}
