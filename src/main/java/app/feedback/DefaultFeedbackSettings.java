package app.feedback;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

/**
 * Keeps in the app's settings whether the user has given feedback.
 */
public final class DefaultFeedbackSettings implements FeedbackSettings {
    private static final String FEEDBACK_GIVEN = "feedback_given";

    @Override
    public boolean hasFeedback() {
        return ApplicationDelegateBase.getApplicationSettings().getBoolean(FEEDBACK_GIVEN, false);
    }

    public void setFeedbackGiven(boolean given) {
        ApplicationDelegateBase.getApplicationSettings().setBoolean(FEEDBACK_GIVEN, given);
    }
}
