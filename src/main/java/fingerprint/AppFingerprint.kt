package fingerprint

import android.content.pm.PackageManager
import com.zenrolio.foundation.android.ApplicationDelegateBase
import java.security.MessageDigest

/** The app's signing certificate, as its SHA-1 digest. */
object AppFingerprint {

    /** The digest of the first signing certificate; empty when the app has none. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun compute(): ByteArray {
        val app = ApplicationDelegateBase.getInstance()
        val signatures = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SIGNATURES).signatures
        val certificate = signatures?.firstOrNull() ?: return ByteArray(0)
        return MessageDigest.getInstance("SHA-1").digest(certificate.toByteArray())
    }
}
