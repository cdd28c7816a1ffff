/*
 * Runs one chat conversation screen: it loads and pages messages through the injected presenter,
 * shows them newest-first in a reversed RecyclerView, and sends text, attachments and voice notes.
 * Typed text goes straight out through the ChatSocketManager, while messages passed to sendMessage
 * first go through SendChatMessageService and come back through a ResultReceiver before reaching
 * the socket. Socket events arrive on the application's event bus, are split by type in
 * routeSocketEvent, and update the adapter, the subtitle, the online dot, or close the screen.
 * Conversation data given to showConversation sets uiType, the option and selection bottom sheets,
 * canSend and the reply banner. The handler, the Rx disposables and the connectivity receiver are
 * created during onCreate and released in onDestroy.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsManager;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.Content;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent;
import co.valmera.app.data.model.chatV2.events.ConversationSocketEvent;
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;
import co.valmera.app.data.model.chatV2.events.OnlineOfflineSocketEvent;
import co.valmera.app.data.model.chatV2.events.TypingSocketEvent;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.chat.ChatSocketManager;
import co.valmera.app.ui.common.chat.MessageSocketListener;
import co.valmera.app.ui.common.chat.SendChatMessageService;
import co.valmera.app.ui.common.chat.chatwindow.utils.ChatMessageUpdater;
import co.valmera.app.ui.common.chatV2.ChatWindowAdapterV2;
import co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.common.utils.dialog.MessageDialog;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AttachmentDownloader;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.TrackingHelper;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.xprep.library.doodling.DoodleActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Implements ChatWindowView so the presenter can call back into it with loaded messages,
 * conversation data, action results and errors, and the screen then updates its own views.
 */
public class ChatWindowActivity extends BaseActivity implements ChatWindowView {

    public static final String TAG = ChatWindowActivity.class.getSimpleName();
    /**
     * Delay after the most recent typing event before the subtitle is cleared; each new typing
     * event restarts the countdown.
     */
    private static final int TYPING_TIMEOUT    = 3000; // ms

    /**
     * Bound to the animation view inside the voice-note dialog each time startVoiceNote builds
     * that dialog, then played and cancelled by startRecording and stopRecording.
     */
    LottieAnimationView recordAnimation;
    /**
     * Holds the local path of the recording in progress; stopRecording sets it to null when the
     * clip is too short, so nothing is uploaded.
     */
    Attachment recordedAttachment;
    @Inject
    ChatPresenter<ChatWindowView> presenter;
    @BindView(R.id.recycler_view_messages_chat_window)
    public RecyclerView recyclerViewMessagesChat;
    @BindView(R.id.swipe_refresh_layout_chat_window)
    public SwipeRefreshLayout swipeRefreshLayoutChatWindow;
    @BindView(R.id.imageview_profile_chat_window)
    public CircularImageView imageViewProfile;
    @BindView(R.id.textview_chats_title)
    public TextView textViewChatsTitle;
    @BindView(R.id.textview_chats_subtitle)
    public TextView textViewChatsSubTitle;
    @BindView(R.id.edittext_chat_message_chat_window)
    public EditText editTextChatWindow;
    @BindView(R.id.layout_send_chat_message)
    public LinearLayout layoutSendChatMessage;
    @BindView(R.id.layout_replies_toggler)
    public LinearLayout layoutRepliesToggler;
    @BindView(R.id.imageview_back_arrow_layout)
    public LinearLayout layoutBackImage;
    @BindView(R.id.layout_message_edittext)
    public LinearLayout llMessageSend;
    @BindView(R.id.progress_bar_internet)
    public ProgressBar progressBar;
    @BindView(R.id.textview_internet_banner)
    public TextView textViewInternetBanner;
    @BindView(R.id.imageview_chats_info)
    public ImageView imageViewInfo;
    @BindView(R.id.imageview_send_message)
    public ImageView ivSendMessage;
    @BindView(R.id.iv_online_status)
    public ImageView ivOnlineStatus;
    @BindView(R.id.ll_header_container)
    LinearLayout llHeaderContainer;
    @BindView(R.id.no_messages_chat_window)
    RelativeLayout rlNoMessages;
    @BindView(R.id.ll_message_editor)
    LinearLayout ll_message_editor;
    @BindView(R.id.tvDisappearingGroupExpiresAtText)
    TextView tvDisappearingGroupExpiresAtText;
    @BindView(R.id.llContent)
    LinearLayout llContent;

    /**
     * True while long-press selection is active; it goes back to false when the selected id list
     * empties, and after copy, delete or cancel in the selection sheet.
     */
    private boolean selectionMode = false;

    private ChatWindowAdapterV2 chatAdapter;
    private ConnectivityReceiver connectivityReceiver;
    private BottomSheetDialog optionsSheet, attachSheet, selectionSheet;

    /**
     * headerHidden and atBottom are only read by the scroll listener when hasVideoContent is true,
     * so they have no visible effect without a video content card.
     */
    private boolean headerHidden = false;  // track header visibility
    private boolean atBottom = true;
    /**
     * Two lists kept in step: toggleMessageSelection adds or removes the same message in both. The
     * ids go to the adapter and to the delete request, and the message objects supply copy text
     * and the attachment checks.
     */
    private List<MessageV2> selectedMessages = new ArrayList<>();
    private List<Integer> selectedMessageIds = new ArrayList<>();
    /**
     * Holds the typing-subject and socket event-bus subscriptions created in setupViews; onDestroy
     * disposes them together.
     */
    private    CompositeDisposable disposables;
    private    io.reactivex.subjects.PublishSubject<String> typingSubject;
    /**
     * Starts as true and is recomputed from permissions in showConversation; the send button, the
     * attachment sheet and the microphone all check it first.
     */
    private boolean canSend = true;
    /**
     * Unread count of the shown conversation, -1 until showConversation runs; a refresh load
     * scrolls to this position when it is above zero.
     */
    private int unreadCount = -1;
    /**
     * Id of the last message in the latest batch handed to showMessages, used as the cursor when
     * the presenter is asked for more messages.
     */
    private int lastMessageId = -1;
    /**
     * Set from the intent, by showConversation when the incoming id is positive, or by
     * onPendingUpload; every socket handler compares incoming conversation ids against it.
     */
    private int conversationId = -1;
    /**
     * Layout variant derived in showConversation: 4 for one-to-one, and for groups 2, 5, 8 or 3 by
     * conversation source; it picks the group info label and the banner wording.
     */
    private int uiType = -1;
    private boolean recording = false;
    /**
     * Prefilled message text from the intent, written into the input at most once; both
     * updateReplyBanner and applyDefaultText set defaultTextApplied before writing it.
     */
    String  defaultText;
    private Animation hideHeaderAnimation,showHeaderAnimation;
    boolean defaultTextApplied = false;
    private MediaRecorder mediaRecorder;
    /**
     * Set after messages are deleted, the chat is cleared or the group info screen reports a
     * change; it makes showConversation rebuild the participant from the conversation and makes
     * back navigation return an update result.
     */
    boolean conversationUpdated = false;
    /**
     * Source type and id from the intent when the chat is opened for a participant; they are
     * passed to presenter.sendMessage when the first message creates the conversation, and to
     * analytics.
     */
    int conversationSource = -1;
    int conversationSourceId = -1;
    private long     recordStartTime = 0;
    /**
     * Only ever set to true, in showContentCard for a video card; while true, scrolling hides and
     * shows the header container.
     */
    private boolean hasVideoContent = false;
    /**
     * Main-thread handler shared by the socket handlers, banner timers and hideLoading; onDestroy
     * removes everything still queued on it.
     */
    private Handler handler;
    /**
     * Taken from the application in onResume and connected there; typing, status and send calls
     * all go through this instance.
     */
    ChatSocketManager chatSocketManager;
    /**
     * Click action of the content card, kept in a field so the show animation can reattach it
     * after the hide animation removed it.
     */
    View.OnClickListener contentClickListener;
    /**
     * Set by onPendingUpload; the next non-empty batch in showMessages passes its first message id
     * and this path to presenter.updateLocalPath, then both are cleared.
     */
    private boolean pendingLocalUpload = false;
    private String localPath = null;
    /**
     * User type of the other participant from setParticipants; the profile tap opens a profile
     * only when this is not the tutor role.
     */
    private int participantUserType = -1;

    /**
     * Clears the "is typing" subtitle; handleTypingEvent re-posts it with TYPING_TIMEOUT delay on
     * every typing event.
     */
    Runnable clearTypingRunnable = new Runnable() {
        @Override
        public void run() {
            if (textViewChatsSubTitle != null) {
                textViewChatsSubTitle.setText("");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_window);
        initDependencies();
        // The screen opens in one of two ways: with an existing conversation id, whose first page
        // is loaded as a refresh with cursor -1, or with a participant, for whom the presenter
        // creates or finds a conversation.
        if(getIntent().hasExtra("PARAM_CONVERSATION_ID")){
            conversationId = getIntent().getIntExtra("PARAM_CONVERSATION_ID",-1);
            // An id extra of -1 loads nothing; the screen then waits with an empty list.
            if(conversationId == -1){
                Log.d(TAG, "Conversation doesn't exist");
            }else {
                presenter.loadMessages(true,conversationId,-1);
            }
        }else if(getIntent().hasExtra("Participant_Parcel") && getIntent().getParcelableExtra("Participant_Parcel") != null){
            DbParticipant participant = getIntent().getParcelableExtra("Participant_Parcel");
            conversationSource = getIntent().getIntExtra("CONVERSATION_SOURCE",-1);
            conversationSourceId = getIntent().getIntExtra("CONVERSATION_SOURCE_ID",-1);
            presenter.createConversationForUser(participant.getUserId());
        }

        if(getIntent().hasExtra("PARAM_DEFAULT_TEXT")){
            defaultText = getIntent().getStringExtra("PARAM_DEFAULT_TEXT");
        }
        // The participant is handed to the presenter before setupViews, so refreshHeader inside
        // setupViews can already show the name and picture.
        if (getIntent().hasExtra("Participant_Parcel")) {
            if (getIntent().getParcelableExtra("Participant_Parcel") != null) {
                presenter.setParticipant(getIntent().getParcelableExtra("Participant_Parcel"));
            }
        }
        // Initial online dot comes from the intent; handleOnlineEvent later switches it for live
        // presence events of this conversation.
        if (!getIntent().getBooleanExtra("PARAM_IS_ONLINE", false)) {
            ivOnlineStatus.setVisibility(View.INVISIBLE);
        } else {
            ivOnlineStatus.setVisibility(View.VISIBLE);
        }

        presenter.setMessages(new ArrayList<>());
        registerConnectivityReceiver();
        setupViews();
        // The hide animation detaches the card's click listener as soon as it starts, so a card
        // sliding away cannot be tapped, and removes the card from layout when it ends.
        hideHeaderAnimation= AnimationUtils.loadAnimation(this, R.anim.anim_hide_up);
        hideHeaderAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation a) { llContent.setOnClickListener(null); }

            @Override
            public void onAnimationEnd(Animation a) {
                llContent.setVisibility(View.GONE);
            }
            @Override public void onAnimationRepeat(Animation a) { }
        });
        // The show animation makes the card visible before it moves in and restores
        // contentClickListener only once it has finished.
        showHeaderAnimation= AnimationUtils.loadAnimation(this, R.anim.anim_visible_down);
        showHeaderAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation a) {
                llContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation a) {
                llContent.setOnClickListener(contentClickListener);
            }
            @Override public void onAnimationRepeat(Animation a) { }
        });

        // Created on the main thread inside onCreate, so runnables posted to it touch views on the
        // UI thread.
        handler=new Handler();
    }

    /**
     * Order matters: injection supplies the presenter, ButterKnife binds the fields, and only then
     * is the view attached, so presenter callbacks find bound views.
     */
    private void initDependencies() {
        getActivityComponent().inject(this);
        setUnBinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Change animations are turned off so in-place item updates, such as status changes on a
        // sent message, redraw at once instead of cross-fading.
        this.recyclerViewMessagesChat.setHasFixedSize(true);
        if (this.recyclerViewMessagesChat.getItemAnimator() != null) {
            if (this.recyclerViewMessagesChat.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) this.recyclerViewMessagesChat.getItemAnimator()).setSupportsChangeAnimations(false);
                this.recyclerViewMessagesChat.getItemAnimator().setChangeDuration(0L);
            }
        }
        imageViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the other user's profile only if the participant has a known user id, the
                // current user is a tutor, the participant is not a tutor, and the chat is not a
                // group; the result comes back under 123 to refresh the picture.
                if (presenter.getParticipant() != null && presenter.getParticipant().getUserId() != -1) {
                    if (presenter.isTutor()) {
                        if (!(participantUserType == AppConstants.UserRole.TUTOR.getValue())) {
                            if (!(presenter.isGroup())) {
                                Intent intent = new Intent(ChatWindowActivity.this, UserProfileActivity.class);
                                intent.putExtra("EXTRA_USER_ID", String.valueOf(presenter.getParticipant().getUserId()));
                                startActivityForResult(intent, 123);
                            }
                        }
                    }
                }
            }
        });


        // Reverse layout puts position 0 at the bottom; the adapter puts new messages at position
        // 0, so scrollToLatest goes to 0, and the highest position is the oldest message at the
        // top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(false);
        recyclerViewMessagesChat.setLayoutManager(layoutManager);

        // Chat type is taken from presenter.isGroup at setup; showConversation corrects it later
        // through setConversationType once the real conversation is known.
        chatAdapter = new ChatWindowAdapterV2(this, new ArrayList<>(), presenter.isGroup() ? AppConstants.ChatType.GROUP : AppConstants.ChatType.ONE_2_ONE, presenter);

        // Lets the adapter ask for storage and camera access itself when it needs them for a
        // message item.
        chatAdapter.setPermissionRequester(new ChatWindowAdapterV2.PermissionRequester() {
            @Override
            public void requestPermission() {
                String perms[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(ChatWindowActivity.this,perms, 2222);
            }
        });
        recyclerViewMessagesChat.setAdapter(chatAdapter);
        RecyclerView recyclerView = recyclerViewMessagesChat;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Only with a video card and when the last scroll had no vertical movement:
                // dragging starts the hide animation, and any other scroll state starts the show
                // animation.
                if (atBottom && hasVideoContent) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        llHeaderContainer.startAnimation(hideHeaderAnimation);
                    } else {
                        llHeaderContainer.startAnimation(showHeaderAnimation);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                // Because the list is reversed, the last position is the oldest message at the
                // top; when it becomes visible (for example, item 19 of 20, since 19 + 1 == 20)
                // the next older page is requested from lastMessageId unless a load is running or
                // nothing is left.
                if (lm != null && lm.findLastVisibleItemPosition() + 1 == lm.getItemCount()) {
                    if (!presenter.isLoading() && presenter.hasMoreMessages())
                        presenter.loadMessages(false,conversationId,lastMessageId);
                }
                // atBottom holds only for the latest callback, and is true only when that callback
                // had no vertical delta.
                atBottom = (dy == 0);
                if(hasVideoContent){
                    // Positive dy shows the header and negative dy hides it; headerHidden stops
                    // the same animation from restarting on every scroll callback.
                    if (dy > 0) {
                        if (headerHidden) {
                            llHeaderContainer.startAnimation(showHeaderAnimation);
                            headerHidden = false;
                        }
                    } else if (dy < 0) {
                        if (!headerHidden) {

                            llHeaderContainer.startAnimation(hideHeaderAnimation);
                            headerHidden = true;
                        }
                    }
                }
            }
        });


        // Taps only toggle messages while selection mode is on; a long press on a message with a
        // server id that is not deleted starts a fresh selection.
        recyclerViewMessagesChat.addOnItemTouchListener(new RecyclerItemTouchListener(this, recyclerViewMessagesChat, new RecyclerItemTouchListener.RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (pos==-1 && chatAdapter.getMessage(pos).getMessageId() == -1 && chatAdapter.getMessage(pos).isDeleted() == 1)
                    return;
                // Once every message has been unselected, taps go back to normal instead of
                // toggling selection.
                if (selectedMessageIds.size()==0)
                    selectionMode = false;
                if (selectionMode) {
                    toggleMessageSelection(pos);
                }
            }
            @Override
            public void onItemLongClick(View view, int pos) {
                if (chatAdapter.getMessage(pos).getMessageId() != -1 && !selectionMode && chatAdapter.getMessage(pos).isDeleted()!=1) {
                    // New list objects are created for each selection session, so the lists handed
                    // earlier to the adapter and the presenter are not changed by it.
                    selectedMessageIds = new ArrayList<>();
                    selectedMessages = new ArrayList<>();
                    selectionMode = true;
                    toggleMessageSelection(pos);
                }
            }
        }));


        //Initialise header on top of chats list
        refreshHeader();


        // Starts the send button grey and dimmed because the input is empty; afterTextChanged
        // switches the colour as text comes and goes.
        ivSendMessage.setColorFilter(Color.parseColor("#D3D3D3"), PorterDuff.Mode.SRC_IN);
        layoutSendChatMessage.setAlpha((float) 0.8);


        editTextChatWindow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends a typing signal on every edit whose trimmed text is not empty, and only
                // once a conversation exists, since the signal needs its id.
                if(!TextUtils.isEmpty(s.toString().trim())){
                    if (presenter.getConversation() != null) {
                        chatSocketManager.sendTyping(presenter.getConversation().getConversationId(),presenter.getCurrentUserModel().getName());
                    }
                }
                // Colour follows the untrimmed text, so spaces alone turn the button blue,
                // although onSendMessageClicked still ignores input that is empty once trimmed.
                if (!TextUtils.isEmpty(s.toString())) {
                    ivSendMessage.setColorFilter(ContextCompat.getColor(ChatWindowActivity.this, R.color.royalblue), PorterDuff.Mode.SRC_IN);
                    layoutSendChatMessage.setAlpha((float) 1.0);
                } else {
                    ivSendMessage.setColorFilter(Color.parseColor("#D3D3D3"), PorterDuff.Mode.SRC_IN);
                    layoutSendChatMessage.setAlpha((float) 0.8);
                }
            }
        });
        // Each name pushed into this subject sends a typing signal for the current conversation on
        // an io thread; errors are dropped so the stream stays subscribed.
        typingSubject = io.reactivex.subjects.PublishSubject.create();
        disposables = new CompositeDisposable();

        disposables.add(
                typingSubject
                        .observeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(userName -> chatSocketManager.sendTyping(presenter.getConversation().getConversationId(), userName),
                                throwable -> { })
        );

        // Every app-wide socket event is cast to BaseSocketEvent and delivered on the main thread
        // to routeSocketEvent; stream errors are only logged.
        disposables.add(
                ((ValmeraApplication) getApplicationContext())
                .getSocketEventBus()
                        .toObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())     // switch to main for UI work
                        .subscribe(baseEvent -> routeSocketEvent((BaseSocketEvent) baseEvent), throwable -> {
                            Log.d(TAG, throwable.getMessage());
                        })
        );



        setupAttachSheet();
    }

    /**
     * Applies one message event to the open chat: new messages, delivery and status updates, seen
     * receipts and removals, then scrolls to the newest message.
     */
    private void handleMessageEvent(final MessageSocketEvent socketEvent) {
        // Add New Message
        try {
            // Only ADD events carrying a message for this conversation insert anything; events for
            // other conversations fall through to the status update below.
            if (socketEvent.getType() != null && socketEvent.getType().equalsIgnoreCase(AppConstants.ItemAction.ADD.getValue()) && socketEvent.getMessage() != null) {
                if (socketEvent.getMessage().getConversationId() == conversationId) {
                    // An echo of the current user's own message replaces the pending local copy;
                    // copying the event's identifier key onto it is what lets the adapter match
                    // the two.
                    if (socketEvent.getMessage().getUserId() == presenter.getCurrentUserModel().getId()) {
                        socketEvent.getMessage().setMessageIdentifierKey(socketEvent.getMessageIdentifierKey());
                        chatAdapter.updateSentMessage(socketEvent.getMessage());
                    } else {
                        // A message from someone else is added at the bottom, the unread divider
                        // is updated and the empty placeholder is hidden.
                        chatAdapter.prependMessage(socketEvent.getMessage());
                        chatAdapter.updateUnreadCount(false);
                        if (chatAdapter.getItemCount() == 0) {
                            rlNoMessages.setVisibility(View.VISIBLE);
                        } else {
                            rlNoMessages.setVisibility(View.GONE);
                        }


                        // Reports the message as received straight away and as seen 250 ms later,
                        // since the chat is open on screen.
                        chatSocketManager.sendMessageStatus(socketEvent.getMessage().getConversationId(),socketEvent.getMessage().getMessageId(),"receive");
                        Handler handler = new Handler();
                        handler.postDelayed(() -> chatSocketManager.sendMessageStatus(socketEvent.getMessage().getConversationId(),socketEvent.getMessage().getMessageId(),"seen"),250);
                    }
                }
            }
            // Status updates keyed by message identifier run for every event type, not only ADD.
            ChatMessageUpdater.updateMessageStatusForMessageIdentifier(socketEvent,chatAdapter);

            // SEEN events mark the given message as read in this conversation; when they also
            // carry a list of message ids, those messages are removed from the adapter.
            if (socketEvent.getType() != null && socketEvent.getType().equalsIgnoreCase(AppConstants.ItemAction.SEEN.getValue())) {
                if (socketEvent.getConversationId() != null && socketEvent.getConversationId() != -1 && conversationId == socketEvent.getConversationId() && socketEvent.getMessageId() != null) {
                    chatAdapter.markMessageRead(socketEvent.getMessageId());
                }

                if (socketEvent.getMessage() != null && socketEvent.getMessageIdList() != null && socketEvent.getMessageIdList().size() > 0) {
                    chatAdapter.removeMessages(socketEvent.getMessageIdList());
                }
            }
        } catch(Exception e) { CommonUtils.logException(e); }

        // Runs after every message event, including status-only ones, so the list jumps to the
        // newest message each time.
        scrollToLatest();

    }

    /**
     * Permission and edit events for this conversation both re-run showConversation, which
     * rebuilds the sheets, canSend and the banner; a delete event shows a dialog whose button
     * closes the screen.
     */
    private void handleConversationEvent(ConversationSocketEvent socketEvent) {
        if (!TextUtils.isEmpty(socketEvent.getType()) && socketEvent.getType().equalsIgnoreCase("permissions") && socketEvent.getConversation() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (socketEvent.getConversation() != null) {
                        if (ChatWindowActivity.this.conversationId == socketEvent.getConversation().getConversationId()) {
                            showConversation(socketEvent.getConversation());
                        }
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(socketEvent.getType()) && socketEvent.getType().equalsIgnoreCase("edit") && socketEvent.getConversation() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (socketEvent.getConversation() != null) {
                        if (ChatWindowActivity.this.conversationId == socketEvent.getConversation().getConversationId()) {
                            showConversation(socketEvent.getConversation());
                        }
                    }
                }
            });
        }

        if(!TextUtils.isEmpty(socketEvent.getType()) && socketEvent.getType().equalsIgnoreCase("delete")){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(ChatWindowActivity.this.conversationId == socketEvent.getConversationId()){
                        MessageDialog messageDialog = new MessageDialog(ChatWindowActivity.this, 3, R.drawable.ic_delete_dialog,
                                "Conversation Deleted", "This conversation has been deleted", "OKAY", new MessageDialog.MessageDialogListener() {
                            @Override
                            public void onPositiveClicked(int requestCode) {
                                ChatWindowActivity.this.finish();
                            }
                            @Override
                            public void onNegativeClicked(int requestCode) {
                            }
                        }, false, "", false);
                        messageDialog.show();
                    }
                }
            });
        }

    }

    /**
     * In one-to-one chats the subtitle reads "is typing..." without a name; in groups the name
     * comes first, for example "Asha is typing...".
     */
    private void handleTypingEvent(TypingSocketEvent socketEvent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (socketEvent.getConversationId() != -1) {
                    if (socketEvent.getConversationId() == conversationId) {
                        if (!TextUtils.isEmpty(socketEvent.getUserName())) {
                            if (textViewChatsSubTitle != null && presenter.getConversation() != null) {
                                if (presenter.getConversation().getConversationType() == AppConstants.ChatType.ONE_2_ONE.getValue()) {
                                    textViewChatsSubTitle.setText("is typing...");
                                } else {
                                    textViewChatsSubTitle.setText(String.format("%s is typing...", socketEvent.getUserName()));
                                }
                            }

                        }
                    }
                }
            }
        });
        // The clear timer is restarted on every typing event, whatever its conversation: events at
        // 0 ms and 2000 ms clear the subtitle at 5000 ms.
        handler.removeCallbacks(clearTypingRunnable);
        handler.postDelayed(clearTypingRunnable, TYPING_TIMEOUT);
    }

    /**
     * Only the YES value shows the dot; any other value makes it INVISIBLE, which keeps its space
     * in the toolbar so the title does not shift.
     */
    private void handleOnlineEvent(OnlineOfflineSocketEvent socketEvent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (socketEvent.getConversationId() != -1 && socketEvent.getConversationId() == conversationId && ivOnlineStatus !=  null) {
                    if (socketEvent.isOnline() == AppConstants.TriState.YES.getValue()) {
                        ivOnlineStatus.setVisibility(View.VISIBLE);
                    } else {
                        ivOnlineStatus.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home arrow goes through onBackPressed, so the task-root and update-result
        // handling applies to it as well.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds or removes one message from both selection lists and hands the id list to the adapter
     * to redraw the highlights; removing the last one leaves selection mode.
     */
    private void toggleMessageSelection(int pos) {
        MessageV2 message = chatAdapter.getMessage(pos);
        Log.d(TAG, String.valueOf(message.getMessageId()));
        if (message != null) {
            if (selectedMessageIds.contains(message.getMessageId())) {
                // The cast to Integer picks List.remove(Object), which removes the id value; a
                // plain int would call remove(int) and drop whatever element sits at that index.
                selectedMessageIds.remove((Integer) message.getMessageId());
                selectedMessages.remove(message);
                if (selectedMessageIds.isEmpty()) selectionMode = false;
            } else {
                selectedMessageIds.add(message.getMessageId());
                selectedMessages.add(message);
            }
            chatAdapter.setSelectedMessageIds(selectedMessageIds);
        }
    }

    /**
     * Builds the attachment chooser once, with documents as option 1 and images as option 2; each
     * choice closes the sheet before opening its picker.
     */
    private void setupAttachSheet() {
        attachSheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);
        TextView tv1 = sheetView.findViewById(R.id.tv_option_1), tv2 = sheetView.findViewById(R.id.tv_option_2), tvCancel = sheetView.findViewById(R.id.tv_cancel);
        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);
        tv1.setText(R.string.label_docs);
        tv2.setText(R.string.label_image);
        tv1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_doc_gray, 0, 0, 0);
        tv2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_gray, 0, 0, 0);
        tv1.setOnClickListener(this::onDocsClicked);
        tv2.setOnClickListener(this::onImageClicked);
        tvCancel.setOnClickListener(this::onAttachCancelClicked);
        attachSheet.setContentView(sheetView);
    }

    private void onDocsClicked(View v) {
        attachSheet.dismiss();
        openDocumentPicker();
    }

    private void onImageClicked(View v) {
        attachSheet.dismiss();
        openImagePicker();
    }

    private void onAttachCancelClicked(View v) {
        attachSheet.dismiss();
    }

    /**
     * Built only when the conversation has permissions, otherwise selectionSheet stays null and
     * onChatInfoClicked shows nothing; copy is always offered, delete only with canDeleteMessage
     * YES.
     */
    private void setupSelectionSheet() {
        if (presenter.getConversation().getPermissions() != null) {

            selectionSheet = new BottomSheetDialog(this);
            View sheetView = getLayoutInflater().inflate(R.layout.layout_select_bottomsheet_chats_new, null);

            TextView tvDelete = sheetView.findViewById(R.id.tv_option_1),
                    tvCopy = sheetView.findViewById(R.id.tv_option_2);
            ImageView ivCancel = sheetView.findViewById(R.id.iv_cancel);
            TextView tvHeader = sheetView.findViewById(R.id.tv_header);
            tvHeader.setText("Selected");
            tvHeader.setVisibility(View.VISIBLE);
            tvCopy.setText(getString(R.string.label_copy_message));
            tvCopy.setVisibility(View.VISIBLE);
            tvCopy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_copy_new, 0, 0, 0);
            tvCopy.setOnClickListener(this::onCopyClicked);

            if (presenter.getConversation().getPermissions().getCanDeleteMessage() == AppConstants.TriState.YES.getValue()) {
                tvDelete.setVisibility(View.VISIBLE);
                tvDelete.setText(getString(R.string.label_delete_message));
                tvDelete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0);
                tvDelete.setOnClickListener(this::onDeleteSelectedClicked);
            }

            ivCancel.setOnClickListener(this::onSelectionCancelClicked);

            // Labels are refreshed every time the sheet opens, so the count and the copy option
            // match the selection at that moment.
            selectionSheet.setOnShowListener(dialog -> updateSelectionLabels(tvHeader,tvCopy, dialog));
            selectionSheet.setContentView(sheetView);
        }
    }

    /**
     * Joins the selected texts in selection order, each followed by a newline; "hi" and "ok"
     * become "hi\nok\n". The selection is then cleared in the adapter and in both lists.
     */
    private void onCopyClicked(View v) {
        StringBuilder selectedMsg = new StringBuilder();
        for (MessageV2 messageV2 : selectedMessages)
        {
            selectedMsg.append(messageV2.getMessageText());
            selectedMsg.append("\n");
        }
        CommonUtils.copyChatLabel(ChatWindowActivity.this,String.valueOf(selectedMsg));
        selectionMode = false;
        chatAdapter.clearSelection();
        selectedMessageIds.clear();
        selectedMessages.clear();
        selectionSheet.dismiss();
    }

    /**
     * Sends the delete request, then marks the same ids deleted in the adapter straight away
     * without waiting for the server; both calls get the id list before it is cleared.
     */
    private void onDeleteSelectedClicked(View v) {
        presenter.deleteMessages(conversationId, selectedMessageIds);
        selectionMode = false;
        if (chatAdapter!=null) {
            chatAdapter.markMessagesDeleted(selectedMessageIds);
            selectedMessageIds.clear();
            selectedMessages.clear();
        }
        selectionSheet.dismiss();
    }

    /**
     * Cancel only closes the sheet and leaves selection mode; the lists keep their contents until
     * the next long press replaces them.
     */
    private void onSelectionCancelClicked(View v) {
        selectionSheet.dismiss();
        selectionMode = false;
    }

    /**
     * Header shows the count when anything is selected, for example 3 ids give "Selected (3)";
     * copy is hidden if any selected message is an attachment.
     */
    private void updateSelectionLabels(TextView tvHeader,TextView tvCopy, DialogInterface dialog) {
        tvHeader.setVisibility(View.VISIBLE);
        StringBuilder label = new StringBuilder();
        label.append("Selected");
        if (selectedMessageIds.size() > 0) {
            label.append(" (").append(selectedMessageIds.size()).append(")");
        }
        tvHeader.setText(label.toString());
        tvCopy.setVisibility(View.VISIBLE);
        for (MessageV2 messageV2 : selectedMessages) {
            if (messageV2.getMessageType() == 2) { // attachment message
                tvCopy.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * One-to-one options: each entry appears only when its permission is YES; the labels set here
     * are defaults that updateOneToOneOptionLabels fixes when the sheet opens.
     */
    private void setupOneToOneOptionsSheet() {
        if (presenter.getConversation().getPermissions() != null) {

            optionsSheet = new BottomSheetDialog(this);
            View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);

            TextView tvTurnOffOn = sheetView.findViewById(R.id.tv_option_1),
                    tvMuteUnmute = sheetView.findViewById(R.id.tv_option_2),
                    tvClearConversation = sheetView.findViewById(R.id.tv_option_3),
                    tvDeleteConversation = sheetView.findViewById(R.id.tv_option_4),
                    tvCancel = sheetView.findViewById(R.id.tv_cancel);

            if (presenter.getConversation().getPermissions().getCanMute() == AppConstants.TriState.YES.getValue()) {
                tvMuteUnmute.setVisibility(View.VISIBLE);
            }

            if (presenter.getConversation().getPermissions().getCanTurnOffReply() == AppConstants.TriState.YES.getValue()) {
                tvTurnOffOn.setVisibility(View.VISIBLE);
            }

            if (presenter.getConversation().getPermissions().getCanDeleteChat() == AppConstants.TriState.YES.getValue()) {
                tvDeleteConversation.setVisibility(View.VISIBLE);
            }

            if (presenter.getConversation().getPermissions().getCanClearChat() == AppConstants.TriState.YES.getValue()) {
                tvClearConversation.setVisibility(View.VISIBLE);
            }

            tvTurnOffOn.setText(R.string.label_turn_off_reply);
            tvMuteUnmute.setText(R.string.label_mute_conversation);
            tvClearConversation.setText(R.string.label_clear_conversation);
            tvDeleteConversation.setText(R.string.label_delete_conversation);

            tvTurnOffOn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0);
            tvMuteUnmute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mute, 0, 0, 0);
            tvClearConversation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0);
            tvDeleteConversation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0);

            tvTurnOffOn.setOnClickListener(this::onToggleRepliesClicked);
            tvMuteUnmute.setOnClickListener(this::onToggleMuteClicked);
            tvClearConversation.setOnClickListener(this::onClearChatClicked);
            tvDeleteConversation.setOnClickListener(this::onDeleteChatClicked);
            tvCancel.setOnClickListener(this::onOptionsCancelClicked);

            optionsSheet.setOnShowListener(dialog -> updateOneToOneOptionLabels(tvTurnOffOn, tvMuteUnmute, dialog));
            optionsSheet.setContentView(sheetView);
        }
    }

    /**
     * Sends the opposite of the current reply status: a status of 1 sends 0, and 0 sends 1.
     */
    private void onToggleRepliesClicked(View v) {
        presenter.updateConversation(conversationId, 1 - presenter.getConversation().getTurnOffReplyStatus(), 5);
        optionsSheet.dismiss();
    }

    private void onToggleMuteClicked(View v) {
        // Same flip for mute: a current value of 1 sends 0, and 0 sends 1.
        presenter.toggleMute(conversationId, 1 - presenter.getConversation().getPermissions().isMute());
        optionsSheet.dismiss();
    }

    private void onClearChatClicked(View v) {
        presenter.updateConversation(conversationId, 1, 3);
        optionsSheet.dismiss();
    }

    /**
     * The sheet closes first; the delete request goes to the presenter only when the confirmation
     * dialog's positive button is pressed.
     */
    private void onDeleteChatClicked(View v) {
        optionsSheet.dismiss();
        MessageDialog messageDialog = new MessageDialog(ChatWindowActivity.this, 3, R.drawable.ic_delete_dialog,
                "Delete Confirmation", "Are you sure you want to delete this conversation?", "DELETE", new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClicked(int requestCode) {
                presenter.updateConversation(conversationId, 1, 1);
            }

            @Override
            public void onNegativeClicked(int requestCode) {
            }
        }, false, "", true);
        messageDialog.show();
    }

    private void onOptionsCancelClicked(View v) {
        optionsSheet.dismiss();
    }

    /**
     * Reads the current state when the sheet opens: with replies off the entry offers to turn them
     * on, and when muted it offers to unmute.
     */
    private void updateOneToOneOptionLabels(TextView tvTurnOffOn, TextView tvMuteUnmute, DialogInterface dialog) {
        if (presenter.getConversation().getTurnOffReplyStatus() == AppConstants.TriState.YES.getValue()) {
            tvTurnOffOn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_on_replies, 0, 0, 0);
            tvTurnOffOn.setText(R.string.label_turn_on_reply);
        } else {
            tvTurnOffOn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0);
            tvTurnOffOn.setText(R.string.label_turn_off_reply);
        }
        if (presenter.getConversation().getPermissions().isMute() == AppConstants.TriState.YES.getValue()) {
            tvMuteUnmute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_unmute_new, 0, 0, 0);
            tvMuteUnmute.setText(R.string.label_unmute_conversation);
        } else {
            tvMuteUnmute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mute, 0, 0, 0);
            tvMuteUnmute.setText(R.string.label_mute_conversation);
        }
    }
    @OnClick(R.id.imageViewMic)
    public void recordAndSendAudio(){
            // Voice notes are blocked when the user cannot reply in this conversation.
            if (canSend)
                startVoiceNote();
    }

    /**
     * Group options: the info entry's label depends on uiType (2 and 8 group, 3 batch, 5 course)
     * and it appears for admins, or for non-admins when uiType is 8; the other entries follow
     * their permission flags.
     */
    private void setupGroupOptionsSheet() {
        if (presenter.getConversation().getPermissions() != null) {

            optionsSheet = new BottomSheetDialog(this);
            View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);

            TextView tvTurnOffOn = sheetView.findViewById(R.id.tv_option_1),
                    tvMuteUnmute = sheetView.findViewById(R.id.tv_option_2),
                    tvClearConversation = sheetView.findViewById(R.id.tv_option_3),
                    tvLeaveConversation = sheetView.findViewById(R.id.tv_option_4),
                    tvGroupInfo = sheetView.findViewById(R.id.tv_option_5),
                    tvDeleteConversation = sheetView.findViewById(R.id.tv_option_6),
                    tvCancel = sheetView.findViewById(R.id.tv_cancel);

            if (presenter.getConversation().getPermissions().isAdmin() == AppConstants.TriState.YES.getValue()) {
                switch (uiType) {
                    case 2:
                        tvGroupInfo.setText(R.string.label_group_info);
                        tvGroupInfo.setVisibility(View.VISIBLE);
                        if (presenter.getConversation().getPermissions().getCanDeleteChat() == AppConstants.TriState.YES.getValue()) {
                            tvDeleteConversation.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        tvGroupInfo.setText(R.string.label_batch_info);
                        tvGroupInfo.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        tvGroupInfo.setText(R.string.label_course_info);
                        tvGroupInfo.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        tvGroupInfo.setText(R.string.label_group_info);
                        tvGroupInfo.setVisibility(View.VISIBLE);
                        break;
                }

                if (presenter.getConversation().getPermissions().getCanTurnOffReply() == AppConstants.TriState.YES.getValue()) {
                    tvTurnOffOn.setVisibility(View.VISIBLE);
                }
            }

            if (presenter.getConversation().getPermissions().isAdmin() == AppConstants.TriState.NO.getValue() && uiType == 8) {
                tvGroupInfo.setText(R.string.label_group_info);
                tvGroupInfo.setVisibility(View.VISIBLE);
            }

            if (presenter.getConversation().getPermissions().getCanMute() == AppConstants.TriState.YES.getValue()) {
                tvMuteUnmute.setVisibility(View.VISIBLE);
            }

            if (presenter.getConversation().getPermissions().getCanClearChat() == AppConstants.TriState.YES.getValue()) {
                tvClearConversation.setVisibility(View.VISIBLE);
            }

            if (presenter.getConversation().getPermissions().getCanDeleteChat() == AppConstants.TriState.YES.getValue()) {
                tvDeleteConversation.setVisibility(View.VISIBLE);
            }

            // Leave appears only with canLeave YES and uses a hard-coded label instead of a string
            // resource.
            if (presenter.getConversation().getPermissions().getCanLeave() == AppConstants.TriState.YES.getValue()) {
                tvLeaveConversation.setVisibility(View.VISIBLE);
                tvLeaveConversation.setText("Leave Group");
                tvLeaveConversation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_conversation, 0, 0, 0);
            }

            tvTurnOffOn.setText(R.string.label_turn_off_reply);
            tvMuteUnmute.setText(R.string.label_mute_conversation);
            tvClearConversation.setText(R.string.label_clear_conversation);
            tvDeleteConversation.setText(R.string.label_delete_group);

            tvTurnOffOn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0);
            tvMuteUnmute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mute, 0, 0, 0);
            tvClearConversation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clear_conversation, 0, 0, 0);
            tvDeleteConversation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_conversation, 0, 0, 0);
            tvGroupInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_secondary_new, 0, 0, 0);

            tvLeaveConversation.setOnClickListener(this::onLeaveGroupClicked);
            tvTurnOffOn.setOnClickListener(this::onToggleRepliesGroupClicked);
            tvMuteUnmute.setOnClickListener(this::onToggleMuteGroupClicked);
            tvClearConversation.setOnClickListener(this::onClearGroupClicked);
            tvDeleteConversation.setOnClickListener(this::onDeleteGroupClicked);
            tvGroupInfo.setOnClickListener(this::onGroupInfoClicked);
            tvCancel.setOnClickListener(this::onGroupOptionsCancelClicked);

            optionsSheet.setOnShowListener(dialog -> updateGroupOptionLabels(tvTurnOffOn, tvMuteUnmute, dialog));
            optionsSheet.setContentView(sheetView);
        }
    }

    /**
     * Analytics is logged only for conversation source 8, and a failure there is logged without
     * stopping the confirmation dialog.
     */
    private void onLeaveGroupClicked(View v) {
        try {
            if (presenter.getConversation().getConversationSource() == 8) {
                AnalyticsManager.instance.logEvent(this,AnalyticsManager.instance.getLeaveGroupEvent(),presenter.getConversation().getConversationSource(),presenter.getConversation().getConversationId());
            }
        } catch (Exception e) { CommonUtils.logException(e); }

        optionsSheet.dismiss();
        MessageDialog messageDialog = new MessageDialog(ChatWindowActivity.this, 3, R.drawable.ic_delete_dialog,
                "Leave Confirmation", "Are you sure you want to leave this chat group? All related information will be lost forever.", "LEAVE GROUP", new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClicked(int requestCode) {
                presenter.leaveGroup(conversationId);
            }

            @Override
            public void onNegativeClicked(int requestCode) {

            }
        }, false, "", true);
        messageDialog.show();
    }

    private void onToggleRepliesGroupClicked(View v) {
        presenter.updateConversation(conversationId, 1 - presenter.getConversation().getTurnOffReplyStatus(), 5);
        optionsSheet.dismiss();
    }

    private void onToggleMuteGroupClicked(View v) {
        presenter.toggleMute(conversationId, 1 - presenter.getConversation().getPermissions().isMute());
        optionsSheet.dismiss();
    }

    private void onClearGroupClicked(View v) {
        presenter.updateConversation(conversationId, 1, 3);
        optionsSheet.dismiss();
    }

    private void onDeleteGroupClicked(View v) {
        try {
            if (presenter.getConversation().getConversationSource() == 8) {
                AnalyticsManager.instance.logEvent(this,AnalyticsManager.instance.getDeleteGroupEvent(),presenter.getConversation().getConversationSource(),presenter.getConversation().getConversationId());
            }
        } catch (Exception e) { CommonUtils.logException(e); }

        optionsSheet.dismiss();
        MessageDialog messageDialog = new MessageDialog(ChatWindowActivity.this, 3, R.drawable.ic_delete_dialog,
                "Delete Confirmation", "Are you sure you want to delete this chat group? This will be removed from the group participant's end as well.", "DELETE GROUP", new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClicked(int requestCode) {
                presenter.updateConversation(conversationId, 1, 1);
            }

            @Override
            public void onNegativeClicked(int requestCode) {

            }
        }, false, "", true);
        messageDialog.show();
    }

    /**
     * Opens the group info screen with the conversation, its id, uiType and the admin and
     * member-management flags; a result carrying the update flag comes back under 1234.
     */
    private void onGroupInfoClicked(View v) {
        optionsSheet.dismiss();
        Intent intent = new Intent(ChatWindowActivity.this, CreateGroupActivity.class);
        intent.putExtra("PARAM_CONVERSATION_ID", conversationId);
        intent.putExtra("PARAM_UI_TYPE", uiType);
        intent.putExtra("PARAM_IS_ADMIN", presenter.getConversation().getPermissions().isAdmin());
        intent.putExtra("PARAM_CAN_ADD_MEMBERS", presenter.getConversation().getPermissions().getCanAddMembers());
        intent.putExtra("PARAM_CAN_DELETE_MEMBERS", presenter.getConversation().getPermissions().getCanDeleteMembers());
        intent.putExtra("PARAM_CONVERSATION", presenter.getConversation());
        startActivityForResult(intent, 1234);
    }

    private void onGroupOptionsCancelClicked(View v) {
        optionsSheet.dismiss();
    }

    /**
     * Same labelling as the one-to-one sheet; the early return after the unmute branch takes the
     * place of an else.
     */
    private void updateGroupOptionLabels(TextView textView, TextView textView2, DialogInterface dialogInterface) {
        if (presenter.getConversation().getTurnOffReplyStatus() == AppConstants.TriState.YES.getValue()) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_on_replies, 0, 0, 0);
            textView.setText(R.string.label_turn_on_reply);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0);
            textView.setText(R.string.label_turn_off_reply);
        }
        if (presenter.getConversation().getPermissions().isMute() == AppConstants.TriState.YES.getValue()) {
            textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_unmute_new, 0, 0, 0);
            textView2.setText(R.string.label_unmute_conversation);
            return;
        }
        textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mute, 0, 0, 0);
        textView2.setText(R.string.label_mute_conversation);
    }


    /**
     * Groups show a fixed group drawable and one-to-one chats load the participant's picture with
     * the name passed along; nothing changes while there is no participant.
     */
    private void refreshHeader() {
        DbParticipant participant = presenter.getParticipant();
        if(participant != null){
            if (presenter.isGroup()) {
                Glide.with(this).load(R.drawable.shape_circle_group_chat_white_background).into(imageViewProfile);
            } else {
                ViewUtils.loadCircleImage(imageViewProfile, participant.getImageUrl(), participant.getName());
            }
            textViewChatsTitle.setText(participant.getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records which conversation is on screen in a static field; onPause and onDestroy reset
        // it to -1.
        ValmeraApplication.currentIndex = conversationId;
        presenter.getConversation();
        // The socket manager is fetched and connected with the current user id on every resume, so
        // it is ready before typing or sending.
        chatSocketManager = ((ValmeraApplication)getApplication()).getChatHelper();
        chatSocketManager.connect(presenter.getCurrentUserId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ValmeraApplication.currentIndex = -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the Rx subscriptions and removes all queued runnables first, so typing-clear,
        // banner and loading callbacks do not touch views after destruction.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if (presenter != null) {
            presenter.onDetach();
        }

        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }

        ValmeraApplication.currentIndex = -1;

    }

    @Override
    public void sendMessage(MessageV2 messageToSend) {
        // The conversation id is set only if the conversation is known; otherwise the message
        // keeps whatever id it came with.
        if(presenter.getConversation() != null && presenter.getConversation().getConversationId() != -1){
            messageToSend.setConversationId(presenter.getConversation().getConversationId());
        }
        messageToSend.setMessageIdentifierKey(createIdentifierKey());
        chatAdapter.prependMessage(messageToSend);
        chatAdapter.updateUnreadCount(true);
        if (chatAdapter.getItemCount() == 0) {
            rlNoMessages.setVisibility(View.VISIBLE);
        } else {
            rlNoMessages.setVisibility(View.GONE);
        }

        scrollToLatest();

        // Built with a Handler created on the main thread, so onReceiveResult runs there and may
        // touch views.
        ResultReceiver chatMessageResultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                try {
                    // Result 1 carries the prepared message: in an existing conversation it goes
                    // over the socket and the reply goes through handleMessageEvent; without one,
                    // presenter.sendMessage creates the conversation with the stored source.
                    // Result 2 means the upload failed.
                    if (resultCode == 1) {
                        MessageV2 sentMsg = (MessageV2) resultData.get("message");
                        if (sentMsg != null) {
                            if(presenter.getConversation() != null && presenter.getConversation().getConversationId() != -1){
                                chatSocketManager.sendMessage(sentMsg, new MessageSocketListener() {
                                    @Override
                                    public void onMessageEvent(final MessageSocketEvent socketEvent) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                handleMessageEvent(socketEvent);
                                            }
                                        });
                                    }
                                });
                            }else {
                                presenter.sendMessage(sentMsg.getMessageText(), sentMsg.getMessageAttachmentUrl(), sentMsg, conversationSource, conversationSourceId);
                            }
                        }
                    } else if (resultCode == 2) {
                        showToast("Attachment upload failed.");
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
        };

        Intent intent = new Intent(this, SendChatMessageService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_result_receiver", chatMessageResultReceiver);
        bundle.putParcelable("param_message", messageToSend);
        intent.putExtra("param_bundle", bundle);
        startService(intent);
    }

    @Override
    public void showConversation(Conversation c) {
        if (c != null) {
            trackEvent("Chat card click", presenter.getCustomMessageCount());

            // Only positive ids replace the current one, so conversation data without an id keeps
            // the id taken from the intent.
            if(c.getConversationId() > 0) {
                conversationId = c.getConversationId();
            }

            presenter.setConversation(c);
            chatAdapter.setConversationType(c.getConversationType());
            // Rebuilds the participant from the conversation name and image when none was passed
            // in, or after an update, so the header shows current group details.
            if (presenter.getParticipant() == null || conversationUpdated) {
                DbParticipant participant = new DbParticipant();
                participant.setImageUrl(presenter.getConversation().getConversationImage());
                participant.setName(presenter.getConversation().getConversationName());
                presenter.setParticipant(participant);
            }
            refreshHeader();
            presenter.refreshConversation(conversationId);

            unreadCount = c.getUnreadMessageCount();
            setupSelectionSheet();
            // One-to-one gives uiType 4; groups map INDIVIDUAL to 2, ONLINE_COURSE to 5,
            // STUDY_GROUP to 8 and any other source to 3; any other conversation type closes the
            // chat.
            if (c.getConversationType() == AppConstants.ChatType.ONE_2_ONE.getValue()) {
                uiType = 4;
                setupOneToOneOptionsSheet();
            } else if (c.getConversationType() == AppConstants.ChatType.GROUP.getValue()) {
                if (c.getConversationSource() == AppConstants.CourseType.INDIVIDUAL.getValue()) {
                    uiType = 2;
                } else if (c.getConversationSource() == AppConstants.CourseType.ONLINE_COURSE.getValue()) {
                    uiType = 5;
                } else if (c.getConversationSource() == AppConstants.CourseType.STUDY_GROUP.getValue()) {
                    uiType = 8;
                } else {
                    uiType = 3;
                }
                setupGroupOptionsSheet();
            } else {
                closeChat();
            }

            if(presenter.getConversation().getPermissions() != null){
                // Since && binds tighter than ||, this is admin OR (canReply YES AND replies not
                // turned off): an admin with replies off can still send, while a member with
                // canReply YES and replies off cannot.
                canSend = presenter.getConversation().getPermissions().isAdmin() == AppConstants.TriState.YES.getValue()
                        || presenter.getConversation().getPermissions().getCanReply() == AppConstants.TriState.YES.getValue()
                        && presenter.getConversation().getTurnOffReplyStatus() == AppConstants.TriState.NO.getValue();

                updateReplyBanner();
            }

            // A conversation without content removes the card entirely; otherwise showContentCard
            // fills it in.
            if (c.getContent() != null) {
                showContentCard(c.getContent());
            }else{
                llContent.setVisibility(View.GONE);
            }
        } else {
            closeChat();
        }

    }

    /**
     * Header text shows or hides on its own; the card itself appears only when the content has a
     * type, and each field is written only when its text is not empty.
     */
    private void showContentCard(Content content) {
        if (!TextUtils.isEmpty(content.getHeaderText()))
        {
            tvDisappearingGroupExpiresAtText.setVisibility(View.VISIBLE);
            tvDisappearingGroupExpiresAtText.setText(content.getHeaderText());
        }
        else
            tvDisappearingGroupExpiresAtText.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(content.getType()))
        {
            llContent.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(content.getNameText()))
            {
                TextView nameText = llContent.findViewById(R.id.tvNameText);
                nameText.setText(content.getNameText());
            }

            if (!TextUtils.isEmpty(content.getTutorText()))
            {
                TextView tutorText = llContent.findViewById(R.id.tvTutorText);
                tutorText.setText(content.getTutorText());
            }

            if (!TextUtils.isEmpty(content.getTimeText()))
            {
                TextView timeText = llContent.findViewById(R.id.tvTime);
                timeText.setText(content.getTimeText());
            }


            if (!TextUtils.isEmpty(content.getImageUrl()))
            {
                ImageView ivThumbnail = llContent.findViewById(R.id.iv_thumbnail);
                Glide.with(llContent.getContext())
                        .load(content.getImageUrl())
                        .into(ivThumbnail);
            }

            // A video card shows the video overlay and play icon and turns on hasVideoContent,
            // which makes scrolling hide and show the header.
            if (content.getType() != null && content.getType().equalsIgnoreCase("video")) {
                hasVideoContent = true;
                View ivThumbnailVideo = llContent.findViewById(R.id.iv_thumbnail_video);
                View ivPlay = llContent.findViewById(R.id.iv_play);
                ivThumbnailVideo.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.VISIBLE);
            }

            TextView tvDuration = llContent.findViewById(R.id.tv_video_duration);
            if (!TextUtils.isEmpty(content.getDuration())) {
                tvDuration.setVisibility(View.VISIBLE);
                tvDuration.setText(content.getDuration());
            } else {
                tvDuration.setVisibility(View.GONE);
            }

            // click listener for the whole card
             contentClickListener = v -> onContentCardClicked(content, v);
            llContent.setOnClickListener(contentClickListener);
        }
    }

    /**
     * Only content with a deeplink does anything; the router gets the current user's type along
     * with the link.
     */
    private void onContentCardClicked(Content content, View view)
    {
        if (content.getDeeplink()!=null)
            DeeplinkRouter.instance.handleDeeplink(this, content.getDeeplink(), presenter.getCurrentUserModel().getType());



    }

    /**
     * Shares its banner view with the connection status, so it resets the orange colour first;
     * then it picks the admin text, the member text or hides the banner, and finally applies the
     * default text and shows or hides the message input.
     */
    private void updateReplyBanner() {
        textViewInternetBanner.setBackgroundColor(ContextCompat.getColor(this, R.color.orangeLight));
        // When Admin & replies disabled reply
        if (presenter.getConversation().getPermissions().isAdmin() == AppConstants.TriState.YES.getValue() &&
                (presenter.getConversation().getTurnOffReplyStatus() == AppConstants.TriState.YES.getValue() ||
                        presenter.getConversation().getPermissions().getCanReply() == AppConstants.TriState.NO.getValue())) {
            String textBanner = "Replies are turned OFF, no one will be able to send you messages now";
            // In one-to-one chats (uiType 4) the admin text names the other person instead of
            // saying no one.
            if(uiType == 4)
                textBanner = "Replies are turned OFF, "+ presenter.getConversation().getConversationName()+" will not be able to send you messages";

            textViewInternetBanner.setText(textBanner);
            textViewInternetBanner.setVisibility(View.VISIBLE);
        }
        // Non Admin & replies disabled reply
        else if (presenter.getConversation().getPermissions().isAdmin() == AppConstants.TriState.NO.getValue() &&
                (presenter.getConversation().getTurnOffReplyStatus() == AppConstants.TriState.YES.getValue() ||
                        presenter.getConversation().getPermissions().getCanReply() == AppConstants.TriState.NO.getValue())) {

            // Group chats from source 8 give tutors and students different member texts; every
            // other chat uses the generic member text.
            if (presenter.getConversation().getConversationType() == AppConstants.ChatType.GROUP.getValue() &&
                presenter.getConversation().getConversationSource() == 8){
                if (presenter.isTutor())
                    textViewInternetBanner.setText("You won\u2019t be able to interact with students in this group.");
                else
                    textViewInternetBanner.setText("Replies are turned OFF, only admin will be able to send messages.");
            } else {
                textViewInternetBanner.setText("Your replies have been turned off");
            }
            textViewInternetBanner.setVisibility(View.VISIBLE);
        }
        // Default case
        else {
            textViewInternetBanner.setVisibility(View.GONE);
        }

        // The prefilled text goes in only when the user can send, and only once per screen.
        if (canSend  && !TextUtils.isEmpty(defaultText) && !defaultTextApplied) {
            defaultTextApplied = true;
            editTextChatWindow.setText(defaultText);
        }

        llMessageSend.setVisibility(canSend ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActionResult(int action, int status) {
        switch (action) {
            case 1:
                showToast("Group deleted successfully!");
                finishWithResult();
                break;
            case 2:
                try {
                    if (presenter.getConversation().getConversationSource() == 8) {
                        AnalyticsManager.instance.logEvent(this,AnalyticsManager.instance.getDeleteMessageEvent(),presenter.getConversation().getConversationSource(),presenter.getConversation().getConversationId());
                    }
                } catch (Exception e) { CommonUtils.logException(e); }
                conversationUpdated = true;
                showToast("Message(s) deleted!");
                break;
            case 3:
                if (chatAdapter!=null) {
                    chatAdapter.clearMessages();
                    rlNoMessages.setVisibility(View.VISIBLE);
                }
                conversationUpdated = true;
                showToast("Conversation cleared!");
                break;
            case 4:
                if (status == AppConstants.TriState.YES.getValue())
                    showToast("Conversation muted!");
                else
                    showToast("Conversation unmuted!");
                break;
            case 5:
                if (status == AppConstants.TriState.YES.getValue())
                    showToast("Replies turned off!");
                else
                    showToast("Replies turned on!");
                break;
        }
    }

    /**
     * Logs analytics for source 8 groups, then closes with RESULT_OK so the caller can refresh its
     * list.
     */
    @Override
    public void onGroupLeft() {
        try {
            if (presenter.getConversation().getConversationSource() == 8) {
                AnalyticsManager.instance.logEvent(this,AnalyticsManager.instance.getGroupLeftEvent(),presenter.getConversation().getConversationSource(),presenter.getConversation().getConversationId());
            }
        } catch (Exception e) { CommonUtils.logException(e); }
        showToast("Group left successfully!");
        finishWithResult();
    }

    @Override
    public void closeChat(){
        onBackClicked();
    }

    //To scroll to the latest message
    public void scrollToLatest() {
        // Posted to the RecyclerView so it runs after pending adapter changes are laid out;
        // position 0 is the newest message in the reversed layout.
        if (recyclerViewMessagesChat == null) return;

        recyclerViewMessagesChat.post(() -> {
            RecyclerView.LayoutManager layoutManager = recyclerViewMessagesChat.getLayoutManager();
            if (layoutManager != null) layoutManager.scrollToPosition(0);
        });
    }

    private void registerConnectivityReceiver() {
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once; ConnectivityReceiver skips that first delivery.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * With auto-hide, the green banner goes away after 3000 ms and updateReplyBanner runs again so
     * any reply notice comes back.
     */
    public void showConnected(boolean isAutoHideRequired) {
        textViewInternetBanner.setText("Connected");
        textViewInternetBanner.setBackgroundColor(ContextCompat.getColor(this, R.color.ForestGreen));
        textViewInternetBanner.setVisibility(View.VISIBLE);
        if (isAutoHideRequired) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textViewInternetBanner.setVisibility(View.GONE);
                    updateReplyBanner();
                }
            }, 3000);
        }
    }

    @Override
    public void showMessages(boolean refresh, ArrayList<MessageV2> messages){
        if (pendingLocalUpload && messages.size() > 0 && !TextUtils.isEmpty(localPath)) {
            pendingLocalUpload = false;
            presenter.updateLocalPath(messages.get(0).getMessageId(), localPath);
            localPath = null;
        }
        if(messages.size() >0){
            // The last element of the batch becomes the paging cursor; a batch of ids 90 down to
            // 71 leaves lastMessageId at 71.
            lastMessageId = messages.get(messages.size()-1).getMessageId();
        }

        if(refresh){
            // After a refresh the list jumps to the unread position 250 ms later, giving the
            // adapter time to lay out; an unreadCount of 0 or -1 skips the jump.
            chatAdapter.replaceMessages(messages, unreadCount);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerViewMessagesChat != null && recyclerViewMessagesChat.getLayoutManager() != null  && unreadCount > 0) {
                        recyclerViewMessagesChat.getLayoutManager().scrollToPosition(unreadCount);
                    }
                }
            }, 250);
        }else {
            chatAdapter.appendMessages(messages);
        }

        if (chatAdapter.getItemCount() == 0) {
            rlNoMessages.setVisibility(View.VISIBLE);
        } else {
            rlNoMessages.setVisibility(View.GONE);
        }
    }

    /**
     * Without auto-hide the red-orange banner stays until a later connection or reply-banner
     * update replaces it.
     */
    @Override
    public void showNoInternet(boolean isAutoHideRequired) {
        textViewInternetBanner.setText("No Internet");
        textViewInternetBanner.setBackgroundColor(ContextCompat.getColor(this, R.color.orangeLight));
        textViewInternetBanner.setVisibility(View.VISIBLE);
        if (isAutoHideRequired) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textViewInternetBanner.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    @Override
    public void showLoading() {
        // Swipe-to-refresh is enabled only to show the spinner; hideLoading disables it again, so
        // the user cannot pull to refresh.
        swipeRefreshLayoutChatWindow.setEnabled(true);
        swipeRefreshLayoutChatWindow.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        // The spinner stays for 500 ms more before hiding, so very quick loads still show it
        // briefly.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayoutChatWindow.setRefreshing(false);
                swipeRefreshLayoutChatWindow.setEnabled(false);
            }
        },500);
    }

    @Override
    public void onChatSetupError
            () {
        showToast("Error setting up chat !!\nTry again...");
        finish();
    }

    public void finishWithResult(){
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void openDoodleEditor(String filePath) {
        Intent intent = new Intent(this, DoodleActivity.class);
        intent.putExtra("image_path",filePath);
        startActivityForResult(intent, 12342);
    }

    @OnClick(R.id.imageview_back_arrow_layout)
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            Intent intent = new Intent(this, LoginLandingActivity.class);
            intent.putExtra("PARAM_TAB_NAME", AppConstants.BottomNavTab.CHATS.getValue());
            startActivity(intent);
            finish();
        } else if(conversationUpdated){
            Intent intent = new Intent();
            intent.putExtra("EXT_TO_UPDATE_CONVERSTAION", true);
            intent.putExtra("PARAM_CONVERSATION_ID", conversationId);
            setResult(RESULT_OK,intent);
            finish();
        }else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.imageview_chats_info)
    public void onChatInfoClicked() {
        // In selection mode a non-tutor cannot open the selection sheet while any attachment is
        // selected; outside selection mode the options sheet opens if it was built.
        if (presenter.getConversation() != null) {
            if (selectionMode) {
                for (MessageV2 messageV2 : selectedMessages) {
                    if (messageV2.getMessageType() == 2 && !presenter.isTutor()) {
                        showToast("Messages can't be copied");
                        return;
                    }
                }

                if (selectionSheet != null) selectionSheet.show();
            } else {
                if (optionsSheet != null) optionsSheet.show();
            }
        }
    }

    @OnClick(R.id.imageview_send_message)
    public void onSendMessageClicked() {
        // An existing conversation gets a local NOT_SENT message shown at once and sent over the
        // socket; without a conversation the presenter sends the text and creates the
        // conversation.
        if (canSend) {
            if(String.valueOf(editTextChatWindow.getText()).trim().isEmpty()){
                return;
            }
            if (presenter.getConversation() == null) {
            //send message and create new conversation
                presenter.sendMessage(editTextChatWindow.getText().toString().trim(), "", null, conversationSource, conversationSourceId);
                editTextChatWindow.setText("");
            } else {
                // The unread marker is updated and the whole list redrawn before the new message
                // is added.
                chatAdapter.updateUnreadCount(true);
                chatAdapter.notifyDataSetChanged();

                // send message in already present conversation

                String msg = editTextChatWindow.getText().toString().trim();
                MessageV2 messageToSend = buildMessage(presenter.getConversation().getConversationId(), msg, null, null);
                chatAdapter.prependMessage(messageToSend);
                if (chatAdapter.getItemCount() == 0) {
                    rlNoMessages.setVisibility(View.VISIBLE);
                } else {
                    rlNoMessages.setVisibility(View.GONE);
                }
                scrollToLatest();

                // The socket reply may arrive on another thread, so it is posted to the main
                // handler before handleMessageEvent updates the list.
                chatSocketManager.sendMessage(messageToSend, new MessageSocketListener() {
                    @Override
                    public void onMessageEvent(final MessageSocketEvent socketEvent) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleMessageEvent(socketEvent);
                            }
                        });
                    }
                });
                editTextChatWindow.setText("");
            }
        }
    }

    @OnClick(R.id.imageViewAttachment)
    public void onAttachClicked() {
        if (attachSheet != null && canSend) attachSheet.show();
    }

    private void openImagePicker() {
        // Both pickers need camera and storage access; without them the permissions are requested
        // and the picker is not opened, so the user has to tap again after granting.
        if (!isPermissionGranted(Manifest.permission.CAMERA) || !isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(1, presenter.getPermissionEnums(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
            return;
        }
        // Picks a single photo, which comes back under 233 in onActivityResult.
        droidninja.filepicker.FilePickerBuilder.Companion.getInstance()
                .setMaxCount(1)
                .setActivityTheme(R.style.FilePickerTheme)
                .enableDocSupport(true)
                .sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NONE)
                .pickPhoto(ChatWindowActivity.this);
    }

    private void openDocumentPicker() {
        if (!isPermissionGranted(Manifest.permission.CAMERA) || !isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(1, presenter.getPermissionEnums(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
            return;
        }
        // Picks a single document, sorted by name, which comes back under 234 in onActivityResult.
        droidninja.filepicker.FilePickerBuilder.Companion.getInstance()
                .setMaxCount(1)
                .setActivityTheme(R.style.FilePickerTheme)
                .enableDocSupport(true)
                .sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME)
                .pickFile(ChatWindowActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A picked photo goes into the doodle editor first; its size is only checked after
            // editing, under 12342.
            case 233:

                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<Uri> resourceList = new ArrayList<>();
                    resourceList.addAll(data.getParcelableArrayListExtra("SELECTED_PHOTOS"));
                    // An empty selection ends quietly without a message.
                    if (resourceList.size() < 1) break;

                    File selectedFile = new File(FileUtils.resolveFilePath(this, resourceList.get(0).toString()));
                    openDoodleEditor(selectedFile.getAbsolutePath());
                }
                break;
            case 12342:

                if (resultCode == RESULT_OK && data != null) {
                    File selectedFile = new File(data.getStringExtra("edited_image_path"));
                    if (!FileUtils.isSizeWithinLimit(selectedFile)) {
                        showToast("File should be 1KB - 40MB");
                        break;
                    }

                    // The current input text, trimmed, is sent as the attachment's caption.
                    presenter.uploadAttachment(selectedFile, 1234, String.valueOf(editTextChatWindow.getText()).trim());
                }
                break;
            case 234:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<Uri> resourceList = new ArrayList<>();
                    resourceList.addAll(data.getParcelableArrayListExtra("SELECTED_DOCS"));
                    if (resourceList.size() < 1) {
                        showToast("No Document(s) selected.");
                        break;
                    }
                    // Only the first selected document is used, and it must pass the 1 KB to 40 MB
                    // size check before upload.
                    File selectedFile = new File(FileUtils.resolveFilePath(this, resourceList.get(0).toString()));
                    if (!FileUtils.isSizeWithinLimit(selectedFile)) {
                        showToast("File should be 1KB - 40MB");
                        break;
                    }
                    presenter.uploadAttachment(selectedFile, 4321, String.valueOf(editTextChatWindow.getText()).trim());
                }
                break;
            case 123:
                // A new picture from the profile screen is written onto the participant and the
                // header is redrawn.
                if (resultCode == RESULT_OK  && data != null && data.hasExtra("img_url")) {
                    presenter.getParticipant().setImageUrl(data.getStringExtra("img_url"));
                    refreshHeader();
                }
                break;
            case 1234:
                // The group info screen's update flag is checked whatever the result code, and it
                // triggers a refresh of this conversation.
                if (data != null && data.hasExtra("EXT_TO_UPDATE_CONVERSTAION")) {
                    conversationUpdated = true;
                    presenter.refreshAfterUpdate(conversationId);
                }
                break;
        }
    }

    @Override
    public void onPermissionStateChanged(int requestCode, boolean granted) {
        // Only a denial is handled; after a grant the user repeats the action, because the pickers
        // and the voice note returned early.
        if (!granted) showToast("Camera and Storage permission required for sending media files!!");
    }

    @Override
    public void onSessionExpired() {
        TrackingHelper.getInstance().attach(this);
        AppConstants.logIntercomEvent("Chat Initiate");
    }

    @Override
    public String createIdentifierKey() {
        StringBuilder sb = new StringBuilder();
        sb.append("android:")
                .append(new Random().nextInt(Integer.MAX_VALUE))
                .append("1");
        return sb.toString();
    }

    /**
     * Builds an outgoing message as type 1 for text or type 2 when there is an attachment url,
     * starting as NOT_SENT with the sender's details, a GMT timestamp and a fresh identifier key.
     */
    private MessageV2 buildMessage(int conversationId, String messageText, String attachmentUrl, String attachmentType) {
        MessageV2 messageToSend = new MessageV2();
        messageToSend.setConversationId(conversationId);
        messageToSend.setMessageStatus(MessageStatus.NOT_SENT.getStatus());
        messageToSend.setMessageText(messageText);

        if (TextUtils.isEmpty(attachmentUrl)) {
            messageToSend.setMessageType(1);
        } else {
            messageToSend.setMessageType(2);
            messageToSend.setMessageAttachmentUrl(attachmentUrl);
            messageToSend.setMessageAttachmentType(attachmentType);
        }
        messageToSend.setMessageTime(createMessageTime());
        messageToSend.setUserId(presenter.getCurrentUserModel().getId());
        messageToSend.setUserName(presenter.getCurrentUserModel().getName());
        messageToSend.setUserImageUrl(presenter.getCurrentUserModel().getImageUrl());
        messageToSend.setMessageIdentifierKey(createIdentifierKey());
        return messageToSend;
    }

    @Override
    public String createMessageTime(){
        String formatPattern = getString(R.string.date_format_Z_gmt);
        DateFormat df = new SimpleDateFormat(formatPattern, Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("gmt"));
        return df.format(Calendar.getInstance().getTime());
    }

    private void routeSocketEvent(BaseSocketEvent e){
        // The checks are independent rather than else-if, so an event that matched more than one
        // type would reach every matching handler.
        if (e instanceof MessageSocketEvent) {
            handleMessageEvent((MessageSocketEvent) e);
        }
        if (e instanceof ConversationSocketEvent) {
            handleConversationEvent((ConversationSocketEvent) e);
        }
        if (e instanceof TypingSocketEvent) {
            handleTypingEvent((TypingSocketEvent) e);
        }
        if (e instanceof OnlineOfflineSocketEvent) {
            handleOnlineEvent((OnlineOfflineSocketEvent) e);
        }
    }
    @Override
    public void onPendingUpload(MessageV2  messageV2) {
        conversationId = messageV2.getConversationId();
        editTextChatWindow.setText("");
        localPath = messageV2.getMessageAttachmentLocalPath();
        pendingLocalUpload = true;
    }

    private void startVoiceNote() {
        TrackingHelper.getInstance().attach(this);
        AppConstants.logIntercomEvent("Voice Note Announcement");
        // Needs microphone and storage access; without them the request goes out and no dialog
        // opens this time.
        if (!isPermissionGranted(Manifest.permission.RECORD_AUDIO) || !isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(101, presenter.getPermissionEnums(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_dialog_audio_record);
        recordAnimation = dialog.findViewById(R.id.lavVoice);
        Button recordButton = dialog.findViewById(R.id.btnStartStopRecording);

        // Hold-to-record: pressing starts recording, and releasing closes the dialog and stops
        // only if recording actually started; other touch actions are not consumed.
        recordButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecording();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (recording) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        stopRecording();
                    }
                    return true;
            }
            return false;
        });
        dialog.show();
    }

    private void startRecording() {
        // A missing output file means no recorder is created, so releasing the button does nothing
        // because recording stays false.
        File f = AttachmentDownloader.instance.getRecordingFile(this);
        if (f == null) return;
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // Mono AAC in an MPEG-4 file, at most 300000 ms (five minutes), 16000 bits per second and
        // 48000 Hz sampling.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(f.getPath());
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setMaxDuration(300000);
        mediaRecorder.setAudioEncodingBitRate(16000);
        mediaRecorder.setAudioSamplingRate(48000);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            recordStartTime = System.currentTimeMillis();
            recording = true;
            recordedAttachment = new Attachment();
            recordedAttachment.setLocalPath(f.getPath());
            recordAnimation.playAnimation();
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(100);
                }
            }
            showToast("Recording started");
        } catch (Exception e) {
            showToast("Recording failed");
            Log.e("AUDIO", "prepare() failed " + e.getMessage());
            // Releases the recorder only if start did not succeed, so a failed prepare does not
            // hold on to the microphone.
            if (!recording && mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    private void stopRecording() {
        // The flag is cleared first, so a second release of the button cannot stop the same
        // recorder again.
        recording = false;
        recordAnimation.cancelAnimation();
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
        try {
            // stop can throw when almost nothing was captured; finally releases the recorder
            // either way.
            mediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        long duration = System.currentTimeMillis() - recordStartTime;
        // Clips of 1000 ms or less are dropped: 800 ms shows "Recording too short", while 4000 ms
        // goes on to the size check and upload.
        if (duration <= 1000L) {
            showToast("Recording too short");
            recordedAttachment = null;
        }
        if (recordedAttachment != null) {
            File selectedFile = new File(recordedAttachment.getLocalPath());
            if (!FileUtils.isSizeWithinLimit(selectedFile)) {
                showToast("File should be 1KB - 40MB");
                return;
            }

            try {
                AnalyticsManager.instance.logEvent(this,AnalyticsManager.instance.getVoiceNoteEvent(),conversationSource,conversationId);
                Toast.makeText(this, "Recording completed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) { CommonUtils.logException(e); }
            // The clip is uploaded with an empty caption, under its own request code 1221.
            presenter.uploadAttachment(selectedFile, 1221, "");
        }
    }

    @Override
    public void setParticipants(List<ChatUser> list) {
        // Every user other than the current one overwrites the participant's id and type, so the
        // last such user in the list wins; in a one-to-one chat that is the other person.
        for(ChatUser user : list){
            if(user.getUserId() != presenter.getUserId() &&  presenter.getParticipant() != null){
                presenter.getParticipant().setUserId(user.getUserId());
                participantUserType = user.getUserType();
            }
        }
    }

    @Override
    public void applyDefaultText() {
        if(!defaultTextApplied && !TextUtils.isEmpty(defaultText)){
            defaultTextApplied = true;
            editTextChatWindow.setText(defaultText);
        }
    }

    private void trackEvent(String action, int count) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ACTION", action);
            // A count of -1 means no count, so the key is left out of the event map.
            if(count != -1) {
                map.put("orgCustomMessageCount", count);
            }
            AnalyticsManager.instance.logEvent(map, this);
        } catch (Exception e) { CommonUtils.logException(e); }
    }

    // To track network connection state
    private class ConnectivityReceiver extends BroadcastReceiver {
        private boolean skipInitialBroadcast = true;
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the sticky broadcast delivered at registration, so opening the screen does
            // not flash a status banner.
            if(skipInitialBroadcast){
                skipInitialBroadcast = false;
                return;
            }
            if (isNetworkConnected()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showConnected(true);
                    }
                }, 1000);

                presenter.loadMessages(false,conversationId,lastMessageId);

            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNoInternet(false);
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected BaseViewModel getViewModel() { return null; }

    @Override
    public void onNoOp() {

    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }
}
