/*
 * Sets up the whole process: onCreate enables vector drawables from resources and registers one
 * barcode broadcast receiver, and setBarcodeListener hands a listener to that receiver so screens
 * can get scans.
 */
package lt.renbevan.dagoscorelib;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import lt.renbevan.dagoscorelib.interfaces.IRenbevanBarcodeListenerSetter;
import lt.renbevan.dagoscorelib.utils.RenbevanBarcodeBroadcastReceiver;

public class RenbevanApplicationBase extends MultiDexApplication implements IRenbevanBarcodeListenerSetter {

    /**
     * Starts true in each new process and changes only through setIsInitialLoginAttempt.
     */
    private boolean mIsInitialLoginAttempt = true;

    private RenbevanBarcodeBroadcastReceiver mBarcodeScanner;

    public boolean isIsInitialLoginAttempt() {
        return mIsInitialLoginAttempt;
    }

    public void setIsInitialLoginAttempt(boolean mIsInitialLoginAttempt) {
        this.mIsInitialLoginAttempt = mIsInitialLoginAttempt;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // register barcode broadcast receiver
        if (mBarcodeScanner == null) {
            // The null check keeps a repeated onCreate call from registering a second receiver.
            mBarcodeScanner = new RenbevanBarcodeBroadcastReceiver();
            registerReceiver(mBarcodeScanner, mBarcodeScanner.getIntentFilter());
        }
    }

    @Override
    public void setBarcodeListener(RenbevanBarcodeBroadcastReceiver.IRenbevanBarcodeListener listener) {
        // Requires onCreate to have run first; before that the receiver field is still null.
        mBarcodeScanner.setBarcodeScannerListener(listener);
    }
}
