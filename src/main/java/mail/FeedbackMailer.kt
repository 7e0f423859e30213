package mail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Hands the feedback to the user's email app: to the app's address, the report as the body. */
object FeedbackMailer {
    fun send(context: Context, email: String, body: String, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
