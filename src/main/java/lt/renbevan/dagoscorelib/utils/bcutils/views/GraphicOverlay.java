package lt.renbevan.dagoscorelib.utils.bcutils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * View drawn over the camera preview. Graphics are given in the coordinates of the detector's
 * frames; the scale factors turn them into view pixels.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {

    public interface Graphic {
        void draw(Canvas canvas, float widthScaleFactor, float heightScaleFactor);
    }

    // Graphics are added and removed on the detector's thread and read on the main thread.
    private final Object mLock = new Object();
    private final List<T> mGraphics = new ArrayList<>();
    private int mFrameWidth;
    private int mFrameHeight;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(T graphic) {
        synchronized (mLock) {
            if (!mGraphics.contains(graphic)) {
                mGraphics.add(graphic);
            }
        }
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
        }
        postInvalidate();
    }

    /**
     * A copy, so the caller can iterate while the detector changes the list.
     */
    public List<T> getGraphics() {
        synchronized (mLock) {
            return new ArrayList<>(mGraphics);
        }
    }

    void setFrameSize(int frameWidth, int frameHeight) {
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
        postInvalidate();
    }

    public float getWidthScaleFactor() {
        return (float) getWidth() / mFrameWidth;
    }

    public float getHeightScaleFactor() {
        return (float) getHeight() / mFrameHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (T graphic : getGraphics()) {
            graphic.draw(canvas, getWidthScaleFactor(), getHeightScaleFactor());
        }
    }
}
