package app.device

import android.app.ActivityManager
import android.content.Context

/** False where no person is rating: under the UI exerciser monkey. */
@Suppress("UNUSED_PARAMETER")
fun isEnvironmentSupported(context: Context): Boolean = !ActivityManager.isUserAMonkey()
