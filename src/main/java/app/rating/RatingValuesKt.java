/*
 * Maps a star rating from 1 to 5 to Android resource IDs for the action text, face icon, title and
 * message; any other value throws IllegalStateException. Each public getter delegates to a private
 * mapping, and each mapping groups the ratings in its own way.
 */
package app.rating;

import app.resources.RatingIcons;
import app.resources.RatingStrings;

public final class RatingValuesKt {
    public static final int getActionText(int rating) {
        return actionTextRes(rating);
    }

    public static final int getFaceIcon(int rating) {
        return faceIconRes(rating);
    }

    public static final int getTitleText(int rating) {
        return titleTextRes(rating);
    }

    public static final int getMessageText(int rating) {
        return messageTextRes(rating);
    }

    private static final int actionTextRes(int rating) {
        int res;
        // Ratings 1–4 share one action text; only 5 gets its own.
        if (rating != 1 && rating != 2 && rating != 3 && rating != 4) {
            if (rating != 5) {
                throw new IllegalStateException("Rating value must be in range [1, 5]");
            }
            res = RatingStrings.actionFive;
        } else {
            res = RatingStrings.actionBelowFive;
        }
        return res;
    }

    private static final int faceIconRes(int rating) {
        int res;
        // Ratings 1 and 2 share one icon; 3, 4 and 5 each have their own.
        if (rating != 1 && rating != 2) {
            if (rating != 3) {
                if (rating != 4) {
                    if (rating != 5) {
                        throw new IllegalStateException("Rating value must be in range [1, 5]");
                    }
                    res = RatingIcons.iconRating5;
                } else {
                    res = RatingIcons.iconRating4;
                }
            } else {
                res = RatingIcons.iconRating3;
            }
        } else {
            res = RatingIcons.iconRating1And2;
        }
        return res;
    }

    private static final int titleTextRes(int rating) {
        int res;
        // Ratings 1–3 map to the low title and 4–5 to the high one. For example, 0, which
        // RatingStorage returns when no rating is stored, throws.
        if (rating != 1 && rating != 2 && rating != 3) {
            if (rating != 4 && rating != 5) {
                throw new IllegalStateException("Rating value must be in range [1, 5]");
            }
            res = RatingStrings.titleHigh;
        } else {
            res = RatingStrings.titleLow;
        }
        return res;
    }

    private static final int messageTextRes(int rating) {
        int res;
        // The same split as the title: 1–3 low, 4–5 high.
        if (rating != 1 && rating != 2 && rating != 3) {
            if (rating != 4 && rating != 5) {
                throw new IllegalStateException("Rating value must be in range [1, 5]");
            }
            res = RatingStrings.messageHigh;
        } else {
            res = RatingStrings.messageLow;
        }
        return res;
    }
}
