/*
 * Sets up the scanner's DataWedge service entirely through broadcast intents. It first asks for
 * the profile list and registers a one-shot receiver that disables every other profile when the
 * reply comes back. It then sends four SET_CONFIG broadcasts, each built on getMainBundle: barcode
 * input on, keystroke output off, intent output on, and an app binding. Nothing waits for replies,
 * so disabling the other profiles happens asynchronously, after the configuration broadcasts have
 * gone out.
 */
package lt.pelvenor.pickersim.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import lt.pelvenor.pickersim.R;

//For Zebra devices
public class DataWedgeConfiguration {
    /**
     * Used both to create this app's profile and to spare it when the other profiles are disabled.
     */
    private static final String PROFILE_NAME = "RenbevanProfile";

    public static void initDataWedgeConfiguration(Context context) {
        disableOtherProfiles(context);
        setInputParams(context);
        setKeyStrokeOutputParams(context);
        setIntentOutputParams(context);
        setApplicationList(context);
        // Shown right after the broadcasts are sent. It does not confirm that DataWedge applied
        // any of them.
        Toast.makeText(context, context.getString(R.string.title_success), Toast.LENGTH_SHORT).show();
    }

    private static Bundle getMainBundle() {
        // A fresh bundle is built each time because each broadcast attaches a different plugin
        // config or app list to it. CREATE_IF_NOT_EXIST lets whichever call arrives first create
        // the profile.
        Bundle mainBundle = new Bundle();
        mainBundle.putString("PROFILE_NAME", PROFILE_NAME);
        mainBundle.putString("PROFILE_ENABLED", "true");
        mainBundle.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");

        return mainBundle;
    }

//  Barcode input
    private static void setInputParams(Context context) {
        Bundle bMain = new Bundle();
        bMain.putString("PLUGIN_NAME", "BARCODE");
        bMain.putString("RESET_CONFIG", "true");

        Bundle bConfig = new Bundle();
        bConfig.putString("scanner_input_enabled", "true");
        // "auto" leaves the choice of scanner to DataWedge instead of naming one.
        bConfig.putString("scanner_selection", "auto");

        bMain.putBundle("PARAM_LIST", bConfig);
        Bundle mainBundle = getMainBundle();
        mainBundle.putBundle("PLUGIN_CONFIG", bMain);

        sendBroadcast(context, mainBundle);
    }

//  Set to which apps datawedge should work
    private static void setApplicationList(Context context) {
        Bundle appConfig = new Bundle();
        appConfig.putString("PACKAGE_NAME", "lt.renbevan.pickerWHM");
        // The single "*" entry covers every activity of the listed package.
        appConfig.putStringArray("ACTIVITY_LIST", new String[]{"*"});
        Bundle mainBundle = getMainBundle();
        mainBundle.putParcelableArray("APP_LIST", new Bundle[]{appConfig});

        sendBroadcast(context, mainBundle);
    }

//  Disable keystroke output
    private static void setKeyStrokeOutputParams(Context context) {
        Bundle bMain = new Bundle();
        bMain.putString("PLUGIN_NAME", "KEYSTROKE");
        bMain.putString("RESET_CONFIG", "true");

        Bundle bConfig = new Bundle();
        bConfig.putString("keystroke_output_enabled", "false");

        bMain.putBundle("PARAM_LIST", bConfig);
        Bundle mainBundle = getMainBundle();
        mainBundle.putBundle("PLUGIN_CONFIG", bMain);

        sendBroadcast(context, mainBundle);
    }

//  Enable intent output
    private static void setIntentOutputParams(Context context) {
        Bundle bMain = new Bundle();
        bMain.putString("PLUGIN_NAME", "INTENT");
        bMain.putString("RESET_CONFIG", "true");

        Bundle bConfig = new Bundle();
        bConfig.putString("intent_output_enabled", "true");
        // Scanned data is sent with this action, so any receiver for barcodes must filter on
        // exactly the same string.
        bConfig.putString("intent_action", "lt.renbevan.pickerWHM.BARCODE_BROADCAST");
        bConfig.putString("intent_delivery", "2");

        bMain.putBundle("PARAM_LIST", bConfig);
        Bundle mainBundle = getMainBundle();
        mainBundle.putBundle("PLUGIN_CONFIG", bMain);

        sendBroadcast(context, mainBundle);
    }


    private static void sendBroadcast(Context context, Bundle mainBundle) {
        // Every configuration uses the same API action with its bundle under the SET_CONFIG extra.
        Intent intent = new Intent();
        intent.setAction("com.symbol.datawedge.api.ACTION");
        intent.putExtra("com.symbol.datawedge.api.SET_CONFIG", mainBundle);
        context.sendBroadcast(intent);
    }

    private static void disableOtherProfiles(final Context context) {
        Intent intent = new Intent();
        intent.setAction("com.symbol.datawedge.api.ACTION");
        intent.putExtra("com.symbol.datawedge.api.GET_PROFILES_LIST", "");
        // The empty string is only a value for the GET_PROFILES_LIST key; the list itself arrives
        // later on RESULT_ACTION.
        context.sendBroadcast(intent);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without the profile list are ignored, and the receiver stays
                // registered until one carrying the list arrives.
                if (intent != null && intent.getExtras() != null) {
                    if (intent.hasExtra("com.symbol.datawedge.api.RESULT_GET_PROFILES_LIST")) {
                        // Unregisters through the application context because that is where it was
                        // registered. Doing this first means the receiver handles only one list.
                        context.getApplicationContext().unregisterReceiver(this);
                        String[] profileList = intent.getStringArrayExtra("com.symbol.datawedge.api.RESULT_GET_PROFILES_LIST");
                        if (profileList != null && profileList.length > 0) {
                            for (String profileName : profileList) {
                                // Skips this app's own profile so it stays enabled.
                                if (!profileName.equals(PROFILE_NAME)) {
                                    sendBroadcast(context, getDisabledProfileBundle(profileName));
                                }
                            }
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.symbol.datawedge.api.RESULT_ACTION");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered on the application context so it outlives the short-lived context that may
        // have been passed in.
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    private static Bundle getDisabledProfileBundle(String profileName) {
        Bundle mainBundle = new Bundle();
        mainBundle.putString("PROFILE_NAME", profileName);
        mainBundle.putString("PROFILE_ENABLED", "false");
        // UPDATE changes only the enabled flag of the existing profile named here.
        mainBundle.putString("CONFIG_MODE", "UPDATE");

        return mainBundle;
    }

}
