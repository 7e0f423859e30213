package resources;

import com.zenrolio.foundation.android.userinteraction.R;

/**
 * Style ids of the feedback screen.
 */
public final class Themes {
    public static final int defaultTheme = R.style.Theme_Feedback;

    private Themes() {
    }
}
