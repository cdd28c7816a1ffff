/*
 * Renders leaderboard rows, each with a student's name, avatar, marks, accuracy, duration and
 * rank, from a list the adapter holds and changes in place. clearItems and addItems edit that list
 * and redraw every row. bindItem sets every view's visibility on each call because RecyclerView
 * reuses holders, so a field hidden for one entry must be shown again for the next. A whole row is
 * collapsed when its entry has an empty name and rank -1.
 */
package co.valmera.app.ui.common.leaderboard

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.leaderboard.Leaderboard
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.StringUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.github.siyamed.shapeimageview.CircularImageView
import java.util.Locale

/**
 * The list is kept by reference, so clearItems and addItems also change the list the caller passed
 * in.
 */
class LeaderboardAdapter(private val context: Context, private var leaderboards: ArrayList<Leaderboard>) : RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder>() {

    override fun onBindViewHolder(holder: LeaderboardViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderboardViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * viewType is ignored: every row uses the same layout.
     */
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): LeaderboardViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_student_stats_leaderboard, parent, false)
        return LeaderboardViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return leaderboards.size
    }

    fun clearItems() {
        leaderboards.clear()
        notifyDataSetChanged()
    }
    fun addItems(list: ArrayList<Leaderboard>) {
        leaderboards.addAll(list)
        notifyDataSetChanged()
    }

    fun bindItem(holder: LeaderboardViewHolder, position: Int) {
        val leaderboard = leaderboards[position]
        // Both conditions must hold to hide the row; when it is hidden, its child views keep
        // whatever an earlier entry left in them.
        if (TextUtils.isEmpty(leaderboard.name) && leaderboard.rank == -1) {
            holder.itemView.visibility = View.GONE
        } else {
            holder.itemView.visibility = View.VISIBLE
            holder.nameView.text = leaderboard.name

            // Passes an initials drawable, built from the name in a fixed colour, as the
            // placeholder for the image URL.
            ViewUtils.loadCircleImageWithPlaceholder(holder.studentImage, leaderboard.imageUrl, ViewUtils.createInitialsDrawableWithColor(leaderboard.name, "#1e88f5"))

            holder.marksView.apply {
                if (leaderboard.scoredMarks != null) {
                    visibility = View.VISIBLE
                    // Locale.US keeps a dot as the decimal separator on any device locale, and
                    // %.2f rounds to two places: 87.456 shows as "87.46".
                    text = String.format(Locale.US,"%.2f", leaderboard.scoredMarks)
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_outline_colour_secondary, 0, 0, 0)
                } else {
                    visibility = View.GONE
                }
            }

            holder.percentileView.apply {
                if (leaderboard.accuracy != null) {
                    visibility = View.VISIBLE
                    // The leading space and the space before % are part of the text: an accuracy
                    // of 92 shows as " 92 %".
                    text = """ ${leaderboard.accuracy} %"""
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_percentile, 0, 0, 0)
                } else {
                    visibility = View.GONE
                }
            }
            holder.timeTakenView.apply {
                // The view is shown only when duration has text; the two leading spaces are part
                // of the displayed string.
                if (StringUtils.isTextNotEmpty(leaderboard.duration)) {
                    visibility = View.VISIBLE
                    text = """  ${StringUtils.formatDuration(leaderboard.duration)}"""
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_time_colorsecondarytext_small, 0, 0, 0)
                } else {
                    visibility = View.GONE
                }
            }
            // Rank -1 hides both rank views. Ranks 1 to 3 show a themed image and hide the text.
            // Any other value, including 0, shows as text, so rank 7 reads "#7".
            if( leaderboard.rank != -1){
                when (leaderboard.rank) {
                    1 -> {
                        holder.rankTextView.visibility = View.GONE
                        holder.rankImage.apply {
                            visibility = View.VISIBLE
                            setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_leaderboard_first, context))
                        }
                    }
                    2 ->{
                        holder.rankTextView.visibility = View.GONE
                        holder.rankImage.apply {
                            visibility = View.VISIBLE
                            setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_leaderboard_second, context))
                        }
                    }
                    3 -> {
                        holder.rankTextView.visibility = View.GONE
                        holder.rankImage.apply {
                            visibility = View.VISIBLE
                            setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_leaderboard_third, context))
                        }
                    }
                    else -> {
                        holder.rankImage.visibility = View.GONE
                        holder.rankTextView.apply {
                            visibility = View.VISIBLE
                            text = """#${leaderboard.rank}"""
                        }
                    }
                }
            }else{
                holder.rankImage.visibility = View.GONE
                holder.rankTextView.visibility = View.GONE
            }
        }
    }

    class LeaderboardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_student_name)
        val percentileView: TextView = itemView.findViewById(R.id.tv_percentile)
        val studentImage: CircularImageView = itemView.findViewById(R.id.iv_student_image)
        val marksView: TextView = itemView.findViewById(R.id.tv_marks)
        val timeTakenView: TextView = itemView.findViewById(R.id.tv_time_taken)
        val rankTextView: TextView = itemView.findViewById(R.id.tv_hrank)
        val rankImage: ImageView = itemView.findViewById(R.id.iv_rank)
    }
}
