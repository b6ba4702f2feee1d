/*
 * Registers one barcode broadcast receiver when the process starts and keeps it for the life of
 * the application, and also turns on vector drawables from resources. setBarcodeListener passes a
 * screen's listener to that shared receiver, so it relies on onCreate having run first.
 */
package lt.pelvenor.pickersim;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import lt.renbevan.dagoscorelib.interfaces.IRenbevanBarcodeListenerSetter;
import lt.renbevan.dagoscorelib.utils.RenbevanBarcodeBroadcastReceiver;

public class WHMApplication extends Application implements IRenbevanBarcodeListenerSetter {

    private RenbevanBarcodeBroadcastReceiver mBarcodeScanner;

    @Override
    public void onCreate() {
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // The null check keeps a second receiver from being registered.
        if (mBarcodeScanner == null) {
            mBarcodeScanner = new RenbevanBarcodeBroadcastReceiver();
            registerReceiver(mBarcodeScanner, mBarcodeScanner.getIntentFilter());
        }
    }

    @Override
    public void setBarcodeListener(RenbevanBarcodeBroadcastReceiver.IRenbevanBarcodeListener listener) {
        mBarcodeScanner.setBarcodeScannerListener(listener);
    }
}
