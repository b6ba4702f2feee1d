package lt.renbevan.dagoscorelib.interfaces;

import lt.renbevan.dagoscorelib.utils.RenbevanBarcodeBroadcastReceiver;

public interface IRenbevanBarcodeListenerSetter {
    /**
     * The listener type is declared inside RenbevanBarcodeBroadcastReceiver, not in this package.
     */
    void setBarcodeListener(final RenbevanBarcodeBroadcastReceiver.IRenbevanBarcodeListener listener);
}
