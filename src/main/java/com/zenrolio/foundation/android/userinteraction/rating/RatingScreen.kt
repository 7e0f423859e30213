/*
 * Shows a bottom-sheet rating screen where the user picks one to five stars and is then sent to
 * the app store or to a feedback screen. onCreate reads a RatingConfig from the intent and applies
 * its theme, and setupViews wires the taps and slides the sheet up with a spring. selectRating
 * stores the choice in selectedRating, which stays -1 until a star is picked. It then recolors the
 * stars, sets the face and text, and may start the fireworks on five. The rate button compares
 * that value with minRatingToRedirectToStore to choose openStore or goToIssues. Contract builds
 * the launch intent and reports true only when the store path set RESULT_OK.
 */
package com.zenrolio.foundation.android.userinteraction.rating

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.util.TypedValueCompat
import androidx.core.view.ViewCompat
import androidx.core.view.doOnNextLayout
import androidx.core.view.updateLayoutParams
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import app.animation.createSpringAnimation
import app.animation.doOnAnimationEnd
import app.feedback.ConfigProvider
import app.rating.RatingConfig
import app.rating.RatingEmpowerEvents
import app.rating.RatingStorage
import app.rating.StoreOpen
import app.rating.UserChoice
import app.store.isStoreInstalled
import app.store.launchStore
import app.theme.resolveColor
import analytics.logEvent
import by.kirich1409.viewbindingdelegate.viewBinding
import com.airbnb.lottie.LottieAnimationView
import com.zenrolio.foundation.android.BaseActivity
import com.zenrolio.foundation.android.userinteraction.R
import com.zenrolio.foundation.android.userinteraction.UserInteractionEvents
import com.zenrolio.foundation.android.userinteraction.databinding.ActivityRatingBinding
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackActivity
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import haptics.ClickFeedback
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import text.StyledText
import transitions.AppearTransition
import transitions.SelectionTransition
import errors.failWith
import java.io.Serializable
import kotlin.coroutines.resume
import kotlin.math.roundToInt
import kotlin.reflect.KClass

class RatingScreen : BaseActivity(R.layout.activity_rating_sheet) {

    /**
     * The binding is bound lazily through the delegate, so it must not be read before the content
     * view exists in onCreate.
     */
    private val binding: ActivityRatingBinding by viewBinding(
        ActivityRatingBinding::bind,
        { activity: Activity ->
            val rootViewId = -1
            if (rootViewId == -1) {
                // The binding root is the first child of the content view
                val content = ActivityCompat.requireViewById<View>(this, android.R.id.content)
                (content as ViewGroup).getChildAt(0)
            } else {
                ActivityCompat.requireViewById<View>(activity, rootViewId)
            }
        }
    )

    /**
     * Colors are resolved lazily on first use, because the Activity context cannot resolve
     * resources before onCreate.
     */
    private val highRatingColor by lazy { loadColor(R.color.rating_high) }
    private val lowRatingColor by lazy { loadColor(R.color.rating_low) }
    private val neutralColor by lazy { loadColor(R.color.rating_face_text) }

    /**
     * -1 means no star chosen yet. After a tap it holds 1..5, the 1-based index of the tapped
     * star.
     */
    private var selectedRating: Int = -1

    /**
     * Reads the config under KEY_CONFIG with the getter for the first type in the list that
     * RatingConfig can be assigned to. A missing key fails the check with an
     * IllegalStateException. A type matching no branch goes to failWith. The result is cast to
     * RatingConfig.
     */
    private val config: RatingConfig by lazy {
        val key = KEY_CONFIG
        check(intent.hasExtra(key)) { "Intent does not contain a value with the key: $key." }
        val value: Any? = when {
            Boolean::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getBooleanExtra(key, false)
            Byte::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getByteExtra(key, 0)
            Short::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getShortExtra(key, 0)
            Char::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getCharExtra(key, ' ')
            Int::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getIntExtra(key, 0)
            Long::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getLongExtra(key, 0L)
            Float::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getFloatExtra(key, 0f)
            Double::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getDoubleExtra(key, 0.0)
            String::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getStringExtra(key)
            CharSequence::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getCharSequenceExtra(key)
            Parcelable::class.java.isAssignableFrom(RatingConfig::class.java) ->
                IntentCompat.getParcelableExtra(intent, key, Parcelable::class.java)
            Serializable::class.java.isAssignableFrom(RatingConfig::class.java) ->
                if (Build.VERSION.SDK_INT >= 33) {
                    intent.getSerializableExtra(key, Serializable::class.java)
                } else {
                    intent.getSerializableExtra(key) as? Serializable
                }
            Bundle::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getBundleExtra(key)
            BooleanArray::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getBooleanArrayExtra(key)
            ByteArray::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getByteArrayExtra(key)
            CharArray::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getCharArrayExtra(key)
            DoubleArray::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getDoubleArrayExtra(key)
            FloatArray::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getFloatArrayExtra(key)
            IntArray::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getIntArrayExtra(key)
            LongArray::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getLongArrayExtra(key)
            ShortArray::class.java.isAssignableFrom(RatingConfig::class.java) -> intent.getShortArrayExtra(key)
            else -> failWith("Illegal value type ${RatingConfig::class.java} for key \"$key\"")
        }
        value as RatingConfig
    }

    /**
     * NONE skips lazy synchronization, so this must only be touched from one thread. Every use
     * here runs on the main thread.
     */
    private val viewModel: RatingStorage by lazy(LazyThreadSafetyMode.NONE) {
        RatingStorage(config.persistenceScope)
    }

    /**
     * The five stars plus the face image and face text, which fade out together while the
     * background expands in goToIssues.
     */
    private val animatedViews: List<View>
        get() = listOf(*starViews.toTypedArray(), binding.faceImage, binding.faceText)

    private val starViews: List<ImageView>
        get() = with(binding) {
            listOf(star1, star2, star3, star4, star5)
        }

    /**
     * Ratings 1 and 2 use the low color and 3 to 5 the high one. For example, a rating of 2 tints
     * with lowRatingColor.
     */
    private val starColor get() = if (selectedRating < 3) lowRatingColor else highRatingColor

    /**
     * Maps each rating 1..5 to its face drawable and caption. Any other key makes getValue throw.
     */
    private val faceStates = mapOf(
        1 to FaceState(R.drawable.rating_face_1, R.string.rating_face_text_1),
        2 to FaceState(R.drawable.rating_face_2, R.string.rating_face_text_2),
        3 to FaceState(R.drawable.rating_face_3, R.string.rating_face_text_3),
        4 to FaceState(R.drawable.rating_face_4, R.string.rating_face_text_4),
        5 to FaceState(R.drawable.rating_face_5, R.string.rating_face_text_5)
    )

    /**
     * Configured with the vibration and sound flags in onCreate before setupViews runs, then
     * played on star and rate-button taps.
     */
    private val analytics = ClickFeedback()

    /**
     * Holds the running fireworks coroutine so a second five-star selection does not start a
     * parallel one.
     */
    private var fireworksJob: Job? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 23 a missing config is logged and the screen closes before config is read, since
        // reading config would throw. super.onCreate still runs first because an Activity must
        // call it even when finishing at once.
        if (Build.VERSION.SDK_INT == 23 && !intent.hasExtra(KEY_CONFIG)) {
            Logger.get("RatingScreen").error(
                "RD-1251",
                IllegalStateException("No rating config in intent")
            )
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        // Portrait is forced only when the config asks for it, and never on API level O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && config.forcePortraitOrientation) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        // Night mode and theme are set before super.onCreate so the views inflated from the layout
        // pick them up.
        delegate.setLocalNightMode(if (config.isDarkTheme) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        setTheme(config.styleResId)
        super.onCreate(savedInstanceState)

        analytics.configure(config.isVibrationEnabled, config.isSoundEnabled)

        // A transparent window shows the previous screen around the sheet.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setupViews()
    }

    /**
     * The back button closes the screen with the same slide-down animation as the close button.
     */
    override fun onBackPressed() = dismissWithAnimation()

    /**
     * type is always Int, so this returns ContextCompat.getColor for the resource.
     */
    private fun loadColor(@ColorRes colorRes: Int): Int {
        val type: KClass<*> = Int::class
        val color: Any = if (type == Int::class) {
            ContextCompat.getColor(this, colorRes)
        } else {
            if (type != ColorStateList::class) {
                throw IllegalStateException("Unknown type")
            }
            checkNotNull(ContextCompat.getColorStateList(this, colorRes))
        }
        return color as Int
    }

    private fun setupViews() {
        with(binding) {
            closeButton.setOnClickListener { dismissWithAnimation() }
            // In five-star-only mode the stars get no click listeners, and the fifth star is
            // chosen automatically below.
            if (!config.fiveStarOnly) {
                starViews.forEach { star ->
                    star.setOnClickListener {
                        analytics.play()
                        selectRating(it)
                    }
                }
            }
            // Only the two top corners are rounded, by 30dp. The spring listener later drives this
            // drawable's interpolation to flatten or round them.
            background.background = MaterialShapeDrawable(
                ShapeAppearanceModel.builder().setTopLeftCorner(
                    CornerFamily.ROUNDED,
                    TypedValueCompat.dpToPx(30f, Resources.getSystem().displayMetrics)
                ).setTopRightCorner(
                    CornerFamily.ROUNDED,
                    TypedValueCompat.dpToPx(30f, Resources.getSystem().displayMetrics)
                ).build()
            ).apply {
                fillColor = ColorStateList.valueOf(this@RatingScreen.resolveColor(R.attr.ratingBackgroundColor))
            }

            // The fireworks are sized relative to the fifth star
            if (ViewCompat.isLaidOut(star5) && !star5.isLayoutRequested) {
                // If star5 is already measured, the fireworks are sized now. Otherwise sizing
                // waits for its first layout. For example, a 40px star gives an 100px fireworks
                // view.
                fireworks.updateLayoutParams {
                    height = (star5.height * 2.5f).toInt()
                    width = (star5.width * 2.5f).toInt()
                }
            } else {
                star5.doOnNextLayout {
                    fireworks.updateLayoutParams {
                        height = (it.height * 2.5f).toInt()
                        width = (it.width * 2.5f).toInt()
                    }
                }
            }

            rateButton.setOnClickListener {
                analytics.play()
                // Ratings below the threshold go to feedback and the rest go to the store. With a
                // threshold of 4, a rating of 3 opens feedback and 4 opens the store.
                if (selectedRating < config.minRatingToRedirectToStore) {
                    goToIssues()
                } else {
                    openStore(this@RatingScreen)
                }
            }

            val view = root
            // Waits for the first layout so the background height is known. The listener removes
            // itself at once, so the entrance animation runs only once.
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val layout = view as ConstraintLayout
                    val initialHeight = binding.background.height.toFloat()
                    // Starts the sheet pushed down by the background's height, then springs it
                    // back to 0.
                    layout.translationY = initialHeight

                    val updateListener = object : DynamicAnimation.OnAnimationUpdateListener {
                        // Set when the posted showContent runs, after which no further posts are
                        // made.
                        private var contentShown = false

                        private fun showContent() {
                            contentShown = true
                            // Makes the stars visible through a ConstraintSet. In five-star-only
                            // mode this happens without the appear transition.
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(binding.root)
                            constraintSet.setVisibility(R.id.stars, View.VISIBLE)
                            if (!config.fiveStarOnly) {
                                TransitionManager.beginDelayedTransition(binding.root, AppearTransition())
                            }
                            constraintSet.applyTo(binding.root)
                        }

                        override fun onAnimationUpdate(animation: DynamicAnimation<*>?, value: Float, velocity: Float) {
                            // Content appears once the sheet has moved up 10% of its height. With
                            // an initial height of 1000px, that is at a translation of 900px or
                            // less.
                            if (value <= initialHeight * 0.9f && !contentShown) {
                                // Corner interpolation grows from 0 (flat) at the start to 1 (full
                                // radius) at rest. With a height of 1000px and a translation of
                                // 500px, it is 0.5.
                                binding.root.post { showContent() }
                            }
                            (binding.background.background as? MaterialShapeDrawable)?.interpolation = 1 - value / initialHeight
                        }
                    }

                    // Slide the screen up from below
                    val spring = layout.createSpringAnimation(DynamicAnimation.TRANSLATION_Y)
                    // Any running motion on this animation is stopped before the update listener
                    // is added and the target is set to 0.
                    spring.cancel()
                    spring.addUpdateListener(updateListener).animateToFinalPosition(0f)
                }
            })

            // Posting delays the automatic five-star choice until the star views are attached and
            // can be measured.
            if (config.fiveStarOnly) {
                star5.post {
                    selectRating(binding.star5)
                }
            }
        }
    }

    private fun selectRating(view: View) {
        // indexOf gives 0..4 for the star views, so the rating is 1..5.
        val selectedRating = starViews.indexOf(view) + 1
        // Tapping the same star again changes nothing and replays no transition.
        if (this.selectedRating == selectedRating) return
        this.selectedRating = selectedRating

        // All visibility changes go into one ConstraintSet so that a single SelectionTransition
        // animates them together. The update calls inside change the views directly.
        with(ConstraintSet()) {
            clone(binding.root)

            setVisibility(
                R.id.intro_title,
                View.INVISIBLE
            )
            setVisibility(
                R.id.intro_text,
                View.INVISIBLE
            )
            setVisibility(
                R.id.face_text,
                View.VISIBLE
            )
            setVisibility(
                R.id.face_image,
                View.VISIBLE
            )
            setVisibility(
                R.id.rate_button,
                View.VISIBLE
            )

            updateStars()
            updateFaceImage()
            updateFaceText()

            // Five-star-only mode shows the combined title and message instead of the per-rating
            // caption.
            if (config.fiveStarOnly) {
                setVisibility(
                    R.id.face_text,
                    View.GONE
                )
                setVisibility(
                    R.id.message,
                    View.VISIBLE
                )
            }

            TransitionManager.beginDelayedTransition(binding.root, SelectionTransition())
            applyTo(binding.root)
        }
    }

    private fun updateStars() {
        // Tints the first selectedRating stars and clears the rest. With a rating of 3, stars 1 to
        // 3 are tinted and stars 4 and 5 are cleared. The tint is posted, so it runs on a later
        // pass of the main thread.
        for (view in starViews.take(selectedRating)) {
            view.post { setStarColor(view) }
        }

        for (view in starViews.takeLast(starViews.size - selectedRating)) {
            view.clearColorFilter()
        }

        // Fireworks play only for five stars chosen by a tap, not for the automatic five-star-only
        // selection.
        if (selectedRating == 5 && !config.fiveStarOnly) {
            startFireworks()
        }
    }

    private fun setStarColor(star: ImageView) {
        // The tint comes from starColor at the moment the posted call runs, based on the current
        // selectedRating.
        star.setColorFilter(starColor)
    }

    /**
     * Saves the FEEDBACK choice, then grows the background from its own size to the root's size
     * while the stars and face fade out and the corners flatten. After that, finishRating opens
     * the feedback screen. If the lifecycle scope is cancelled, awaitAnimator cancels the animator
     * and finishRating never runs.
     */
    private fun goToIssues() = lifecycleScope.launch {
        viewModel.saveUserChoice(UserChoice.FEEDBACK)

        // Expand the background over the whole screen before opening the feedback
        val initialHeight = binding.background.height
        val finalHeight = binding.root.height
        ValueAnimator.ofInt(initialHeight, finalHeight).apply {
            interpolator = FastOutSlowInInterpolator()
            addBackgroundHeightAnimation(this)
            addBackgroundWidthAnimation(this)
        }.apply {
            // The rate button is disabled before the animation starts, so a second tap during the
            // expansion cannot start another one.
            disableSubmit()
            start()

            awaitAnimator()
        }

        finishRating()
    }

    private fun updateFaceImage() {
        // In five-star-only mode the fifth face is always used, whatever the rating.
        if (!config.fiveStarOnly) {
            binding.faceImage.setImageResource(faceStates.getValue(selectedRating).faceRes)
        } else {
            binding.faceImage.setImageResource(R.drawable.rating_face_5)
        }
    }

    private fun updateFaceText() {
        // The styled title and the plain message are joined with a newline into the message view.
        if (config.fiveStarOnly) {
            binding.message.text = TextUtils.concat(
                StyledText.fromResource(this, R.string.rating_title),
                "\n",
                getString(R.string.rating_message)
            )
        } else {
            binding.faceText.setText(faceStates.getValue(selectedRating).faceTextRes)
        }
        // Only ratings 1 and 2 color the caption, with the low color. All other ratings use the
        // neutral text color.
        val textColor = if (selectedRating != 1 && selectedRating != 2) neutralColor else starColor
        binding.faceText.setTextColor(textColor)
    }

    /**
     * Launches feedback and closes without a transition, so the expanded background appears to
     * turn into the next screen. No result is set on this path, so Contract reports false.
     */
    private fun finishRating() {
        sendFeedback()
        overridePendingTransition(0, 0)
        finish()
    }

    private fun sendFeedback() {
        with(config) {
            // The tags are the configured email parameters with the rating appended. For example,
            // ["x"] with a rating of 2 gives ["x", "2"].
            val tags = emailParams
                .toMutableList()
                .apply { add(selectedRating.toString()) }

            // The application must implement `ConfigProvider`, otherwise this cast throws.
            val provided = (application as ConfigProvider).config
            // Keeps the application's feedback config but takes the dark theme, tags, rating,
            // vibration, sound and openEmailDirectly values from this screen. The arguments are
            // positional, so their order must match copy's parameter order.
            val feedbackConfig = provided.copy(
                provided.stages, provided.appEmail, provided.theme, isDarkTheme, tags, selectedRating,
                provided.purchaseConfig, provided.isSingleFeedbackStage, isVibrationEnabled, isSoundEnabled,
                openEmailDirectly
            )
            FeedbackActivity.launch(this@RatingScreen, feedbackConfig)
        }
    }

    private fun openStore(context: Context) = lifecycleScope.launch {
        // Stops a second tap from opening the store again.
        disableSubmit()
        // The choice is saved before the pause and before the store check, so it is recorded even
        // if no store is found.
        viewModel.saveUserChoice(UserChoice.RATE_APP)
        delay(RATE_APP_CLICK_TIMEOUT_MS)

        // When the store is installed, the open event is logged with the rating, launch number and
        // stored rating value before the store is launched.
        val storeOpened = isStoreInstalled(context, config.storeIntent)
        if (storeOpened) {
            logEvent(RatingEmpowerEvents.INSTANCE.storeOpenEvent(selectedRating, viewModel.launchNumber.toString(), viewModel.ratingValue))
            launchStore(context, config.storeIntent)
        }

        // StoreOpen is posted and RESULT_OK is set whether or not a store was found, so Contract
        // reports true on this path.
        UserInteractionEvents.post(StoreOpen.INSTANCE)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun startFireworks() {
        // A new job starts only when none exists or the previous one has completed or been
        // cancelled.
        if (fireworksJob == null || !fireworksJob!!.isActive) {
            fireworksJob = playFireworksAnimation()
        }
    }

    /**
     * Runs in sequence. First, star5 and the fireworks grow to 1.5x and shift right and up over
     * 180ms. Next, star5 squeezes flat in X over 80ms and is awaited. Then star5 springs back to
     * 1.5x while the Lottie fireworks play. Once they end, star5 returns to normal scale and
     * position over 180ms.
     */
    private fun playFireworksAnimation() = lifecycleScope.launch {
        ValueAnimator.ofInt(0, 1).apply {
            interpolator = FastOutSlowInInterpolator()
            duration = 180L

            // The offset is 6% of star5's size passed through dpToPx. For example, a 40px star
            // gives 2.4, which becomes 4.8px at a density of 2.
            val translateX = TypedValueCompat.dpToPx(
                binding.star5.width * 0.06f,
                Resources.getSystem().displayMetrics
            )
            // The Y offset is negative, so the star moves up.
            val translateY = TypedValueCompat.dpToPx(
                -binding.star5.height * 0.06f,
                Resources.getSystem().displayMetrics
            )

            addUpdateListener {
                with(binding.star5) {
                    scaleX = 1f + 0.5f * it.animatedFraction
                    scaleY = 1f + 0.5f * it.animatedFraction
                    this.translationX = translateX * it.animatedFraction
                    this.translationY = translateY * it.animatedFraction
                }
                with(binding.fireworks) {
                    scaleX = 1f + 0.5f * it.animatedFraction
                    scaleY = 1f + 0.5f * it.animatedFraction
                    this.translationX = translateX * it.animatedFraction
                    this.translationY = translateY * it.animatedFraction
                }
            }

            start()

            awaitAnimator()
        }

        ObjectAnimator.ofFloat(binding.star5, View.SCALE_X, 0f).apply {
            interpolator = FastOutSlowInInterpolator()
            duration = 80L
            start()

            awaitAnimator()
        }

        // This scale-back is not awaited, so it overlaps with the fireworks playback that starts
        // next.
        ObjectAnimator.ofFloat(binding.star5, View.SCALE_X, 1.5f).apply {
            interpolator = FastOutSlowInInterpolator()
            duration = 80L
            start()
        }

        binding.fireworks.playAnimation()
        binding.fireworks.awaitFireworks()

        // A ViewPropertyAnimator starts on its own on the next frame, so it is not started
        // explicitly.
        val animator = binding.star5.animate()
            .setInterpolator(FastOutSlowInInterpolator())
            .setDuration(180L)
            .scaleY(1f)
            .scaleX(1f)
            .translationY(0f)
            .translationX(0f)
        // The coroutine resumes through the end action. Cancelling the coroutine cancels the view
        // animation.
        suspendCancellableCoroutine<Unit> { continuation ->
            continuation.invokeOnCancellation { animator.cancel() }
            animator.withEndAction { continuation.resume(Unit) }
        }
    }

    /**
     * Clears the top constraint so the animated height value sets the background size. Content
     * alpha and corner interpolation both go from 1 to 0 as the fraction goes from 0 to 1.
     */
    private fun addBackgroundHeightAnimation(animation: ValueAnimator) {
        animation.addUpdateListener {
            with(binding.background) {
                updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    height = it.animatedValue as Int
                }
            }
            for (view in animatedViews) {
                view.alpha = 1 - it.animatedFraction
            }
            (binding.background.background as? MaterialShapeDrawable)?.interpolation = 1 - it.animatedFraction
        }
    }

    /**
     * Captures the start and end widths once, when the listener is added, then interpolates
     * between them. Going from 800 to 1080 at a fraction of 0.5 gives 940.
     */
    private fun addBackgroundWidthAnimation(animation: ValueAnimator) {
        val initialWidth = binding.background.width
        val finalWidth = binding.root.width
        val widthDelta = finalWidth - initialWidth

        animation.addUpdateListener {
            with(binding.background) {
                updateLayoutParams<ConstraintLayout.LayoutParams> {
                    endToStart = ConstraintLayout.LayoutParams.UNSET
                    width = initialWidth + (widthDelta * it.animatedFraction).roundToInt()
                }
            }
        }
    }

    /**
     * Suspends until the Lottie animation ends. A cancelled animation cancels the coroutine
     * instead of resuming it, and cancelling the coroutine cancels the animation.
     */
    private suspend fun LottieAnimationView.awaitFireworks() =
        suspendCancellableCoroutine<Unit> { continuation ->
            continuation.invokeOnCancellation { cancelAnimation() }
            addAnimatorListener(object : AnimatorListenerAdapter() {
                // onAnimationCancel is called before onAnimationEnd, so this flag tells a
                // cancelled end from a normal one.
                private var endedNormally = true

                override fun onAnimationCancel(animation: Animator) {
                    endedNormally = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The listener removes itself so it fires only once for this await.
                    animation.removeListener(this)
                    // The isActive check avoids resuming or cancelling a continuation that was
                    // already cancelled.
                    if (continuation.isActive) {
                        if (endedNormally) {
                            continuation.resume(Unit)
                        } else {
                            continuation.cancel()
                        }
                    }
                }
            })
        }

    /**
     * Same contract as awaitFireworks, for any Animator. It resumes on a normal end and cancels
     * the coroutine if the animation was cancelled.
     */
    private suspend fun Animator.awaitAnimator() =
        suspendCancellableCoroutine<Unit> { continuation ->
            continuation.invokeOnCancellation { cancel() }
            addListener(object : AnimatorListenerAdapter() {
                private var endedNormally = true

                override fun onAnimationCancel(animation: Animator) {
                    endedNormally = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    animation.removeListener(this)
                    if (continuation.isActive) {
                        if (endedNormally) {
                            continuation.resume(Unit)
                        } else {
                            continuation.cancel()
                        }
                    }
                }
            })
        }

    /**
     * Used by both exit paths so that only the first rate tap takes effect.
     */
    private fun disableSubmit() {
        binding.rateButton.isEnabled = false
    }

    /**
     * Springs the root down by the background's height, so the sheet leaves the screen, then
     * finishes. No result is set, so Contract reports false.
     */
    private fun dismissWithAnimation() {
        val height = binding.background.height.toFloat()
        binding.root
            .createSpringAnimation(DynamicAnimation.TRANSLATION_Y)
            .doOnAnimationEnd { finish() }
            .animateToFinalPosition(height)
    }

    /**
     * Holds the drawable and string resource ids shown for one rating.
     */
    private data class FaceState(val faceRes: Int, val faceTextRes: Int)

    /**
     * Launches the rating screen from a RatingConfig and returns true only for RESULT_OK, which
     * only the store path sets.
     */
    class Contract : ActivityResultContract<RatingConfig, Boolean>() {
        override fun createIntent(context: Context, input: RatingConfig): Intent =
            newIntent(context, input)

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
            resultCode == Activity.RESULT_OK

        companion object {
            fun newIntent(context: Context, input: RatingConfig): Intent {
                val intent: Intent
                // bottomSheetLayout selects this screen. Otherwise EmpowerRatingScreen is used.
                // Both receive the config under KEY_CONFIG, where the config reader above looks
                // for it.
                if (input.bottomSheetLayout) {
                    intent = Intent(null, null, context, RatingScreen::class.java)
                    intent.putExtra(KEY_CONFIG, input)
                } else {
                    intent = Intent(null, null, context, EmpowerRatingScreen::class.java)
                    intent.putExtra(KEY_CONFIG, input)
                }
                return intent
            }
        }
    }

    companion object {
        private const val KEY_CONFIG = "KEY_CONFIG"
        /**
         * The pause in openStore between saving the choice and checking for the store.
         */
        private const val RATE_APP_CLICK_TIMEOUT_MS = 200L
    }
}
