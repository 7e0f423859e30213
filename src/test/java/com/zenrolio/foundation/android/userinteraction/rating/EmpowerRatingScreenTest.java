/*
 * Tests the rating prompt. The first test covers deciding whether to show it from the menu, based
 * on stored settings and the session count, and the settings and event it writes when it is shown.
 * The other tests open the screen directly and cover closing, a low rating that leads to feedback,
 * and a top rating that opens the store. The last test also covers recording the return from the
 * store when the app comes back to the foreground. The settings and the session tracker come from
 * the application, and the host's controller is kept so the host can go to the background and
 * back.
 */
package com.zenrolio.foundation.android.userinteraction.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import analytics.EventLog;

import androidx.startup.InitializationProvider;

import app.analytics.Event;
import app.feedback.FeedbackConfig;
import app.rating.RatingConfig;
import app.rating.RatingConfigProvider;
import app.rating.StoreOpen;
import app.rating.UserChoice;

import com.zenrolio.foundation.android.ApplicationDelegateBase;
import com.zenrolio.foundation.android.userinteraction.R;
import com.zenrolio.foundation.android.userinteraction.UserInteractionEvents;
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import settings.Settings;

@RunWith(RobolectricTestRunner.class)
public class EmpowerRatingScreenTest {
    // Robolectric starts no manifest providers: this one starts ProcessLifecycleOwner, before any activity.
    private final InitializationProvider startup = Robolectric.setupContentProvider(InitializationProvider.class);
    /**
     * The controller is kept so the host can be paused, stopped, restarted and resumed in the
     * store-return test.
     */
    private final ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
    private final Activity host = hostController.get();
    private final Settings settings = ApplicationDelegateBase.getApplicationSettings();
    private final RatingConfig appConfig = ((RatingConfigProvider) ApplicationDelegateBase.getInstance()).getRatingConfig();

    /**
     * idleFor advances the main looper's clock and runs delayed tasks that fall due within that
     * time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> loggedNames() {
        List<String> names = new ArrayList<>();
        for (Event event : EventLog.sessionEvents()) {
            names.add(event.getName());
        }
        return names;
    }

    /**
     * The screen is built from the contract's intent, then given 2000 ms of looper time for the
     * tasks it posts while starting.
     */
    private EmpowerRatingScreen open(RatingConfig config) {
        Intent intent = EmpowerRatingScreen.RatingContract.Companion.buildIntent(host, config);
        EmpowerRatingScreen screen = Robolectric.buildActivity(EmpowerRatingScreen.class, intent).setup().get();
        idle(2000);
        return screen;
    }

    @Test
    public void promptShowsWhenTheDeciderSaysSoAndStoresTheAttempt() {
        // With no earlier prompt recorded, startFromMenu declines and starts nothing.
        assertFalse(EmpowerRatingScreen.Companion.startFromMenu(host, appConfig, false));
        assertNull(shadowOf(host).getNextStartedActivity());

        // Shown before at launch 1, four days ago: at launch 6 the first attempt step is due.
        settings.setBoolean("RATING_SCREEN_DISPLAYED", true);
        settings.setInt("RATING_SHOWN_LAUNCH_NUMBER", 1);
        settings.setLong("RATING_SHOWN_DATE", System.currentTimeMillis() - Duration.ofDays(4).toMillis());
        // The session counter is raised to 6; if it is already 6 or more it is left alone.
        while (ApplicationDelegateBase.getInstance().getSessionTracker().getSessionCount() < 6) {
            ApplicationDelegateBase.getInstance().getUserExperienceSettings().incrementSessionCount();
        }
        // The index of the next event, so that the event read below is the one logged by this
        // call.
        int logged = EventLog.sessionEvents().size();
        // This time the prompt starts. It stores attempt 1 and show count 1, moves the shown
        // launch number to the current 6, and logs the show event with iteration 1 and no earlier
        // rating.
        assertTrue(EmpowerRatingScreen.Companion.startFromMenu(host, appConfig, false));
        assertEquals(EmpowerRatingScreen.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, settings.getInt("RATING_ATTEMPT", 0));
        assertEquals(1, settings.getInt("RATING_SHOW_COUNT", 0));
        assertEquals(6, settings.getInt("RATING_SHOWN_LAUNCH_NUMBER", 0));
        Event show = EventLog.sessionEvents().get(logged);
        assertEquals("RatingEmpowerShow [iteration=1, prev_rating=0]", show.toString());
    }

    /**
     * A copy of the app config used to force the prompt open. bottomSheet is passed as the last
     * argument to choose the presentation.
     */
    private static RatingConfig always(RatingConfig config, boolean bottomSheet) {
        return config.copy(config.getStoreIntent(), config.getStyleResId(), null, true, config.getEmailParams(), 5, false, false,
                false, false, false, false, null, bottomSheet);
    }

    @Test
    public void closeEndsThePrompt() {
        EmpowerRatingScreen screen = open(always(appConfig, false));
        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lowRatingGoesToFeedbackWithThatRating() {
        EmpowerRatingScreen screen = open(always(appConfig, true));
        Button button = screen.findViewById(R.id.button);
        // The action button is disabled until a star is picked.
        assertFalse(button.isEnabled());
        screen.findViewById(R.id.star3).performClick();
        // Three stars give the low-rating title and a "Send feedback" button.
        assertEquals(screen.getString(R.string.rating_title_low), ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("Send feedback", button.getText().toString());
        assertTrue(button.isEnabled());

        button.performClick();
        // 1000 ms of looper time lets the delayed follow-up run after the click.
        idle(1000);
        // The low rating stores the FEEDBACK choice and the value 3, logs the issue selection,
        // starts FeedbackActivity with rating 3 and finishes the screen.
        assertEquals(UserChoice.FEEDBACK.getValue(), settings.getInt("RATING_USER_CHOICE", 0));
        assertEquals(3, settings.getInt("RATING_VALUE", 0));
        assertTrue(loggedNames().contains("RatingEmpowerSelectIssueShow"));
        Intent feedback = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(3, ((FeedbackConfig) feedback.getParcelableExtra("KEY_CONFIG")).getRating());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void topRatingOpensTheStoreAndTheReturnIsRecorded() {
        List<Object> posted = new ArrayList<>();
        Function1<Object, Unit> listener = event -> {
            posted.add(event);
            return Unit.INSTANCE;
        };
        UserInteractionEvents.subscribe(listener);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // The package manager is given an activity for the store intent, so the screen finds
        // somewhere to send it.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(appConfig.getStoreIntent(), store);

        EmpowerRatingScreen screen = open(always(appConfig, false));
        screen.findViewById(R.id.star5).performClick();
        Button button = screen.findViewById(R.id.button);
        // Five stars give the store button.
        assertEquals("Rate on Google Play", button.getText().toString());
        button.performClick();
        idle(200);
        UserInteractionEvents.unsubscribe(listener);

        // The top rating stores RATE_APP and the value 5, sets a store time mark and starts an
        // intent with the store intent's data. It also posts StoreOpen and finishes with
        // RESULT_OK.
        assertEquals(UserChoice.RATE_APP.getValue(), settings.getInt("RATING_USER_CHOICE", 0));
        assertEquals(5, settings.getInt("RATING_VALUE", 0));
        assertTrue(settings.contains("RATING_STORE_TIME_MARK"));
        assertEquals(appConfig.getStoreIntent().getData(), shadowOf(screen).getNextStartedActivity().getData());
        assertTrue(posted.contains(StoreOpen.INSTANCE));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // Back from the store: the app resumes, the visit's time is recorded and the return logged.
        hostController.pause().stop();
        // ProcessLifecycleOwner reports the app as stopped only after a short delay, so 2000 ms of
        // looper time lets it see the background before the host resumes.
        idle(2000);
        hostController.restart().resume();
        idle(100);
        // On return the time mark is cleared and the return event is logged.
        assertFalse(settings.contains("RATING_STORE_TIME_MARK"));
        assertTrue(loggedNames().contains("RatingEmpowerReturnAfterStoreOpen"));
    }
}
