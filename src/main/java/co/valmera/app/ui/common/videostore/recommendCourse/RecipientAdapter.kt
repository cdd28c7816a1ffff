/*
 * Shows the chosen recommendation recipients as a row of name capsules, each with a remove icon
 * that can be shown or hidden. The adapter keeps one mutable list. setRecipients replaces its
 * contents in place, and taps on the remove icon delete entries from it. selectedRecipients hands
 * out that same list, so callers always read the current selection. Every change calls
 * notifyDataSetChanged, which rebinds all rows.
 */
package co.valmera.app.ui.common.videostore.recommendCourse

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.se.R

import kotlinx.android.synthetic.main.item_capsule_click_to_remove.view.*

class RecipientAdapter(
    private var context: Context, private var receipients: ArrayList<RecommendUser>, private var showRemoveIcon: Boolean, private var deleteItemListner: RecipientListener,
    private var inflater: LayoutInflater = LayoutInflater.from(context)
) : RecyclerView.Adapter<RecipientAdapter.RecipientViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecipientViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_capsule_click_to_remove, parent, false)
        return RecipientViewHolder(view)
    }

    // Reads the name through the synthetic view lookup, then sets the remove icon's visibility
    // from showRemoveIcon. It then attaches a click handler that removes the entry at the position
    // this row was bound to.
    override fun onBindViewHolder(holder: RecipientViewHolder, i: Int) {
        val itemView = holder.itemView
        val contact = itemView.tv_name
        contact.text = receipients[i].name
        if (showRemoveIcon)
            holder.removeIcon.visibility = View.VISIBLE
        else
            holder.removeIcon.visibility = View.GONE
        holder.removeIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Leaves the list untouched when it is already empty, so the indexed read below
                // has nothing to fail on.
                if (receipients.size < 1) return
                receipients.remove(receipients[i])
                notifyDataSetChanged()

            }
        })
    }

    // Clears and refills the existing list rather than swapping in the argument, so the list
    // object returned by selectedRecipients stays the one the adapter displays.
    fun setRecipients(receipients: ArrayList<RecommendUser>) {
        this.receipients.clear()
        this.receipients.addAll(receipients)
        notifyDataSetChanged()
    }

    // Returns the backing list itself, so a caller that edits it changes what the adapter shows.
    val selectedRecipients: ArrayList<RecommendUser>
        get() = receipients

    override fun getItemCount(): Int {
        return receipients.size
    }

    inner class RecipientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        private val iv_remove: ImageView = itemView.findViewById(R.id.iv_remove)

        val removeIcon: ImageView
            get() = iv_remove
    }

    interface RecipientListener
}
