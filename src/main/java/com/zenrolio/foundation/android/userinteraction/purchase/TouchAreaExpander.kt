/*
 * Grows a view's tap area once it has been laid out. On the first global layout it unregisters
 * itself and widens the target's hit rectangle by the four margins. It then adds a TouchDelegate
 * for that area to the parent's CompositeTouchDelegate, creating one if needed.
 */
package com.zenrolio.foundation.android.userinteraction.purchase

import android.graphics.Rect
import android.view.View
import android.view.TouchDelegate
import android.view.ViewTreeObserver
import touch.CompositeTouchDelegate

/**
 * Expands the touch area by adding a [android.view.TouchDelegate] to the view's parent after
 * initial measurement.
 */
class TouchAreaExpander(
    private val observedView: View,
    private val targetView: View,
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed at once, so the delegate is added only on the first layout and later size
        // changes do not move the expanded area.
        observedView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val bounds = Rect()
        // The rectangle is in the parent's coordinates, as a delegate on the parent needs: a 48 by
        // 48 view at 100,20 with 16 on each side becomes 84,4 to 164,84.
        targetView.getHitRect(bounds)
        bounds.left -= left
        bounds.top -= top
        bounds.right += right
        bounds.bottom += bottom

        val parentView = targetView.parent as View

        // Add CompositeTouchDelegate if necessary
        val currentTouchDelegate = parentView.touchDelegate
        // A delegate already on the parent is wrapped instead of replaced, so expansions made for
        // sibling views keep working.
        if (currentTouchDelegate !is CompositeTouchDelegate) {
            val compositeTouchDelegate = CompositeTouchDelegate(parentView)
            currentTouchDelegate?.let { compositeTouchDelegate.addDelegate(it) }
            parentView.touchDelegate = compositeTouchDelegate
        }

        // Add delegate
        val touchDelegate = TouchDelegate(bounds, targetView)
        (parentView.touchDelegate as CompositeTouchDelegate).addDelegate(touchDelegate)
    }
}
