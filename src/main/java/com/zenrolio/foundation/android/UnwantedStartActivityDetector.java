/*
 * Decides whether an activity-starting intent may go ahead, using one lazily created shared
 * instance. Callers ask canStart or canStartAll before starting an activity. An intent passes if
 * the detector is disabled, if the intent carries the flag set by allowNextStart, if a user
 * interaction falls within the grace period, or if a whitelist filter matches. The filter list
 * starts with two package-prefix checks and grows through addWhitelistFilter. A blocked intent is
 * logged with a reason, and when debug settings are enabled it is also shown as a toast on the
 * main thread.
 */
package com.zenrolio.foundation.android;

import logging.Logger;

import diagnostics.DebugSettings;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.ArrayList;

public class UnwantedStartActivityDetector {

    private static final Logger logger = Logger.get("UnwantedStartActivityDetector");
    private static UnwantedStartActivityDetector instance = null;

    private final ArrayList<WhitelistFilter> whitelistFilters = new ArrayList<WhitelistFilter>();

    /**
     * Static, so one interaction timestamp and grace period serve every instance; both start at 0,
     * which makes the grace check fail until onUserInteraction runs.
     */
    private static long lastUserInteractionTime;
    private static long interactionGracePeriod;
    private boolean disabled;

    private UnwantedStartActivityDetector() {
        whitelistFilters.add(UnwantedStartActivityDetector::isOwnComponent);
        whitelistFilters.add(UnwantedStartActivityDetector::isSameAppComponent);
    }

    public static UnwantedStartActivityDetector getInstance() {
        if (instance == null) {
            instance = new UnwantedStartActivityDetector();
        }

        return instance;
    }

    private boolean isIntentAllowed(Intent intent) {
        if (disabled || intent.getBooleanExtra("allow_start_activity", false))
            return true;

        // Worked example: an interaction at 10000 ms with the 500 ms grace allows checks up to
        // 10499 ms; at 10500 the sum no longer exceeds the clock, and the filters decide.
        if (lastUserInteractionTime + interactionGracePeriod > SystemClock.elapsedRealtime())
            return true;

        boolean isWhiteList = false;

        for (WhitelistFilter whitelistFilter : whitelistFilters) {
            try {
                // A throwing filter is logged and leaves isWhiteList false, because the loop
                // breaks on the first true, so the next filter is still tried.
                isWhiteList = whitelistFilter.matches(intent);
            } catch (Exception e) {
                logger.error("Failed checking whitelist filter for intent: " + intent, e);
            }
            if (isWhiteList)
                break;
        }

        if (!isWhiteList) {
            String reason = lastUserInteractionTime == 0 ? "no user interaction"
                    : (SystemClock.elapsedRealtime() - lastUserInteractionTime) + "ms since last user interaction";
            logger.writeFormat("Starting intent blocked (%s).\nIntent: %s", reason, intent.toString());
            if (DebugSettings.getInstance().isDebugEnabled()) {
                new Handler(Looper.getMainLooper())
                        .post(() -> showBlockedToast(intent));
            }
        }
        return isWhiteList;
    }

    private static void showBlockedToast(Intent intent) {
        Toast.makeText(
                ApplicationDelegateBase.getInstance(),
                "Starting intent blocked.\nIntent: " + intent,
                Toast.LENGTH_LONG).show();
    }

    private static boolean isOwnComponent(Intent intent) {
        final ComponentName component = intent.getComponent();
        return component != null && component.getClassName().startsWith("com.zenrolio.foundation.android");
    }

    private static boolean isSameAppComponent(Intent intent) {
        String appCanonicalClassName = ApplicationDelegateBase.getInstance().getClass().getCanonicalName();
        final ComponentName component = intent.getComponent();
        if (appCanonicalClassName == null || component == null) return false;
        // Keeps the text before the last dot, so a canonical name a.b.App gives the prefix a.b; a
        // name without a dot makes substring throw, which the filter loop catches and logs.
        String appPackage = appCanonicalClassName.substring(0, appCanonicalClassName.lastIndexOf('.'));
        return component.getClassName().startsWith(appPackage);
    }

    /**
     * Records a user interaction, so that a start within the next 500 ms, as a tapped button's
     * own, passes.
     */
    public void onUserInteraction() {
        lastUserInteractionTime = SystemClock.elapsedRealtime();
        interactionGracePeriod = 500;
    }

    public void addWhitelistFilter(WhitelistFilter whitelistFilter) {
        whitelistFilters.add(whitelistFilter);
    }

    public boolean canStartAll(Intent[] intents) {
        // Stops at the first blocked intent, so later intents are neither checked nor logged; an
        // empty array returns true.
        for (Intent intent : intents) {
            if (!isIntentAllowed(intent))
                return false;
        }
        return true;
    }

    public boolean canStart(Intent intent) {
        return isIntentAllowed(intent);
    }

    public void allowNextStart(Intent intent) {
        intent.putExtra("allow_start_activity", true);
    }
}
