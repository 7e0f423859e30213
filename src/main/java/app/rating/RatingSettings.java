/*
 * Read access to the stored rating state that RatingDecider uses, plus one write, recordStoreTime.
 */
package app.rating;

import java.util.Date;

public interface RatingSettings {

    void recordStoreTime();

    int getLaunchNumber();

    int getRatingValue();

    long getStoreTime();

    Date getShownDate();

    int getAttempt();

    boolean isScreenDisplayed();
}
