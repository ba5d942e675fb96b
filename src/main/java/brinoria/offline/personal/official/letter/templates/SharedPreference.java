/*
 * Wraps the private "LETTER_TEMPLATES" preferences file in typed getters and setters keyed by
 * string. The class holds no state, so new instances can be made freely, and all of them read and
 * write the same file.
 */
package brinoria.offline.personal.official.letter.templates;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Unset keys read as "", 0 or false.
 */
public class SharedPreference {
    public static final String PREFS_NAME = "LETTER_TEMPLATES";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void removeString(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
