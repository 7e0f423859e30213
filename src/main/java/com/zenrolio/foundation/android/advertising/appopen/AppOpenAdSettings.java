package com.zenrolio.foundation.android.advertising.appopen;

import R5.g_2;

import capping.FrequencyCap;

/**
 * Each instance owns its own FrequencyCap. AppOpenAdManager creates one instance in its static
 * initializer.
 */
public final class AppOpenAdSettings {

    public static final Companion Companion = new Companion(null);
    private final FrequencyCap frequencyCap = new FrequencyCap();

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }
}
