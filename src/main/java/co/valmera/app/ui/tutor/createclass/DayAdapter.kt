/*
 * Shows a vertical list of days, each holding its own nested list of time slots drawn by
 * TimingAdapter. The Day objects in list are changed in place: binding fills an empty timing list
 * from defaultTimings, and the nested callbacks remove or replace entries in day.timingList
 * directly. Timing edits and day removals are passed on to DayActionListener. replaceDays copies
 * the current first day's timings into defaultTimings before swapping in the new days, so the old
 * list's first day sets the prefill for the new list.
 */
package co.valmera.app.ui.tutor.createclass

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.days.DayV2
import co.valmera.se.R

class DayAdapter(
    val list: ArrayList<DayV2>,
    val listener: DayActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns DayViewHolder.
        bindDayViewHolder(holder as DayViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createDayViewHolder(parent, viewType)
    }

    // Timings copied from the first day, used to prefill days that have none
    private val defaultTimings = ArrayList<DayV2.Timing>()

    fun bindDayViewHolder(holder: DayViewHolder, position: Int) {
        val day = list[position]
        holder.dayLayout.visibility = View.VISIBLE
        holder.title.text = day.dayText
        // Until replaceDays has run once, defaultTimings is empty, so an empty day stays empty.
        // addAll puts the same Timing instances into every day it prefills, and edits then replace
        // entries by index.
        if (day.timingList.size <= 0) {
            day.timingList.addAll(defaultTimings)
        }
        // A new TimingAdapter is built on every bind, so its callbacks capture this day and this
        // position as they were at bind time.
        val timingAdapter = TimingAdapter(day.timingList, object : TimingAdapter.TimingActionListener {
            override fun onTimingRemoved(index: Int) {
                day.timingList.removeAt(index)
                // Rebinding the whole outer list recreates every nested adapter, which refreshes
                // the row positions and the cancel-icon visibility after the removal.
                notifyDataSetChanged()
            }

            override fun onTimingEdited(timing: DayV2.Timing, index: Int, isFrom: Boolean) {
                day.timingList[index] = timing
                // position is the day's adapter position at bind time and is reported together
                // with the timing index.
                listener.onTimingChanged(day, index, position, isFrom)
            }
        })
        holder.timingRecycler.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.VERTICAL, false)
        holder.timingRecycler.adapter = timingAdapter
        holder.addButton.setOnClickListener(DayAddClickListener(day, timingAdapter))
        // Days are identified by number and text, not position. This adapter does not change list
        // here, so the listener must update it, for example through replaceDays.
        holder.removeButton.setOnClickListener { listener.onRemoveDay(day.dayNumber,day.dayText) }
    }


    /**
     * index must already exist in list, or ArrayList throws IndexOutOfBoundsException.
     */
    fun setDay(day: DayV2, index: Int) {
        list[index] = day
        notifyDataSetChanged()
    }

    /**
     * Example: if the current first day has two timings, defaultTimings becomes two new Timing
     * objects with the same start and end and false as the third argument. If the list is empty,
     * it becomes one default-constructed Timing.
     */
    fun replaceDays(list: Collection<DayV2>) {
        if (this.list.size > 0) {
            defaultTimings.clear()
            this.list[0].timingList.forEach {
                defaultTimings.add(DayV2.Timing(it.dayStartTime, it.dayEndTime, false))
            }
        } else {
            defaultTimings.clear()
            defaultTimings.add(DayV2.Timing())
        }

        this.list.clear()
        // The parameter shadows the field, so this.list is always the adapter's own list.
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun createDayViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val v1 = layoutInflater.inflate(R.layout.item_day_new, parent, false)
        return DayViewHolder(v1)
    }


    override fun getItemCount(): Int = list.size


    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_day_name)
        val timingRecycler: RecyclerView = itemView.findViewById(R.id.rv_timing)
        val addButton: TextView = itemView.findViewById(R.id.tv_add_new)
        val dayLayout: RelativeLayout = itemView.findViewById(R.id.ll_day)
        val removeButton: TextView = itemView.findViewById(R.id.tv_remove_day)
    }

    /**
     * The adapter reports changes here and does not persist anything itself.
     */
    interface DayActionListener {
        fun onTimingChanged(day: DayV2, timingPosition: Int, dayPosition: Int, from: Boolean)
        fun onRemoveDay(dayNumber: Int, dayText: String)
    }

}
