package lt.renbevan.dagoscorelib.utils.bcutils.utils;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

import lt.renbevan.dagoscorelib.utils.bcutils.views.GraphicOverlay;

/**
 * Gives each barcode the detector tracks its own graphic, shown on the overlay while the barcode
 * is in sight.
 */
public class BarcodeGraphicTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;

    public BarcodeGraphicTrackerFactory(GraphicOverlay<BarcodeGraphic> graphicOverlay) {
        mGraphicOverlay = graphicOverlay;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        final BarcodeGraphic graphic = new BarcodeGraphic(mGraphicOverlay.getContext());

        return new Tracker<Barcode>() {
            // Also called for a new barcode, right after onNewItem.
            @Override
            public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
                graphic.updateItem(item);
                mGraphicOverlay.add(graphic);
            }

            @Override
            public void onMissing(Detector.Detections<Barcode> detections) {
                mGraphicOverlay.remove(graphic);
            }

            @Override
            public void onDone() {
                mGraphicOverlay.remove(graphic);
            }
        };
    }
}
