/*
 * Hosts the debug menu fragment inside the shared fragment container layout.
 */
package com.zenrolio.foundation.android.debug

import android.os.Bundle
import com.zenrolio.foundation.android.FragmentHostActivity
import com.zenrolio.foundation.android.R

/** The debug menu's screen: DebugMenuFragment in the fragment container. */
class DebugMenuActivity : FragmentHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself; replacing again
        // would add a second fresh instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, DebugMenuFragment()).commit()
        }
    }
}
