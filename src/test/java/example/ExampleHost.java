package example;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the example host app under Robolectric and shows what it
 * did. Not a test (Surefire runs it only when named with -Dtest=ExampleHost).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void start() {
        ApplicationDelegateBase app = ApplicationDelegateBase.getInstance();
        System.out.println("Started " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        System.out.println("  session count: " + app.getSessionTracker().getSessionCount());
        System.out.println("  first launch (install) time: " + new Date(app.getUserExperienceSettings().getInstallTime()));
    }
}
