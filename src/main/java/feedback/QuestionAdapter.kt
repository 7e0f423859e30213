/*
 * Binds each string resource id in choices to a checkable row and keeps one selected position. A
 * tap updates that position, refreshes the old and new rows so only one shows checked, and passes
 * the chosen id to onItemClick.
 */
package feedback

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrolio.foundation.android.userinteraction.R

/** Lists a stage's options (string ids); tapping one checks it and reports its id. */
class QuestionAdapter(
    private val choices: List<Int>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<QuestionAdapter.Holder>() {
    /**
     * NO_POSITION until the first tap, so no row is checked at first.
     */
    private var selected = RecyclerView.NO_POSITION

    class Holder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.feedback_question_item, parent, false) as CheckedTextView
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.setText(choices[position])
        holder.view.isChecked = position == selected
        holder.view.setOnClickListener {
            val previous = selected
            // The holder's current position is read at tap time, not the position it was bound at,
            // which can differ once the list changes.
            selected = holder.bindingAdapterPosition
            // Both rows are rebound: the previous one to clear its check, the new one to set it.
            notifyItemChanged(previous)
            notifyItemChanged(selected)
            onItemClick(choices[selected])
        }
    }

    override fun getItemCount() = choices.size
}
