/*
 * Checks that ExampleApp, the host app Robolectric creates before the test, registers itself as
 * the ApplicationDelegateBase instance and counts its start as session 1. Calling onCreate again
 * counts as a second session, written to the application settings under "session_count", while the
 * install time recorded at the first start stays the same.
 */
package com.zenrolio.foundation.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import example.ExampleApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationDelegateBaseTest {

    @Test
    public void eachStartRaisesTheSessionCountAndKeepsTheFirstLaunchTime() {
        ExampleApp app = ApplicationProvider.getApplicationContext();
        assertSame(app, ApplicationDelegateBase.getInstance());
        assertEquals(1, app.getSessionTracker().getSessionCount());
        long installTime = app.getUserExperienceSettings().getInstallTime();
        // The install time was taken at the first start, so it lies within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - installTime) < 60_000);

        app.onCreate();
        assertEquals(2, ApplicationDelegateBase.getInstance().getUserExperienceSettings().getSessionCount());
        assertEquals(2, ApplicationDelegateBase.getApplicationSettings().getInt("session_count", 0));
        assertEquals(installTime, app.getUserExperienceSettings().getInstallTime());
    }
}
