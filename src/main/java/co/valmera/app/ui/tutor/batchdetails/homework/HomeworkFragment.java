/*
 * Shows a batch's homework list as a paged RecyclerView inside a NestedScrollView, with debounced
 * search, pull-to-refresh and buttons to add or open homework. setupViews hands the batch code, id
 * and co-owner settings to the injected presenter. Each full reload clears the adapter, resets the
 * presenter's paging and calls fetchHomeworks, and each page comes back through setHomeworks.
 * Scrolling to the exact bottom requests the next page, while search text, a HomeworkRefreshEvent
 * from the app notification bus and OK results from started activities reload from the first page.
 * The host activity must implement HomeworkFragmentListener, which decides whether taps may modify
 * and whether scrolling is handled.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.homework.HomeworkDateItem;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.dialog.MessageDialog;
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.events.BatchChangedEvent;
import co.valmera.app.utils.events.HomeworkRefreshEvent;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class HomeworkFragment extends BaseFragment implements HomeworkRole {

    public static final String TAG = HomeworkFragment.class.getSimpleName();

    @Inject
    HomeworkPresenter<HomeworkRole> presenter;

    @BindView(R.id.rv_homework)
    RecyclerView rv_homework;
    @BindView(R.id.ll_homework_header)
    LinearLayout ll_homework_header;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.ll_no_homeworks)
    LinearLayout ll_no_homeworks;
    @BindView(R.id.tv_empty_sub_msg)
    TextView tv_empty_sub_msg;
    @BindView(R.id.btn_make_homework)
    Button btn_make_homework;
    @BindView(R.id.button_add_homework_header)
    Button button_add_homework_header;
    @BindView(R.id.search_layout)
    LinearLayout search_layout;
    @BindView(R.id.layout_search)
    LinearLayout layout_search;
    @BindView(R.id.search_view)
    SearchView search_view;
    @BindView(R.id.tv_search)
    TextView tv_search;
    @BindView(R.id.tvNoAssignments)
    TextView tvNoAssignments;
    @BindView(R.id.ll_help_videos)
    LinearLayout ll_help_videos;

    /**
     * Starts empty in setupViews; its item count decides in setHomeworks whether a page is merged
     * onto its last item or onto null.
     */
    private HomeworkAdapter adapter;
    private HomeworkFragmentListener listener;
    private Timer timer;
    private HelpVideoData helpVideo = null;
    private final Handler handler = new Handler();
    /**
     * Latest student count reported with a page; passed to AddHomeworkActivity as PARAM_TOTAL_STU.
     */
    private int totalStudentsInBatch = 0;
    /**
     * Starts true, so adding homework is not blocked before the first page has reported the
     * batch's student count.
     */
    private boolean hasStudents = true;
    /**
     * Read from the arguments with -1 as the default; -1 makes hasHomeworkPermission grant access
     * outright.
     */
    private int batchOwnerId;
    /**
     * Kept in a field so onDestroyView can remove the same instance it registered.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    /**
     * Holds the search pipeline and the notification-bus subscription; cleared in onDestroyView
     * and disposed for good in onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Receives every search text change; created fresh in each setupSearch call.
     */
    private io.reactivex.subjects.PublishSubject<String> searchSubject = null;

    /**
     * The keys written here are the ones setupViews reads back; the batch owner id stays in the
     * fragment, and the other three values go to the presenter.
     */
    public static HomeworkFragment newInstance(String batchCode, int batchId, int batchOwnerId, BatchCoownerSettings batchCoownerSettings) {
        Bundle args = new Bundle();
        args.putString("PARAM_BATCH_CODE", batchCode);
        args.putInt("PARAM_BATCH_OWNER_ID", batchOwnerId);
        args.putInt("PARAM_BATCH_ID", batchId);
        args.putParcelable("param_coowner_settings", batchCoownerSettings);
        HomeworkFragment fragment = new HomeworkFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework, container, false);
        initView(view);
        return view;
    }

    /**
     * Views are bound before injection, and injection runs before presenter.onAttach(this),
     * because the presenter field is null until the activity component has injected it.
     */
    private void initView(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setParentView((ViewGroup) view);
    }

    @Override
    protected void setupViews(View view) {
        setupSearch();
        presenter.setBatchCode(getArguments().getString("PARAM_BATCH_CODE"));
        presenter.setCoownerSettings((BatchCoownerSettings) getArguments().getParcelable("param_coowner_settings"));
        // A missing batch id reaches the presenter as -1.
        presenter.setBatchId(getArguments().getInt("PARAM_BATCH_ID", -1));
        batchOwnerId = getArguments().getInt("PARAM_BATCH_OWNER_ID", -1);

        if (presenter.isTutor()) {
            ll_homework_header.setVisibility(View.VISIBLE);
        } else {
            ll_homework_header.setVisibility(View.GONE);
        }
        adapter = new HomeworkAdapter(getBaseActivity(), presenter, new ArrayList<>());
        rv_homework.setHasFixedSize(true);
        rv_homework.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        rv_homework.setAdapter(adapter);
        // Turning off the list's own nested scrolling makes it scroll with the outer
        // NestedScrollView, so paging relies on the scroll listener registered below rather than
        // on RecyclerView scroll callbacks.
        ViewCompat.setNestedScrollingEnabled(rv_homework, false);
        adapter.setOnHomeworkClickListener(item -> onHomeworkClicked(item));
        scrollChangedListener = () -> {
            handleScroll();
        };
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        swipe_refresh_layout.setOnRefreshListener(() -> refreshHomework());
        timer = new Timer();
        if (presenter.isTutor()) {
            AppConstants.trackEvent(getContext(), "Assignments click tutor");
        } else if (presenter.isStudent()) {
            AppConstants.pushAnalyticsEvent(getContext(), "Assignments click student");
        }

        setupHelpVideo();
        subscribeToEvents();

    }

    /**
     * Analytics failures are caught and logged, so they never stop navigation. Nothing opens when
     * listener.canModify() is false. Tutors also need hasHomeworkPermission; everyone else goes to
     * the student detail screen. The request codes 3771 and 2131 are matched in onActivityResult.
     */
    private void onHomeworkClicked(HomeworkDateItem item) {
        try {
            HashMap<String, Object> attrs = new HashMap<>();
            attrs.put("ACTION", "Assignment click");
            attrs.put("batchCode", presenter.getBatchCode());
            AnalyticsTracker.INSTANCE.logEvent(attrs, requireContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        if (listener.canModify()) {
            if (presenter.isTutor()) {
                if (hasHomeworkPermission()) {
                    Intent intent = new Intent(getActivity(), HomeworkDetailActivity.class);
                    intent.putExtra("PARAM_BATCH_CODE", presenter.getBatchCode());
                    intent.putExtra("PARAM_HOMEWORK_ID", item.getId());
                    intent.putExtra("PARAM_BATCH_ID", presenter.getBatchId());
                    startActivityForResult(intent, 3771);
                } else {
                    showMessageRes(R.string.faculty_access_error);
                }
            } else {
                Intent intent = new Intent(getActivity(), StudentHomeworkDetailActivity.class);
                intent.putExtra("PARAM_BATCH_ID", presenter.getBatchId());
                intent.putExtra("PARAM_HOMEWORK_ID", item.getId());
                startActivityForResult(intent, 2131);
            }
        }
    }

    /**
     * diff is the list's bottom minus the scrolled viewport's bottom edge. For example, a bottom
     * of 2400 with a height of 1800 and scrollY 600 gives 0, and the next page is fetched. Setting
     * loading before fetching stops further scroll callbacks at the bottom from requesting the
     * same page twice. The scroll-to-top control is shown only while no part of the header is
     * inside the visible scroll bounds.
     */
    private void handleScroll() {
        if (listener.canHandleScroll()) {
            // if diff is zero, then the bottom has been reached
            int diff = (nestedScrollView.findViewById(R.id.rv_homework).getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

            if (diff == 0 && !presenter.isLoading() && presenter.hasMoreItems()) {
                presenter.setLoading(true);
                presenter.fetchHomeworks();
            }

            Rect scrollBounds = new Rect();
            nestedScrollView.getHitRect(scrollBounds);
            if (ll_homework_header.getLocalVisibleRect(scrollBounds)) {
                listener.setScrollToTopVisible(false);
            } else {
                listener.setScrollToTopVisible(true);
            }
        }
    }

    /**
     * Reloads from the first page only when isLoading() returns false; otherwise the swipe gesture
     * does nothing.
     */
    private void refreshHomework() {
        if (!isLoading()) {
            loadHomeworks();
        }
    }

    /**
     * The subscription lives in compositeDisposable, which onDestroyView clears and onDestroy
     * disposes.
     */
    private void subscribeToEvents() {
        // rx bus
        compositeDisposable.add(((ValmeraApplication) requireActivity().getApplicationContext()).getNotificationHandler().toObservable()
                .subscribe(o -> {
                    onEvent(o);
                }));
    }

    /**
     * The two checks are independent. A refresh event restarts paging from the first page, while a
     * batch change only updates the presenter's batch code and does not reload.
     */
    private void onEvent(Object o) throws Exception {
        if (o instanceof HomeworkRefreshEvent) {
            hideKeyboard();
            adapter.clear();
            presenter.resetPagination();
            presenter.fetchHomeworks();
        }
        if (o instanceof BatchChangedEvent) {
            presenter.setBatchCode(((BatchChangedEvent) o).getBatchCode());
        }
    }

    /**
     * Takes the first non-null entry whose type equals the add-assignment target value, and shows
     * the panel only to tutors. When the presenter has no help videos at all, the panel's
     * visibility and click listener are left untouched.
     */
    private void setupHelpVideo() {
        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData temp : presenter.getHelpVideos()) {
                if (temp != null && temp.getType().equals(AppConstants.PermissionTarget.ADD_ASSIGNMENT.getValue())) {
                    helpVideo = temp;
                    break;
                }
            }

            if (helpVideo != null && presenter.isTutor()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView tv_help = ll_help_videos.findViewById(R.id.tv_help_text);
                tv_help.setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }

            ll_help_videos.setOnClickListener(view -> {
                onHelpVideoClicked(view);
            });
        }
    }

    private void onHelpVideoClicked(View view) {
        DeeplinkRouter.INSTANCE.openHelpVideo(getActivity(), helpVideo);

    }

    /**
     * Reloads the list the same way loadHomeworks does, then also calls setTouchDisabled(true).
     */
    @Override
    public void onPermissionsGranted() {
        adapter.clear();
        presenter.resetPagination();
        presenter.fetchHomeworks();
        setTouchDisabled(true);
    }

    /**
     * Clearing the adapter first makes the next setHomeworks take its empty branch and merge the
     * first page with null.
     */
    public void loadHomeworks() {
        adapter.clear();
        presenter.resetPagination();
        presenter.fetchHomeworks();
    }

    /**
     * Acts only while the search view is collapsed; expanding it hides the placeholder label.
     */
    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * The new page is merged by the presenter with the currently shown last item, or with null
     * when the list is empty, and the result is appended. When the list ends up empty, the search
     * bar and header are hidden only if the presenter holds no query, so an empty search result
     * keeps the search box available. The empty-state wording follows the search view's live text,
     * and only tutors without search text see the create button. hasStudents is updated last and
     * is read by onAddHomeworkClicked.
     */
    @Override
    public void setHomeworks(ArrayList<HomeworkDateItem> homeworkDateItems, int totalCount, int totalStudentsInBatch) {
        if (adapter.getItemCount() == 0) {
            adapter.addItems(presenter.mergeHomeworks(null, homeworkDateItems));
        } else {
            adapter.addItems(presenter.mergeHomeworks(adapter.getLastItem(), homeworkDateItems));
        }
        this.totalStudentsInBatch = totalStudentsInBatch;

        if (adapter.getItemCount() == 0) {
            ll_no_homeworks.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(presenter.getSearchQuery())) {
                search_layout.setVisibility(View.GONE);
                ll_homework_header.setVisibility(View.GONE);
            }
            if (presenter.isTutor()) {
                if (!TextUtils.isEmpty(search_view.getQuery())) {
                    tvNoAssignments.setText("No Assignment Found");
                    tv_empty_sub_msg.setVisibility(View.GONE);
                    btn_make_homework.setVisibility(View.GONE);
                } else {
                    tvNoAssignments.setText("No Assignment");
                    tv_empty_sub_msg.setVisibility(View.VISIBLE);
                    btn_make_homework.setVisibility(View.VISIBLE);
                }
            } else {
                tv_empty_sub_msg.setVisibility(View.GONE);
                btn_make_homework.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(search_view.getQuery())) {
                    tvNoAssignments.setText("No Assignment Found");
                } else {
                    tvNoAssignments.setText("No Assignment");
                }
            }
        } else {
            ll_no_homeworks.setVisibility(View.GONE);
            search_layout.setVisibility(View.VISIBLE);
            if (presenter.isTutor()) {
                ll_homework_header.setVisibility(View.VISIBLE);
            } else {
                ll_homework_header.setVisibility(View.GONE);
            }
        }

        hasStudents = totalStudentsInBatch > 0;
    }

    @Override
    public void showLoading() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public boolean isLoading() {
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    /**
     * The request codes are the ones this fragment starts with: 3771 for tutor detail, 90 for add
     * homework and 2131 for student detail. RESULT_OK on any of them reloads from the first page,
     * and any other result leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3771) {
            if (resultCode == Activity.RESULT_OK) {
                loadHomeworks();
            }
        } else if (requestCode == 90) {
            if (resultCode == Activity.RESULT_OK) {
                loadHomeworks();
            }
        } else if (requestCode == 2131) {
            if (resultCode == Activity.RESULT_OK) {
                loadHomeworks();
            }
        }
    }

    /**
     * The dialog is built on every click but shown only when the batch has no students and the
     * user may manage students: as owner, with no co-owner settings, or with the
     * student-management permission set to YES. The checks run in order: canModify, then
     * hasStudents, then the relevant permission.
     */
    @OnClick({R.id.btn_make_homework, R.id.button_add_homework_header})
    public void onAddHomeworkClicked() {
        MessageDialog messageDialog = new MessageDialog(requireContext(), 4, R.drawable.ic_delete_dialog, "No Students Added", "There are no students in the batch. Please add students to allot assignments.",
                "ADD STUDENTS", new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClicked(int dialogId) {
                listener.openAddStudents();
            }

            @Override
            public void onNegativeClicked(int dialogId) {

            }
        }, true, "CANCEL", true);

        if (listener.canModify()) {
            if (hasStudents) {
                if (hasHomeworkPermission()) {
                    Intent intent = new Intent(getActivity(), AddHomeworkActivity.class);
                    intent.putExtra("PARAM_BATCH_ID", presenter.getBatchId());
                    intent.putExtra("PARAM_BATCH_CODE", presenter.getBatchCode());
                    intent.putExtra("PARAM_TOTAL_STU", totalStudentsInBatch);
                    startActivityForResult(intent, 90);
                } else {
                    showMessageRes(R.string.faculty_access_error);
                }
            } else if (presenter.isBatchOwner(batchOwnerId) || presenter.getCoownerSettings() == null ||
                    presenter.getCoownerSettings().getStudentManagementPermission() ==
                            AppConstants.TriState.YES.getValue()) {
                if (!messageDialog.isShowing()) {
                    messageDialog.show();
                }
            } else {
                showSnackbarRes(R.string.faculty_access_error);
            }
        }
    }

    /**
     * Attaching to a host that does not implement HomeworkFragmentListener fails at once, because
     * the listener is used without null checks in click and scroll handling.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeworkFragmentListener) {
            listener = (HomeworkFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * clear() disposes the current subscriptions but leaves the container usable, so a recreated
     * view can add new ones. dispose() in onDestroy is final.
     */
    @Override
    public void onDestroyView() {
        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        compositeDisposable.clear();
        super.onDestroyView();
    }

    /**
     * The listener is dropped and pending handler messages are removed so nothing calls back into
     * the host after destruction.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        listener = null;
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each keystroke is pushed into searchSubject, and the 750 ms debounce lets through only the
     * text that stays unchanged for that long. Typing "alg" quickly therefore triggers one search
     * for "alg". The result is observed on the main thread because onSearchQuery touches views.
     */
    private void setupSearch() {
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));

        searchSubject = io.reactivex.subjects.PublishSubject.create();
        compositeDisposable.add(searchSubject.debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    onSearchQuery(s);
                }, throwable -> {
                    throwable.printStackTrace();
                }));
        search_view.setOnCloseListener(() -> onSearchClose());
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to SearchView; searching already happens
                // on text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchSubject.onNext(s);
                return true;
            }
        });
        search_view.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_search.setVisibility(View.GONE);
            }
        });
        search_view.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with an empty query collapses the search view and restores the
                // placeholder label, while a non-empty query stays expanded.
                if (!hasFocus) {
                    if (search_view.getQuery().toString().isEmpty()) {
                        search_view.onActionViewCollapsed();
                        tv_search.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Text is trimmed, so "  math " searches "math". Blank or whitespace-only text clears the
     * query to null, and the reload then fetches the unfiltered list.
     */
    private void onSearchQuery(String s) throws Exception {
        if (s != null && !TextUtils.isEmpty(s.trim())) {
            presenter.setSearchQuery(s.trim());
            loadHomeworks();
        } else {
            presenter.setSearchQuery(null);
            loadHomeworks();
        }
    }

    /**
     * Returning false lets SearchView carry out its default close after the label is shown again.
     */
    private boolean onSearchClose() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Access is granted when the owner id is unknown (-1), there are no co-owner settings, the
     * user owns the batch, or the homework permission is YES. The null check on the settings comes
     * before the getter call, so the short-circuit never dereferences null.
     */
    private boolean hasHomeworkPermission() {
        return batchOwnerId == -1 || presenter.getCoownerSettings() == null || presenter.isBatchOwner(batchOwnerId)
                || presenter.getCoownerSettings().getHomeworkManagementPermission()
                == AppConstants.TriState.YES.getValue();
    }

    /**
     * Contract the host activity must fulfil; onAttach enforces it.
     */
    public interface HomeworkFragmentListener {

        boolean canModify();

        void openAddStudents();

        boolean canHandleScroll();

        void setScrollToTopVisible(boolean visible);
    }

    /**
     * Updates the presenter's settings for later permission checks without reloading the list.
     */
    public void setCoownerSettings(BatchCoownerSettings batchCoownerSettings) {
        presenter.setCoownerSettings(batchCoownerSettings);
    }
}
