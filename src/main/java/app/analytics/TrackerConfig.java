/*
 * Holds immutable settings for FirebaseTracker: analytics on or off, whether Crashlytics and
 * lifecycle keys are enabled, the event filter and a session timeout. Builder fills in defaults
 * and resolves the consent flag from the consent state it reads when it is created. The shared
 * default instance is built once, at class initialization, and is returned by both getDefault and
 * Companion.getDefault.
 */
package app.analytics;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import app.consent.ConsentState;
import app.events.EventFilter;
import app.analytics.EventTracker;

public final class TrackerConfig {
    public static final Companion DEFAULT = new Companion(null);
    /**
     * Built during class initialization, so it reflects the consent state at that moment; later
     * consent changes do not alter it.
     */
    private static final TrackerConfig DEFAULT_CONFIG = new Builder().build();
    private final boolean consentEnabled;
    private final EventFilter eventFilter;
    private final boolean enabled;
    /**
     * A Kotlin Duration kept as its raw long value; the builder default is 300 seconds.
     */
    private final long timeout;

    public static final class Builder {
        private boolean enabledWithConsent;
        private boolean enabledWithoutConsent;
        private boolean enabled;
        private EventFilter eventFilter;
        private final boolean hasConsent;
        private long timeout;

        public Builder() {
            Duration.Companion durationCompanion = Duration.Companion;
            this.timeout = DurationKt.toDuration(300, DurationUnit.SECONDS);
            this.eventFilter = EventTracker.DEFAULT_FILTER;
            // Consent is captured here, not in build, so a builder keeps the state from the moment
            // it was created.
            boolean consentGiven = ConsentState.getInstance().hasConsent();
            this.hasConsent = consentGiven;
            // enabledWithoutConsent stays false, so by default consent alone decides the
            // Crashlytics flag.
            this.enabledWithConsent = true;
            this.enabled = true;
        }

        public final TrackerConfig build() {
            Companion companion = TrackerConfig.DEFAULT;
            EventFilter filter = this.eventFilter;
            Intrinsics.checkNotNullExpressionValue(filter, "eventFilter");
            boolean consentEnabled;
            // With consent given this yields enabledWithConsent, which is true by default; without
            // consent it yields enabledWithoutConsent, which is false by default.
            if (this.hasConsent) {
                consentEnabled = this.enabledWithConsent;
            } else {
                consentEnabled = this.enabledWithoutConsent;
            }
            return new TrackerConfig(timeout, filter, consentEnabled, this.enabled, null);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final TrackerConfig getDefault() {
            return TrackerConfig.getDefault();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public TrackerConfig(long timeout, EventFilter eventFilter, boolean consentEnabled, boolean enabled, DefaultConstructorMarker marker) {
        this(timeout, eventFilter, consentEnabled, enabled);
    }

    public static final TrackerConfig getDefault() {
        return DEFAULT_CONFIG;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isConsentEnabled() {
        return this.consentEnabled;
    }

    public final EventFilter getEventFilter() {
        return this.eventFilter;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    private TrackerConfig(long timeout, EventFilter eventFilter, boolean consentEnabled, boolean enabled) {
        this.timeout = timeout;
        this.eventFilter = eventFilter;
        this.consentEnabled = consentEnabled;
        this.enabled = enabled;
    }
}
