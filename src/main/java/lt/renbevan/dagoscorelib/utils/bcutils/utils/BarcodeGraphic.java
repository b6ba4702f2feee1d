/*
 * Draws one detected barcode on a GraphicOverlay. The constructor builds accent-colored outline
 * and text paints. updateItem stores the latest detection, and draw scales its bounding box from
 * detector coordinates to view coordinates before drawing the box and the raw value. getBarcode
 * exposes the current detection to the overlay's caller.
 */
package lt.renbevan.dagoscorelib.utils.bcutils.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.utils.bcutils.views.GraphicOverlay;

/**
 * One detected barcode: a box around it with its raw value under the box.
 */
public class BarcodeGraphic implements GraphicOverlay.Graphic {
    private Paint mRectPaint;
    private Paint mTextPaint;
    // Written by the detector's thread, read when drawing and on a tap.
    private volatile Barcode mBarcode;

    BarcodeGraphic(Context context) {
        int color = RenbevanUtils.getThemeColor(context, R.attr.colorAccent);

        mRectPaint = new Paint();
        mRectPaint.setColor(color);
        mRectPaint.setStyle(Paint.Style.STROKE);
        // Sizes are given in dp and converted to pixels for the screen density.
        mRectPaint.setStrokeWidth(RenbevanUtils.dpToPx(context, 2));

        mTextPaint = new Paint();
        mTextPaint.setColor(color);
        mTextPaint.setTextSize(RenbevanUtils.dpToPx(context, 16));
    }

    public Barcode getBarcode() {
        return mBarcode;
    }

    void updateItem(Barcode barcode) {
        mBarcode = barcode;
    }

    @Override
    public void draw(Canvas canvas, float widthScaleFactor, float heightScaleFactor) {
        // Read once into a local, so the box and the text come from the same detection even if
        // updateItem runs meanwhile.
        Barcode barcode = mBarcode;

        RectF rect = new RectF(barcode.getBoundingBox());
        // Horizontal edges scale by the width factor and vertical edges by the height factor; for
        // example, left 100 with factor 1.5 becomes 150.
        rect.left *= widthScaleFactor;
        rect.right *= widthScaleFactor;
        rect.top *= heightScaleFactor;
        rect.bottom *= heightScaleFactor;

        canvas.drawRect(rect, mRectPaint);
        // The baseline sits one text size below the box, so the value is drawn just under the
        // bottom edge.
        canvas.drawText(barcode.rawValue, rect.left, rect.bottom + mTextPaint.getTextSize(), mTextPaint);
    }
}
