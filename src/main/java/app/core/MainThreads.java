/*
 * Caches the main Looper and its thread in static fields, set once when the class initializes.
 */
package app.core;

import android.os.Looper;

public final class MainThreads {
    public static final Looper mainLooper;
    public static final Thread mainThread;

    static {
        mainLooper = Looper.getMainLooper();
        mainThread = mainLooper.getThread();
    }
}
