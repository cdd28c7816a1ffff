/*
 * Sends a recipient checkbox change to the selection listener, with an argument order that differs
 * by branch.
 */
package co.valmera.app.ui.common.chatV2.selectrecipient

import android.widget.CompoundButton
import co.valmera.app.data.model.chatV2.ChatUser

/**
 * A recipient's checkbox. Broadcasts keep select-all with explicit picks and exclusions, so their
 * ticks go through onSelectAllChanged; other pickers just add or remove the user.
 */
class RecipientCheckListener(
    private val type: String,
    private val listener: RecipientAdapter.SelectionListener,
    private val user: ChatUser
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The type is compared ignoring case, so "Broadcast" also takes the select-all path.
        if (type.equals("broadcast", true)) {
            listener.onSelectAllChanged(isChecked, user)
        } else {
            listener.onSelectionChanged(user, isChecked)
        }
    }
}
