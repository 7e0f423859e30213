/*
 * Stores the rating prompt state as key-value entries in the application settings, or in a named
 * wrapper around them, and serves it to RatingDecider through RatingSettings. Each getter returns
 * a default when its key is absent. markScreenShown records the launch, count and time of a
 * showing. markStoreTime sets a timestamp mark, and recordStoreTime later turns that mark into a
 * stored elapsed time.
 */
package app.rating;

import app.storage.NamedSettingsStorage;

import app.settings.UserSettings;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import java.util.Date;

import settings.Settings;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RatingStorage implements RatingSettings {
    public static final Companion Companion = new Companion(null);
    private final Settings settings;
    private final UserSettings userSettings;

    public RatingStorage() {
        // Mask 1 forces a null settings name, so the application settings are used directly.
        this(null, 1, null);
    }

    // Stores the time elapsed since the store was opened and clears the mark.
    @Override
    public void recordStoreTime() {
        // RatingDecider compares the stored result against its window of 15 seconds to 3 minutes;
        // after the mark is removed, hasStoreTimeMark reports false until markStoreTime runs
        // again.
        long elapsed = System.currentTimeMillis() - settings.getLong("RATING_STORE_TIME_MARK", 0L);
        settings.setLong("RATING_STORE_TIME", elapsed);
        settings.remove("RATING_STORE_TIME_MARK");
    }

    @Override
    public int getLaunchNumber() {
        return settings.getInt("RATING_SHOWN_LAUNCH_NUMBER", 0);
    }

    @Override
    public int getRatingValue() {
        return settings.getInt("RATING_VALUE", 0);
    }

    @Override
    public long getStoreTime() {
        return settings.getLong("RATING_STORE_TIME", 0L);
    }

    @Override
    public Date getShownDate() {
        // With no stored date this returns the current time, so RatingDecider's day checks against
        // it stay false until a date is stored.
        return new Date(settings.getLong("RATING_SHOWN_DATE", System.currentTimeMillis()));
    }

    @Override
    public int getAttempt() {
        return settings.getInt("RATING_ATTEMPT", 0);
    }

    @Override
    public boolean isScreenDisplayed() {
        return settings.getBoolean("RATING_SCREEN_DISPLAYED", false);
    }

    public int getShowCount() {
        return settings.getInt("RATING_SHOW_COUNT", 0);
    }

    public boolean hasStoreTimeMark() {
        return settings.contains("RATING_STORE_TIME_MARK");
    }

    public void setRatingValue(int ratingValue) {
        settings.setInt("RATING_VALUE", ratingValue);
    }

    public void setAttempt(int attempt) {
        settings.setInt("RATING_ATTEMPT", attempt);
    }

    public void markScreenShown() {
        settings.setBoolean("RATING_SCREEN_DISPLAYED", true);
        // Saving the current session count lets RatingDecider count the launches since this
        // showing; the show count starts from 0 when absent.
        settings.setInt("RATING_SHOWN_LAUNCH_NUMBER", userSettings.getSessionCount());
        settings.setInt("RATING_SHOW_COUNT", getShowCount() + 1);
        settings.setLong("RATING_SHOWN_DATE", System.currentTimeMillis());
    }

    public void saveUserChoice(UserChoice userChoice) {
        // Stores the enum's int code (0, 1 or 2), not its name.
        settings.setInt("RATING_USER_CHOICE", userChoice.getValue());
    }

    public void markStoreTime() {
        settings.setLong("RATING_STORE_TIME_MARK", System.currentTimeMillis());
    }

    public RatingStorage(String settingsName, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? null : settingsName);
    }

    public RatingStorage(String settingsName) {
        // A null name uses the application settings directly; any other name wraps them in a
        // NamedSettingsStorage.
        settings = settingsName == null ? ApplicationDelegateBase.getApplicationSettings()
                : new NamedSettingsStorage(ApplicationDelegateBase.getApplicationSettings(), settingsName);
        userSettings = ApplicationDelegateBase.getInstance().getUserExperienceSettings();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
