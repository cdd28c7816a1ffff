/*
 * Chat panel of a live session: it shows a message list, sends typed messages over the Agora RTM
 * channel and reacts to events from the LiveModule event bus. setupViews injects and attaches the
 * presenter, checks the session and the live session, then builds the views and subscribes to
 * events; the presenter later supplies the user name through setUserName. Outgoing messages,
 * incoming MessageEvents and presence notices are appended to one list that MessageAdapter reads
 * by reference, each followed by notifyItemInserted and a scroll to the end. Connection-state
 * strings decide whether the input can be used.
 */
package co.valmera.app.ui.live.ui.message;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.live.LiveModule;
import co.valmera.app.ui.live.event.ConnectionStateEvent;
import co.valmera.app.ui.live.event.LiveEvent;
import co.valmera.app.ui.live.event.MessageEvent;
import co.valmera.app.ui.live.event.UserPresenceEvent;
import co.valmera.app.ui.live.model.ChatMessage;
import co.valmera.app.ui.live.model.ChatSender;
import co.valmera.app.ui.live.session.LiveSession;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import com.google.gson.Gson;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class MessageFragment extends BaseFragment implements MessageView {

    private final String TAG = "MESSAGE_FRAGMENT";
    private LinearLayout llMessageSend;
    /**
     * Filled from the userId argument in setupViews; the adapter compares it with sender ids to
     * pick the bubble side.
     */
    private String mUserId = "";
    /**
     * Null until the presenter calls setUserName; while it is null or empty, sendRtmMessage does
     * not set the RTM message text.
     */
    private String userName;
    /**
     * The same list instance is handed to the adapter, so each append here must be followed by a
     * notify call on messageAdapter.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private RtmClient rtmClient;
    private String sessionKey = "";
    private String channelName = "";

    private LiveSession liveManager;
    @Inject
    MessagePresenter<MessageView> presenter8;

    private RecyclerView mRecyclerView;
    private MessageAdapter messageAdapter;
    private EditText messageInput;
    private ImageView sendIcon;

    /**
     * Holds the event-bus subscription so onDestroy can dispose it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public MessageFragment() {
        // Required empty public constructor
    }
    /**
     * The Bundle should carry userId and channelName, which setupViews reads.
     */
    static MessageFragment newInstance(Bundle bundle) {
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.setArguments(bundle);
        return messageFragment;
    }

    public static MessageFragment getInstance(Bundle bundle) {
        return newInstance(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    protected void setupViews(View view) {
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance or getInstance with a non-null Bundle.
        mUserId = getArguments().getString("userId");
        channelName = getArguments().getString("channelName");
        // Injection must come before onAttach, since presenter8 stays null until the component
        // fills it.
        createActivityComponent().inject(this);
        presenter8.onAttach(this);

        // finish does not return from this method, so the live-session lookup and the subscription
        // below still run.
        if (!presenter8.isSessionValid()) {
            getActivity().finish();
        } else {
            presenter8.loadUserDetails();
        }

        // The live session comes from the LiveModule singleton; without it initViews never runs,
        // so messageAdapter and mRecyclerView stay null.
        liveManager = LiveModule.Companion.getInstance().getLiveSession();

        if (liveManager == null) {
            getActivity().finish();
        } else {
            initViews(view);
        }

        subscribeToEvents();
    }

    private void initViews(View view) {
        rtmClient = liveManager.getRtmClient();
        // Copies the messages cached in LiveModule into this fragment's own list, so the list
        // starts with the history the module holds.
        messages.addAll(LiveModule.Companion.getInstance().getMessages());

        llMessageSend = view.findViewById(R.id.llMessageSend);
        sendIcon = view.findViewById(R.id.iv_send_message);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        messageAdapter = new MessageAdapter(getContext(), messages, mUserId);
        mRecyclerView = view.findViewById(R.id.message_list);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(messageAdapter);

        // Scrolls only for a non-empty list; with zero items the target position would be -1.
        if (messages.size() != 0) {
            mRecyclerView.scrollToPosition(messages.size() - 1);
        }

        messageInput = view.findViewById(R.id.editTextChatWindow);
        LinearLayout button = view.findViewById(R.id.layoutSendChatMessage);

        // Applies the current connection state once at setup; later changes arrive as
        // ConnectionStateEvents.
        onConnectionStateChanged(LiveModule.Companion.getInstance().getConnectionState());

        // The send control starts grey at 0.8 alpha until text is typed, overriding the look just
        // set by the connection state.
        sendIcon.setColorFilter(Color.parseColor("#D3D3D3"), android.graphics.PorterDuff.Mode.SRC_IN);
        llMessageSend.setAlpha(0.8f);
        messageInput.setEnabled(true);

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passing false means only the send icon color and alpha change; focus and enabled
                // state belong to the connection-state path, which passes true.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    updateSendState(false);
                } else {
                    setSendDisabled(false);
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Trimmed, so whitespace-only input sends nothing but still clears the field
                    // below.
                    String text = messageInput.getText().toString().trim();

                    // if not empty
                    if (!text.equals("")) {
                        // Built with the local sender: the id from the arguments, the name from
                        // setUserName, and the image URL and tutor flag from LiveModule, with
                        // platform set to mobile.
                        ChatMessage message = createMessage(createSender());
                        message.setMessage(text);

                        // Order: append locally, notify and scroll, store in the LiveModule cache
                        // so a later initViews picks it up, then send over RTM; the local copy is
                        // shown even if the send later fails.
                        messages.add(message);
                        messageAdapter.notifyItemInserted(messages.size() - 1);
                        mRecyclerView.scrollToPosition(messages.size() - 1);
                        LiveModule.Companion.getInstance().getMessages().add(message);
                        sendRtmMessage(message, text);
                    }

                    messageInput.setText("");
                }
                catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Enabled look: the icon is grey when the field is empty and royal blue otherwise, at full
     * alpha. Only with isServiceState true does it also make the input focusable and enabled.
     */
    private void updateSendState(Boolean isServiceState) {
        if (this.messageInput.getText().toString().isEmpty()) {
            sendIcon.setColorFilter(Color.parseColor("#D3D3D3"), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        else {
            this.sendIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.royalblue), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        llMessageSend.setAlpha(1f);

        if (isServiceState) {
            messageInput.setFocusable(true);
            messageInput.setEnabled(true);
            messageInput.setFocusableInTouchMode(true);
        }
    }

    /**
     * Disabled look: grey icon at 0.8 alpha. Only with isServiceState true does it also block
     * focus and input, which the text watcher never does because it passes false.
     */
    private void setSendDisabled(Boolean isServiceState) {
        this.sendIcon.setColorFilter(Color.parseColor("#D3D3D3"), android.graphics.PorterDuff.Mode.SRC_IN);
        llMessageSend.setAlpha(0.8f);

        if (isServiceState) {
            messageInput.setFocusable(false);
            messageInput.setEnabled(false);
            messageInput.setFocusableInTouchMode(false);
        }
    }

    /**
     * Subscribed on the io scheduler and delivered on the main thread, since the handler touches
     * the adapter and the RecyclerView.
     */
    private void subscribeToEvents() {
        this.disposables.add(LiveModule.Companion.getInstance().getEventBus()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object object) throws Exception {
                        handleEvent((LiveEvent) object);
                    }

                    // Each event type is tested with its own if, so an event is handled by every
                    // branch whose type it matches.
                    public void handleEvent(LiveEvent liveEvent) {
                        if (liveEvent instanceof MessageEvent) {
                            ChatMessage message = ((MessageEvent) liveEvent).getMessage();
                            messages.add(message);
                            messageAdapter.notifyItemInserted(messages.size() - 1);
                            mRecyclerView.scrollToPosition(messages.size() - 1);
                        }

                        // Presence changes become synthetic chat rows. createMessage sets the
                        // MESSAGE type, which is overwritten here with USER_JOINED or USER_LEFT so
                        // the adapter shows a banner. These rows go only into the local list, not
                        // into the LiveModule cache.
                        if (liveEvent instanceof UserPresenceEvent) {
                            UserPresenceEvent userPresenceEvent = ((UserPresenceEvent) liveEvent);
                            ChatSender sender = userPresenceEvent.getUser();
                            ChatMessage message = createMessage(sender);
                            if (userPresenceEvent.isJoined()) {
                                message.setType("USER_JOINED");
                            } else {
                                message.setType("USER_LEFT");
                            }
                            Log.d(TAG, "message :" + message.getType());
                            messages.add(message);
                            messageAdapter.notifyItemInserted(messages.size() - 1);
                            mRecyclerView.scrollToPosition(messages.size() - 1);
                        }

                        if (liveEvent instanceof ConnectionStateEvent) {
                            String state = ((ConnectionStateEvent) liveEvent).getState();
                            onConnectionStateChanged(state);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object object) throws Exception {
                        handleError((Throwable) object);
                    }

                    public void handleError(Throwable throwable) {
                        CommonUtils.logException(new Exception(throwable.getMessage()));
                    }
                }));
    }

    /**
     * Example: CONNECTING calls setSendDisabled(true), which greys the icon and disables the
     * input; any string not listed calls updateSendState(true), which enables it.
     */
    private void onConnectionStateChanged(String state) {
        switch (state) {
            case "ABORTED":
            case "CONNECTING":
            case "DISCONNECTED":
            case "RECONNECTING":
                setSendDisabled(true);

                break;

            default:
                updateSendState(true);
        }
    }

    /**
     * Describes the local user for outgoing messages; the name is null until setUserName has run.
     */
    private ChatSender createSender() {
        ChatSender sender = new ChatSender();
        sender.setId(mUserId);
        sender.setName(userName);
        sender.setImageUrl(LiveModule.Companion.getInstance().getUserImageUrl());
        sender.setPlatform("mobile");
        sender.setTutor(LiveModule.Companion.getInstance().isTutor());

        return sender;
    }

    /**
     * Each message gets a random UUID as its id and the current wall-clock time in milliseconds,
     * which the adapter formats for display.
     */
    private ChatMessage createMessage(ChatSender chatSender) {
        ChatMessage message = new ChatMessage();
        message.set_id(UUID.randomUUID().toString());
        message.setType("MESSAGE");
        message.setTimestamp(System.currentTimeMillis());
        message.setSender(chatSender);
        return message;
    }

    private void sendRtmMessage(ChatMessage message, String text) {

        // A fresh RtmMessage is made for each send; its text is the whole ChatMessage serialized
        // as JSON.
        final RtmMessage rtmMessage = rtmClient.createMessage();
        message.setMessage(text);
        Log.d(TAG, "message :" + message.getType());
        if (!TextUtils.isEmpty(userName)) {
            rtmMessage.setText(new Gson().toJson(message));
        }

        // Success needs no action because the message is already displayed. A failure is logged
        // with the channel, the user, the original text and the error code.
        LiveModule.Companion.getInstance().getRtmChannel().sendMessage(rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                final int errorCode = errorInfo.getErrorCode();
                // getActivity is null once the fragment is detached, and then the failure is not
                // logged.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LiveModule.Companion.getInstance().logRtmFailure(channelName, mUserId, "message_set", text, errorCode, errorInfo.getErrorDescription());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (!this.disposables.isDisposed()) {
            this.disposables.dispose();
        }
        if (this.presenter8 != null) {
            this.presenter8.onDetach();
        }
        // The list is cleared before the field is dropped, and the adapter holds that same
        // instance, so it reports zero items afterwards; the LiveModule cache is a separate list
        // and keeps its messages.
        messages.clear();
        messages = null;
        super.onDestroy();

    }

    /**
     * Called by the presenter after loadUserDetails; outgoing messages take their sender name and
     * their JSON payload from this.
     */
    @Override
    public void setUserName(String username) {
        userName = username;
    }
}
