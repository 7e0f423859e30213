package app.actions

import com.zenrolio.foundation.android.ApplicationDelegateBase

/** What the user did last that the library remembers. */
object LastActions {
    enum class Action { GoToAppStore }

    /** Going to the app store is kept in the user experience settings (hasStoreOpened). */
    @JvmStatic
    fun add(action: Action) {
        if (action == Action.GoToAppStore) {
            ApplicationDelegateBase.getInstance().userExperienceSettings.markStoreOpened()
        }
    }
}
