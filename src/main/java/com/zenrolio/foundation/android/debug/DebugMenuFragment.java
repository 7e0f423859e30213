/*
 * Builds a debug preference screen from the entries registered in DebugMenu, grouped by category.
 * When the class is initialized, its static block runs the companion's four registration routines
 * once, adding switches and clickable entries for logging, startup, ads and locale override. Each
 * switch callback passes a Boolean on to a DebugMenu setter, and each click callback receives the
 * activity and the clicked Preference. onCreatePreferences then reads DebugMenu's categorized
 * items and builds the screen, wrapping each category other than noCategory in a
 * PreferenceCategory and turning each item into a SwitchPreferenceCompat or a plain Preference
 * that calls the stored action with the hosting activity.
 */
package com.zenrolio.foundation.android.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.zenrolio.foundation.android.ApplicationDelegateBase;
import com.zenrolio.foundation.android.FragmentHostActivity;
import com.zenrolio.foundation.android.R;

import events.SessionEventsFragment;
import localization.LocaleManager;
import session.SessionCounter;
import session.SessionTracker;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class DebugMenuFragment extends PreferenceFragmentCompat {

    /**
     * Holds the registration routines and the callbacks they wire up; it keeps no fields, and all
     * menu state lives in DebugMenu.
     */
    public static final class DebugMenuCompanion {
        /**
         * The marker argument is ignored, and the static block passes null for it.
         */
        public DebugMenuCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private DebugMenuCompanion() {
        }

        /**
         * Registers six switches under adsCategory, each with its preference key and a callback
         * that forwards the new value to the matching DebugMenu setter; only the cross-promo entry
         * carries a summary.
         */
        private final void addAdPreferences() {
            DebugMenu.MenuCategory category = DebugMenu.adsCategory;
            DebugMenu.ActivityAction activityAction = (activity, newValue) -> onBannerAdsChanged(activity, newValue);
            DebugMenu.addItemWithAction(category, "Show test banner ads", null, "DEBUG_MENU_TEST_BANNER_ADS", activityAction);
            DebugMenu.addItemWithAction(category, "Show test interstitial ads", null, "DEBUG_MENU_TEST_INTERSTITIAL_ADS", (activity, newValue) -> onInterstitialAdsChanged(activity, newValue));
            DebugMenu.addItemWithAction(category, "Show test rewarded ads", null, "DEBUG_MENU_TEST_REWARDED_ADS", (activity, newValue) -> onRewardedAdsChanged(activity, newValue));
            DebugMenu.addItemWithAction(category, "Show test native ads", null, "DEBUG_MENU_TEST_NATIVE_ADS", (activity, newValue) -> onNativeAdsChanged(activity, newValue));
            DebugMenu.addItemWithAction(category, "Show test AppOpen ads", null, "DEBUG_MENU_TEST_APPOPEN_ADS", (activity, newValue) -> onAppOpenAdsChanged(activity, newValue));
            DebugMenu.addItemWithAction(category, "Test Cross promo banner", "Turn off the internet, otherwise real Ad would replace cross promo",
                    "DEBUG_MENU_TEST_CROSSPROMO_BANNER_ADS", (activity, newValue) -> onCrossPromoBannerChanged(activity, newValue));
        }

        /**
         * The instanceof check skips any non-Boolean value, leaving the flag unchanged; the
         * activity argument is not used here or by the other switch callbacks.
         */
        private static void onAppOpenAdsChanged(Activity activity, Object newValue) {
            if (newValue instanceof Boolean) {
                DebugMenu.setTestAppOpenAds((Boolean) newValue);
            }
        }

        /**
         * Follows the same pattern, forwarding to the cross-promo banner flag.
         */
        private static void onCrossPromoBannerChanged(Activity activity, Object newValue) {
            if (newValue instanceof Boolean) {
                DebugMenu.setTestCrossPromoBanner((Boolean) newValue);
            }
        }

        private static void onBannerAdsChanged(Activity activity, Object newValue) {
            if (newValue instanceof Boolean) {
                DebugMenu.setTestBannerAds((Boolean) newValue);
            }
        }

        private static void onInterstitialAdsChanged(Activity activity, Object newValue) {
            if (newValue instanceof Boolean) {
                DebugMenu.setTestInterstitialAds((Boolean) newValue);
            }
        }

        private static void onRewardedAdsChanged(Activity activity, Object newValue) {
            if (newValue instanceof Boolean) {
                DebugMenu.setTestRewardedAds((Boolean) newValue);
            }
        }

        private static void onNativeAdsChanged(Activity activity, Object newValue) {
            if (newValue instanceof Boolean) {
                DebugMenu.setTestNativeAds((Boolean) newValue);
            }
        }

        /**
         * Adds one switch and one clickable entry under loggingCategory; the entry opens the
         * session events list.
         */
        private final void addEventPreferences() {
            DebugMenu.MenuCategory category = DebugMenu.loggingCategory;
            DebugMenu.ActivityAction activityAction = (activity, newValue) -> onEventsToastChanged(activity, newValue);
            DebugMenu.addItemWithAction(category, "Show events toast", null, "PREF_DEBUG_MENU_EVENTS_TOAST", activityAction);
            DebugMenu.addPreferenceItem(category, "Show session events", null, (activity, preference) -> openSessionEventsFragment(activity, preference));
        }

        private static void onEventsToastChanged(Activity activity, Object newValue) {
            if (newValue instanceof Boolean) {
                DebugMenu.setEventsToastEnabled((Boolean) newValue);
            }
        }

        /**
         * Does nothing unless the host is a FragmentHostActivity, because it needs that activity's
         * R.id.fragment_container to swap in the list.
         */
        private static void openSessionEventsFragment(Activity context, Preference preference) {
            if (context instanceof FragmentHostActivity) {
                FragmentTransaction transaction = ((FragmentHostActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, new SessionEventsFragment());
                // With the back-stack entry, pressing Back returns to the debug menu instead of
                // leaving the activity.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }

        private final void addLocalePreferences() {
            DebugMenu.addPreferenceItem(DebugMenu.localizationCategory, "Override locale", null, (activity, preference) -> showLocaleDialog(activity, preference));
        }

        /**
         * Inflates a layout that holds the locale list and a restart checkbox, then shows it in a
         * dialog. The adapter is backed by supportedLocales itself, so a row's index is also its
         * index in that array.
         */
        private static void showLocaleDialog(Activity activity, Preference preference) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.debug_locale_dialog, null);
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Select locale to override").setView(dialogView).show();
            ListView listView = dialogView.findViewById(R.id.locale_list);
            listView.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, DebugMenuFragment.supportedLocales));
            listView.setOnItemClickListener((parent, itemView, index, id) -> onLocaleSelected(dialogView, activity, dialog, parent, itemView, index, id));
        }

        /**
         * Index 0 is the "none" row and clears the override; any other index passes that entry on.
         * For example, tapping the fourth row (index 3) sets "be".
         */
        private static void onLocaleSelected(View dialogView, Activity activity, AlertDialog dialog, AdapterView adapterView, View itemView, int index, long id) {
            // The first entry ("none") clears the override
            if (index == 0) {
                LocaleManager.getInstance().setLocale(null);
            } else {
                LocaleManager.getInstance().setLocale(DebugMenuFragment.supportedLocales[index]);
            }
            // When restart is checked, the app's launch intent is started with
            // FLAG_ACTIVITY_CLEAR_TOP and the method returns without dismissing the dialog;
            // otherwise only the dialog closes.
            if (((CheckBox) dialogView.findViewById(R.id.restart_checkbox)).isChecked()) {
                Intent intent = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                // Throws if the package has no launch intent.
                Intrinsics.checkNotNull(intent);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                return;
            }
            dialog.dismiss();
        }
        /**
         * Adds two toast switches and a session-counter entry under performanceCategory.
         */
        private final void addStartupPreferences() {
            DebugMenu.MenuCategory category = DebugMenu.performanceCategory;
            DebugMenu.ActivityAction activityAction = (activity, newValue) -> onStartupToastChanged(activity, newValue);
            DebugMenu.addItemWithAction(category, "Show startup performance toast", null, "PREF_DEBUG_MENU_STARTUP_TOAST", activityAction);
            DebugMenu.addItemWithAction(category, "Show ads stack initialization toast", null, "PREF_DEBUG_MENU_STARTUP_ADS", (activity, newValue) -> onAdsStackToastChanged(activity, newValue));
            SessionTracker sessionCountTracker = ApplicationDelegateBase.getInstance().getSessionTracker();
            SessionCounter sessionCounter = sessionCountTracker instanceof SessionCounter ? (SessionCounter)sessionCountTracker : null;
            // The count is read once, at registration, so the summary shows the count from when
            // the class was initialized until the entry is clicked; if the tracker is not a
            // SessionCounter, the text reads "Current session count: null".
            Integer sessionCount = sessionCounter != null ? Integer.valueOf(sessionCounter.getSessionCount()) : null;
            DebugMenu.addPreferenceItem(category, "Increment session counter", "Current session count: " + sessionCount, (activity, preference) -> incrementSessionCounter(activity, preference));
        }

        private static void onStartupToastChanged(Activity activity, Object newValue) {
            if (newValue instanceof Boolean) {
                DebugMenu.setStartupToastEnabled((Boolean) newValue);
            }
        }

        private static void onAdsStackToastChanged(Activity activity, Object newValue) {
            if (newValue instanceof Boolean) {
                DebugMenu.setAdsStackStartupToastEnabled((Boolean) newValue);
            }
        }

        /**
         * Increments the counter only when the tracker is a SessionCounter. It then reads the
         * tracker again and writes the new count into the clicked preference's summary, so a count
         * of 4 becomes "Current session count: 5".
         */
        private static void incrementSessionCounter(Activity activity, Preference preference) {
            SessionTracker sessionCountTracker = ApplicationDelegateBase.getInstance().getSessionTracker();
            SessionCounter sessionCounter = sessionCountTracker instanceof SessionCounter ? (SessionCounter)sessionCountTracker : null;
            if (sessionCounter != null) {
                sessionCounter.incrementSessionCount();
            }
            SessionTracker trackerAfterIncrement = ApplicationDelegateBase.getInstance().getSessionTracker();
            SessionCounter counterAfterIncrement = trackerAfterIncrement instanceof SessionCounter ? (SessionCounter) trackerAfterIncrement : null;
            Integer sessionCount = counterAfterIncrement != null ? Integer.valueOf(counterAfterIncrement.getSessionCount()) : null;
            preference.setSummary("Current session count: " + sessionCount);
        }

        // Entry points used by the outer class's static initializer
        public static final void initAdPreferences(DebugMenuCompanion companion) {
            companion.addAdPreferences();
        }

        public static final void initLocalePreferences(DebugMenuCompanion companion) {
            companion.addLocalePreferences();
        }

        public static final void initEventPreferences(DebugMenuCompanion companion) {
            companion.addEventPreferences();
        }

        public static final void initStartupPreferences(DebugMenuCompanion companion) {
            companion.addStartupPreferences();
        }

    }
    /**
     * The single companion instance, created in the static block below.
     */
    public static final DebugMenuCompanion Companion;
    static {
        Companion = new DebugMenuCompanion(null);
        // These calls run once, when the class is initialized, so each entry is registered once
        // for each load of the class.
        DebugMenuCompanion.initEventPreferences(Companion);
        DebugMenuCompanion.initStartupPreferences(Companion);
        DebugMenuCompanion.initAdPreferences(Companion);
        DebugMenuCompanion.initLocalePreferences(Companion);

    }
    /**
     * Entry 0, "none", is a sentinel that onLocaleSelected turns into null, and the other entries
     * go to LocaleManager unchanged. The array is assigned after the static block, but it is read
     * only when the dialog opens, by which time it is set.
     */
    private static final String[] supportedLocales = new String[]{"none", "af", "ar", "be", "bg", "ca", "cs", "da", "de", "el", "es", "et", "fa", "fi", "fr", "hi", "hr", "hu", "in", "it", "iw", "ja", "ko", "lt", "lv", "ms", "nb", "nl", "pl", "pt", "ro", "ru", "sk", "sl", "sr", "sv", "th", "tl", "tr", "uk", "vi", "zh_cn", "zh_tw"};


    /**
     * Wraps a SwitchItem in a SwitchPreferenceCompat that uses the item's key.
     */
    private final Preference createSwitchPreference(DebugMenuItem.SwitchItem item) {
        Preference switchPreferenceCompat = new SwitchPreferenceCompat(requireContext());
        switchPreferenceCompat.setTitle(item.getTitle());
        switchPreferenceCompat.setSummary(item.getSummary());
        switchPreferenceCompat.setKey(item.getKey());
        switchPreferenceCompat.setIconSpaceReserved(false);
        // Returning true accepts the change even when the item has no listener, so the switch
        // still flips.
        switchPreferenceCompat.setOnPreferenceChangeListener((preference, newValue) -> {
            DebugMenu.ActivityAction changeListener = item.getChangeListener();
            if (changeListener != null) {
                FragmentActivity requireActivity = requireActivity();
                Intrinsics.checkNotNull(newValue);
                changeListener.onAction(requireActivity, newValue);
            }
            return true;
        });
        return switchPreferenceCompat;
    }

    /**
     * The click action receives this Preference itself, which lets it rewrite the summary, as
     * incrementSessionCounter does.
     */
    private final Preference createTextPreference(DebugMenuItem.TextItem item) {
        Preference preference = new Preference(requireContext());
        preference.setTitle(item.getTitle());
        preference.setSummary(item.getSummary());
        preference.setIconSpaceReserved(false);
        // Returning true marks the click as handled.
        preference.setOnPreferenceClickListener(it -> {
            DebugMenu.PreferenceAction clickListener = item.getClickListener();
            if (clickListener != null) {
                FragmentActivity requireActivity = requireActivity();
                clickListener.onPreferenceAction(requireActivity, preference);
            }
            return true;
        });
        return preference;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
        Iterator<Map.Entry<DebugMenu.MenuCategory, List<DebugMenuItem>>> menuItemsByCategory = DebugMenu.INSTANCE.getCategorizedItems().entrySet().iterator();
        while (menuItemsByCategory.hasNext()) {
            Map.Entry<DebugMenu.MenuCategory, List<DebugMenuItem>> next = menuItemsByCategory.next();
            DebugMenu.MenuCategory key = next.getKey();
            List<DebugMenuItem> value = next.getValue();
            // Items in noCategory go straight onto the screen; every other category gets its own
            // titled group.
            PreferenceGroup group = screen;
            if (!Intrinsics.areEqual(key, DebugMenu.noCategory)) {
                PreferenceCategory preferenceCategory = new PreferenceCategory(requireContext());
                preferenceCategory.setTitle(key.getTitle());
                preferenceCategory.setSummary(key.getSummary());
                preferenceCategory.setIconSpaceReserved(false);
                // A collapsed category initially shows none of its children.
                if (key.getCollapsed()) {
                    preferenceCategory.setInitialExpandedChildrenCount(0);
                }
                // The category goes onto the screen before its children are added, so that they
                // attach to the screen's preference manager.
                screen.addPreference(preferenceCategory);
                group = preferenceCategory;
            }
            for (DebugMenuItem debugMenuItem : value) {
                if (debugMenuItem instanceof DebugMenuItem.TextItem) {
                    group.addPreference(createTextPreference((DebugMenuItem.TextItem) debugMenuItem));
                } else if (debugMenuItem instanceof DebugMenuItem.SwitchItem) {
                    group.addPreference(createSwitchPreference((DebugMenuItem.SwitchItem) debugMenuItem));
                } else {
                    // Any DebugMenuItem that is neither a TextItem nor a SwitchItem aborts
                    // building the screen.
                    throw new NoWhenBranchMatchedException();
                }
            }
        }
        // Installs the finished screen as this fragment's preference hierarchy.
        setPreferenceScreen(screen);
    }
}
