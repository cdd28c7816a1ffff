/*
 * Declares the group-editing presenter. Only attachView has a body, so loading, paging, saving and
 * member changes all depend on the implementation. Participants load in pages, and the loading
 * flag can be set from outside through setLoadingState.
 */
package co.valmera.app.ui.common.chatV2.createGroup;

import co.valmera.app.ui.base.MvpPresenter;

import java.util.ArrayList;

/** Creates a group chat and manages its name, members and their reply permission. */
public interface CreateGroupPresenter<V extends CreateGroupView> extends MvpPresenter<V> {

    /**
     * attachView is only another name for MvpPresenter's onAttach, so attaching through either
     * name behaves the same.
     */
    default void attachView(V view) {
        onAttach(view);
    }

    void loadParticipants(boolean refresh, int conversationId, String query);

    boolean isLoading();

    void setLoadingState(boolean loading);

    boolean getHasMoreParticipants();

    void saveGroup(int conversationType, String name, ArrayList<Integer> participantIds);

    void updateGroupName(int conversationId, String name);

    void removeParticipant(int conversationId, int userId);

    /** canReply: 1 lets the member reply, 0 stops it. */
    void updateReplyPermission(int conversationId, int userId, int canReply);
}
