/*
 * Shows the options of one filter in a RecyclerView and keeps the user's input in its own public
 * state: selectedIds for checkable rows, min and max for a range. Checkbox rows add or remove an
 * option in selectedIds and report the change to OptionListener. The single range row rewrites min
 * and max on every edit and reports them. updateData feeds in more options, while the row count
 * follows the mode.
 */
package co.valmera.app.ui.common.videostore.genericfilters

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.utils.AppConstants.QuestionInputType
import co.valmera.se.R

/**
 * The options of one filter: checkable rows (check / radio), or a from-to pair for a range. A
 * preview shows only the first PREVIEW_COUNT options. position is the filter's row, handed back
 * with every change.
 */
class FilterOptionAdapter(
    private val position: Int,
    private val isPreview: Boolean,
    private val inputType: QuestionInputType,
    list: ArrayList<NameId>,
    private val listener: OptionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OptionListener {
        fun onItemSelected(position: Int, selectedItem: NameId, selected: Boolean)
        fun onRangeChanged(position: Int, min: Int, max: Int, currentMin: Int, currentMax: Int)
    }

    /**
     * A copy of the constructor list, so later changes to the caller's list do not reach the
     * adapter; only updateData changes it.
     */
    private val options = ArrayList<NameId>(list)
    /**
     * Picks keyed by option id. Picking the same id again replaces the entry instead of adding
     * one. bindOption reads this map to set each checkbox.
     */
    var selectedIds: HashMap<Int, NameId> = hashMapOf()
    /**
     * The range bounds in range mode; 0 stands for an empty or unreadable field.
     */
    var min: Int = 0
    var max: Int = 0

    /**
     * With reset the new list replaces the options, otherwise it is appended: 20 options plus a
     * page of 20 gives 40. selectedIds is kept either way, so picks survive a reload.
     */
    fun updateData(reset: Boolean, list: ArrayList<NameId>) {
        if (reset) options.clear()
        options.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Example: 12 options in a preview give 5 rows and 3 options give 3; range mode always gives
     * one row, whatever the options.
     */
    override fun getItemCount(): Int = when {
        inputType == QuestionInputType.RANGE -> 1
        isPreview -> minOf(options.size, PREVIEW_COUNT)
        else -> options.size
    }

    /**
     * The type depends only on the mode, so every row of one adapter has the same type.
     */
    override fun getItemViewType(position: Int): Int = if (inputType == QuestionInputType.RANGE) TYPE_RANGE else TYPE_OPTION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_RANGE) R.layout.item_filter_range else R.layout.item_filter_option
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_RANGE) bindRange(holder.itemView) else bindOption(holder.itemView, options[position])
    }

    private fun bindOption(view: View, option: NameId) {
        val checkBox = view.findViewById<CheckBox>(R.id.cb_filter_option)
        // The old listener is removed before isChecked is set, so rebinding a recycled checkbox
        // does not report its former option as picked or unpicked.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.text = option.name
        checkBox.isChecked = selectedIds.containsKey(option.id)
        checkBox.setOnCheckedChangeListener { _, checked ->
            if (checked) selectedIds[option.id] = option else selectedIds.remove(option.id)
            // this.position is the filter's row from the constructor, not the row of this option.
            listener.onItemSelected(this.position, option, checked)
        }
    }

    private fun bindRange(view: View) {
        val minView = view.findViewById<EditText>(R.id.et_range_min)
        val maxView = view.findViewById<EditText>(R.id.et_range_max)
        // TYPE_CLASS_NUMBER without the signed flag accepts digits only, so neither bound can be
        // typed negative.
        minView.inputType = InputType.TYPE_CLASS_NUMBER
        maxView.inputType = InputType.TYPE_CLASS_NUMBER
        // Fields are prefilled only when max is non-zero, so min 0 with max 0 counts as no range.
        if (max != 0) {
            minView.setText(min.toString())
            maxView.setText(max.toString())
        }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Both fields are re-read on an edit of either one. Empty or unparsable text,
                // including a number too big for Int, becomes 0: min "100" with max empty reports
                // 100 and 0.
                min = minView.text.toString().toIntOrNull() ?: 0
                max = maxView.text.toString().toIntOrNull() ?: 0
                listener.onRangeChanged(position, min, max, min, max)
            }
        }
        minView.addTextChangedListener(watcher)
        maxView.addTextChangedListener(watcher)
    }

    companion object {
        private const val PREVIEW_COUNT = 5
        private const val TYPE_OPTION = 0
        private const val TYPE_RANGE = 1
    }
}
