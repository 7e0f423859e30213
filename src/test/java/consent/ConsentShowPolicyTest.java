/*
 * Tests ConsentShowPolicy against two pieces of persisted state: the user's session count and the
 * consent_last_show_time timestamp in the app settings. The helpers move that timestamp back by
 * whole days and raise the session count to a target. The tests show that each recordShown raises
 * the repeat count and lengthens the gap. After one showing, a session after 2 + 10 and at least 5
 * days are needed. No prompt is shown once more than 90 days have passed.
 */
package consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.settings.UserSettings;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import settings.Settings;

@RunWith(RobolectricTestRunner.class)
public class ConsentShowPolicyTest {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 86_400_000L;
    private final Settings settings = ApplicationDelegateBase.getApplicationSettings();
    private final UserSettings user = ApplicationDelegateBase.getInstance().getUserExperienceSettings();

    private void lastShownDaysAgo(int days) {
        // days * DAY widens the int to long, so even 91 days, about 7.9 billion ms, cannot
        // overflow.
        settings.setLong("consent_last_show_time", System.currentTimeMillis() - days * DAY);
    }

    private void raiseSessionsTo(int count) {
        // Only increments, so a target at or below the current count leaves the count unchanged.
        while (user.getSessionCount() < count) {
            user.incrementSessionCount();
        }
    }

    @Test
    public void eachShowingPushesTheNextBackBySessionsAndDays() {
        ConsentShowPolicy policy = new ConsentShowPolicy();
        assertEquals(1, policy.getRepeatCount());
        // The first start's session is not after the default last-show session 1.
        assertFalse(policy.shouldShow());
        raiseSessionsTo(2);
        lastShownDaysAgo(1);
        assertTrue(policy.shouldShow());

        policy.recordShown();
        assertEquals(2, policy.getRepeatCount());
        // Session 12 is not after 2 + 10, while session 13 is.
        raiseSessionsTo(12);
        lastShownDaysAgo(6);
        assertFalse("needs a session after 2 + 10", policy.shouldShow());
        raiseSessionsTo(13);
        assertTrue(policy.shouldShow());
        lastShownDaysAgo(4);
        assertFalse("needs 5 days since the last showing", policy.shouldShow());
    }

    @Test
    public void nothingIsShownNinetyDaysAfterTheLastShowing() {
        ConsentShowPolicy policy = new ConsentShowPolicy();
        raiseSessionsTo(5);
        lastShownDaysAgo(89);
        assertTrue(policy.shouldShow());
        lastShownDaysAgo(91);
        assertFalse(policy.shouldShow());
    }
}
