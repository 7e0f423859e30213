/*
 * Keeps the consent form's repeat history in a Settings store and decides from it, the session
 * count and the install time when the form may show again. recordShown advances the repeat count
 * and stamps the session and time of the showing. shouldShow reads these values back, and
 * getRepeatCount tags consent analytics events.
 */
package consent;

import kotlin.jvm.internal.DefaultConstructorMarker;

import settings.Settings;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import java.util.Date;

import preferences.PreferenceSettings;

import app.settings.UserSettings;

public final class ConsentShowPolicy {
  public static final Companion Companion = new Companion();
  private final Settings settings;
  private final UserSettings userExperienceSettings;

  public ConsentShowPolicy() {
    this(null, null, 3, null);
  }

  /**
   * True once the current time is past date plus days whole days, computed in long milliseconds.
   */
  private final boolean isExpired(Date date, int days) {
    return new Date(System.currentTimeMillis()).after(new Date(date.getTime() + days * 86400000L));
  }

  public final int getRepeatCount() {
    return this.settings.getInt("consent_repeat_count", 1);
  }

  public final void recordShown() {
    this.settings.setInt("consent_repeat_count", this.settings.getInt("consent_repeat_count", 1) + 1);
    this.settings.setInt("consent_last_show_session", this.userExperienceSettings.getSessionCount());
    this.settings.setLong("consent_last_show_time", System.currentTimeMillis());
  }

  // Each earlier showing pushes the next one back by 10 sessions and 5 days; nothing is shown 90 days after the last showing.
  public final boolean shouldShow() {
    final int sessionCount = this.userExperienceSettings.getSessionCount();
    // The stored count starts at 1, so a fresh install has 0 showings.
    final int shownCount = this.settings.getInt("consent_repeat_count", 1) - 1;
    // Before any showing, the last showing time falls back to the install time.
    final Date date = new Date(this.settings.getLong("consent_last_show_time", this.userExperienceSettings.getInstallTime()));
    final int lastShowSession = this.settings.getInt("consent_last_show_session", 1);
    if (isExpired(date, 90)) {
      return false;
    }
    final Date nextShowDate = new Date(date.getTime() + shownCount * 5 * 86400000L);
    // Example: a stored count of 3 gives 2 showings, so with the last showing in session 20 the
    // session count must exceed 40 and the time must be past the last showing plus 10 days.
    return sessionCount > lastShowSession + (shownCount * 10) && new Date().after(nextShowDate);
  }

  public ConsentShowPolicy(Settings settings, UserSettings userExperienceSettings) {
    this.settings = settings;
    this.userExperienceSettings = userExperienceSettings;
  }

  public ConsentShowPolicy(Settings settings, UserSettings userExperienceSettings, int defaultsMask, DefaultConstructorMarker marker) {
    // Each set bit of defaultsMask replaces one argument: bit 1 the settings with
    // PreferenceSettings, bit 2 the user settings with the application's, and 3 replaces both.
    this((defaultsMask & 1) != 0 ? new PreferenceSettings() : settings, (defaultsMask & 2) != 0 ? ApplicationDelegateBase.getInstance().getUserExperienceSettings() : userExperienceSettings);
  }

  public static final class Companion {
    private Companion() {
    }
  }
}
