package tracking

import analytics.logEvent
import android.app.Activity
import app.analytics.Event
import app.analytics.EventParameter

/** Logs that a screen was shown, by its class name. */
object ScreenTracker {
    fun track(activity: Activity) {
        logEvent(Event("ScreenView", EventParameter.stringParam("screen", activity.javaClass.simpleName)))
    }
}
