package com.zenrolio.foundation.android.advertising.appopen;

import logging.Logger;
import logging.Loggers;

import R5.m_2;

import adsupport.AppOpenAdHost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.n_2;
import androidx.preference.Preference;

import app.billing.PurchaseManager;

import callbacks.ActivityLifecycleCallbacksAdapter;

import com.zenrolio.foundation.android.ApplicationDelegateBase;
import com.zenrolio.foundation.android.debug.DebugMenu;

import devicecheck.DeviceBlacklist;

import events.AppEvents;

/**
 * Process-wide singleton whose state lives in static fields. The lint suppression covers the
 * static Activity reference, which is cleared when that activity stops.
 */
@SuppressLint("StaticFieldLeak")
public final class AppOpenAdManager {

    public static final AppOpenAdManager INSTANCE = new AppOpenAdManager();

    private AppOpenAdManager() {
    }

    private static final Logger log = Loggers.get("AppOpenAdManager");

    private static boolean adDisabled;
    private static final AppOpenAdSettings settings;
    private static final androidx.lifecycle.d_2 lifecycleObserver;
    private static final ActivityLifecycleCallbacksAdapter activityCallbacks;
    private static AppOpenAdLoader adLoader;
    private static boolean skipNextShow;
    private static boolean loadingAd;
    private static Activity currentActivity;

    static {
        settings = new AppOpenAdSettings();

        // When g fires, an ad is attempted only if there is a current activity and it is an
        // AppOpenAdHost that allows app-open ads.
        lifecycleObserver = new androidx.lifecycle.d_2() {
            @Override
            public void g(n_2 owner) {
                m_2.f(owner, "owner");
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
                m_2.f(activity, "activity");
                // While ads are disabled, no activity is tracked, so none is held.
                if (!isAdDisabled()) {
                    setCurrentActivity(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                m_2.f(activity, "activity");
                // The field is cleared only when the tracked activity itself stops. When A starts
                // B, B is started before A is stopped, so clearing unconditionally would drop B.
                if (m_2.a(getCurrentActivity(), activity)) {
                    setCurrentActivity(null);
                }
            }
        };
        ProcessLifecycleOwner.Companion.get().getLifecycle().addObserver(lifecycleObserver);
        ApplicationDelegateBase.getInstance().registerActivityLifecycleCallbacks(activityCallbacks);

        // Going to the app store sets a one-shot flag, and the next showAd call returns without
        // showing.
        AppEvents.subscribe(AppEvents.Event.GoToAppStore, () -> markSkipNextShow());

        // This runs during class initialization, so the debug items are registered the first time
        // the class is used.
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

    public static final void tryShowAd(AppOpenAdManager appOpenAdManager, Activity activity) {
        appOpenAdManager.showAd(activity);
    }

    private static final void showAdFromDebugMenu(Activity activity, Preference preference) {
        m_2.f(activity, "activity");
        m_2.f(preference, "<anonymous parameter 1>");
        // The ad is shown only when test AppOpen ads are enabled in the debug menu. Otherwise a
        // short toast (0 is Toast.LENGTH_SHORT) is posted to the main thread.
        if (INSTANCE.isDebugAdEnabled()) {
            INSTANCE.showAd(activity);
        } else {
            final ApplicationDelegateBase base = ApplicationDelegateBase.getInstance();
            new Handler(Looper.getMainLooper())
                    .post(new AppOpenAdManager$ToastRunnable(base, "Please enable test AppOpen Ads first", 0));
        }
    }

    private final void registerDebugMenu() {
        DebugMenu.MenuCategory menuCategory = DebugMenu.adsCategory;
        DebugMenu.addPreferenceItem(menuCategory, "Show AppOpen", null, (activity, preference) -> {
            showAdFromDebugMenu(activity, preference);
        }, 4, null);
        DebugMenu.addItemWithAction(menuCategory, "Disable frequency cap for AppOpen", null, "DEBUG_MENU_DISABLE_FREQ_CAP_APPOPEN", null, 20, null);
    }

    public final boolean isDebugAdEnabled() {
        return DebugMenu.isEnabled2() && DebugMenu.isTestAppOpenAds2();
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
            loadingAd = true;
            appOpenAdLoader.load();
        }
    }

    private final boolean isAdEnabledRemotely() {
        return PurchaseManager.initializer.get().getAdSettings().isEnabled();
    }

    /**
     * The skip flag is consumed before the remote check, so it is cleared even when ads are
     * remotely disabled.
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
        m_2.e(configuration, "getConfiguration(...)");
        int orientation = configuration.orientation;
    }
}
