package touch

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/**
 * A parent has one touch delegate; this one offers each touch to all the delegates added to it,
 * so several children of the same parent can have their touch areas expanded.
 */
class CompositeTouchDelegate(view: View) : TouchDelegate(Rect(), view) {
    private val delegates = mutableListOf<TouchDelegate>()

    fun addDelegate(delegate: TouchDelegate) {
        delegates.add(delegate)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var handled = false
        for (delegate in delegates) {
            // Each delegate moves the event into its own view's frame, so each gets a copy.
            val copy = MotionEvent.obtain(event)
            handled = delegate.onTouchEvent(copy) || handled
            copy.recycle()
        }
        return handled
    }
}
