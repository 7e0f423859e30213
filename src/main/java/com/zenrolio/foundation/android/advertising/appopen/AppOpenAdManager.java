/*
 * Coordinates when an app-open ad is attempted, as one process-wide object whose state lives in
 * static fields. Its static initializer does four things: it tracks the started activity through
 * activity lifecycle callbacks, watches for the process coming to the foreground, sets a one-shot
 * skip flag when the GoToAppStore event fires, and adds two debug menu items. On foregrounding,
 * showAd runs a chain of guards, then loadAd runs its own guards before handing off to the
 * configured loader. The initializer calls ApplicationDelegateBase.getInstance(), so the class
 * must first be touched once that returns the application.
 */
package com.zenrolio.foundation.android.advertising.appopen;

import logging.Logger;
import logging.Loggers;

import kotlin.jvm.internal.Intrinsics;

import adsupport.AppOpenAdHost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.Preference;

import app.billing.PurchaseManager;

import callbacks.ActivityLifecycleCallbacksAdapter;

import com.zenrolio.foundation.android.ApplicationDelegateBase;
import com.zenrolio.foundation.android.debug.DebugMenu;

import devicecheck.DeviceBlacklist;

import events.AppEvents;

@SuppressLint("StaticFieldLeak")
public final class AppOpenAdManager {

    public static final AppOpenAdManager INSTANCE = new AppOpenAdManager();

    private AppOpenAdManager() {
    }

    private static final Logger log = Loggers.get("AppOpenAdManager");

    private static boolean adDisabled;
    private static final AppOpenAdSettings settings;
    private static final DefaultLifecycleObserver lifecycleObserver;
    private static final ActivityLifecycleCallbacksAdapter activityCallbacks;
    private static AppOpenAdLoader adLoader;
    private static boolean skipNextShow;
    private static boolean loadingAd;
    /**
     * Holds an activity statically; onActivityStopped clears it when the stopped activity is the
     * one held, so the reference is let go once that activity stops.
     */
    private static Activity currentActivity;

    static {
        settings = new AppOpenAdSettings();

        // When the app comes to the foreground, an ad is attempted only if there is a current
        // activity and it is an AppOpenAdHost that allows app-open ads.
        lifecycleObserver = new DefaultLifecycleObserver() {
            @Override
            public void onStart(LifecycleOwner owner) {
                Intrinsics.checkNotNullParameter(owner, "owner");
                Activity activity = AppOpenAdManager.getCurrentActivity();
                if (activity == null) {
                    return;
                }
                if (activity instanceof AppOpenAdHost) {
                    if (((AppOpenAdHost) activity).isAppOpenAdAllowed()) {
                        AppOpenAdManager.tryShowAd(AppOpenAdManager.INSTANCE, activity);
                    }
                }
            }
        };

        activityCallbacks = new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                // While ads are disabled, a newly started activity is not recorded, so the
                // foreground check cannot pick it.
                if (!isAdDisabled()) {
                    setCurrentActivity(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                // Comparing with the held activity means that stopping an older activity after a
                // newer one has started does not clear the newer one.
                if (Intrinsics.areEqual(getCurrentActivity(), activity)) {
                    setCurrentActivity(null);
                }
            }
        };
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
        ApplicationDelegateBase.getInstance().registerActivityLifecycleCallbacks(activityCallbacks);

        // Sets the skip flag, so the first showAd after a trip to the app store returns without
        // showing anything.
        AppEvents.subscribe(AppEvents.Event.GoToAppStore, () -> markSkipNextShow());

        INSTANCE.registerDebugMenu();
    }

    private static final void markSkipNextShow() {
        skipNextShow = true;
    }

    public static final Activity getCurrentActivity() {
        return currentActivity;
    }

    public static final boolean isAdDisabled() {
        return adDisabled;
    }

    public static final void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Static bridge that the foreground observer uses to reach the private showAd.
     */
    public static final void tryShowAd(AppOpenAdManager appOpenAdManager, Activity activity) {
        appOpenAdManager.showAd(activity);
    }

    private static final void showAdFromDebugMenu(Activity activity, Preference preference) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(preference, "<anonymous parameter 1>");
        // The ad is shown only when test AppOpen ads are enabled in the debug menu. Otherwise a
        // short toast is posted to the main thread.
        if (INSTANCE.isDebugAdEnabled()) {
            INSTANCE.showAd(activity);
        } else {
            final ApplicationDelegateBase base = ApplicationDelegateBase.getInstance();
            // Posting to the main looper lets the toast be created on the UI thread, whichever
            // thread calls this.
            new Handler(Looper.getMainLooper())
                    .post(new ToastRunnable(base, "Please enable test AppOpen Ads first", Toast.LENGTH_SHORT));
        }
    }

    private final void registerDebugMenu() {
        // Both items go into the ads category; the Show AppOpen item routes to
        // showAdFromDebugMenu.
        DebugMenu.MenuCategory menuCategory = DebugMenu.adsCategory;
        DebugMenu.addPreferenceItem(menuCategory, "Show AppOpen", null, (activity, preference) -> {
            showAdFromDebugMenu(activity, preference);
        });
        DebugMenu.addItemWithAction(menuCategory, "Disable frequency cap for AppOpen", null, "DEBUG_MENU_DISABLE_FREQ_CAP_APPOPEN", null);
    }

    /**
     * True only when the debug menu is enabled and its test AppOpen ads switch is on.
     */
    public final boolean isDebugAdEnabled() {
        return DebugMenu.isEnabled() && DebugMenu.isTestAppOpenAds();
    }


    // Frequency capping is not applied: the ad is never reported as capped.
    private final boolean isFrequencyCapped() {
        if (System.currentTimeMillis() > 0) {
            return false;
        }
        return false;
    }

    /**
     * Guards run in this order: already loading, capped, disabled remotely, blacklisted device.
     * loadingAd is set only when a loader runs.
     */
    private final void loadAd() {
        if (loadingAd || isFrequencyCapped()) {
            return;
        }
        if (!isAdEnabledRemotely()) {
            return;
        }
        if (DeviceBlacklist.isBlacklisted()) {
            log.write("Not loading AppOpen Ad because device is blacklisted");
            return;
        }
        AppOpenAdLoader appOpenAdLoader = adLoader;
        if (appOpenAdLoader != null) {
            // Set before calling load, so another loadAd during the same load returns at the first
            // guard.
            loadingAd = true;
            appOpenAdLoader.load();
        }
    }

    private final boolean isAdEnabledRemotely() {
        // Reads the remote ad switch through the purchase manager's ad settings on every call, so
        // a change applies at the next check.
        return PurchaseManager.initializer.get().getAdSettings().isEnabled();
    }

    /**
     * Guards run in order: disabled, pending skip, remote switch, cap. The skip flag is cleared
     * when consumed, so a single show is skipped however many GoToAppStore events arrived before
     * it.
     */
    private final void showAd(Activity activity) {
        if (adDisabled) return;
        if (skipNextShow) {
            skipNextShow = false;
            return;
        }
        if (!isAdEnabledRemotely()) return;
        if (isFrequencyCapped()) return;
        loadAd();
        prepareForOrientation(activity);
    }

    private final void prepareForOrientation(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        Intrinsics.checkNotNullExpressionValue(configuration, "getConfiguration(...)");
        int orientation = configuration.orientation;
    }
}
