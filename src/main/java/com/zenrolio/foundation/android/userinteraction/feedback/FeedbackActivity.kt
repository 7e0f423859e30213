/*
 * Runs a multi-step feedback screen in which each stage is a FeedbackFragment taken from
 * config.stages, keyed by string resource ids, with -1 as the key of the opening question.
 * Launcher.launch resolves a FeedbackConfig and passes it in as an intent extra; single-stage
 * configs skip the activity and mail a report straight away. Attached fragments report choices,
 * button mode and typed text back through three lambdas, which update the shared selectedStage and
 * message. submit() then opens the purchase flow, the rating flow or the next stage, and the final
 * submit mails a DiagnosticReport and finishes.
 */
package com.zenrolio.foundation.android.userinteraction.feedback

import analytics.logEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.zenrolio.foundation.android.ApplicationDelegateBase
import com.zenrolio.foundation.android.FragmentHostActivity
import com.zenrolio.foundation.android.UnwantedStartActivityDetector
import com.zenrolio.foundation.android.userinteraction.R
import com.zenrolio.foundation.android.userinteraction.UserInteractionEvents
import com.zenrolio.foundation.android.userinteraction.databinding.ActivityFeedbackBinding
import com.zenrolio.foundation.android.userinteraction.purchase.PurchaseActivity
import com.zenrolio.foundation.android.userinteraction.rating.EmpowerRatingScreen
import app.feedback.CloseEvent
import app.feedback.ConfigProvider
import app.feedback.DefaultFeedbackSettings
import app.feedback.DestroyEvent
import app.feedback.DiagnosticReport
import app.feedback.FeedbackConfig
import app.feedback.OptionsStage
import app.feedback.ShowEvent
import app.feedback.SubmitEvent
import app.feedback.TextStage
import app.rating.RatingConfigProvider
import by.kirich1409.viewbindingdelegate.viewBinding
import errors.missingProviderError
import events.FeedbackEvents
import extensions.extra
import haptics.ClickFeedback
import mail.FeedbackMailer
import tracking.ScreenTracker
import java.util.Locale

class FeedbackActivity : FragmentHostActivity(R.layout.activity_feedback) {

    init {
        // Fragments restored during super.onCreate attach before onCreate's own code runs, so the
        // listener must be registered during construction. The lambda properties are read only
        // when a fragment attaches, after they have been initialized.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is FeedbackFragment) {
                fragment.onItemClickListener = onStageChanged
                fragment.onStageChangeListener = onButtonStateChanged
                fragment.onMessageReadyListener = onMessageChanged
            }
        }
    }

    /**
     * Activity result launchers must be registered before the activity reaches STARTED, so they
     * are created as properties.
     */
    private val purchaseLauncher = registerForActivityResult(PurchaseActivity.PurchaseContract()) { isPurchased ->
        onPurchaseResult(isPurchased)
    }

    private val ratingLauncher = registerForActivityResult(EmpowerRatingScreen.RatingContract()) { isRated ->
        onRatingResult(isRated)
    }

    private val binding: ActivityFeedbackBinding by viewBinding(ActivityFeedbackBinding::bind)

    /**
     * -1 means no stage has been chosen yet; it is also the key of the initial question in
     * config.stages.
     */
    private var selectedStage = -1
    /**
     * Text typed in a text stage, passed into the mailed DiagnosticReport.
     */
    private var message = ""

    private val config: FeedbackConfig by extra(KEY_CONFIG)
    private val tracker = ClickFeedback()

    /**
     * Receives a stage key, enables submit and records the key. If the key is not in
     * config.stages, the lookup gives null and only the feedback-option check can mark feedback as
     * given.
     */
    private val onStageChanged = { stage: Int ->
        binding.submitButton.isEnabled = true
        selectedStage = stage
        tracker.play()
        if (config.stages[stage] is TextStage || stage == R.string.f7s_option_feedback) {
            DefaultFeedbackSettings().setFeedbackGiven(true)
        }
    }

    /**
     * true turns the button into the final submit, which posts SubmitEvent and mails. false makes
     * it a Next button that advances through submit().
     */
    private val onButtonStateChanged = { isRating: Boolean ->
        if (isRating) {
            with(binding.submitButton) {
                text = getString(R.string.f7s_submit)
                setOnClickListener {
                    UserInteractionEvents.post(SubmitEvent.INSTANCE)
                    tracker.play()
                    finishWithFeedback()
                }
            }
        } else {
            with(binding.submitButton) {
                text = getString(R.string.f7s_next)
                setOnClickListener {
                    tracker.play()
                    submit()
                }
            }
        }
    }

    /**
     * Submit is enabled only for non-blank text, so "   " keeps it disabled.
     */
    private val onMessageChanged = { text: String ->
        message = text
        binding.submitButton.isEnabled = text.isNotBlank()
    }

    /**
     * Initial stages are committed without a back stack entry, so going back from them closes the
     * activity.
     */
    private fun showInitialStage() {
        if (config.isSingleFeedbackStage) {
            // A single-stage config shows the first value of config.stages.
            replaceStage(FeedbackFragment.newInstance(config.stages.values.first()), true)
        } else {
            // the initial question is stored under the key -1
            val stage = config.stages.getValue(-1) as OptionsStage
            replaceStage(
                FeedbackFragment.newInstance(
                    stage.copy(
                        stage.textResId,
                        stage.options.filter {
                            // && binds tighter than ||. Purchase is dropped only when
                            // purchaseConfig is null, and rate is dropped whenever rating is not
                            // -1. For example, rating 4 removes the rate option even if a purchase
                            // config exists.
                            if (it == R.string.f7s_option_purchase && config.purchaseConfig == null ||
                                it == R.string.f7s_option_rate && config.rating != -1
                            )
                                false
                            else
                                true
                        }
                    )
                ), true
            )
        }
    }

    /**
     * Routes on the key chosen in the current stage. Purchase and rate open other activities, and
     * any other key opens the stage stored under it.
     */
    private fun submit() = when (selectedStage) {
        R.string.f7s_option_purchase -> {
            purchaseLauncher.launch(config.purchaseConfig)
        }
        R.string.f7s_option_rate -> {
            // The app's rating config is copied positionally with the fourth argument forced to
            // true and the dark theme taken from this screen's config. The argument order must
            // match the copy signature.
            ratingLauncher.launch(
                (application as RatingConfigProvider).ratingConfig.let {
                    it.copy(
                        it.storeIntent, it.styleResId, it.purchaseInput, true, it.emailParams,
                        it.minRatingToRedirectToStore, it.fiveStarOnly, config.isDarkTheme, it.forcePortraitOrientation,
                        it.isVibrationEnabled, it.isSoundEnabled, it.openEmailDirectly, it.persistenceScope,
                        it.bottomSheetLayout
                    )
                }
            )
        }
        else -> {
            // Logs the stage change only when a rating value other than -1 was supplied.
            if (config.rating != -1) {
                logEvent(
                    FeedbackEvents.stageChanged(config.rating)
                )
            }
            // getValue throws if the chosen key has no stage. The new stage goes on the back
            // stack, and submit stays disabled until the fragment's callbacks enable it.
            replaceStage(FeedbackFragment.newInstance(config.stages.getValue(selectedStage)))
            binding.submitButton.isEnabled = false
        }
    }

    private fun bindListeners() {
        // This default listener is replaced whenever a fragment reports its button mode through
        // onButtonStateChanged.
        binding.submitButton.setOnClickListener {
            tracker.play()
            submit()
        }

        binding.toolbar.setNavigationOnClickListener {
            tracker.play()
            onBackPressed()
        }
    }

    private fun finishWithFeedback() {
        // The title is resolved in an English context with its HTML removed, so the logged label
        // is the same in every locale.
        if(selectedStage != -1) { // a stage was selected, so log its English title
            val configuration = Configuration(this.resources.configuration)
            configuration.setLocale(Locale.ENGLISH)
            val context = createConfigurationContext(configuration)
            logEvent(
                FeedbackEvents.feedbackSent(
                    HtmlCompat.fromHtml(context.getString(selectedStage), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                )
            )
        }

        // The report always includes selectedStage and message; -1 means no stage was chosen.
        DiagnosticReport(this, selectedStage, message, config.emailParams, config.rating, "")
            .let {
                FeedbackMailer.send(this, config.appEmail, it.buildMessage(), it.versionTag)
            }

        finish()
    }

    /**
     * Every exit through finish, including a successful purchase or rating, posts DestroyEvent and
     * reports RESULT_OK.
     */
    override fun finish() {
        UserInteractionEvents.post(DestroyEvent.INSTANCE)
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only selectedStage is saved here; message is not.
        outState.putInt(KEY_SELECTED_STAGE, selectedStage)
    }

    override fun onBackPressed() {
        // Submit is disabled and the keyboard hidden, using the focused view or else the content
        // root, before the back stack pops.
        binding.submitButton.isEnabled = false
        val focusedView = currentFocus ?: ActivityCompat.requireViewById<View>(this, android.R.id.content)
        WindowCompat.getInsetsController(window, focusedView)
            .hide(WindowInsetsCompat.Type.ime())

        // going back from the initial stage closes the screen, so track the CloseEvent
        if (supportFragmentManager.backStackEntryCount == 0) {
            UserInteractionEvents.post(CloseEvent.INSTANCE)
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night mode and theme are applied before super.onCreate so the layout inflates with them.
        delegate.localNightMode = if (config.isDarkTheme) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }
        setTheme(config.theme)

        super.onCreate(savedInstanceState)

        // A null state means first creation, so recreation after rotation does not post ShowEvent
        // again.
        if (savedInstanceState == null) {
            UserInteractionEvents.post(ShowEvent.INSTANCE)
        }

        tracker.configure(config.isVibrationEnabled, config.isSoundEnabled)
        bindListeners()
        // After recreation the fragment manager has restored the shown stage and its back stack.
        if (savedInstanceState == null) {
            showInitialStage()
        } else {
            // The fragment manager restores the shown stage, and only the selected key needs
            // restoring here.
            selectedStage = savedInstanceState.getInt(KEY_SELECTED_STAGE)
        }

        ScreenTracker.track(this)
    }

    /**
     * Non-initial stages are added to the back stack so back returns to the previous stage.
     */
    private fun replaceStage(fragment: FeedbackFragment, isInitial: Boolean = false) {
        supportFragmentManager.beginTransaction().run {
            if (!isInitial) {
                addToBackStack(null)
            }
            replace(R.id.container, fragment)
            commit()
        }
    }

    /**
     * A failed or cancelled purchase is logged, and the user stays on the current stage.
     */
    private fun onPurchaseResult(isPurchased: Boolean) {
        logEvent(FeedbackEvents.purchaseResult(isPurchased))
        if (isPurchased) {
            finish()
        }
    }

    /**
     * A rating that was not completed leaves the screen open.
     */
    private fun onRatingResult(isRated: Boolean) {
        if (isRated) {
            finish()
        }
    }

    companion object Launcher {

        private const val KEY_CONFIG = "KEY_CONFIG"
        private const val KEY_SELECTED_STAGE = "KEY_SELECTED_STAGE"

        /**
         * An explicit config takes priority. Otherwise the application delegate must implement
         * ConfigProvider; a failed cast or lookup is routed to missingProviderError.
         */
        fun launch(activity: Activity, config: FeedbackConfig? = null) {
            val feedbackConfig = runCatching {
                config ?: (ApplicationDelegateBase.getInstance() as ConfigProvider).config
            }.getOrElse { missingProviderError(ConfigProvider::class.java) }
            if (feedbackConfig.isSingleFeedbackStage) {
                showFeedbackDialog(activity, feedbackConfig)
            } else {
                activity.startActivityForResult(
                    Intent(activity, FeedbackActivity::class.java)
                        .putExtra(KEY_CONFIG, feedbackConfig)
                        .also {
                            // The start is marked as expected before the activity is launched for
                            // a result with a fixed request code.
                            UnwantedStartActivityDetector.getInstance().allowNextStart(it)
                        },
                    5917,
                )
            }

            // The opened event is logged for both the dialog-free mail path and the activity path;
            // -1 means no rating was supplied.
            if (feedbackConfig.rating == -1) {
                logEvent(FeedbackEvents.feedbackOpened())
            } else {
                logEvent(FeedbackEvents.feedbackOpenedWithRating(feedbackConfig.rating))
            }
        }

        private fun showFeedbackDialog(context: Context, feedbackConfig: FeedbackConfig) {
            // Builds a report with no stage (-1) and an empty message and hands it straight to
            // FeedbackMailer, without showing any stage.
            DiagnosticReport(context, -1, "", feedbackConfig.emailParams, feedbackConfig.rating, "").let {
                FeedbackMailer.send(context, feedbackConfig.appEmail, it.buildMessage(), it.versionTag)
            }
        }
    }
}
