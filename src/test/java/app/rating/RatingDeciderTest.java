/*
 * Tests RatingDecider, which works out whether to show the rating screen and with which attempt
 * number. Its inputs are a RatingConfig, a feedback-given supplier, the stored rating state (the
 * Stored fake) and UserSettings read from named storage. decide writes the session count and
 * first-launch time into that storage, runs the decider and returns "shouldShow,attempt", so each
 * case reads as one string.
 */
package app.rating;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import app.settings.UserSettings;
import app.storage.NamedSettingsStorage;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import settings.Settings;

@RunWith(RobolectricTestRunner.class)
public class RatingDeciderTest {
    private static final long DAY = 86_400_000L;
    /**
     * The "decider" storage lives in the application settings and is shared by every test here.
     * Each decide call overwrites the two keys it uses.
     */
    private final Settings userStore = new NamedSettingsStorage(ApplicationDelegateBase.getApplicationSettings(), "decider");
    private final UserSettings user = new UserSettings(userStore);
    /**
     * Read by the supplier lambda each time a decider runs, so flipping it between calls changes
     * later decisions.
     */
    private boolean feedbackGiven;

    /** The stored rating state, as the decider reads it. */
    static final class Stored implements RatingSettings {
        int ratingValue;
        long storeTime;
        Date shownDate = new Date();
        int attempt;
        int launchNumber;
        boolean displayed;

        @Override
        public void recordStoreTime() {
        }

        @Override
        public int getLaunchNumber() {
            return launchNumber;
        }

        @Override
        public int getRatingValue() {
            return ratingValue;
        }

        @Override
        public long getStoreTime() {
            return storeTime;
        }

        @Override
        public Date getShownDate() {
            return shownDate;
        }

        @Override
        public int getAttempt() {
            return attempt;
        }

        @Override
        public boolean isScreenDisplayed() {
            return displayed;
        }
    }

    private RatingConfig config(boolean showAlways) {
        return new RatingConfig.Builder(new Intent(Intent.ACTION_VIEW)).setShowAlways(showAlways).build();
    }

    private String decide(Stored stored, int sessions, int installedDaysAgo) {
        userStore.setInt("session_count", sessions);
        // installedDaysAgo * DAY is int times long, so it is done in long and cannot overflow.
        userStore.setLong("first_launch_time", System.currentTimeMillis() - installedDaysAgo * DAY);
        RatingState state = new RatingDecider(config(false), () -> feedbackGiven, stored, user).getState();
        return state.getShouldShow() + "," + state.getAttempt();
    }

    private static Stored shown(int atLaunch, int daysAgo, int attempt) {
        Stored stored = new Stored();
        stored.displayed = true;
        stored.launchNumber = atLaunch;
        stored.shownDate = new Date(System.currentTimeMillis() - daysAgo * DAY);
        stored.attempt = attempt;
        return stored;
    }

    @Test
    public void forcedStoreFeedbackAndStoredRating() {
        feedbackGiven = true;
        // showAlways gives a show with attempt -1 even with feedback given and nothing stored.
        assertEquals(new RatingState(true, -1), new RatingDecider(config(true), () -> true, new Stored(), user).getState());
        // Given feedback, and then a store visit recorded by markStoreOpened, each stop the screen
        // even after 100 days and 50 sessions.
        assertEquals("false,-1", decide(shown(1, 100, 0), 50, 100));
        feedbackGiven = false;
        user.markStoreOpened();
        assertEquals("false,-1", decide(shown(1, 100, 0), 50, 100));
    }

    @Test
    public void ratedOneToFourWaitsThirtyLaunchesAndDays() {
        Stored stored = shown(1, 31, 0);
        stored.ratingValue = 4;
        // Rated 4 and shown at launch 1, 31 days ago: 30 sessions is not enough and 31 is.
        assertEquals("false,-1", decide(stored, 30, 60));
        assertEquals("true,-1", decide(stored, 31, 60));
    }

    @Test
    public void ratedFiveIsDoneOnlyAfterAStoreVisitInsideTheWindow() {
        Stored stored = shown(1, 31, 0);
        stored.ratingValue = 5;
        // With a 5 rating, store times of 60,000 and 15,000 keep the screen hidden, while 14,999
        // and 181,000 fall outside that band and let it show again.
        stored.storeTime = 60_000;
        assertEquals("false,-1", decide(stored, 31, 60));
        stored.storeTime = 15_000;
        assertEquals("false,-1", decide(stored, 31, 60));
        stored.storeTime = 14_999;
        assertEquals("true,-1", decide(stored, 31, 60));
        stored.storeTime = 181_000;
        assertEquals("true,-1", decide(stored, 31, 60));
    }

    @Test
    public void firstShowNeedsFiveLaunchesAndTwoDays() {
        // Nothing stored yet: 5 sessions over 3 days shows it, while 4 sessions or only 1 day does
        // not.
        assertEquals("true,-1", decide(new Stored(), 5, 3));
        assertEquals("false,-1", decide(new Stored(), 4, 3));
        assertEquals("false,-1", decide(new Stored(), 5, 1));
    }

    @Test
    public void ninetyDaysThenTheAttemptStepsFromTheWidest() {
        // 91 days after the last show it is shown with attempt -1, whatever the stored attempt.
        assertEquals("true,-1", decide(shown(100, 91, 9), 100, 200));
        // Otherwise the widest step that fits is chosen: 31 days and 30 launches gives 4, 11 and
        // 20 gives 3, 6 and 10 gives 2, 4 and 5 gives 1. A step is not shown again once the stored
        // attempt has reached it, and 2 days fits no step.
        assertEquals("true,4", decide(shown(1, 31, 0), 31, 60));
        assertEquals("false,-1", decide(shown(1, 31, 4), 31, 60));
        assertEquals("true,3", decide(shown(1, 11, 0), 21, 60));
        assertEquals("true,2", decide(shown(1, 6, 1), 11, 60));
        assertEquals("true,1", decide(shown(1, 4, 0), 6, 60));
        assertEquals("false,-1", decide(shown(1, 4, 1), 6, 60));
        assertEquals("false,-1", decide(shown(1, 2, 0), 6, 60));
    }

    @Test
    public void configSurvivesAParcel() {
        RatingConfig config = new RatingConfig(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x")), 7, null, true,
                List.of("a", "b"), 4, true, true, false, true, false, true, "scope", true);
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RatingConfig read = RatingConfig.CREATOR.createFromParcel(parcel);
        // The configs are compared through toString; the persistence scope and the store intent's
        // data are also checked directly.
        assertEquals(config.toString(), read.toString());
        assertEquals("scope", read.getPersistenceScope());
        assertEquals(Uri.parse("market://details?id=x"), read.getStoreIntent().getData());
    }
}
