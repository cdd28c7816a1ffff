/*
 * Shows one text field per test section so a score can be entered, with the section name as the
 * hint. Binding writes the stored score into the field. Each holder's TextWatcher then parses the
 * typed text back into the same TestSections object in sectionsList and calls the
 * MarksChangeListener. The list passed to the constructor is changed in place by addSections and
 * clearSections. marksEditable switches every row between input and a "-" placeholder.
 */
package co.valmera.app.ui.tutor.testdetails

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.tests.TestSections
import co.valmera.app.ui.base.BaseViewHolder
import co.valmera.se.R

class SectionMarksAdapter(private val context: Context, private val sectionsList: ArrayList<TestSections>, private val sectionsMarksListener: MarksChangeListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Setting this rebinds every row, so editable rows show their stored scores and disabled rows
     * show "-".
     */
    var marksEditable: Boolean = true

        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var studentId: Int = -1

    fun addSections(sections: ArrayList<TestSections>) {
        sectionsList.addAll(sections)
        notifyDataSetChanged()
    }

    fun clearSections() {
        sectionsList.clear()
        notifyDataSetChanged()
    }

    fun createMarksViewHolder(parent: ViewGroup, viewType: Int): MarksViewHolder {
        val view = inflater.inflate(R.layout.item_edittext_gray_outline_marks, parent, false)
        return MarksViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sectionsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createMarksViewHolder(parent,viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindMarksViewHolder(holder as MarksViewHolder, position)
    }

    fun bindMarksViewHolder(holder: MarksViewHolder, position: Int) {
        val sectionData = sectionsList[position]
        // The section name is shown as a hint only, so it disappears as soon as the field holds
        // any text.
        holder.marksField.hint = sectionData.sectionName
        holder.marksField.isEnabled = marksEditable
        // setText fires the row's watcher, so each branch below is chosen to match what the
        // watcher then does with that text.
        if (marksEditable) {
            if (sectionData.scoredMarks == null)
                // An empty field makes the watcher set scoredMarks to null and return early, so a
                // missing score stays missing and no change is reported.
                holder.marksField.setText("", TextView.BufferType.EDITABLE)
            else
                holder.marksField.setText(
                    sectionData.scoredMarks.toString(),
                    TextView.BufferType.EDITABLE
                )
        }else {
            // The watcher returns early on a lone "-", so showing the placeholder leaves
            // scoredMarks unchanged and does not call the listener.
            holder.marksField.setText("-", TextView.BufferType.EDITABLE)
        }
    }

    interface MarksChangeListener {
        fun onMarksChanged()
    }

    inner class MarksViewHolder(itemView: View): BaseViewHolder(context,itemView), TextWatcher {
        val marksField: EditText = itemView.findViewById(R.id.et_marks)

        init {
            // The watcher is added once, when the holder is created. It looks up its section by
            // adapterPosition each time, so it follows whatever row the holder is currently bound
            // to.
            marksField.addTextChangedListener(this)
        }

        override fun afterTextChanged(editable: Editable?) {
            // -1 means the holder is not bound to a row, so there is no section to update.
            if(adapterPosition == -1) {
                return
            }
            val sectionData = sectionsList[adapterPosition]
            // A section without max marks counts as having 0.0, so any positive score is rejected.
            // For example, typing "5" gives 5.0 > 0.0, which shows the toast and clears the field.
            val maxMarks = sectionData.maxMarks?:0.0

            if(TextUtils.isEmpty(editable)) {
                sectionData.scoredMarks = null
                return
            }
            else if (editable.toString() == ".") {
                marksField.setText("")
                sectionData.scoredMarks = null
                return
            } else if (editable.toString() == "-") {
                // A lone "-" is left in the field to wait for more input, and the stored score is
                // not touched.
                return
            }
            else {
                val scoredMarks = editable.toString().toDouble()
               // For example, with maxMarks 40.0, typing "45" shows the toast, hides the keyboard
               // and clears the field. The nested empty-text call returns early, so the listener
               // below still runs only once.
               if (scoredMarks > maxMarks) {
                    showToast("Marks cannot be greater than total(max) marks !!")
                    hideKeyboard()
                    marksField.setText("")
                    sectionData.scoredMarks = null
                } else if (scoredMarks == 0.0)
                    sectionData.scoredMarks = 0.0
                else
                    sectionData.scoredMarks = scoredMarks
            }
            // This is reached only after a number was parsed, whether it was accepted or rejected.
            // The empty, "." and "-" cases return before reaching it.
            sectionsMarksListener.onMarksChanged()
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        }
    }
}
