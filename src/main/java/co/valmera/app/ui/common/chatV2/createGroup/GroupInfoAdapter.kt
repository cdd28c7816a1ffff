/*
 * Shows a list of chat users as rows with an avatar, a name, an optional second line, permission
 * controls and a role label. The adapter holds the caller's ArrayList by reference, so updateList
 * changes that same list object, and every change rebinds all rows. Whether permission controls
 * appear depends on the constructor's type and canEdit, together with each user's permissions.
 * Taps on the avatar go straight to listener.onUserClicked, while taps on the whole row go through
 * UserItemClickListener, which is given the adapter, the holder and the user.
 */
package co.valmera.app.ui.common.chatV2.createGroup

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.github.siyamed.shapeimageview.CircularImageView

class GroupInfoAdapter(
    private val context: Context,
    private val list: ArrayList<ChatUser>,
    private val listener: UserClickListener,
    private val type: Int,
    private val canEdit: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface UserClickListener {
        fun onUserClicked(user: ChatUser)
        fun onUserInfoClicked(user: ChatUser)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindUser(holder as GroupInfoViewHolder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createUserViewHolder(parent, viewType)

    fun createUserViewHolder(parent: ViewGroup, viewType: Int): GroupInfoViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_group_info_new, parent, false)
        return GroupInfoViewHolder(itemView)
    }

    override fun getItemCount(): Int = list.size

    fun notifyUserClicked(user: ChatUser) = listener.onUserClicked(user)

    fun notifyUserInfoClicked(user: ChatUser) = listener.onUserInfoClicked(user)

    /**
     * With flush true the current users are replaced; with false the new ones are appended after
     * them, and users already present are not filtered out. Either way every row rebinds.
     */
    fun updateList(list: ArrayList<ChatUser>, flush: Boolean) {
        if (flush) {
            this.list.clear()
        }
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun bindUser(holder: GroupInfoViewHolder, position: Int) {
        val user = list[position]
        // Makes sure the row is shown whatever visibility the recycled view last had.
        holder.itemView.visibility = View.VISIBLE

        with(holder) {
            ivUserImage.setOnClickListener {
                listener.onUserClicked(user)
            }
            tvParticipantsName.text = user.name
            ViewUtils.loadCircleImage(ivUserImage, user.imageUrl, user.name)
            if (TextUtils.isEmpty(user.subName)) {
                tvDescription.visibility = View.GONE
            } else {
                tvDescription.visibility = View.VISIBLE
                tvDescription.text = user.subName
            }
            // permission controls are shown for group types other than 1 and 8, or for type 8 when editing is allowed
            if (type != 1 && type != 8 || type == 8 && canEdit) {
                // INVISIBLE rather than GONE keeps the space the options icon takes in the layout,
                // so admin rows keep the same shape as others.
                if (user.permissions?.isAdmin == AppConstants.TriState.YES.value)
                    ivOptions.visibility = View.INVISIBLE
                else
                    ivOptions.visibility = View.VISIBLE

                // isAdmin works as a three-state value: only 0 shows llOptions, while -1 or any
                // other value hides it. With no permissions object the comparisons see null, and
                // null is not 0, so llOptions is hidden too.
                if (user.permissions?.isAdmin != -1) {
                    if (user.permissions?.isAdmin == 0)
                        llOptions.visibility = View.VISIBLE
                    else
                        llOptions.visibility = View.GONE
                } else {
                    llOptions.visibility = View.GONE
                }


                // The reply-status icon appears only when canReply is exactly 0. A value of -1,
                // any other value or missing permissions hide it.
                if (user.permissions?.canReply == -1)
                    icReplyStatus.visibility = View.GONE
                else if (user.permissions?.canReply == 0)
                    icReplyStatus.visibility = View.VISIBLE
                else
                    icReplyStatus.visibility = View.GONE
            } else {
                // For type 1, and for type 8 without edit rights, only the options icon is changed
                // here.
                ivOptions.visibility = View.INVISIBLE
            }

            // The admin check comes first, so an admin whose userType is 2 still shows ADMIN.
            // tvPermissionLabel is nullable, so each update to it is skipped when the layout has
            // no such view.
            if (user.permissions?.isAdmin == AppConstants.TriState.YES.value) {
                tvPermissionLabel?.visibility = View.VISIBLE
                tvPermissionLabel?.text = "ADMIN"
                tvPermissionLabel?.setBackgroundColor(ContextCompat.getColor(context, R.color.admin_background))
                tvPermissionLabel?.setTextColor(ContextCompat.getColor(context, R.color.admin_text))
            } else if (user.userType == 2) {
                tvPermissionLabel?.visibility = View.VISIBLE
                tvPermissionLabel?.text = user.label
                tvPermissionLabel?.setBackgroundColor(ContextCompat.getColor(context, R.color.parent_background))
                tvPermissionLabel?.setTextColor(ContextCompat.getColor(context, R.color.parent_text))
            } else if (user.userType == 3) {
                tvPermissionLabel?.visibility = View.VISIBLE
                tvPermissionLabel?.text = user.label
                tvPermissionLabel?.setBackgroundColor(ContextCompat.getColor(context, R.color.faculty_background))
                tvPermissionLabel?.setTextColor(ContextCompat.getColor(context, R.color.faculty_text))
            } else {
                tvPermissionLabel?.visibility = View.GONE
            }

            // A new listener is set on every bind so the row reports the user bound to it now, not
            // the user from its previous position.
            itemView.setOnClickListener(UserItemClickListener(user, this@GroupInfoAdapter, holder, user))
        }
    }

    /**
     * The views are looked up once per holder and then reused on every bind.
     */
    inner class GroupInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvParticipantsName = itemView.findViewById(R.id.tv_participants_name) as TextView
        val ivUserImage = itemView.findViewById(R.id.iv_user_image) as CircularImageView
        val tvPermissionLabel = itemView.findViewById(R.id.tv_permmission_label) as TextView?
        val llOptions = itemView.findViewById(R.id.ll_options) as LinearLayout
        val tvDescription = itemView.findViewById(R.id.tv_description) as TextView
        val icReplyStatus = itemView.findViewById(R.id.ic_reply_status) as ImageView
        val ivOptions = itemView.findViewById(R.id.ivOptions) as ImageView
    }


}
