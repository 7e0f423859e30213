/*
 * Remembers in the app's default SharedPreferences whether an issue was selected, and exposes it
 * through IssueSelectionProvider. A boolean preference delegate from PreferenceDelegates does the
 * reading and writing, starting from false. Both accessors pass it the property reference held in
 * delegates.
 */
package app.feedback;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import preferences.PreferenceDelegates;

public final class IssueSelectionStore implements IssueSelectionProvider {
    /**
     * Index 0 is the reference for issueWasSelected, passed as the property argument on every get
     * and set.
     */
    static final KProperty<?>[] delegates = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(IssueSelectionStore.class, "issueWasSelected", "getIssueWasSelected()Z", 0))};
    /**
     * Field initializers run before the constructor body, so prefs exists when the delegate is
     * built. ApplicationDelegateBase.getInstance() must already return a context at this point.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationDelegateBase.getInstance());
    private final ReadWriteProperty<Object, Boolean> issueWasSelectedDelegate;

    static final class PropertyNameProvider extends Lambda<String> implements Function1<KProperty<?>, String> {
        public static final PropertyNameProvider INSTANCE = new PropertyNameProvider();

        PropertyNameProvider() {
            super(1);
        }

        @Override
        public final String invoke(KProperty<?> property) {
            Intrinsics.checkNotNullParameter(property, "it");
            // The same key string is returned for any property given.
            return "wasIssueSelected";
        }
    }

    public IssueSelectionStore() {
        this.issueWasSelectedDelegate = PreferenceDelegates.booleanPreference(this.prefs, false, PropertyNameProvider.INSTANCE);
    }

    public void setIssueWasSelected(boolean selected) {
        this.issueWasSelectedDelegate.setValue(this, delegates[0], selected);
    }

    @Override
    public boolean wasIssueSelected() {
        return this.issueWasSelectedDelegate.getValue(this, delegates[0]).booleanValue();
    }
}
