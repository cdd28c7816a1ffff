/*
 * Shows the students of a batch or a course in two tabs, Active and Inactive, each backed by its
 * own StudentsFragment child. One header drives both tabs through search, a join-requests link, an
 * add-student button and a help-video row. The factory methods store their arguments in a Bundle,
 * and setupViews reads them back, builds or reuses both children, and wires up the pager, the
 * search box and the app-wide event stream. A batchId of -1 switches the children to course mode.
 * Search text, refresh events and batch changes go to both children, so both must exist before any
 * of these arrive.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.events.BatchChangedEvent;
import co.valmera.app.utils.events.HomeworkRefreshEvent;
import co.valmera.se.R;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class BatchStudentFragment extends BaseFragment {
    public static final String TAG = BatchStudentFragment.class.getSimpleName();
    /**
     * Read from the arguments with -1 as the default, so it stays -1 for instances made by
     * createForCourse; setupViews uses that value to build course-mode children.
     */
    private int batchId;
    private String batchCode;
    private String shareMessage;
    private BatchCoownerSettings coownerSettings;
    private int batchOwnerId;
    private TabPagerAdapter pagerAdapter;
    @BindView(R.id.layout_search)
    LinearLayout layout_search;
    @BindView(R.id.search_view)
    SearchView search_view;
    @BindView(R.id.tv_search)
    TextView tv_search;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.ll_students_type)
    LinearLayout ll_students_type;
    @BindView(R.id.ll_help_videos)
    LinearLayout ll_help_videos;
    @BindView(R.id.ll_add_student)
    LinearLayout ll_add_student;

    /**
     * This tab value is passed to every fetchStudents call. Calling setStudentsType with the
     * REQUESTED value also opens the join-requests screen.
     */
    private String studentsType = AppConstants.BatchRequestTab.CURRENT.getValue();
    private Timer timer;
    private int courseId;
    private boolean isOnlineBatch = false;
    private boolean isOnlineCourse = false;
    private HelpVideoData helpVideo = null;

    /**
     * Child pages for the Active tab (index 0) and the Inactive tab (index 1). Both are set in
     * setupViews and then used without null checks by search, events, access checks and
     * updateBatchInfo.
     */
    private StudentsFragment activeFragment;
    private StudentsFragment inactiveFragment;
    private io.reactivex.subjects.PublishSubject<String> searchSubject = null;

    private final Handler handler = new Handler();

    private CompositeDisposable disposables = new CompositeDisposable();

    private StudentsFragment.StudentsActionListener listener;

    /**
     * Builds a batch-mode instance. No course keys are set, so setupViews later reads courseId as
     * 0 and isOnlineCourse as false.
     */
    public static BatchStudentFragment createForBatch(String shareMessage, String batchCode, int batchId, int batchOwnerId, boolean isOnlineBatch, BatchCoownerSettings coownerSettings) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_BATCH_CODE", batchCode);
        bundle.putString("PARAM_BATCH_SHARE_MESSAGE", shareMessage);
        bundle.putInt("PARAM_BATCH_ID", batchId);
        bundle.putInt("PARAM_BATCH_OWNER_ID", batchOwnerId);
        bundle.putBoolean("PARAM_IS_ONLINE_BATCH", isOnlineBatch);
        bundle.putParcelable("param_coowner_settings", coownerSettings);

        BatchStudentFragment fragment = new BatchStudentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a course-mode instance. The batch keys are absent, so batchId and batchOwnerId read
     * back as -1, and that -1 makes hasStudentManagementAccess return true.
     */
    public static BatchStudentFragment createForCourse(boolean isOnlineCourse, int courseId, BatchCoownerSettings coownerSettings) {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_COURSE_ID", courseId);
        bundle.putBoolean("PARAM_IS_ONLINE_COURSE", isOnlineCourse);
        bundle.putParcelable("param_coowner_settings", coownerSettings);

        BatchStudentFragment fragment = new BatchStudentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // Expands the search view only while it is iconified, and hides the placeholder label
        // shown in its place.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_batch_students, container, false);

        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        // Binding must run first so that the bound view fields exist for setupViews; the unbinder
        // is stored through setUnBinder.
        setUnBinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        setParentView((ViewGroup) view);
    }

    @Override
    public void onPermissionsGranted() {
        // Forwards the grant to the page currently shown, but only when the adapter has pages and
        // that page has not already disabled touch.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            if (!fragment.isTouchDisabled()) {
                fragment.onPermissionsGranted();
                setTouchDisabled(true);
            }
        }

        // The add-student and join-request rows appear only for offline batches and courses, and
        // the help-video row is refreshed only in that case.
        if (!isOnlineBatch && !isOnlineCourse) {
            ll_add_student.setVisibility(View.VISIBLE);
            ll_students_type.setVisibility(View.VISIBLE);

            updateHelpVideo();
        } else {
            ll_add_student.setVisibility(View.GONE);
            ll_students_type.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement StudentsActionListener. The cast reference is used
        // later for canModify and onCloseRequested.
        if (context instanceof StudentsFragment.StudentsActionListener) {
            listener = (StudentsFragment.StudentsActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    protected void setupViews(View view) {
        batchCode = getArguments().getString("PARAM_BATCH_CODE");
        shareMessage = getArguments().getString("PARAM_BATCH_SHARE_MESSAGE");
        batchId = getArguments().getInt("PARAM_BATCH_ID", -1);
        batchOwnerId = getArguments().getInt("PARAM_BATCH_OWNER_ID", -1);
        isOnlineBatch = getArguments().getBoolean("PARAM_IS_ONLINE_BATCH", false);
        coownerSettings = getArguments().getParcelable("param_coowner_settings");
        studentsType = AppConstants.BatchRequestTab.CURRENT.getValue();

        courseId = getArguments().getInt("PARAM_COURSE_ID");
        isOnlineCourse = getArguments().getBoolean("PARAM_IS_ONLINE_COURSE", false);

        // Search is wired before the pages are built. Its callbacks run later and rely on both
        // child fragments already being set.
        setupSearch();

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        // Looks for a child fragment already registered under the adapter's tag for this page, so
        // a recreated view reuses it. A new fragment is built only when none is found.
        activeFragment = (StudentsFragment) TabPagerAdapter.findFragment(getChildFragmentManager(), viewPager.getId(), pagerAdapter.getFragmentTag("Active"));

        if (activeFragment == null) {
            // A batchId of -1 means the instance came from createForCourse, so a course-mode child
            // is built instead. These calls differ from the Inactive ones in a single boolean
            // argument.
            activeFragment = batchId != -1 ? StudentsFragment.newBatchInstance(shareMessage, batchCode, batchId, batchOwnerId, isOnlineBatch, studentsType, coownerSettings, false, true, false) :
                    StudentsFragment.newCourseInstance(isOnlineCourse, courseId, studentsType, coownerSettings, false, true);
        }

        pagerAdapter.addFragment(activeFragment, "Active");

        inactiveFragment = (StudentsFragment) TabPagerAdapter.findFragment(getChildFragmentManager(), viewPager.getId(), pagerAdapter.getFragmentTag("Inactive"));

        if (inactiveFragment == null) {
            inactiveFragment = batchId != -1 ? StudentsFragment.newBatchInstance(shareMessage, batchCode, batchId, batchOwnerId, isOnlineBatch, studentsType, coownerSettings, false, false, false) :
                    StudentsFragment.newCourseInstance(isOnlineCourse, courseId, studentsType, coownerSettings, false, false);
        }

        pagerAdapter.addFragment(inactiveFragment, "Inactive");

        viewPager.setAdapter(pagerAdapter);
        // There are two pages, and a limit equal to the page count keeps both alive while either
        // is shown. This lets search and events refresh both pages.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On each page change, the newly shown page receives onPermissionsGranted unless
                // it has already disabled touch, which is the same check onPermissionsGranted
                // applies.
                BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(position);
                if (!fragment.isTouchDisabled()) {
                    fragment.onPermissionsGranted();
                    setTouchDisabled(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        timer = new Timer();

        subscribeToEvents();
    }

    private void subscribeToEvents() {

        // Subscribes to the application's notification stream. No scheduler is set, so each item
        // reaches onEventReceived on whatever thread emits it.
        disposables.add(
                ((ValmeraApplication) requireActivity().getApplicationContext()).getNotificationHandler().toObservable()
                        .subscribe(this::onEventReceived)
        );
    }

    private void onEventReceived(Object o) throws Exception {
        // A homework refresh reloads only the tab it names: isActive true refreshes the Active
        // page, and false refreshes the Inactive page.
        if (o instanceof HomeworkRefreshEvent) {
            if (((HomeworkRefreshEvent) o).isActive()) {
                activeFragment.fetchStudents(true, studentsType);
            } else {
                inactiveFragment.fetchStudents(true, studentsType);
            }
        }

        // This check is independent of the refresh case. The new batch code is stored here and
        // pushed to both pages.
        if (o instanceof BatchChangedEvent) {
            this.batchCode = ((BatchChangedEvent) o).getBatchCode();
            activeFragment.setBatchCode(batchCode);
            inactiveFragment.setBatchCode(batchCode);
        }
    }

    private void setupSearch() {
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));

        searchSubject = io.reactivex.subjects.PublishSubject.create();

        // Debounce passes on only the last text after 750 ms without new input. For example,
        // typing "ab" and then "abc" within 750 ms emits only "abc". Results are delivered on the
        // main thread because they touch the child fragments.
        disposables.add(
                searchSubject
                        .debounce(750, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onSearchTextChanged, Throwable::printStackTrace)
        );

        search_view.setOnCloseListener(this::onSearchClosed);
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchSubject.onNext(newText);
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
                // Losing focus with an empty query collapses the view and brings the label back; a
                // non-empty query keeps the view open.
                if (!hasFocus && search_view.getQuery().toString().isEmpty()) {
                    search_view.onActionViewCollapsed();
                    tv_search.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void onSearchTextChanged(String search) throws Exception {
        // Empty or null text sets the query to null rather than to an empty string. In both cases,
        // both pages refetch using the current studentsType.
        if (!TextUtils.isEmpty(search)) {
            activeFragment.presenter.setSearchQuery(search);
            inactiveFragment.presenter.setSearchQuery(search);

            activeFragment.fetchStudents(true, studentsType);
            inactiveFragment.fetchStudents(true, studentsType);
        } else {
            activeFragment.presenter.setSearchQuery(null);
            inactiveFragment.presenter.setSearchQuery(null);

            activeFragment.fetchStudents(true, studentsType);
            inactiveFragment.fetchStudents(true, studentsType);
        }
    }

    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    public String getStudentsType() {
        return studentsType;
    }

    public void setStudentsType(String studentsType) {
        this.studentsType = studentsType;

        // Selecting the REQUESTED value immediately runs the join-requests click path, including
        // its analytics and access checks.
        if (studentsType.equals(AppConstants.BatchRequestTab.REQUESTED.getValue())) {
            onStudentsTypeClicked();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick(R.id.tv_students_type)
    public void onStudentsTypeClicked() {

        // Analytics failures are logged and caught here, so they do not block the navigation
        // below.
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", "Join requests click");
            props.put("batchId", batchId);
            props.put("batchCode", batchCode);
            AnalyticsTracker.INSTANCE.track(props, requireContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        // Nothing happens when the host reports that the batch cannot be modified. Without
        // student-management access, a message is shown instead of opening the screen.
        if (listener.canModify()) {
            if (hasStudentManagementAccess()) {
                Intent intent = new Intent(getContext(), RequestedStudentsActivity.class);
                intent.putExtra("PARAM_BATCH_CODE", batchCode);
                intent.putExtra("PARAM_BATCH_SHARE_MESSAGE", shareMessage);
                intent.putExtra("PARAM_BATCH_ID", batchId);
                intent.putExtra("PARAM_BATCH_OWNER_ID", batchOwnerId);
                intent.putExtra("PARAM_IS_ONLINE_BATCH", isOnlineBatch);
                intent.putExtra("param_coowner_settings", coownerSettings);

                // Both the batch and the course extras are sent, so the opened screen gets
                // whichever mode this fragment was created in.
                intent.putExtra("PARAM_COURSE_ID", courseId);
                intent.putExtra("PARAM_IS_ONLINE_COURSE", isOnlineCourse);
                intent.putExtra("PARAM_IS_BATCH_PREMIUM", listener.canModify());

                startActivity(intent);
            } else {
                showMessageRes(R.string.faculty_access_error);
            }
        }
    }

    private void updateHelpVideo() {
        // Help videos are read from the Active page's presenter, so that page must exist. Nothing
        // changes when the list is null.
        if (activeFragment.presenter.getHelpVideos() != null) {
            for (HelpVideoData hwHelpVideo : activeFragment.presenter.getHelpVideos()) {
                // Takes the first non-null entry whose type equals the add-student permission
                // target.
                if (hwHelpVideo != null && hwHelpVideo.getType().equals(AppConstants.PermissionTarget.ADD_STUDENT.getValue())) {
                    helpVideo = hwHelpVideo;
                    break;
                }
            }

            // The row is shown with the video's button text only when a video was found and the
            // presenter allows help videos.
            if (helpVideo != null && activeFragment.presenter.shouldShowHelpVideos()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                ((TextView) ll_help_videos.findViewById(R.id.tv_help_text))
                        .setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }

            ll_help_videos.setOnClickListener(view -> onHelpVideoClicked(view));
        }
    }

    private void onHelpVideoClicked(View v) {
        // Opens the video chosen by updateHelpVideo; the click listener is set only after that
        // lookup has run.
        DeeplinkRouter.INSTANCE.openHelpVideo(getActivity(), helpVideo);
    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    @Override
    public void onDestroy() {
        this.listener = null;

        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Must be called after setupViews has created both pages. The new code and owner are used by
     * later access checks and are passed to both pages.
     */
    public void updateBatchInfo(String batchCode, int batchOwnerId) {
        this.batchCode = batchCode;
        this.batchOwnerId = batchOwnerId;

        activeFragment.updateBatch(batchCode, batchOwnerId);
        inactiveFragment.updateBatch(batchCode, batchOwnerId);
    }

    @OnClick(R.id.button_add_students)
    public void onAddStudentClicked() {
        // Tracking runs only when modification is allowed, and a tracking failure is logged
        // without stopping the access check.
        if (listener.canModify()) {
            try {
                HashMap<String, Object> props = new HashMap<>();
                props.put("batchId", batchId);
                props.put("batchCode", batchCode);
                props.put("from", "STUDENTS_TAB");
                EventTracker.INSTANCE.track(requireContext(), props);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            if (hasStudentManagementAccess()) {
                AppConstants.trackEvent(getActivity(), "Add student click");
                // With access, the host listener is asked to close; without it, the same access
                // error as the join-requests path is shown.
                listener.onCloseRequested();
            } else {
                showMessageRes(R.string.faculty_access_error);
            }
        }
    }

    private boolean hasStudentManagementAccess() {
        // Access is granted when any of these holds: there is no owner id (-1, course mode), there
        // are no co-owner settings, the current user owns the batch, or the co-owner
        // student-management permission is YES. Example: owner 42 with settings present, a current
        // user who is not 42 and a permission other than YES gives false.
        return (batchOwnerId == -1 || coownerSettings == null || activeFragment.presenter.isCurrentUser(batchOwnerId)
                || coownerSettings.getStudentManagementPermission() == AppConstants.TriState.YES.getValue());
    }

    @Override
    public void onDestroyView() {
        // Calling clear rather than dispose keeps the container usable, so a recreated view can
        // add new subscriptions in setupViews.
        if (!disposables.isDisposed())
            disposables.clear();

        super.onDestroyView();
    }

    public void updateTabTitles(int activeCount, int inactiveCount) {
        // Index 0 is Active and index 1 is Inactive, following the order in which the pages were
        // added. For example, updateTabTitles(12, 3) sets "Active (12)" and "Inactive (3)". This
        // needs the views to be bound.
        tabLayout.getTabAt(0).setText("Active (" + activeCount + ")");
        tabLayout.getTabAt(1).setText("Inactive (" + inactiveCount + ")");
    }

}
