/*
 * Base for app-open ad loaders: subclasses implement load, and each instance keeps an interval in
 * seconds that is fixed at construction.
 */
package com.zenrolio.foundation.android.advertising.appopen;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AppOpenAdLoader {

    private final int intervalSeconds;

    public abstract AdLoadOperation load();


    public static final Companion Companion = new Companion(null);

    /**
     * Passes mask 1, which selects the default, so new AppOpenAdLoader() ends with an interval of
     * 60 seconds.
     */
    public AppOpenAdLoader() {
        this(0, 1, null);
    }

    public AppOpenAdLoader(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public AppOpenAdLoader(int intervalSeconds, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 60 : intervalSeconds);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
