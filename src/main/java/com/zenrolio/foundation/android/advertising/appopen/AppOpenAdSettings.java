/*
 * Holds a frequency cap object created with each settings instance; AppOpenAdManager keeps one
 * instance in a static field, and the companion holds nothing.
 */
package com.zenrolio.foundation.android.advertising.appopen;

import kotlin.jvm.internal.DefaultConstructorMarker;

import capping.FrequencyCap;

public final class AppOpenAdSettings {

    public static final Companion Companion = new Companion(null);
    private final FrequencyCap frequencyCap = new FrequencyCap();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
