/*
 * Shows notifications in a RecyclerView. For every type except "RECEIVED", position 0 is a static
 * default row and each notification row sits one position lower. getItemCount, getItemViewType,
 * bindNormalViewHolder and the click handler in NormalViewHolder all rely on that offset, so they
 * must change together. The adapter works on the caller's own list in place through
 * clearNotifications and addNotifications. Taps are passed on to NotificationListListener.
 */
package co.valmera.app.ui.common.notifications.recieve

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import co.valmera.app.data.model.notifications.NotificationResponseModel.NotificationData
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

/**
 * A null type, or any value other than "RECEIVED", gets the default row, the same as "SENT" and
 * "SCHEDULED".
 */
class NotificationListAdapter(private val context: Context,
                              private val notifications: ArrayList<NotificationData>,
                              private val type: String? = null,
                              private val notificationListListner: NotificationListListener,
                              private val inflater: LayoutInflater = LayoutInflater.from(context)) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * The two values only need to differ, and they must match between getItemViewType and
     * onCreateViewHolder.
     */
    companion object {
        private val VIEW_HOLDER_TYPE_DEFAULT = 2
        private val VIEW_HOLDER_TYPE_NORMAL = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        when (viewType) {
            VIEW_HOLDER_TYPE_NORMAL -> {
                return NormalViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification_panel, parent, false))
            }
            VIEW_HOLDER_TYPE_DEFAULT -> {
                return DefaultViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification_default, parent, false))
            }
        }
        // Reached only for a view type that getItemViewType does not produce.
        throw IllegalArgumentException()
    }

    override fun getItemCount(): Int {
        // SENT and SCHEDULED add one for the leading default row: 5 notifications give 6 rows.
        // RECEIVED counts only the notifications; other types also add the default row.
        when (type) {
            "SENT" -> return notifications.size + 1
            "RECEIVED" -> return notifications.size
            "SCHEDULED" -> return notifications.size + 1
        }
        return notifications.size + 1
    }

    /**
     * With type "SENT", position 0 gives the default row and positions 1 and up give normal rows.
     * With "RECEIVED", every position is a normal row.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0 && type != "RECEIVED") {
            return VIEW_HOLDER_TYPE_DEFAULT
        } else {
            return VIEW_HOLDER_TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_HOLDER_TYPE_NORMAL -> bindNormalViewHolder(holder, position)
            VIEW_HOLDER_TYPE_DEFAULT -> bindDefaultViewHolder(holder, position)
            else -> throw IllegalArgumentException()
        }
    }

    private fun bindNormalViewHolder(viewHolder: ViewHolder, position: Int) {
        val holder = viewHolder as NormalViewHolder
        // With type "SENT", position 3 reads notifications[2]. With "RECEIVED", position 3 reads
        // notifications[3].
        val notificationData = when (type) {
            "RECEIVED" -> notifications[position]
            else -> notifications[position - 1]
        }
        // Every field sets its visibility in both branches, because a recycled holder still shows
        // whatever the previous item left in it.
        if (!TextUtils.isEmpty(notificationData.type)) {
            holder.titleView.text = notificationData.type
            holder.titleView.visibility = View.VISIBLE
        } else {
            holder.titleView.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(notificationData.message)) {
            holder.detailView.text = notificationData.message
            holder.detailView.visibility = View.VISIBLE
        } else {
            holder.detailView.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(notificationData.notificationDate)) {
            // Parses the stored date with one format string resource and re-renders it with
            // another.
            val date = DateUtils.formatDate(notificationData.notificationDate, context.getString(R.string.date_format_Z_gmt), context.getString(R.string.date_format_hour_minute_month_name))
            holder.timeAgoView.text = date
            holder.timeAgoView.visibility = View.VISIBLE
            holder.timeAgoIconView.visibility = View.VISIBLE
        } else {
            holder.timeAgoView.visibility = View.GONE
            // The icon uses INVISIBLE while the text uses GONE. The icon keeps its space in the
            // layout, but the text collapses.
            holder.timeAgoIconView.visibility = View.INVISIBLE
        }
        // A null URL and an empty URL both hide the image.
        if (notificationData.imageUrl != null) {
            if (!TextUtils.isEmpty(notificationData.imageUrl)) {
                holder.notificationImageView.visibility = View.VISIBLE
                ViewUtils.loadImageWithDrawableFallback(holder.notificationImageView, notificationData.imageUrl,
                        R.drawable.notification_placeholder)
            } else {
                holder.notificationImageView.visibility = View.GONE
            }
        } else {
            holder.notificationImageView.visibility = View.GONE
        }
        // Only the "RECEIVED" list marks unread rows. isRead() returning 0 counts as unread, and
        // null or any other value counts as read. Both branches reset the background and the logo,
        // so a recycled row does not keep the unread highlight.
        if (!TextUtils.isEmpty(type) && type == "RECEIVED") {
            val notificationRead = notificationData.isRead()
            if (notificationRead != null && notificationRead == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.lightblue))
                ViewUtils.loadImageWithDrawableFallback(holder.logoView, notificationData.iconUrl, R.drawable.ic_notification_unread)
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                ViewUtils.loadImageWithDrawableFallback(holder.logoView, notificationData.iconUrl, R.drawable.ic_notification_read)
            }
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            ViewUtils.loadImageWithDrawableFallback(holder.logoView, notificationData.iconUrl, R.drawable.ic_notification_read)
        }

    }

    private fun bindDefaultViewHolder(viewHolder: ViewHolder, position: Int) {
        // The default row has nothing to bind
    }

    /**
     * For types other than "RECEIVED", the item count stays at 1 after this, so the default row
     * remains.
     */
    fun clearNotifications() {
        notifications.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends without removing duplicates, then redraws the whole list.
     */
    fun addNotifications(notificationList: ArrayList<NotificationData>) {
        notifications.addAll(notificationList)
        notifyDataSetChanged()
    }

    inner class NormalViewHolder(itemView: View) : ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.tv_title)
        val detailView = itemView.findViewById<TextView>(R.id.tv_detail)
        val timeAgoView = itemView.findViewById<TextView>(R.id.tv_time_ago)
        val logoView = itemView.findViewById<ImageView>(R.id.iv_notification_logo)
        val notificationImageView = itemView.findViewById<ImageView>(R.id.iv_notification)
        val timeAgoIconView = itemView.findViewById<ImageView>(R.id.iv_time_ago)

        /**
         * The listener is attached once per holder. It reads adapterPosition at click time instead
         * of the position given at bind time, because the row may have moved since then.
         */
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // NO_POSITION occurs while the row is being removed or laid out; such clicks
                    // are ignored.
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    if (!TextUtils.isEmpty(type) && type == "RECEIVED") {
                        // The row is shown as read right away: white background and gray circle
                        // behind the logo. The item itself is not changed, so a later rebind goes
                        // by its isRead() value again.
                        notificationListListner.onNotificationClicked(notifications[adapterPosition])
                        itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                        logoView.setBackgroundResource(R.drawable.shape_circle_gray_no_outline)
                    } else {
                        // Subtracts one to skip the default row. DefaultViewHolder has no click
                        // listener, so adapterPosition here is at least 1.
                        notificationListListner.onNotificationClicked(notifications[adapterPosition - 1])
                    }
                }
            })
        }
    }

    inner class DefaultViewHolder(itemView: View) : ViewHolder(itemView)

    interface NotificationListListener {
        fun onNotificationClicked(notification: NotificationData)
    }
}
