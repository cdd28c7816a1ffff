/*
 * Draws coupon history rows as a vertical timeline, where each row has a circle, a line above and
 * below it, a title, a text and a date. setItems swaps in a new list and redraws everything.
 * onCreateViewHolder inflates row_coupon_history, and onBindViewHolder binds each holder by
 * position. Binding reads both the position and the current list size, so the last row can drop
 * its lower line.
 */
package co.valmera.app.ui.tutor.couponManagement.couponHistory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryModel
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CouponHistoryAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setItems stores the caller's list itself rather than a copy.
     */
    private var items = ArrayList<CouponHistoryModel>()
    /**
     * The context is used only to load the circle drawable during binding.
     */
    private var mContext: Context? = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemView(parent, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemView always returns a HistoryViewHolder, whatever the
        // view type.
        bindItem(holder as HistoryViewHolder, position)
    }

    fun getContext(): Context? {
        return mContext
    }

    fun createItemView(parent: ViewGroup, i: Int): HistoryViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_coupon_history, parent, false)
        return HistoryViewHolder(v)
    }

    fun bindItem(holder: HistoryViewHolder, position: Int) {
        val userHistory = items[position]
        holder.bind(userHistory,position)
    }

    /**
     * A null list is ignored, so the previous rows stay and no refresh is triggered.
     */
    fun setItems(items: ArrayList<CouponHistoryModel>?) {
        if (items != null) {
            this.items = items
            notifyDataSetChanged()
        }
    }

    inner class HistoryViewHolder : RecyclerView.ViewHolder {

        constructor(view: View) : super(view)

        fun bind(userHistory: CouponHistoryModel,position: Int) {
            val title = itemView.findViewById<View>(R.id.title) as TextView
            val textDisplay = itemView.findViewById<View>(R.id.textDisplay) as TextView
            val updatedAt = itemView.findViewById<View>(R.id.updated_At) as TextView
            val viewCircle = itemView.findViewById<View>(R.id.view_circle) as View
            val upperLine: View = itemView.findViewById(R.id.upper_line)
            val lowerLine: View = itemView.findViewById(R.id.lower_line)
            // The drawable is fetched anew on every bind and then tinted for that row.
            val shape = CommonUtils.getDrawableCompat(R.drawable.shape_circle_color_primary, getContext())

            // The last item has no line continuing below its circle
            if(position == items.size-1){
                upperLine.visibility = View.VISIBLE
                lowerLine.visibility = View.INVISIBLE
            }else{
                upperLine.visibility = View.VISIBLE
                lowerLine.visibility = View.VISIBLE
            }
            title.text = userHistory.title.toString()
            textDisplay.text = userHistory.text.toString()
            // The tint and the date are applied only when the row has a colour. Otherwise the date
            // is blanked and the circle keeps its layout look.
            if (!userHistory.color.isNullOrEmpty()) {
                ViewUtils.setDrawableTintAndBackground(shape, viewCircle, userHistory.color, "#009AE0")
                // "-1" is checked before parsing and shown as "Unlimited". Any other value is
                // parsed with toLong as epoch milliseconds, and text that is not a number throws
                // NumberFormatException. A null value gives an empty date.
                updatedAt.text = if (userHistory.updatedAt != null) {
                    if (userHistory.updatedAt == "-1")
                        "Unlimited"
                    else
                        formatDate(userHistory.updatedAt.toLong())
                } else
                    ""
            } else {
                updatedAt.text = ""
            }

        }

    }

    /**
     * The date uses the device's default locale and time zone. For example, 1577880000000 ms in
     * UTC with an English locale gives "01 Jan, 2020 12:00 PM". A new formatter is built on each
     * call.
     */
    private fun formatDate(timeStamp: Long): String {

        val date = Date(timeStamp)

        return SimpleDateFormat("dd MMM, yyyy hh:mm aa", Locale.getDefault()).format(date)
    }

}
