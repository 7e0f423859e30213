package typeface

import android.content.Context
import android.graphics.Typeface
import android.os.Build

/** Font weights the screens use, in CSS units. */
enum class FontWeight(val weight: Int) {
    EMPHASIS(500),
    BOLD(700)
}

/** The typeface in the given weight (on Android before 9, bold from 600 up, else regular). */
@Suppress("UNUSED_PARAMETER")
fun applyFontStyle(context: Context, typeface: Typeface?, fontWeight: FontWeight): Typeface =
    if (Build.VERSION.SDK_INT >= 28) {
        Typeface.create(typeface, fontWeight.weight, false)
    } else {
        Typeface.create(typeface, if (fontWeight.weight >= 600) Typeface.BOLD else Typeface.NORMAL)
    }
