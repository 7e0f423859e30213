/*
 * Tests UnwantedStartActivityDetector, which decides whether an activity start may go ahead. The
 * library's own components and the host app's package always pass. A start named by allowNextStart
 * passes, and so does one matched by a whitelist filter. A start soon after a touch on one of the
 * library's screens also passes, and any other start is blocked and logged. canStartAll fails if
 * any one intent fails. The singleton's filters and allowances persist between the calls in the
 * test.
 */
package com.zenrolio.foundation.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;

import com.zenrolio.foundation.android.debug.DebugMenuActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class UnwantedStartActivityDetectorTest {

    private static Intent start(String className) {
        return new Intent().setComponent(new ComponentName("any.package", className));
    }

    @Test
    public void passesOwnAndAllowedStartsAndBlocksAndLogsTheRest() {
        UnwantedStartActivityDetector detector = UnwantedStartActivityDetector.getInstance();
        // A component in the library's own package passes.
        assertTrue(detector.canStart(start("com.zenrolio.foundation.android.userinteraction.rating.RatingScreen")));
        // The example host app is example.ExampleApp, so its package's components are its own.
        assertTrue(detector.canStart(start("example.MainActivity")));

        Intent partner = start("com.partner.Offer");
        // A foreign component with no touch, filter or allowance is blocked, and the block is
        // logged under the detector's tag.
        assertFalse(detector.canStart(partner));
        assertTrue(ShadowLog.getLogsForTag("UnwantedStartActivityDetector").stream()
                .anyMatch(log -> log.msg.startsWith("Starting intent blocked (no user interaction)")));
        // One blocked intent makes the whole batch fail, even though the other is the host's own.
        assertFalse(detector.canStartAll(new Intent[] {start("example.MainActivity"), partner}));

        // After allowNextStart the same intent passes.
        detector.allowNextStart(partner);
        assertTrue(detector.canStart(partner));

        // A throwing filter counts as no match, and the filters after it are still asked.
        detector.addWhitelistFilter(intent -> {
            throw new IllegalStateException("broken filter");
        });
        // This filter lets any component under com.partner. pass, even though the filter added
        // before it throws.
        detector.addWhitelistFilter(intent -> intent.getComponent().getClassName().startsWith("com.partner."));
        assertTrue(detector.canStartAll(new Intent[] {start("com.partner.Other"), start("example.MainActivity")}));
        // No filter matches this component, so it stays blocked.
        assertFalse(detector.canStart(start("com.stranger.Ad")));

        // A start right after the user touches one of the library's screens is the user's own.
        Robolectric.buildActivity(DebugMenuActivity.class).setup().get()
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The touch just dispatched on the library's screen lets the stranger's start through.
        assertTrue(detector.canStart(start("com.stranger.Ad")));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // One second later the touch no longer counts, and the same start is blocked again.
        assertFalse(detector.canStart(start("com.stranger.Ad")));
    }
}
