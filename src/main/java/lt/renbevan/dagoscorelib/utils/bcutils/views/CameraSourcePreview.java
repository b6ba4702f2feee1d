/*
 * Defers the camera start until both a call to start and the creation of the preview surface have
 * happened, whichever comes second running startIfReady. Once the camera runs, the preview size
 * goes to the overlay in the screen's orientation and old graphics are cleared. The request flag
 * then resets, so a surface recreated later does not restart the camera unless start is called
 * again.
 */
package lt.renbevan.dagoscorelib.utils.bcutils.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

import lt.renbevan.dagoscorelib.activities.RenbevanLogActivity;
import lt.renbevan.dagoscorelib.utils.bcutils.utils.BarcodeGraphic;

/**
 * Shows the camera source's preview on its own surface. Every child (the surface and, from the
 * layout, the overlay) fills the view.
 */
public class CameraSourcePreview extends ViewGroup {
    private SurfaceView mSurfaceView;
    private CameraSource mCameraSource;
    private GraphicOverlay<BarcodeGraphic> mOverlay;
    /**
     * Set by start and cleared once the camera has started.
     */
    private boolean mStartRequested;
    /**
     * Kept in step with the holder callback, since the camera needs a live surface to draw into.
     */
    private boolean mSurfaceAvailable;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException | SecurityException e) {
                    RenbevanLogActivity.RenbevanLogger.logToConsole("CAMERA_SOURCE", e.getMessage());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceAvailable = false;
            }
        });
        // Added before any children from the layout, so the surface sits at index 0 beneath the
        // overlay.
        addView(mSurfaceView);
    }

    /**
     * The camera starts at once if the surface exists, else as soon as it is created.
     */
    public void start(CameraSource cameraSource, GraphicOverlay<BarcodeGraphic> overlay) throws IOException {
        mCameraSource = cameraSource;
        mOverlay = overlay;
        mStartRequested = true;
        startIfReady();
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable) {
            // Reached only after start, so mCameraSource is set.
            mCameraSource.start(mSurfaceView.getHolder());

            // Frames reach the detector upright, so in portrait the preview's width and height
            // swap.
            Size size = mCameraSource.getPreviewSize();
            // Example: a 1280x720 preview in portrait gives the overlay a 720 by 1280 frame.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mOverlay.setFrameSize(size.getHeight(), size.getWidth());
            } else {
                mOverlay.setFrameSize(size.getWidth(), size.getHeight());
            }
            mOverlay.clear();
            mStartRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
