package com.zenrolio.foundation.android.userinteraction.feedback

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import arguments.argument
import com.zenrolio.foundation.android.userinteraction.databinding.FragmentFeedbackBinding
import feedback.InputStage
import feedback.QuestionAdapter
import feedback.QuestionStage
import feedback.SecondaryInputStage
import feedback.TitledStage
import typeface.FontWeight
import typeface.applyFontStyle
import units.dpToPx
import userinteraction.R

class FeedbackFragment : Fragment(R.layout.fragment_feedback) {
    // region Fragment Binding

    private val binding: FragmentFeedbackBinding by O1.a_2.b(
        this,
        R1.a_2(FragmentFeedbackBinding::class.java)::b
    )

    // endregion

    // region Configuration

    private var stage: TitledStage by argument()

    /**
     * All three listeners must be assigned before the view is created, because onViewCreated calls
     * them; reading one unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener: (Int) -> Unit
    lateinit var onStageChangeListener: (Boolean) -> Unit
    lateinit var onMessageReadyListener: (String) -> Unit

    // endregion

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Transitions are set in onCreate so they are in place before the fragment's view is first
        // shown.
        setupTransitions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The stage is applied here and not in onCreate because it writes to binding, which needs
        // the created view.
        updateForStage()
    }

    private fun setupTransitions() {
        val targetId = R.id.transition_target
        reenterTransition = Y3.b_2(0, false).c(targetId)
        exitTransition = Y3.b_2(0, true).c(targetId)
        enterTransition = Y3.b_2(0, true).c(targetId)
        returnTransition = Y3.b_2(0, false).c(targetId)
    }

    // endregion

    // region Initialization

    private fun createBackground(): Drawable {
        return U3.g_2.m(requireContext()).apply {
            Y(U3.a_2(8.0f.dpToPx(Resources.getSystem().displayMetrics)))

            val context = requireContext()
            l0(context.resources.getDimension(R.dimen.feedback_input_stroke_width))

            k0(checkNotNull(ContextCompat.getColorStateList(context, R.color.feedback_input_stroke)))
            a0(checkNotNull(ContextCompat.getColorStateList(context, R.color.feedback_input_background)))
        }
    }

    // endregion

    // region Stages

    private fun updateForStage() {
        val stage = stage

        when {
            stage is QuestionStage -> setStageQuestion(stage)
            // Any other TitledStage matches neither branch, so neither the list nor the input is
            // made visible.
            stage is InputStage || stage is SecondaryInputStage -> showTextFeedback(this.stage.textResId)
        }
    }

    private fun showTextFeedback(textRes: Int) {
        setTitleText(textRes)
        binding.userFeedback.background =
            createBackground()
        binding.userFeedback.visibility = View.VISIBLE

        binding.userFeedback.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // This reports the whole current text after every edit, not just on submit. A
                    // null editable would be reported as the string "null".
                    onMessageReadyListener(editable.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            }
        )

        // Passes true for the text-input stage; the question stage passes false.
        onStageChangeListener(true)
    }

    private fun setStageQuestion(stage: QuestionStage) {
        setTitleText(stage.textResId)

        binding.questionsList.overScrollMode = View.OVER_SCROLL_NEVER
        binding.questionsList.adapter =
            QuestionAdapter(stage.questionChoices, onItemClickListener)
        binding.questionsList.layoutManager = LinearLayoutManager(context)
        binding.questionsList.visibility = View.VISIBLE
        // With no item animator, list changes are shown without animation.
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
        fun newInstance(stage: TitledStage): FeedbackFragment {
            val fragment = FeedbackFragment()
            // The stage must be set before the fragment is attached, since updateForStage reads it
            // when the view is created.
            fragment.stage = stage
            return fragment
        }
    }

    // endregion
}
