package com.zenrolio.foundation.android.userinteraction.purchase

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.app.ComponentActivity

class ActivityContentViewProvider(
    private val id: Int,
    private val hostActivity: ComponentActivity
) : (Activity) -> View {

    override fun invoke(activity: Activity): View {
        // With View.NO_ID, the root is the first child of the host's content frame, which is the inflated
        // layout. Any other id is looked up in the given activity.
        return if (id == View.NO_ID) {
            (ActivityCompat.requireViewById<View>(hostActivity, android.R.id.content) as ViewGroup).getChildAt(0)
        } else {
            ActivityCompat.requireViewById(activity, id)
        }
    }
}
