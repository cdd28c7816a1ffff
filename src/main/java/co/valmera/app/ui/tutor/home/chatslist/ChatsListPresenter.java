/*
 * Loads conversation lists for the chat list view from the DataManager in pages of 50, and formats
 * labels for list rows. Three lists page independently: the general list, with optional search
 * text and filtered by conversationType, and two lists fetched through getConversationsOfType with
 * type codes 3 and 2. Each list has its own offset, has-more flag and loading flag. Every fetch
 * shows loading, subscribes on the io scheduler, handles the result on the ui scheduler and adds
 * the subscription to the composite disposable. Success handlers advance the offset, clear the
 * loading flag and pass a null-free list to the view; a failed single-conversation fetch goes to
 * onApiError with a bundle that onRetry reads to fetch it again.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.os.Bundle;
import android.text.TextUtils;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chat.Message;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

public class ChatsListPresenter<V extends ChatsListView> extends BasePresenter<V> implements ChatsListMvpPresenter<V> {

    /**
     * Defaults to 1. fetchConversations sends 1 as its last request argument whenever this is
     * anything other than 1, and sends null when it is 1.
     */
    int conversationType = 1;
    /**
     * Page cursor of the general list, advanced by 50 after each full page; conversationOffset and
     * broadcastOffset play the same role for the unread and broadcast lists.
     */
    private int offset = 0;
    private int conversationOffset = 0;
    private int broadcastOffset = 0;
    /**
     * Has-more flags start true and turn false once a page comes back with fewer than 50 items;
     * the view reads them through the hasMore getters to decide whether to ask for another page.
     */
    private boolean hasMoreConversations = true;
    private boolean hasMoreUnread = true;
    private boolean hasMoreBroadcast = true;
    /**
     * Loading flags are set true just before each request and false in both the success and error
     * handlers, unless the view has detached by then.
     */
    private boolean isLoadingMore = false;
    private boolean isLoadingUnread = false;
    private boolean isLoadingBroadcast = false;

    @Inject
    public ChatsListPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public String getToken() {
        return getDataManager().getAccessToken();
    }

    @Override
    public void setConversationType(int conversationType) { this.conversationType = conversationType; }

    @Override
    public void fetchConversations(boolean isPagination, final String queryText) {

        // Guests get no loading indicator and no request.
        if (isGuest()) { return; }

        getMvpView().showLoading();
        // A true flag restarts paging: the offset goes back to 0 and has-more back to true, so the
        // request below fetches the first page.
        if (isPagination) {
            resetConversationOffset();
        }

        setLoadingMore(true);
        // Requests 50 items from the current offset. A query that is empty after trimming is sent
        // as null, while a non-empty one is sent untrimmed.
        getCompositeDisposable().add(getDataManager()
                .getConversations(getDataManager().getAccessToken(), 50, offset,
                        TextUtils.isEmpty(queryText.trim()) ? null : queryText,
                        conversationType != 1 ? 1 : null)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(conversation -> ChatsListPresenter.this.onConversationsSuccess(isPagination, conversation),
                        throwable -> ChatsListPresenter.this.onConversationsError(throwable)));
    }

    private void onConversationsSuccess(boolean isPagination, ConversationModelV2 conversation) throws Exception {

        // Results that arrive after the view detached are dropped without touching the view or the
        // loading flag.
        if (!super.isViewAttached())
            return;

        if (conversation.getConversationResponse() != null && conversation.getConversationResponse().getConversationList() != null) {
            // A page shorter than 50 means the list is exhausted, and a full page advances the
            // offset. With offset 0 and 50 items returned, the next call asks from 50; with 12
            // items returned, the offset stays put and has-more turns false.
            if (conversation.getConversationResponse().getConversationList().size() < 50)
                setHasMoreConversations(false);
            else {
                setHasMoreConversations(true);
                offset += 50;
            }
        }

        getMvpView().hideLoading();
        setLoadingMore(false);
        // The list is replaced with a null-free copy before the view gets it, so the view never
        // receives null entries.
        conversation.getConversationResponse().setConversationList(removeNullConversations(conversation.getConversationResponse().getConversationList()));
        // Besides the list, the same response supplies the header text, the create links for the
        // floating action button and the title.
        getMvpView().onConversationsLoaded(isPagination, conversation.getConversationResponse(), conversation.getConversationResponse().getHeaderText());
        getMvpView().updateFabOptions(conversation.getConversationResponse().getCreateLinks());
        getMvpView().setHeaderTitle(conversation.getConversationResponse().getTitle());
    }

    private void onConversationsError(Throwable throwable) throws Exception {
        // Errors only stop the loading state. The view receives no list, and the offset and
        // has-more flag keep their values, so the same page can be asked for again.
        if (!super.isViewAttached())
            return;

        getMvpView().hideLoading();
        setLoadingMore(false);
    }

    @Override
    public void fetchUnreadConversations(final boolean isPagination) {

        if (isGuest()) { return; }

        getMvpView().showLoading();
        if (isPagination) {
            resetUnreadOffset();
        }

        setLoadingUnread(true);
        // Same paging as fetchConversations, but on conversationOffset with type 3 and no search
        // text.
        getCompositeDisposable().add(getDataManager()
                .getConversationsOfType(getDataManager().getAccessToken(), 50, conversationOffset, 3)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(conversation -> ChatsListPresenter.this.onUnreadConversationsSuccess(isPagination, conversation),
                        throwable -> ChatsListPresenter.this.onUnreadConversationsError(throwable)));
    }

    private void onUnreadConversationsSuccess(boolean isPagination, ConversationModelV2 conversation) throws Exception {

        if (!super.isViewAttached())
            return;

        if (conversation.getConversationResponse() != null && conversation.getConversationResponse().getConversationList() != null) {
            if (conversation.getConversationResponse().getConversationList().size() < 50)
                setHasMoreUnread(false);
            else {
                setHasMoreUnread(true);
                conversationOffset += 50;
            }
        }

        getMvpView().hideLoading();
        setLoadingUnread(false);
        // Unread results go to onUnRepliedLoaded rather than onConversationsLoaded.
        getMvpView().onUnRepliedLoaded(isPagination, removeNullConversations(conversation.getConversationResponse().getConversationList()), conversation.getConversationResponse().getHeaderText());
    }

    private void onUnreadConversationsError(Throwable throwable) throws Exception {
        if (!super.isViewAttached())
            return;

        getMvpView().hideLoading();
        setLoadingUnread(false);
    }

    /**
     * Builds a new list holding the non-null entries in their original order and leaves the input
     * list unchanged; an empty input yields an empty list.
     */
    private ArrayList<Conversation> removeNullConversations(ArrayList<Conversation> conversations) {
        ArrayList<Conversation> modifiedConversations = new ArrayList<>();
        for (int i = 0; i < conversations.size(); i++) {
            Conversation conversation = conversations.get(i);
            if(conversation == null)
                continue;
            modifiedConversations.add(conversation);
        }
        return modifiedConversations;
    }

    @Override
    public void fetchBroadcastConversations(final boolean isPagination) {

        if (isGuest()) { return; }

        getMvpView().showLoading();
        if (isPagination) {
            resetBroadcastOffset();
        }

        setLoadingBroadcast(true);
        // Same paging, on broadcastOffset with type 2.
        getCompositeDisposable().add(getDataManager()
                .getConversationsOfType(getDataManager().getAccessToken(), 50, broadcastOffset, 2)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(conversation -> ChatsListPresenter.this.onBroadcastConversationsSuccess(isPagination, conversation),
                        throwable -> ChatsListPresenter.this.onBroadcastConversationsError(throwable)));
    }

    private void onBroadcastConversationsSuccess(boolean isPagination, ConversationModelV2 conversation) throws Exception {

        if (!super.isViewAttached())
            return;

        if (conversation.getConversationResponse() != null && conversation.getConversationResponse().getConversationList() != null) {
            if (conversation.getConversationResponse().getConversationList().size() < 50)
                setHasMoreBroadcast(false);
            else {
                setHasMoreBroadcast(true);
                broadcastOffset += 50;
            }
        }

        getMvpView().hideLoading();
        setLoadingBroadcast(false);
        // Broadcast results go to onDisappearingLoaded.
        getMvpView().onDisappearingLoaded(isPagination, removeNullConversations(conversation.getConversationResponse().getConversationList()), conversation.getConversationResponse().getHeaderText());
    }

    private void onBroadcastConversationsError(Throwable throwable) throws Exception {
        if (!super.isViewAttached())
            return;

        getMvpView().hideLoading();
        setLoadingBroadcast(false);
    }

    @Override
    public void fetchConversation(int conversationId) {

        if (isGuest()) { return; }

        // An id of -1, or a view that refuses a load, ends the call before any request.
        if (! getMvpView().canLoadConversation() || conversationId == -1)
            return;

        if (super.isViewAttached())
            getMvpView().showLoading();

        getCompositeDisposable().add(getDataManager()
                .getConversation(getDataManager().getAccessToken(), conversationId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(conversation -> ChatsListPresenter.this.onConversationSuccess(conversation),
                        throwable -> ChatsListPresenter.this.onConversationError(conversationId, throwable)));
    }

    private void onConversationSuccess(ConversationModelV2 conversation) throws Exception {
        if (!super.isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();

        // Only the first conversation of the response is used; a null or empty response just
        // leaves the loading indicator hidden.
        if (conversation != null && conversation.getConversationResponse() != null && conversation.getConversationResponse().getConversationList() != null
                && conversation.getConversationResponse().getConversationList().size() > 0)
            getMvpView().updateConversation(conversation.getConversationResponse().getConversationList().get(0));
    }

    private void onConversationError(int conversationId, Throwable throwable) throws Exception {

        if (!super.isViewAttached())
            return;

        getMvpView().hideLoading();

        // The id is stored under the key that onRetry reads, so a retry from the error UI fetches
        // the same conversation.
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_CONVERSATION_ID", conversationId);

        // The tag given here is the one onRetry matches.
        onApiError((RetrofitException) throwable, bundle, "Get_Conversation_API");
    }

    @Override
    public String getDateLabel(String dateTime) {
        // Both today's date and the GMT timestamp are rendered as "MMM dd, yy" so that they
        // compare as plain strings; a timestamp from today becomes the same text as today's date
        // and gives "Today".
        String todayDate = DateUtils.formatDate(CommonUtils.getCurrentDate(getMvpView().getContext().getString(R.string.valmera_date_format)), getMvpView().getContext().getString(R.string.valmera_date_format), "MMM dd, yy");
        String labelDate = DateUtils.formatGmtDate(dateTime, getMvpView().getContext().getString(R.string.date_format_Z_gmt), "MMM dd, yy");

        if (todayDate.equalsIgnoreCase(labelDate))
            return "Today";
        else {
            // A date one day before today gives "Yesterday"; any other date is returned in its
            // "MMM dd, yy" form.
            boolean isYesterday = DateUtils.isYesterday("MMM dd, yy", todayDate, labelDate);
            if (isYesterday)
                return "Yesterday";
            else
                return labelDate;
        }
    }

    @Override
    public String getLastMessageText(Message lastMessage) {
        // Messages from other users are prefixed with the first space-separated word of the sender
        // name, and the user's own messages with "YOU: ". An empty text becomes "Attachment(s)",
        // and newlines become spaces. A sender "First Last" with text "hi\nthere" yields "First:
        // hi there", and the user's own empty message yields "YOU: Attachment(s)".
        return lastMessage.getSenderId() != getDataManager().getUserId() ? (! TextUtils.isEmpty(lastMessage.getMessage())) ?
                ((lastMessage.getSenderName().split(" ")[0]).concat(": ")).concat(lastMessage.getMessage().replace("\n", " ")) : ((lastMessage.getSenderName().split(" ")[0]).concat(": ").concat("Attachment(s)")) :
                (! TextUtils.isEmpty(lastMessage.getMessage())) ? "YOU: ".concat(lastMessage.getMessage().replace("\n", " ")) : ("YOU: ".concat("Attachment(s)"));
    }

    @Override
    public void onRetry(Bundle bundle, String tag) {
        // Only this tag triggers a retry; any other tag is ignored. The conversation id from the
        // bundle is fetched again.
        if (tag.equalsIgnoreCase("Get_Conversation_API")) {
            int participantId = bundle.getInt("PARAM_CONVERSATION_ID");
            fetchConversation(participantId);
        }
    }

    @Override
    public boolean hasMoreConversations() {
        return hasMoreConversations;
    }

    public void setHasMoreConversations(boolean hasMoreConversations) {
        this.hasMoreConversations = hasMoreConversations;
    }

    @Override
    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
    }

    /**
     * Restarts the general list at its first page and re-enables has-more so that the view will
     * page again.
     */
    public void resetConversationOffset() {
        this.offset = 0;
        setHasMoreConversations(true);
    }

    @Override
    public boolean hasMoreUnread() { return hasMoreUnread; }

    public void setHasMoreUnread(boolean hasMoreUnread) { this.hasMoreUnread = hasMoreUnread; }

    @Override
    public boolean isLoadingUnread() { return isLoadingUnread; }

    @Override
    public void setLoadingUnread(boolean isLoadingUnread) { this.isLoadingUnread = isLoadingUnread; }

    public void resetUnreadOffset() {
        this.conversationOffset = 0;
        setHasMoreUnread(true);
    }

    public void resetBroadcastOffset() {
        this.broadcastOffset = 0;
        setHasMoreBroadcast(true);
    }

    @Override
    public boolean hasMoreBroadcast() { return hasMoreBroadcast; }

    public void setHasMoreBroadcast(boolean hasMoreBroadcast) { this.hasMoreBroadcast = hasMoreBroadcast; }

    @Override
    public boolean isLoadingBroadcast() { return isLoadingBroadcast; }

    @Override
    public void setLoadingBroadcast(boolean isLoadingBroadcast) { this.isLoadingBroadcast = isLoadingBroadcast; }
}
