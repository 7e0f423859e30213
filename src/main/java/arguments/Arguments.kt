/*
 * Supplies a delegate that stores a Parcelable fragment property in the fragment's arguments
 * Bundle, keyed by the property's name.
 */
package arguments

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A fragment property kept in its arguments under the property's name, so it survives recreation. */
fun <T : Parcelable> argument(): ReadWriteProperty<Fragment, T> = object : ReadWriteProperty<Fragment, T> {
    // requireArguments throws IllegalStateException when the fragment has no arguments.
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        return thisRef.requireArguments().getParcelable<Parcelable>(property.name) as T
    }

    // Creates and attaches an empty Bundle when the fragment has none yet.
    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        (thisRef.arguments ?: Bundle().also { thisRef.arguments = it }).putParcelable(property.name, value)
    }
}
