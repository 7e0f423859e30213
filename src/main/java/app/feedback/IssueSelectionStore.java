package app.feedback;

import R5.F_2;

import U5.e_2;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import preferences.PreferenceDelegates;

/**
 * Remembers whether the user picked an issue, using the application's default shared preferences.
 */
public final class IssueSelectionStore implements IssueSelectionProvider {
    /**
     * The delegate's getter and setter receive this property descriptor at index 0.
     */
    static final Y5.j_2<?>[] delegates = {F_2.e(new R5.r_2(IssueSelectionStore.class, "issueWasSelected", "getIssueWasSelected()Z", 0))};
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationDelegateBase.getInstance());
    private final e_2 issueWasSelectedDelegate;

    static final class PropertyNameProvider extends R5.n_2<String> implements Q5.l_2<Y5.j_2<?>, String> {
        public static final PropertyNameProvider INSTANCE = new PropertyNameProvider();

        PropertyNameProvider() {
            super(1);
        }

        @Override
        public final String g(Y5.j_2<?> property) {
            R5.m_2.f(property, "it");
            // The key is always "wasIssueSelected", whatever property is passed. Renaming the
            // property keeps the stored value.
            return "wasIssueSelected";
        }
    }

    public IssueSelectionStore() {
        SharedPreferences sharedPreferences = this.prefs;
        R5.m_2.e(sharedPreferences, "prefs");
        // Reads false until a value has been stored.
        this.issueWasSelectedDelegate = PreferenceDelegates.booleanPreference(sharedPreferences, false, PropertyNameProvider.INSTANCE, 1, null);
    }

    public void setIssueWasSelected(boolean selected) {
        this.issueWasSelectedDelegate.b(this, delegates[0], selected);
    }

    @Override
    public boolean wasIssueSelected() {
        return ((Boolean) this.issueWasSelectedDelegate.a(this, delegates[0])).booleanValue();
    }
}
