/*
 * Renders one day's time slots as rows, each with a from field, a to field and a cancel icon. Taps
 * are reported to TimingActionListener rather than applied here, and the owner decides how the
 * list changes. The list is the same ArrayList the owner edits, so the owner must trigger a rebind
 * after a change. DayAdapter does this by calling notifyDataSetChanged on itself, which builds a
 * fresh TimingAdapter.
 */
package co.valmera.app.ui.tutor.createclass

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.utils.DateUtils
import co.valmera.se.R

class TimingAdapter(private var list: ArrayList<DayV2.Timing>, val listener: TimingActionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTimingViewHolder(holder as TimingViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createTimingViewHolder(parent, viewType)
    }

    fun bindTimingViewHolder(holder: TimingViewHolder, position: Int) {
        val timing = list[position]
        // Example: with one slot the icon is GONE, so that slot cannot be removed from its row.
        // With two slots, both rows show the icon. Visibility updates only when the rows are
        // rebound.
        holder.cancelIcon.visibility = if (list.size == 1) View.GONE else View.VISIBLE
        // The chevron is set again on every bind because recycled rows are reused.
        holder.tv_day_from_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_black, 0)
        holder.tv_day_to_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_black, 0)

        holder.tv_day_from_time.text = DateUtils.formatTime(timing.dayStartTime)
        holder.tv_day_to_time.text = DateUtils.formatTime(timing.dayEndTime)

        // The Timing object itself is passed back along with its position. true marks the from
        // field and false marks the to field.
        holder.rl_day_from.setOnClickListener {
            listener.onTimingEdited(timing, position, true)
        }
        holder.rl_day_to.setOnClickListener {
            listener.onTimingEdited(timing, position, false)
        }
        holder.cancelIcon.setOnClickListener {
            // position is fixed at bind time and becomes stale if the list changes without a
            // rebind.
            listener.onTimingRemoved(position)
        }
    }

    fun createTimingViewHolder(parent: ViewGroup, viewType: Int): TimingViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val v1 = layoutInflater.inflate(R.layout.item_day_timing, parent, false)
        return TimingViewHolder(v1)
    }


    override fun getItemCount(): Int = list.size


    /**
     * Views are looked up once for each inflated item_day_timing row.
     */
    inner class TimingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rl_day_from: RelativeLayout = itemView.findViewById(R.id.rl_day_from)
        val rl_day_to: RelativeLayout = itemView.findViewById(R.id.rl_day_to)

        val tv_day_from_time: TextView = itemView.findViewById(R.id.tv_day_from_time)
        val tv_day_to_time: TextView = itemView.findViewById(R.id.tv_day_to_time)

        val cancelIcon: ImageView = itemView.findViewById(R.id.iv_cancel_class)
    }

    interface TimingActionListener {
        fun onTimingRemoved(index: Int)
        fun onTimingEdited(timing: DayV2.Timing, index: Int, fromTime: Boolean)
    }

}
