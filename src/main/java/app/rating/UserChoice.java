/*
 * Lists the user's choices in the rating flow, each with a fixed int code that
 * RatingStorage.saveUserChoice stores.
 */
package app.rating;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum UserChoice {
    /**
     * The codes are stored values: changing one would make codes saved earlier stand for a
     * different choice.
     */
    NONE(0),
    RATE_APP(1),
    FEEDBACK(2);

    private static final EnumEntries<UserChoice> entries = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);
    private final int value;

    UserChoice(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
