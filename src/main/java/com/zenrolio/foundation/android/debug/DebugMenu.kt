/*
 * Keeps a process-wide debug menu: a registry of switch and text items grouped by category,
 * persisted ad and toast flags, and the gate that decides whether the menu is open. Access is
 * granted when the app fingerprint equals the XOR key or when the stored password passes the XOR
 * check. Both results are computed once, when the object is first initialized. Callers register
 * items through the add methods, which fill a title-sorted TreeMap that the menu screen reads
 * through categorizedItems. The isEnabled delegate is given ListenerNotifier, which passes a value
 * on to every registered ToggleListener.
 */
package com.zenrolio.foundation.android.debug

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.preference.Preference
import com.zenrolio.foundation.android.ApplicationDelegateBase
import fingerprint.AppFingerprint
import preferences.PreferenceDelegate
import preferences.PreferenceDelegate.Companion.settings
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Arrays
import java.util.Locale
import java.util.TreeMap

object DebugMenu {
    /**
     * Used twice: as the per-character XOR mask in isPasswordCorrect and as the value the app
     * fingerprint must equal in isUnlocked. Only its first expectedToken.size bytes take part in
     * the password check.
     */
    private val xorKey =
        byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    /**
     * Its size fixes the required password length.
     */
    private val expectedToken = byteArrayOf(0, 0, 0, 0)

    /**
     * Compares contents with Arrays.equals, once, when the object initializes.
     */
    private val isUnlocked = Arrays.equals(xorKey, AppFingerprint.compute())

    /**
     * Stored password text, empty when nothing is saved; PasswordChecker is handed to the delegate
     * as its third argument.
     */
    private val pwdPreference = object : PreferenceDelegate<String>(
        "DEBUG_MENU_PRIVATE_TEXT",
        settings().getString("DEBUG_MENU_PRIVATE_TEXT", ""),
        PasswordChecker
    ) {}


    val pwd by pwdPreference

    /**
     * Computed once at object initialization from isUnlocked and the stored pwd, so a password
     * accepted later does not change this field.
     */
    @JvmField
    val isAccessGranted = isUnlocked || isPasswordCorrect(pwd)

    @JvmField
    val adsCategory = MenuCategory("Ads", collapsed = true)
    @JvmField
    val copyTokensCategory = MenuCategory("Copy different tokens", collapsed = true)

    /**
     * Ordered by category title through MenuCategory.compareTo; each list keeps its items in the
     * order they were added.
     */
    private val menuItems = TreeMap<MenuCategory, MutableList<DebugMenuItem>>()

    private val listeners = mutableListOf<ToggleListener>()

    @JvmStatic
    var isTestBannerAds by object : PreferenceDelegate<Boolean>(
        "DEBUG_MENU_TEST_BANNER_ADS",
        settings().getBoolean("DEBUG_MENU_TEST_BANNER_ADS", false),
        null
    ) {}

    @JvmStatic
    var isTestCrossPromoBanner by object : PreferenceDelegate<Boolean>(
        "DEBUG_MENU_TEST_CROSSPROMO_BANNER_ADS",
        settings().getBoolean("DEBUG_MENU_TEST_CROSSPROMO_BANNER_ADS", false),
        null
    ) {}

    @JvmStatic
    var isTestInterstitialAds by object : PreferenceDelegate<Boolean>(
        "DEBUG_MENU_TEST_INTERSTITIAL_ADS",
        settings().getBoolean("DEBUG_MENU_TEST_INTERSTITIAL_ADS", false),
        null
    ) {}

    @JvmStatic
    var isTestRewardedAds by object : PreferenceDelegate<Boolean>(
        "DEBUG_MENU_TEST_REWARDED_ADS",
        settings().getBoolean("DEBUG_MENU_TEST_REWARDED_ADS", false),
        null
    ) {}

    @JvmStatic
    var isTestNativeAds by object : PreferenceDelegate<Boolean>(
        "DEBUG_MENU_TEST_NATIVE_ADS",
        settings().getBoolean("DEBUG_MENU_TEST_NATIVE_ADS", false),
        null
    ) {}

    @JvmStatic
    var isTestAppOpenAds by object : PreferenceDelegate<Boolean>(
        "DEBUG_MENU_TEST_APPOPEN_ADS",
        settings().getBoolean("DEBUG_MENU_TEST_APPOPEN_ADS", false),
        null
    ) {}

    @JvmStatic
    var isAdsStackStartupToastEnabled by object : PreferenceDelegate<Boolean>(
        "PREF_DEBUG_MENU_STARTUP_ADS",
        settings().getBoolean("PREF_DEBUG_MENU_STARTUP_ADS", false),
        null
    ) {}

    /**
     * Defaults to isUnlocked when no value is stored; ListenerNotifier is given to its delegate.
     */
    @JvmStatic
    var isEnabled by object : PreferenceDelegate<Boolean>(
        "PREF_DEBUG_MENU_IS_ENABLED",
        settings().getBoolean("PREF_DEBUG_MENU_IS_ENABLED", isUnlocked),
        ListenerNotifier
    ) {}

    @JvmStatic
    var isEventsToastEnabled by object : PreferenceDelegate<Boolean>(
        "PREF_DEBUG_MENU_EVENTS_TOAST",
        settings().getBoolean("PREF_DEBUG_MENU_EVENTS_TOAST", false),
        null
    ) {}

    @JvmStatic
    var isStartupToastEnabled by object : PreferenceDelegate<Boolean>(
        "PREF_DEBUG_MENU_STARTUP_TOAST",
        settings().getBoolean("PREF_DEBUG_MENU_STARTUP_TOAST", false),
        null
    ) {}

    @JvmField
    val noCategory = MenuCategory("_no_category_")
    @JvmField
    val localizationCategory = MenuCategory("Localization")
    @JvmField
    val performanceCategory = MenuCategory("Performance")

    @JvmField
    val remoteConfigCategory = MenuCategory("Remote config")
    @JvmField
    val loggingCategory = MenuCategory("Logging")

    /**
     * Returns the live map itself, not a copy, so callers see and can change the registry
     * directly.
     */
    val categorizedItems: TreeMap<MenuCategory, MutableList<DebugMenuItem>>
        get() = menuItems

    /**
     * Always makes a switch item, with no summary and no action.
     */
    @JvmStatic
    fun addItem(category: MenuCategory, title: String, key: String): DebugMenuItem {
        return addItemWithAction(category, title, null, key, null)
    }

    @JvmStatic
    fun addItemWithAction(
        category: MenuCategory,
        title: String,
        summary: String? = null,
        key: String,
        action: ActivityAction? = null
    ): DebugMenuItem {
        // Get-or-create: the first item for a category stores a new list under it, and later items
        // append to that list. Because keys compare by title only, a category whose title matches
        // an existing key joins that entry's list.
        var items = menuItems[category]
        if (null == items) {
            items = mutableListOf()
            menuItems[category] = items
        }
        val item = DebugMenuItem.SwitchItem(title, summary, key, action)
        items.add(item)
        return item
    }

    /**
     * Makes a text item with no summary and no action.
     */
    @JvmStatic
    fun addLabel(category: MenuCategory, title: String): DebugMenuItem {
        return addPreferenceItem(category, title)
    }

    @JvmStatic
    fun addPreferenceItem(
        category: MenuCategory,
        title: String,
        summary: String? = null,
        action: PreferenceAction? = null
    ): DebugMenuItem {
        var items = menuItems[category]
        if (null == items) {
            items = mutableListOf()
            menuItems[category] = items
        }
        val item = DebugMenuItem.TextItem(title, summary, action)
        items.add(item)
        return item
    }

    // Each character XOR-ed with the key must give the expected token
    private fun isPasswordCorrect(key: String): Boolean {
        // Checking the length first keeps key[i] in range; a 3-character input against a 4-byte
        // token returns false at once.
        if (key.length != expectedToken.size) {
            return false
        }
        for (i in expectedToken.indices) {
            // toByte keeps only the low 8 bits of the XOR, so characters above code 255 are
            // matched by their low byte.
            if ((key[i].toInt() xor xorKey[i].toInt()).toByte() != expectedToken[i]) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun openDebugMenu(context: Context) {
        val intent = Intent(context, DebugMenuActivity::class.java)
        context.startActivity(intent)
    }

    // Upper-case hex MD5 of the device's ANDROID_ID
    @SuppressLint("HardwareIds")
    fun getHashedAndroidId(): String {
        // The !! below throws if this secure setting returns null.
        val androidId = Settings.Secure.getString(ApplicationDelegateBase.getInstance().contentResolver, Settings.Secure.ANDROID_ID)
        val md5 = MessageDigest.getInstance("MD5")
        val digest = md5.digest(androidId!!.toByteArray(Charset.forName("UTF-8")))
        val builder = StringBuilder()
        for (byte in digest) {
            // Or-ing with 0x100 forces three hex digits, so substring(1, 3) yields two digits with
            // a leading zero: byte 0x0A gives 0x10A, "10a", then "0a"; byte -1 gives 0x1ff, "1ff",
            // then "ff".
            builder.append(Integer.toHexString(byte.toInt() and 0xff or 0x100).substring(1, 3))
        }
        return builder.toString().uppercase(Locale.getDefault())
    }

    @JvmStatic
    fun addToggleListener(listener: ToggleListener) {
        listeners.add(listener)
    }

    interface ActivityAction {
        fun onAction(activity: Activity, parameter: Any?)
    }

    interface PreferenceAction {
        fun onPreferenceAction(activity: Activity, preference: Preference)
    }

    interface ToggleListener {
        fun onToggle(isEnabled: Boolean)
    }

    data class MenuCategory(
        val title: String,
        val summary: String? = null,
        val collapsed: Boolean = false
    ) : Comparable<MenuCategory> {
        /**
         * Order and TreeMap key identity depend on title alone, while the data-class equals still
         * compares title, summary and collapsed.
         */
        override fun compareTo(other: MenuCategory): Int = title.compareTo(other.title)
    }

    /**
     * Sets isEnabled to true when the given value passes isPasswordCorrect; a failing value leaves
     * isEnabled unchanged.
     */
    private object PasswordChecker : (String) -> Unit {
        override fun invoke(value: String) {
            if (isPasswordCorrect(value)) {
                isEnabled = true
            }
        }
    }

    private object ListenerNotifier : (Boolean) -> Unit {
        override fun invoke(value: Boolean) {
            // Calls the listeners in the order they were registered.
            for (listener in listeners) {
                listener.onToggle(value)
            }
        }
    }
}
