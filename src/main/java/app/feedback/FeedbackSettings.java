package app.feedback;

/**
 * Whether the user has given feedback.
 */
public interface FeedbackSettings {
    boolean hasFeedback();
}
