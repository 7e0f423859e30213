package app.session

import android.os.SystemClock

/** Keeps when the user left the app for another one (the store), until the return. */
class AppLeaveTracker private constructor() {
    private var leftAt: Long = 0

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
