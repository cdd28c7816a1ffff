/*
 * Sends a tap on a member row to one of two adapter callbacks, chosen by whether the row's options
 * icon is visible at that moment. The options path receives clickedUser and the profile path
 * receives user.
 */
package co.valmera.app.ui.common.chatV2.createGroup

import android.view.View
import co.valmera.app.data.model.chatV2.ChatUser

/**
 * A tap on a member row: where the row shows the member options, they open; otherwise the
 * member's profile opens.
 */
class UserItemClickListener(
    private val user: ChatUser,
    private val adapter: GroupInfoAdapter,
    private val holder: GroupInfoAdapter.GroupInfoViewHolder,
    private val clickedUser: ChatUser
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (holder.ivOptions.visibility == View.VISIBLE) {
            adapter.notifyUserInfoClicked(clickedUser)
        } else {
            adapter.notifyUserClicked(user)
        }
    }
}
