/*
 * Shows a checkable list of students for a homework and tracks the chosen ones by student id
 * rather than by row. A row counts as checked either by being in selectedIds or, when selectAll is
 * on, by being absent from deselectedIds. Binding, checkbox taps and applySelectAll all read or
 * write these two sets. After each change, updateSelectAllState checks every loaded student and
 * tells the listener whether all are checked, so a select-all control can follow.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.homework.AssignmentStudentInfoModel
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.github.siyamed.shapeimageview.CircularImageView

class StudentSelectionAdapter(private val data: ArrayList<StudentBaseModel>) : RecyclerView.Adapter<StudentSelectionAdapter.StudentViewHolder>() {
    // When selectAll is set, every student counts as checked except those in deselectedIds
    private var selectAll = false
    /**
     * Chooses how applySelectAll works: when true, it writes each loaded student id into the sets
     * and leaves selectAll alone; when false, it flips selectAll and clears the sets.
     */
    private var selectAllEnabled = false

    private val selectedIds = HashSet<Int>()
    private val deselectedIds = HashSet<Int>()
    private var listener: SelectAllStateListener? = null

    fun isSelectAllEnabled(): Boolean = selectAllEnabled

    fun setSelectAllEnabled(enabled: Boolean) {
        selectAllEnabled = enabled
    }

    fun setSelectAll(value: Boolean) {
        selectAll = value
    }

    /**
     * Both getters hand back the adapter's own sets, not copies, so a caller sees later changes
     * and any edits it makes alter which rows show checked.
     */
    fun getSelectedIds(): HashSet<Int> = selectedIds

    fun getDeselectedIds(): HashSet<Int> = deselectedIds

    fun setListener(listener: SelectAllStateListener?) {
        this.listener = listener
    }

    interface SelectAllStateListener {
        fun onAllSelectionChanged(selected: Boolean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
        return StudentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.homework_student_selection_item, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_selection)
        private val nameView: TextView = itemView.findViewById(R.id.tv_name)
        private val photoView: CircularImageView = itemView.findViewById(R.id.iv_photo)
        private val answersView: TextView = itemView.findViewById(R.id.tv_answers)
        fun bindStudent(student: StudentBaseModel) {
            nameView.text = student.itemName
            ViewUtils.loadCircleImageDefault(photoView, student.name)
            if (student is AssignmentStudentInfoModel) {
                answersView.visibility = View.VISIBLE
                answersView.text = "Answers: ${student.attachments}"
            } else {
                answersView.visibility = View.GONE
            }
        }
    }

    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
        val student = data[position]

        // The listener is removed before isChecked is set, because a recycled holder still carries
        // the previous student's listener, and setting the box would otherwise record a change for
        // that student.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = isStudentChecked(student.studentId)

        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            notifyStudentChecked(isChecked, student)
            updateSelectAllState()
        }

        // Tapping anywhere on the row toggles the checkbox, which runs the same listener as a
        // direct tap on the box.
        holder.itemView.setOnClickListener { holder.checkBox.toggle() }

        holder.bindStudent(student)
    }


    /**
     * Entries that are not StudentBaseModel are skipped without notice.
     */
    fun addStudents(students: ArrayList<*>) {
        students.forEach { student ->
            if (student is StudentBaseModel) {
                data.add(student)
            }
        }
        notifyDataSetChanged()
    }

    fun applySelectAll(isSelected: Boolean) {
        if (selectAllEnabled) {
            if (isSelected) {
                data.forEach { student ->
                    selectedIds.add(student.studentId)
                    deselectedIds.remove(student.studentId)
                }
            } else {
                data.forEach { student ->
                    selectedIds.remove(student.studentId)
                    deselectedIds.add(student.studentId)
                }
            }
        } else {
            selectAll = isSelected
            if (isSelected) {
                deselectedIds.clear()
            } else {
                selectedIds.clear()
                deselectedIds.clear()
            }
        }
        notifyDataSetChanged()
        updateSelectAllState()
    }

    /**
     * Example: with selectAll on and deselectedIds {5}, student 5 is unchecked and student 7 is
     * checked; with selectAll off, only ids in selectedIds are checked.
     */
    private fun isStudentChecked(id: Int): Boolean {
        return if (selectAll) {
            !deselectedIds.contains(id)
        } else {
            selectedIds.contains(id)
        }
    }

    /**
     * Checking always adds the id to selectedIds and drops it from deselectedIds; unchecking only
     * touches deselectedIds in selectAll mode and only selectedIds otherwise.
     */
    private fun notifyStudentChecked(isSelected: Boolean, student: StudentBaseModel) {
        if (isSelected) {
            selectedIds.add(student.studentId)
            deselectedIds.remove(student.studentId)
        } else {
            if (selectAll) {
                deselectedIds.add(student.studentId)
            } else {
                selectedIds.remove(student.studentId)
            }
        }
    }

    /**
     * Reports true only if every loaded student is checked, and also true for an empty list; a
     * single unchecked student makes it false.
     */
    fun updateSelectAllState() {
        var selected = true

        data.forEach { student ->
            val isSelected = (!selectAll && selectedIds.contains(student.studentId)) || (selectAll && !deselectedIds.contains(student.studentId))
            if (!isSelected) {
                selected = false
                return@forEach
            }
        }

        listener?.onAllSelectionChanged(selected)
    }

    /**
     * Replaces the rows but keeps both id sets, so a student reloaded with the same id keeps its
     * checked state.
     */
    fun setStudents(students: ArrayList<*>) {
        data.clear()
        students.forEach { student ->
            if (student is StudentBaseModel) {
                data.add(student)
            }
        }
        notifyDataSetChanged()
    }
}
