package app.resources;

import com.zenrolio.foundation.android.userinteraction.R;

/**
 * Style ids of the rating screens.
 */
public final class RatingStyles {
    public static final int ratingTheme = R.style.Theme_Rating;

    private RatingStyles() {
    }
}
