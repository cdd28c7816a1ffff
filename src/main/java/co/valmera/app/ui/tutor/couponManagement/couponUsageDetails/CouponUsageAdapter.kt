/*
 * Shows coupon redemptions in a RecyclerView, one row per redemption with the student's name,
 * mobile, amount, course names and date. Callers fill the list through setItems and extend it
 * through addItems, and each call redraws the whole list. onBindViewHolder hands each entry to the
 * holder's bind, which formats the fields and passes row taps to the listener given at
 * construction.
 */
package co.valmera.app.ui.tutor.couponManagement.couponUsageDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CourseAttributesModel
import co.valmera.se.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class CouponUsageAdapter(private val mContext: Context, private val listener : OnRedemptionClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the rows to show, starting empty; setItems makes this the caller's own list object, so
     * addItems then appends into that same list.
     */
    private var redemptions: ArrayList<CouponRedemptionModel> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.coupon_usage_details_item, parent, false)
        return CouponUsageViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always creates a CouponUsageViewHolder.
        val avViewHolder: CouponUsageViewHolder = holder as CouponUsageViewHolder
        avViewHolder.bind(redemptions[position])
    }

    inner class CouponUsageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(redemption: CouponRedemptionModel?) {
            itemView.apply {
                val thumb = findViewById<ImageView>(R.id.iv_photo)
                val studentName = findViewById<TextView>(R.id.studentName)
                val studentNumber = findViewById<TextView>(R.id.studentNumber)
                val dateTime = findViewById<TextView>(R.id.dateTime)
                val courseName = findViewById<TextView>(R.id.courseName)
                val amount = findViewById<TextView>(R.id.courseAmount)
                val parentLayout = findViewById<LinearLayout>(R.id.itemParentLayout)

                studentName.text = redemption?.user?.name
                studentNumber.text = redemption?.user?.mobile
                amount.text= "${mContext.getString(R.string.rupee_symbol)} ${redemption?.amount}"
                courseName.text= getCourseNames(redemption?.courses)
                // A null time shows as blank and "-1" shows as "Unlimited". Any other value must
                // be numeric text, because toLong reads it as epoch milliseconds.
                dateTime.text=  when (val dt = redemption?.dateTime) {
                    null -> ""
                    "-1" -> "Unlimited"
                    else -> formatDate(dt.toLong())
                }

                // The listener gets the bound redemption as is, which may be null.
                parentLayout.setOnClickListener { listener.onRedemptionClick(redemption) }
            }
        }
    }

    override fun getItemCount(): Int {
        return redemptions.size
    }

    fun setItems(transactions: ArrayList<CouponRedemptionModel>?) {
        // A null list keeps the current rows, but the list is still notified.
        transactions?.let { this.redemptions = it }
        notifyDataSetChanged()
    }

    fun addItems(moreTransactions: ArrayList<CouponRedemptionModel>?) {
        moreTransactions?.let { redemptions.addAll(it) }
        notifyDataSetChanged()
    }

    private fun formatDate(date: Long): String {
        val date1 = Date(date)
        // The pattern gives day, short month, comma, year, then 12-hour time with an AM/PM marker,
        // in the device locale.
        return SimpleDateFormat("dd MMM,yyyy hh:mm aa", Locale.getDefault()).format(date1)
    }

    private fun getCourseNames(courses: ArrayList<CourseAttributesModel>?):String {
        var nameStr = ""
        if( courses == null) { return nameStr }
        if( courses.size == 0 ) { return nameStr }
        // A single course with a null name gives an empty string.
        if( courses.size == 1 ) { return courses[0].name ?: nameStr }
        if( courses.size >= 2 ) {
            // The loop adds every name but the last, each followed by ", ", and the last name is
            // then appended. For courses A, B and C this gives "A, B, " and then "A, B, C".
            for(i in 0..courses.size-2) {
                nameStr += courses[i].name + ", "
            }
            nameStr += courses[courses.size-1].name
        }
        return nameStr
    }

    interface OnRedemptionClickListener {
        fun onRedemptionClick(couponUsageDetails: CouponRedemptionModel?)
    }
}
