package preferences

import com.zenrolio.foundation.android.ApplicationDelegateBase
import settings.Settings
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's settings under key, starting from initialValue. Setting it stores
 * the value, then onChange hears the new value.
 */
abstract class PreferenceDelegate<T>(
    private val key: String,
    private var value: T,
    private val onChange: ((T) -> Unit)?
) : ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        when (value) {
            is Boolean -> settings().setBoolean(key, value)
            is String -> settings().setString(key, value)
            else -> throw IllegalArgumentException("Unsupported preference type for $key")
        }
        this.value = value
        onChange?.invoke(value)
    }

    companion object {
        @JvmStatic
        fun settings(): Settings = ApplicationDelegateBase.getApplicationSettings()
    }
}
