package screen

import android.app.Activity
import metrics.AspectRatio
import kotlin.math.max
import kotlin.math.min

/** A screen's size in dp. */
class ScreenSize(val width: Int, val height: Int) {
    val smallestDimension: Int get() = min(width, height)
}

class ScreenMetrics(val size: ScreenSize, val aspectRatio: AspectRatio)

/** The size and aspect ratio of the activity's display. */
fun getScreenMetrics(activity: Activity): ScreenMetrics {
    val metrics = activity.resources.displayMetrics
    val width = metrics.widthPixels
    val height = metrics.heightPixels
    return ScreenMetrics(
        ScreenSize((width / metrics.density).toInt(), (height / metrics.density).toInt()),
        AspectRatio(max(width, height).toFloat() / min(width, height))
    )
}
