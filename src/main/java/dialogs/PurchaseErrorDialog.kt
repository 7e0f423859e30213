/*
 * Builds, shows and returns an alert dialog with the purchase error title and message and a single
 * OK button. A ClickFeedback configured from the caller's sound and vibration flags plays when OK
 * is tapped, and the caller's listener is attached to hear the dialog's dismissal.
 */
package dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.zenrolio.foundation.android.userinteraction.R
import haptics.ClickFeedback

/** Tells the user the store cannot be reached; onDismissListener hears the dialog close. */
object PurchaseErrorDialog {
    fun show(
        context: Context,
        themeResId: Int,
        isDarkTheme: Boolean,
        isSoundEnabled: Boolean,
        isVibrationEnabled: Boolean,
        onDismissListener: DialogInterface.OnDismissListener
    ): AlertDialog {
        val feedback = ClickFeedback().apply { configure(isVibrationEnabled, isSoundEnabled) }
        val dialog = AlertDialog.Builder(context, themeResId)
            .setTitle(R.string.purchase_error_title)
            .setMessage(R.string.purchase_error_message)
            .setPositiveButton(android.R.string.ok) { _, _ -> feedback.play() }
            .setOnDismissListener(onDismissListener)
            .create()
        // The night mode is set on the dialog's own delegate before show, so the dialog follows
        // isDarkTheme whatever mode the app is in.
        dialog.delegate.localNightMode =
            if (isDarkTheme) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        dialog.show()
        return dialog
    }
}
