/*
 * Builds the analytics events the feedback screen logs, each an Event with a name and at most one
 * parameter.
 */
package events

import app.analytics.Event
import app.analytics.EventParameter

/** The feedback screen's analytics events. */
object FeedbackEvents {
    fun feedbackOpened() = Event("FeedbackOpen")

    /**
     * Shares the FeedbackOpen name with feedbackOpened; only the rating parameter tells the two
     * apart.
     */
    fun feedbackOpenedWithRating(rating: Int) = Event("FeedbackOpen", EventParameter.intParam("rating", rating))

    fun stageChanged(rating: Int) = Event("FeedbackStageChange", EventParameter.intParam("rating", rating))

    fun feedbackSent(title: String) = Event("FeedbackSent", EventParameter.stringParam("option", title))

    /**
     * The flag is sent as the string true or false.
     */
    fun purchaseResult(isPurchased: Boolean) =
        Event("FeedbackPurchaseResult", EventParameter.stringParam("purchased", isPurchased.toString()))
}
