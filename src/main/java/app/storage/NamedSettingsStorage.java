/*
 * Forwards every read, write, existence check and removal to the wrapped settings after putting
 * the prefix in front of the key. Callers therefore use short keys while the stored keys all sit
 * under one name.
 */
package app.storage;

import settings.Settings;

/**
 * A named scope over other settings: every key is stored as "name.key", so scopes with different
 * names never share a value.
 */
public final class NamedSettingsStorage implements Settings {
    private final Settings settings;
    private final String prefix;

    public NamedSettingsStorage(Settings settings, String name) {
        this.settings = settings;
        // The prefix is computed once; with name "rating", the key "count" is stored as
        // "rating.count".
        this.prefix = name + ".";
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Only the prefixed key is looked up, so a value stored under the bare key "count" is not
        // seen here.
        return settings.getInt(prefix + key, defaultValue);
    }

    @Override
    public void setInt(String key, int value) {
        settings.setInt(prefix + key, value);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return settings.getLong(prefix + key, defaultValue);
    }

    @Override
    public void setLong(String key, long value) {
        settings.setLong(prefix + key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(prefix + key, defaultValue);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        settings.setBoolean(prefix + key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return settings.getString(prefix + key, defaultValue);
    }

    @Override
    public void setString(String key, String value) {
        settings.setString(prefix + key, value);
    }

    @Override
    public boolean contains(String key) {
        return settings.contains(prefix + key);
    }

    @Override
    public void remove(String key) {
        // Removal works on the prefixed key as well, so remove("count") leaves another scope's
        // "count" untouched.
        settings.remove(prefix + key);
    }
}
