/*
 * Shows a list of recipient strings as capsule rows in a RecyclerView, each with a remove icon
 * whose visibility follows one shared flag for all rows. A tap on an icon is passed to
 * OnRemoveListener as the row position, and the adapter removes nothing itself. The setters change
 * the list or the flag and then redraw every row with notifyDataSetChanged.
 */
package co.valmera.app.ui.common.capsule

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.se.R
import kotlinx.android.synthetic.main.item_capsule_click_to_remove.view.*

class CapsuleAdapter(
        private var context: Context,
        private var receipients: ArrayList<String>,
        private var showRemoveIcon: Boolean,
        private var deleteItemListner: OnRemoveListener,
        private var inflater: LayoutInflater = LayoutInflater.from(context)
) : RecyclerView.Adapter<CapsuleAdapter.CapsuleViewHolder>() {

    inner class CapsuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val iv_remove: ImageView = itemView.findViewById(R.id.iv_remove)
    }

    interface OnRemoveListener {
        /**
         * Receives the position of the row whose remove icon was tapped; taking the item out of
         * the list is left to the implementer.
         */
        fun onRemove(position: Int)
    }

    override fun onBindViewHolder(holder: CapsuleViewHolder, position: Int) {
        holder.itemView.tv_name.text = receipients[position]
        // Both branches set the visibility because holders are recycled; a row bound while the
        // flag was on would otherwise keep a visible icon after it is turned off.
        if (showRemoveIcon)
            holder.iv_remove.visibility = View.VISIBLE
        else
            holder.iv_remove.visibility = View.GONE
        holder.iv_remove.setOnClickListener {
            deleteItemListner.onRemove(position)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CapsuleViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_capsule_click_to_remove, parent, false))

    // Clears and refills the list passed to the constructor instead of swapping references, so
    // whoever owns that list sees the new contents too.
    fun setRecipients(receipients: ArrayList<String>) {
        this.receipients.clear()
        this.receipients.addAll(receipients)
        notifyDataSetChanged()
    }

    fun clearRecipients() {
        receipients.clear()
        notifyDataSetChanged()
    }

    fun setShowRemoveIcon(showRemoveIcon: Boolean) {
        this.showRemoveIcon = showRemoveIcon
        notifyDataSetChanged()
    }

    override fun getItemCount() = receipients.size
}
