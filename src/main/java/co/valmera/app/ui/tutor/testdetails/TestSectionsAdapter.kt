/*
 * Lists test sections in one of two modes, fixed at construction by statsMode. In stats mode each
 * row shows a section's name and "scored / max" marks as read-only text. Otherwise each row edits
 * the name and max marks and has a delete button. Edit rows write straight back into sectionsList
 * through TextWatchers. Adding a section does not call SectionsListener.onSectionsChanged, but
 * deleting one or editing max marks does; name edits do not. areSectionsValid checks that each
 * section has a name and max marks.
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
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.tests.TestSections
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R

class TestSectionsAdapter(private val context: Context, val sectionsList: ArrayList<TestSections>, editable: Boolean, private val statsMode: Boolean, private val testSectionsListener: SectionsListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The constructor value is stored in the backing field directly, so only later assignments go
     * through the setter and rebind every row.
     */
    var editable: Boolean = editable
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun addSection() {
        // The new section is blank, so areSectionsValid returns false until it is given a name and
        // max marks. Only the appended last position is notified.
        sectionsList.add(TestSections())
        notifyItemInserted(sectionsList.size - 1)
    }

    /**
     * Returns false at the first section that has an empty name or null max marks. An empty list
     * returns true.
     */
    fun areSectionsValid(): Boolean {
        for (section in sectionsList) {
            if (TextUtils.isEmpty(section.sectionName))
                return false
            if (section.maxMarks == null)
                return false
        }
        return true
    }

    /**
     * The view type is the layout resource id itself, so onCreateViewHolder can inflate viewType
     * directly.
     */
    override fun getItemViewType(position: Int): Int {
        return if (statsMode)
            R.layout.item_single_row_two_texts
        else
            R.layout.item_test_section
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The holder class follows statsMode in the same way as the casts in onBindViewHolder, so
        // every cast there matches the holder created here.
        if (statsMode) {
            val view = LayoutInflater.from(context).inflate(viewType, parent, false)
            return StatsViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(viewType, parent, false)
            return EditViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return sectionsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section = sectionsList[position]
        if (statsMode)
            bindStatsViewHolder(section, holder as StatsViewHolder )
        else
            bindEditViewHolder(section, holder as EditViewHolder)
    }

    private fun bindEditViewHolder(section: TestSections, holder: EditViewHolder) {
        // setText fires the name watcher, which writes the same name back to the section.
        holder.sectionNameField.setText(section.sectionName, TextView.BufferType.EDITABLE)
        val maxMarks = section.maxMarks
        if(maxMarks != null)
            // Whole max marks are shown without a decimal, e.g. 40.0 shows "40"; others show in
            // full, e.g. 40.5 shows "40.5". setText runs the watcher, which stores the same value.
            holder.maxMarksField.setText(if (maxMarks % 1.0 == 0.0) maxMarks.toInt().toString() else maxMarks.toString(), TextView.BufferType.EDITABLE)
        else
            holder.maxMarksField.setText("", TextView.BufferType.EDITABLE)

        // Turning editing off also hides the delete button, so sections cannot be removed while
        // the fields are locked.
        if (editable) {
            holder.sectionNameField.isEnabled = true
            holder.maxMarksField.isEnabled = true
            holder.deleteButton.visibility = View.VISIBLE
        }
        else {
            holder.sectionNameField.isEnabled = false
            holder.maxMarksField.isEnabled = false
            holder.deleteButton.visibility = View.GONE
        }
    }

    private fun bindStatsViewHolder(section: TestSections, holder: StatsViewHolder) {
        holder.firstTextView.text = section.sectionName
        // A section with no score shows "N/A" instead of a number.
        if (section.scoredMarks == null)
            holder.secondTextView.text = "N/A"
        else {
            try {
                // Both branches use the same format, so 12.0 out of 40.0 shows "12.00 / 40.00".
                // The catch block formats the same two values again.
                val scoredMarks = section.scoredMarks ?: return
                if (scoredMarks % 1.0 == 0.0)
                    holder.secondTextView.text = "%.2f / %.2f".format(scoredMarks, section.maxMarks)
                else
                    holder.secondTextView.text = "%.2f / %.2f".format(scoredMarks, section.maxMarks)
            } catch (e: Exception) {
                holder.secondTextView.text = "%.2f / %.2f".format(section.scoredMarks, section.maxMarks)
            }
        }
    }

    inner class EditViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val sectionNameField: EditText = itemView.findViewById(R.id.et_section_name)
        val maxMarksField: EditText = itemView.findViewById(R.id.et_section_marks)
        val deleteButton: ImageView = itemView.findViewById(R.id.iv_delete)

        init {
            deleteButton.setOnClickListener {
                // -1 means the holder is not bound to a row, so there is no section to delete.
                if(adapterPosition == -1) return@setOnClickListener
                // With fewer than 3 sections a delete would leave fewer than 2. For example, with
                // 2 sections the tap only shows the toast and the list is kept.
                if(sectionsList.size < 3) {
                    Toast.makeText(context,"Minimum 2 sections required!!", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The section is removed from the list before the adapter is told, so that
                // position refers to the same row in both calls.
                sectionsList.removeAt(adapterPosition)
                notifyItemRemoved(adapterPosition)
                testSectionsListener.onSectionsChanged()
            }

            sectionNameField.addTextChangedListener(object: TextWatcher {

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun afterTextChanged(editable: Editable?) {
                    if(adapterPosition == -1) return
                    // Name edits update the model only and do not call the listener, unlike
                    // max-marks edits.
                    sectionsList[adapterPosition].sectionName = editable.toString()
                }
            })

            maxMarksField.addTextChangedListener(object: TextWatcher {

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    if(adapterPosition == -1) return
                    try {
                        // For example, "40.5" stores 40.5, while "" or "abc" fails to parse,
                        // stores null and logs the error. The listener is called in both cases.
                        sectionsList[adapterPosition].maxMarks = editable.toString().toDouble()
                    } catch (e: Exception){
                        sectionsList[adapterPosition].maxMarks = null
                        CommonUtils.logException(e)
                    }
                    testSectionsListener.onSectionsChanged()
                }
            })

        }
    }

    /**
     * This class is not inner because stats rows only display text and never reach back into the
     * adapter.
     */
    class StatsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val firstTextView: TextView =  itemView.findViewById(R.id.tv_first)
        val secondTextView: TextView =  itemView.findViewById(R.id.tv_second)
    }

    interface SectionsListener {

        fun onSectionsChanged()
    }


}
