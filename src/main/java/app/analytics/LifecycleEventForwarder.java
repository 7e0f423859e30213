/*
 * Adapts a two-argument Kotlin function to FirebaseTracker's lifecycle handling. It keeps the
 * context and tracker given at construction and, for every owner and event pair it receives, hands
 * the event to FirebaseTracker.handleLifecycleEvent.
 */
package app.analytics;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

final class LifecycleEventForwarder extends Lambda implements Function2 {
    final Context context;
    final FirebaseTracker tracker;

    LifecycleEventForwarder(Context context, FirebaseTracker firebaseTracker) {
        super(2);
        this.context = context;
        this.tracker = firebaseTracker;
    }

    /**
     * The owner is only null-checked; the event alone decides what gets recorded.
     */
    public final void handle(LifecycleOwner owner, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(owner, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(event, "event");
        FirebaseTracker.handleLifecycleEvent(context, tracker, event);
    }

    /**
     * Casts the untyped arguments; an argument of the wrong type raises ClassCastException.
     */
    @Override
    public Object invoke(Object owner, Object event) {
        handle((LifecycleOwner) owner, (Lifecycle.Event) event);
        return Unit.INSTANCE;
    }
}
