/*
 * Immutable result of RatingDecider.getState: whether to show the prompt and which attempt tier,
 * with value equality over both fields.
 */
package app.rating;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RatingState {
    public static final Companion Companion = new Companion(null);
    private final boolean shouldShow;
    /**
     * A tier from 1 to 4 set by RatingDecider, or -1 when no tier applies.
     */
    private final int attempt;

    public RatingState(boolean shouldShow, int attempt) {
        this.shouldShow = shouldShow;
        this.attempt = attempt;
    }

    public final int getAttempt() {
        return attempt;
    }

    public final boolean getShouldShow() {
        return shouldShow;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RatingState)) {
            return false;
        }
        RatingState state = (RatingState) other;
        if (shouldShow != state.shouldShow) {
            return false;
        }
        return attempt == state.attempt;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false; for example, (true, 2) hashes
        // to 1231 * 31 + 2 = 38163.
        return Boolean.hashCode(shouldShow) * 31 + attempt;
    }

    @Override
    public String toString() {
        return "RatingState(shouldShow=" + shouldShow + ", attempt=" + attempt + ")";
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
