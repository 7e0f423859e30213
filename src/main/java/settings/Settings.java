package settings;

/**
 * Key-value settings of the app. A get returns the default when the key holds no value.
 */
public interface Settings {
    int getInt(String key, int defaultValue);

    void setInt(String key, int value);

    long getLong(String key, long defaultValue);

    void setLong(String key, long value);

    boolean getBoolean(String key, boolean defaultValue);

    void setBoolean(String key, boolean value);

    String getString(String key, String defaultValue);

    void setString(String key, String value);

    boolean contains(String key);

    void remove(String key);
}
