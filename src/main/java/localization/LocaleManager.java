package localization;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import java.util.Locale;

/**
 * Holds the app's locale: the overriding one set through AppCompat's per-app locales, else the
 * device's.
 */
public final class LocaleManager {
    private static final LocaleManager INSTANCE = new LocaleManager();

    public static LocaleManager getInstance() {
        return INSTANCE;
    }

    public Locale getLocale() {
        LocaleListCompat locales = AppCompatDelegate.getApplicationLocales();
        return locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }

    /**
     * Overrides the app's locale with a code such as "de" or "zh_cn" (language, then region); null
     * clears the override.
     */
    public void setLocale(String code) {
        AppCompatDelegate.setApplicationLocales(code == null ? LocaleListCompat.getEmptyLocaleList()
                : LocaleListCompat.forLanguageTags(code.replace('_', '-')));
    }

    private LocaleManager() {
    }
}
