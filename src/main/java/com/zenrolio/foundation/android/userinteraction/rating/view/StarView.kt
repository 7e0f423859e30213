package com.zenrolio.foundation.android.userinteraction.rating.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** One star of the rating screen: tinted when selected, with its intro and full-rating animations. */
class StarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun deselect() {
        clearColorFilter()
    }

    /** Grows the star and back, once. */
    fun playFullRatingAnimation() {
        animate().scaleX(1.3f).scaleY(1.3f).setDuration(150).withEndAction {
            animate().scaleX(1f).scaleY(1f).setDuration(150)
        }
    }

    /** Lifts the star in turn (index 0 first) and returns when its animation has ended. */
    suspend fun playIntroAnimation(index: Int) = suspendCancellableCoroutine { continuation ->
        animate().scaleX(1.2f).scaleY(1.2f).setStartDelay(index * 80L).setDuration(200).withEndAction {
            if (continuation.isActive) continuation.resume(Unit)
        }
        continuation.invokeOnCancellation { animate().cancel() }
    }

    fun finishIntroAnimation() {
        animate().scaleX(1f).scaleY(1f).setStartDelay(0).setDuration(200)
    }

    fun cancelIntroAnimation() {
        animate().cancel()
        scaleX = 1f
        scaleY = 1f
    }
}
