/*
 * Makes a Kotlin read-write property delegate that stores a boolean in the given shared
 * preferences. The key function is called with the property on every get and set, so the key is
 * never cached and each property can map to its own key.
 */
package preferences;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * Kotlin property delegates over shared preferences. The key function gives each property's key.
 */
public final class PreferenceDelegates {

    public static ReadWriteProperty<Object, Boolean> booleanPreference(SharedPreferences preferences, boolean defaultValue,
            Function1<? super KProperty<?>, String> key) {
        return new ReadWriteProperty<Object, Boolean>() {
            @Override
            public Boolean getValue(Object thisRef, KProperty<?> property) {
                // Returns defaultValue when the key holds nothing.
                return preferences.getBoolean(key.invoke(property), defaultValue);
            }

            @Override
            public void setValue(Object thisRef, KProperty<?> property, Boolean value) {
                // apply makes the value visible to the next get at once and writes to disk in the
                // background.
                preferences.edit().putBoolean(key.invoke(property), value).apply();
            }
        };
    }

    private PreferenceDelegates() {
    }
}
