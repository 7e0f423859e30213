package app.store

import android.content.Context
import android.content.Intent

/** True when an app on the device can open the store intent (the store app, or a browser for a web link). */
fun isStoreInstalled(context: Context, storeIntent: Intent): Boolean =
    storeIntent.resolveActivity(context.packageManager) != null

fun launchStore(context: Context, storeIntent: Intent) {
    context.startActivity(storeIntent)
}
