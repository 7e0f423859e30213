package time

import java.util.Locale

/** Minutes and seconds, as in "1:05" for 65 000 ms. */
fun formatDuration(millis: Long): String {
    val seconds = millis / 1000
    return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
}
