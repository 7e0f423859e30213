package extensions

import android.app.Activity
import android.os.Parcelable
import androidx.core.content.IntentCompat
import kotlin.properties.ReadOnlyProperty

/** An activity property read from its intent's extra; a missing extra throws on first read. */
inline fun <reified T : Parcelable> extra(key: String): ReadOnlyProperty<Activity, T> {
    var value: T? = null
    return ReadOnlyProperty { activity, _ ->
        value ?: (IntentCompat.getParcelableExtra(activity.intent, key, T::class.java)
            ?: throw IllegalStateException("Intent does not contain a parcelable value with the key: $key."))
            .also { value = it }
    }
}
