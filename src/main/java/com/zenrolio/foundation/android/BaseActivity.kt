package com.zenrolio.foundation.android

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

/** The library's activities: AppCompat, with their content layout given to the constructor. */
open class BaseActivity(@LayoutRes contentLayoutId: Int) : AppCompatActivity(contentLayoutId) {
    /** A start that the user's touch or key leads to is not unwanted. */
    override fun onUserInteraction() {
        super.onUserInteraction()
        UnwantedStartActivityDetector.getInstance().onUserInteraction()
    }
}

/** An activity whose screens are fragments put into its layout's R.id.fragment_container. */
open class FragmentHostActivity(@LayoutRes contentLayoutId: Int = R.layout.activity_fragment_host) :
    BaseActivity(contentLayoutId)
