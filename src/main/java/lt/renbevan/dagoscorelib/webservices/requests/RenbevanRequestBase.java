package lt.renbevan.dagoscorelib.webservices.requests;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.annotations.SerializedName;

import lt.renbevan.dagoscorelib.interfaces.IRenbevanWSUrlGetter;
import lt.renbevan.dagoscorelib.webservices.RenbevanWSUtils;

/**
 * Every request body starts with the Consumer block: device, licence key, language and session.
 * Subclasses add their own fields and give the URL.
 */
public abstract class RenbevanRequestBase implements IRenbevanWSUrlGetter {
    @SerializedName("Consumer")
    Consumer consumer;

    public void generateConsumer(Context context) {
        consumer = new Consumer();
        consumer.deviceId = RenbevanWSUtils.getUniqueDeviceID(context);
        consumer.licenseKey = RenbevanWSUtils.getLicenseKey(context);
        // Same preference and default as RenbevanUtils.setLocale.
        consumer.languageCode = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_language_key", "en");
        consumer.session = new Session();
        consumer.session.id = RenbevanWSUtils.getSessionToken(context);
    }

    static class Consumer {
        @SerializedName("DeviceId")
        String deviceId;
        @SerializedName("LicenseKey")
        String licenseKey;
        @SerializedName("LanguageCode")
        String languageCode;
        @SerializedName("Session")
        Session session;
    }

    static class Session {
        @SerializedName("Id")
        String id;
    }
}
