/*
 * Reads colours and the font family from the context's current theme, following theme attribute
 * references to their final value.
 */
package app.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * Throws IllegalStateException naming the attribute id when the theme does not define it; the true
 * argument resolves references to their final value.
 */
private fun Context.resolve(@AttrRes attr: Int): TypedValue =
    TypedValue().also { check(theme.resolveAttribute(attr, it, true)) { "Theme attribute $attr is not set" } }

/** The colour the theme gives the attribute. */
fun Context.resolveColor(@AttrRes attr: Int): Int = resolveColorStateList(attr).defaultColor

fun Context.resolveColorStateList(@AttrRes attr: Int): ColorStateList {
    val value = resolve(attr)
    // A non-zero resource id means a colour resource, possibly a selector; otherwise data holds a
    // literal ARGB colour.
    return if (value.resourceId != 0) {
        checkNotNull(ContextCompat.getColorStateList(this, value.resourceId))
    } else {
        ColorStateList.valueOf(value.data)
    }
}

/** The theme's font family (android:fontFamily), or the default typeface. */
fun Context.resolveTypeface(): Typeface {
    val value = TypedValue()
    if (!theme.resolveAttribute(android.R.attr.fontFamily, value, true)) {
        return Typeface.DEFAULT
    }
    // A plain family name such as "sans-serif" is a string with no resource and is built by name.
    // A font resource is loaded, and anything else falls back to the default typeface.
    return if (value.type == TypedValue.TYPE_STRING && value.resourceId == 0) {
        Typeface.create(value.string.toString(), Typeface.NORMAL)
    } else {
        value.resourceId.takeIf { it != 0 }?.let { ResourcesCompat.getFont(this, it) } ?: Typeface.DEFAULT
    }
}
