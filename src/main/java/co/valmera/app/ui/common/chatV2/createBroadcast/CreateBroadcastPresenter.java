/*
 * Contract for the broadcast composer's presenter. It gets attachment details from
 * AttachmentInfoProvider and overrides only the batch code. It reports whether voice notes are
 * allowed and sends one message to every recipient matched by the picks. Sending returns nothing;
 * the outcome reaches the screen through the view.
 */
package co.valmera.app.ui.common.chatV2.createBroadcast;

import co.valmera.app.data.model.chat.Message;
import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.ui.base.AttachmentInfoProvider;
import co.valmera.app.ui.base.MvpPresenter;

import java.util.ArrayList;

public interface CreateBroadcastPresenter<V extends CreateBroadcastView> extends MvpPresenter<V>, AttachmentInfoProvider<V> {

    /** Attachments of a broadcast belong to no batch. */
    @Override
    default String getBatchCode() {
        return null;
    }

    /** YES when the org lets broadcasts carry voice notes. */
    int getVoiceNoteEnabled();

    /**
     * Sends the message to everyone matched by the picks: the course, batch, user and app-download
     * ids, the selected users, or all users (isAllSelected) except the unselected ones.
     */
    void sendBroadcastMessage(ArrayList<Integer> courseIds, ArrayList<Integer> batchIds, ArrayList<Integer> userIds,
                              ArrayList<Integer> appDownloadIds, ArrayList<ChatUser> selectedUsers,
                              ArrayList<ChatUser> unselectedUsers, boolean isAllSelected, Message message, String format);
}
