/*
 * Shows a list of students as rows with checkboxes and keeps which student ids are checked in
 * selectionMap. Each tap on a checkbox is reported to the AdapterListener, followed by the running
 * selectedCount. setItems replaces the rows and turns off select-all. addItems appends further
 * pages and, while select-all is on, marks the new rows as checked too. Tapping a row's info icon
 * copies that student's name, course names and batch names into public fields, then invokes
 * callback so the host can read them.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.github.siyamed.shapeimageview.CircularImageView
import co.valmera.se.R as AppR

class StudentSelectionAdapter(
    private val interaction: StudentSelectionAdapter.AdapterListener, val callback: (Unit) -> Unit
) : RecyclerView.Adapter<StudentSelectionAdapter.StudentViewHolder>() {

    private var items: MutableList<StudentRow> = mutableListOf()

    /**
     * Keyed by student id, which may be null. A missing key and false both show as unchecked, so
     * unchecking stores false rather than removing the entry.
     */
    val selectionMap = HashMap<String?, Boolean>()
    /**
     * Only checkbox taps change this, adding 1 on check and subtracting 1 on uncheck. The new
     * value then goes to onSelectedCountChanged.
     */
    var selectedCount = 0
    // While set, rows added later are selected as well
    private var selectAll = false
    var checkboxVisible = true
    /**
     * These three fields describe the student whose info icon was tapped last. They are
     * overwritten on every tap.
     */
    var studentName: String = ""
    val courseNames: ArrayList<String?> = ArrayList()
    val batchNames: ArrayList<String?> = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.coupon_student_selection_item, parent, false)
        return StudentViewHolder(view)
    }

    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
        val item = items[position]
        val student = item.student

        holder.nameView.text = student?.name
        holder.numberView.text = student?.number
        ViewUtils.loadCircleImage(holder.photoView, student?.imageUrl, student?.name)

        if (checkboxVisible) holder.checkBox.visibility = View.VISIBLE
        else holder.checkBox.visibility = View.GONE

        // Recycled holders keep their old checked state, so every bind sets isChecked explicitly
        // from the map.
        if (selectionMap.containsKey(student?.id)) {
            holder.checkBox.isChecked = selectionMap[student?.id] ?: false
        } else {
            holder.checkBox.isChecked = false
        }

        // The listener is set again on each bind so it captures this row's student. When it fires,
        // the checkbox has already toggled, so isChecked is the new state.
        holder.checkBox.setOnClickListener {
            val isChecked = holder.checkBox.isChecked
            if (isChecked) {
                selectionMap[student?.id] = true
                selectedCount++
                interaction.onStudentSelected(student?.id.toString())
            } else {
                selectionMap[student?.id] = false
                selectedCount--
                interaction.onStudentDeselected(student?.id.toString())
            }
            interaction.onSelectedCountChanged(selectedCount)
        }

        // Both name lists are cleared before filling so they hold only the tapped student's
        // entries. callback runs last, after all three fields are set.
        holder.aboutView.setOnClickListener {
            studentName = student?.name ?: ""
            courseNames.clear()
            item.courses?.forEach {
                courseNames.add(it.name)
            }
            Log.d("STUDENTCOURSES", "studentC : $courseNames")
            Log.d("STUDENTCOURSES", "baseuser batches : ${item.batches}")
            Log.d("STUDENTCOURSES", "baseuser courses : ${item.courses}")
            batchNames.clear()
            item.batches?.forEach {
                batchNames.add(it.name)
            }
            callback(Unit)
        }
    }

    override fun getItemCount(): Int = items.size

    fun setItems(list: List<StudentRow>?) {
        items.clear()
        list?.let { items.addAll(it) }
        // selectionMap is left as is, so an id checked earlier shows checked again if it appears
        // in the new list.
        selectAll = false
        notifyDataSetChanged()
    }

    fun addItems(list: List<StudentRow>?) {
        list?.let { items.addAll(it) }
        // Example: after selectAll on 20 rows, a next page of 10 rows is also mapped to true, so
        // all 30 show checked.
        if (selectAll) {
            list?.forEach {
                selectionMap[it.student?.id] = true
            }
        }
        notifyDataSetChanged()
    }


    class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(AppR.id.tv_name)
        val numberView: TextView = itemView.findViewById(AppR.id.tv_number)
        val photoView: CircularImageView = itemView.findViewById(AppR.id.iv_photo)
        val checkBox: CheckBox = itemView.findViewById(AppR.id.chkSelected)
        val aboutView: ImageView = itemView.findViewById(AppR.id.aboutStudent)
    }

    /**
     * Besides checking the current rows, this sets the flag so that pages added later by addItems
     * are checked as well.
     */
    fun selectAll() {
        items.forEach {
            selectionMap[it.student?.id] = true
        }
        selectAll = true
        notifyDataSetChanged()
    }

    fun deselectAll() {
        items.forEach {
            selectionMap[it.student?.id] = false
        }
        selectAll = false
        notifyDataSetChanged()
    }

    interface AdapterListener {
        fun onStudentSelected(id: String)
        fun onStudentDeselected(id: String)
        fun onSelectedCountChanged(count: Int)
    }
}
