/*
 * Presents a chat window: it loads a conversation's details, messages and participants, starts a
 * new conversation, changes conversation settings, deletes messages and handles attachment paths
 * and downloads for the view. Each network method first checks the view's connection or
 * attachment, shows loading, runs a DataManager call on the io scheduler, observes on the ui
 * scheduler and hands the result to a private success or error handler. Every such handler returns
 * early once the view is detached, hides loading, and on error packs the original arguments into a
 * Bundle under a tag for onApiError; retryApiCall reads those same keys back to re-run the call.
 * Paging state (hasMore, loading, orgCustomMessagesCount) is shared between loadMessages and its
 * success and error handlers.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.os.Bundle;
import android.text.TextUtils;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.chat.CreateConversationResponse;
import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.ConversationMessagesResponse;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.common.utils.DownloadCallback;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AttachmentDownloader;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.rx.SchedulerProvider;
import co.valmera.se.R;

import com.downloader.PRDownloader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import javax.inject.Inject;

/**
 * Holds the open conversation, the other participant and the paging flags between calls; all
 * result handlers run on the ui scheduler, so these fields are written from that thread.
 */
public class ChatWindowPresenter<V extends ChatWindowView> extends BasePresenter<V> implements ChatPresenter<V> {

    /**
     * Stored by setMessages; no method shown here reads it back.
     */
    private ArrayList<DbMessage> messages;
    /**
     * Set by the view through setConversation; sendMessage reads its id and isGroupConversation
     * reads its type, and both accept a null value.
     */
    private Conversation conversation;
    /**
     * Must be set before startConversation, which reads its user id to build the participant list
     * of the create request.
     */
    private DbParticipant currentParticipant;

    private int limit = 100;
    private int offset = 0;
    /**
     * True until a page comes back empty; loadMessages resets it to true whenever a load asks to
     * clear the list.
     */
    private boolean hasMore = true;
    /**
     * Set to true when a message request goes out and back to false in both the success and the
     * error handler of that request.
     */
    private boolean loading = false;
    private boolean pendingFlag = false;
    /**
     * Starts at -1 and is replaced by the count from each successfully loaded page.
     */
    private int orgCustomMessagesCount = -1;

    @Inject
    public ChatWindowPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public int getUserId() {
        // Reads the id straight from DataManager on each call, so it follows any change of
        // logged-in user.
        return getDataManager().getLoggedInUserId();
    }

    @Override
    public void retryApiCall(Bundle bundle, String apiTag) {
        // re-issues the failed request with the parameters saved in the bundle
        switch (apiTag) {
            // The keys and defaults here match those written by onLoadMessagesError; a missing
            // conversation id falls back to -1, which loadMessages treats as nothing to load.
            case "Get_Conversation_Message_API":
                loadMessages(bundle.getBoolean("PARAM_TO_CLEAR", true), bundle.getInt("PARAM_CONVERSATION_ID", -1), bundle.getInt("PARAM_LAST_MSG", -1));
                break;
            case "Start_Conversation_API":
                // The message text, url, pending MessageV2 and source values come back exactly as
                // onStartConversationError stored them.
                startConversation(bundle.getString("PARAM_MESSAGE"), bundle.getString("PARAM_MESSAGE_URL"), bundle.getParcelable("PARAM_MESSAGEV2"), bundle.getInt("PARAM_CONVERSATION_SOURCE", -1), bundle.getInt("PARAM_CONVERSATION_SOURCE_ID", -1));
                break;
            case "Update_Conversation_API":
                // PARAM_TYPE carries the hitFrom value, so the retry rebuilds the request with the
                // same field name as the failed one.
                updateConversation(bundle.getInt("PARAM_CONVERSATION_ID", -1), bundle.getInt("PARAM_ACTION", -1), bundle.getInt("PARAM_TYPE", -1));
                break;
            case "Update_Permission_API":
                // Retried without a type, because updatePermission always sends its action under
                // the mute field.
                updatePermission(bundle.getInt("PARAM_CONVERSATION_ID", -1), bundle.getInt("PARAM_ACTION", -1));
                break;
            case "Get_Conversation_API":
                fetchConversation(bundle.getInt("PARAM_CONVERSATION_ID", -1));
                break;
            case "Get_Check_Conversation_API":
                // Uses getInt without a default, so a bundle lacking the key yields 0 as the
                // participant id.
                checkConversation(bundle.getInt("PARAM_PARTICIPANT_ID"));
                break;
        }
    }

    @Override
    public void fetchConversation(int conversationId) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setRefreshing(false);
            getMvpView().showError("No internet connection!");
            return;
        }
        if (isViewAttached()) {
            getMvpView().showLoading();
        }

        // The subscription is added to the shared CompositeDisposable so it can be disposed with
        // the presenter.
        getCompositeDisposable().add(getDataManager()
                .getConversationDetails(getDataManager().getAccessToken(), conversationId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(conversationModelV2 -> onConversationFetched(conversationModelV2),
                        throwable -> onFetchConversationError(conversationId, throwable)));

    }

    /**
     * Any null level in the response or an empty list is treated the same as a failure and
     * reported through onConversationError.
     */
    private void onConversationFetched(ConversationModelV2 conversationModel) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        if (conversationModel != null && conversationModel.getConversationResponse() != null && conversationModel.getConversationResponse().getConversationList() != null &&
                conversationModel.getConversationResponse().getConversationList().size() > 0) {
            getMvpView().setConversationDetails(conversationModel.getConversationResponse().getConversationList().get(0));
        } else {
            getMvpView().onConversationError();
        }
    }

    private void onFetchConversationError(int conversationId, Throwable throwable) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().onConversationError();

        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_CONVERSATION_ID", conversationId);
        // The throwable is cast to RetrofitException, so the DataManager call is expected to fail
        // only with that type.
        onApiError((RetrofitException) throwable, bundle, "Get_Conversation_API");
    }

    @Override
    public void updatePermission(int conversationId, int action) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setRefreshing(false);
            getMvpView().showError("Internet Connection Error !!");
            return;
        }

        if (isViewAttached()) {
            getMvpView().showLoading();
        }

        getCompositeDisposable().add(getDataManager().
                updateConversationPermission(getDataManager().getAccessToken(), buildUpdateConversationRequest(conversationId, action, 4))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onPermissionUpdated(action, conversationId, baseResponseModel),
                        throwable -> onPermissionUpdateError(conversationId, action, throwable)));
    }

    /**
     * Reports the change to the view as type 4 and then refetches the conversation so the shown
     * details reflect the new setting.
     */
    private void onPermissionUpdated(int action, int conversationId, BaseResponseModel baseResponseModel) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().onConversationUpdated(4, action);
        fetchConversation(conversationId);
    }

    private void onPermissionUpdateError(int conversationId, int action, Throwable throwable) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().onConversationError();

        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_CONVERSATION_ID", conversationId);
        bundle.putInt("PARAM_ACTION", action);
        onApiError((RetrofitException) throwable, bundle, "Update_Permission_API");
    }

    @Override
    public void leaveConversation(int conversationId) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setRefreshing(false);
            getMvpView().showError("Internet Connection Error!");
            return;
        }

        if (isViewAttached()) {
            getMvpView().showLoading();
        }

        getCompositeDisposable().add(getDataManager().
                leaveConversation(getDataManager().getAccessToken(), buildConversationIdRequest(conversationId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onConversationLeft(baseResponseModel),
                        throwable -> onLeaveConversationError(conversationId, throwable)));

    }

    private void onConversationLeft(BaseResponseModel baseResponseModel) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().onConversationLeft();

    }

    private void onLeaveConversationError(int conversationId, Throwable throwable) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().onConversationError();

        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_CONVERSATION_ID", conversationId);
        // retryApiCall has no case for the Leave_Conversation_API tag, so a retry with this bundle
        // takes no action there.
        onApiError((RetrofitException) throwable, bundle, "Leave_Conversation_API");
    }

    @Override
    public void deleteMessages(int conversationId, List<Integer> ids) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setRefreshing(false);
            getMvpView().showError("Internet Connection Error !!");
            return;
        }
        if (isViewAttached()) {
            getMvpView().showLoading();
        }

        getCompositeDisposable().add(getDataManager().
                deleteMessages(getDataManager().getAccessToken(), buildDeleteMessagesRequest(conversationId, ids))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onMessagesDeleted(conversationId, baseResponseModel),
                        throwable -> onDeleteMessagesError(conversationId, ids, throwable)));

    }

    private void onMessagesDeleted(int conversationId, BaseResponseModel baseResponseModel) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        // Reports the deletion to the view as type 2 with the YES value of TriState, then
        // refetches the conversation details.
        getMvpView().onConversationUpdated(2, AppConstants.TriState.YES.getValue());
        fetchConversation(conversationId);
    }

    private void onDeleteMessagesError(int conversationId, List<Integer> ids, Throwable throwable) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().onConversationError();

        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_CONVERSATION_ID", conversationId);
        // The cast requires the caller's list to be an ArrayList; the Delete_Conversation_API tag
        // has no case in retryApiCall.
        bundle.putIntegerArrayList("PARAM_LIST", (ArrayList<Integer>) ids);
        onApiError((RetrofitException) throwable, bundle, "Delete_Conversation_API");
    }

    @Override
    public void updateConversation(int conversationId, int action, int hitFrom) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setRefreshing(false);
            getMvpView().showError("Internet Connection Error !!");
            return;
        }
        if (isViewAttached()) {
            getMvpView().showLoading();
        }

        getCompositeDisposable().add(getDataManager().
                updateConversation(getDataManager().getAccessToken(), buildUpdateConversationRequest(conversationId, action, hitFrom))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onConversationUpdated(hitFrom, action, conversationId, baseResponseModel),
                        throwable -> onUpdateConversationError(conversationId, action, hitFrom, throwable)));

    }

    /**
     * Tells the view which kind of update succeeded by passing hitFrom and action through
     * unchanged.
     */
    private void onConversationUpdated(int hitFrom, int action, int conversationId, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().onConversationUpdated(hitFrom, action);
        // a deleted conversation is not fetched again
        if (hitFrom != 1)
            fetchConversation(conversationId);
    }

    private void onUpdateConversationError(int conversationId, int action, int hitFrom, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().onConversationError();

        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_CONVERSATION_ID", conversationId);
        bundle.putInt("PARAM_ACTION", action);
        bundle.putInt("PARAM_TYPE", hitFrom);
        onApiError((RetrofitException) throwable, bundle, "Update_Conversation_API");
    }

    @Override
    public void startConversation(String message, String url, MessageV2 messageV2, int conversationSource, int conversationSourceId) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setRefreshing(false);
            getMvpView().onMessageSendCancelled();
            getMvpView().showError("Internet connection error!");
            return;
        }

        if (isViewAttached()) {
            getMvpView().showLoading();
        }

        getCompositeDisposable().add(getDataManager().createConversation(getDataManager().getAccessToken(),
                buildSendMessageRequest(getCurrentParticipant().getUserId(), message, url, conversationSource, conversationSourceId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(conversation -> onConversationStarted(messageV2, conversation),
                        throwable -> onStartConversationError(message, url, messageV2, conversationSource, conversationSourceId, throwable)));

    }

    /**
     * Once the server returns the new id, the pending MessageV2 is stamped with it and sent
     * through the view, the id is stored in ValmeraApplication.currentIndex, and the first page of
     * messages is loaded with the list cleared.
     */
    private void onConversationStarted(MessageV2 messageV2, CreateConversationResponse createConversationResponse) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().onConversationCreated();

        int conversationId = createConversationResponse.getConversationDetail().getConversationId();

        if (messageV2 != null) {
            messageV2.setConversationId(conversationId);
            getMvpView().sendMessage(messageV2);
        }

        ValmeraApplication.currentIndex = conversationId;
        loadMessages(true, conversationId, -1);

    }

    private void onStartConversationError(String message, String url, MessageV2 messageV2, int conversationSource, int conversationSourceId, Throwable throwable) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        // Unlike the other error handlers this one calls onStartConversationFailed rather than
        // onConversationError.
        getMvpView().onStartConversationFailed();

        Bundle bundle = new Bundle();
        bundle.putString("PARAM_MESSAGE", message);
        bundle.putString("PARAM_MESSAGE_URL", url);
        bundle.putParcelable("PARAM_MESSAGEV2", messageV2);
        bundle.putInt("PARAM_CONVERSATION_SOURCE", conversationSource);
        bundle.putInt("PARAM_CONVERSATION_SOURCE_ID", conversationSourceId);
        onApiError((RetrofitException) throwable, bundle, "Start_Conversation_API");
    }

    @Override
    public void checkConversation(int participantId) {
        if (isViewAttached()) {
            getMvpView().showLoading();
        }

        getCompositeDisposable().add(getDataManager()
                .checkConversation(getDataManager().getAccessToken(), participantId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(new Consumer<CreateConversationResponse>() {
                    @Override
                    public void accept(CreateConversationResponse createConversationResponse) throws Exception {
                        handleResponse(createConversationResponse);
                    }

                    public void handleResponse(CreateConversationResponse createConversationResponse) {
                        if (!isViewAttached())
                            return;

                        // An existing conversation needs both the YES flag and an id other than
                        // -1; for example a flag of YES with id -1 still counts as no
                        // conversation.
                        if (createConversationResponse.getConversationDetail().getIsExisting() == AppConstants.TriState.YES.getValue() &&
                                createConversationResponse.getConversationDetail().getConversationId() != -1) {
                            int conversationId = createConversationResponse.getConversationDetail().getConversationId();

                            // Participants and the first message page are requested in parallel;
                            // neither call waits for the other.
                            fetchParticipants(conversationId);
                            loadMessages(true, conversationId, -1);
                        } else {
                            getMvpView().onNoExistingConversation();
                        }
                        // Runs on both branches, after the follow-up requests have been started.
                        getMvpView().hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {

                        if (!isViewAttached())
                            return;

                        getMvpView().hideLoading();
                        Bundle bundle = new Bundle();
                        bundle.putInt("PARAM_PARTICIPANT_ID", participantId);
                        // Saves the participant id so retryApiCall can run the same check again
                        // under Get_Check_Conversation_API.
                        onApiError((RetrofitException) throwable, bundle, "Get_Check_Conversation_API");
                    }
                }));
    }

    @Override
    public void loadMessages(boolean forceClear, int conversationId, int messageId) {
        if (conversationId == -1)
            return;
        if (forceClear) {
            // Clearing the list starts paging over, so an earlier empty page no longer blocks the
            // request.
            hasMore = true;
        }

        // A call is skipped only while a load is in flight and the last page was empty; for
        // example loading true with hasMore true still sends a new request.
        if (loading && !hasMore) {
            return;
        }

        setLoading(true);

        if (isViewAttached()) {
            getMvpView().showLoading();
        }
        getCompositeDisposable().add(getDataManager()
                .getConversationMessages(getDataManager().getAccessToken(), conversationId, messageId == -1 ? null : messageId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(conversationMessagesResponse -> onMessagesLoaded(forceClear, conversationMessagesResponse),
                        throwable -> onLoadMessagesError(forceClear, conversationId, messageId, throwable)));
    }

    /**
     * Marks the end of paging when the page is empty, updates the conversation details from the
     * page, then gives the view the page with nulls removed.
     */
    private void onMessagesLoaded(boolean forceClear, ConversationMessagesResponse conversationMessagesResponse) throws Exception {

        if (!isViewAttached())
            return;

        hasMore = (conversationMessagesResponse.getData().getMessages().size() == 0) ? false : true;
        // Holds -1 until the first page loads successfully; getOrgCustomMessagesCount returns
        // that -1 before then.
        orgCustomMessagesCount = conversationMessagesResponse.getData().getOrgCustomMessagesCount();
        getMvpView().setConversationDetails(conversationMessagesResponse.getData().getConversation());
        setLoading(false);
        getMvpView().hideLoading();
        // Reverses the response list in place before filtering, so the view receives the messages
        // in the opposite order to the server's.
        Collections.reverse(conversationMessagesResponse.getData().getMessages());
        getMvpView().addMessages(forceClear, filterNonNullMessages(conversationMessagesResponse.getData().getMessages()));
    }

    private void onLoadMessagesError(boolean forceClear, int conversationId, int messageId, Throwable throwable) throws Exception {

        if (!isViewAttached())
            return;

        // Clearing the flag here lets the next scroll or retry send a request even though this one
        // failed.
        setLoading(false);

        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_TO_CLEAR", forceClear);
        bundle.putInt("PARAM_CONVERSATION_ID", conversationId);
        bundle.putInt("PARAM_LAST_MSG", messageId);
        onApiError((RetrofitException) throwable, bundle, "Get_Conversation_Message_API");
    }

    @Override
    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void saveLocalPath(int messageId, String path) {
        getDataManager().saveMessageLocalPath(messageId, path);
    }

    @Override
    public String getLocalPath(int messageId) {
        return getDataManager().getMessageLocalPath(messageId);
    }

    @Override
    public DbParticipant getCurrentParticipant() {
        return currentParticipant;
    }

    @Override
    public void setCurrentParticipant(DbParticipant currentParticipant) {
        this.currentParticipant = currentParticipant;
    }

    @Override
    public void setMessages(ArrayList<DbMessage> messages) {
        this.messages = messages;
    }

    @Override
    public boolean getHasMore() {
        return hasMore;
    }

    @Override
    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Builds the create-conversation body: a one-to-one conversation type of 1, a participant list
     * holding just userId, optional source fields and the first message.
     */
    private JsonObject buildSendMessageRequest(int userId, String messageText, String url, int conversationSource, int conversationSourceId) {
        JsonObject assignRequest = new JsonObject();
        assignRequest.addProperty("conversationType", 1);

        JsonArray participantList = new JsonArray();
        participantList.add(userId);

        assignRequest.add("participantList", participantList);

        // Source and source id are both written only when conversationSource is not -1, whatever
        // the value of conversationSourceId.
        if (conversationSource != -1) {
            assignRequest.addProperty("conversationSource", conversationSource);
        }
        if (conversationSource != -1) {
            assignRequest.addProperty("conversationSourceId", conversationSourceId);
        }

        JsonObject messageDetail = new JsonObject();
        // With an attachment the message type is 2 and the type field holds the url's extension
        // including its dot, for example a url ending in files/report.pdf gives .pdf; without one
        // the type is 1.
        if (!TextUtils.isEmpty(url)) {
            messageDetail.addProperty("attachmentUrl", url);
            // The url must contain a dot, since lastIndexOf returns -1 otherwise and substring(-1)
            // throws StringIndexOutOfBoundsException.
            String extension = url.substring(url.lastIndexOf("."));
            messageDetail.addProperty("attachmentType", extension);
            messageDetail.addProperty("type", 2);
        } else {
            messageDetail.addProperty("type", 1);
        }
        messageDetail.addProperty("message", messageText);
        assignRequest.add("messageDetails", messageDetail);
        return assignRequest;

    }

    // hitFrom selects the field under which the action value is sent
    private JsonObject buildUpdateConversationRequest(int conversationId, int action, int hitFrom) {
        JsonObject assignRequest = new JsonObject();
        assignRequest.addProperty("conversationId", conversationId);
        // A hitFrom value outside 1 to 5 sends a body with only the conversation id.
        switch (hitFrom) {
            case 3:
                assignRequest.addProperty("clearConversation", action);
                break;
            case 4:
                assignRequest.addProperty("isMute", action);
                break;
            case 1:
                assignRequest.addProperty("deleteConversation", action);
                break;
            case 5:
                assignRequest.addProperty("replyStatus", action);
                break;
            case 2:
                assignRequest.addProperty("messageId", action);
                break;
        }


        return assignRequest;
    }

    /**
     * The loop copies each id in order, so an empty list sends an empty messageIdList array.
     */
    private JsonObject buildDeleteMessagesRequest(int conversationId, List<Integer> messageIds) {
        JsonObject assignRequest = new JsonObject();
        assignRequest.addProperty("conversationId", conversationId);

        JsonArray messageList = new JsonArray();
        for (Integer person : messageIds) {
            messageList.add(person);
        }

        assignRequest.add("messageIdList", messageList);
        return assignRequest;
    }

    private JsonObject buildConversationIdRequest(int conversationId) {
        JsonObject assignRequest = new JsonObject();
        assignRequest.addProperty("conversationId", conversationId);

        return assignRequest;
    }

    @Override
    public String formatDate(String date) {
        if (TextUtils.isEmpty(date))
            return "";
        return DateUtils.changeDateFormat(date, getMvpView().getViewContext().getString(R.string.date_format_Z_gmt), "dd  MMM  yyyy");
    }

    @Override
    public String formatChatDate(String date) {
        return DateUtils.changeDateFormat(date, getMvpView().getViewContext().getString(R.string.date_format_Z_gmt), getMvpView().getViewContext().getString(R.string.chat_date_format));
    }

    @Override
    public boolean isGroupConversation() {
        return (this.conversation != null && this.conversation.getConversationType() == AppConstants.ChatType.GROUP.getValue());
    }

    @Override
    public boolean hasLocalAttachment(DbMessage message) {
        String attachment = message.getLocalAttachmentUrl();
        boolean hasLocalAttachment = false;
        if (attachment != null && !TextUtils.isEmpty(String.valueOf(attachment))) {
            File file = new File(attachment);
            if (file.exists()) {
                hasLocalAttachment = true;
            }
        }
        return hasLocalAttachment;
    }

    @Override
    public boolean hasLocalMessageAttachment(MessageV2 messageV2) {
        String attachment = null;
        boolean hasLocalAttachment = false;
        if (!TextUtils.isEmpty(messageV2.getMessageAttachmentLocalPath())) {
            attachment = messageV2.getMessageAttachmentLocalPath();
            File file = new File(attachment);
            if (file.exists()) {
                hasLocalAttachment = true;
            }

        } else {
            attachment = getLocalPath(messageV2.getMessageId());
            if (attachment != null && !TextUtils.isEmpty(attachment)) {
                File file = new File(attachment);
                if (file.exists()) {
                    hasLocalAttachment = true;
                }
            }

        }
        return hasLocalAttachment;
    }

    @Override
    public String getMessageAttachmentExtension(MessageV2 messageV2) {
        String messageAttachmentLocalPath = messageV2.getMessageAttachmentUrl();
        return messageAttachmentLocalPath.substring(messageAttachmentLocalPath.lastIndexOf("."));
    }

    @Override
    public String getAttachmentExtension(DbMessage message) {
        String attachmentUrl = message.getAttachmentUrl();
        return attachmentUrl.substring(attachmentUrl.lastIndexOf("."));
    }

    /**
     * Used by sendMessage to fill the attachment type of a new local message from its file path.
     */
    public String getLocalAttachmentExtension(MessageV2 messageV2) {
        String messageAttachmentLocalPath = messageV2.getMessageAttachmentLocalPath();
        return messageAttachmentLocalPath.substring(messageAttachmentLocalPath.lastIndexOf("."));
    }

    @Override
    public String getExtension(String path) {
        return path.substring(path.lastIndexOf("."));
    }

    @Override
    public String getLocalDbAttachmentExtension(DbMessage message) {
        String messageAttachmentLocalPath = message.getLocalAttachmentUrl();
        return messageAttachmentLocalPath.substring(messageAttachmentLocalPath.lastIndexOf("."));
    }

    @Override
    public boolean hasAttachmentUrl(DbMessage message) {
        String attachmentUrl = message.getAttachmentUrl();
        return attachmentUrl != null && !TextUtils.isEmpty(String.valueOf(attachmentUrl));
    }

    @Override
    public boolean hasMessageAttachmentUrl(MessageV2 messageV2) {
        String attachmentUrl = messageV2.getMessageAttachmentUrl();
        return attachmentUrl != null && !TextUtils.isEmpty(String.valueOf(attachmentUrl));
    }

    @Override
    public String trimText(String message) {
        // Removes leading and trailing whitespace; a null message throws NullPointerException.
        return message.trim();
    }

    @Override
    public String getThumbnailUrl(String url) {
        int lastSlashIndex = url.indexOf("upload/");
        return DateUtils.insertString(url, "w_300,h_300,e_blur:500/", (lastSlashIndex + 7));
    }

    @Override
    public void copyText(String message) {
        // Uses the view's context, so the view must be attached when this is called.
        CommonUtils.copyToClipboard(getMvpView().getViewContext(), message);
    }

    @Override
    public void showMessage(String message) {
        getMvpView().showMessage(message);
    }

    @Override
    public String getToken() {
        return getDataManager().getAccessToken();
    }

    @Override
    public void openAttachment(DbMessage message) {
        String attachment = null;
        if (message.getLocalAttachmentUrl() != null && !TextUtils.isEmpty(String.valueOf(message.getLocalAttachmentUrl()))) {
            attachment = message.getLocalAttachmentUrl();
            File file = new File(attachment);
            FileUtils.openFile(getMvpView().getViewContext(), file);
        } else {
            attachment = message.getAttachmentUrl();
            Attachment attachmentItem = new Attachment();
            attachmentItem.setUrl(attachment);

            File file = AttachmentDownloader.Companion.getAttachmentFile(getMvpView().getViewContext(), attachmentItem);
            if (file != null) {
                FileUtils.openFile(getMvpView().getViewContext(), file);
            }
        }
    }

    @Override
    public void openMessageAttachment(MessageV2 messageV2) {
        String attachment = null;
        if (messageV2.getMessageAttachmentLocalPath() != null && !TextUtils.isEmpty(messageV2.getMessageAttachmentLocalPath())) {
            attachment = messageV2.getMessageAttachmentLocalPath();
            File file = new File(attachment);
            FileUtils.openFile(getMvpView().getViewContext(), file);
        } else if (!TextUtils.isEmpty(getLocalPath(messageV2.getMessageId()))) {
            attachment = getLocalPath(messageV2.getMessageId());
            File file = new File(attachment);
            FileUtils.openFile(getMvpView().getViewContext(), file);
        } else {
            attachment = messageV2.getMessageAttachmentUrl();
            Attachment attachmentItem = new Attachment();
            attachmentItem.setUrl(attachment);

            File file = AttachmentDownloader.Companion.getAttachmentFile(getMvpView().getViewContext(), attachmentItem);
            if (file != null) {
                FileUtils.openFile(getMvpView().getViewContext(), file);
            }
        }
    }

    @Override
    public void downloadAttachment(String url, DownloadCallback callback) {
        Attachment attachmentItem = new Attachment();
        attachmentItem.setUrl(url);
        String dirPath = AttachmentDownloader.Companion.getDownloadDirectory(getMvpView().getViewContext());
        String fileName = attachmentItem.getUrl().substring(attachmentItem.getUrl().lastIndexOf("/") + 1);
        // When no directory is available the download is not started and the callback is never
        // called.
        if (dirPath != null) {

            PRDownloader.download(url, dirPath, fileName)
                    .build()
                    .start(new com.downloader.OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The success callback receives the full path of the saved file, built
                            // from the same directory and name that were passed to the downloader.
                            callback.onDownloadSuccess(dirPath + "/" + fileName);
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            callback.onDownloadFailure(error.getServerErrorMessage());
                        }
                    });
        }
    }

    @Override
    public void sendMessage(File imageFile, int fileType, String message) {
        if (!isViewAttached()) {
            return;
        }

        MessageV2 messageV2 = new MessageV2();
        if (getConversation() != null && getConversation().getConversationId() != -1) {
            messageV2.setConversationId(getConversation().getConversationId());
        }
        // Starts as NOT_SENT so the view can show the message before the server confirms it.
        messageV2.setMessageStatus(MessageStatus.NOT_SENT.getStatus());
        messageV2.setMessageText(message);
        messageV2.setMessageTime(getMvpView().getCurrentTimeStamp());

        if (imageFile != null) {
            // When fileType is 4321 the file name replaces the typed text as the message text.
            if (fileType == 4321) {
                messageV2.setMessageText(imageFile.getName());
            }
            // The local path must be set before getLocalAttachmentExtension, which reads the
            // extension from it.
            messageV2.setMessageAttachmentLocalPath(imageFile.getAbsoluteFile().toString());
            String extension = getLocalAttachmentExtension(messageV2);
            messageV2.setMessageAttachmentType(extension);
            messageV2.setMessageType(2);
        } else {
            messageV2.setMessageType(1);
        }
        messageV2.setUserId(getDataManager().getLoggedInUserId());
        messageV2.setUserName(getDataManager().getLoggedInUserName());
        messageV2.setUserImageUrl(getDataManager().getLoggedInUserImageUrl());
        // The identifier key comes from the view, so the view can match this local message with
        // its later server copy.
        messageV2.setMessageIdentifierKey(getMvpView().getMessageIdentifierKey());
        getMvpView().addMessage(messageV2);
    }

    @Override
    public void fetchParticipants(int conversationId) {
        if (!isViewAttached()) {
            return;
        }

        getCompositeDisposable()
                .add(getDataManager()
                        .getConversationParticipants(getDataManager().getAccessToken(), conversationId, null, 10, 0)
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(new Consumer<ParticipantsResponseModel>() {
                            @Override
                            public void accept(ParticipantsResponseModel participantsResponseModel) throws Exception {
                                handleResponse(participantsResponseModel);
                            }

                            public void handleResponse(ParticipantsResponseModel participantsResponseModel) {
                                if (!isViewAttached())
                                    return;

                                getMvpView().hideLoading();
                                if (participantsResponseModel != null && participantsResponseModel.getParticipantsResponse() != null &&
                                        participantsResponseModel.getParticipantsResponse().getParticipantList() != null) {
                                    ArrayList<ChatUser> participants = participantsResponseModel.getParticipantsResponse().getParticipantList();
                                    getMvpView().setParticipants(filterNonNullUsers(participants));
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleError(throwable);
                            }

                            public void handleError(Throwable throwable) {
                                if (!isViewAttached()) {
                                    return;
                                }
                                getMvpView().hideLoading();
                                Bundle bundle = new Bundle();
                                bundle.putInt("PARAM_CONVERSATION_ID", conversationId);
                                // The GET_CONVERSATION_PARTICIPANTS_API tag has no case in
                                // retryApiCall, so a retry with it takes no action there.
                                onApiError((RetrofitException) throwable, bundle, "GET_CONVERSATION_PARTICIPANTS_API");
                            }
                        }));
    }

    @Override
    public int getOrgCustomMessagesCount() {
        return orgCustomMessagesCount;
    }

    /**
     * Copies the non-null messages into a new list in the same order, leaving the response list
     * unchanged apart from the earlier reversal.
     */
    private ArrayList<MessageV2> filterNonNullMessages(ArrayList<MessageV2> messages) {
        ArrayList<MessageV2> mMessages = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            MessageV2 mMessage = messages.get(i);
            if (mMessage != null) {
                mMessages.add(mMessage);
            }
        }
        return mMessages;
    }

    /**
     * Same filtering as filterNonNullMessages, for participants.
     */
    private List<ChatUser> filterNonNullUsers(List<ChatUser> messages) {
        ArrayList<ChatUser> mMessages = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            ChatUser mMessage = messages.get(i);
            if (mMessage != null) {
                mMessages.add(mMessage);
            }
        }
        return mMessages;
    }

}
