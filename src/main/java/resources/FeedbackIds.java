/*
 * Gives the feedback screen's stage and option ids as constants, each equal to a string resource
 * id, so one value both identifies a choice and supplies its text.
 */
package resources;

import com.zenrolio.foundation.android.userinteraction.R;

/**
 * The feedback screen's stage and option ids: each is the string resource of its title.
 */
public final class FeedbackIds {
    /**
     * The values are whatever ids the build assigns to these resources, so an id reported by a
     * list of string ids, such as QuestionAdapter's, can be compared with these constants.
     */
    public static final int feedbackTitle = R.string.f7s_title;
    public static final int issueListOption = R.string.f7s_option_issue;
    public static final int issueListTitle = R.string.f7s_issue_title;
    public static final int suggestionOption = R.string.f7s_option_suggestion;
    public static final int featureOption = R.string.f7s_option_feature;
    public static final int featureMessage = R.string.f7s_feature_message;
    public static final int commentOption = R.string.f7s_option_comment;
    public static final int purchaseOption = R.string.f7s_option_purchase;
    public static final int rateOption = R.string.f7s_option_rate;
    public static final int otherOption = R.string.f7s_option_feedback;

    private FeedbackIds() {
    }
}
