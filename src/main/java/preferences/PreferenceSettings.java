/*
 * Implements Settings by passing each get, set, contains and remove straight to the application's
 * default shared preferences. Gets return the default when the key is absent; every write goes
 * through its own editor and apply, so later gets see it at once while it is saved to disk in the
 * background.
 */
package preferences;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import settings.Settings;

/**
 * Settings kept in the application's default shared preferences.
 */
public final class PreferenceSettings implements Settings {
    /**
     * Looked up when the object is constructed, so the application instance must already be
     * available then.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(ApplicationDelegateBase.getInstance());

    @Override
    public int getInt(String key, int defaultValue) {
        // A key stored with another type, such as a string read here as an int, throws
        // ClassCastException from SharedPreferences.
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
