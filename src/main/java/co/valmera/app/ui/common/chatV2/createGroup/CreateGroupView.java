/*
 * Callbacks the group presenter drives: a member page with its raw response and refresh flag, a
 * member reload, the new name, and the created group's id (or -1).
 */
package co.valmera.app.ui.common.chatV2.createGroup;

import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/** The group create / info screen. */
public interface CreateGroupView extends MvpView {

    void showParticipants(ParticipantsResponseModel data, boolean isRefresh, ArrayList<ChatUser> filteredParticipantsList);

    void refreshParticipants();

    void showGroupNameUpdated(String name);

    void onGroupActionComplete(int groupId);
}
