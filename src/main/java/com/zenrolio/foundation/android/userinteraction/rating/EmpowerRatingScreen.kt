/*
 * Shows a five-star rating card that sends low ratings into a feedback flow and high ratings to an
 * app store. onCreate reads the RatingConfig from the launch intent and uses it to pick the theme,
 * night mode and layout. It then wires the views in setupViews and plays a staggered star intro,
 * which a star tap cancels through the shared stageJob. The selected star count drives the icon,
 * texts, tint and submit path. Submit either grows the card to full size and opens
 * FeedbackActivity, or opens the store and watches for the user's return. The companion decides
 * whether to show the screen and launches it for a result through RatingContract.
 */
package com.zenrolio.foundation.android.userinteraction.rating

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.util.TypedValueCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.updateLayoutParams
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zenrolio.androidx.lifecycle.doOnResume
import com.zenrolio.foundation.android.ApplicationDelegateBase
import com.zenrolio.foundation.android.FragmentHostActivity
import com.zenrolio.foundation.android.components.RedistButton
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackActivity
import com.zenrolio.foundation.android.userinteraction.R
import com.zenrolio.foundation.android.userinteraction.UserInteractionEvents
import com.zenrolio.foundation.android.userinteraction.rating.view.StarView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import analytics.logEvent
import app.feedback.ConfigProvider
import app.rating.RatingConfig
import app.rating.RatingConfigProvider
import app.rating.RatingDecider
import app.rating.RatingEmpowerEvents
import app.rating.RatingSettings
import app.rating.RatingStorage
import app.rating.RatingValuesKt
import app.rating.StoreOpen
import app.rating.UserChoice
import app.actions.LastActions
import app.animation.createSpringAnimation
import app.animation.doOnAnimationEnd
import app.billing.AppStore
import app.billing.StoreIntentFactory
import app.device.isEnvironmentSupported
import app.session.AppLeaveTracker
import app.store.isStoreInstalled
import app.store.launchStore
import app.theme.resolveColor
import app.theme.resolveColorStateList
import app.theme.resolveTypeface
import errors.failWith
import errors.missingProviderError
import haptics.ClickFeedback
import typeface.FontWeight
import typeface.applyFontStyle
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.math.roundToInt

class EmpowerRatingScreen : FragmentHostActivity() {
    
    /**
     * Holds the intro animation coroutine so that showInitialStage can cancel it; its completion
     * handler in showIntroAnimation then stops the star animations.
     */
    private var stageJob: Job? = null
    private val highRatingColor by lazy { ContextCompat.getColor(this, R.color.rating_star_high) }
    private val lowRatingColor by lazy { ContextCompat.getColor(this, R.color.rating_star_low) }
    /**
     * Ranges over 0 to 5. Zero means nothing is picked and keeps submit disabled; fiveStarOnly
     * mode starts it at 5.
     */
    private var selectedStars: Int = 0
    
    /**
     * The list order follows star1 to star5, so a star's index plus one is its star count.
     * requireViewById throws if this is first read before setContentView.
     */
    private val starViews: List<StarView> by lazy(LazyThreadSafetyMode.NONE) {
        val decorView = window.decorView
        intArrayOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5)
            .map { ViewCompat.requireViewById<StarView>(decorView, it) }
    }
    private val fifthStar by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById<StarView>(this, R.id.star5) }
    private val ratingIcon by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById<ImageView>(this, R.id.rating_image) }
    private val headerView by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById<View>(this, R.id.header) }
    private val footerView by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById<View>(this, R.id.footer) }
    private val submitButton by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById<RedistButton>(this, R.id.button) }
    private val closeView by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById<View>(this, R.id.close) }
    private val cardView by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById<View>(this, R.id.card) }
    private val introTitleView by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById<TextView>(this, R.id.intro_title) }
    private val titleView by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById<TextView>(this, R.id.title) }
    private val subtitleView by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById<TextView>(this, R.id.subtitle) }
    private val introHintView by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById<View>(this, R.id.intro_hint) }
    /**
     * Read in onCreate before super.onCreate. A missing extra fails the check with
     * IllegalStateException, and a Parcelable of another type fails the cast.
     */
    private val ratingConfig: RatingConfig by lazy {
        check(intent.hasExtra("KEY_CONFIG")) { "Intent does not contain a value with the key: KEY_CONFIG." }
        IntentCompat.getParcelableExtra(intent, "KEY_CONFIG", Parcelable::class.java) as RatingConfig
    }
    private val ratingStorage: RatingStorage by lazy(LazyThreadSafetyMode.NONE) { RatingStorage(ratingConfig.persistenceScope) }
    private val clickFeedback = ClickFeedback()
    
    /**
     * For example, 3 stars give the low colour and 4 or 5 give the high colour; at 0 the colour is
     * unused because no star is tinted.
     */
    private val ratingStarColor: Int
        get() = if (selectedStars < 4) lowRatingColor else highRatingColor
    
    /**
     * Adds a frame listener that writes the animated height into the card. topToTop is unset so
     * the top edge no longer pins the card. The listener fades the stars and controls from opaque
     * to clear and moves the background's corner interpolation from 1 to 0, which squares off the
     * rounded corners.
     */
    private fun animateHeight(animator: ValueAnimator) {
        animator.addUpdateListener { anim ->
            cardView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToTop = ConstraintLayout.LayoutParams.UNSET
                height = anim.animatedValue as Int
            }
            starsAndButtons().forEach { it.alpha = 1 - anim.animatedFraction }
            (cardView.background as? MaterialShapeDrawable)?.interpolation = 1 - anim.animatedFraction
        }
    }
    
    /**
     * Widths are captured once, when this is called and before the animator starts. For example, a
     * 300 px card in a 400 px root gives a diff of 100, so the card is 350 px wide at fraction
     * 0.5. endToStart is unset so the card can widen.
     */
    private fun animateWidth(animator: ValueAnimator) {
        val viewWidth = cardView.width
        val content = ActivityCompat.requireViewById<View>(this, android.R.id.content) as ViewGroup
        val contentWidth = content.getChildAt(0).width
        val diffWidth = contentWidth - viewWidth
        animator.addUpdateListener { anim ->
            cardView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                endToStart = ConstraintLayout.LayoutParams.UNSET
                width = viewWidth + (diffWidth * anim.animatedFraction).roundToInt()
            }
        }
    }
    
    /**
     * Outside fiveStarOnly mode the face icon follows the current star count; in that mode a fixed
     * preselected drawable is shown.
     */
    private fun updateSubmitState() {
        if (!ratingConfig.fiveStarOnly) {
            ratingIcon.setImageResource(RatingValuesKt.getFaceIcon(selectedStars))
        } else {
            ratingIcon.setImageResource(R.drawable.rating_preselected)
        }
    }
    
    /**
     * The title, message and button texts are all looked up by the star count. The store parsed
     * from storeIntent fills the button's format argument, and any store other than the two
     * handled ends in failWith.
     */
    private fun updateTexts() {
        titleView.setText(RatingValuesKt.getTitleText(selectedStars))
        subtitleView.setText(RatingValuesKt.getMessageText(selectedStars))
        val store = StoreIntentFactory.parser.parse(ratingConfig.storeIntent)
        val storeName = when (store) {
            AppStore.GOOGLE -> "Google Play"
            AppStore.HUAWEI -> "AppGallery"
            else -> failWith("Unknown store!")
        }
        submitButton.setText(getString(RatingValuesKt.getActionText(selectedStars), storeName))
    }
    
    /**
     * In bottom-sheet mode the root content view springs down by the card's height and the
     * activity finishes when the spring ends. Otherwise it finishes at once with the custom exit
     * transition.
     */
    private fun goBack() {
        if (ratingConfig.bottomSheetLayout) {
            val height = cardView.height.toFloat()
            val content = ActivityCompat.requireViewById<View>(this, android.R.id.content) as ViewGroup
            content.getChildAt(0).createSpringAnimation(DynamicAnimation.TRANSLATION_Y).doOnAnimationEnd { finish() }.animateToFinalPosition(height)
            return
        }
        finish()
        overridePendingTransition(R.anim.rating_enter, R.anim.rating_exit)
    }
    
    private fun disableSubmit() {
        submitButton.isEnabled = false
    }
    
    /**
     * Builds a new list on every call, and animateHeight calls it on each animation frame.
     */
    private fun starsAndButtons(): List<View> = mutableListOf<View>().apply {
        addAll(starViews)
        add(ratingIcon)
        add(headerView)
        add(footerView)
        add(submitButton)
        add(closeView)
    }
    
    /**
     * Saves the feedback choice, then animates the card from its own height and width to those of
     * the root content view. Submit is disabled before the animator starts, so repeat taps do
     * nothing.
     */
    private fun goToIssues(stars: Int): Job = lifecycleScope.launch {
        ratingStorage.saveUserChoice(UserChoice.FEEDBACK)
        logEvent(RatingEmpowerEvents.INSTANCE.selectIssueShowEvent(stars))
        
        val height = cardView.height
        val content = ActivityCompat.requireViewById<View>(this@EmpowerRatingScreen, android.R.id.content) as ViewGroup
        val contentHeight = content.getChildAt(0).height
        
        val animator = ValueAnimator.ofInt(height, contentHeight).apply {
            interpolator = FastOutSlowInInterpolator()
        }
        
        animateHeight(animator)
        animateWidth(animator)
        disableSubmit()
        animator.start()
        
        // Suspends until the animator ends. If the coroutine is cancelled, for example when the
        // lifecycle is destroyed, the animator is cancelled too and showFeedbackStage never runs.
        suspendCancellableCoroutine<Unit> { cont ->
            cont.invokeOnCancellation {
                animator.cancel()
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                private var cancelled = false
                
                // Android calls onAnimationCancel before onAnimationEnd, so this flag tells a
                // cancelled end apart from a finished one.
                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }
                
                override fun onAnimationEnd(animation: Animator) {
                    animation.removeListener(this)
                    if (cont.isActive) {
                        if (!cancelled) {
                            cont.resume(Unit)
                        } else {
                            cont.cancel()
                        }
                    }
                }
            })
        }
        
        showFeedbackStage()
    }
    
    /**
     * Copies the application's feedback config and overrides the theme, tags, rating, vibration
     * and sound with values from the rating config. For example, email params ["a"] with 2 stars
     * give tags ["a", "2"]. The cast throws if the application is not a ConfigProvider.
     */
    private fun openFeedback() {
        val config = ratingConfig
        val tags = config.emailParams.toMutableList()
        tags.add(selectedStars.toString())
        val feedbackConfig = (application as ConfigProvider).config
        val rating = selectedStars
        FeedbackActivity.launch(
            this,
            feedbackConfig.copy(
                feedbackConfig.stages, feedbackConfig.appEmail, feedbackConfig.theme, config.isDarkTheme, tags, rating,
                feedbackConfig.purchaseConfig, feedbackConfig.isSingleFeedbackStage, config.isVibrationEnabled,
                config.isSoundEnabled, feedbackConfig.openEmailDirectly
            )
        )
    }
    
    /**
     * Uses no transition, so the feedback screen takes the place of this card directly after the
     * grow animation.
     */
    private fun showFeedbackStage() {
        openFeedback()
        overridePendingTransition(0, 0)
        finish()
    }
    
    /**
     * Saves the rate-app choice and waits 200 ms before checking for the store. Whether or not a
     * store is installed, it posts StoreOpen, sets RESULT_OK and finishes.
     */
    private fun openStore(context: Context, stars: Int, source: Int): Job = lifecycleScope.launch {
        // Stops a second tap from opening the store again.
        disableSubmit()
        ratingStorage.saveUserChoice(UserChoice.RATE_APP)
        delay(200)
        
        if (isStoreInstalled(context, ratingConfig.storeIntent)) {
            // The store time mark lets a later startFromMenu close the flow if the resume observer
            // never fires.
            ratingStorage.markStoreTime()
            AppLeaveTracker.getInstance().onLeaving()
            val handler = Handler(mainLooper)
            // One second later, a resume observer is added to the process lifecycle. When the app
            // resumes it reports the return and logs the return event with this star count.
            handler.postDelayed({
                ProcessLifecycleOwner.get().lifecycle.doOnResume {
                    AppLeaveTracker.getInstance().onReturned()
                    onRatingFlowFinished(ratingStorage, stars)
                }
            }, 1000)
            
            // The label is "menu" for menu launches; otherwise it is the stored launch number.
            logEvent(RatingEmpowerEvents.INSTANCE.storeOpenEvent(
                selectedStars,
                if (isMenuOpened) "menu" else ratingStorage.launchNumber.toString(),
                source
            ))
            LastActions.add(LastActions.Action.GoToAppStore)
            launchStore(context, ratingConfig.storeIntent)
        }
        
        UserInteractionEvents.post(StoreOpen.INSTANCE)
        setResult(RESULT_OK)
        finish()
    }
    
    private fun setupViews() {
        // Tapping outside the card goes back without click feedback, unlike the close button and
        // toolbar.
        ActivityCompat.requireViewById<View>(this, R.id.touch_outside).setOnClickListener { goBack() }
        closeView.setOnClickListener {
            clickFeedback.play()
            goBack()
        }
        introTitleView.typeface = applyFontStyle(this, resolveTypeface(), FontWeight.EMPHASIS)
        
        if (ratingConfig.bottomSheetLayout) {
            ActivityCompat.requireViewById<MaterialToolbar>(this, R.id.toolbar).setNavigationOnClickListener {
                clickFeedback.play()
                goBack()
            }
        }
        
        selectedStars = if (ratingConfig.fiveStarOnly) {
            5
        } else {
            0
        }
        
        // Submit starts enabled only when fiveStarOnly has preselected 5 stars.
        submitButton.isEnabled = selectedStars != 0
        submitButton.setOnClickListener {
            clickFeedback.play()
            // With a threshold of 4, for example, 3 stars lead to the issue flow and 4 lead to the
            // store.
            if (selectedStars < ratingConfig.minRatingToRedirectToStore) {
                goToIssues(selectedStars)
            } else {
                // The source argument is read before setRatingValue below, so it carries the
                // previously stored rating, not the new one.
                openStore(this, selectedStars, ratingStorage.ratingValue)
            }
            ratingStorage.setRatingValue(selectedStars)
        }
        
        if (!ratingConfig.fiveStarOnly) {
            starViews.forEach { starView ->
                starView.setOnClickListener { view ->
                    clickFeedback.play()
                    // Tapping the star that is already selected skips the refresh but still
                    // enables submit.
                    val stars = starViews.indexOf(view) + 1
                    if (selectedStars != stars) {
                        selectedStars = stars
                        // Switching to the rating stage cancels any running intro animation.
                        showInitialStage()
                    }
                    submitButton.isEnabled = true
                }
            }
        } else {
            showInitialStage()
        }
        
        // Makes the card consume taps.
        cardView.isClickable = true
        val shapeModel = ShapeAppearanceModel.builder()
        if (ratingConfig.bottomSheetLayout) {
            // In bottom-sheet mode only the top corners get the 16 dp radius; otherwise all four
            // corners are rounded.
            shapeModel.setTopLeftCorner(0, TypedValueCompat.dpToPx(16f, Resources.getSystem().displayMetrics))
            shapeModel.setTopRightCorner(0, TypedValueCompat.dpToPx(16f, Resources.getSystem().displayMetrics))
        } else {
            shapeModel.setAllCorners(0, TypedValueCompat.dpToPx(16f, Resources.getSystem().displayMetrics))
        }
        
        val background = MaterialShapeDrawable(shapeModel.build())
        background.fillColor = resolveColorStateList(R.attr.ratingBackgroundColor)
        cardView.background = background
        
        // Waits for the first layout so the card's height is known. The root is then moved down by
        // that height and sprung back to 0, and the listener removes itself so this happens once.
        if (ratingConfig.bottomSheetLayout) {
            val content = ActivityCompat.requireViewById<View>(this, android.R.id.content) as ViewGroup
            content.getChildAt(0).apply {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        translationY = cardView.height.toFloat()
                        val transition = createSpringAnimation(DynamicAnimation.TRANSLATION_Y)
                        transition.cancel()
                        transition.animateToFinalPosition(0f)
                    }
                })
            }
        }
    }
    
    /**
     * Swaps the intro title and hint for the title, subtitle and face icon, then refreshes the
     * stars, icon and texts for selectedStars.
     */
    private fun showInitialStage() {
        stageJob?.cancel()
        introTitleView.visibility = View.INVISIBLE
        titleView.visibility = View.VISIBLE
        subtitleView.visibility = View.VISIBLE
        introHintView.visibility = View.INVISIBLE
        ratingIcon.visibility = View.VISIBLE
        updateStars()
        updateSubmitState()
        updateTexts()
    }
    
    /**
     * For example, with 3 selected, stars 1 to 3 get the low tint, posted to each view's queue,
     * and stars 4 and 5 are deselected. The fifth star's full-rating animation plays only when 5
     * is picked by tapping.
     */
    private fun updateStars() {
        starViews.take(selectedStars).forEach { starView ->
            starView.post { starView.setColorFilter(ratingStarColor) }
        }
        starViews.takeLast(starViews.size - selectedStars).forEach { it.deselect() }
        if (selectedStars == 5 && !ratingConfig.fiveStarOnly) {
            fifthStar.playFullRatingAnimation()
        }
    }
    
    /**
     * After 600 ms, all five stars animate at once with their index. coroutineScope waits for
     * every one of them before the 300 ms pause and the finishing step.
     */
    private fun showIntroAnimation() {
        if (!ratingConfig.fiveStarOnly) {
            stageJob = lifecycleScope.launch {
                delay(600)
                coroutineScope {
                    starViews.forEachIndexed { index, starView ->
                        launch {
                            starView.playIntroAnimation(index)
                        }
                    }
                }
                delay(300)
                starViews.forEach { it.finishIntroAnimation() }
            }
            // On normal completion throwable is null; only cancellation, from a star tap or
            // lifecycle teardown, stops the intro animations.
            stageJob?.invokeOnCompletion { throwable ->
                if (throwable is CancellationException) {
                    starViews.forEach { it.cancelIntroAnimation() }
                }
            }
        }
    }
    
    /**
     * Routes back presses through goBack so the bottom sheet slides out instead of closing
     * abruptly.
     */
    override fun onBackPressed() {
        goBack()
    }
    
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        
        // Night mode and the theme are set before super.onCreate so the views are inflated with
        // them.
        delegate.localNightMode =
            if (ratingConfig.isDarkTheme) {
                AppCompatDelegate.MODE_NIGHT_YES
            } else {
                AppCompatDelegate.MODE_NIGHT_NO
            }
        
        setTheme(ratingConfig.styleResId)
        super.onCreate(savedInstanceState)
        
        setContentView(if (ratingConfig.bottomSheetLayout) R.layout.activity_rating_bottom_sheet else R.layout.activity_rating)
        clickFeedback.configure(ratingConfig.isVibrationEnabled, ratingConfig.isSoundEnabled)
        // A colour value of 0 is fully transparent, so whatever lies behind shows around the card.
        window.setBackgroundDrawable(ColorDrawable(0))
        
        // On API 26 and above the bottom sheet colours the navigation bar like the card and takes
        // the icon appearance from a resource flag.
        if (ratingConfig.bottomSheetLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.navigationBarColor = resolveColor(R.attr.ratingBackgroundColor)
            val isLightAppearance = resources.getBoolean(R.bool.rating_light_system_bars)
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = isLightAppearance
        }
        
        setupViews()
        showIntroAnimation()
    }
    
    companion object {
        /**
         * Static across instances. startFromMenu sets it and openStore reads it to label the store
         * event.
         */
        private var isMenuOpened = false
        
        /**
         * Records the store time before logging, so the event carries the updated storeTime. The
         * rating defaults to the stored value.
         */
        fun onRatingFlowFinished(ratingSettings: RatingSettings, rating: Int = ratingSettings.ratingValue) {
            ratingSettings.recordStoreTime()
            logEvent(RatingEmpowerEvents.INSTANCE.returnAfterStoreOpenEvent(ratingSettings.storeTime, rating))
        }
        
        /**
         * Returns true only when the screen is started. It first closes any pending store return,
         * then refuses in multi-window mode on API 24 and up, and in unsupported environments
         * unless showAlways is set.
         */
        fun startFromMenu(activity: Activity, config: RatingConfig? = null, isMenu: Boolean = false): Boolean {
            // A provider that is missing or of the wrong type ends in missingProviderError.
            val ratingConfig = runCatching {
                // A missing or wrongly typed provider ends in missingProviderError.
                config ?: (ApplicationDelegateBase.getInstance() as RatingConfigProvider).ratingConfig
            }.getOrElse { missingProviderError(RatingConfigProvider::class.java) }
            val storage = RatingStorage(ratingConfig.persistenceScope)
            
            if (storage.hasStoreTimeMark()) {
                onRatingFlowFinished(storage)
            }
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (activity.isInMultiWindowMode) {
                    return false
                }
            }
            
            if (!isEnvironmentSupported(activity) && !ratingConfig.showAlways) {
                return false
            }
            
            val decision = RatingDecider(ratingConfig).state
            if (decision.shouldShow) {
                // An attempt of -1 is not saved.
                if (decision.attempt != -1) {
                    RatingStorage(ratingConfig.persistenceScope).setAttempt(decision.attempt)
                }
                isMenuOpened = isMenu
                activity.startActivityForResult(RatingContract.buildIntent(activity, ratingConfig), 3669)
                if (!ratingConfig.bottomSheetLayout) {
                    activity.overridePendingTransition(R.anim.rating_enter, R.anim.rating_exit)
                }
                // Logged before markScreenShown, using the rating value stored before this
                // showing.
                logEvent(RatingEmpowerEvents.INSTANCE.ratingShowEvent(
                    storage.ratingValue,
                    if (isMenu) "menu" else storage.launchNumber.toString()
                ))
                storage.markScreenShown()
                return true
            }
            return false
        }
    }
        
    /**
     * In this class only openStore sets RESULT_OK, so the parsed result is true only on the store
     * path; back, close and feedback give false.
     */
    class RatingContract : ActivityResultContract<RatingConfig, Boolean>() {
        override fun createIntent(context: Context, input: RatingConfig): Intent =
            buildIntent(context, input)
            
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean = 
            resultCode == Activity.RESULT_OK
        
        companion object {
            /**
             * Builds an explicit intent to this activity, with the config under KEY_CONFIG, which
             * the ratingConfig property reads back.
             */
            fun buildIntent(context: Context, input: RatingConfig): Intent {
                val intent = Intent(null, null, context, EmpowerRatingScreen::class.java)
                intent.putExtra("KEY_CONFIG", input)
                return intent
            }
        }
    }
}
