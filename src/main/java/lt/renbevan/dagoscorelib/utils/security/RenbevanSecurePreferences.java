/*
 * Wraps a single SharedPreferences file: reads pass straight through, while writes are gathered in
 * an Editor whose put and remove calls chain and take effect only on commit or apply.
 */
package lt.renbevan.dagoscorelib.utils.security;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Licence, session and user values of the library and the app, kept apart from the default
 * preferences, in a private preferences file.
 */
public class RenbevanSecurePreferences {
    private static final String PREFS_NAME = "renbevan_secure_prefs";

    private SharedPreferences mPreferences;

    public RenbevanSecurePreferences(Context context) {
        // The name is fixed, so every instance reads and writes the same file.
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * Each call wraps a fresh platform editor, and its changes stay invisible to readers until
     * committed or applied.
     */
    public Editor edit() {
        return new Editor(mPreferences.edit());
    }

    public static class Editor {
        private SharedPreferences.Editor mEditor;

        Editor(SharedPreferences.Editor editor) {
            mEditor = editor;
        }

        public Editor putString(String key, String value) {
            mEditor.putString(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            mEditor.putBoolean(key, value);
            return this;
        }

        public Editor remove(String key) {
            mEditor.remove(key);
            return this;
        }

        /**
         * Writes synchronously and returns whether the write succeeded; apply writes in the
         * background and reports nothing.
         */
        public boolean commit() {
            return mEditor.commit();
        }

        public void apply() {
            mEditor.apply();
        }
    }
}
