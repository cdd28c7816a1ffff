/*
 * Displays poster images in a RecyclerView; tapping one opens EditPosterActivity for that poster
 * and then sends an analytics event with the poster's id and type. Posters arrive through
 * addPosters, which only appends and redraws every row, so the backing list never shrinks.
 */
package co.valmera.app.ui.tutor.grow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

class PosterAdapter : RecyclerView.Adapter<PosterAdapter.PosterViewHolder>() {
    /**
     * Backing list for every row; nothing here ever removes from it.
     */
    private val posterItems = ArrayList<PosterItemModel>()

    inner class PosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_poster)
    }

    /**
     * Appends rather than replaces, so passing the same posters twice shows each of them twice.
     */
    fun addPosters(items: ArrayList<PosterItemModel>) {
        posterItems.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return posterItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_poster_item, parent, false)
        return PosterViewHolder(view)
    }

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        ViewUtils.loadImageHideIfEmpty(holder.imageView, posterItems[position].imageUrl)

        holder.imageView.setOnClickListener {
            val eventData = HashMap<String, Any>().apply {
                this["imageId"] = posterItems[position].id
            }

            holder.itemView.context.startActivity(
                EditPosterActivity.createIntent(
                    holder.itemView.context,
                    posterItems[position]
                )
            )

            // startActivity returns without waiting for the screen to open, so the event is sent
            // right after the launch is requested.
            val posterId = posterItems[position].id
            val posterType = posterItems[position].type
            sendPosterClickEvent(posterId, posterType, holder.itemView.context)
        }
    }

    /**
     * POSTER_TYPE is left out of the map when null rather than stored as null, and any exception
     * while tracking is logged and swallowed so the click handler never throws.
     */
    private fun sendPosterClickEvent(posterId: Int, posterType: String?, context: Context) {
        try {
            val eventMap = HashMap<String, Any?>()
            eventMap["ACTION"] = "Home card click"
            eventMap["POSTER_ID"] = posterId

            if (posterType != null) {
                eventMap["POSTER_TYPE"] = posterType
            }

            // The version is sent as a fixed literal, not read from the running build.
            eventMap["CT_APP_VERSION"] = "1.4.25.2"

            EventTracker.track(context, eventMap)
        } catch (e1: Exception) {
            CommonUtils.logException(e1)
        }
    }
}
