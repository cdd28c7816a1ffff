/*
 * Displays offline-downloaded videos in a RecyclerView, one row each, with title, description,
 * remaining views or duration, resume progress and an action icon chosen by download status.
 * Content enters through updateVideos, which refills both videoMap and the backing list, or
 * through updateStatus, which changes one entry's status in videoMap and then rebuilds the list
 * from the map's values. Both redraw every row, and bindItem reads rows by position from that
 * list. Row taps and icon taps go to the optional OnVideoActionListener. Since the list is
 * refilled from HashMap values, row order follows the map's iteration order, not the caller's
 * order.
 */
package co.valmera.app.ui.common.offline.download

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.StoreEventTracker
import co.valmera.app.data.db.offlinePlayer.OfflineContent
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.DateUtils
import co.valmera.se.R

class DownloadVideoAdapter(val videos: ArrayList<OfflineContent>,
                           val listener: OnVideoActionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Maps ids to the same OfflineContent objects that are shown in videos. updateStatus rebuilds
     * the list from this map only, so a list passed only to the constructor is emptied by
     * updateStatus unless updateVideos has filled the map first.
     */
    private var videoMap: HashMap<String, OfflineContent>? = HashMap()

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createVideoViewHolder(group, i)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position:
    Int) {
        // The cast holds because createVideoViewHolder is the only place holders are made.
        bindItem(holder as VideoViewHolder, position)
    }

    fun bindItem(holder: VideoViewHolder, position: Int) {
        val video = this.videos[position]

        // Hides the divider on the last row only.
        holder.lineView.visibility = if (position == this.videos.size - 1) View.GONE else View.VISIBLE
        holder.titleView.text = video.contentName

        if (!TextUtils.isEmpty(video.description)) {
            holder.descriptionView.visibility = View.VISIBLE
            holder.descriptionView.text = video.description
        } else {
            holder.descriptionView.visibility = View.GONE
        }

        // Exhausted means some limit is YES and a limited counter has run out. For example, view
        // limit YES with 0 views left gives true even if 120 of the duration is left. Both limits
        // NO gives false whatever the counters hold.
        val isExhausted = (video.viewCountLimited == AppConstants.TriState.YES.value
                || video.durationLimited == AppConstants.TriState.YES.value)
                && (video.viewCountLimited == AppConstants.TriState.YES.value
                && video.videoCountAvailable <= 0
                || video.durationLimited == AppConstants.TriState.YES.value
                && video.videoDurationAvailable <= 0)

        holder.exhaustedView.visibility = if (isExhausted) View.VISIBLE else View.GONE
        // Exhausted rows are dimmed and the tap handler below will not open them.
        holder.itemView.alpha = if (isExhausted) 0.5f else 1f

        // The row is shown only when the count exists, the limit is not NO, and the count is not
        // the -1 value.
        if (video.videoCountAvailable != null && video.viewCountLimited != AppConstants.TriState.NO.value && video.videoCountAvailable != -1) {
            holder.viewsRemainingView.visibility = View.VISIBLE
            holder.viewsRemainingView.text = " Views remaining : " + video.videoCountAvailable
            holder.viewsRemainingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_secondary, 0, 0, 0)
        } else {
            holder.viewsRemainingView.visibility = View.GONE
        }
        if (video.videoDurationAvailable != null && video.durationLimited != AppConstants.TriState.NO.value && video.videoDurationAvailable != -1L) {
            holder.durationView.visibility = View.VISIBLE
            holder.durationView.text = " Max. view duration available: " + DateUtils.getFormattedDuration(video.videoDurationAvailable!!)
            holder.durationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_time_colorsecondarytext_small, 0, 0, 0)
        } else {
            holder.durationView.visibility = View.GONE
        }
        // The bar appears only when lastSeek is strictly between 0 and totalDuration. For example,
        // lastSeek 30 of 120 gives 25 percent. totalDuration is force-unwrapped, so a set lastSeek
        // with a null total throws.
        if (video.lastSeek != null && video.lastSeek!! in 1..(video.totalDuration!! - 1)) {
            val percentage = ((video.lastSeek?.toFloat()!! / video.totalDuration!!) * 100).toInt()
            holder.lastSeekBar.visibility = View.VISIBLE
            holder.lastSeekBar.progress = percentage
        } else {
            holder.lastSeekBar.visibility = View.GONE
        }

        // Statuses 0, -1 and 2 show the spinner and hide the action button. 4 shows a red cross, 3
        // a trash icon, and 1 or any other value the download icon.
        when (video.status) {
            0, -1, 2 -> {
                holder.deleteButton.visibility = View.GONE
                holder.loadingBar.visibility = View.VISIBLE
            }
            4 -> {
                holder.deleteButton.visibility = View.VISIBLE
                holder.loadingBar.visibility = View.GONE
                //here we will set the cancel button

                holder.deleteButton.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_close_cross_red, holder.itemView.context))

            }
            3 -> {
                holder.deleteButton.visibility = View.VISIBLE
                holder.loadingBar.visibility = View.GONE
                holder.deleteButton.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_trash, holder.itemView.context))
            }
            1 -> {
                holder.deleteButton.visibility = View.VISIBLE
                holder.loadingBar.visibility = View.GONE
                holder.deleteButton.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_offline_dowload, holder.itemView.context))

            }
            else -> {
                holder.deleteButton.visibility = View.VISIBLE
                holder.loadingBar.visibility = View.GONE
                holder.deleteButton.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_offline_dowload, holder.itemView.context))
            }
        }

        // The tap reports onDeleteClicked for every icon, including the cross and the download
        // icon.
        holder.deleteButton.setOnClickListener { if (listener != null) listener.onDeleteClicked(video) }

        // Every tap is sent to analytics first, even when the video cannot be played.
        holder.itemView.setOnClickListener {
            val map = HashMap<String, Any>()
            map["videoName"] = video.contentName
            map["contentId"] = video.id
            map["totalVideos"] = videos.size
            holder.itemView.context?.let {
                StoreEventTracker.trackOfflineVideoClick(it,map)
            }

            // Only status 3 rows that are not exhausted reach onVideoClicked.
            if (video.status == 3 && !isExhausted) {
                if (listener != null) listener.onVideoClicked(video)
            } else {
                println("NA VIDEO")
            }
        }
    }

    fun createVideoViewHolder(parent: ViewGroup, i: Int): VideoViewHolder {
        return VideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_offline_download_video, parent, false))
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    interface OnVideoActionListener {
        fun onVideoClicked(video: OfflineContent)
        fun onDeleteClicked(video: OfflineContent)
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val viewsRemainingView: TextView = itemView.findViewById(R.id.tv_viewsremaining)
        val descriptionView: TextView = itemView.findViewById(R.id.tv_desc)
        val deleteButton: ImageView = itemView.findViewById(R.id.iv_trash)
        val durationView: TextView = itemView.findViewById(R.id.tv_duration)
        val exhaustedView: TextView = itemView.findViewById(R.id.tv_exhausted)
        val loadingBar: ProgressBar = itemView.findViewById(R.id.pb_loading)
        val lastSeekBar: ProgressBar = itemView.findViewById(R.id.pb_last_seek)
        val lineView: View = itemView.findViewById(R.id.v_line)
    }

    /**
     * Replaces all content and redraws every row. The map's values fill the list directly, so
     * their order is the map's, not the order the caller added them.
     */
    fun updateVideos(offline: HashMap<String, OfflineContent>) {
        videoMap?.clear()
        videoMap?.putAll(offline)
        videos.clear()
        videos.addAll(offline.values)
        notifyDataSetChanged()
    }

    /**
     * An unknown id changes no status, but the list is still rebuilt and redrawn.
     */
    fun updateStatus(id: String, status: Int) {
        videoMap?.get(id)?.status = status
        videos.clear()
        videoMap?.values?.let { videos.addAll(it) }
        notifyDataSetChanged()
    }
}
