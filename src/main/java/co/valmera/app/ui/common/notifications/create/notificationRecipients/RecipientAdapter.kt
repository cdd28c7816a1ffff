package co.valmera.app.ui.common.notifications.create.notificationRecipients

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.notifications.RecipientModel
import co.valmera.se.R
import java.util.Locale

/**
 * Recipient rows with a checkbox or radio button, search highlighting, and a six-row cap while
 * limited.
 */
class RecipientAdapter(
    private val context: Context,
    recipientList: ArrayList<RecipientModel>,
    private val clickListener: RecipientClickListener
) : RecyclerView.Adapter<RecipientAdapter.RecipientViewHolder>() {

    /**
     * Both fields start as the same list object. Until filter replaces visibleRecipients, anything
     * appended to it also shows up in allRecipients.
     */
    private var visibleRecipients = recipientList
    private var limited = true
    private var allRecipients = recipientList
    private var searchQuery: String? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder {
        return RecipientViewHolder(
            LayoutInflater.from(context)!!.inflate(R.layout.item_recipient, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // With 10 visible recipients, 6 rows show while limited. setLimited does not notify, so
        // the caller must refresh.
        return if (limited && visibleRecipients.size > 6) {
            6
        } else {
            visibleRecipients.size
        }
    }

    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
        val recipient = visibleRecipients[position]

        // Show CheckBox or RadioButton based on type
        if (recipient.type == "radio") {
            holder.checkBox.visibility = View.GONE
            holder.radioButton.visibility = View.VISIBLE
            holder.radioButton.isChecked = recipient.isSelected
        } else {
            holder.checkBox.visibility = View.VISIBLE
            holder.radioButton.visibility = View.GONE
            holder.checkBox.isChecked = recipient.isSelected
        }

        // Highlight searched text
        if (searchQuery == null) {
            holder.tv_name.text = recipient.name
        } else {
            // Both sides are lowercased with Locale.US. Example: name "Maths Batch", query "bat"
            // gives startPos 6 and endPos 9, so "Bat" is bolded.
            val startPos =
                recipient.name?.lowercase(Locale.US)?.indexOf(searchQuery!!.lowercase(Locale.US))
            val endPos = startPos!! + searchQuery!!.length

            if (startPos != -1) {
                // A single empty state set matches every state, so the primary color applies
                // whether or not the row is pressed.
                val colorStates = ColorStateList(
                    Array(1) { IntArray(0) },
                    IntArray(1) { context.resources.getColor(R.color.colorPrimary) }
                )

                val spannable = SpannableString(recipient.name)

                // Null family and size -1 keep the view's own typeface family and size; only bold
                // style and color change.
                spannable.setSpan(
                    TextAppearanceSpan(null, Typeface.BOLD, -1, colorStates, null),
                    startPos,
                    endPos,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                holder.tv_name.text = spannable
            } else {
                holder.tv_name.text = recipient.name
            }

        }


        // Handle item click to toggle selection
        holder.parentLayout.setOnClickListener {
            // Rows are toggled in place on the model. Radio rows clear the others; checkbox rows
            // rebind only this row.
            recipient.isSelected = !recipient.isSelected
            if (recipient.type == "radio") {
                setSingleSelection(position, recipient.isSelected)
            } else {
                notifyItemChanged(position)
            }
            clickListener.onRecipientClicked(recipient, false)
        }

        // Handle CheckBox click
        holder.checkBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The checkbox has already toggled itself before onClick, so its new state is read
                // instead of flipped.
                val isChecked = holder.checkBox.isChecked
                recipient.isSelected = isChecked
                clickListener.onRecipientClicked(recipient, false)

            }
        })

        holder.radioButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val isChecked = holder.radioButton.isChecked
                recipient.isSelected = isChecked
                setSingleSelection(position, isChecked)
                clickListener.onRecipientClicked(recipient, false)
            }
        })

    }
    /**
     * Only visible recipients are cleared. Rows hidden by a filter keep their selection, and the
     * full rebind refreshes the cleared rows.
     */
    private fun setSingleSelection(selectedPosition: Int, isSelected: Boolean) {
        for (i in visibleRecipients) {
            val wasSelected = i.isSelected
            i.isSelected = false
            if (wasSelected && i !== visibleRecipients[selectedPosition]) {
                clickListener.onRecipientClicked(i, false)
            }
        }
        visibleRecipients[selectedPosition].isSelected = isSelected
        notifyDataSetChanged()
    }

    /**
     * Filters the list of recipients based on the search query.
     * @param query The search query string. If null, shows all recipients.
     */
    fun filter(query: String?) {
        searchQuery = query

        if (query == null) {
            visibleRecipients = allRecipients
            notifyDataSetChanged()
            return
        }

        val filteredList = ArrayList<RecipientModel>()
        for (model in allRecipients) {
            // This is a case-insensitive substring match, so an empty query keeps every recipient
            // but still enables the highlight path.
            if (model.name!!.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()),ignoreCase = true)
                ) {
                filteredList.add(model)
            }
        }

        visibleRecipients = filteredList
        notifyDataSetChanged()
    }


    /**
     * Selects or deselects all visible recipients based on position.
     * @param position If 1, select all; otherwise deselect all.
     */
    fun setAllSelected(position: Int) {
        // Each recipient is reported with disableBaseFilter true. applySelectionToAll changes the
        // same flags without callbacks.
        for (i in visibleRecipients) {
            i.isSelected = position == 1
            clickListener.onRecipientClicked(i, true)
        }
        notifyDataSetChanged()
    }

    /**
     * Updates the selection state of all visible recipients.
     * @param position If 1, select all; otherwise deselect all.
     */
    fun applySelectionToAll(position: Int) {
        // This makes no listener calls and no notify; callers refresh the adapter themselves.
        for (i in visibleRecipients) {
            i.isSelected = position == 1
        }
    }

    fun getVisibleRecipients(): ArrayList<RecipientModel> {
        return visibleRecipients
    }

    /**
     * Replaces the rows with list (as returned by the details screen, selection included) and
     * drops any filter.
     */
    fun updateList(list: ArrayList<RecipientModel>) {
        allRecipients = list
        visibleRecipients = list
        notifyDataSetChanged()
    }

    fun setLimited(limited: Boolean) {
        this.limited = limited
    }

    /**
     * Sets the selected recipients based on matching values.
     * @param recipients List of recipients to be selected based on value matching.
     */
    fun setSelectedRecipients(recipients: ArrayList<RecipientModel>) {

        // Everything is cleared first, so only recipients whose value matches end up selected.
        applySelectionToAll(0)

        var selectedList = ArrayList<RecipientModel>()  // List that will contain only selected recipients
        var unSelectedList = ArrayList<RecipientModel>() // Recipients that match no visible row

        for (i in 0 until visibleRecipients.size) {
            for (j in 0 until recipients.size) {
                if (visibleRecipients[i].value == recipients[j].value) {
                    visibleRecipients[i].isSelected = true
                    selectedList.add(visibleRecipients[i])
                }
            }
            // This is checked after each visible row, so scanning stops once six matches are
            // collected.
            if (selectedList.size == 6) {
                break
            }
        }

        for (recipient in recipients) {
            if (visibleRecipients.none { it.value == recipient.value } &&
                unSelectedList.none { it.value == recipient.value }) {
                unSelectedList.add(recipient)
            }
        }
        // Nothing is removed; the new entries go after the rows already visible.
        visibleRecipients.addAll(unSelectedList)  // Append the recipients that match no existing row
        notifyDataSetChanged()            // Notify adapter about the updated data
    }

    /**
     * Checks if all items in the full list are selected.
     * @return true if all are selected, otherwise false.
     */
    fun isAllSelected(): Boolean {
        // This checks the full list, so it can return false while every filtered row on screen is
        // selected.
        return allRecipients.all { it.isSelected }
    }

    // ViewHolder class
    inner class RecipientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name: TextView = itemView.findViewById(R.id.tv_recipient_title)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_recipient)
        val radioButton: RadioButton = itemView.findViewById(R.id.rb_recipient)
        val parentLayout: LinearLayout = itemView.findViewById(R.id.ll_recipient_parent)
    }

    // Listener interface
    interface RecipientClickListener {
        /**
         * disableBaseFilter is true only for bulk changes from setAllSelected and false for
         * single-row clicks.
         */
        fun onRecipientClicked(recipient: RecipientModel, disableBaseFilter: Boolean)
    }

    companion object

}
