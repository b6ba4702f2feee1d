/*
 * Clears the stored user configuration flags as soon as a helper is made. It then fetches the
 * user's configuration from the web service and stores each entry as a boolean preference keyed by
 * its code. The listener is notified on every request outcome, so callers can go on whether or not
 * the configuration arrived.
 */
package lt.pelvenor.pickersim.utils.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.system.UserConfig;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.WSRequest;

import org.json.JSONObject;

public class UserConfigHelper {

    private Context mContext;

    /**
     * Clearing happens here, before getUserConfigs can be called, so values stored earlier are
     * gone even if the later fetch fails.
     */
    public UserConfigHelper(Context context, UserConfigReceivedListener userConfigReceivedListener) {
        mContext = context;
        mUserConfigReceivedListener = userConfigReceivedListener;

        removeConfigs();
    }

    private UserConfigReceivedListener mUserConfigReceivedListener;

    public interface UserConfigReceivedListener {
        void onUserConfigReceived();
    }

    /**
     * commit runs synchronously, so every key listed in dpref_key_array is removed before the
     * constructor returns.
     */
    private void removeConfigs() {
        String[] userConfigKeys = mContext.getResources().getStringArray(R.array.dpref_key_array);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();

        for (String key : userConfigKeys) {
            editor.remove(key);
        }

        editor.commit();
    }

    public void getUserConfigs() {
        WSRequest.WSRequestListener listener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Type userConfigsType = new TypeToken<List<UserConfig>>() {}.getType();
                    Gson gson = new Gson();
                    // Cfg holds the list as a JSON string, which Gson parses into UserConfig
                    // objects. A missing Cfg field throws, so the catch shows the error.
                    List<UserConfig> userConfigs = gson.fromJson(response.getString("Cfg"), userConfigsType);

                    if (userConfigs != null) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                        SharedPreferences.Editor editor = preferences.edit();

                        for (UserConfig config : userConfigs) {
                            editor.putBoolean(config.getCode(), config.getValue());
                            editor.apply();
                        }
                    }
                } catch (Exception ex) {
                    NotificationUtils.notificationError(mContext, ex.getMessage());
                } finally {
                    // Runs in finally, so the listener is called whether storing succeeded or
                    // threw.
                    mUserConfigReceivedListener.onUserConfigReceived();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                // Neither failure path shows a message, and the flags stay as the constructor left
                // them, cleared.
                mUserConfigReceivedListener.onUserConfigReceived();
            }

            @Override
            public void onError(String error) {
                mUserConfigReceivedListener.onUserConfigReceived();
            }
        };

        WSRequest.getUserConfig(mContext, listener);
    }
}
