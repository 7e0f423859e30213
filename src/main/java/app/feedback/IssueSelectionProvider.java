package app.feedback;

/**
 * Tells whether the user picked an issue in the feedback screen.
 */
public interface IssueSelectionProvider {
    boolean wasIssueSelected();
}
