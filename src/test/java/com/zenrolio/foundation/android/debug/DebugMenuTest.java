/*
 * Drives the debug menu end to end under Robolectric in two tests. The first opens the menu from a
 * plain host activity, finds its preferences by title, clicks them, and reads back what each click
 * changed: the stored toast flag, the session counter, the locale and the session events screen.
 * The second test works on the menu's registry of categories and items, the access flag, the
 * enable switch with its listeners, and the hashed device id. The recursive find helper serves the
 * first test, and enterPassword serves the second.
 */
package com.zenrolio.foundation.android.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;

import app.analytics.Event;

import com.zenrolio.foundation.android.ApplicationDelegateBase;
import com.zenrolio.foundation.android.R;

import events.SessionEventsFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.PropertyReference1Impl;

import localization.LocaleManager;

import preferences.PreferenceDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import analytics.EventLog;

@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {

    /**
     * Depth-first search by exact title. Each group's own title is checked before its children,
     * and a nested group is searched fully before its later siblings. Returns null when nothing
     * matches, so a caller that casts or clicks the result fails with a NullPointerException on a
     * wrong title.
     */
    private static Preference find(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (title.contentEquals(preference.getTitle())) {
                return preference;
            }
            if (preference instanceof PreferenceGroup) {
                Preference inner = find((PreferenceGroup) preference, title);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    @Test
    public void debugMenuScreenShowsItsCategoriesAndRunsItsItems() {
        // Logged before the menu opens, so the event is already in the session list that the
        // events screen shows at the end of the test.
        EventLog.logEvent(new Event("DebugMenuTestEvent"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // openDebugMenu only starts an intent on the host; Robolectric does not launch it, so the
        // test builds DebugMenuActivity from that intent itself.
        DebugMenu.openDebugMenu(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        DebugMenuActivity activity = Robolectric.buildActivity(DebugMenuActivity.class, started).setup().get();
        // The menu fragment lives in fragment_container; the same container is queried again later
        // to see it replaced.
        DebugMenuFragment fragment = (DebugMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        PreferenceGroup screen = fragment.getPreferenceScreen();
        assertTrue(find(screen, "Ads") instanceof PreferenceCategory);
        assertTrue(find(screen, "Logging") instanceof PreferenceCategory);
        assertNotNull(find(screen, "Show test banner ads"));

        SwitchPreferenceCompat eventsToast = (SwitchPreferenceCompat) find(screen, "Show events toast");
        // One click flips the switch from its stored default, and the value saved under
        // PREF_DEBUG_MENU_EVENTS_TOAST must then read true, with DebugMenu's getter agreeing.
        eventsToast.performClick();
        assertTrue(ApplicationDelegateBase.getApplicationSettings().getBoolean("PREF_DEBUG_MENU_EVENTS_TOAST", false));
        assertTrue(DebugMenu.isEventsToastEnabled());

        // The count is read first so the check is relative: from 3 sessions, one click must give 4
        // and the summary "Current session count: 4".
        int sessions = ApplicationDelegateBase.getInstance().getSessionTracker().getSessionCount();
        Preference increment = find(screen, "Increment session counter");
        increment.performClick();
        assertEquals(sessions + 1, ApplicationDelegateBase.getInstance().getSessionTracker().getSessionCount());
        assertEquals("Current session count: " + (sessions + 1), increment.getSummary().toString());

        find(screen, "Override locale").performClick();
        // The item opens an AlertDialog whose locale_list view holds the selectable locales.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView locales = dialog.findViewById(R.id.locale_list);
        // Position 8 is expected to switch the language to "de". Picking position 0 afterwards
        // must move it away from "de"; only that difference is checked.
        locales.performItemClick(null, 8, 8);
        assertEquals("de", LocaleManager.getInstance().getLocale().getLanguage());
        find(screen, "Override locale").performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.locale_list)).performItemClick(null, 0, 0);
        assertFalse("de".equals(LocaleManager.getInstance().getLocale().getLanguage()));

        find(screen, "Show session events").performClick();
        // The click replaces the fragment through a transaction; idling the main looper lets it
        // commit before the container is read again.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment events = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(events instanceof SessionEventsFragment);
        // The events fragment's root view is the ListView itself. Its adapter items are collected
        // so the event's name can be found among them.
        ListView list = (ListView) events.requireView();
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(list.getAdapter().getItem(i));
        }
        assertTrue(shown.toString(), shown.contains("DebugMenuTestEvent"));
    }

    /** The password comes in through the menu's private text preference, as DebugMenu reads it. */
    @SuppressWarnings("unchecked")
    private static void enterPassword(String password) throws ReflectiveOperationException {
        // pwdPreference is a private static field, hence getDeclaredField, setAccessible and
        // get(null).
        Field field = DebugMenu.class.getDeclaredField("pwdPreference");
        field.setAccessible(true);
        ((PreferenceDelegate<String>) field.get(null)).setValue(DebugMenu.INSTANCE,
                new PropertyReference1Impl(DebugMenu.class, "pwd", "getPwd()Ljava/lang/String;", 0), password);
        // The setter must persist the text under DEBUG_MENU_PRIVATE_TEXT, which is read back
        // directly from the application settings.
        assertEquals(password, ApplicationDelegateBase.getApplicationSettings().getString("DEBUG_MENU_PRIVATE_TEXT", ""));
    }

    @Test
    public void registryAccessAndToggles() throws ReflectiveOperationException {
        DebugMenu.MenuCategory tools = new DebugMenu.MenuCategory("Tools", null, false);
        DebugMenuItem first = DebugMenu.addItem(tools, "First switch", "DEBUG_FIRST");
        // This category has the same title as tools but a different summary and flag. The label
        // still lands in the list stored under tools, so the map treats the two keys as equal.
        DebugMenuItem label = DebugMenu.addLabel(new DebugMenu.MenuCategory("Tools", "other summary", true), "A label");
        List<DebugMenuItem> items = DebugMenu.INSTANCE.getCategorizedItems().get(tools);
        assertEquals(List.of(first, label), items);
        // assertSame shows the sorted map kept the first key instance and did not swap in the
        // later equal one.
        assertSame(tools, DebugMenu.INSTANCE.getCategorizedItems().ceilingKey(tools));
        List<String> titles = new ArrayList<>();
        for (DebugMenu.MenuCategory category : DebugMenu.INSTANCE.getCategorizedItems().keySet()) {
            titles.add(category.getTitle());
        }
        List<String> sorted = new ArrayList<>(titles);
        java.util.Collections.sort(sorted);
        // Key iteration order must match the titles sorted alphabetically, so categories are
        // ordered by title.
        assertEquals(sorted, titles);

        // Without the app's fingerprint or the password, access stays closed.
        assertFalse(DebugMenu.isAccessGranted);
        // The current state is read rather than assumed, because the application settings persist
        // across the steps of this test.
        boolean enabled = DebugMenu.isEnabled();
        List<Boolean> heard = new ArrayList<>();
        // heard records every value handed to toggle listeners. It must stay empty through
        // enterPassword and hold one entry after setEnabled.
        DebugMenu.addToggleListener(heard::add);
        enterPassword("abcd");
        // Entering a password leaves the enabled flag as it was.
        assertEquals(enabled, DebugMenu.isEnabled());
        // Flipping the flag must notify the listener exactly once, with the new value.
        DebugMenu.setEnabled(!enabled);
        assertEquals(List.of(!enabled), heard);
        assertEquals(!enabled, DebugMenu.isEnabled());

        // The hashed id is derived from android_id in Settings.Secure. Only its form is checked:
        // 32 uppercase hex digits, that is 16 bytes.
        Settings.Secure.putString(ApplicationDelegateBase.getInstance().getContentResolver(), "android_id", "a1b2c3d4e5f60718");
        assertTrue(DebugMenu.INSTANCE.getHashedAndroidId().matches("[0-9A-F]{32}"));
    }
}
