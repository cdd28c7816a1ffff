/*
 * Backs a RecyclerView list of live courses, each row a name and a checkbox, and records each
 * row's selection in the model's isSelected flag, where 1 means selected. The host feeds pages of
 * data through updateCourses and reads the current choice back with getSelectedCourses or
 * getSelectedCourseIds. The row whose courseId equals entityId is drawn grey with a disabled
 * checkbox, so it keeps whatever selection it arrived with. Each other row's click flips the flag
 * and then notifies the CourseListAdapterListener.
 */
package co.valmera.app.ui.common.liveClasses.courseList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import co.valmera.se.R

class CourseListAdapter(
        private var courseList: ArrayList<LiveCourseModel>,
        private var listener: CourseListAdapterListener,
        private val entityId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as CourseViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCourseViewHolder(parent, viewType)
    }

    /**
     * With clearPresentData false the new page is appended to the existing rows, as when paging.
     * With true the rows are replaced, as for a fresh search. The whole list is redrawn either
     * way.
     */
    fun updateCourses(clearPresentData: Boolean, courseList: ArrayList<LiveCourseModel>) {
        if (clearPresentData) {
            this.courseList.clear()
        }

        this.courseList.addAll(courseList)
        notifyDataSetChanged()
    }

    /**
     * Filters the rows currently held by isSelected == 1. Selections on rows dropped by a clearing
     * update are therefore not included.
     */
    fun getSelectedCourses(): ArrayList<LiveCourseModel> {
        val selectedCourses = ArrayList<LiveCourseModel>()
        for (model in courseList) {
            if (model.isSelected == 1) {
                selectedCourses.add(model)
            }
        }
        return selectedCourses
    }

    /**
     * Same filter as getSelectedCourses, but a selected row with a null courseId contributes no
     * id. The result can therefore be shorter than the selected-course list.
     */
    fun getSelectedCourseIds(): ArrayList<Int> {
        val selectedCoursesIds = ArrayList<Int>()
        for (model in courseList) {
            if (model.isSelected == 1) {
                if (model.courseId != null) {
                    selectedCoursesIds.add(model.courseId!!)
                }
            }
        }

        return selectedCoursesIds
    }

    fun createCourseViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_course_list_live, parent, false)
        return CourseViewHolder(v)
    }

    override fun getItemCount(): Int {
        return courseList.size
    }

    fun bindViewHolder(holder: CourseViewHolder, position: Int) {
        val model = courseList[position]
        holder.bind(model)
    }

    inner class CourseViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val llCourse: LinearLayout = v.findViewById(R.id.ll_course_live)
        private val tvCourseName: TextView = v.findViewById(R.id.tv_course_name_live)
        private val cbSelection: CheckBox = v.findViewById(R.id.cb_course_selection)

        fun bind(liveCourseModel: LiveCourseModel) {
            tvCourseName.text = liveCourseModel.name
            // Holders are recycled, so any old checked-change listener is detached before
            // isChecked is set from the model.
            cbSelection.setOnCheckedChangeListener(null)
            cbSelection.isChecked = (liveCourseModel.isSelected == 1)
            // A null courseId never matches entityId, so such rows always stay editable.
            if (liveCourseModel.courseId == null || liveCourseModel.courseId != entityId) {
                llCourse.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.color_white))
                cbSelection.isEnabled = true
            } else {
                // The entity's own course is always selected and cannot be unchecked
                llCourse.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.color_ECECEC))
                cbSelection.isEnabled = false
            }

            // A click listener runs after the checkbox has toggled itself. The model flag is
            // flipped to match: 0 becomes 1, and any other value becomes 0.
            cbSelection.setOnClickListener {
                if (liveCourseModel.courseId == null || liveCourseModel.courseId != entityId) {
                    liveCourseModel.isSelected = if (liveCourseModel.isSelected == 0) {
                        1
                    } else {
                        0
                    }
                    // cbSelection.isChecked is read after the toggle, so it reports the new state.
                    listener.onCourseChecked(courseList[adapterPosition], adapterPosition, cbSelection.isChecked)
                } else {
                    liveCourseModel.isSelected = 1
                    Toast.makeText(itemView.context, itemView.context.getString(R.string.cant_remove_default_course), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Notifies the host each time the user toggles a course that is not the entity's own.
     */
    interface CourseListAdapterListener {
        fun onCourseChecked(liveCourseModel: LiveCourseModel, position: Int, isChecked: Boolean)
    }
}
