/*
 * Click handler tied to one DayV2 and its TimingAdapter. It appends to the day's timingList in
 * place, using a default Timing when the list is empty, then redraws.
 */
package co.valmera.app.ui.tutor.createclass

import android.view.View
import co.valmera.app.data.model.days.DayV2

/** "Add" of a day: one more timing, starting as a copy of the day's last one. */
class DayAddClickListener(private val day: DayV2, private val timingAdapter: TimingAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        val last = day.timingList.lastOrNull()
        day.timingList.add(if (last == null) DayV2.Timing() else DayV2.Timing(last.dayStartTime, last.dayEndTime, false))
        timingAdapter.notifyDataSetChanged()
    }
}
