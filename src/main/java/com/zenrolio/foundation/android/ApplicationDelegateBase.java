package com.zenrolio.foundation.android;

import android.app.Application;

import app.settings.UserSettings;

import preferences.PreferenceSettings;

import session.SessionTracker;

import settings.Settings;

/**
 * The Application an app using this library derives from. Each start is recorded in the app's
 * settings before the app's own onCreate code runs.
 */
public class ApplicationDelegateBase extends Application {
    private static ApplicationDelegateBase instance;
    private Settings applicationSettings;
    private UserSettings userExperienceSettings;

    public static ApplicationDelegateBase getInstance() {
        return instance;
    }

    public static Settings getApplicationSettings() {
        return instance.applicationSettings;
    }

    @Override
    public void onCreate() {
        instance = this;
        applicationSettings = new PreferenceSettings();
        userExperienceSettings = new UserSettings(applicationSettings);
        userExperienceSettings.recordStart();
        super.onCreate();
    }

    public UserSettings getUserExperienceSettings() {
        return userExperienceSettings;
    }

    public SessionTracker getSessionTracker() {
        return userExperienceSettings;
    }
}
