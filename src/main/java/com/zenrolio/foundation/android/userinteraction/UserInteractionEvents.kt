package com.zenrolio.foundation.android.userinteraction

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The interaction event bus: the screens post what happens on them (shown, submitted, closed,
 * store opened, ...), and each subscribed listener hears every event on the posting thread.
 */
object UserInteractionEvents {
    private val listeners = CopyOnWriteArrayList<(Any) -> Unit>()

    @JvmStatic
    fun post(event: Any) {
        listeners.forEach { it(event) }
    }

    @JvmStatic
    fun subscribe(listener: (Any) -> Unit) {
        listeners.add(listener)
    }

    @JvmStatic
    fun unsubscribe(listener: (Any) -> Unit) {
        listeners.remove(listener)
    }
}
