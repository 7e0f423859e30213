/*
 * Builds analytics Event objects for the rating flow, each with a fixed event name and typed
 * parameters. INSTANCE is the one shared factory and holds no state.
 */
package app.rating;

import app.analytics.Event;
import app.analytics.EventParameter;
import app.analytics.TimeRanges;

public final class RatingEmpowerEvents {
    public static final RatingEmpowerEvents INSTANCE = new RatingEmpowerEvents();

    public final Event returnAfterStoreOpenEvent(long time, int rating) {
        // time is sent twice: as the raw long, and as the label that TimeRanges.rangeOf returns
        // for it.
        EventParameter[] parameters = {EventParameter.intParam("rating", rating), EventParameter.longParam("time", time),
                EventParameter.stringParam("timeRange", TimeRanges.rangeOf(time))};
        return new Event("RatingEmpowerReturnAfterStoreOpen", parameters);
    }

    public final Event selectIssueShowEvent(int rating) {
        EventParameter[] parameters = {EventParameter.intParam("rating", rating)};
        return new Event("RatingEmpowerSelectIssueShow", parameters);
    }

    public final Event ratingShowEvent(int prevRating, String iteration) {
        // The parameter order differs from the argument order: iteration comes before prev_rating.
        EventParameter[] parameters = {EventParameter.stringParam("iteration", iteration),
                EventParameter.intParam("prev_rating", prevRating)};
        return new Event("RatingEmpowerShow", parameters);
    }

    /**
     * Reports the new rating together with the iteration and previous rating that ratingShowEvent
     * also sends.
     */
    public final Event storeOpenEvent(int rating, String iteration, int prevRating) {
        EventParameter[] parameters = {EventParameter.intParam("rating", rating),
                EventParameter.stringParam("iteration", iteration), EventParameter.intParam("prev_rating", prevRating)};
        return new Event("RatingEmpowerStoreOpen", parameters);
    }

    private RatingEmpowerEvents() {
    }
}
