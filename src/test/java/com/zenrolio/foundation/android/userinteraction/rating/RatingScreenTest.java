/*
 * Robolectric tests that open RatingScreen through its Contract intent with a copy of the app's
 * rating config, using a threshold chosen by each test. They tap views and check where the screen
 * goes next. A 3-star rating below threshold 4 saves the FEEDBACK choice and starts
 * FeedbackActivity. A 4-star rating at threshold 4 starts the store intent and returns RESULT_OK.
 * Close finishes the screen only after delayed main-looper work has run. All tests read the config
 * and settings through the ApplicationDelegateBase singleton.
 */
package com.zenrolio.foundation.android.userinteraction.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.feedback.FeedbackConfig;
import app.rating.RatingConfig;
import app.rating.RatingConfigProvider;
import app.rating.UserChoice;

import com.zenrolio.foundation.android.ApplicationDelegateBase;
import com.zenrolio.foundation.android.userinteraction.R;
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingScreenTest {
    /**
     * A plain, fully set-up activity that serves as the context for createIntent and supplies the
     * package manager where the store resolution is registered.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The cast requires the running application to implement RatingConfigProvider, and it fails at
     * construction otherwise.
     */
    private final RatingConfig appConfig = ((RatingConfigProvider) ApplicationDelegateBase.getInstance()).getRatingConfig();

    /**
     * Advances the main looper's clock by millis and runs every message due by then, so the
     * screen's posted delayed tasks run at a known point in each test.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private RatingScreen open(int threshold) {
        // The copy keeps the app's store intent, style and email params and takes the threshold as
        // its sixth argument. Its last argument is true, like the copy that ExampleHost saves as
        // the bottom-sheet screenshot.
        RatingConfig sheet = appConfig.copy(appConfig.getStoreIntent(), appConfig.getStyleResId(), null, true,
                appConfig.getEmailParams(), threshold, false, false, false, false, false, false, null, true);
        Intent intent = new RatingScreen.Contract().createIntent(host, sheet);
        // Checks that the Contract targets RatingScreen before the activity is built from that
        // intent.
        assertEquals(RatingScreen.class.getName(), intent.getComponent().getClassName());
        RatingScreen screen = Robolectric.buildActivity(RatingScreen.class, intent).setup().get();
        // Two seconds of looper time let delayed start-up work finish before any view is clicked.
        idle(2000);
        return screen;
    }

    @Test
    public void sheetShowsStarsAndALowRatingGoesToFeedback() {
        // With threshold 4, star 3 is one below it.
        RatingScreen screen = open(4);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stars).getVisibility());
        screen.findViewById(R.id.star3).performClick();
        // Tapping star3 shows the face text for rating 3 and reveals rate_button.
        assertEquals(screen.getString(R.string.rating_face_text_3), ((TextView) screen.findViewById(R.id.face_text)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rate_button).getVisibility());

        screen.findViewById(R.id.rate_button).performClick();
        // The result of tapping rate is only checked after a further second of looper time.
        idle(1000);
        // The choice is stored in the application settings under RATING_USER_CHOICE, and 0 is read
        // when nothing was stored.
        assertEquals(UserChoice.FEEDBACK.getValue(), ApplicationDelegateBase.getApplicationSettings().getInt("RATING_USER_CHOICE", 0));
        Intent feedback = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The selected star count reaches the feedback screen inside the FeedbackConfig parcelable
        // under KEY_CONFIG.
        assertEquals(3, ((FeedbackConfig) feedback.getParcelableExtra("KEY_CONFIG")).getRating());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ratingAtTheThresholdOpensTheStore() {
        // Registers an activity that resolves the app's store intent, so a package-manager lookup
        // for that intent finds a match during this test.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(appConfig.getStoreIntent(), store);
        RatingScreen screen = open(4);
        // Star 4 equals threshold 4, so this covers the boundary case, which leads to the store
        // rather than to feedback.
        screen.findViewById(R.id.star4).performClick();
        screen.findViewById(R.id.rate_button).performClick();
        idle(200);
        // Only the data URIs are compared, not the full intents.
        assertEquals(appConfig.getStoreIntent().getData(), shadowOf(screen).getNextStartedActivity().getData());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // parseResult turns RESULT_OK with no data into true.
        assertTrue(new RatingScreen.Contract().parseResult(shadowOf(screen).getResultCode(), null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closeSlidesTheSheetAwayAndFinishes() {
        RatingScreen screen = open(5);
        screen.findViewById(R.id.close_button).performClick();
        // Close does not finish the activity at once; finishing waits for delayed work that three
        // seconds of looper time cover.
        assertFalse(screen.isFinishing());
        idle(3000);
        assertTrue(screen.isFinishing());
    }
}
