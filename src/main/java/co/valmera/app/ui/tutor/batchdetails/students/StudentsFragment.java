/*
 * Shows one tab of a batch's or a course's student list to a tutor. It pages the list from the
 * injected presenter and lets the tutor accept or reject join requests, remove students, or switch
 * them between active and inactive. A factory packs every setting into the argument bundle;
 * setupViews unpacks them, builds the adapter and, when asked to, runs the first fetch. Fetches go
 * through fetchStudents to the presenter, which answers through StudentsView callbacks such as
 * onStudentsFetched and onStudentsUpdated. These redraw the list or the empty state and report
 * counts to the host activity through StudentsActionListener. Each change action first checks the
 * host's canModify and is logged to analytics.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.app.ui.common.utils.dialog.MessageDialog;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.ShareUtils;
import co.valmera.app.utils.events.HomeworkRefreshEvent;
import co.valmera.app.utils.events.RefreshEvent;
import co.valmera.se.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import javax.inject.Inject;

public class StudentsFragment extends BaseFragment implements BatchStudentsAdapter.StudentActionListener, StudentsView {

    public static final String TAG = StudentsFragment.class.getSimpleName();
    /**
     * These keys are shared between the factories and setupViews. The remaining keys are written
     * as string literals in both places, so a key renamed in one place must be renamed in the
     * other, or setupViews silently reads the default.
     */
    private static final String PARAM_STUDENTS_TYPE = "PARAM_STUDENTS_TYPE";
    private static final String PARAM_IS_BATCH_JOIN_REQUEST = "PARAM_IS_BATCH_JOIN_REQUEST";
    private static final String PARAM_PERFORM_API = "PARAM_PERFORM_API";
    private static final String PARAM_IS_ACTIVE = "PARAM_IS_ACTIVE";

    @BindView(R.id.rv_students)
    RecyclerView rv_students;

    @BindView(R.id.ll_no_students)
    LinearLayout ll_no_students;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.tv_empty_msg)
    TextView tv_empty_msg;

    @BindView(R.id.tv_empty_sub_msg)
    TextView tv_empty_sub_msg;

    @BindView(R.id.search_layout)
    View search_layout;

    @Inject
    SearchCallback<StudentsView> presenter;

    @BindView(R.id.whatsAppShareContainer)
    FrameLayout shareWhatsappFL;

    @BindView(R.id.tv_share_wp)
    TextView tvShareWp;

    @BindView(R.id.fab_wp_share)
    FloatingActionButton fabWPShare;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Set in onAttach from the host activity and cleared in onDestroy. Callbacks that use it
     * assume the fragment is still attached.
     */
    private StudentsActionListener listener;
    /**
     * For course instances this stays null, since only newBatchInstance stores it. updateBatch and
     * setBatchCode can replace it later, and later fetches, dialogs and analytics then use the new
     * code.
     */
    private String batchCode;
    /**
     * Read with a default of -1, and used only as an attribute in analytics events.
     */
    private int batchId;
    private int courseId;
    /**
     * Stays -1 for course instances, because newCourseInstance never stores it;
     * hasStudentManagementAccess then grants access.
     */
    private int batchOwnerId;
    private BatchCoownerSettings coownerSettings;
    private BatchStudentsAdapter studentsAdapter;
    /**
     * Chooses the tab kind. CURRENT gets adapter type 98 and every other value gets 99, and only
     * non-CURRENT tabs show the share FAB when students are present.
     */
    private String studentsType = AppConstants.BatchRequestTab.CURRENT.getValue();

    private Timer timer;
    private final Handler handler = new Handler();

    private boolean isOnlineBatch = false;
    private boolean isOnlineCourse = false;
    private boolean isBatchJoinRequest = false;

    private String shareMessage;

    /**
     * isActive and performApi are unboxed when stored, so callers must not pass null for them.
     * isActive is kept as an int, 1 or 0, because isActive() returns an Integer for StudentsView.
     */
    public static StudentsFragment newBatchInstance(String shareMessage, String batchCode, int batchId, int batchOwnerId, boolean isOnlineBatch, String studentsType, BatchCoownerSettings coownerSettings, Boolean performApi, Boolean isActive, Boolean isBatchJoinRequest) {
        Bundle args = new Bundle();
        args.putString("PARAM_BATCH_SHARE_MESSAGE", shareMessage);
        args.putString("PARAM_BATCH_CODE", batchCode);
        args.putInt("PARAM_BATCH_ID", batchId);
        args.putInt("PARAM_BATCH_OWNER_ID", batchOwnerId);
        args.putBoolean("PARAM_IS_ONLINE_BATCH", isOnlineBatch);
        args.putString(PARAM_STUDENTS_TYPE, studentsType);
        args.putBoolean(PARAM_PERFORM_API, performApi);
        args.putBoolean(PARAM_IS_BATCH_JOIN_REQUEST, isBatchJoinRequest);
        args.putInt(PARAM_IS_ACTIVE, isActive ? 1 : 0);
        args.putParcelable("param_coowner_settings", coownerSettings);
        StudentsFragment fragment = new StudentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves out the batch code, share message and owner id. A course instance therefore has a
     * null batchCode and a batchOwnerId of -1 once setupViews reads its arguments.
     */
    public static StudentsFragment newCourseInstance(boolean isOnlineCourse,
                                                     int courseId,
                                                     String studentsType,
                                                     BatchCoownerSettings coownerSettings,
                                                     Boolean performApi,
                                                     Boolean isActive) {

        Bundle args = new Bundle();
        args.putInt("PARAM_COURSE_ID", courseId);
        args.putBoolean("PARAM_IS_ONLINE_COURSE", isOnlineCourse);
        args.putString(PARAM_STUDENTS_TYPE, studentsType);
        args.putParcelable("param_coowner_settings", coownerSettings);
        args.putBoolean(PARAM_PERFORM_API, performApi);
        args.putInt(PARAM_IS_ACTIVE, isActive ? 1 : 0);
        StudentsFragment fragment = new StudentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_students, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Injection must come before presenter.onAttach, because the presenter field is null until
     * inject fills it. This runs from onCreateView, so the presenter exists before setupViews
     * builds the adapter that queries it.
     */
    private void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setParentView((ViewGroup) view);
    }

    /**
     * Starts a fresh first-page fetch, then sets the touch-disabled flag. setupViews checks that
     * flag before calling this method, so the flag set here stops the automatic first fetch from
     * running again.
     */
    @Override
    public void onPermissionsGranted() {
        fetchStudents(true, studentsType);
        setTouchDisabled(true);
    }

    /**
     * Returns 1 when the key is missing, so a bundle without this entry is treated as the active
     * tab.
     */
    @Override
    public Integer isActive() {
        return getArguments().getInt(PARAM_IS_ACTIVE, 1);
    }

    @Override
    protected void setupViews(View view) {
        // Arguments must be read before setupAdapter, because the adapter's type, waiting flag and
        // dots depend on studentsType, isOnlineCourse, batchOwnerId and coownerSettings. For a
        // batch instance, PARAM_COURSE_ID is absent and courseId reads 0.
        batchCode = getArguments().getString("PARAM_BATCH_CODE");
        shareMessage = getArguments().getString("PARAM_BATCH_SHARE_MESSAGE");
        batchId = getArguments().getInt("PARAM_BATCH_ID", -1);
        batchOwnerId = getArguments().getInt("PARAM_BATCH_OWNER_ID", -1);
        isOnlineBatch = getArguments().getBoolean("PARAM_IS_ONLINE_BATCH", false);
        coownerSettings = getArguments().getParcelable("param_coowner_settings");
        studentsType = getArguments().getString(PARAM_STUDENTS_TYPE, AppConstants.BatchRequestTab.CURRENT.getValue());
        isBatchJoinRequest = getArguments().getBoolean(PARAM_IS_BATCH_JOIN_REQUEST, false);
        courseId = getArguments().getInt("PARAM_COURSE_ID");
        isOnlineCourse = getArguments().getBoolean("PARAM_IS_ONLINE_COURSE", false);

        // The online wording is applied first. The inactive-tab block below can then override the
        // main message and hide the sub message, so for an inactive online tab the inactive text
        // wins.
        if (isOnlineBatch || isOnlineCourse) {
            tv_empty_msg.setText(getString(R.string.no_students_in_course));
            tv_empty_sub_msg.setText(getString(R.string.no_purchase_done_yet));
        }
        if (isActive() == 0) {
            if (isBatchJoinRequest) {
                tv_empty_msg.setText(getString(R.string.no_student_has_sent_join_request));
            } else {
                tv_empty_msg.setText(getString(R.string.no_inactive_students_in_batch));
            }
            tv_empty_sub_msg.setVisibility(View.GONE);
            tv_empty_sub_msg.setText(getString(R.string.no_purchase_done_yet));
        }

        rv_students.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupAdapter();
        swipe_refresh_layout.setOnRefreshListener(() -> StudentsFragment.this.onRefresh());

        // Pages by scrolling. With 20 items, a last visible position of 19 gives 19 + 1 == 20, so
        // the end has been reached. A next page is requested only if no load is running and the
        // presenter still reports more items.
        rv_students.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if ((llm.findLastVisibleItemPosition() + 1) == llm.getItemCount()) {
                    if (presenter.isLoading()) {
                        return;
                    }
                    if (presenter.hasMoreItems()) {
                        // Passing clear as false keeps the adapter contents and the presenter's
                        // pagination state, so the presenter continues from its current page.
                        fetchStudents(false, studentsType); // fetch next page
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        timer = new Timer();
        AppConstants.trackEvent(getContext(), "Student tab click tutor");

        // The first fetch runs only when the creator asked for it through PARAM_PERFORM_API and
        // the touch-disabled flag is not yet set. Otherwise the list stays empty until
        // onPermissionsGranted, a refresh or an activity result triggers a fetch.
        if (getArguments().getBoolean(PARAM_PERFORM_API, false) && !isTouchDisabled()) {
            onPermissionsGranted();
        }
    }

    /**
     * The swipe spinner is turned off at once; showLoading and hideLoading drive it again while
     * the presenter loads.
     */
    private void onRefresh() {
        swipe_refresh_layout.setRefreshing(false);
        fetchStudents(true, studentsType);
    }

    @OnClick(R.id.whatsAppShareContainer)
    public void setShareWhatsappFL() {
        // An empty or null share message does nothing, which is always the case for course
        // instances since they never store one.
        if (!TextUtils.isEmpty(shareMessage)) {
            ShareUtils.WhatsAppHelper.getInstance().shareOnWhatsApp(shareMessage, requireContext());
        }
    }

    @OnClick(R.id.fab_wp_share)
    public void setFabWPShare() {
        if (!TextUtils.isEmpty(shareMessage))
            ShareUtils.WhatsAppHelper.getInstance().shareOnWhatsApp(shareMessage, requireContext());
    }

    /**
     * Sends -1 in place of a student id with the last flag true, while the per-row accept in
     * setupAdapter sends the student's id with false. Like the row actions, it does nothing unless
     * the host's canModify returns true.
     */
    public void acceptJoinRequest() {
        if (listener.canModify()) {
            presenter.respondToJoinRequest(batchCode, -1, true, true);
            try {
                HashMap<String, Object> eventAttributes = new HashMap<>();
                eventAttributes.put("ACTION", "Join request accepted");
                eventAttributes.put("batchId", batchId);
                eventAttributes.put("batchCode", batchCode);
                AnalyticsTracker.INSTANCE.logEvent(eventAttributes, requireContext());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }


    /**
     * A clear reload empties the adapter, resets pagination and sets hasMoreItems back to true.
     * Without that last step the scroll listener could stay stuck after an earlier last page.
     * isOnlineCourse decides between the course query, keyed by courseId, and the batch query,
     * keyed by batchCode.
     */
    public void fetchStudents(boolean clear, String studentsType) {
        if (clear) {
            studentsAdapter.clearStudents();
            presenter.resetPagination();
            presenter.setHasMoreItems(true);
        }
        if (isOnlineCourse) {
            presenter.fetchCourseStudents(courseId, studentsType);
        } else {
            presenter.fetchBatchStudents(batchCode, studentsType);
        }
    }

    /**
     * Updates only the fields. The adapter's dots were set from batchOwnerId in setupAdapter and
     * are not recomputed here.
     */
    public void updateBatch(String batchCode, int batchOwnerId) {
        this.batchCode = batchCode;
        this.batchOwnerId = batchOwnerId;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    @Override
    public void onStudentsFetched(StudentListModel.StudentList studentList) {
        // The parent cast and call sit in a try block. A parent that is not a
        // BatchStudentFragment, or no parent at all, is logged instead of crashing the list
        // update.
        showStudents(studentList);

        try {
            ((BatchStudentFragment) getParentFragment()).updateTabTitles(studentList.getActiveStudentsCount(), studentList.getInactiveStudentsCount());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStudentsUpdated() {
        // After any status change the list reloads from the first page. Two app-wide events are
        // then sent through the application's notification handler; the homework event carries
        // true when this is the active tab, that is when isActive() is 1.
        fetchStudents(true, studentsType);
        ((ValmeraApplication) requireContext().getApplicationContext()).getNotificationHandler().send(new HomeworkRefreshEvent(isActive() == 1));
        ((ValmeraApplication) requireContext().getApplicationContext()).getNotificationHandler().send(new RefreshEvent());

    }

    @Override
    public void onStudentsAdded(boolean isRequestAccepted, boolean allStudentAdded) {
        if (isRequestAccepted) {
            AppConstants.logIntercomEvent("Student request accept");
            AppConstants.pushAnalyticsEvent(getContext(), "Student request accept");
        } else {
            AppConstants.logIntercomEvent("Student request denied");
            AppConstants.pushAnalyticsEvent(getContext(), "Student request denied");
        }

        try {
            HashMap<String, Object> eventAttributes = new HashMap<>();
            eventAttributes.put("ACTION", "Add students contact done");
            eventAttributes.put("batchId", batchId);
            eventAttributes.put("batchCode", batchCode);
            AnalyticsTracker.INSTANCE.logEvent(eventAttributes, requireContext());

            if (allStudentAdded || studentsAdapter.getItemCount() == 0) {
                listener.setStudentsVisible(false);
                fabWPShare.setVisibility(View.GONE);
                listener.updateStudentCount(studentsAdapter.getItemCount());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void setupAdapter() {
        // Adapter type 98 for the CURRENT tab and 99 for any other tab. The adapter starts with an
        // empty list, which fetches then fill.
        studentsAdapter = new BatchStudentsAdapter(getActivity(), new ArrayList<>(), studentsType.equals(AppConstants.BatchRequestTab.CURRENT.getValue()) ? 98 : 99);
        studentsAdapter.setHideWaiting(isOnlineCourse);
        rv_students.setAdapter(studentsAdapter);
        // Per-row menu dots appear only when hasStudentManagementAccess is true at setup time.
        studentsAdapter.setDotsEnabled(hasStudentManagementAccess());
        studentsAdapter.setStudentActionListener(this);
        studentsAdapter.setAvatarClickListener(new BatchStudentsAdapter.AvatarClickListener() {
            @Override
            public void onAvatarClicked(StudentBaseModel studentBaseModel) {
                Intent profile = new Intent(getActivity(), UserProfileActivity.class);
                profile.putExtra("EXTRA_USER_ID", String.valueOf(studentBaseModel.getId()));
                profile.putExtra("EXTRA_OPENED_BATCH_CODE", batchCode);
                // Request code 123 comes back through onActivityResult, which reloads the list
                // when the profile screen returns RESULT_OK.
                startActivityForResult(profile, 123);
            }
        });

        //RequestListener clicks implementation by parent
        studentsAdapter.setRequestListener(new BatchStudentsAdapter.RequestListener() {
            @Override
            public void onAccept(StudentBaseModel studentBaseModel) {
                if (listener.canModify()) {
                    // Per-row accept and reject both send this row's student id with false as the
                    // last flag. They differ only in the third argument and in the analytics
                    // action text.
                    presenter.respondToJoinRequest(batchCode, studentBaseModel.getStudentId(), true, false);
                    try {
                        HashMap<String, Object> eventAttributes = new HashMap<>();
                        eventAttributes.put("ACTION", "Join request accepted");
                        eventAttributes.put("batchId", batchId);
                        eventAttributes.put("batchCode", batchCode);
                        AnalyticsTracker.INSTANCE.logEvent(eventAttributes, requireContext());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }

            @Override
            public void onReject(StudentBaseModel studentBaseModel) {
                if (listener.canModify()) {
                    presenter.respondToJoinRequest(batchCode, studentBaseModel.getStudentId(), false, false);
                    try {
                        HashMap<String, Object> eventAttributes = new HashMap<>();
                        eventAttributes.put("ACTION", "Join request declined");
                        eventAttributes.put("batchId", batchId);
                        eventAttributes.put("batchCode", batchCode);
                        AnalyticsTracker.INSTANCE.logEvent(eventAttributes, requireContext());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1554
                && resultCode == Activity.RESULT_OK) {
            fetchStudents(true, studentsType);
        }
        if (requestCode == 123
                && resultCode == Activity.RESULT_OK) {
            fetchStudents(true, studentsType);
        }
    }

    private void showStudents(StudentListModel.StudentList studentList) {
        // The listener is set again on every result before the rows are replaced with the fetched
        // students.
        studentsAdapter.setStudentActionListener(this);
        studentsAdapter.setStudents(studentList.getStudents());
        if (studentsAdapter.getItemCount() > 0) {
            // Only non-CURRENT tabs with students show the share FAB and report visibility and
            // count to the host. The CURRENT tab hides only the empty view.
            if (!studentsType.equals(AppConstants.BatchRequestTab.CURRENT.getValue())) {
                fabWPShare.setVisibility(View.VISIBLE);
                listener.setStudentsVisible(true);
                listener.updateStudentCount(studentsAdapter.getItemCount());
            }
            ll_no_students.setVisibility(View.GONE);
            if (!(isOnlineBatch || isOnlineCourse)) {
            }
        } else {
            ll_no_students.setVisibility(View.VISIBLE);
            if (isOnlineBatch) {
            }

            // A null query means no search is active, so guidance text is shown. Any non-null
            // query, even an empty one, shows the no-results message instead.
            String searchString = presenter.getSearchQuery();
            if (searchString == null) {
                tv_empty_sub_msg.setVisibility(View.VISIBLE);

                // On the inactive tab, a join-request list offers the batch code and a share
                // button, while a plain inactive list shows only the no-active-students text.
                if (isActive() == 0) {
                    if (isBatchJoinRequest) {
                        tv_empty_msg.setText(getString(R.string.no_new_requests));
                        tv_empty_sub_msg.setVisibility(View.VISIBLE);
                        // &lt; and &gt; make Html.fromHtml show literal angle brackets around the
                        // bold batch code.
                        tv_empty_sub_msg.setText(Html.fromHtml(getString(R.string.share_batch_code) + " &lt;<b>" + batchCode + "</b>&gt; " + getString(R.string.with_your_students_to_join_the_batch)));
                        // The share button reuses the share-batch-code string with each word
                        // capitalized.
                        tvShareWp.setText(CommonUtilsKt.capitalizeWords(getString(R.string.share_batch_code)));
                        shareWhatsappFL.setVisibility(View.VISIBLE);
                    } else {
                        tv_empty_msg.setText(getString(R.string.no_active_students));
                        tv_empty_sub_msg.setVisibility(View.GONE);
                    }
                } else {
                    // On the active tab, online batches and courses get the course wording, and
                    // other batches are prompted to add students.
                    tv_empty_sub_msg.setVisibility(View.VISIBLE);
                    if (isOnlineCourse || isOnlineBatch) {
                        tv_empty_msg.setText(getString(R.string.no_students_in_course));
                    } else {
                        tv_empty_msg.setText(getString(R.string.add_your_students));
                    }
                }
            } else {
                tv_empty_msg.setText(getString(R.string.no_results_found));
                tv_empty_sub_msg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any one condition grants access, checked left to right. Examples: an owner id of -1, as on
     * every course instance, no co-owner settings, the current user being the owner, or a co-owner
     * permission equal to TriState.YES. A co-owner whose permission is not YES and who is not the
     * owner gets false.
     */
    private boolean hasStudentManagementAccess() {
        return batchOwnerId == -1 || coownerSettings == null || presenter.isCurrentUser(batchOwnerId) || coownerSettings.getStudentManagementPermission() == AppConstants.TriState.YES.getValue();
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
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StudentsActionListener) {
            listener = (StudentsActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onCreateView injected the presenter.
        // onDetach pairs with the onAttach call in bindViews.
        if (presenter != null)
            presenter.onDetach();
        listener = null;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStudentClicked(StudentBaseModel studentBaseModel) {
        // Rows open the profile only for tutors allowed to modify, and course rows never open it.
        // The avatar listener in setupAdapter opens the same screen without these checks.
        if (listener.canModify()) {
            if (isOnlineCourse) {
                return;
            }
            Intent profile = new Intent(getActivity(), UserProfileActivity.class);
            profile.putExtra("EXTRA_USER_ID", String.valueOf(studentBaseModel.getId()));
            profile.putExtra("EXTRA_OPENED_BATCH_CODE", batchCode);
            startActivityForResult(profile, 123);
        }
    }

    @Override
    public void onMenuClicked(StudentBaseModel studentBaseModel) {

        // Builds a two-option sheet. Option one always removes the student; option two makes the
        // student inactive when the active flag is 1 and active otherwise, with a matching icon.
        if (listener.canModify()) {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());

            final View bottomSheetLayout = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
            final TextView tvOption1 = bottomSheetLayout.findViewById(R.id.tv_option_1);
            final TextView tvOption2 = bottomSheetLayout.findViewById(R.id.tv_option_2);
            final TextView tvCancel = bottomSheetLayout.findViewById(R.id.tv_cancel);
            final LinearLayout llHeader = bottomSheetLayout.findViewById(R.id.ll_header);

            tvOption1.setText(getString(R.string.remove_from_batch));
            if (studentBaseModel.getIsStudentActive() == 1) {

                tvOption2.setText(getString(R.string.make_inactive_in_batch));
                tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unpublish_course, 0, 0, 0);
            } else {
                tvOption2.setText(getString(R.string.make_active_in_batch));
                tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_make_active, 0, 0, 0);
            }

            tvOption1.setVisibility(View.VISIBLE);
            tvOption2.setVisibility(View.VISIBLE);

            // The shared sheet layout has a header that this menu hides.
            llHeader.setVisibility(View.GONE);
            tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0);


            tvOption1.setOnClickListener(v -> showRemoveDialog(bottomSheetDialog, studentBaseModel, v));
            tvOption2.setOnClickListener(v -> showToggleActiveDialog(studentBaseModel, bottomSheetDialog, v));
            tvCancel.setOnClickListener(v -> dismissSheet(bottomSheetDialog, v));

            bottomSheetDialog.setContentView(bottomSheetLayout);
            bottomSheetDialog.show();
        }

    }

    /**
     * The sheet stays open behind the confirmation and is dismissed only on confirm, so cancelling
     * returns the tutor to the menu.
     */
    private void showRemoveDialog(final BottomSheetDialog bottomSheet, final StudentBaseModel studentBaseModel, View view) {
        final MessageDialog removeDialog = new MessageDialog(requireContext(), 3, R.drawable.ic_delete_dialog,
                getString(R.string.remove_confirmation),
                getString(R.string.remove_this_student),
                getString(R.string.yes_remove),
                new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onPositiveClicked(int dialogId) {
                        bottomSheet.dismiss();
                        presenter.removeStudent(studentBaseModel.getStudentId(), batchCode);
                        try {
                            HashMap<String, Object> eventAttributes = new HashMap<>();
                            eventAttributes.put("ACTION", "Student removed from batch");
                            eventAttributes.put("batchId", batchId);
                            eventAttributes.put("batchCode", batchCode);
                            AnalyticsTracker.INSTANCE.logEvent(eventAttributes, requireContext());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onNegativeClicked(int dialogId) {

                    }
                }, true, getString(R.string.cancel), true);
        removeDialog.show();
    }

    private void showToggleActiveDialog(StudentBaseModel studentBaseModel, BottomSheetDialog bottomSheet, View view) {
        // The title, icon and message all switch on whether the student's flag equals
        // TriState.YES. The message is built as the shared prefix, the student's name and the
        // active or inactive suffix.
        final MessageDialog toggleActiveDialog = new MessageDialog(requireContext(), 1,
                studentBaseModel.getIsStudentActive() == AppConstants.TriState.YES.getValue()
                        ? R.drawable.ic_unpublish_course : R.drawable.ic_publish_course,
                getString(studentBaseModel.getIsStudentActive() == AppConstants.TriState.YES.getValue()
                        ? R.string.make_inactive : R.string.make_active),
                studentBaseModel.getIsStudentActive() == AppConstants.TriState.YES.getValue()
                        ? getString(R.string.are_you_sure_you_want_to_make) + " " + studentBaseModel.getName() + " " + getString(R.string.inactive_in_batch)
                        : getString(R.string.are_you_sure_you_want_to_make) + " " + studentBaseModel.getName() + " " + getString(R.string.active_in_batch),
                getString(R.string.okay),
                new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onPositiveClicked(int dialogId) {
                        // Sends the opposite of the current flag: 1 becomes 0 and any other value
                        // becomes 1. The analytics action is chosen from the same check.
                        presenter.updateStudentStatus(studentBaseModel.getStudentId(), batchCode, studentBaseModel.getIsStudentActive() == 1 ? 0 : 1);
                        try {
                            HashMap<String, Object> eventAttributes = new HashMap<>();
                            eventAttributes.put("ACTION", studentBaseModel.getIsStudentActive() == 1 ? "Student inactive from batch" : "Student active from batch");
                            eventAttributes.put("batchId", batchId);
                            eventAttributes.put("batchCode", batchCode);
                            AnalyticsTracker.INSTANCE.logEvent(eventAttributes, requireContext());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onNegativeClicked(int dialogId) {

                    }
                }, false, "", true
        );
        toggleActiveDialog.show();
        // Unlike removal, the sheet is closed as soon as the confirmation appears, so cancelling
        // it does not return to the menu.
        bottomSheet.dismiss();
    }

    private static void dismissSheet(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
    }

    /**
     * The host activity implements this. canModify gates every action, while updateStudentCount
     * and setStudentsVisible receive the adapter's row count and the visibility of the students
     * after fetches and additions.
     */
    public interface StudentsActionListener {
        boolean canModify();

        void updateStudentCount(int studentsCount);

        void setStudentsVisible(boolean isVisible);

        void onCloseRequested();
    }
}
