package text

import android.content.Context
import androidx.annotation.StringRes

/** Text from a string resource with its markup (bold, italic, ...) kept. */
object StyledText {
    fun fromResource(context: Context, @StringRes resId: Int): CharSequence = context.getText(resId)
}
