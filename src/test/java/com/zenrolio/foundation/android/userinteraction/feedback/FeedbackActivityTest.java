/*
 * Drives the staged feedback screen the way a user would. Each test starts it through
 * FeedbackActivity.Launcher from a host activity, then builds the started intent into a real
 * activity. Options are read from and clicked in the questions list, and the submit button moves
 * between stages; results are checked on the started mail, purchase or rating intents, on the
 * activity's result and finishing state, and on events posted to UserInteractionEvents. Most tests
 * use the application's own FeedbackConfig, changed by copy or built with the Builder. The helpers
 * share one order: click the option, press Next, then idle the looper so the next stage is shown.
 */
package com.zenrolio.foundation.android.userinteraction.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.feedback.CloseEvent;
import app.feedback.ConfigProvider;
import app.feedback.FeedbackConfig;
import app.feedback.ShowEvent;
import app.rating.RatingConfig;

import com.zenrolio.foundation.android.ApplicationDelegateBase;
import com.zenrolio.foundation.android.userinteraction.R;
import com.zenrolio.foundation.android.userinteraction.UserInteractionEvents;
import com.zenrolio.foundation.android.userinteraction.purchase.PurchaseActivity;
import com.zenrolio.foundation.android.userinteraction.rating.EmpowerRatingScreen;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import purchase.PurchaseConfig;

import resources.FeedbackIds;

@RunWith(RobolectricTestRunner.class)
// Tall enough that every option of the first stage is laid out.
@Config(qualifiers = "h1000dp")
public class FeedbackActivityTest {
    /**
     * JUnit creates a new test instance for each test, so every test gets a fresh host and an
     * empty event list.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> events = new ArrayList<>();
    /**
     * A Kotlin Function1 must return Unit, which is why the lambda returns Unit.INSTANCE after
     * recording the event.
     */
    private final Function1<Object, Unit> listener = event -> {
        events.add(event);
        return Unit.INSTANCE;
    };

    /**
     * Runs the tasks posted to the main looper, such as stage changes and list layout, before the
     * next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FeedbackConfig appConfig() {
        return ((ConfigProvider) ApplicationDelegateBase.getInstance()).getConfig();
    }

    /**
     * Launcher only starts an intent on the host; the test builds the FeedbackActivity from it and
     * idles until the first stage is shown.
     */
    private FeedbackActivity launch(FeedbackConfig config) {
        FeedbackActivity.Launcher.launch(host, config);
        Intent started = shadowOf(host).getNextStartedActivity();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView options(FeedbackActivity activity) {
        return activity.findViewById(R.id.questionsList);
    }

    /**
     * Only laid-out children are read, so an option outside the visible area would be missing from
     * the list.
     */
    private static List<String> optionTexts(FeedbackActivity activity) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = options(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((android.widget.TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Picks the option with the given title and presses Next. */
    private static void choose(FeedbackActivity activity, String option) {
        RecyclerView list = options(activity);
        // Every child whose text matches is clicked. If none matches, Next stays disabled and the
        // assertion below fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (option.equals(((android.widget.TextView) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        Button next = activity.findViewById(R.id.submitButton);
        assertTrue(next.isEnabled());
        next.performClick();
        idle();
    }

    @Test
    public void optionThenMessageIsMailedWithTheReport() {
        UserInteractionEvents.subscribe(listener);
        FeedbackActivity activity = launch(appConfig());
        Button button = activity.findViewById(R.id.submitButton);
        // Next is disabled until an option is chosen.
        assertFalse(button.isEnabled());
        assertEquals(List.of("Something does not work", "I have a suggestion", "A feature is missing", "I have a comment",
                "Remove the ads", "Rate the app", "Other feedback"), optionTexts(activity));

        choose(activity, "I have a suggestion");
        // The second stage relabels the button Submit and keeps it disabled until the message
        // holds non-blank text, so three spaces are not enough.
        assertEquals("Submit", button.getText().toString());
        assertFalse(button.isEnabled());
        EditText message = activity.findViewById(R.id.userFeedback);
        message.setText("   ");
        assertFalse(button.isEnabled());
        message.setText("Please add dark mode");
        assertTrue(button.isEnabled());
        button.performClick();

        // Submitting starts an ACTION_SENDTO mail to the app address. Its body opens with the
        // fixed header, carries the bracketed tag expected for this option and ends with the typed
        // message.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(List.of("feedback@example.com"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("PLEASE DON’T REMOVE - ["));
        assertTrue(body, body.contains("[F][IHAS][example]"));
        assertTrue(body, body.endsWith("Please add dark mode"));
        // After mailing, the screen finishes with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The listener is removed before the check so that it no longer collects events.
        UserInteractionEvents.unsubscribe(listener);
        assertTrue(events.toString(), events.contains(ShowEvent.INSTANCE));
    }

    @Test
    public void theShownStageAndItsOptionOutliveRecreation() {
        FeedbackActivity.Launcher.launch(host, appConfig());
        ActivityController<FeedbackActivity> controller =
                Robolectric.buildActivity(FeedbackActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        idle();
        choose(controller.get(), "I have a suggestion");
        // The chosen option and the shown stage must survive recreation: the new activity shows
        // Submit, and its mail carries the same tag.
        FeedbackActivity activity = controller.recreate().get();
        idle();
        ((EditText) activity.findViewById(R.id.userFeedback)).setText("Please add dark mode");
        Button submit = activity.findViewById(R.id.submitButton);
        assertEquals("Submit", submit.getText().toString());
        submit.performClick();
        String body = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("[F][IHAS][example]"));
    }

    @Test
    public void optionsAreFilteredAndBackOnTheFirstStageCloses() {
        FeedbackConfig app = appConfig();
        // The copy changes a few flags and fields of the app config. With these values the "Remove
        // the ads" and "Rate the app" options must no longer be offered.
        FeedbackConfig rated = app.copy(app.getStages(), app.getAppEmail(), app.getTheme(), false, app.getEmailParams(), 2, null,
                false, false, false, false);
        UserInteractionEvents.subscribe(listener);
        FeedbackActivity activity = launch(rated);
        assertEquals(List.of("Something does not work", "I have a suggestion", "A feature is missing", "I have a comment",
                "Other feedback"), optionTexts(activity));
        // Back on the first stage closes the screen and posts CloseEvent.
        activity.onBackPressed();
        UserInteractionEvents.unsubscribe(listener);
        assertTrue(activity.isFinishing());
        assertTrue(events.toString(), events.contains(CloseEvent.INSTANCE));
    }

    @Test
    public void singleStageConfigMailsAtOnce() {
        // A config with a single stage reports isSingleFeedbackStage. Launching it starts the mail
        // to the configured address directly, and no other activity is started after it.
        FeedbackConfig single = new FeedbackConfig.Builder().setEmail("direct@example.com").addStage(FeedbackIds.commentOption).build();
        assertTrue(single.isSingleFeedbackStage());
        FeedbackActivity.Launcher.launch(host, single);
        Intent mail = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("direct@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void purchaseAndRateOptionsOpenTheirScreens() {
        FeedbackActivity activity = launch(appConfig());
        // The purchase option starts PurchaseActivity with a config for the "premium" sku.
        choose(activity, "Remove the ads");
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("premium", ((PurchaseConfig) purchase.getParcelableExtra("KEY_CONFIG")).getProduct().getSku());

        // The rate option starts EmpowerRatingScreen with showAlways set and the light theme.
        choose(activity, "Rate the app");
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmpowerRatingScreen.class.getName(), rate.getComponent().getClassName());
        RatingConfig rating = rate.getParcelableExtra("KEY_CONFIG");
        assertTrue(rating.getShowAlways());
        assertFalse(rating.isDarkTheme());

        assertFalse(activity.isFinishing());
        // The feedback screen stays open until the rating screen returns RESULT_OK, and then it
        // finishes.
        shadowOf(activity).receiveResult(rate, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
