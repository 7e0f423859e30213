package app.session

import android.os.SystemClock

/** Knows whether the user has left the app for another one (the store) and since when. */
class AppLeaveTracker private constructor() {
    var leftAt: Long = 0
        private set

    val isAway: Boolean get() = leftAt != 0L

    fun onLeaving() {
        leftAt = SystemClock.elapsedRealtime()
    }

    fun onReturned() {
        leftAt = 0
    }

    companion object {
        private val instance = AppLeaveTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
