/*
 * Shows a user's chat conversations in three lists: a vertical, paged main list and two
 * horizontal, paged strips filled by the unread and broadcast fetches. An injected presenter does
 * the fetching and calls back through the view methods here. bindViews binds the views and
 * attaches the presenter. setupViews then builds the adapters, scroll paging, debounced search and
 * a subscription to the application's socket event bus, whose conversation, typing, presence,
 * message and group-created events are applied to the adapters on the main thread. Guests get a
 * sign-up prompt and skip all of that setup. Opening a conversation needs camera and storage
 * permission, and the chat window's result decides whether one conversation or the whole list is
 * fetched again.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsManager;
import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.BottomSheetOption;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent;
import co.valmera.app.data.model.chatV2.events.ConversationSocketEvent;
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;
import co.valmera.app.data.model.chatV2.events.OnlineOfflineSocketEvent;
import co.valmera.app.data.model.chatV2.events.TypingSocketEvent;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.chat.ChatSocketManager;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.common.chatV2.ConversationAdapter;
import co.valmera.app.ui.common.chatV2.ConversationType;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.events.GroupCreatedEvent;
import co.valmera.se.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ChatsListFragment extends BaseFragment implements ConversationAdapter.ConversationClickListener, ChatsListView {

    public static final String TAG = ChatsListFragment.class.getSimpleName();

    @Inject
    ChatsListMvpPresenter<ChatsListView> presenter;

    @BindView(R.id.search)
    SearchView svBatches;

    @BindView(R.id.tv_search)
    TextView tvSearch;

    @BindView(R.id.rv_help_videos)
    LinearLayout ll_help_videos;

    @BindView(R.id.no_chat)
    View ll_no_chat;

    @BindView(R.id.conversations)
    RecyclerView recyclerViewConversations;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.fab_chat)
    FloatingActionButton fabChat;

    @BindView(R.id.tvMessages)
    TextView tvMessages;

    @BindView(R.id.rvUnRepliedConversations)
    RecyclerView rvUnRepliedConversations;

    @BindView(R.id.tvUnreadConversationTitle)
    TextView tvUnreadConversationTitle;

    @BindView(R.id.llUnRepliedConversationContainer)
    LinearLayout llUnRepliedConversationContainer;

    @BindView(R.id.tvDisappearingGroupTitle)
    TextView tvDisappearingGroupTitle;

    @BindView(R.id.rvDisappearingGroup)
    RecyclerView rvDisappearingGroup;

    @BindView(R.id.llDisappearingGroupsContainer)
    LinearLayout llDisappearingGroupsContainer;

    @BindView(R.id.ll_search_layout)
    LinearLayout llSearchLayout;

    @BindView(R.id.llMessagesHeader)
    LinearLayout llHeader;

    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;

    @BindView(R.id.tvStudentGroups)
    TextView tvStudentGroups;

    /**
     * Socket connection used to acknowledge received messages; it is taken from the application in
     * onAttach and taken again in onResume before connecting.
     */
    ChatSocketManager chatSocketManager;

    boolean mUserVisibleHint = true;

    /**
     * Id of the conversation last opened from this list, reset to 0 in onResume and passed to
     * insertConversation when a socket "add" event arrives.
     */
    private int activeConversationId;
    /**
     * Full-size rows of the main list; created only in setupViews, so it stays null for guests.
     */
    private ConversationAdapter chatsAdapter;
    private ConversationAdapter unRepliedAdapter;
    /**
     * Compact horizontal strip whose pages come back through onDisappearingLoaded after broadcast
     * fetches.
     */
    private ConversationAdapter disappearingAdapter;
    private FragmentListener fragmentListener;
    /**
     * First help video of the chat type found in setupHelpVideos; kept so that the click handler
     * can open it later.
     */
    private HelpVideoData helpVideo = null;
    /**
     * Holds the search stream and the socket subscription; it is replaced in bindViews and
     * disposed in onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = null;
    /**
     * Receives raw query text from the SearchView and from the home tab listener; only the
     * debounced values reach the presenter.
     */
    private io.reactivex.subjects.PublishSubject<String> searchSubject = null;
    Handler postHandler;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Options captured from the first non-empty updateFabOptions call; the bottom sheet is built
     * from this list once.
     */
    private ArrayList<BottomSheetOption> bottomSheetOptions;

    /**
     * 1 is the default list; 2, read from the arguments in onAttach, switches tutors to the
     * student-group texts and hides the help video.
     */
    int conversationType = 1;

    /**
     * The bundle carries only the message parcel, so onAttach falls back to loadingEnabled false
     * and conversationType 1.
     */
    public static ChatsListFragment newInstanceForMessage(DbMessage dbMessage) {
        Bundle args = new Bundle();
        args.putParcelable("param_message", dbMessage);
        ChatsListFragment fragment = new ChatsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onAttach reads the flag back into loadingEnabled, and setupViews uses it to decide whether
     * the first fetch starts at once.
     */
    public static ChatsListFragment newInstance(boolean refreshNeeded) {
        Bundle args = new Bundle();
        ChatsListFragment fragment = new ChatsListFragment();
        args.putBoolean("TO_PERFORM_API_WORK", refreshNeeded);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds on newInstance, so the bundle already exists and the null check passes. Example:
     * newInstanceWithType(true, 2) loads at once and shows the student-group texts to a tutor.
     */
    public static ChatsListFragment newInstanceWithType(boolean refreshNeeded, int conversationType) {
        ChatsListFragment fragment = newInstance(refreshNeeded);
        if (fragment.getArguments() != null) {
            fragment.getArguments().putInt("EXTRA_COVERSATION_TYPE", conversationType);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chats_list, container, false);
        // Done before the view is returned, so the presenter is injected and attached, and the
        // disposables exist, before setupViews uses them.
        bindViews(v);
        return v;
    }

    /**
     * Pages the unread strip: each time its last card scrolls into view, the next page is
     * requested with refresh set to false.
     */
    private void setupUnRepliedList() {
        unRepliedAdapter = new ConversationAdapter(requireContext(), new ArrayList<>(0), this, new ConversationType.CompactItemType());
        rvUnRepliedConversations.setAdapter(unRepliedAdapter);
        rvUnRepliedConversations.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        rvUnRepliedConversations.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 10 cards and the last visible position at 9, 9 + 1 == 10, so a
                // page is asked for. The request is skipped while the unread loading flag is set;
                // onUnRepliedLoaded clears that flag.
                if (recyclerView.getLayoutManager() != null && (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == rvUnRepliedConversations.getAdapter().getItemCount()) && !presenter.isLoadingUnread()) {
                    if (presenter.hasMoreUnread())
                        presenter.fetchUnreadConversations(false);
                }
            }
        });
    }

    /**
     * Same paging as the unread strip, driven by the presenter's broadcast flags, which
     * onDisappearingLoaded clears.
     */
    private void setupDisappearingList() {
        disappearingAdapter = new ConversationAdapter(requireContext(), new ArrayList<>(0), this, new ConversationType.CompactItemType());
        rvDisappearingGroup.setAdapter(disappearingAdapter);
        rvDisappearingGroup.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        rvDisappearingGroup.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() != null && (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == rvDisappearingGroup.getAdapter().getItemCount()) && !presenter.isLoadingBroadcast()) {
                    if (presenter.hasMoreBroadcast())
                        presenter.fetchBroadcastConversations(false);
                }
            }
        });
    }

    /**
     * Guests get only the sign-up empty state. Other users get the three lists, search, help
     * video, socket events and, when enabled, the first load.
     */
    @Override
    protected void setupViews(View view) {
        if (presenter.isGuest()) {
            view.findViewById(R.id.tv_sub_title).setVisibility(View.GONE);
            view.findViewById(R.id.llMessagesHeader).setVisibility(View.GONE);
            view.findViewById(R.id.tvEmptyTitle).setVisibility(View.GONE);
            view.findViewById(R.id.bt_signup).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_nochat_common).setVisibility(View.GONE);
            view.findViewById(R.id.iv_nochat_guest).setVisibility(View.VISIBLE);
            view.findViewById(R.id.bt_signup).setOnClickListener(this::onSignUpClicked);
            llSearchLayout.setVisibility(View.GONE);
            // The return below skips the adapters, search, socket subscription and first load, so
            // the adapters stay null for a guest; onResume also returns early for guests.
            swipe_refresh_layout.setEnabled(false);
            return;
        }

        if (presenter.isTutor()) {
            // Type 2 turns the tutor's empty state into a student-groups message; for type 1 the
            // layout's own texts stay.
            if(conversationType == 2){
                ((TextView) view.findViewById(R.id.tvEmptyTitle)).setText("No student groups yet");
                ((TextView) view.findViewById(R.id.tv_sub_title)).setText("Students will be able to create study groups. They will not know that you can view these chats");

            }
        }
        else {
            // Non-tutors never see the subtitle, whatever the conversation type.
            view.findViewById(R.id.tv_sub_title).setVisibility(View.GONE);
        }

        setupUnRepliedList();
        setupDisappearingList();
        recyclerViewConversations.setHasFixedSize(true);
        recyclerViewConversations.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatsAdapter = new ConversationAdapter(requireActivity(), new ArrayList<>(), this, new ConversationType.FullItemType());
        recyclerViewConversations.setAdapter(chatsAdapter);
        recyclerViewConversations.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows and the last visible position at 19, the next page is
                // fetched, unless the presenter reports a page still loading or no more pages.
                if (recyclerView.getLayoutManager() != null && (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == recyclerViewConversations.getAdapter().getItemCount()) && !presenter.isLoadingMore()) {
                    if (presenter.hasMoreConversations())
                        presenter.fetchConversations(false, svBatches.getQuery().toString());
                }
            }
        });

        // A pull turns the spinner on itself; it is turned off first so that the guard in
        // refreshConversations does not take the pull for a load. The fetch shows it again.
        swipe_refresh_layout.setOnRefreshListener(() -> {
            hideLoading();
            refreshConversations();
        });

        // Both run after the main adapter exists; setupSearch needs the searchSubject created in
        // bindViews.
        setupSearch();
        setupHelpVideos();

        // Socket events are delivered on the main thread and kept in disposables, so the
        // subscription ends with onDestroy or with the next bindViews.
        disposables.add(
                ((ValmeraApplication) requireActivity().getApplicationContext()).getSocketEventBus().toObservable()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                handleEvent((BaseSocketEvent) o);
                            }

                            // Each type is checked separately, so one event object can match more
                            // than one branch; types matching none are ignored.
                            public void handleEvent(BaseSocketEvent event) {
                                if (event instanceof ConversationSocketEvent) {
                                    ConversationSocketEvent conversationSocketEvent =
                                            (ConversationSocketEvent) event;
                                    handleConversationEvent(conversationSocketEvent);
                                }
                                if (event instanceof TypingSocketEvent) {
                                    TypingSocketEvent typingSocketEvent =
                                            (TypingSocketEvent) event;
                                    handleTypingEvent(typingSocketEvent);
                                }
                                if (event instanceof OnlineOfflineSocketEvent) {
                                    OnlineOfflineSocketEvent onlineOfflineSocketEvent =
                                            (OnlineOfflineSocketEvent) event;
                                    handleOnlineOfflineEvent(onlineOfflineSocketEvent);
                                }

                                if (event instanceof GroupCreatedEvent) {
                                    GroupCreatedEvent groupCreatedEvent = (GroupCreatedEvent) event;
                                    // The refresh waits one second and then goes through
                                    // refreshConversations, which fetches only after the first
                                    // load and while no spinner is showing.
                                    handler.postDelayed(() -> refreshConversations(), 1000);
                                    showToast("Group created successfully!");
                                    // Opens the chat window straight on the new group's
                                    // conversation id.
                                    startActivity(new Intent(requireActivity(), ChatWindowActivity.class)
                                            .putExtra("PARAM_CONVERSATION_ID", groupCreatedEvent.getConversationId()));
                                }

                                if (event instanceof MessageSocketEvent) {
                                    handleMessageEvent(((MessageSocketEvent) event));
                                }
                            }
                        }, new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // RxJava ends a stream after its error callback, so no later
                                // socket event reaches this list until the view is set up again.
                                logError((Throwable) o);
                            }

                            public void logError(Throwable t) {
                                Log.d(TAG, t.getMessage());
                            }
                        }));

        postHandler = new Handler();

        // Starts the first load only when the arguments asked for it and the first-load marker
        // checked by isTouchDisabled() is not yet set.
        if (loadingEnabled && !isTouchDisabled())
            onPermissionsGranted();
    }

    /**
     * Logs the tap before routing; a failure in tracking is caught inside trackEvent and does not
     * stop the sign-up screen.
     */
    private void onSignUpClicked(View view) {
        trackEvent("Sign up button click");
        openSignUp();
    }

    /**
     * Reloads all three lists from page one with no filter. It acts only once isTouchDisabled() is
     * true, which onPermissionsGranted sets after the first load, and only while no spinner is
     * showing.
     */
    private void refreshConversations() {
        if (isTouchDisabled() && !isLoading()) {
            presenter.fetchConversations(true, "");
            presenter.fetchUnreadConversations(true);
            presenter.fetchBroadcastConversations(true);

            // The fetch above used an empty query, so the search box is collapsed to match the
            // unfiltered results.
            if (svBatches != null)
                svBatches.setIconified(true);
        }
    }

    private void setupHelpVideos() {

        // Student-group lists (type 2) never show a help video, and the strip keeps its layout
        // visibility.
        if(conversationType == 2)
            return;

        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData helpVideoData : presenter.getHelpVideos()) {
                // Takes the first non-null entry whose type equals the chat permission target's
                // value.
                if (helpVideoData != null && helpVideoData.getType().equals(AppConstants.PermissionTarget.CHAT.getValue())) {
                    helpVideo = helpVideoData;
                    break;
                }
            }
            // Only tutors see the strip; everyone else gets it hidden, even when a matching video
            // exists.
            if (helpVideo != null && presenter.isTutor()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                ((TextView) ll_help_videos.findViewById(R.id.tv_help_text)).setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }
            // The listener is attached whether or not the strip is shown; nothing is set at all
            // when the presenter returns no list.
            ll_help_videos.setOnClickListener(this::onHelpVideoClicked);
        }
    }

    private void onHelpVideoClicked(View v) {
        DeeplinkRouter.Companion.openHelpVideo(getActivity(), helpVideo);
    }

    private void handleConversationEvent(ConversationSocketEvent conversationSocketEvent) {
        if (!TextUtils.isEmpty(conversationSocketEvent.getType()) &&
                conversationSocketEvent.getType().equalsIgnoreCase("add")
                && conversationSocketEvent.getConversation() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // If the current user wrote the last message, the unread count is zeroed
                    // before insertion, so the user's own message never shows as unread.
                    if (conversationSocketEvent.getConversation().getLastMessageDetails().getLastMessageCreatedBy() == presenter.getCurrentUser().getId()) {
                        conversationSocketEvent.getConversation().setUnreadMessageCount(0);
                    }
                    chatsAdapter.insertConversation(conversationSocketEvent.getConversation(), activeConversationId);
                    // Tells the server over the socket that the conversation's last message was
                    // received.
                    chatSocketManager.sendMessageStatus(conversationSocketEvent.getConversation().getConversationId(), conversationSocketEvent.getConversation().getLastMessageDetails().getLastMessageId(), "receive");

                    // Keeps the empty state in step after the insert.
                    setNoChatVisible(chatsAdapter.getItemCount() <= 0);
                }
            });
        }

        if (!TextUtils.isEmpty(conversationSocketEvent.getType()) &&
                conversationSocketEvent.getType().equalsIgnoreCase("permissions")
                && conversationSocketEvent.getConversation() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // A permissions change replaces the matching conversation in the main list
                    // only.
                    chatsAdapter.updateConversation(conversationSocketEvent.getConversation());

                    if (chatsAdapter.getItemCount() <= 0) {
                        setNoChatVisible(true);
                    } else {
                        setNoChatVisible(false);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(conversationSocketEvent.getType()) &&
                conversationSocketEvent.getType().equalsIgnoreCase("delete")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A delete removes the conversation from the unread strip and the main list;
                    // the disappearing strip is left as it is.
                    unRepliedAdapter.removeConversation(conversationSocketEvent.getConversationId());
                    chatsAdapter.removeConversation(conversationSocketEvent.getConversationId());
                }
            });
        }
    }


    /**
     * Shows the indicator at once, then restarts a three-second hide timer. Example: events at 0 s
     * and 2 s keep the indicator until 5 s, because the second event cancels the first hide.
     */
    private void handleTypingEvent(TypingSocketEvent typingSocketEvent) {
        handler.post(() -> showTyping(typingSocketEvent));
        handler.removeCallbacks(typingTask);
        typingTask.setTypingEvent(typingSocketEvent);
        handler.postDelayed(typingTask, 3000);
    }

    // Hides the typing indicator once no new typing event arrived in time
    class TypingTimerTask extends TimerTask {

        /**
         * The event whose indicator the next run hides; each call to handleTypingEvent overwrites
         * it.
         */
        TypingSocketEvent typingEvent;

        public void setTypingEvent(TypingSocketEvent typingEvent) {
            this.typingEvent = typingEvent;
        }

        @Override
        public void run() {
            chatsAdapter.updateTyping(typingEvent, false);
        }
    }

    /**
     * One shared task, run through the main handler as a Runnable and not through a Timer, so
     * removeCallbacks can cancel a pending hide.
     */
    TypingTimerTask typingTask = new TypingTimerTask();

    private void showTyping(TypingSocketEvent typingSocketEvent) {
        chatsAdapter.updateTyping(typingSocketEvent, true);
    }

    /**
     * Presence changes update both the unread strip and the main list.
     */
    private void handleOnlineOfflineEvent(OnlineOfflineSocketEvent onlineOfflineSocketEvent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                unRepliedAdapter.updateOnlineStatus(onlineOfflineSocketEvent);
                chatsAdapter.updateOnlineStatus(onlineOfflineSocketEvent);
            }
        });
    }

    /**
     * Only the main list reacts to deleted-message events.
     */
    private void handleMessageEvent(MessageSocketEvent messageSocketEvent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                chatsAdapter.handleMessageDeleted(messageSocketEvent);
            }
        });
    }

    /**
     * Runs on every view creation. It injects the presenter, attaches it and passes the
     * conversation type that onAttach already read from the arguments.
     */
    private void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        presenter.setConversationType(conversationType);

        // Disposes the previous stream, so a recreated view does not leave an older search or
        // socket subscription running.
        if (disposables != null) {
            disposables.dispose();
        }
        searchSubject = io.reactivex.subjects.PublishSubject.create();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // Example: typing "ma" and then "mat" within 750 ms sends one request for "mat", 750 ms
        // after the last change, as a fresh first page.
        disposables.add(searchSubject
                .debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> loadSearchResults(query), Throwable::printStackTrace));
    }

    private void loadSearchResults(String query) throws Exception {
        presenter.fetchConversations(true, query);
    }

    /**
     * The label stands in for the collapsed search; tapping it hides the label and expands the
     * SearchView.
     */
    @OnClick(R.id.tv_search)
    public void onSearchClicked() {
        if (svBatches.isIconified()) {
            tvSearch.setVisibility(View.GONE);
            svBatches.setIconified(false);
        }
    }

    private void setupSearch() {
        // Paints the SearchView's inner plate white, looked up by id.
        svBatches.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        svBatches.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the expanded search take the full width of its row.
                svBatches.setMaxWidth(Integer.MAX_VALUE);
                tvSearch.setVisibility(View.GONE);
            }
        });
        // Closing restores the label. Returning false lets SearchView run its default collapse.
        svBatches.setOnCloseListener(() -> onSearchClosed());

        svBatches.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is left to SearchView's default handling, since each text change is
                // already searched after debouncing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchSubject.onNext(newText);
                return true;
            }
        });
    }

    private boolean onSearchClosed() {
        tvSearch.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * The host must be a BaseHomeActivity. Any other host throws inside the try, and the exception
     * is only logged.
     */
    public void registerHomeTabListener() {
        try {
            ((BaseHomeActivity) getActivity()).setHomeListener((selectedTab, query) -> onHomeTabChanged(selectedTab, query));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Only queries typed while the chats tab is selected enter the debounced search.
     */
    private void onHomeTabChanged(String selectedTab, String query) {
        if (selectedTab.equals(getString(R.string.view_pager_home_chats))) {
            searchSubject.onNext(query);
        }
    }

    /**
     * The null check covers calls that arrive before bindViews has injected the presenter.
     */
    public void refreshData() {
        if (presenter != null) {
            presenter.fetchConversations(true, "");
            presenter.fetchUnreadConversations(true);
            presenter.fetchBroadcastConversations(true);
        }
    }

    public void onFragmentReady() {
    }

    /**
     * The Survicate event fires even when the presenter is still null. Fetching happens only the
     * first time, and setTouchDisabled(true) then marks the first load as done.
     */
    @Override
    public void onPermissionsGranted() {
        com.survicate.surveys.Survicate.invokeEvent("SCREEN_CHATS");
        if (presenter == null)
            return;

        if (!isTouchDisabled()) {
            presenter.fetchConversations(true, "");
            presenter.fetchUnreadConversations(true);
            presenter.fetchBroadcastConversations(true);
        }

        setTouchDisabled(true);
    }

    /**
     * Guests stop here. Others get the unread and broadcast strips refetched and the socket
     * connected again on every resume; the main list is refreshed through onActivityResult
     * instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter.isGuest())
            return;

        // The home tab listener is registered only after the first load and only when the host
        // asks for a refresh on resume.
        if (isTouchDisabled() && fragmentListener.shouldRefreshOnResume()) {
            registerHomeTabListener();
        }

        // Cleared because no conversation is open while this list is in front.
        activeConversationId = 0;
        presenter.fetchUnreadConversations(true);
        presenter.fetchBroadcastConversations(true);

        chatSocketManager = (((ValmeraApplication) requireActivity().getApplication()).getChatHelper());
        chatSocketManager.connect(presenter.getToken());

    }

    /**
     * Created with the fragment on the main looper, so the event callbacks can post adapter
     * updates before setupViews has run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Pages arrive here. A refresh replaces the list, other pages append, and the empty state
     * follows the total row count afterwards.
     */
    @Override
    public void onConversationsLoaded(boolean refreshNeeded, ConversationModelV2.ConversationResponse response, String heading) {
        // Clears the load-more flag so that scroll paging can ask for the next page.
        presenter.setLoadingMore(false);
        if (refreshNeeded)
            chatsAdapter.clearConversations();
        if (response.getConversationList() != null)
            chatsAdapter.addConversations(response.getConversationList());

        // An empty heading leaves the previous one on screen.
        if (!TextUtils.isEmpty(heading))
            tvMessages.setText(heading);

        // The student-groups link is shown only when the response has a titled entry; its click
        // uses the deeplink from this same response.
        if (response.getStudentGroups() != null && !TextUtils.isEmpty(response.getStudentGroups().getTitle())) {
            tvStudentGroups.setVisibility(View.VISIBLE);
            tvStudentGroups.setText(response.getStudentGroups().getTitle());
            tvStudentGroups.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (response.getStudentGroups().getDeeplink() != null)
                        DeeplinkRouter.Companion.handleDeeplink(requireContext(), response.getStudentGroups().getDeeplink(), null);
                }
            });
        }

        if (chatsAdapter.getItemCount() <= 0) {
            setNoChatVisible(true);
        } else {
            setNoChatVisible(false);
        }
    }

    /**
     * Same replace-or-append rule as the main list; the whole strip is hidden while it holds no
     * cards.
     */
    @Override
    public void onUnRepliedLoaded(boolean refreshNeeded, ArrayList<Conversation> conversations, String heading) {
        presenter.setLoadingUnread(false);

        if (refreshNeeded)
            unRepliedAdapter.clearConversations();

        unRepliedAdapter.addConversations(conversations);

        if (!TextUtils.isEmpty(heading))
            tvUnreadConversationTitle.setText(heading);

        if (unRepliedAdapter.getItemCount() == 0) {
            llUnRepliedConversationContainer.setVisibility(View.GONE);
        } else {
            llUnRepliedConversationContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors onUnRepliedLoaded for the disappearing strip and clears the broadcast loading flag
     * first.
     */
    @Override
    public void onDisappearingLoaded(boolean refreshNeeded, ArrayList<Conversation> conversations, String heading) {
        presenter.setLoadingBroadcast(false);

        if (refreshNeeded)
            disappearingAdapter.clearConversations();

        if(!TextUtils.isEmpty(heading))
            tvDisappearingGroupTitle.setText(heading);

        disappearingAdapter.addConversations(conversations);

        if (disappearingAdapter.getItemCount() == 0) {
            llDisappearingGroupsContainer.setVisibility(View.GONE);
        } else {
            llDisappearingGroupsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button follows whether any options exist, but the sheet is built from the first
     * non-empty list only. Example: a first call with 2 options and a later one with 3 still show
     * the 2.
     */
    @Override
    public void updateFabOptions(ArrayList<BottomSheetOption> options) {
        if (options != null && options.size() > 0) {
            fabChat.show();
            if (bottomSheetOptions == null) {
                bottomSheetOptions = new ArrayList<>(options);
                setupBottomSheet();
            }
        } else {
            fabChat.hide();
        }
    }

    @Override
    public void setHeaderTitle(String title) {
        // Empty titles are ignored, so the header keeps its current text and visibility.
        if (!TextUtils.isEmpty(title)) {
            if (tvHeaderTitle.getVisibility() == View.GONE) {
                tvHeaderTitle.setVisibility(View.VISIBLE);
            }
            tvHeaderTitle.setText(title);
        }
    }

    @Override
    public boolean canLoadConversation() {
        return isAdded() && mUserVisibleHint;
    }

    public void setNoChatVisible(boolean visible) {
        if (visible) {
            ll_no_chat.setVisibility(View.VISIBLE);
        } else {
            ll_no_chat.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateConversation(Conversation conversation) {
        // Ignored when the adapter was never built (guests) or when the conversation is null.
        if (chatsAdapter != null && conversation != null) {
            chatsAdapter.updateConversation(conversation);
        }
    }

    @Override
    public void showLoading() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
    }

    /**
     * The pull-to-refresh spinner doubles as the loading state checked by refreshConversations.
     */
    @Override
    public boolean isLoading() {
        return swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    @Override
    public void onPermissionHandled(int requestCode, boolean accepted) {
        // Code 1 matches the request made in onConversationClick; a refusal only shows a toast.
        if (requestCode == 1) {
            if (!accepted)
                showToast("Camera and Storage permission required for Chat functionality !!");
        }
    }

    /**
     * Builds the options sheet once and wires the floating button to it; until then the button has
     * no click listener here.
     */
    private void setupBottomSheet() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(requireActivity());
            View sheetView = requireActivity().getLayoutInflater().inflate(R.layout.layout_bottom_sheet_options, null, false);

            RecyclerView rvBottomSheetOptions = sheetView.findViewById(R.id.rvBottomSheetOptions);
            rvBottomSheetOptions.setLayoutManager(new LinearLayoutManager(requireContext()));
            rvBottomSheetOptions.setAdapter(new BottomSheetOptionsAdapter(bottomSheetOptions, new BottomSheetOptionsAdapter.OptionClickListener() {
                @Override
                public void onOptionClick(DeeplinkModel deeplink) {
                    // A null deeplink leaves the sheet open.
                    if (deeplink != null) {
                        DeeplinkRouter.Companion.handleDeeplink(requireContext(), deeplink, null);
                        bottomSheetDialog.dismiss();
                    }
                }
            }));

            TextView tvCancel = sheetView.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                }
            });

            bottomSheetDialog.setContentView(sheetView);
            fabChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failure in analytics is logged and does not stop the sheet from opening.
                    try {
                        AnalyticsManager.Companion.logEvent(requireContext(), AnalyticsManager.Companion.getChatFabClickEvent(), null, null);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    bottomSheetDialog.show();
                }
            });
        }
    }

    /**
     * Runs before onCreateView, so conversationType and loadingEnabled are set before bindViews
     * and setupViews read them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        chatSocketManager = (((ValmeraApplication) context.getApplicationContext()).getChatHelper());

        // The host must implement FragmentListener, because onResume calls shouldRefreshOnResume
        // on it; any other host fails at attach time.
        if (context instanceof FragmentListener) {
            fragmentListener = (FragmentListener) context;
        } else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");

        // Missing keys fall back to no first load and the default list type 1.
        if (getArguments() != null) {
            loadingEnabled = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
            conversationType = getArguments().getInt("EXTRA_COVERSATION_TYPE", 1);
        }
    }

    /**
     * Subscriptions are disposed before the presenter is detached, so no socket or search event
     * reaches a detached presenter.
     */
    @Override
    public void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onConversationClick(@NotNull Conversation conversationParcel) {

        try{
            AnalyticsManager.Companion.logEvent(requireContext(),
                    AnalyticsManager.Companion.getChatClickEvent(),
                    conversationParcel.getConversationSource(),
                    conversationParcel.getConversationId());
        }catch (Exception e){
            CommonUtils.logException(e);
        }

        // Both camera and storage permission are needed. Granting them does not open the chat by
        // itself, so the user has to tap the conversation again.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && hasPermission(Manifest.permission.CAMERA)) {
            // Remembered so that later socket inserts can be told which conversation was opened.
            activeConversationId = conversationParcel.getConversationId();
            Intent intent = new Intent(getBaseActivity(), ChatWindowActivity.class);
            intent.putExtra("Conversation_Parcel", conversationParcel);
            intent.putExtra("PARAM_IS_ONLINE", conversationParcel.isOnline() == 1);
            // Builds a participant from the conversation's name and image for the chat window.
            DbParticipant participant = new DbParticipant();
            participant.setImageUrl(conversationParcel.getConversationImage());
            participant.setName(conversationParcel.getConversationName());
            intent.putExtra("Participant_Parcel", participant);
            intent.putExtra("PARAM_CONVERSATION_ID", conversationParcel.getConversationId());
            // Request code 6022 is handled in onActivityResult.
            startActivityForResult(intent, 6022);
        } else {
            requestPermissions(1, presenter.getPermissionArray(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ));
        }

    }

    /**
     * Only RESULT_OK reloads anything; cancelled results and other request codes leave the lists
     * as they are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 169: {
                if (resultCode == Activity.RESULT_OK) {
                    // Reloads from page one while keeping the current search filter.
                    presenter.fetchConversations(true, svBatches.getQuery().toString());
                }
            }
            break;

            case 6022: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.hasExtra("EXT_TO_UPDATE_CONVERSTAION")) {
                        // When the chat window marks a single conversation as changed, only that
                        // one is fetched by id (-1 if the id extra is missing); otherwise the
                        // whole filtered list is reloaded.
                        presenter.fetchConversation(data.getIntExtra("PARAM_CONVERSATION_ID", -1));
                    } else {
                        presenter.fetchConversations(true, svBatches.getQuery().toString());
                    }
                }
            }
            break;
        }
    }

    /**
     * Implemented by the host activity; onAttach throws without it.
     */
    public interface FragmentListener {
        boolean shouldRefreshOnResume();
    }

    /**
     * Routes to the login and registration screen at its first level, under the guest role.
     */
    private void openSignUp() {
        DeeplinkModel deeplinkModel = new DeeplinkModel();
        deeplinkModel.setScreen("UTIL_LOGIN_REGISTRATION");
        deeplinkModel.setParamOne("level_0");
        DeeplinkRouter.Companion.handleDeeplink(requireContext(), deeplinkModel, AppConstants.UserRole.GUEST.getValue());
    }

    /**
     * Sends a single ACTION parameter; any analytics failure is logged instead of thrown.
     */
    private void trackEvent(String action) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ACTION", action);
            AnalyticsManager.Companion.logEventWithParams(params, requireContext());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
