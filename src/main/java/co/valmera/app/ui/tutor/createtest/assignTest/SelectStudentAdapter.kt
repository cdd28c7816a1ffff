/*
 * Drives a selectable student list where tapping a row flips a circle indicator and records the
 * choice in two ID sets. A student counts as selected either by being in an explicit set of chosen
 * IDs or, when the select-all flag is on, by not being in an exclusion set. Row clicks and
 * selectAll both update these sets, then checkSelectTest recomputes whether every listed student
 * is selected and reports it to the listener.
 */
package co.valmera.app.ui.tutor.createtest.assignTest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R

class SelectStudentAdapter(val studentList: ArrayList<StudentBaseModel>, private val interactionListener: OnSelectionChangeListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Chooses how selectAll records its choice: when true it updates each student's ID in both
     * sets, otherwise it sets the isSelectAll flag.
     */
    private var isMultiSelectMode = false
    private var isSelectAll = false
    /**
     * Holds student IDs chosen explicitly, while deselectedStudents holds the IDs excluded when
     * isSelectAll is on.
     */
    val selectedStudents = HashSet<Int>()
    val deselectedStudents = HashSet<Int>()

    interface OnSelectionChangeListener {
        fun onSelectionChanged(isSelectAllChecked: Boolean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SelectStudentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_single, parent, false))
    }

    override fun getItemCount(): Int = studentList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val data = studentList[position]
        val viewHolder = holder as SelectStudentViewHolder

        viewHolder.tvName!!.text = data.name

        // Clears the old listener from the recycled view before the new state is bound.
        viewHolder.topLayout.setOnClickListener(null)

        val isSelected = isStudentSelected(data.studentId)
        setSelection(viewHolder,isSelected)
        // The tag stores the state shown at bind time, so the click handler flips that value
        // rather than querying the sets.
        viewHolder.topLayout.tag = isSelected

        viewHolder.topLayout.setOnClickListener {
            val isSelected = it.tag as? Boolean ?: false
            val updatedSelection=!isSelected
            setSelection(viewHolder,updatedSelection)
            // The rebind requested here reads the sets, and toggleSelection has updated them
            // before the next layout pass runs it.
            notifyItemChanged(position)
            toggleSelection(updatedSelection, data)
            checkSelectTest()
        }

    }

    private fun setSelection(viewHolder:SelectStudentViewHolder,isSelected:Boolean){
        val drawable = if (isSelected) {
            R.drawable.shape_circle_filled_green
        } else {
            R.drawable.shape_circle_filled_white_gray_outline
        }
        viewHolder.rlSelect.setBackgroundDrawable(CommonUtils.getDrawableWithTheme(drawable, viewHolder.itemView.context))
    }
    /**
     * Example: with isSelectAll on and deselectedStudents = {7}, student 7 reads as unselected and
     * student 8 as selected.
     */
    private fun isStudentSelected(studentId: Int): Boolean {
        return if (isSelectAll) {
            !deselectedStudents.contains(studentId)
        } else {
            selectedStudents.contains(studentId)
        }
    }
    /**
     * Elements that are not StudentBaseModel are silently skipped.
     */
    fun addAll(students: List<*>) {
        for (data in students) {
            if (data is StudentBaseModel) {
                studentList.add(data)
            }
        }
        notifyDataSetChanged()
    }

    fun replaceAll(list: List<*>) {
        studentList.clear()
        addAll(list)
    }

    fun isMultiSelectMode() = isMultiSelectMode

    fun setMultiSelectMode(isMultiSelect: Boolean) {
        this.isMultiSelectMode = isMultiSelect
    }

    /**
     * Only sets the flag, so rows already on screen keep their look until they are bound again.
     */
    fun setSelectAll(isSelectAll: Boolean) {
        this.isSelectAll = isSelectAll
    }

    fun selectAll(isSelectAllClicked: Boolean) {
        if (isMultiSelectMode) {
            // In multi-select mode: toggle all students to selected or unselected
            if (isSelectAllClicked) {
                studentList.forEach {
                    selectedStudents.add(it.studentId)
                    deselectedStudents.remove(it.studentId)
                }
            } else {
                studentList.forEach {
                    selectedStudents.remove(it.studentId)
                    deselectedStudents.add(it.studentId)
                }
            }
        } else {
            // In single select mode, set the select all flag and reset the selection sets
            isSelectAll = isSelectAllClicked

            // Turning select-all on clears the exclusions so every student reads as selected, and
            // turning it off clears both sets so none do.
            if (isSelectAllClicked) {
                deselectedStudents.clear()
            } else {
                selectedStudents.clear()
                deselectedStudents.clear()
            }
        }

        notifyDataSetChanged()
        checkSelectTest()
    }

    /**
     * Selecting always adds the ID to selectedStudents and drops any exclusion, so it works in
     * both modes. Deselecting records an exclusion under select-all and removes the explicit
     * choice otherwise.
     */
    private fun toggleSelection(isSelected: Boolean, data: StudentBaseModel) {
        if (isSelected) {
            selectedStudents.add(data.studentId)
            deselectedStudents.remove(data.studentId)
        } else {
            if (isSelectAll) {
                deselectedStudents.add(data.studentId)
            } else {
                selectedStudents.remove(data.studentId)
            }
        }
    }

    /**
     * Reports true only when no listed student reads as unselected under the current mode, and an
     * empty list reports true.
     */
    fun checkSelectTest() {
        var isAllSelected = true
        for (data in studentList) {
            if ((!isSelectAll && !selectedStudents.contains(data.studentId)) || (isSelectAll && deselectedStudents.contains(data.studentId))) {
                isAllSelected = false
            }
        }
        interactionListener.onSelectionChanged(isAllSelected)
    }

    inner class SelectStudentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView? = view.findViewById(R.id.tv_name)
        val rlSelect: RelativeLayout = view.findViewById(R.id.rl_selected)
        val topLayout: LinearLayout= view.findViewById(R.id.ll_select_item_top)
    }
}
