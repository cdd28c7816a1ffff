/*
 * Binds a growing list of CourseBaseModel to course rows. The fragment calls clearCourses and
 * addCourses as pages arrive. onBindViewHolder turns each model into a name, a picture, a price
 * text, an optional coloured tag and a fade. A row click hands the bound model to CourseListener.
 */
package co.valmera.app.ui.common.videostore.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

/** Store course rows: picture, name, tag, price (with discount) or "Purchased". */
class CourseAdapter(
    private val context: Context,
    val courses: ArrayList<CourseBaseModel>,
    private val listener: CourseListener
) : RecyclerView.Adapter<CourseAdapter.CourseHolder>() {

    interface CourseListener {
        fun onCourseClick(courseBaseModel: CourseBaseModel)
    }

    fun clearCourses() {
        courses.clear()
        notifyDataSetChanged()
    }

    fun addCourses(list: List<CourseBaseModel>?) {
        if (list.isNullOrEmpty()) return
        // Inserts after the current end; for example, 20 rows plus 10 new ones notify positions 20
        // to 29. A null or empty page changes nothing.
        val start = courses.size
        courses.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = courses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseHolder =
        CourseHolder(LayoutInflater.from(context).inflate(R.layout.item_store_course, parent, false))

    override fun onBindViewHolder(holder: CourseHolder, position: Int) {
        val course = courses[position]
        holder.name.text = course.name
        ViewUtils.loadImageHideIfEmpty(holder.thumbnail, course.thumbnail)
        // The first matching case wins: purchased first, then free for a missing or non-positive
        // price, then the priced text.
        holder.price.text = when {
            course.isPurchased == AppConstants.TriState.YES.value -> "Purchased"
            (course.price ?: 0f) <= 0f -> "Free"
            else -> {
                val format = CommonUtils.getCurrencyFormat()
                val price = course.price ?: 0f
                val discount = course.discount ?: 0f
                // With price 500 and discount 100 this reads the formatted 400, two spaces, then
                // the formatted 500 in brackets.
                if (discount > 0f) "${format.format((price - discount).toDouble())}  (${format.format(price.toDouble())})"
                else format.format(price.toDouble())
            }
        }
        val tag = course.tag
        if (tag?.text.isNullOrEmpty()) {
            holder.tag.visibility = View.GONE
        } else {
            holder.tag.visibility = View.VISIBLE
            holder.tag.text = tag?.text
            // A malformed or missing colour string makes parseColor throw. runCatching drops the
            // error, and the view keeps its previous colour.
            runCatching { holder.tag.setTextColor(Color.parseColor(tag?.color)) }
            runCatching { holder.tag.setBackgroundColor(Color.parseColor(tag?.bgColor)) }
        }
        // Set on every bind because holders are reused; a faded row shows at half opacity.
        holder.itemView.alpha = if (course.faded == AppConstants.TriState.YES.value) 0.5f else 1f
        holder.itemView.setOnClickListener { listener.onCourseClick(course) }
    }

    class CourseHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.iv_course_thumbnail)
        val name: TextView = view.findViewById(R.id.tv_course_name)
        val price: TextView = view.findViewById(R.id.tv_course_price)
        val tag: TextView = view.findViewById(R.id.tv_course_tag)
    }
}
