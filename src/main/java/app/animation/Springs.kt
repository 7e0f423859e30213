package app.animation

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

/** A spring on this view's property, low-bouncy and medium-stiff. */
fun View.createSpringAnimation(property: DynamicAnimation.ViewProperty): SpringAnimation =
    SpringAnimation(this, property).setSpring(
        SpringForce().setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY).setStiffness(SpringForce.STIFFNESS_MEDIUM)
    )

/** Runs the action when the spring comes to rest (not when it is cancelled). */
fun SpringAnimation.doOnAnimationEnd(action: () -> Unit): SpringAnimation = apply {
    addEndListener { _, canceled, _, _ -> if (!canceled) action() }
}
