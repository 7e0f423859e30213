package transitions

import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionSet
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

/** The stars fade in. */
class AppearTransition : TransitionSet() {
    init {
        addTransition(Fade(Fade.IN))
        duration = 250
        interpolator = FastOutSlowInInterpolator()
    }
}

/** After a star is chosen: the old texts fade out, the rest move, the new ones fade in. */
class SelectionTransition : TransitionSet() {
    init {
        ordering = ORDERING_SEQUENTIAL
        addTransition(Fade(Fade.OUT)).addTransition(ChangeBounds()).addTransition(Fade(Fade.IN))
        duration = 150
    }
}
