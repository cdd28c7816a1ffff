/*
 * Lists a batch's class timings, each with subject, tutor name, tutor photo and time range, in one
 * of two layouts picked by the orientation value passed in. Every row's view type is that value,
 * so all rows share one layout: 0 gives the overview row with the day name, and any other value
 * gives the plain row with only times. When showMoreIcon is true, rows show a more icon, and a tap
 * asks the BatchTimingView set through setBatchTimingView to show options for that row.
 */
package co.valmera.app.ui.tutor.batchdetails.overview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.ui.tutor.batchTimings.BatchTimingView
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.github.siyamed.shapeimageview.CircularImageView

class BatchTimingAdapter(
    private val mContext: Context,
    private val brr: ArrayList<Timing>?,
    private val orientation: Int,
    private var showMoreIcon: Boolean?
) :
    RecyclerView.Adapter<BatchTimingAdapter.TimingViewHolder>() {

    private var batchTimingView: BatchTimingView? = null


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TimingViewHolder {
        // View type 0 inflates the overview row; every other value inflates the plain timing row.
        val layoutId = if (viewType == 0) R.layout.item_overview_batch_timing else R.layout.item_batch_timing
        val itemView =
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

        return TimingViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TimingViewHolder, position: Int) {
        // A null list gives zero rows in getItemCount, and the safe calls here follow the same
        // rule.
        brr?.get(position)?.let { holder.bind(it) }
    }

    inner class TimingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val moreIcon: ImageView? = itemView.findViewById(R.id.iv_more)
        private val subjectView: TextView? = itemView.findViewById(R.id.tvHeading)
        private val tv_timings: TextView? = itemView.findViewById(R.id.tv_timings)
        private val tv_tutor_name: TextView? = itemView.findViewById(R.id.tv_tutor_name)
        private val tutorIcon: CircularImageView = itemView.findViewById(R.id.iv_tutor_icon)


        fun bind(option: Timing) {
            subjectView?.text = option.subjectName
            tv_tutor_name?.text = option.facultyName

            // Reads the holder's own view type, which equals orientation. For 0, the text is the
            // day name, a comma, then start - end; other types drop the day and add 16dp of right
            // padding.
            when (getItemViewType()) {
                0 -> tv_timings?.text = DateUtils.getDayName(option.day) + "," + DateUtils.formatTime(option.start) + " - " + DateUtils.formatTime(option.end)
                else -> {
                    tv_timings?.setPadding(0, 0, dpToPixels(16), 0)
                    tv_timings?.text = DateUtils.formatTime(option.start) + " - " + DateUtils.formatTime(option.end)
                }
            }

            // When no photo loads, the tutor's initials are drawn on the given colour as the
            // placeholder.
            ViewUtils.loadCircleImageWithPlaceholder(
                tutorIcon,
                option.facultyImageUrl,
                ViewUtils.createInitialsDrawableWithColor(option.facultyName,"#1e88f5")
            )

            moreIcon?.visibility = if (showMoreIcon==true) View.VISIBLE else View.GONE

            // adapterPosition is read at tap time, so it gives the row's current place; if no
            // BatchTimingView has been set, the tap does nothing.
            itemView.setOnClickListener {
                if (showMoreIcon==true) {
                    batchTimingView?.showOptions(adapterPosition)
                }
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        return orientation
    }

    override fun getItemCount(): Int {
        return brr?.size ?: 0
    }

    fun setBatchTimingView(batchTimingView: BatchTimingView) {
        this.batchTimingView = batchTimingView
    }

    /**
     * Multiplies by screen density and truncates, e.g. 16dp at density 2.75 gives 44px.
     */
    private fun dpToPixels(dp: Int): Int {
        val scale = mContext.resources.displayMetrics.density
        return (dp * scale).toInt()
    }

    fun getShowMoreIcon(): Boolean? {
        return showMoreIcon
    }
}
