/*
 * Adapter for the courses attached to a coupon, with one row per CoursesModel showing the name,
 * creator, original and discounted price, percent off and a thumbnail. setCourses replaces the
 * list and addCourses appends a page. Both ignore null and redraw only when they receive a list.
 * The constructor context supplies the rupee symbol string when rows are bound.
 */
package co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses

import android.content.Context
import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CoursesModel
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.github.siyamed.shapeimageview.RoundedImageView

class CouponSelectedCoursesAdapter(
    context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var coursesList: ArrayList<CoursesModel> = ArrayList<CoursesModel>()
    /**
     * Set from the non-null constructor argument, which is why bind can use getContext()!!.
     */
    private var mContext: Context? = context

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CourseViewHolder
        bindCourseViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCourseViewHolder(parent, viewType)
    }

    fun createCourseViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.coupon_course_selected_item, parent, false)
        return CourseViewHolder(v)
    }

    override fun getItemCount(): Int {
        return coursesList.size
    }

    fun bindCourseViewHolder(holder: CourseViewHolder, position: Int) {
        val item = coursesList[position]
        holder.bind(item)
    }

    fun setCourses(coursesList: ArrayList<CoursesModel>?) {
        coursesList?.let {
            // Keeps the passed list itself, not a copy; a null argument changes nothing and skips
            // the redraw.
            this.coursesList = it
            notifyDataSetChanged()
        }
    }

    fun addCourses(coursesList: ArrayList<CoursesModel>?) {
        coursesList?.let {
            this.coursesList.addAll(it)
            notifyDataSetChanged()
        }
    }

    fun getContext(): Context? {
        return mContext
    }

    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(courseDetails: CoursesModel) {
            val imgThumbnail: RoundedImageView = itemView.findViewById(R.id.img_Thumbnail)
            val name = itemView.findViewById<TextView>(R.id.heading)
            val description = itemView.findViewById<TextView>(R.id.tv_subheading)
            val discountedPrice = itemView.findViewById<TextView>(R.id.tv_disc_price_text)
            val priceText = itemView.findViewById<TextView>(R.id.tv_striked_price_text)
            val discountPercent = itemView.findViewById<TextView>(R.id.tv_off_percent_text)

            name.text = courseDetails.getName()

            description.text = "Created By : ${courseDetails.getCreatedBy()?.getName()}"
            // String.format with "%.0f" rounds to no decimals in the default locale, so a price of
            // 499.6 shows as the rupee symbol, a space, "500" and "/-".
            priceText.text = getContext()!!.getString(R.string.rupee_symbol).plus(" ").plus(String.format("%.0f", courseDetails.getPrice())).plus("/-")
            // With no discount, the percent label is hidden and the strike-through flag ends up
            // cleared, so a recycled row that showed a discount loses its strike-through.
            if (courseDetails.getDiscount() == 0f) {
                val priceWithoutDiscount = courseDetails.getPrice()
                discountPercent.visibility = View.GONE
                priceText.paintFlags =
                    priceText.paintFlags or STRIKE_THRU_TEXT_FLAG
                priceText.paintFlags = priceText.paintFlags and STRIKE_THRU_TEXT_FLAG.inv()
            } else {
                priceText.visibility = View.VISIBLE
                discountPercent.visibility = View.VISIBLE
                // Strikes through the original price so it reads as replaced by the discounted
                // price.
                priceText.paintFlags = priceText.paintFlags or STRIKE_THRU_TEXT_FLAG
                val priceWithDiscount = courseDetails.getPrice() - courseDetails.getDiscount()
            }
            // The discount is an amount, not a percentage: a price of 1000 with a discount of 250
            // shows 750.
            discountedPrice.text = getContext()!!.getString(R.string.rupee_symbol).plus(" ").plus(String.format("%.0f", (courseDetails.getPrice() - courseDetails.getDiscount()))).plus("/-")

            // In the same example, 250 / 1000 * 100 = 25.0, shown as "25.0% OFF". With a zero
            // price, the Float division gives NaN or Infinity; if the discount is also zero, the
            // label is hidden anyway.
            val offPercent = courseDetails.getDiscount() / courseDetails.getPrice() * 100
            discountPercent.text = "${String.format("%.1f", offPercent)}% OFF"

            ViewUtils.loadImageWithPlaceholder(
                imgThumbnail,
                courseDetails.getImageUrl(),
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_default_placeholder_course)
            )
        }

    }

}
