/*
 * Runs the example app under Robolectric with native graphics, so drawing produces real pixels. It
 * prints the app's session count and install time, then opens the debug menu, purchase, feedback
 * and rating screens from a plain host activity. After each launch, startedFrom takes the intent
 * the host just started and builds that activity. writePng then lays the activity's decor view out
 * at 720×1280 and saves it as a PNG. The order matters: each startedFrom consumes the next queued
 * intent, so every launch must be followed by exactly one startedFrom.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zenrolio.foundation.android.ApplicationDelegateBase;
import com.zenrolio.foundation.android.debug.DebugMenu;
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackActivity;
import com.zenrolio.foundation.android.userinteraction.purchase.PurchaseActivity;
import com.zenrolio.foundation.android.userinteraction.rating.EmpowerRatingScreen;
import com.zenrolio.foundation.android.userinteraction.rating.RatingScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import app.rating.RatingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the example host app under Robolectric, shows what its start
 * recorded, opens each screen the way the app would and writes a PNG of it under target/screens.
 * Not a test (Surefire runs it only when named with -Dtest=ExampleHost).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {
    /**
     * A relative path, resolved against the working directory of the JVM.
     */
    private static final File SCREENS = new File("target/screens");

    /** Starts the activity that the last call started from host, as Android would. */
    private static Activity startedFrom(Activity host) {
        // Takes the next intent from the host's shadow queue of started activities and expects one
        // to be pending.
        Intent intent = shadowOf(host).getNextStartedActivity();
        try {
            // Loads the component class by name; asSubclass throws ClassCastException if it is not
            // an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so that callers do not have to declare it.
            throw new IllegalStateException(e);
        }
    }

    private static void writePng(Activity activity, String name) throws IOException {
        // Runs pending main-looper tasks before measuring, so work posted during setup is
        // reflected in the drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force a 720×1280 size whatever the content asks for, matching the bitmap
        // and layout bounds below.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  wrote " + file);
    }

    @Test
    public void start() throws IOException {
        ApplicationDelegateBase app = ApplicationDelegateBase.getInstance();
        System.out.println("Started " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        System.out.println("  session count: " + app.getSessionTracker().getSessionCount());
        System.out.println("  first launch (install) time: " + new Date(app.getUserExperienceSettings().getInstallTime()));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DebugMenu.openDebugMenu(host);
        writePng(startedFrom(host), "debug-menu");

        // Starts the purchase screen with a null input, the same way the feedback launch below
        // passes null.
        host.startActivity(new PurchaseActivity.PurchaseContract().createIntent(host, null));
        writePng(startedFrom(host), "purchase");

        FeedbackActivity.Launcher.launch(host, null);
        writePng(startedFrom(host), "feedback");

        // Opened as from a menu entry that always shows the prompt (showAlways).
        RatingConfig rating = ((ExampleApp) app).getRatingConfig();
        // A copy with threshold 5 whose last argument is false; the copy at the next step differs
        // only in that last argument, which is true.
        RatingConfig always = rating.copy(rating.getStoreIntent(), rating.getStyleResId(), null, true, rating.getEmailParams(),
                5, false, false, false, false, false, false, null, false);
        EmpowerRatingScreen.Companion.startFromMenu(host, always, true);
        writePng(startedFrom(host), "rating");
        RatingConfig sheet = always.copy(rating.getStoreIntent(), rating.getStyleResId(), null, true, rating.getEmailParams(),
                5, false, false, false, false, false, false, null, true);
        EmpowerRatingScreen.Companion.startFromMenu(host, sheet, true);
        writePng(startedFrom(host), "rating-bottom-sheet");

        // The same sheet config opens the classic screen through its Contract rather than through
        // startFromMenu.
        host.startActivity(new RatingScreen.Contract().createIntent(host, sheet));
        Activity classic = startedFrom(host);
        // Two seconds of looper time, as in RatingScreenTest, run delayed start-up work, so the
        // star4 tap acts on a ready screen and the PNG shows a selection.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        classic.findViewById(com.zenrolio.foundation.android.userinteraction.R.id.star4).performClick();
        writePng(classic, "rating-classic");
    }
}
