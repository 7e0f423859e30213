/*
 * Runs a purchase screen for one product, driven by a PurchaseConfig carried in the launching
 * intent under KEY_CONFIG. Callers build that intent through PurchaseContract, which falls back to
 * the application delegate's config when none is given, and they read a boolean back from the
 * result. onCreate applies night mode and theme from the config, wires the close and purchase
 * buttons, sizes the header image by screen shape and fills the feature list. It then registers
 * with PurchaseManager so that prices and connection errors reach the screen. Every exit passes
 * through finish, which returns the purchased flag and placement.
 */
package com.zenrolio.foundation.android.userinteraction.purchase

import analytics.logEvent
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.IntentCompat
import androidx.core.util.TypedValueCompat
import app.billing.PurchaseManager
import com.zenrolio.foundation.android.ApplicationDelegateBase
import com.zenrolio.foundation.android.FragmentHostActivity
import com.zenrolio.foundation.android.userinteraction.databinding.ActivityPurchaseBinding
import dialogs.PurchaseErrorDialog
import by.kirich1409.viewbindingdelegate.viewBinding
import errors.missingProviderError
import haptics.ClickFeedback
import events.PurchaseEvents
import metrics.AspectRatio
import metrics.compareTo
import purchase.PurchaseConfig
import purchase.PurchaseConfigProvider
import purchase.PurchaseInfoAdapter
import purchase.PurchaseInfoItem
import screen.getScreenMetrics
import purchases.Purchase
import purchases.PurchaseError
import purchases.StatusUpdater
import time.formatDuration
import com.zenrolio.foundation.android.userinteraction.R
import java.util.Calendar
import kotlin.math.roundToInt

class PurchaseActivity : FragmentHostActivity(R.layout.activity_purchase) {

    // region Configuration
    private val binding: ActivityPurchaseBinding by viewBinding(
        ActivityPurchaseBinding::bind,
        ActivityContentViewProvider(View.NO_ID, this)
    )

    /**
     * Read on first use, which is in onCreate before super.onCreate; a launch without a parcelable
     * under KEY_CONFIG throws IllegalStateException there.
     */
    private val config: PurchaseConfig by lazy(LazyThreadSafetyMode.NONE) {
        IntentCompat.getParcelableExtra(intent, "KEY_CONFIG", PurchaseConfig::class.java)
            ?: throw IllegalStateException("Intent does not contain a parcelable value with the key: KEY_CONFIG.")
    }
    /**
     * Configured in onCreate from the config's vibration and sound flags, before either button can
     * be pressed.
     */
    private val tracker = ClickFeedback()
    /**
     * Sent back by finish as EXTRA_PURCHASED.
     */
    private var purchased = false
    /**
     * Captured when the activity object is constructed, so the time logged on a purchase click
     * counts from creation, not from when the screen became visible.
     */
    private var startTimeMillis = Calendar.getInstance().timeInMillis
    // endregion

    // region Intent

    class PurchaseContract : ActivityResultContract<PurchaseConfig?, Boolean>() {

        override fun createIntent(context: Context, input: PurchaseConfig?): Intent {
            return Companion.createIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // Gives true only with RESULT_OK, a result intent and the purchased extra set to true;
            // a cancelled or empty result reads as false.
            return if (resultCode == Activity.RESULT_OK && intent != null) {
                intent.getBooleanExtra("com.zenrolio.foundation.android.userinteraction.EXTRA_PURCHASED", false)
            } else {
                false
            }
        }

        companion object {
            fun createIntent(context: Context, configuration: PurchaseConfig?): Intent {
                val config = runCatching {
                    // With no explicit configuration, the application delegate must implement
                    // PurchaseConfigProvider; otherwise the failed cast ends in
                    // missingProviderError.
                    configuration
                        ?: (ApplicationDelegateBase.getInstance() as PurchaseConfigProvider).purchaseConfig
                }.getOrElse {
                    // Also reached when getInstance or the purchaseConfig getter throws, not only
                    // when the cast fails.
                    missingProviderError(PurchaseConfigProvider::class.java)
                }
                return Intent(context, PurchaseActivity::class.java).apply {
                    // Stored under the same KEY_CONFIG key that the config property reads back.
                    putExtra("KEY_CONFIG", config)
                }
            }
        }
    }
    // endregion

    // region Lifecycle
    private fun applyLayoutMode() {
        // Set on this activity's AppCompat delegate, so it affects only this screen. onCreate
        // calls it before super.onCreate so that the views created afterwards use the chosen mode.
        delegate.localNightMode =
            if (config.isDarkTheme) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
    }

    private fun setupViews() {
        // add touch delegate to closeButton
        val delegateOffset = TypedValueCompat.dpToPx(16f, Resources.getSystem().displayMetrics).roundToInt()
        // The close button's tap area grows by 16 dp on every side, converted with the system
        // display metrics and rounded. The expander waits for the first layout because the hit
        // rectangle is not known before then.
        binding.closeButton.let { closeButton ->
            closeButton.viewTreeObserver.addOnGlobalLayoutListener(
                TouchAreaExpander(
                    observedView = closeButton,
                    targetView = closeButton,
                    left = delegateOffset,
                    top = delegateOffset,
                    right = delegateOffset,
                    bottom = delegateOffset
                )
            )
        }

        binding.closeButton.setOnClickListener {
            onCloseClicked(it)
        }

        binding.purchaseButton.setOnClickListener {
            onPurchaseClicked(it)
        }

        getScreenMetrics(this).let { boundsInfo ->
            val minSmallestDimen = 600
            // Smaller screens get a header height chosen by aspect ratio: at or beyond TALL it is
            // 30 % of the parent, at or beyond MEDIUM 25 %, and otherwise 20 %. A screen whose
            // smallest side is 600 or more always gets 33 %. For example, a smallest dimension of
            // 411 with a ratio between MEDIUM and TALL gives 0.25.
            if (boundsInfo.size.smallestDimension < minSmallestDimen) {
                // Assigning layoutParams back makes the view request a new layout with the changed
                // percent.
                binding.image.layoutParams =
                    (binding.image.layoutParams as ConstraintLayout.LayoutParams).apply {
                        val backgroundHeightPercent =
                            when {
                                (boundsInfo.aspectRatio.compareTo(AspectRatio.TALL) >= 0) -> 0.30f

                                (boundsInfo.aspectRatio.compareTo(AspectRatio.MEDIUM) >= 0) -> 0.25f

                                else -> 0.20f
                            }
                        matchConstraintPercentHeight = backgroundHeightPercent
                    }
            } else {
                binding.image.layoutParams =
                    (binding.image.layoutParams as ConstraintLayout.LayoutParams).apply {
                        val backgroundHeightPercent = 0.33f

                        matchConstraintPercentHeight = backgroundHeightPercent
                    }
            }
        }

        with(config) {
            // listOfNotNull drops the middle entry when it is null. The list therefore has three
            // items when the config gives a second title or description, and two otherwise; the
            // first and last items are always present.
            val purchaseInfoItems =
                listOfNotNull(
                    PurchaseInfoItem(
                        getString(R.string.purchase_first_item_title),
                        getString(R.string.purchase_first_item_description)
                    ),
                    if (secondItemTitle.isNotBlank() || secondItemDescription.isNotBlank()) {
                        PurchaseInfoItem(secondItemTitle, secondItemDescription)
                    } else {
                        null
                    },
                    PurchaseInfoItem(
                        getString(R.string.purchase_last_item_title),
                        lastItemDescription.ifBlank {
                            // A blank last description falls back to a resource string formatted
                            // with the app name from appNameResId.
                            getString(R.string.purchase_last_item_description, getString(appNameResId))
                        }
                    )
                )
            binding.featuresList.adapter = PurchaseInfoAdapter(items = purchaseInfoItems)
        }
    }

    private fun onCloseClicked(view: View) {
        logEvent(PurchaseEvents.createCloseEvent(config.placement))
        tracker.play()
        onBackPressed()
    }

    private fun onPurchaseClicked(view: View) {
        // Elapsed milliseconds since construction: an activity created at 10,000 and clicked at
        // 55,000 passes 45,000 to formatDuration.
        val dialogTime = formatDuration(Calendar.getInstance().timeInMillis - startTimeMillis)
        logEvent(PurchaseEvents.createPurchaseEvent(config.product.sku, config.placement, dialogTime))
        tracker.play()
        PurchaseManager.getInstance().purchase(this, config.product)
    }

    override fun finish() {
        // Building the result here covers every exit, including the close button, back and the
        // error dialog's dismissal. RESULT_OK is sent even when nothing was bought, so callers
        // must read EXTRA_PURCHASED rather than the result code.
        val data = Intent().apply {
            putExtra("com.zenrolio.foundation.android.userinteraction.EXTRA_PURCHASED", purchased)
            putExtra("com.zenrolio.foundation.android.userinteraction.EXTRA_PLACEMENT", config.placement)
        }
        setResult(RESULT_OK, data)
        super.finish()
    }

    override fun onCreate(bundle: Bundle?) {
        // Night mode and theme are set before super.onCreate so that the views created from then
        // on use them.
        applyLayoutMode()
        setTheme(config.themeResId)
        super.onCreate(bundle)

        tracker.configure(config.isVibrationEnabled, config.isSoundEnabled)

        // Runs after super.onCreate because it reads views through the binding.
        setupViews()

        PurchaseManager.getInstance().addStatusUpdater(
            this,
            object : StatusUpdater {
                override fun onError(errorCode: PurchaseError) {
                    // Only connection and query failures show the error dialog; other
                    // PurchaseError values are ignored here. Dismissing the dialog finishes the
                    // activity, so the caller gets a result carrying the purchased flag as it
                    // stands.
                    if (errorCode == PurchaseError.FailedToConnect || errorCode == PurchaseError.FailedToQuery) {
                        logEvent(PurchaseEvents.createErrorEvent(config.placement))

                        PurchaseErrorDialog.show(
                            context = this@PurchaseActivity,
                            themeResId = config.errorDialogThemeResId,
                            isDarkTheme = config.isDarkTheme,
                            isSoundEnabled = config.isSoundEnabled,
                            isVibrationEnabled = config.isVibrationEnabled,
                            onDismissListener = DialogInterface.OnDismissListener { finish() }
                        )
                    }
                }

                override fun onPurchasesUpdated(skus: List<Purchase>) {
                    // Shows the price of the purchase whose sku matches the configured product,
                    // and clears the text when none matches or its price is null. The ready event
                    // is logged on every update, not only the first.
                    binding.priceText.text =
                        (skus.firstOrNull { it.sku == config.product.sku })?.price ?: ""
                    logEvent(PurchaseEvents.createReadyEvent(config.placement))
                }
            }
        )

        // Logged last, after the views are set up and the status updater is registered.
        logEvent(PurchaseEvents.createOpenEvent(config.placement))
    }

    // endregion

    companion object
}
