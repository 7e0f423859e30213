package app.settings;

import session.SessionCounter;

import settings.Settings;

/**
 * What the app knows of its user's experience: how many sessions (launches) there have been and
 * when the app was first launched (its install time).
 */
public final class UserSettings implements SessionCounter {
    private static final String SESSION_COUNT = "session_count";
    private static final String FIRST_LAUNCH_TIME = "first_launch_time";
    private static final String STORE_OPENED = "store_opened";
    private final Settings settings;

    public UserSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * Called once per app start: the session count rises by one, and the first start's time is
     * kept as the install time.
     */
    public void recordStart() {
        if (!settings.contains(FIRST_LAUNCH_TIME)) {
            settings.setLong(FIRST_LAUNCH_TIME, System.currentTimeMillis());
        }
        incrementSessionCount();
    }

    @Override
    public int getSessionCount() {
        return settings.getInt(SESSION_COUNT, 0);
    }

    @Override
    public void incrementSessionCount() {
        settings.setInt(SESSION_COUNT, getSessionCount() + 1);
    }

    public boolean hasStoreOpened() {
        return settings.getBoolean(STORE_OPENED, false);
    }

    public void markStoreOpened() {
        settings.setBoolean(STORE_OPENED, true);
    }

    public long getInstallTime() {
        return settings.getLong(FIRST_LAUNCH_TIME, System.currentTimeMillis());
    }
}
