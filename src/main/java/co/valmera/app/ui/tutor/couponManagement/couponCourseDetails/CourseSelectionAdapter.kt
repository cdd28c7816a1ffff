/*
 * Shows a list of courses as selectable rows for a coupon and tracks which course ids are checked
 * in selectionMap. bindCourse resets each recycled row, fills in price and purchase details, and
 * decides whether the row is eligible by comparing the course's final price with minimumPrice. The
 * checkbox appears only when selection mode is on and the row is eligible. Checkbox taps and row
 * taps are reported through SelectionListener. showSelection and updateMinimumPrice only store
 * values, so the caller must refresh the list for visible rows to change.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Keeps the list it is given, or later the one passed to setCourses, so addCourses appends to that
 * same list object.
 */
class CourseSelectionAdapter(context: Context, private var courseList: ArrayList<CourseBaseModel>, private val listener: SelectionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only at the end of bindCourse, so a change shows only on rows bound afterwards.
     */
    private var selectionEnabled = false
    /**
     * Set by selectAll and cleared by deselectAll and setCourses; addCourses uses it to mark newly
     * appended courses as checked.
     */
    private var allSelected = false
    // Courses whose final price is below this amount can't take the coupon
    private var minimumPrice: Float? = null
    private var priceEligible = true
    /**
     * Keyed by course id; a missing key means unchecked. setCourses does not clear it, so a course
     * id that appears again keeps its earlier state.
     */
    val selectionMap = HashMap<Int, Boolean>()
    private var selectedCount = 0
    private val mContext: Context = context
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * The cast holds because onCreateViewHolder only ever builds CourseViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindCourse(holder as CourseViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCourseView(parent, viewType)
    }

    /**
     * The view type is ignored; every row uses the same layout.
     */
    fun createCourseView(parent: ViewGroup, i: Int): CourseViewHolder {
        return CourseViewHolder(inflater.inflate(R.layout.coupon_course_detail_selection_item, parent, false))
    }

    fun bindCourse(holder: CourseViewHolder, position: Int) {
        val course = courseList[position]
        ViewUtils.loadImageWithPlaceholder(holder.thumbnail, course.thumbnail, ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_default_placeholder_course))
        // The checked state is set on every bind because recycled holders still carry the previous
        // row's state; a stored null counts as unchecked.
        if (selectionMap.containsKey(course.id)) {
            holder.selectionCheckbox.isChecked = selectionMap[course.id] ?: false
        } else {
            holder.selectionCheckbox.isChecked = false
        }

        // isChecked already holds the toggled value when the click arrives, so true means the user
        // just checked the box. The lambda captures this bind's course, and rebinding replaces it.
        holder.selectionCheckbox.setOnClickListener {
            if (holder.selectionCheckbox.isChecked) {
                selectionMap[course.id] = true
                selectedCount++
                listener.onCourseChecked(course.id.toString())
            } else {
                selectionMap[course.id] = false
                selectedCount--
                listener.onCourseUnchecked((course.id.toString()))
            }
        }

        // Every optional section starts hidden because holders are reused; the branches below
        // reveal only those that apply to this course.
        holder.freeContentLayout.visibility = View.GONE
        holder.priceDetailsLayout.visibility = View.GONE
        holder.purchasedText.visibility = View.GONE
        holder.courseEndCautionLayout.visibility = View.GONE
        holder.priceFromWeb.visibility = View.GONE
        holder.leftLabelLayout.visibility = View.GONE

        // A faded value of 1 dims the whole row; any other value restores full opacity.
        if (course.faded == 1) holder.itemView.alpha = 0.6f
        else holder.itemView.alpha = 1f

        holder.title.text = course.name

        course.courseDescription?.let {
            if (!TextUtils.isEmpty(it)) {
                holder.description.text = "$it\n"
            }
        }

        holder.newTag.visibility =
                if (course.isNew == AppConstants.TriState.YES.value) View.VISIBLE else View.GONE
        holder.freeContentText.text = String.format("%d Free Content inside", course.freeResources)
        holder.price.text = "${mContext.getString(R.string.rupee_symbol)} ${String.format("%.0f", course.price)}/-"
        // Eligibility defaults to allowed, so while minimumPrice is null every course stays
        // selectable.
        holder.labelText.text = null
        holder.mainLayout.isEnabled = true
        priceEligible = true
        // With no discount the list price is the final price. For example, price 499 against a
        // minimum of 500 marks the row not applicable, disables it and hides its checkbox.
        if (course.discount == 0f) {
            minimumPrice?.let { minimum ->
                if (course.price < minimum) {
                    holder.labelText.text = "* Not applicable on this course"
                    holder.mainLayout.isEnabled = false
                    // Adapter-wide flag, read at the checkbox step below for the row being bound;
                    // it is reset to eligible on every bind before this check.
                    priceEligible = false
                } else {
                    holder.labelText.text = null
                    holder.mainLayout.isEnabled = true
                    priceEligible = true
                }
            }
            holder.discountPrice.visibility = View.GONE
            holder.discountLabel.visibility = View.GONE
            holder.price.textSize = 14f
            holder.price.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            // Setting and then clearing the strike-through flag leaves it off, removing any
            // strike-through left from a discounted row that used this holder before.
            holder.price.paintFlags = holder.price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.price.paintFlags = holder.price.paintFlags and (Paint.STRIKE_THRU_TEXT_FLAG.inv())
        } else {
            holder.discountPrice.visibility = View.VISIBLE
            holder.discountLabel.visibility = View.VISIBLE
            holder.price.textSize = 12f
            holder.price.setTextColor(ContextCompat.getColor(mContext, R.color.colorSecondaryText))
            // On discounted rows the original price is struck through and shown smaller beside the
            // discounted price.
            holder.price.paintFlags = holder.price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // For example, price 1000 with discount 200 gives 800; with a minimum of 900 the row
            // is ineligible, while a minimum of 800 passes because the test is strictly less-than.
            val discountedPrice = course.price - course.discount
            minimumPrice?.let { minimum ->
                if (discountedPrice < minimum) {
                    holder.labelText.text = "* Not applicable on this course"
                    holder.mainLayout.isEnabled = false
                    priceEligible = false
                } else {
                    holder.labelText.text = null
                    holder.mainLayout.isEnabled = true
                    priceEligible = true
                }
            }
        }
        // Both texts are set even on undiscounted rows, where they stay hidden. Price 1000 with
        // discount 200 shows 800 and "20.0% OFF".
        holder.discountPrice.text = "${mContext.getString(R.string.rupee_symbol)} ${String.format("%.0f", course.price - course.discount)}/-"
        holder.discountLabel.text = "${String.format("%.1f", course.discount / course.price * 100)}% OFF"

        // An isPurchased value of -1 shows no purchase information. Unpurchased global resold
        // courses get a "View Price Details" text; other unpurchased courses get the price details
        // layout.
        if (course.isPurchased != -1) {
            if (course.isPurchased == AppConstants.TriState.NO.value) {
                if (course.isReselling != -1) {
                    if (course.isGlobal != null && course.isGlobal == 1) {
                        holder.purchasedText.text = "View Price Details"
                        holder.purchasedText.visibility = View.VISIBLE
                    } else {
                        holder.priceDetailsLayout.visibility = View.VISIBLE
                    }
                } else {
                    holder.priceDetailsLayout.visibility = View.VISIBLE
                }
            } else if (course.isPurchased == AppConstants.TriState.YES.value) {
                holder.purchasedText.visibility = View.VISIBLE
                holder.purchasedText.text = "Start Learning"
                // Only purchased, non-lifetime courses with an expiry string show the ending
                // notice. The string is parsed with one resource pattern and shown in a
                // day/month/year pattern.
                if (course.isLifetime != null && course.isLifetime == AppConstants.TriState.NO.value && !TextUtils.isEmpty(course.expiresAt)) {
                    val endDateDb = SimpleDateFormat(holder.itemView.context.getString(R.string.date_format_Z_gmt), Locale.ENGLISH).parse(course.expiresAt)
                    val endDate = SimpleDateFormat(holder.itemView.context.getString(R.string.date_format_day_month_year_slash), Locale.ENGLISH).format(endDateDb)
                    holder.courseEndCautionLayout.visibility = View.VISIBLE
                    holder.courseEndCautionText.text = "Your course is ending on $endDate. Finish soon."
                }
            }
        }
        // A disabled row is half transparent. On a faded row this stacks with the 0.6 item alpha.
        if (!holder.mainLayout.isEnabled) {
            holder.mainLayout.alpha = 0.5f
        } else {
            holder.mainLayout.alpha = 1f
        }

        // A missing tag and a tag with empty text both hide the label. bgColor tints both the
        // label background and its triangle.
        course.tag?.let {
            if (!TextUtils.isEmpty(it.text)) {
                holder.leftLabelLayout.visibility = View.VISIBLE
                holder.leftLabelText.text = it.text
                if (!TextUtils.isEmpty(it.color)) {
                    holder.leftLabelText.setTextColor(Color.parseColor(it.color))
                }
                if (!TextUtils.isEmpty(it.bgColor)) {
                    holder.leftLabelText.setBackgroundColor(Color.parseColor(it.bgColor))
                }
                if (!TextUtils.isEmpty(it.bgColor)) {
                    holder.leftLabelTriangle.setColorFilter(Color.parseColor(it.bgColor))
                }
            } else {
                holder.leftLabelLayout.visibility = View.GONE
            }
        } ?: kotlin.run {
            holder.leftLabelLayout.visibility = View.GONE
        }
        // Taps on a disabled mainLayout do not fire this listener, so ineligible rows do not
        // report clicks.
        holder.mainLayout.setOnClickListener {
            listener.onCourseClick(course)
        }
        // priceEligible here is the value computed for this row earlier in the same bind.
        if (selectionEnabled && priceEligible) holder.selectionCheckbox.visibility = View.VISIBLE
        else holder.selectionCheckbox.visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return courseList.size
    }

    /**
     * Does not notify, so call notifyDataSetChanged or rebind rows after changing it.
     */
    fun showSelection(show: Boolean) {
        selectionEnabled = show
    }

    /**
     * Does not notify either; passing null turns off the minimum-price check for later binds.
     */
    fun updateMinimumPrice(price: Float?) {
        minimumPrice = price
    }

    /**
     * Marks every current course as checked without calling the listener, which only hears about
     * user taps.
     */
    fun selectAll() {
        allSelected = true
        for (courseBaseModel in courseList) {
            selectionMap[courseBaseModel.id] = true
        }
        notifyDataSetChanged()
    }

    /**
     * Stores an explicit false for each course instead of removing entries.
     */
    fun deselectAll() {
        allSelected = false
        for (courseBaseModel in courseList) {
            selectionMap[courseBaseModel.id] = false
        }
        notifyDataSetChanged()
    }

    /**
     * Overwrites the adapter's running count, which the checkbox handler otherwise adjusts by one
     * per tap.
     */
    fun updateSelectedCount(count: Int) {
        selectedCount = count
    }

    /**
     * A null list is ignored. While select-all is on, appended courses start checked so the whole
     * list stays selected.
     */
    fun addCourses(list: ArrayList<CourseBaseModel>?) {
        list?.let {
            courseList.addAll(it)
            if (allSelected) {
                for (courseBaseModel in it) {
                    selectionMap[courseBaseModel.id] = true
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces the list reference and clears select-all but keeps selectionMap. With null,
     * select-all is still cleared but the list stays the same.
     */
    fun setCourses(courses: ArrayList<CourseBaseModel>?) {
        allSelected = false
        courses?.let {
            this.courseList = it
            notifyDataSetChanged()
        }
    }

    /**
     * Course ids reach the checked and unchecked callbacks as strings.
     */
    interface SelectionListener {
        fun onCourseClick(course: CourseBaseModel)
        fun onCourseChecked(courseId: String)
        fun onCourseUnchecked(courseId: String)
    }

    /**
     * Looks up every view once per holder, so bindCourse only sets values on them.
     */
    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val newTag: TextView = itemView.findViewById(R.id.tv_new)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val description: TextView = itemView.findViewById(R.id.tv_description)
        val discountPrice: TextView = itemView.findViewById(R.id.tv_disc_price)
        val price: TextView = itemView.findViewById(R.id.tv_price)
        val priceFromWeb: TextView = itemView.findViewById(R.id.tv_price_from_web)
        val discountLabel: TextView = itemView.findViewById(R.id.tv_discount)
        val freeContentLayout: View = itemView.findViewById(R.id.ll_free_content)
        val freeContentText: TextView = itemView.findViewById(R.id.tv_free_content)
        val purchasedText: TextView = itemView.findViewById(R.id.tv_purchased)
        val priceDetailsLayout: View = itemView.findViewById(R.id.ll_price_details)
        val courseEndCautionLayout: LinearLayout = itemView.findViewById(R.id.ll_course_end_caution)
        val courseEndCautionText: TextView = itemView.findViewById(R.id.tv_course_end_caution)
        val leftLabelLayout: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        val leftLabelText: TextView = itemView.findViewById(R.id.tv_left_label)
        val leftLabelTriangle: ImageView = itemView.findViewById(R.id.iv_left_label_triangle)
        val mainLayout: RelativeLayout = itemView.findViewById(R.id.rv_main)
        private val labelLayout: LinearLayout = itemView.findViewById(R.id.llLabel)
        val labelText: TextView = itemView.findViewById(R.id.tvLabel)
        val selectionCheckbox: CheckBox = itemView.findViewById(R.id.course_selection_checkbox)
    }

}
