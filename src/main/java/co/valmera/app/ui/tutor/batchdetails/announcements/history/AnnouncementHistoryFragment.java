/*
 * Shows a paged, searchable list of announcements for either a batch or an online course,
 * depending on which factory built the fragment. setupViews reads the arguments and wires up the
 * adapter, scroll-based paging, pull-to-refresh and a debounced search stream. Fetches go through
 * the injected presenter, which calls back onNoticesFetched to append items with date headers.
 * Every reload, whether from search, refresh, a notice change or the adapter, clears the list and
 * resets the presenter's paging before fetching again. The host activity must implement
 * AnnouncementHistoryFragmentListener, which handles downloads, scroll-to-top visibility and edit
 * rights.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.events.BatchChangedEvent;
import co.valmera.se.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class AnnouncementHistoryFragment extends BaseFragment implements AnnouncementHistoryAdapter.ResponseListener, AnnouncementHistoryView
{
    public static final String TAG = AnnouncementHistoryFragment.class.getSimpleName();
    /**
     * Clickable container; the generated binding routes its clicks to onSearchClicked.
     */
    @BindView(R.id.layout_search)
    LinearLayout layout_search;

    @BindView(R.id.search_view)
    SearchView search_view;

    @BindView(R.id.tv_search)
    TextView tv_search;

    @BindView(R.id.recyclerviewNotices)
    RecyclerView recyclerViewNotices;
    @BindView(R.id.tv_empty_title)
    TextView tvEmptyTitle;
    /**
     * Empty-state panel that onNoticesFetched shows in place of the list when there is nothing to
     * display.
     */
    @BindView(R.id.ll_no_announcements)
    View ll_no_announcements;

    @BindView(R.id.tv_empty_sub_msg)
    TextView tv_empty_sub_msg;

    @BindView(R.id.btn_make_announcement)
    Button btn_make_announcement;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;

    /**
     * Injected in initViews, attached there to this view, and detached in onDestroy.
     */
    @Inject
    AnnouncementHistoryPresenter<AnnouncementHistoryView> presenter;

    @BindView(R.id.ll_help_videos)
    LinearLayout ll_help_videos;

    /**
     * batchCode starts from the arguments and can later be replaced by setBatchDetails or a
     * BatchChangedEvent; every batch-mode fetch reads the current value.
     */
    private String batchCode, batchName;
    /**
     * Defaults to -1 when the argument is absent, and canAddAnnouncement treats -1 as permission
     * granted.
     */
    private int batchOwnerId;
    private BatchCoownerSettings coownerSettings;
    /**
     * Chooses between the course fetch and the batch fetch at every fetch site.
     */
    private boolean isOnlineCourse;
    private int courseId;
    private AnnouncementHistoryAdapter adapter;
    /**
     * Stays null until the first page arrives. It holds the presenter's header-augmented items, so
     * adapter positions index straight into it.
     */
    private ArrayList<NoticeHistoryItem> noticeList;
    private AnnouncementHistoryFragmentListener listener;
    /**
     * The first help video whose type matches MAKE_ANNOUNCEMENT, or null when none matches.
     */
    private HelpVideoData helpVideo = null;
    /**
     * Holds the search and event subscriptions so that onDestroy can dispose them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();


    /**
     * Expands the collapsed search view and hides the placeholder label; does nothing when the
     * view is already expanded.
     */
    @OnClick
    public void onSearchClicked() {
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    public AnnouncementHistoryFragment()
    {
    }

    /**
     * Batch-mode factory. PARAM_IS_ONLINE_COURSE is not set, so setupViews reads false for it and
     * 0 for the course id.
     */
    public static AnnouncementHistoryFragment newInstance(String batchCode, int batchOwnerId, BatchCoownerSettings coownerSettings, String batchName)
    {
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_BATCH_CODE", batchCode);
        bundle.putInt("PARAM_BATCH_OWNER_ID", batchOwnerId);
        bundle.putParcelable("param_coowner_settings", coownerSettings);
        bundle.putString("PARAM_BATCH_NAME", batchName);

        AnnouncementHistoryFragment fragment = new AnnouncementHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Course-mode factory. The batch arguments are absent, leaving batchCode null, batchOwnerId -1
     * and coownerSettings null, so canAddAnnouncement returns true.
     */
    public static AnnouncementHistoryFragment newCourseInstance(boolean isOnlineCourse, int courseId)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_IS_ONLINE_COURSE", isOnlineCourse);
        bundle.putInt("PARAM_COURSE_ID", courseId);
        AnnouncementHistoryFragment fragment = new AnnouncementHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_notices_history, container, false);
        initViews(view);
        return view;
    }

    /**
     * Binds the views, then injects the presenter and attaches it, so the presenter has a view
     * before any fetch callbacks arrive.
     */
    private void initViews(View view)
    {
        setUnbinder(ButterKnife.bind(this, view));
        createActivityComponent().inject(this);
        presenter.onAttach(this);
        setParentView((ViewGroup) view);
    }

    /**
     * Reads both sets of arguments in either mode. Keys the factory did not set fall back to null,
     * false, 0 or -1.
     */
    @Override
    protected void setupViews(View view)
    {
        setupSearchView();
        batchName = getArguments().getString("PARAM_BATCH_NAME");
        batchCode = getArguments().getString("PARAM_BATCH_CODE");
        batchOwnerId = getArguments().getInt("PARAM_BATCH_OWNER_ID", -1);
        coownerSettings = getArguments().getParcelable("param_coowner_settings");
        isOnlineCourse = getArguments().getBoolean("PARAM_IS_ONLINE_COURSE");
        courseId = getArguments().getInt("PARAM_COURSE_ID");
        // The manage flag controls both the empty-state create controls and the adapter's mode,
        // since the same flag is passed to the adapter below.
        if (presenter.canManageAnnouncements()){
            btn_make_announcement.setVisibility(View.VISIBLE);
            tv_empty_sub_msg.setVisibility(View.VISIBLE);
        }
        else {
            btn_make_announcement.setVisibility(View.GONE);
            tv_empty_sub_msg.setVisibility(View.GONE);
        }
        adapter = new AnnouncementHistoryAdapter(getBaseActivity(), presenter, new ArrayList<>(),presenter.canManageAnnouncements());

        recyclerViewNotices.setHasFixedSize(true);
        recyclerViewNotices.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerViewNotices.setAdapter(adapter);
        adapter.setListItemClickListener(position -> onNoticeItemClicked(position));
        adapter.setCreateNoticeListener(this::onAddNoticeClicked);
        adapter.setResponseListener(this);

        recyclerViewNotices.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // load the next page once the last item becomes visible
                if (linearLayoutManager.findLastVisibleItemPosition() + 1 == linearLayoutManager.getItemCount())
                {
                    // setLoading(true) is called before fetching, so further scroll callbacks skip
                    // until the page arrives. For example, with 20 items and last visible index
                    // 19, 19 + 1 == 20 triggers the next page.
                    if (!presenter.isLoading() && presenter.hasMoreItems())
                    {
                        presenter.setLoading(true);
                        if (isOnlineCourse)
                            presenter.fetchAnnouncementsByCourse(courseId);
                        else
                            presenter.fetchNoticesByBatch(batchCode);
                    }
                }
                // The scroll-to-top control is shown whenever the first visible index is past 0.
                if (linearLayoutManager.findFirstVisibleItemPosition() > 0)
                {
                    listener.setScrollToTopVisible(true);
                } else
                {
                    listener.setScrollToTopVisible(false);
                }
            }
        });
        swipe_refresh_layout.setOnRefreshListener(this::refreshData);

        timer = new Timer();

        // Help videos apply only to batches, so ll_help_videos keeps its layout default in course
        // mode.
        if (!isOnlineCourse)
            updateHelpVideo();

        subscribeToEvents();
    }


    /**
     * Reloads only when isLoading() is false. As isLoading is written, that means the swipe layout
     * is already refreshing, which is the case just after a pull gesture.
     */
    private void refreshData() {
        if (!isLoading()) {
            reloadNotices();
        }
    }

    /**
     * Stops at the first matching video. The panel is shown only if a match exists and the user
     * can manage announcements, but the click listener is attached either way once the presenter
     * has any list.
     */
    private void updateHelpVideo() {
        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData helpVideoData : presenter.getHelpVideos()) {
                if (helpVideoData != null && helpVideoData.getType().equals(AppConstants.PermissionTarget.MAKE_ANNOUNCEMENT.getValue())) {
                    helpVideo = helpVideoData;
                    break;
                }
            }
            if (helpVideo != null && presenter.canManageAnnouncements()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView tvHelpText = ll_help_videos.findViewById(R.id.tv_help_text);
                tvHelpText.setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }
            ll_help_videos.setOnClickListener(view -> openHelpVideo(view));
        }
    }

    private void openHelpVideo(View view) {
        DeeplinkRouter.instance.openHelpVideo(getActivity(), helpVideo);
    }

    /**
     * Listens on the application-wide notification stream; handleBatchEvent ignores every event
     * type except BatchChangedEvent.
     */
    private void subscribeToEvents() {
        ValmeraApplication application = (ValmeraApplication) requireActivity().getApplicationContext();
        compositeDisposable.add(application.getNotificationHandler().toObservable().subscribe(o -> {
            handleBatchEvent(o);
        }));
    }

    /**
     * Switches the batch used by later fetches without triggering a reload. Course-mode instances
     * ignore the event.
     */
    private void handleBatchEvent(Object o) throws Exception {
        if (o instanceof BatchChangedEvent && !isOnlineCourse) {
            BatchChangedEvent event = (BatchChangedEvent) o;
            batchCode = event.getBatchCode();
        }
    }

    /**
     * Returns early when no presenter has been injected yet. Otherwise fetches the next page for
     * the current mode and disables touch.
     */
    @Override
    public void onPermissionsGranted()
    {
        if (presenter == null)
            return;

        if (isOnlineCourse)
            presenter.fetchAnnouncementsByCourse(courseId);
        else
            presenter.fetchNoticesByBatch(batchCode);
        setTouchDisabled(true);
    }

    /**
     * Items whose status is 2 do nothing when clicked. Other items are downloaded through the host
     * when storage permission is held; otherwise permission is requested with request code 1.
     */
    private void onNoticeItemClicked(int pos)
    {
        //noinspection ConstantConditions
        if (noticeList.get(pos) != null && noticeList.get(pos).getStatus() == 2)
        {
            return;
        }

        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            listener.onNoticeDownloadRequested(noticeList.get(pos));
        } else
        {
            requestPermissions(1, presenter.getPermissionArray(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    /**
     * Only stores the values; the list refreshes on the next fetch or reload.
     */
    public void setBatchDetails(String batchCode, int batchOwnerId)
    {
        this.batchCode = batchCode;
        this.batchOwnerId = batchOwnerId;
    }

    /**
     * Analytics failures are logged and swallowed so they cannot block the action. Nothing happens
     * when the host's canModify is false; when canAddAnnouncement is false, an access error
     * message is shown instead.
     */
    @OnClick
    public void onAddNoticeClicked()
    {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ACTION", "Add announcement click");
            map.put("batchCode", batchCode);
            AnalyticsTracker.INSTANCE.logEvent(map, requireContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        if (listener.canModify())
        {
            if (canAddAnnouncement())
            {
                AppConstants.trackEvent(getContext(),"Add announcement click - OB");
                Intent intent = new Intent(getActivity(), CreateMessageActivity.class);
                if (isOnlineCourse)
                {
                    intent.putExtra("PARAM_COURSE_ID", courseId);
                    intent.putExtra("PARAM_IS_ONLINE_COURSE", isOnlineCourse);
                    intent.putExtra("param_message_type", "type_online_course_announcement");
                } else
                {
                    intent.putExtra("PARAM_BATCH_CODE", batchCode);
                    intent.putExtra("PARAM_BATCH_NAME", batchName);
                    intent.putExtra("param_message_type", "type_announcement");
                }
                // Request code 555 identifies the compose screen's result.
                startActivityForResult(intent, 555);
            } else
            {
                showMessageRes(R.string.faculty_access_error);
            }

        }
    }

    /**
     * The passed item is not used; the whole list is fetched again from page one.
     */
    public void onNoticeAdded(NoticeHistoryItem item)
    {
        if (presenter.isStoreApp())
        {
            AppConstants.trackEvent(requireContext(), "Store announcement added");
        }

        reloadNotices();
    }

    public void onNoticeUpdated(NoticeHistoryItem noticeItem)
    {
        reloadNotices();
    }

    public void onNoticeDeleted(NoticeHistoryItem noticeItem)
    {
        reloadNotices();
    }

    /**
     * Clears the list in place so the adapter's copy is emptied too. The next onNoticesFetched
     * then takes its first-page branch, where size is 0 and the header anchor is null.
     */
    private void reloadNotices()
    {
        hideKeyboard();
        if (noticeList != null)
        {
            noticeList.clear();
            adapter.setNotices(noticeList);
        }
        // Paging must be reset before the fetch so the request starts from the first page.
        presenter.resetPaging();
        if (isOnlineCourse)
            presenter.fetchAnnouncementsByCourse(courseId);
        else
            presenter.fetchNoticesByBatch(batchCode);
    }

    @Override
    public void showLoading()
    {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading()
    {
        swipe_refresh_layout.setRefreshing(false);
    }

    /**
     * Returns true while the swipe layout exists and is not refreshing, and false once the views
     * are unbound.
     */
    @Override
    public boolean isLoading()
    {
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    @Override
    public BaseActivity getBaseActivity()
    {
        return super.getBaseActivity();
    }

    /**
     * When appending, passes the current last item so the presenter can continue the date headers
     * across pages. For example, with 10 items held, item index 9 is passed along with the new
     * page.
     */
    @Override
    public void onNoticesFetched(ArrayList<NoticeHistoryItem> notices)
    {
        if (noticeList != null && noticeList.size() != 0)
        {
            NoticeHistoryItem lastItem = noticeList.get(noticeList.size() - 1);
            noticeList.addAll(presenter.addDateHeaders(isOnlineCourse, lastItem, notices));
        } else
        {
            noticeList = presenter.addDateHeaders(isOnlineCourse, null, notices);
        }
        adapter.setNotices(noticeList);
        // With manage rights, an adapter count of 1 still counts as empty. A non-blank search
        // query turns the empty state into "No search results" and hides the create controls.
        // Without manage rights, only a count of 0 counts as empty.
        if (presenter.canManageAnnouncements()) {
            if (adapter.getItemCount() <= 1) {
                if (search_view.getQuery().toString().trim().length() > 0) {
                    tvEmptyTitle.setText("No search results");
                    tv_empty_sub_msg.setVisibility(View.INVISIBLE);
                    btn_make_announcement.setVisibility(View.INVISIBLE);
                } else {
                    tvEmptyTitle.setText("No Announcements");
                    tv_empty_sub_msg.setVisibility(View.VISIBLE);
                    btn_make_announcement.setVisibility(View.VISIBLE);
                }
                ll_no_announcements.setVisibility(View.VISIBLE);
                recyclerViewNotices.setVisibility(View.GONE);
            } else {
                ll_no_announcements.setVisibility(View.GONE);
                recyclerViewNotices.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (adapter.getItemCount() <= 0) {
                ll_no_announcements.setVisibility(View.VISIBLE);
                recyclerViewNotices.setVisibility(View.GONE);
            } else {
                ll_no_announcements.setVisibility(View.GONE);
                recyclerViewNotices.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReloadRequested()
    {
        reloadNotices();
    }

    /**
     * Fails fast with a RuntimeException when the host context does not implement the listener,
     * because several paths dereference listener without a null check.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof AnnouncementHistoryFragmentListener)
        {
            listener = (AnnouncementHistoryFragmentListener) context;
        } else
        {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * True when the owner id is unknown (-1), when there are no co-owner settings, when the user
     * is the tutor for that owner, or when the announcement permission is YES. The null check on
     * coownerSettings comes before getAnnouncementPermission, which keeps that call from running
     * on null.
     */
    private boolean canAddAnnouncement()
    {
        return batchOwnerId == -1 || coownerSettings == null || presenter.isTutor(batchOwnerId) ||  coownerSettings.getAnnouncementPermission() == AppConstants.TriState.YES.getValue();
    }

    /**
     * Only a denial is handled here; the granted case reaches onPermissionsGranted.
     */
    @Override
    public void onPermissionHandled(int requestCode, boolean allPermissionsGranted)
    {
        if (!allPermissionsGranted)
        {
            showSnackbar("Storage permission required for viewing Announcements !!");
        }
    }

    /**
     * Detaches the presenter, drops the host reference, and disposes the search and event streams
     * so no later emission reaches this fragment.
     */
    @Override
    public void onDestroy()
    {
        if (presenter != null)
        {
            presenter.onDetach();
        }
        listener = null;

        if (!compositeDisposable.isDisposed())
            compositeDisposable.dispose();

        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public interface AnnouncementHistoryFragmentListener
    {
        void onNoticeDownloadRequested(NoticeHistoryItem item);

        void setScrollToTopVisible(boolean isVisible);

        boolean canModify();
    }

    private Timer timer;
    private final Handler handler = new Handler();
    /**
     * Fed by every query-text change and created in setupSearchView.
     */
    private io.reactivex.subjects.PublishSubject<String> searchSubject = null;

    private void setupSearchView() {

        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));

        // Typing "a", "ab", "abc" with less than 750 ms between keystrokes produces one
        // onSearchQuery("abc") on the main thread. Stream errors are only printed.
        searchSubject = io.reactivex.subjects.PublishSubject.create();
        // debounce typing so a search runs only after the query settles
        compositeDisposable.add(searchSubject.debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onSearchQuery(s),
                        Throwable::printStackTrace));


        // Returning false keeps SearchView's default collapse behaviour while restoring the label.
        search_view.setOnCloseListener(() -> onSearchClosed());

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                return false;
            }

            // Every change is pushed into the debounced subject; the submit handler returns false
            // and adds nothing.
            @Override
            public boolean onQueryTextChange(final String query) {
                searchSubject.onNext(query);
                return true;
            }
        });

        search_view.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_search.setVisibility(View.GONE);
            }
        });

        // Losing focus with an empty query collapses the view and brings the placeholder label
        // back.
        search_view.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && search_view.getQuery().toString().isEmpty()) {
                    search_view.onActionViewCollapsed();
                    tv_search.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A null or blank query passes null to presenter.setBatchCode; otherwise the trimmed query is
     * passed. Both paths then reload from page one.
     */
    private void onSearchQuery(String query) throws Exception {
        if (query == null || TextUtils.isEmpty(query.trim())) {
            presenter.setBatchCode(null);
            reloadNotices();
            return;
        }

        presenter.setBatchCode(query.trim());
        reloadNotices();
    }

    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Takes effect at the next canAddAnnouncement check; nothing is redrawn.
     */
    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    /**
     * position indexes noticeList. courseId is sent as stored, which is 0 for batch-mode
     * instances.
     */
    @Override
    public void onResponse(int response, int position) {
        NoticeHistoryItem item = noticeList.get(position);
        int id = item.getId();
        presenter.sendNoticeResponse(courseId, id,response);
    }
}
