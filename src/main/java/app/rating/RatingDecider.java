/*
 * Decides whether the rating prompt should appear now, and at which attempt tier. The constructors
 * take a snapshot of values from RatingConfig, RatingSettings and UserSettings, and the mask
 * constructor fills in any missing collaborators with defaults. getState reads feedback and the
 * attempt count live on each call. It checks in order: forced display, a prior store opening,
 * existing feedback, a stored rating of 1–4 or of 5, a first showing, and then tiers of launches
 * and days since the last showing.
 */
package app.rating;

import app.feedback.DefaultFeedbackSettings;
import app.feedback.FeedbackSettings;
import app.settings.UserSettings;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RatingDecider {
    public static final Companion Companion = new Companion(null);
    /**
     * For a stored 5 rating, a store time between 15 seconds and 3 minutes, both inclusive,
     * suppresses the prompt.
     */
    private static final long storeTimeLowerBound;
    private static final long storeTimeUpperBound;
    private final FeedbackSettings feedbackSettings;
    private final RatingSettings ratingSettings;
    private final boolean showAlways;
    private final int ratingValue;
    private final boolean screenDisplayed;
    private final Date shownDate;
    private final int shownLaunchNumber;
    private final long storeTimeMillis;
    private final int sessionCount;
    private final Date installDate;
    private final boolean hasStoreOpened;

    static {
        storeTimeLowerBound = TimeUnit.SECONDS.toMillis(15);
        storeTimeUpperBound = TimeUnit.MINUTES.toMillis(3);
    }

    public RatingDecider(RatingConfig ratingConfig) {
        // Mask 14 (bits 2, 4 and 8) makes the feedback, rating and user settings all take their
        // defaults.
        this(ratingConfig, null, null, null, 14, null);
    }

    private boolean hasPassedDays(Date date, int days) {
        // Strict comparison: true only once now is past date plus days. For example, days = 3
        // needs more than 259,200,000 ms to have passed. The long literal keeps days * 86400000
        // from overflowing an int.
        return new Date(System.currentTimeMillis()).after(new Date(date.getTime() + days * 86400000L));
    }

    // Enough launches since the rating screen was last shown, and enough days since it was shown.
    private boolean isDue(int minLaunchesSinceShown, int minDaysSinceShown) {
        // Example: if the screen was shown at launch 10, isDue(5, 3) needs a sessionCount of at
        // least 15 and more than three days since shownDate.
        return sessionCount >= shownLaunchNumber + minLaunchesSinceShown && hasPassedDays(shownDate, minDaysSinceShown);
    }

    public final RatingState getState() {
        if (showAlways) {
            // Attempt -1 means that no tier applies; showAlways skips every stored check.
            return new RatingState(true, -1);
        }
        if (hasStoreOpened) {
            return new RatingState(false, -1);
        }
        if (feedbackSettings.hasFeedback()) {
            return new RatingState(false, -1);
        }
        // For ratings 1–4, the prompt returns only after 30 launches and 30 days since the last
        // showing.
        if (1 <= ratingValue && ratingValue < 5) {
            return new RatingState(isDue(30, 30), -1);
        }
        if (ratingValue == 5) {
            // Example: storeTimeMillis 60,000 lies within [15,000, 180,000], so there is no
            // prompt; 10,000 falls outside and goes on to the 30/30 check.
            return storeTimeMillis >= storeTimeLowerBound && storeTimeMillis <= storeTimeUpperBound
                    ? new RatingState(false, -1)
                    : new RatingState(isDue(30, 30), -1);
        }
        // Reached when the stored rating is outside 1–5, such as the 0 that RatingStorage returns
        // when none is stored. A first showing needs 5 sessions, 2 days since install and no
        // earlier display.
        if (sessionCount >= 5 && hasPassedDays(installDate, 2) && !screenDisplayed) {
            return new RatingState(true, -1);
        }
        // Past 90 days since the last showing, the prompt always shows. Otherwise the first due
        // tier whose number is above the stored attempt wins, checked from strictest (30 launches,
        // 30 days) to loosest (5, 3). Example: attempt 1, 12 launches and 6 days picks tier 2.
        return hasPassedDays(shownDate, 90) ? new RatingState(true, -1)
                : isDue(30, 30) && ratingSettings.getAttempt() < 4 ? new RatingState(true, 4)
                : isDue(20, 10) && ratingSettings.getAttempt() < 3 ? new RatingState(true, 3)
                : isDue(10, 5) && ratingSettings.getAttempt() < 2 ? new RatingState(true, 2)
                : isDue(5, 3) && ratingSettings.getAttempt() < 1 ? new RatingState(true, 1)
                : new RatingState(false, -1);
    }

    public RatingDecider(RatingConfig ratingConfig, FeedbackSettings feedbackSettings) {
        // Mask 12 defaults the rating and user settings.
        this(ratingConfig, feedbackSettings, null, null, 12, null);
    }

    public RatingDecider(RatingConfig ratingConfig, FeedbackSettings feedbackSettings, RatingSettings ratingSettings) {
        // Mask 8 defaults only the user settings.
        this(ratingConfig, feedbackSettings, ratingSettings, null, 8, null);
    }

    public RatingDecider(RatingConfig ratingConfig, FeedbackSettings feedbackSettings, RatingSettings ratingSettings,
            UserSettings userSettings) {
        // Stored values are read once here; getState sees later storage changes only through
        // getAttempt and hasFeedback.
        this.feedbackSettings = feedbackSettings;
        this.ratingSettings = ratingSettings;
        showAlways = ratingConfig.getShowAlways();
        ratingValue = ratingSettings.getRatingValue();
        screenDisplayed = ratingSettings.isScreenDisplayed();
        shownDate = ratingSettings.getShownDate();
        shownLaunchNumber = ratingSettings.getLaunchNumber();
        storeTimeMillis = ratingSettings.getStoreTime();
        sessionCount = userSettings.getSessionCount();
        installDate = new Date(userSettings.getInstallTime());
        hasStoreOpened = userSettings.hasStoreOpened();
    }

    // Bits of defaultsMask mark the arguments that take their default values.
    public RatingDecider(RatingConfig ratingConfig, FeedbackSettings feedbackSettings, RatingSettings ratingSettings,
            UserSettings userSettings, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 is never tested, so ratingConfig is always used as given. The default
        // RatingStorage takes the config's persistenceScope as its settings name.
        this(ratingConfig,
                (defaultsMask & 2) != 0 ? new DefaultFeedbackSettings() : feedbackSettings,
                (defaultsMask & 4) != 0 ? new RatingStorage(ratingConfig.getPersistenceScope()) : ratingSettings,
                (defaultsMask & 8) != 0 ? ApplicationDelegateBase.getInstance().getUserExperienceSettings()
                        : userSettings);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
