@file:JvmName("Lifecycle")

package com.zenrolio.androidx.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Runs the action once, when the lifecycle is next destroyed. */
fun Lifecycle.doOnDestroy(action: (LifecycleOwner) -> Unit) {
    addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            action(owner)
        }
    })
}

/** Runs the action once, when the lifecycle is next resumed. */
fun Lifecycle.doOnResume(action: (LifecycleOwner) -> Unit) {
    addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            action(owner)
        }
    })
}
