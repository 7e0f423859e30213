/*
 * Exposes six string resource ids from the userinteraction R class as public constants. The
 * private constructor keeps the class from being instantiated.
 */
package app.resources;

import com.zenrolio.foundation.android.userinteraction.R;

/**
 * String ids of the rating screen, per rating.
 */
public final class RatingStrings {
    public static final int actionFive = R.string.rating_action_five;
    public static final int actionBelowFive = R.string.rating_action_below_five;
    public static final int titleLow = R.string.rating_title_low;
    public static final int titleHigh = R.string.rating_title_high;
    public static final int messageLow = R.string.rating_message_low;
    public static final int messageHigh = R.string.rating_message_high;

    private RatingStrings() {
    }
}
