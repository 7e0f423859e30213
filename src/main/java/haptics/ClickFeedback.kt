/*
 * Plays the tap feedback: configure stores whether vibration and sound are on, and play reads
 * those flags, vibrating for 20 ms and playing the system key-click effect as they allow. Both
 * flags start false, so play does nothing until configure is called.
 */
package haptics

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.zenrolio.foundation.android.ApplicationDelegateBase

/** The feedback of a tap on the library's screens: a short vibration and a click, each if configured. */
class ClickFeedback {
    private var vibrationEnabled = false
    private var soundEnabled = false

    fun configure(vibrationEnabled: Boolean, soundEnabled: Boolean) {
        this.vibrationEnabled = vibrationEnabled
        this.soundEnabled = soundEnabled
    }

    @Suppress("DEPRECATION")
    fun play() {
        val context = ApplicationDelegateBase.getInstance()
        if (vibrationEnabled) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // VibrationEffect exists only from API 26; older devices take the duration-only
            // vibrate call.
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(20)
            }
        }
        if (soundEnabled) {
            (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).playSoundEffect(AudioManager.FX_KEY_CLICK)
        }
    }
}
