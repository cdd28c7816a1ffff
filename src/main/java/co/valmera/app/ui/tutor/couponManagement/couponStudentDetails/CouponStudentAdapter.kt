/*
 * Displays students as a RecyclerView list, one row per UsersModel with photo, name and mobile
 * number. onCreateViewHolder and onBindViewHolder hand off to helpers that inflate
 * coupon_studentlist_item and fill a row from the list. setStudents replaces the list for a fresh
 * load, and addStudents appends the next page. Either call redraws the whole list, and either
 * ignores a null argument, which leaves the current rows as they are.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.couponManagement.couponModels.UsersModel
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.github.siyamed.shapeimageview.CircularImageView

class CouponStudentAdapter(private val mContext: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setStudents stores the caller's list object itself, so later addStudents calls append to
     * that same list.
     */
    private var students = ArrayList<UsersModel>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates StudentViewHolder.
        bindStudentViewHolder(holder as StudentViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createStudentViewHolder(parent, viewType)
    }

    fun createStudentViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.coupon_studentlist_item, parent, false)
        return StudentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return students.size
    }

    fun bindStudentViewHolder(holder: StudentViewHolder, position: Int) {
        val student = students[position]
        holder.bind(student)
    }

    fun setStudents(students: ArrayList<UsersModel>?) {
        if (students != null) {
            this.students = students
            notifyDataSetChanged()
        }
    }

    fun addStudents(students: ArrayList<UsersModel>?) {
        if (students != null) {
            this.students.addAll(students)
            notifyDataSetChanged()
        }
    }

    inner class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The row's views are looked up on every bind rather than kept in the holder.
         */
        fun bind(studentDetails: UsersModel) {
            itemView.apply {
                val photo = findViewById<CircularImageView>(R.id.iv_photo)
                val tvName = findViewById<TextView>(R.id.name)
                val tvMobileNo = findViewById<TextView>(R.id.number)
                tvName.text = studentDetails.name
                // toString() turns mobile into text whatever its declared type.
                tvMobileNo.text = studentDetails.mobile.toString()
                ViewUtils.loadCircleImage(photo, studentDetails.imageUrl, studentDetails.name)
            }
        }
    }
}
