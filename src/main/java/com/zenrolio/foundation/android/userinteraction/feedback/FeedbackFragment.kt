/*
 * Shows one step of a feedback flow, built from the FeedbackStage passed to newInstance. Once the
 * view exists, the stage decides the layout. An options stage fills a list whose row clicks go to
 * onItemClickListener. A text stage shows a styled input whose whole text is pushed to
 * onMessageReadyListener after every edit. Both set a bold title and report through
 * onStageChangeListener which kind of stage is showing, so the host must assign all three
 * listeners before the view is created.
 */
package com.zenrolio.foundation.android.userinteraction.feedback

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.core.util.TypedValueCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.feedback.FeedbackStage
import app.feedback.OptionsStage
import app.feedback.TextStage
import arguments.argument
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.transition.MaterialSharedAxis
import com.zenrolio.foundation.android.userinteraction.R
import com.zenrolio.foundation.android.userinteraction.databinding.FragmentFeedbackBinding
import feedback.QuestionAdapter
import typeface.FontWeight
import typeface.applyFontStyle

class FeedbackFragment : Fragment(R.layout.fragment_feedback) {
    // region Fragment Binding

    private val binding: FragmentFeedbackBinding by viewBinding(FragmentFeedbackBinding::bind)

    // endregion

    // region Configuration

    private var stage: FeedbackStage by argument()

    /**
     * Reading an unset lateinit listener throws UninitializedPropertyAccessException.
     * onItemClickListener is read when an options stage builds its adapter, onStageChangeListener
     * for either stage, and onMessageReadyListener on the first text edit.
     */
    lateinit var onItemClickListener: (Int) -> Unit
    lateinit var onStageChangeListener: (Boolean) -> Unit
    lateinit var onMessageReadyListener: (String) -> Unit

    // endregion

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate, before the view exists, so the transaction that shows this fragment
        // already finds them.
        setupTransitions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateForStage()
    }

    private fun setupTransitions() {
        val targetId = R.id.transition_target
        // All four slide on the X axis and animate only the view with id transition_target. Enter
        // and exit move forward while reenter and return move backward, so going back reverses the
        // direction.
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.X, false).addTarget(targetId)
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.X, true).addTarget(targetId)
        enterTransition = MaterialSharedAxis(MaterialSharedAxis.X, true).addTarget(targetId)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.X, false).addTarget(targetId)
    }

    // endregion

    // region Initialization

    private fun createBackground(): Drawable {
        return MaterialShapeDrawable.createWithElevationOverlay(requireContext()).apply {
            // The 8 dp radius is converted with the system display metrics rather than this
            // context's, while the elevation overlay comes from the fragment's context.
            setCornerSize(AbsoluteCornerSize(TypedValueCompat.dpToPx(8.0f, Resources.getSystem().displayMetrics)))

            val context = requireContext()
            strokeWidth = context.resources.getDimension(R.dimen.feedback_input_stroke_width)

            // checkNotNull throws IllegalStateException if either color state list cannot be
            // resolved.
            strokeColor = checkNotNull(ContextCompat.getColorStateList(context, R.color.feedback_input_stroke))
            fillColor = checkNotNull(ContextCompat.getColorStateList(context, R.color.feedback_input_background))
        }
    }

    // endregion

    // region Stages

    private fun updateForStage() {
        // Copied to a local so the is checks can smart-cast it, which the delegated property
        // itself does not allow.
        val stage = stage

        // A stage that is neither OptionsStage nor TextStage matches no branch, so the title stays
        // unset, both inputs keep their layout visibility and no listener is called.
        when {
            stage is OptionsStage -> setStageQuestion(stage)
            stage is TextStage -> showTextFeedback(this.stage.textResId)
        }
    }

    private fun showTextFeedback(textRes: Int) {
        setTitleText(textRes)
        binding.userFeedback.background =
            createBackground()
        binding.userFeedback.visibility = View.VISIBLE

        // The watcher sends the full current text after each edit rather than the change, so the
        // host always holds the latest message; an emptied field sends an empty string.
        binding.userFeedback.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    onMessageReadyListener(editable.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            }
        )

        // true marks the text stage; setStageQuestion passes false for the options stage.
        onStageChangeListener(true)
    }

    private fun setStageQuestion(stage: OptionsStage) {
        setTitleText(stage.textResId)

        binding.questionsList.overScrollMode = View.OVER_SCROLL_NEVER
        // The click listener is handed to the adapter here, so it must already be assigned.
        binding.questionsList.adapter =
            QuestionAdapter(stage.options, onItemClickListener)
        binding.questionsList.layoutManager = LinearLayoutManager(context)
        binding.questionsList.visibility = View.VISIBLE
        // Null turns off add, remove and change animations for the rows.
        binding.questionsList.itemAnimator = null
        onStageChangeListener(false)
    }

    private fun setTitleText(textRes: Int) {
        binding.titleText.text = getString(textRes)
        binding.titleText.typeface = applyFontStyle(
            requireContext(),
            binding.titleText.typeface,
            FontWeight.BOLD
        )
    }

    // endregion

    // region Factory

    companion object {
        fun newInstance(stage: FeedbackStage): FeedbackFragment {
            val fragment = FeedbackFragment()
            // The stage is stored through the argument delegate before the fragment is returned,
            // so updateForStage can read it once the view is created.
            fragment.stage = stage
            return fragment
        }
    }

    // endregion
}
