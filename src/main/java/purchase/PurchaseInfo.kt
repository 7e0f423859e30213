/*
 * Describes the purchase screen's feature rows and adapts a list of them to a RecyclerView. Each
 * row inflates the purchase_info_item layout, whose title and description views the holder finds
 * once when it is created, and binding only sets their text from the item at that position.
 */
package purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrolio.foundation.android.userinteraction.R

/** One feature of the purchase screen's list. */
data class PurchaseInfoItem(val title: String, val description: String)

/** Lists the purchase screen's features, each as a title over its description. */
class PurchaseInfoAdapter(private val items: List<PurchaseInfoItem>) :
    RecyclerView.Adapter<PurchaseInfoAdapter.Holder>() {

    /**
     * Caching the two views here saves a lookup on every bind.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val description: TextView = view.findViewById(R.id.description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.purchase_info_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].title
        holder.description.text = items[position].description
    }

    override fun getItemCount() = items.size
}
