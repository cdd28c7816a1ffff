/*
 * Renders upcoming live classes as rows with day, month, time and title, and can arm a one-shot
 * timer on the top row that switches its buttons when the class is close to starting. updateList
 * replaces the backing list; each view holder stores its layout's starting visibilities and
 * restores them on every bind, after cancelling any timer left from an earlier bind, so a recycled
 * row does not keep a switched state. Taps on the go-live or join-now button call onLiveClicked; a
 * tap on the overview while the schedule label shows goes to onEditClicked for tutors allowed to
 * edit, and shows a toast of the deeplink's paramThree for everyone else.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.upcominglive

import android.os.Handler
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.ui.common.utils.isYes
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * A null role arms the timer like any non-guest, but is never treated as tutor on overview taps.
 */
class UpcomingLiveAdapter(private val upcomingListLiveListener: UpcomingLiveListener, val role: Int?) : RecyclerView.Adapter<UpcomingLiveAdapter.UpcomingLiveViewHolder>() {
    /**
     * Owned by the adapter; updateList copies the given entries into it.
     */
    private val upcomingLiveListModelList = ArrayList<UpcomingLiveModel>(0)

    fun updateList(upcomingLiveModelList: ArrayList<UpcomingLiveModel>) {
        upcomingLiveListModelList.clear()
        upcomingLiveListModelList.addAll(upcomingLiveModelList)
        // Redraws every row, so each visible holder is bound again and its pending timer is reset.
        notifyDataSetChanged()
    }

    interface UpcomingLiveListener {
        fun onLiveClicked(model: UpcomingLiveModel, position: Int)
        fun onEditClicked(model: UpcomingLiveModel, position: Int)
    }

    override fun getItemCount(): Int {
        return upcomingLiveListModelList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpcomingLiveViewHolder {
        return UpcomingLiveViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.listitem_upcoming_live_classes, parent, false)
        )
    }

    override fun onBindViewHolder(holder: UpcomingLiveViewHolder, position: Int) {
        holder.bind(upcomingLiveListModelList[position])
    }

    inner class UpcomingLiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dateText: TextView = itemView.findViewById(R.id.tv_upcoming_live_date)
        private val timeText: TextView = itemView.findViewById(R.id.tv_upcoming_live_time)
        private val titleText: TextView = itemView.findViewById(R.id.tv_upcoming_live_title)
        private val scheduleLabel: TextView = itemView.findViewById(R.id.tv_upcoming_schedule_label)
        private val goLiveButton: TextView = itemView.findViewById(R.id.tv_upcoming_go_live)
        private val joinNowButton: TextView = itemView.findViewById(R.id.tv_upcoming_join_now)
        private val scheduleLaterLayout: LinearLayout = itemView.findViewById(R.id.ll_schedule_later)
        private val studentJoinLayout: LinearLayout = itemView.findViewById(R.id.ll_student_join_now)
        private val overviewLayout: LinearLayout = itemView.findViewById(R.id.ll_upcoming_overview)
        /**
         * Read right after inflation, so these hold the visibilities set in the row layout and act
         * as the reset baseline in bind.
         */
        private val scheduleLaterDefault = scheduleLaterLayout.visibility
        private val studentJoinDefault = studentJoinLayout.visibility
        private val goLiveDefault = goLiveButton.visibility
        private val scheduleLabelDefault = scheduleLabel.visibility
        /**
         * Created on the thread that builds the holder, so the delayed switch runs on that
         * thread's looper.
         */
        private val switchHandler = Handler()
        /**
         * At most one switch is pending per holder; bind cancels it before arming a new one.
         */
        private var pendingSwitch: Runnable? = null

        init {
            goLiveButton.setOnClickListener {
                // NO_POSITION appears while the row is removed or awaiting layout; the guard keeps
                // the list from being indexed with it.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                upcomingListLiveListener.onLiveClicked(upcomingLiveListModelList[adapterPosition], adapterPosition)
            }

            joinNowButton.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                upcomingListLiveListener.onLiveClicked(upcomingLiveListModelList[adapterPosition], adapterPosition)
            }

            overviewLayout.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The tutor switch sets the schedule label INVISIBLE, after which overview taps on
                // that row do nothing.
                if (scheduleLabel.visibility == View.VISIBLE) {
                    if (role != null && role == AppConstants.UserRole.TUTOR.value) {
                        // With no metadata, or canEdit not marked yes, the tap is ignored.
                        upcomingLiveListModelList[adapterPosition].metadata?.let {
                            if (it.canEdit.isYes()) {
                                upcomingListLiveListener.onEditClicked(upcomingLiveListModelList[adapterPosition], adapterPosition)
                            }
                        }
                    } else {
                        // If any link in the liveCard chain is null, no toast is shown.
                        upcomingLiveListModelList[adapterPosition].liveCard?.cta?.deeplink?.paramThree?.let {
                            Toast.makeText(itemView.context, it, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }

        fun bind(upcomingLiveModel: UpcomingLiveModel) {
            // Cancels before the reset so an old timer cannot later flip this row after it shows
            // another class.
            pendingSwitch?.let { switchHandler.removeCallbacks(it) }
            pendingSwitch = null
            scheduleLaterLayout.visibility = scheduleLaterDefault
            studentJoinLayout.visibility = studentJoinDefault
            goLiveButton.visibility = goLiveDefault
            scheduleLabel.visibility = scheduleLabelDefault
            titleText.text = upcomingLiveModel.title
            // The time is read as epoch milliseconds; with no scheduleTime the date, time and
            // timer steps are all skipped.
            upcomingLiveModel.scheduleTime?.let {
                val date = Date(it)
                // For example a class at 14:30 on the 5th of March shows "05" above "March" and
                // "02:30 PM"; the month name follows the device locale.
                val day = DateFormat.format("dd", date) as String
                val month = DateFormat.format("MMMM", date) as String
                val time = DateFormat.format("hh:mm aa", date) as String
                dateText.text = String.format("%s\n%s", day, month)
                timeText.text = time

                // Guests never get the timer, so their rows keep the layout's default buttons.
                if (role == null || role != AppConstants.UserRole.GUEST.value) {
                    // Only the top row is checked, so a later row near its start time does not
                    // switch.
                    if (adapterPosition == 0) {
                        try {
                            val gmtCal = Calendar.getInstance()
                            // Milliseconds until start; timeInMillis is epoch time, so the device
                            // time zone does not change it.
                            var diff = upcomingLiveModel.scheduleTime!! - gmtCal.timeInMillis

                            // A class that has already begun is clamped to 1 ms: starting at 10:00
                            // with now 10:05 gives -300000, becomes 1, and the switch runs almost
                            // at once.
                            if (diff < 0) {
                                diff = 1
                            }

                            //Only the first item starting within the next 30 minutes switches its state
                            if (diff < 1000 * 60 * 30) {
                                //start timer of difference of scheduled time and current time
                                //on completion of countdown timer, display join now / go live button
                                pendingSwitch = Runnable {
                                    // The 30-minute limit is 1,800,000 ms: start 10:20 with now
                                    // 10:00 gives 1,200,000 and the switch fires at 10:20, while
                                    // start 10:40 gives 2,400,000 and arms nothing until the row
                                    // is bound again.
                                    if (role == AppConstants.UserRole.STUDENT.value) {
                                        // Students lose the schedule-later block and get the
                                        // join-now block; roles other than student and tutor pass
                                        // through with no change.
                                        scheduleLaterLayout.visibility = View.GONE
                                        studentJoinLayout.visibility = View.VISIBLE
                                        joinNowButton.text = itemView.context.getString(R.string.join_now)
                                    } else if (role == AppConstants.UserRole.TUTOR.value) {
                                        // Tutors keep the schedule-later block with the go-live
                                        // button shown and the label hidden, which also disables
                                        // overview taps.
                                        scheduleLaterLayout.visibility = View.VISIBLE
                                        studentJoinLayout.visibility = View.GONE
                                        goLiveButton.visibility = View.VISIBLE
                                        scheduleLabel.visibility = View.INVISIBLE
                                        goLiveButton.text = itemView.context.getString(R.string.go_live)
                                    }
                                }.also { switchHandler.postDelayed(it, diff) }
                            }
                        } catch (e: Exception) {
                            // On any error the row stays in its restored default state and the
                            // exception is only logged.
                            CommonUtils.logException(e)
                        }
                    }
                }
            }
        }

    }
}
