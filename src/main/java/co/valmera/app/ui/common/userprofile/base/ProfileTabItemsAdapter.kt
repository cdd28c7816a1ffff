/*
 * Binds the list rows shared by the profile tabs. setItems replaces the adapter's own copy of the
 * rows and redraws all of them. Each bound row sends its tap to DeeplinkRouter along with the
 * viewer type given at construction.
 */
package co.valmera.app.ui.common.userprofile.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.ProfileTabItemsResponse.ProfileTabItem
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

/** Rows of a profile list tab; a tap opens the row's screen. */
class ProfileTabItemsAdapter(private val userType: Int) : RecyclerView.Adapter<ProfileTabItemsAdapter.ItemHolder>() {

    private val items = ArrayList<ProfileTabItem>()

    fun setItems(newItems: List<ProfileTabItem>) {
        // The items are copied into this list, so later changes to the caller's list do not reach
        // the adapter until setItems runs again.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_tab, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.subtitle.text = item.subtitle
        holder.subtitle.visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Both branches set visibility because holders are recycled. A row without an image url
        // must hide the view that an earlier row showed.
        if (item.imageUrl.isNullOrEmpty()) {
            holder.image.visibility = View.GONE
        } else {
            holder.image.visibility = View.VISIBLE
            ViewUtils.loadImageWithAvatarFallback(holder.image, item.imageUrl, item.title)
        }
        holder.itemView.setOnClickListener {
            // Rows with no deeplink do nothing on tap.
            item.deeplink?.let { DeeplinkRouter.handleDeeplink(holder.itemView.context, it, userType) }
        }
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_profile_item_image)
        val title: TextView = view.findViewById(R.id.tv_profile_item_title)
        val subtitle: TextView = view.findViewById(R.id.tv_profile_item_subtitle)
    }
}
