/*
 * Receives barcode scan results broadcast under any of five actions, takes the barcode text from
 * the extra that belongs to that action, and hands it to the one registered listener. The first
 * accepted action other than INTENT_FILTER_5 becomes this instance's default. After that, only
 * that action and INTENT_FILTER_5 are handled, so a receiver sticks to the first scanner source it
 * hears. getIntentFilter lists all five actions for registration. The static helpers pass a
 * listener through the Application object when it implements IRenbevanBarcodeListenerSetter.
 */
package lt.renbevan.dagoscorelib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import lt.renbevan.dagoscorelib.interfaces.IRenbevanBarcodeListenerSetter;

public class RenbevanBarcodeBroadcastReceiver extends BroadcastReceiver {

    public static final String INTENT_FILTER_1 = "android.intent.action.RECEIVE_SCANDATA_BROADCAST";
    private static final String INTENT_FILTER_2 = "nlscan.action.SCANNER_RESULT";
    private static final String INTENT_FILTER_3 = "com.android.action.SEND_SCAN_RESULT";
    public static final String INTENT_FILTER_4 = "lt.renbevan.pickerWHM.BARCODE_BROADCAST";
    public static final String INTENT_FILTER_5 = "lt.renbevan.BARCODE_BROADCAST";

    public static final String INTENT_EXTRAS_1 = "android.intent.extra.SCAN_BROADCAST_DATA";
    private static final String INTENT_EXTRAS_2 = "SCAN_BARCODE1";
    private static final String INTENT_EXTRAS_3 = "scan_result_one_bytes";
    public static final String INTENT_EXTRAS_4 = "com.symbol.datawedge.data_string";
    public static final String INTENT_EXTRAS_5 = "BARCODE";

    /**
     * While this is null, barcodes are still extracted and then dropped.
     */
    IRenbevanBarcodeListener mBarcodeScannerListener = null;

    /**
     * Set once, by the first broadcast that qualifies, and never reset for the life of this
     * instance.
     */
    private String mDefaultFilter;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        // A broadcast with no action or no extras is ignored and does not set the default action.
        if (action != null && extras != null) {

            // For example, if the first broadcast uses INTENT_FILTER_2, that action becomes the
            // default. A later INTENT_FILTER_1 broadcast is then ignored, while INTENT_FILTER_5 is
            // always accepted.
            if (mDefaultFilter == null && !action.equals(RenbevanBarcodeBroadcastReceiver.INTENT_FILTER_5)) {
                mDefaultFilter = action;
            }

            if (action.equals(mDefaultFilter) || action.equals(RenbevanBarcodeBroadcastReceiver.INTENT_FILTER_5)) {

                String barcode = null;

                // Each action carries the barcode under its own extra key. INTENT_FILTER_3 sends
                // raw bytes instead of a string.
                switch (action) {

                    case RenbevanBarcodeBroadcastReceiver.INTENT_FILTER_1:

                        barcode = extras.getString(RenbevanBarcodeBroadcastReceiver.INTENT_EXTRAS_1, null);

                        break;
                    case RenbevanBarcodeBroadcastReceiver.INTENT_FILTER_2:

                        barcode = extras.getString(RenbevanBarcodeBroadcastReceiver.INTENT_EXTRAS_2, null);

                        break;
                    case RenbevanBarcodeBroadcastReceiver.INTENT_FILTER_3:

                        // If the byte extra is missing, getByteArray gives null. The String
                        // constructor then throws, so this yields null and no listener call
                        // happens.
                        barcode = byteArrayToString(extras.getByteArray(RenbevanBarcodeBroadcastReceiver.INTENT_EXTRAS_3));

                        break;
                    case RenbevanBarcodeBroadcastReceiver.INTENT_FILTER_4:

                        barcode = extras.getString(RenbevanBarcodeBroadcastReceiver.INTENT_EXTRAS_4, null);

                        break;
                    case RenbevanBarcodeBroadcastReceiver.INTENT_FILTER_5:

                        barcode = extras.getString(RenbevanBarcodeBroadcastReceiver.INTENT_EXTRAS_5, null);

                        break;
                }

                if (barcode != null && mBarcodeScannerListener != null) {
                    mBarcodeScannerListener.onReceiveBarcode(barcode);
                }
            }
        }
    }

    private String byteArrayToString(byte[] bytes) {

        String barcode;

        try {

            // Bytes are read as ASCII. Any exception becomes null, which onReceive treats as no
            // barcode.
            barcode = new String(bytes, "ASCII");

            return barcode;

        } catch (Exception e) {

            return null;
        }
    }

    public void setBarcodeScannerListener(IRenbevanBarcodeListener listener) {
        mBarcodeScannerListener = listener;
    }

    /**
     * This only has an effect when the Application class implements IRenbevanBarcodeListenerSetter.
     * Otherwise the call does nothing.
     */
    public static void addBarcodeListener(Context context, IRenbevanBarcodeListener barcodeListener){

        if(context.getApplicationContext() instanceof IRenbevanBarcodeListenerSetter){
            ((IRenbevanBarcodeListenerSetter)context.getApplicationContext()).setBarcodeListener(barcodeListener);
        }
    }

    /**
     * Clears the listener by passing null, under the same instanceof check as addBarcodeListener.
     */
    public static void removeBarcodeListener(Context context){

        if(context.getApplicationContext() instanceof IRenbevanBarcodeListenerSetter){
            ((IRenbevanBarcodeListenerSetter)context.getApplicationContext()).setBarcodeListener(null);
        }
    }

    /**
     * Builds a new filter on each call. The runtime narrowing to a single default action happens
     * in onReceive, not here.
     */
    public IntentFilter getIntentFilter() {

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(RenbevanBarcodeBroadcastReceiver.INTENT_FILTER_1);
        intentFilter.addAction(RenbevanBarcodeBroadcastReceiver.INTENT_FILTER_2);
        intentFilter.addAction(RenbevanBarcodeBroadcastReceiver.INTENT_FILTER_3);
        intentFilter.addAction(RenbevanBarcodeBroadcastReceiver.INTENT_FILTER_4);
        intentFilter.addAction(RenbevanBarcodeBroadcastReceiver.INTENT_FILTER_5);

        return intentFilter;
    }

    public interface IRenbevanBarcodeListener {

        void onReceiveBarcode(String barcodeData);
    }
}
