/*
 * Runs the group create and group info screen. loadParticipants fetches members one page at a time
 * and passes each page, without null entries, to the view. The other calls build a JSON body for
 * creating a group, renaming it, removing a member or changing a member's reply permission, and
 * report the result to the view. Every request runs on the io scheduler, comes back on the ui
 * scheduler and is held in the shared CompositeDisposable. The view checks isLoading and
 * getHasMoreParticipants before it asks for the next page, and it passes refresh true to start
 * again from the first page.
 */
package co.valmera.app.ui.common.chatV2.createGroup;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chat.CreateConversationResponse;
import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

/** Pages through a group's members (PAGE_SIZE at a time) and runs the group actions. */
public class CreateGroupPresenterImpl<V extends CreateGroupView> extends BasePresenter<V> implements CreateGroupPresenter<V> {

    private static final int PAGE_SIZE = 20;
    /**
     * Counts the non-null members received since the last refresh, and is sent as the offset of
     * the next page request.
     */
    private int offset = 0;
    /**
     * Set when a page request starts and cleared on success or failure, so a scroll listener can
     * skip overlapping requests. setLoadingState lets the view set it directly.
     */
    private boolean loading = false;
    /**
     * Becomes false once a page comes back with fewer than PAGE_SIZE members. It is reset to true
     * only by a refresh.
     */
    private boolean hasMore = true;

    @Inject
    public CreateGroupPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                    CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadParticipants(boolean refresh, int conversationId, String query) {
        // Without refresh, the request carries on from the current offset even if the query
        // changed. A new search therefore needs refresh true, or it starts part way into the new
        // results.
        if (refresh) {
            offset = 0;
            hasMore = true;
        }
        loading = true;
        getCompositeDisposable().add(getDataManager()
                .getConversationParticipants(getDataManager().getAccessToken(), conversationId, query, PAGE_SIZE, offset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onParticipantsLoaded(response, refresh), this::onFailed));
    }

    private void onParticipantsLoaded(ParticipantsResponseModel response, boolean refresh) {
        // Cleared before the attach check, so a response that arrives after the view has detached
        // does not leave paging blocked.
        loading = false;
        if (!isViewAttached()) return;
        ArrayList<ChatUser> users = new ArrayList<>();
        if (response.getParticipantsResponse() != null && response.getParticipantsResponse().getParticipantList() != null) {
            for (ChatUser user : response.getParticipantsResponse().getParticipantList()) {
                if (user != null) users.add(user);
            }
        }
        // Only non-null members count towards the offset. For example, a page of 20 entries with
        // one null moves the offset by 19 and sets hasMore to false, because 19 is less than 20. A
        // full page of 20 sets hasMore to true, and 13 members end paging.
        offset += users.size();
        hasMore = users.size() >= PAGE_SIZE;
        // The raw response goes to the view along with the filtered list. The refresh flag is
        // passed on so the view can tell a first page from a later one.
        getMvpView().showParticipants(response, refresh, users);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoadingState(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean getHasMoreParticipants() {
        return hasMore;
    }

    @Override
    public void saveGroup(int conversationType, String name, ArrayList<Integer> participantIds) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationType", conversationType);
        body.addProperty("conversationName", name);
        JsonArray ids = new JsonArray();
        // A null list still sends an empty participantIds array, so the key is always in the body.
        if (participantIds != null) {
            for (Integer id : participantIds) ids.add(id);
        }
        body.add("participantIds", ids);
        // The spinner shown here is hidden either in onGroupCreated or in onFailed.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .createConversation(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onGroupCreated, this::onFailed));
    }

    private void onGroupCreated(CreateConversationResponse response) {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        // -1 stands for a response with no conversation detail. The view still receives
        // onGroupActionComplete in that case.
        int groupId = response.getConversationDetail() != null ? response.getConversationDetail().getConversationId() : -1;
        getMvpView().onGroupActionComplete(groupId);
    }

    @Override
    public void updateGroupName(int conversationId, String name) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationId", conversationId);
        body.addProperty("conversationName", name);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateConversation(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The name shown afterwards is the one that was sent, not a value read from
                    // the response.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showGroupNameUpdated(name);
                }, this::onFailed));
    }

    @Override
    public void removeParticipant(int conversationId, int userId) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationId", conversationId);
        body.addProperty("userId", userId);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .removeConversationParticipant(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onMembersChanged(), this::onFailed));
    }

    @Override
    public void updateReplyPermission(int conversationId, int userId, int canReply) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationId", conversationId);
        body.addProperty("userId", userId);
        body.addProperty("canReply", canReply);
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .updateConversationPermission(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onMembersChanged(), this::onFailed));
    }

    /**
     * Removing a member and changing reply permission both end here. The view reloads the member
     * list instead of editing its current rows.
     */
    private void onMembersChanged() {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().refreshParticipants();
    }

    /**
     * Shared by every request, so a failed page or action resets loading and hides the spinner.
     * Only a RetrofitException reaches onApiError as an exception; any other throwable is passed
     * as null.
     */
    private void onFailed(Throwable throwable) {
        loading = false;
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
    }
}
