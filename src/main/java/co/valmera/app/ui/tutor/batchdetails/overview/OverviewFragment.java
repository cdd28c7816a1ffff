/*
 * Renders the overview tab of one batch for tutor, student and parent users, and sends taps either
 * to the host activity or straight to other screens. A factory method stores the batch, the role
 * and either the co-owner settings (tutor) or the timings (student) in the fragment arguments.
 * setupViews reads them back, hides the controls that role may not use, and draws the screen
 * through updateBatchInfo and updateBatchView. Fresh details are fetched through the presenter on
 * pull-to-refresh, on application-wide events, after returning from a live screen, or after an OK
 * result from the faculty screens. The host must implement OverviewListener, which owns the
 * archived flag, the modify check and navigation, while the fields batchList, coownerSettings,
 * studentCount and refreshOnResume carry state between the render code and the click handlers.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.analytics.uxcam.UxcamAnalytics;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.notices.history.NoticeHistory;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.data.model.peerchallenge.ScoreBoardCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity;
import co.valmera.app.ui.common.utils.decoration.ItemSpacingDecoration;
import co.valmera.app.ui.common.utils.dialog.MessageDialog;
import co.valmera.app.ui.custom.CommonTextWithIconButton;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.ShareUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.app.utils.events.BatchChangedEvent;
import co.valmera.app.utils.events.HomeworkRefreshEvent;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Acts as the BatchDetailsView the presenter talks to. The role passed in the arguments decides
 * which fetch call is used and which sections are hidden, while presenter role checks such as
 * isTutorLogin decide labels and permissions inside each render method.
 */
public class OverviewFragment extends BaseFragment implements BatchDetailsView {

    public static final String TAG = OverviewFragment.class.getSimpleName();
    @Inject
    UxcamAnalytics eventTracker;

    @Inject
    BatchOverviewPresenter<BatchDetailsView> presenter;
    @BindView(R.id.layout_faculties)
    View layout_faculties;
    @BindView(R.id.layout_students)
    View layout_students;
    @BindView(R.id.rv_batches)
    RecyclerView rv_batches;
    @BindView(R.id.b_done)
    Button b_done;
    @BindView(R.id.ll_btn_done)
    LinearLayout ll_btn_done;
    @BindView(R.id.llJoinRequests)
    View llJoinRequests;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.ivBottomPoints)
    ImageView ivBottomPoints;
    @BindView(R.id.iv_share_whatsapp)
    ImageView iv_share_whatsapp;
    @BindView(R.id.ivNext)
    ImageView ivNext;
    @BindView(R.id.tvWinPoints)
    TextView tvWinPoints;
    @BindView(R.id.rlWinPoints)
    RelativeLayout rlWinPoints;
    @BindView(R.id.tvScoreboard)
    TextView tvScoreboard;
    @BindView(R.id.rlBackgroundImage)
    RelativeLayout rlBackgroundImage;
    @BindView(R.id.tvPoints)
    TextView tvPoints;
    @BindView(R.id.ivPoints)
    ImageView ivPoints;
    @BindView(R.id.textPoints)
    TextView textPoints;
    @BindView(R.id.tvRank)
    TextView tvRank;
    @BindView(R.id.ivRank)
    ImageView ivRank;
    @BindView(R.id.textRank)
    TextView textRank;
    @BindView(R.id.ll_batch_no_timings)
    LinearLayout ll_batch_no_timings;
    @BindView(R.id.ll_students)
    LinearLayout ll_students;
    @BindView(R.id.ll_attendance)
    LinearLayout ll_attendance;
    @BindView(R.id.ll_challenges)
    LinearLayout ll_challenges;
    @BindView(R.id.tv_challenges)
    TextView tv_challenges;
    @BindView(R.id.tv_view_all_batch)
    TextView tv_view_all_batch;
    @BindView(R.id.tv_mark_review_attendance)
    TextView tv_mark_review_attendance;
    @BindView(R.id.tv_total_students)
    TextView tv_total_students;
    @BindView(R.id.tv_join_requests)
    TextView tv_join_requests;
    @BindView(R.id.tv_attendance)
    TextView tv_attendance;
    @BindView(R.id.tv_students)
    TextView tv_students;
    @BindView(R.id.iv_student_1)
    CircularImageView iv_student_1;
    @BindView(R.id.iv_student_2)
    CircularImageView iv_student_2;
    @BindView(R.id.iv_student_3)
    CircularImageView iv_student_3;
    @BindView(R.id.tv_faculties_header)
    TextView tv_faculties_header;
    @BindView(R.id.ll_faculties)
    LinearLayout ll_faculties;
    @BindView(R.id.tv_faculties)
    TextView tv_faculties;
    @BindView(R.id.iv_faculty_1)
    CircularImageView iv_faculty_1;
    @BindView(R.id.iv_faculty_2)
    CircularImageView iv_faculty_2;
    @BindView(R.id.iv_faculty_3)
    CircularImageView iv_faculty_3;
    @BindView(R.id.ctwib_edit_batch_details)
    CommonTextWithIconButton ctwib_edit_batch_details;
    @BindView(R.id.tv_add_faculty)
    CommonTextWithIconButton tv_add_faculty;
    @BindView(R.id.tv_add_student)
    CommonTextWithIconButton tv_add_student;
    @BindView(R.id.ctwib_add_batch_timings)
    CommonTextWithIconButton ctwib_add_batch_timings;
    @BindView(R.id.tv_timings)
    TextView tv_timings;
    @BindView(R.id.tv_archive_status)
    TextView tv_archive_status;
    @BindView(R.id.tv_batch_name)
    TextView tv_batch_name;
    @BindView(R.id.tv_subject)
    TextView tv_subject;
    @BindView(R.id.tv_class)
    TextView tv_class;
    @BindView(R.id.tv_batch_code)
    TextView tv_batch_code;
    @BindView(R.id.ll_attachment_status)
    LinearLayout ll_attachment_status;
    @BindView(R.id.tv_announcement_empty)
    TextView tv_announcement_empty;
    @BindView(R.id.tv_announcement_details)
    TextView tv_announcement_details;
    @BindView(R.id.tv_announcement_text)
    TextView tv_announcement_text;
    @BindView(R.id.ll_announcements_body)
    LinearLayout ll_announcements_body;
    @BindView(R.id.tv_view_all)
    TextView tv_view_all;
    @BindView(R.id.tv_recent_announcements)
    TextView tv_recent_announcements;
    @BindView(R.id.ll_announcements)
    LinearLayout ll_announcements;
    @BindView(R.id.layout_recent_announcement)
    LinearLayout layout_recent_announcement;
    @BindView(R.id.ll_live_stream)
    LinearLayout ll_live_stream;
    @BindView(R.id.ll_zoom_live)
    LinearLayout ll_zoom_live;
    @BindView(R.id.ll_subjects)
    LinearLayout ll_subjects;
    @BindView(R.id.ll_course)
    LinearLayout ll_course;
    @BindView(R.id.ll_batch_timings)
    LinearLayout ll_batch_timings;
    /**
     * Holds the batch currently on screen. It is replaced on every updateBatchView, and its batch
     * code is overwritten by a BatchChangedEvent, so later fetches use the new code.
     */
    private BatchList batchList;
    /**
     * Filled only for tutors, from the arguments or from setCoownerSettings. When it is null,
     * every permission helper falls back to the owner check alone.
     */
    private BatchCoownerSettings coownerSettings;
    /**
     * Set in onAttach and cleared in onDestroy. Almost every click handler and renderTimings call
     * it without a null check, so they assume the fragment is attached.
     */
    private OverviewFragment.OverviewListener listener;
    /**
     * First announcement wrapped by setAnnouncements. onViewAnnouncementClicked hands it to the
     * host for download and skips the call while it is null.
     */
    private NoticeHistoryItem latestNotice;
    private Disposable subscription;
    /**
     * Copied from getCurrentStudentsCount in updateBatchView. A value of 0 turns the main button
     * into "Add Students" and makes the live card clicks for non-students show the add-students
     * dialog instead of opening the session.
     */
    private int studentCount = 0;
    /**
     * Read from the arguments. Only TUTOR selects fetchBatchDetails and the co-owner settings; any
     * other value takes the student path.
     */
    private AppConstants.UserRole userType;
    /**
     * Set just before leaving for a live session or a live-class screen. onResume consumes it
     * once, refreshes, and then clears it so the next resume does not fetch again.
     */
    private boolean refreshOnResume = false;
    private ArrayList<Timing> timings;

    /**
     * Builds a tutor instance. The keys written here must match the ones read in setupViews, and
     * the role is stored as a Serializable enum so it can be cast back from the Bundle.
     */
    public static OverviewFragment newInstanceForTutor(BatchList batchDetails, BatchCoownerSettings coownerSettings) {
        Bundle args = new Bundle();
        args.putParcelable("param_batch_details", batchDetails);
        args.putParcelable("param_coowner_settings", coownerSettings);
        args.putSerializable("param_user_type", AppConstants.UserRole.TUTOR);
        OverviewFragment fragment = new OverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a student instance. No co-owner settings are stored, so coownerSettings stays null
     * and only the owner check can grant management rights. The timings list is rendered directly
     * in updateBatchInfo.
     */
    public static OverviewFragment newInstanceForStudent(BatchList batchDetails, ArrayList<Timing> timings) {
        Bundle args = new Bundle();
        args.putParcelable("param_batch_details", batchDetails);
        args.putParcelableArrayList("param_timings", timings);
        args.putSerializable("param_user_type", AppConstants.UserRole.STUDENT);
        OverviewFragment fragment = new OverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overview, container, false);
        setupView(view);
        return view;
    }

    /**
     * The order matters here. ButterKnife binding must run before the presenter can call back into
     * bound views, and injection must run before attachView, because the presenter field is null
     * until inject fills it.
     */
    private void setupView(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.attachView(this);
        setParentView((ViewGroup) view);
    }

    /**
     * One-time setup. It hides tutor-only buttons, prepares the horizontal timing list, restores
     * the arguments, paints the first state from the passed-in batch, and starts listening for
     * events. listener must already be set by onAttach, because setupToolbar is called here.
     */
    @Override
    protected void setupViews(View view) {
        // This uses presenter role checks, not userType, so a parent login also loses the edit
        // buttons even though it goes through the non-tutor argument path below.
        if (presenter.isStudentLogin() || presenter.isParentLogin()) {
            ctwib_edit_batch_details.setVisibility(View.GONE);
            ctwib_add_batch_timings.setVisibility(View.GONE);
        }
        rv_batches.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Puts a fixed gap between timing cards along the horizontal axis only. The second
        // argument, 0, is passed for the other spacing value.
        rv_batches.addItemDecoration(new ItemSpacingDecoration((int) getContext().getResources().getDimension(R.dimen.ayp_16dp), 0));

        batchList = getArguments().getParcelable("param_batch_details");

        userType = (AppConstants.UserRole) getArguments().getSerializable("param_user_type");

        // Anything other than TUTOR, including a missing argument that gives null, is treated as a
        // student. That means reading timings and hiding the students, attendance, faculties, done
        // button and share icon.
        if (userType == AppConstants.UserRole.TUTOR) {
            coownerSettings = getArguments().getParcelable("param_coowner_settings");
        } else {
            timings = getArguments().getParcelableArrayList("param_timings");
            hideStudentRestrictedViews();
        }

        // updateBatchInfo runs before updateBatchView, and updateBatchView calls it again after
        // renderTimings. For students it already renders the timings from the arguments, and those
        // are then replaced with batchList.getTimings().
        updateBatchInfo();
        swipe_refresh_layout.setOnRefreshListener(this::refreshBatch);
        listener.setupToolbar();
        updateBatchView(batchList);
        subscribeToEvents();
    }

    /**
     * Pull-to-refresh handler. It chooses the tutor or the student fetch by userType. The result
     * arrives later through the BatchDetailsView callbacks.
     */
    private void refreshBatch() {
        if (!isLoading()) {
            if (userType == AppConstants.UserRole.TUTOR) {
                presenter.fetchBatchDetails(batchList.getBatchCode());
            } else {
                presenter.fetchStudentBatchDetails(batchList.getBatchCode());
            }
        }
    }

    /**
     * Subscribes to the application's notification stream without a scheduler or error handler.
     * The Disposable is kept so onDestroy can stop delivery after the fragment is gone.
     */
    private void subscribeToEvents() {
        subscription = ((ValmeraApplication) requireActivity().getApplicationContext())
                .getNotificationHandler()
                .toObservable()
                .subscribe(this::onEvent);
    }

    /**
     * Only two event types matter here, and both lead to a full refresh. A batch change first
     * swaps in the new batch code so the fetch targets the new batch. Other events are ignored.
     */
    private void onEvent(Object event) throws Exception {
        if (event instanceof BatchChangedEvent) {
            batchList.setBatchCode(((BatchChangedEvent) event).getBatchCode());
            refreshBatchDetails();
        }
        if (event instanceof HomeworkRefreshEvent) {
            refreshBatchDetails();
        }
    }

    /**
     * Pairs with refreshOnResume. After coming back from a live session or a live-class edit or
     * create screen, the batch is fetched once so the live cards show the new state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            refreshBatchDetails();
            refreshOnResume = false;
        }
    }

    /**
     * Hides the tutor-only sections for the student path. updateBatchView later sets
     * iv_share_whatsapp again, but only to VISIBLE for a tutor login, so it stays hidden for
     * students.
     */
    private void hideStudentRestrictedViews() {
        ll_students.setVisibility(View.GONE);
        ll_btn_done.setVisibility(View.GONE);
        ll_attendance.setVisibility(View.GONE);
        ll_faculties.setVisibility(View.GONE);
        iv_share_whatsapp.setVisibility(View.GONE);
    }

    /**
     * Runs after permissions are granted and refetches with the same role rule as refreshBatch.
     * Touch is disabled afterwards and not re-enabled here.
     */
    @Override
    public void onPermissionsGranted() {
        if (userType == AppConstants.UserRole.TUTOR) {
            presenter.fetchBatchDetails(batchList.getBatchCode());
        } else {
            presenter.fetchStudentBatchDetails(batchList.getBatchCode());
        }

        setTouchDisabled(true);
    }

    @Override
    public void refreshBatchDetails() {
        // The indicator is switched on before the check below, and isLoading() reads that same
        // SwipeRefreshLayout state.
        swipe_refresh_layout.setRefreshing(true);
        if (!isLoading()) {
            if (userType == AppConstants.UserRole.TUTOR) {
                presenter.fetchBatchDetails(batchList.getBatchCode());
            } else {
                presenter.fetchStudentBatchDetails(batchList.getBatchCode());
            }
        }
    }

    /**
     * Replaces only the stored batch, without repainting. updateBatchView calls it with the
     * freshly fetched batch before rendering.
     */
    public void setBatchList(BatchList batchList) {
        this.batchList = batchList;
    }

    /**
     * Logs the share action first, inside its own try block, so a failing analytics call (for
     * example when getSubjects() is null and toString throws) is logged and does not stop the
     * share. Nothing is shared when the batch has no share message.
     */
    @OnClick(R.id.iv_share_whatsapp)
    void onWhatsAppShare() {
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("ACTION", "Batch share WhatsApp");
            properties.put("batchId", batchList.getBatchId());
            properties.put("batchCode", batchList.getBatchCode());
            properties.put("batchName", batchList.getName());
            properties.put("batchCategory", batchList.getSubjects().toString());
            properties.put("batchCourse", batchList.getCourseName());
            AnalyticsTracker.INSTANCE.track(properties, requireContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        if (!TextUtils.isEmpty(batchList.getShareMessage())) {
            ShareUtils.WhatsAppHelper.getInstance().shareMessage(batchList.getShareMessage(), requireContext());
        }
    }

    /**
     * Fills the header (name, subjects, course, code, created date). It also decides whether the
     * timings block or the no-timings placeholder shows, based on subjects and role. Tutors get
     * tappable "Add …" prompts in place of missing values.
     */
    public void updateBatchInfo() {
        ll_subjects.setVisibility(View.VISIBLE);
        ll_course.setVisibility(View.VISIBLE);
        tv_batch_name.setText(batchList.getName().trim());
        if (batchList.getSubjects() != null && batchList.getSubjects().size() > 0) {
            // The list is wrapped in a one-element list, so the join returns the list's own
            // toString. For example, [Maths, Physics] becomes "[Maths, Physics]", and stripping
            // the brackets and trimming gives "Maths, Physics".
            tv_subject.setText(org.jsoup.internal.StringUtil.join(Collections.singletonList(batchList.getSubjects()), ", ").replace("[", "")
                    .replace("]", "").trim());
            ll_batch_timings.setVisibility(View.VISIBLE);
            ll_batch_no_timings.setVisibility(View.GONE);
            tv_subject.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        } else if (presenter.isTutorLogin()) {
            tv_subject.setText("Add Subjects");
            tv_subject.setTextColor(ContextCompat.getColor(requireContext(), R.color.progress_front));
            ll_batch_timings.setVisibility(View.VISIBLE);
            ll_batch_no_timings.setVisibility(View.GONE);
        } else {
            ll_subjects.setVisibility(View.GONE);
            ll_batch_timings.setVisibility(View.GONE);
            ll_batch_no_timings.setVisibility(View.VISIBLE);
        }
        // Same three-way rule as for subjects. Show the course, prompt a tutor with "Add Course",
        // or hide the row for other roles.
        if (batchList.getCourseName() != null && !batchList.getCourseName().isEmpty()) {
            tv_class.setText(batchList.getCourseName());
            tv_class.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        } else if (presenter.isTutorLogin()) {
            tv_class.setText("Add Course");
            tv_class.setTextColor(ContextCompat.getColor(requireContext(), R.color.progress_front));
        } else {
            ll_course.setVisibility(View.GONE);
        }

        tv_batch_code.setText(batchList.getBatchCode());
        // The created date is parsed with the app's GMT pattern and shown as day/month/year, for
        // example 05/03/2024, in the field named for timings.
        tv_timings.setText(DateUtils.formatDate(batchList.getCreatedDate(), getContext().getString(R.string.date_format_Z_gmt), "dd/MM/yyyy"));
        if (userType == AppConstants.UserRole.STUDENT) {
            renderTimings(timings);
        }

        // Listeners are attached on every call, but the handlers only act for a tutor whose batch
        // is still missing that value.
        tv_class.setOnClickListener(this::onClassTextClick);
        tv_subject.setOnClickListener(this::onSubjectTextClick);
    }

    /**
     * Tapping the course opens the edit-details flow only for a tutor and only while the course
     * name is empty. Once a course is set, taps do nothing.
     */
    private void onClassTextClick(View v) {
        if (presenter.isTutorLogin() && TextUtils.isEmpty(batchList.getCourseName())) {
            onEditBatchDetailsClicked();
        }
    }

    /**
     * Like onClassTextClick, but for a null or empty subject list.
     */
    private void onSubjectTextClick(View v) {
        if (presenter.isTutorLogin() && (batchList.getSubjects() == null || batchList.getSubjects().size() <= 0)) {
            onEditBatchDetailsClicked();
        }
    }

    /**
     * Repaints the archive banner, the button label and the dimming of the edit and add buttons
     * from the host's archived flag. studentCount must already hold the fresh value, so
     * updateBatchView sets it first. Dimming to 0.5 alpha only changes the look; the click
     * handlers check isArchived themselves.
     */
    private void updateArchiveState() {
        if (listener.isArchived()) {
            tv_archive_status.setVisibility(View.VISIBLE);
            b_done.setText("Unarchive Batch");
            ctwib_edit_batch_details.setAlpha(0.5f);
            ctwib_add_batch_timings.setAlpha(0.5f);
            tv_add_faculty.setAlpha(0.5f);
            tv_add_student.setAlpha(0.5f);
        } else {
            tv_archive_status.setVisibility(View.GONE);
            ctwib_edit_batch_details.setAlpha(1f);
            ctwib_add_batch_timings.setAlpha(1f);
            tv_add_faculty.setAlpha(1f);
            tv_add_student.setAlpha(1f);
            // With no students the main button invites adding students. onOpenAttendanceClicked
            // uses the same studentCount test to decide between opening attendance and adding
            // students.
            if (studentCount > 0) {
                b_done.setText("Mark Attendance");
            } else {
                b_done.setText("Add Students");
            }
        }
    }

    /**
     * Shows up to three avatars from the first three entries in the list. The name summary comes
     * from the presenter using the server total, not the list length. For example, a list of 2
     * hides the third avatar, and an empty or null list hides the whole block.
     */
    private void renderStudents(ArrayList<StudentBaseModel> students, int totalStudents) {
        if (students != null && students.size() > 0) {
            layout_students.setVisibility(View.VISIBLE);
            tv_students.setText(presenter.getStudentNames(students, totalStudents));
            StudentBaseModel studentBaseModel = students.get(0);
            ViewUtils.loadCircleImage(iv_student_1, studentBaseModel.getImageUrl(), studentBaseModel.getName());
            iv_student_1.setVisibility(View.VISIBLE);

            // A null second or third entry is treated like a shorter list, so its avatar and any
            // avatar after it are hidden.
            if (students.size() >= 2 && students.get(1) != null) {
                StudentBaseModel studentBaseModel2 = students.get(1);
                ViewUtils.loadCircleImage(iv_student_2, studentBaseModel2.getImageUrl(), studentBaseModel2.getName());
                iv_student_2.setVisibility(View.VISIBLE);

                if (students.size() >= 3 && students.get(2) != null) {
                    StudentBaseModel studentBaseModel3 = students.get(2);
                    ViewUtils.loadCircleImage(iv_student_3, studentBaseModel3.getImageUrl(), studentBaseModel3.getName());
                    iv_student_3.setVisibility(View.VISIBLE);
                } else {
                    iv_student_3.setVisibility(View.GONE);
                }
            } else {
                iv_student_2.setVisibility(View.GONE);
                iv_student_3.setVisibility(View.GONE);
            }
        } else {
            layout_students.setVisibility(View.GONE);
        }
    }

    /**
     * Same three-avatar layout as renderStudents. Here the header count and the name summary both
     * use faculties.size(), and totalLength is not read. For example, 4 faculties show "Faculties
     * (4)" and three avatars.
     */
    private void renderFaculties(ArrayList<BatchOwner> faculties, int totalLength) {
        if (faculties != null && faculties.size() > 0) {
            layout_faculties.setVisibility(View.VISIBLE);
            tv_faculties.setText(presenter.getOwnerNames(faculties, faculties.size()));
            tv_faculties_header.setText("Faculties (" + faculties.size() + ")");
            BatchOwner batchOwner1 = faculties.get(0);
            ViewUtils.loadCircleImage(iv_faculty_1, batchOwner1.getImageUrl(), batchOwner1.getName());
            iv_faculty_1.setVisibility(View.VISIBLE);

            if (faculties.size() >= 2 && faculties.get(1) != null) {
                BatchOwner batchOwner2 = faculties.get(1);
                ViewUtils.loadCircleImage(iv_faculty_2, batchOwner2.getImageUrl(), batchOwner2.getName());
                iv_faculty_2.setVisibility(View.VISIBLE);

                if (faculties.size() >= 3 && faculties.get(2) != null) {
                    BatchOwner batchOwner3 = faculties.get(2);
                    ViewUtils.loadCircleImage(iv_faculty_3, batchOwner3.getImageUrl(), batchOwner3.getName());
                    iv_faculty_3.setVisibility(View.VISIBLE);
                } else {
                    iv_faculty_3.setVisibility(View.GONE);
                }
            } else {
                iv_faculty_2.setVisibility(View.GONE);
                iv_faculty_3.setVisibility(View.GONE);
            }
        } else {
            layout_faculties.setVisibility(View.GONE);
        }
        // The click listener is set even when the block is hidden, so a tap after the block
        // becomes visible on a later render still opens the faculties screen.
        layout_faculties.setOnClickListener(this::onFacultiesClick);
    }

    private void onFacultiesClick(View v) {
        listener.openFaculties();
    }

    /**
     * Main repaint after a fetch and after setupViews. It updates the presenter and local copies
     * of the batch, then renders timings, the archived flag, attendance, header, live cards,
     * announcements, people, join requests and the share icon. The order matters in places, as
     * noted below.
     */
    @Override
    public void updateBatchView(BatchList batchList) {
        presenter.setBatch(batchList);
        setBatchList(batchList);
        // Timings are taken from the fetched batch for every role, replacing the list read from
        // the arguments.
        timings = batchList.getTimings();
        renderTimings(timings);

        // The host keeps the archived flag. It is pushed here before updateArchiveState and the
        // click handlers read it back through listener.isArchived().
        listener.setArchived(batchList.getIsArchive() == 1);

        // Attendance counts as marked when either count is positive. For example, 0 present and 3
        // absent still shows the presenter summary with "Update".
        if (batchList.getPresentStudents() > 0 || batchList.getAbsentStudents() > 0) {
            tv_attendance.setText(presenter.getAttendanceSummary(batchList.getPresentStudents(), batchList.getAbsentStudents()));
            tv_mark_review_attendance.setText("Update");
        } else {
            tv_attendance.setText("No attendance marked");
            tv_mark_review_attendance.setText("Mark");
        }
        // Only hides the add-faculty button for a faculty login. Nothing here makes it visible
        // again, so it stays hidden for the life of the view.
        if (presenter.isFacultyLogin()) {
            tv_add_faculty.setVisibility(View.GONE);
        }
        updateBatchInfo();
        setLiveCard(batchList.getLiveCard());
        setZoomLiveCard(batchList.getZoomLiveCard());
        setAnnouncements(batchList.getAnnouncements());

        renderStudents(batchList.getStudents(), batchList.getCurrentStudentsCount());
        renderFaculties(batchList.getFaculties(), batchList.getCurrentFacultiesCount());

        // studentCount has to be set before updateArchiveState, which picks the button label from
        // it.
        studentCount = batchList.getCurrentStudentsCount();
        updateArchiveState();
        tv_total_students.setText(String.format(Locale.ENGLISH, "Students (%d)", batchList.getCurrentStudentsCount()));

        // The join-requests row and its listener appear only for a positive count. For example, 3
        // shows "3 new join requests" and opens the requests list.
        if (batchList.getRequestedStudentsCount() > 0) {
            llJoinRequests.setVisibility(View.VISIBLE);
            tv_join_requests.setText(String.format(Locale.ENGLISH, "%d new join requests", batchList.getRequestedStudentsCount()));
            tv_join_requests.setOnClickListener(this::onJoinRequestsClick);
        } else {
            llJoinRequests.setVisibility(View.GONE);
        }
        layout_students.setOnClickListener(this::onStudentsClick);

        // An archived batch never shows the share icon. Otherwise it shows only for a tutor login
        // whose batch has a share message.
        if (batchList.getIsArchive() == AppConstants.TriState.YES.getValue()) {
            iv_share_whatsapp.setVisibility(View.GONE);
        } else if (presenter.isTutorLogin() && !TextUtils.isEmpty(batchList.getShareMessage())) {
            iv_share_whatsapp.setVisibility(View.VISIBLE);
        } else {
            iv_share_whatsapp.setVisibility(View.GONE);
        }
    }

    /**
     * Both the join-request text and the students block open the same host screen. The flag tells
     * the host whether to show join requests (true) or the student list (false).
     */
    private void onJoinRequestsClick(View v) {
        listener.openJoinRequests(true);
    }

    private void onStudentsClick(View v) {
        listener.openJoinRequests(false);
    }

    /**
     * Fills the challenges card from the summary. A null summary hides the card. A summary without
     * a scoreboard card shows only the title. The card's info, info2 and cta objects are read
     * without null checks, while the footer may be null and then hides its row.
     */
    private void renderScoreboard(ScoreBoardSummary data) {
        if (data != null) {
            tv_challenges.setVisibility(View.VISIBLE);
            ll_challenges.setVisibility(View.VISIBLE);
            tv_challenges.setText(data.getTitle());
            ScoreBoardCard card = data.getScoreboardCard();
            if (card != null) {
                ViewUtils.loadImageWithPlaceholder(ivRank, card.getInfo().getIcon(),
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_rank));
                tvRank.setText(card.getInfo().getSubHeading());
                textRank.setText(card.getInfo().getHeading());

                ViewUtils.loadImageWithPlaceholder(ivPoints, card.getInfo2().getIcon(),
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_price_cut));
                tvPoints.setText(card.getInfo2().getSubHeading());
                textPoints.setText(card.getInfo2().getHeading());

                ViewUtils.loadBackgroundImage(rlBackgroundImage, card.getBackgroundUrl());

                tvScoreboard.setText(card.getCta().getText());
                ViewUtils.setTextColorSafe(tvScoreboard, card.getCta().getTextColor(), "#009AE0");

                // The handler captures the current card, so a tap sends its own deeplink. Every
                // tap is tracked with the screen tag, even when there is no deeplink to open.
                tvScoreboard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackBatchEvent("Scoreboard click", batchList, true);
                        if (card.getCta().getDeeplink() != null) {
                            DeeplinkModel deeplink = card.getCta().getDeeplink();
                            DeeplinkRouter.instance.handleDeeplink(requireContext(), deeplink, null);
                        }
                    }
                });

                // The footer row is shown and wired only when the card has a footer. The "View all
                // challenges" tap is tracked and then follows the footer deeplink when there is
                // one.
                if (card.getFooter() != null) {
                    rlWinPoints.setVisibility(View.VISIBLE);
                    ViewUtils.loadImageWithPlaceholder(ivBottomPoints, card.getFooter().getLeftIcon(),
                            ContextCompat.getDrawable(requireContext(), R.drawable.ic_win_points));
                    ViewUtils.loadImageWithPlaceholder(ivNext, card.getFooter().getRightIcon(),
                            ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigate_next_black));
                    tvWinPoints.setText(card.getFooter().getText());
                    ViewUtils.setTextColorSafe(tvWinPoints, card.getFooter().getTextColor(), "#000000");

                    rlWinPoints.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackBatchEvent("View all challenges click", batchList, true);
                            if (card.getFooter().getDeeplink() != null) {
                                DeeplinkRouter.instance.handleDeeplink(requireContext(), card.getFooter().getDeeplink(), null);
                            }
                        }
                    });
                } else {
                    rlWinPoints.setVisibility(View.GONE);
                }
            }
        } else {
            tv_challenges.setVisibility(View.GONE);
            ll_challenges.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the in-app live class card from the server model. A null card hides it. Each text,
     * image, label and action is shown only when its field is set. A new "No Students Added"
     * dialog is built on every call and captured by the click lambdas, which show it when a
     * manager taps the card in a batch with no students.
     */
    private void setLiveCard(BatchList.LiveCard card) {

        MessageDialog dialog = new MessageDialog(requireContext(), 4, R.drawable.ic_delete_dialog,
                "No Students Added",
                "There are no students in the batch. Please add students to go live", "ADD STUDENTS",
                new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onPositiveClicked(int from) {
                        listener.openAddStudents();
                    }

                    @Override
                    public void onNegativeClicked(int from) {

                    }
                }, true, "CANCEL", true);

        if (card == null) {
            ll_live_stream.setVisibility(View.GONE);
        } else {
            ll_live_stream.setVisibility(View.VISIBLE);

            ImageView ivThumbnail = ll_live_stream.findViewById(R.id.iv_thumbnail);
            TextView tv1 = ll_live_stream.findViewById(R.id.tv_live_text);
            TextView tv2 = ll_live_stream.findViewById(R.id.tv_go_live);
            TextView tv3 = ll_live_stream.findViewById(R.id.tv_bottom_text);
            ImageView ivBottomIcon = ll_live_stream.findViewById(R.id.iv_bottom_text);
            TextView tvCenterText = ll_live_stream.findViewById(R.id.tv_center);
            TextView tvLabel = ll_live_stream.findViewById(R.id.tv_label);
            LinearLayout llLabel = ll_live_stream.findViewById(R.id.llLabel);
            LinearLayout llRight = ll_live_stream.findViewById(R.id.ll_right_action);
            ImageView ivDots = ll_live_stream.findViewById(R.id.iv_dots);

            // load image
            if (!TextUtils.isEmpty(card.getImageUrl())) {
                ivThumbnail.setVisibility(View.VISIBLE);
                ViewUtils.loadImageWithPlaceholder(ivThumbnail, card.getImageUrl(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live));
            } else {
                ivThumbnail.setVisibility(View.GONE);
            }

            // Top text
            if (!TextUtils.isEmpty(card.getText())) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText(card.getText());
            } else {
                tv1.setVisibility(View.GONE);
            }

            // Show / hide the 3-dots menu
            if (card.getCanEdit() == AppConstants.TriState.YES.getValue()) {
                // This first visibility is always overwritten further down by the check that also
                // considers the delete and start-new rights.
                ivDots.setVisibility(View.VISIBLE);
            } else {
                ivDots.setVisibility(View.GONE);
            }

            // Center text
            if (!TextUtils.isEmpty(card.getText2())) {
                tvCenterText.setVisibility(View.VISIBLE);
                tvCenterText.setText(card.getText2());
            } else {
                tvCenterText.setVisibility(View.GONE);
            }

            // Go live text
            if (card.getCta() != null) {
                if (!TextUtils.isEmpty(card.getCta().getText())) {
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setText(card.getCta().getText());
                    // A scheduled session has the screen "AGORA_SCHEDULED", and its paramOne is
                    // read as an epoch time in milliseconds. A getScreen() that returns null, or a
                    // value that cannot be parsed, is caught by the blocks around it.
                    if (card.getCta().getDeeplink() != null &&
                            card.getCta().getDeeplink().getScreen().equals("AGORA_SCHEDULED")) {
                        try {

                            Long targetTime = Calendar.getInstance().getTimeInMillis();
                            Long delay = Long.valueOf(card.getCta().getDeeplink().getParamOne());

                            // Turns the absolute time into a wait from now. For example, if
                            // paramOne is now + 60000, the delay is 60000 ms. A time already in
                            // the past becomes 1 ms so the update runs almost at once.
                            delay -= targetTime;
                            if (delay < 0) {
                                delay = 1L;
                            }

                            // Posts to a Handler created on the current thread. When the scheduled
                            // time arrives, both texts are made visible and relabelled for the
                            // user's role by updateLiveJoinText.
                            new Handler().postDelayed(() -> updateLiveJoinText(tv2, tv1), delay);

                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }
                // The go-live listener is set even when the CTA text is empty and tv2 keeps its
                // previous visibility. Tapping the whole card goes to onLiveCardClick, which has
                // slightly different rules.
                tv2.setOnClickListener((view) -> onGoLiveClick(card, dialog, view));
            } else {
                tv2.setVisibility(View.GONE);
            }

            // Handle click
            ll_live_stream.setOnClickListener((view) -> onLiveCardClick(card, dialog, view));

            // Bottom text and icon
            if (card.getEmblem() != null && !TextUtils.isEmpty(card.getEmblem().getText())) {
                tv3.setVisibility(View.VISIBLE);
                tv3.setText(card.getEmblem().getText());
                if (!TextUtils.isEmpty(card.getEmblem().getIconUrl())) {
                    ivBottomIcon.setVisibility(View.VISIBLE);
                    ViewUtils.loadImageWithDrawableFallback(ivBottomIcon,
                            card.getEmblem().getIconUrl(),
                            R.drawable.ic_clock_time_colorsecondarytext);

                } else {
                    ivBottomIcon.setVisibility(View.GONE);
                }
            } else {
                tv3.setVisibility(View.GONE);
                ivBottomIcon.setVisibility(View.GONE);
            }

            // Top right label
            if (card.getEmblem2() != null && !TextUtils.isEmpty(card.getEmblem2().getText())) {
                llLabel.setVisibility(View.VISIBLE);
                tvLabel.setText(card.getEmblem2().getText());
                ViewUtils.setTextColorSafe(tvLabel, card.getEmblem2().getColor(), "#FFFFFF");
                // The background colour string comes from the server. Color.parseColor throws on a
                // null or badly formed value, so the tint is skipped and logged while the label
                // text still shows.
                try {
                    ViewUtils.tintDrawable(llLabel.getBackground(), Color.parseColor(card.getEmblem2().getBgColor()));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            } else {
                llLabel.setVisibility(View.GONE);
            }

            // Show hide the 3-dots and label block
            if (card.getCanEdit() != AppConstants.TriState.YES.getValue()
                    && card.getEmblem2() == null) {
                llRight.setVisibility(View.GONE);
            } else {
                llRight.setVisibility(View.VISIBLE);
            }

            // Show / Hide the 3-dots menu
            if (card.getCanEdit() != AppConstants.TriState.YES.getValue() &&
                    card.getCanDelete() != AppConstants.TriState.YES.getValue() &&
                    card.getCanStartnew() != AppConstants.TriState.YES.getValue()) {
                // The dots hide only when the user has none of the edit, delete or start-new
                // rights. This matches the three options that showLiveOptionsSheet can reveal.
                ivDots.setVisibility(View.GONE);
            } else {
                ivDots.setVisibility(View.VISIBLE);
            }

            ivDots.setOnClickListener((view) -> onLiveDotsClick(card, view));
        }

    }

    /**
     * Called once the scheduled start time passes. Students see a join prompt and tutors a go-live
     * prompt. For any other role both views are made visible and keep the text they already had.
     */
    private void updateLiveJoinText(TextView tv2, TextView tv1) {
        tv2.setVisibility(View.VISIBLE);
        tv1.setVisibility(View.VISIBLE);
        if (presenter.isStudentLogin()) {
            tv2.setText("JOIN NOW");
            tv1.setText("Click on Join Now to join the Live class");
        } else {
            if (presenter.isTutorLogin()) {
                tv2.setText("GO LIVE");
                tv1.setText("Click on Go Live to start your online class");
            }
        }
    }

    /**
     * Go-live tap on the in-app card. Tutors are tracked first. Students, or any user when the
     * batch has students, go on to the eligibility check. In an empty batch, managers get the
     * add-students dialog and other users get a message.
     */
    private void onGoLiveClick(BatchList.LiveCard card, MessageDialog dialog, View view) {
        if (presenter.isTutorLogin()) {
            trackEvent("Go Live Overview Click", batchList);
        }
        if (presenter.isStudentLogin() || studentCount > 0) {
            if (card.getIsLiveClassEligible() == 1) {
                if (card.getCta().getDeeplink() != null) {
                    // When the session already exists, its flag is copied into the deeplink's
                    // third parameter before routing. This changes the card's own deeplink object,
                    // so later taps carry it too.
                    if (card.getCta().isExistingSession() == AppConstants.TriState.YES.getValue()) {
                        card.getCta().getDeeplink().setParamThree(String.valueOf(card.getCta().isExistingSession()));
                    }
                    // Set before routing, so returning to this fragment refreshes the live card.
                    refreshOnResume = true;
                    DeeplinkRouter.instance.handleDeeplink(requireContext(), card.getCta().getDeeplink(), null);
                }
            } else {
                showEligibilitySheet(card);
            }

        } else {
            // The isShowing guard stops repeated taps from stacking the same dialog.
            if (canManageStudents()) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                showMessage("Please Add students to batch first");
            }
        }
    }

    /**
     * Whole-card tap on the in-app live card. It follows the same student and empty-batch rules as
     * onGoLiveClick, but does nothing when the card has no CTA. It never adds the existing-session
     * flag, and it is not tracked. A user without rights gets the faculty-access string in place
     * of the fixed text.
     */
    private void onLiveCardClick(BatchList.LiveCard card, MessageDialog dialog, View view) {
        if (presenter.isStudentLogin() || studentCount > 0) {
            if (card.getCta() != null) {
                if (card.getIsLiveClassEligible() == 1) {
                    if (card.getCta().getDeeplink() != null) {
                        refreshOnResume = true;
                        DeeplinkRouter.instance.handleDeeplink(requireContext(), card.getCta().getDeeplink(), null);
                    }
                } else {
                    showEligibilitySheet(card);
                }
            }
        } else {
            if (canManageStudents()) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                showMessageRes(R.string.faculty_access_error);
            }

        }
    }

    private void onLiveDotsClick(BatchList.LiveCard card, View view) {
        showLiveOptionsSheet(card);
    }

    /**
     * Sends only the batch id, code and name to the Uxcam tracker, under the given event name.
     */
    private void trackEvent(String validFrom, BatchList batch) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("batchId", batch.getBatchId());
        properties.put("batchCode", batch.getBatchCode());
        properties.put("batchName", batch.getName());
        eventTracker.logEvent(validFrom, properties);
    }

    /**
     * Builds the Zoom live card the same way as setLiveCard, using its own view group and its own
     * add-students dialog. It has no scheduled-time relabelling and no eligibility check, and its
     * click handlers also log the CTA label.
     */
    private void setZoomLiveCard(BatchList.LiveCard card) {
        MessageDialog dialog = new MessageDialog(requireContext(), 4, R.drawable.ic_delete_dialog,
                "No Students Added",
                "There are no students in the batch. Please add students to go live", "ADD STUDENTS",
                new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onPositiveClicked(int from) {
                        listener.openAddStudents();
                    }

                    @Override
                    public void onNegativeClicked(int from) {

                    }
                }, true, "CANCEL", true);

        if (card == null) {
            ll_zoom_live.setVisibility(View.GONE);
        } else {
            ll_zoom_live.setVisibility(View.VISIBLE);

            ImageView ivThumbnail = ll_zoom_live.findViewById(R.id.iv_thumbnail);
            TextView tv1 = ll_zoom_live.findViewById(R.id.tv_live_text);
            TextView tv2 = ll_zoom_live.findViewById(R.id.tv_go_live);
            TextView tv3 = ll_zoom_live.findViewById(R.id.tv_bottom_text);
            ImageView ivBottomIcon = ll_zoom_live.findViewById(R.id.iv_bottom_text);
            TextView tvCenterText = ll_zoom_live.findViewById(R.id.tv_center);
            TextView tvLabel = ll_zoom_live.findViewById(R.id.tv_label);
            LinearLayout llLabel = ll_zoom_live.findViewById(R.id.llLabel);
            LinearLayout llRight = ll_zoom_live.findViewById(R.id.ll_right_action);
            ImageView ivDots = ll_zoom_live.findViewById(R.id.iv_dots);

            // load image
            if (!TextUtils.isEmpty(card.getImageUrl())) {
                ivThumbnail.setVisibility(View.VISIBLE);
                ViewUtils.loadImageWithPlaceholder(ivThumbnail, card.getImageUrl(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live));
            } else {
                ivThumbnail.setVisibility(View.GONE);
            }

            // Top text
            if (!TextUtils.isEmpty(card.getText())) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText(card.getText());
            } else {
                tv1.setVisibility(View.GONE);
            }

            // Show / hide the 3-dots menu
            if (card.getCanEdit() == AppConstants.TriState.YES.getValue()) {
                ivDots.setVisibility(View.VISIBLE);
            } else {
                ivDots.setVisibility(View.GONE);
            }

            // Center text
            if (!TextUtils.isEmpty(card.getText2())) {
                tvCenterText.setVisibility(View.VISIBLE);
                tvCenterText.setText(card.getText2());
            } else {
                tvCenterText.setVisibility(View.GONE);
            }

            // Go live text
            if (card.getCta() != null) {
                if (!TextUtils.isEmpty(card.getCta().getText())) {
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setText(card.getCta().getText());
                }
                // tv2 is passed in so the handler can read the label shown at tap time and use it
                // as the analytics event name.
                tv2.setOnClickListener((view) -> onZoomGoLiveClick(card, dialog, tv2, view));
            } else {
                tv2.setVisibility(View.GONE);
            }

            // Handle click
            ll_zoom_live.setOnClickListener((view) -> onZoomCardClick(card, dialog, tv2, view));

            // Bottom text and icon
            if (card.getEmblem() != null && !TextUtils.isEmpty(card.getEmblem().getText())) {
                tv3.setVisibility(View.VISIBLE);
                tv3.setText(card.getEmblem().getText());
                if (!TextUtils.isEmpty(card.getEmblem().getIconUrl())) {
                    ivBottomIcon.setVisibility(View.VISIBLE);
                    ViewUtils.loadImageWithDrawableFallback(ivBottomIcon,
                            card.getEmblem().getIconUrl(),
                            R.drawable.ic_clock_time_colorsecondarytext);

                } else {
                    ivBottomIcon.setVisibility(View.GONE);
                }
            } else {
                tv3.setVisibility(View.GONE);
                ivBottomIcon.setVisibility(View.GONE);
            }

            // Top right label
            if (card.getEmblem2() != null && !TextUtils.isEmpty(card.getEmblem2().getText())) {
                llLabel.setVisibility(View.VISIBLE);
                tvLabel.setText(card.getEmblem2().getText());
                ViewUtils.setTextColorSafe(tvLabel, card.getEmblem2().getColor(), "#FFFFFF");
                try {
                    ViewUtils.tintDrawable(llLabel.getBackground(), Color.parseColor(card.getEmblem2().getBgColor()));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            } else {
                llLabel.setVisibility(View.GONE);
            }

            // Show hide the 3-dots and label block
            if (card.getCanEdit() != AppConstants.TriState.YES.getValue()
                    && card.getEmblem2() == null) {
                llRight.setVisibility(View.GONE);
            } else {
                llRight.setVisibility(View.VISIBLE);
            }

            // Show / Hide the 3-dots menu
            if (card.getCanEdit() != AppConstants.TriState.YES.getValue() &&
                    card.getCanDelete() != AppConstants.TriState.YES.getValue() &&
                    card.getCanStartnew() != AppConstants.TriState.YES.getValue()) {
                ivDots.setVisibility(View.GONE);
            } else {
                ivDots.setVisibility(View.VISIBLE);
            }

            ivDots.setOnClickListener((view) -> onZoomDotsClick(card, view));
        }

    }

    /**
     * Unlike the in-app card, this skips the eligibility check and routes directly when a deeplink
     * exists. The label on tv2 is tracked after the routing decision, whichever branch ran, as
     * long as it is not empty.
     */
    private void onZoomGoLiveClick(BatchList.LiveCard card, MessageDialog dialog, TextView
            tv2, View view) {
        if (presenter.isStudentLogin() || studentCount > 0) {
            if (card.getCta().getDeeplink() != null) {
                refreshOnResume = true;
                DeeplinkRouter.instance.handleDeeplink(requireContext(), card.getCta().getDeeplink(), null);
            }
        } else {
            if (canManageStudents()) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                showMessage("Please Add students to batch first");
            }
        }

        if (!TextUtils.isEmpty(tv2.getText())) {
            trackBatchEvent(tv2.getText().toString(), batchList, false);
        }
    }

    /**
     * Same routing and tracking as onZoomGoLiveClick. The only differences are that a null CTA is
     * tolerated and the no-rights message uses the faculty-access string.
     */
    private void onZoomCardClick(BatchList.LiveCard card, MessageDialog dialog, TextView
            tv2, View view) {
        if (presenter.isStudentLogin() || studentCount > 0) {
            if (card.getCta() != null && card.getCta().getDeeplink() != null) {
                refreshOnResume = true;
                DeeplinkRouter.instance.handleDeeplink(requireContext(), card.getCta().getDeeplink(), null);
            }
        } else {
            if (canManageStudents()) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                showMessageRes(R.string.faculty_access_error);
            }
        }
        if (!TextUtils.isEmpty(tv2.getText())) {
            trackBatchEvent(tv2.getText().toString(), batchList, false);
        }
    }

    private void onZoomDotsClick(BatchList.LiveCard card, View view) {
        showLiveOptionsSheet(card);
    }

    /**
     * Shared options sheet for both live cards. The visibility lines below only ever show options,
     * never hide them, so the sheet layout must start with all three options hidden for the rights
     * check to work. Each option dismisses the sheet before it acts.
     */
    private void showLiveOptionsSheet(BatchList.LiveCard card) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);

        TextView option1 = dialogView.findViewById(R.id.tv_option_1);
        TextView option2 = dialogView.findViewById(R.id.tv_option_2);
        TextView option3 = dialogView.findViewById(R.id.tv_option_3);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);

        option1.setText("Edit Live Class");
        option2.setText("Delete Live Class");
        option3.setText("Start New Live Class");

        option1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_grey, 0, 0, 0);
        option2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new2, 0, 0, 0);
        option3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_go_live_bottom_sheet, 0, 0, 0);

        if (card.getCanEdit() == AppConstants.TriState.YES.getValue()) {
            option1.setVisibility(View.VISIBLE);
        }
        if (card.getCanDelete() == AppConstants.TriState.YES.getValue()) {
            option2.setVisibility(View.VISIBLE);
        }
        if (card.getCanStartnew() == AppConstants.TriState.YES.getValue()) {
            option3.setVisibility(View.VISIBLE);
        }


        option1.setOnClickListener((view) -> onEditLiveClick(bottomSheetDialog, card, view));
        option2.setOnClickListener((view) -> onDeleteLiveClick(bottomSheetDialog, card, view));
        option3.setOnClickListener((view) -> onStartNewLiveClick(bottomSheetDialog, card, view));
        tvCancel.setOnClickListener((view) -> dismissSheet(bottomSheetDialog, view));

        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.show();
    }

    /**
     * Opens the live-class screen for this session. The session id is passed as a string, and
     * isAgora equal to 1 is passed as a boolean. refreshOnResume makes the overview refetch when
     * the user comes back.
     */
    private void onEditLiveClick(BottomSheetDialog bottomSheetDialog, BatchList.LiveCard card, View view) {
        bottomSheetDialog.dismiss();
        refreshOnResume = true;
        startActivity(AgoraLiveClassesActivity.Companion.getSessionIntent(requireContext(), String.valueOf(card.getLiveSessionId()), card.getIsAgora() == 1));
    }

    /**
     * Asks for confirmation before the presenter deletes the session. Dismissing or cancelling
     * does nothing.
     */
    private void onDeleteLiveClick(BottomSheetDialog bottomSheetDialog, BatchList.LiveCard card, View view) {
        bottomSheetDialog.dismiss();
        MessageDialog dialog = new MessageDialog(requireContext(), 3, R.drawable.ic_delete_dialog,
                "Remove Confirmation",
                "Are you sure you want to cancel this live session?", "YES,REMOVE",
                new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onPositiveClicked(int from) {
                        presenter.deleteAgoraSession(card.getLiveSessionId(), card.getIsAgora() == 1);
                    }

                    @Override
                    public void onNegativeClicked(int from) {

                    }
                }, true, "CANCEL", true);

        dialog.show();
    }

    /**
     * Opens the live-class screen to create a session scoped to this batch. The entity scope value
     * and the batch id are passed as strings.
     */
    private void onStartNewLiveClick(BottomSheetDialog bottomSheetDialog, BatchList.LiveCard card, View view) {
        bottomSheetDialog.dismiss();
        refreshOnResume = true;
        startActivity(AgoraLiveClassesActivity.Companion.getBatchIntent(requireContext(), String.valueOf(AppConstants.EntityScope.BATCH.getValue()), String.valueOf(batchList.getBatchId()), card.getIsAgora() == 1));
    }

    private static void dismissSheet(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * Explains why live classes are unavailable, using the card's eligibility text. When a
     * recharge button is allowed, it offers "Recharge Now" and "Do it Later". Otherwise it shows a
     * single "OK" button that only closes the sheet.
     */
    private void showEligibilitySheet(BatchList.LiveCard card) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_video_course_buy, null);

        Button btnPurchase = view.findViewById(R.id.btn_purchase);
        TextView btnGoBack = view.findViewById(R.id.btn_go_back);
        TextView tvTitle = view.findViewById(R.id.title_tv);
        TextView tvDescription = view.findViewById(R.id.description_tv);

        tvTitle.setText("Live Classes");
        tvDescription.setText(card.getEligibilityText());

        if (card.getShowRechargeButton() == 1) {
            btnPurchase.setText("Recharge Now");
            btnGoBack.setText("Do it Later");
            btnGoBack.setVisibility(View.VISIBLE);
            btnPurchase.setVisibility(View.VISIBLE);
        } else {
            btnPurchase.setText("OK");
            btnGoBack.setVisibility(View.GONE);
            btnPurchase.setVisibility(View.VISIBLE);
        }

        btnGoBack.setOnClickListener(view12 -> dismissEligibilitySheet(bottomSheetDialog, view12));

        btnPurchase.setOnClickListener(view1 -> onRechargeClick(card, bottomSheetDialog, view1));

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

    }

    private static void dismissEligibilitySheet(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * The recharge screen opens only when the card allows recharge, with a flag marking that it
     * came from live classes. The sheet closes in both cases.
     */
    private void onRechargeClick(BatchList.LiveCard card, BottomSheetDialog bottomSheetDialog, View view) {
        if (card.getShowRechargeButton() == 1) {
            Intent myIntent = new Intent(requireContext(), SmsRechargeActivity.class);
            myIntent.putExtra("live", true);
            startActivity(myIntent);
        }
        bottomSheetDialog.dismiss();
    }


    /**
     * Announcements show only for non-tutor logins. The newest entry is taken to be the first one.
     * An empty or null history shows the empty-state text in place of the body.
     */
    private void setAnnouncements(ArrayList<NoticeHistory> history) {
        if (presenter.isTutorLogin()) {
            ll_announcements.setVisibility(View.GONE);
        } else {
            ll_announcements.setVisibility(View.VISIBLE);
            if (history != null && history.size() > 0) {
                // Wrapping the first history entry gives latestNotice. The download click uses it,
                // and getAttachments() is read here without a null check.
                latestNotice = new NoticeHistoryItem(history.get(0));
                tv_announcement_text.setMaxLines(2);
                tv_announcement_text.setText(latestNotice.getDescription());
                tv_announcement_details.setText(presenter.getHistoryText(latestNotice));
                if (latestNotice.getAttachments().size() > 0) {
                    ll_attachment_status.setVisibility(View.VISIBLE);
                } else {
                    ll_attachment_status.setVisibility(View.GONE);
                }
                ll_announcements_body.setVisibility(View.VISIBLE);
                tv_announcement_empty.setVisibility(View.GONE);
            } else {
                ll_announcements_body.setVisibility(View.GONE);
                tv_announcement_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lighter repaint that refreshes the announcements, both live cards and the scoreboard,
     * without touching the header, people or attendance. The scoreboard is rendered only through
     * this path.
     */
    @Override
    public void updateLiveData(BatchList batchList) {
        presenter.setBatch(batchList);
        setAnnouncements(batchList.getAnnouncements());
        setLiveCard(batchList.getLiveCard());
        setZoomLiveCard(batchList.getZoomLiveCard());
        renderScoreboard(batchList.getScoreboardSummary());
    }

    /**
     * Shows the timing cards and tells the host the days for its timetable. Tutors get one "view
     * all" link and other roles get a different one. With no timings, the list gets an empty
     * adapter so old cards disappear, and the placeholder replaces the block only for student and
     * parent logins.
     */
    public void renderTimings(ArrayList<Timing> timings) {
        if (timings != null && timings.size() > 0) {
            ll_batch_timings.setVisibility(View.VISIBLE);
            ll_batch_no_timings.setVisibility(View.GONE);
            BatchTimingAdapter batchesAdapter = new BatchTimingAdapter(getContext(),
                    timings, 0, false);
            rv_batches.setAdapter(batchesAdapter);
            // The second argument, false, is passed as the showNoTimingLayout flag. The host is
            // only notified when there is at least one timing.
            listener.updateTimetable(presenter.getBatchDays(timings), false);
            if (!presenter.isTutorLogin()) {
                tv_view_all_batch.setVisibility(View.VISIBLE);
                tv_view_all.setVisibility(View.GONE);
            } else {
                tv_view_all_batch.setVisibility(View.GONE);
                tv_view_all.setVisibility(View.VISIBLE);
            }
        } else {
            tv_view_all.setVisibility(View.GONE);
            // Tutors keep the timings block visible even when empty, which matches the "Add
            // Subjects" path in updateBatchInfo.
            if (presenter.isStudentLogin() || presenter.isParentLogin()) {
                ll_batch_timings.setVisibility(View.GONE);
                ll_batch_no_timings.setVisibility(View.VISIBLE);
            }
            tv_view_all_batch.setVisibility(View.GONE);
            BatchTimingAdapter batchesAdapter = new BatchTimingAdapter(getContext(),
                    new ArrayList<>(), 0, false);
            rv_batches.setAdapter(batchesAdapter);
        }
    }


    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    /**
     * Blocks touch and shows the pull-to-refresh spinner while the presenter works. hideLoading
     * reverses both.
     */
    @Override
    public void showLoading() {
        disableTouch();
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        enableTouch();
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public boolean isLoading() {
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    /**
     * Either "view all" link opens the host's timings screen.
     */
    @OnClick({R.id.tv_view_all, R.id.tv_view_all_batch})
    public void onViewAllTimingClick() {
        listener.openBatchTimings();
    }

    /**
     * A tutor needs the host's modify check to open announcements. Other roles always can.
     */
    @OnClick(R.id.tv_view_all_announcements)
    public void onViewAllAnnouncementsClicked() {
        if (presenter.isTutorLogin()) {
            if (listener.canModify()) {
                listener.openAnnouncements();
            }
        } else {
            listener.openAnnouncements();
        }
    }

    /**
     * Downloading the latest notice needs both the host's modify check and the storage permission.
     * Without the permission it requests it with request code 1, and onPermissionHandled only
     * reports a denial, so the user has to tap again once the permission is granted.
     */
    @OnClick(R.id.tv_announcement_details)
    public void onViewAnnouncementClicked() {
        if (listener.canModify()) {
            if (this.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (latestNotice != null) {
                    listener.onNoticeDownloadRequested(latestNotice);
                }
            } else {
                requestPermissions(1, presenter.getAuthHeaders(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            }
        }
    }

    /**
     * Editing batch details needs the batch to be unarchived and the user to be the owner or a
     * co-owner with the edit right. Tracking sits in try with navigation in finally, so a tracking
     * failure still opens the editor.
     */
    @OnClick(R.id.ctwib_edit_batch_details)
    public void onEditBatchDetailsClicked() {
        if (!listener.isArchived()) {
            if (presenter.isTutor(batchList.getOwnerId()) || (coownerSettings != null && coownerSettings.getBatchEditPermission() == AppConstants.TriState.YES.getValue())) {
                try {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("batchId", batchList.getBatchId());
                    properties.put("batchCode", batchList.getBatchCode());
                    EventTracker.instance.trackEditBatch(getContext(), properties);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                } finally {
                    listener.navigateWithCode(12311, false);
                }
            } else {
                showMessageRes(R.string.faculty_access_error);
            }
        } else {
            showMessageRes(R.string.archive_batch);
        }
    }

    /**
     * Non-tutors, and tutors whose batch has subjects, go straight to timings. A tutor whose batch
     * has no subjects must add them first: managers are offered a dialog leading to batch details,
     * and others get the access message. Archived batches are refused before any of this.
     */
    @OnClick(R.id.ctwib_add_batch_timings)
    public void onEditBatchTimingsClicked() {
        if (!listener.isArchived()) {
            try {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("ACTION", "Batch edit timing icon click");
                properties.put("batchId", batchList.getBatchId());
                properties.put("batchCode", batchList.getBatchCode());
                properties.put("batchName", batchList.getName());
                properties.put("batchCategory", batchList.getSubjects().toString());
                properties.put("batchCourse", batchList.getCourseName());
                AnalyticsTracker.INSTANCE.track(properties, requireContext());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            if (presenter.isTutorLogin()) {
                if (batchList.getSubjects() != null && batchList.getSubjects().size() > 0) {
                    listener.openBatchTimings();
                } else {
                    if (presenter.isTutor(batchList.getOwnerId()) || (coownerSettings != null && coownerSettings.getBatchEditPermission() == AppConstants.TriState.YES.getValue())) {

                        MessageDialog dialog = new MessageDialog(requireContext(), 4, R.drawable.ic_delete_dialog,
                                "Missing Information",
                                "We require few details regarding what subjects you teach to help you create classes.", "ADD BATCH DETAILS",
                                new MessageDialog.MessageDialogListener() {
                                    @Override
                                    public void onPositiveClicked(int from) {
                                        listener.navigateWithCode(1231190, false);
                                    }

                                    @Override
                                    public void onNegativeClicked(int from) {

                                    }
                                }, true, "CANCEL", true);
                        dialog.show();
                    } else {
                        showMessageRes(R.string.faculty_access_error);
                    }
                }
            } else {
                listener.openBatchTimings();
            }
        } else {
            showMessageRes(R.string.archive_batch);
        }
    }

    @OnClick(R.id.tv_add_student)
    public void onAddStudentsClicked() {
        // Silently does nothing when the host refuses modification or the batch is archived. Past
        // that, only owners or co-owners with the student-management right reach the add-students
        // screen.
        if (listener.canModify() && !listener.isArchived()) {
            try {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("batchId", batchList.getBatchId());
                properties.put("batchCode", batchList.getBatchCode());
                properties.put("batchName", batchList.getName());
                properties.put("from", "OVERVIEW");
                EventTracker.instance.trackAddStudents(requireContext(), properties);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            if (canManageStudents()) {
                listener.openAddStudents();
            } else {
                showMessageRes(R.string.faculty_access_error);
            }
        }
    }

    /**
     * Adding faculty is limited to the batch owner. Co-owner settings are not consulted. The owner
     * picks between manual entry and contacts in a bottom sheet.
     */
    @OnClick(R.id.tv_add_faculty)
    public void addFaculty() {
        if (listener.canModify() && !listener.isArchived()) {
            if (presenter.isTutor(batchList.getOwnerId())) {
                try {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("batchId", batchList.getBatchId());
                    properties.put("batchCode", batchList.getBatchCode());
                    EventTracker.instance.trackAddFaculty(getContext(), properties);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
                View dialogView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);

                TextView tvOptionTitle = dialogView.findViewById(R.id.tv_option_header);
                TextView tvOption1 = dialogView.findViewById(R.id.tv_option_1);
                TextView tvOption2 = dialogView.findViewById(R.id.tv_option_2);
                TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);

                tvOptionTitle.setText("Add New Faculty");
                tvOption1.setText("Add Manually");
                tvOption2.setText("Add from contacts");

                tvOption1.setVisibility(View.VISIBLE);
                tvOption2.setVisibility(View.VISIBLE);
                tvOptionTitle.setVisibility(View.VISIBLE);

                tvOption1.setOnClickListener(view -> onAddManuallyClick(bottomSheetDialog, view));
                tvOption2.setOnClickListener(view -> onAddFromContactsClick(bottomSheetDialog, view));
                tvCancel.setOnClickListener(view -> dismissFacultySheet(bottomSheetDialog, view));

                bottomSheetDialog.setContentView(dialogView);
                bottomSheetDialog.show();


            } else {
                showSnackbar("This activity can be performed by the owner of the batch only");
            }
        }
    }

    /**
     * Dismisses the sheet first, then starts the owner's manual-entry flow through openAddFaculty.
     */
    private void onAddManuallyClick(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
        openAddFaculty(true);
    }

    private void onAddFromContactsClick(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
        openAddFaculty(false);
    }

    private static void dismissFacultySheet(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * Repeats the owner check, so the method is still guarded when called from outside the sheet.
     * Manual entry opens the co-owner form for a new entry, and the other choice opens the contact
     * picker in faculty mode.
     */
    public void openAddFaculty(boolean addManually) {
        if (presenter.isTutor(batchList.getOwnerId())) {
            AppConstants.logEvent(getContext(), "Add faculty click ");
            if (addManually) {
                openCownerDetails(null, true);
            } else {
                openAddStudentsFromContacts();
            }
        } else {
            showSnackbar("This activity can be performed by the owner of the batch only");
        }
    }

    /**
     * The co-owner type extra selects between a new entry and editing the given owner. Both use
     * request code 435, so a successful result refetches the batch in onActivityResult.
     */
    private void openCownerDetails(BatchOwner owner, boolean isNew) {
        Intent intent = new Intent(getContext(), CownerDetailsActivity.class);
        intent.putExtra("param_batch_details", batchList);
        if (isNew) {
            intent.putExtra("param_cowner_type", 78);
        } else {
            intent.putExtra("param_cowner_type", 79);
            intent.putExtra("param_cowner_details", owner);
        }
        startActivityForResult(intent, 435);
    }

    /**
     * Reuses the add-students contact screen with the faculty flag set. It shares request code 435
     * with openCownerDetails.
     */
    private void openAddStudentsFromContacts() {
        startActivityForResult(new Intent(getContext(), AddStudentFromContactsActivity.class)
                .putExtra("PARAM_BATCH_CODE", batchList.getBatchCode())
                .putExtra("PARAM_ADD_FACULTY", true)
                .putExtra("PARAM_BATCH_ID", batchList.getBatchId()), 435);
    }

    /**
     * Only an OK result for request code 435 from the faculty screens triggers a refetch. This
     * always uses the tutor fetch, since only owners reach those screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 435 && resultCode == Activity.RESULT_OK) {
            presenter.fetchBatchDetails(batchList.getBatchCode());
        }
    }

    /**
     * The owner always passes. A co-owner passes only when settings exist and their
     * student-management right equals the YES value. A student instance has no settings, so only
     * the owner check applies.
     */
    private boolean canManageStudents() {
        return presenter.isTutor(batchList.getOwnerId()) || (coownerSettings != null && coownerSettings.getStudentManagementPermission() == AppConstants.TriState.YES.getValue());
    }

    /**
     * Same rule as canManageStudents, but for the attendance right.
     */
    private boolean canManageAttendance() {
        return presenter.isTutor(batchList.getOwnerId()) || (coownerSettings != null && coownerSettings.getAttendancePermission() == AppConstants.TriState.YES.getValue());
    }

    /**
     * Shared handler for the attendance link and the main button. In an unarchived batch, it opens
     * attendance when there are students and add-students when there are none, each guarded by its
     * own right. In an archived batch, the same button offers to unarchive, but only to the owner.
     */
    @OnClick({R.id.tv_mark_review_attendance, R.id.b_done})
    public void onOpenAttendanceClicked() {
        if (!listener.isArchived()) {
            if (listener.canModify()) {
                try {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("batchId", batchList.getBatchId());
                    properties.put("batchCode", batchList.getBatchCode());
                    properties.put("batchName", batchList.getName());
                    EventTracker.instance.trackOpenAttendance(requireContext(), properties);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                if (studentCount > 0) {
                    if (canManageAttendance()) {
                        listener.openAttendance();
                    } else {
                        showMessageRes(R.string.faculty_access_error);
                    }
                } else {
                    if (canManageStudents()) {
                        listener.openAddStudents();
                    } else {
                        showMessageRes(R.string.faculty_access_error);
                    }
                }
            }
        } else {
            if (presenter.isTutor(batchList.getOwnerId())) {
                MessageDialog dialog = new MessageDialog(requireContext(), 4, R.drawable.ic_unarchive_dialog,
                        "Unarchive Confirmation",
                        "You are about to unarchive this batch. It will be accessible through batch list for all users. Are you sure you want to proceed?", "YES, UNARCHIVE",
                        new MessageDialog.MessageDialogListener() {
                            @Override
                            public void onPositiveClicked(int from) {
                                trackBatchEvent("Unarchive batch click", batchList, false);
                                // Sends the batch code with the archive value NO. The third
                                // argument, YES, is passed through to the presenter as it stands.
                                presenter.archiveBatch(batchList.getBatchCode(), AppConstants.TriState.NO.getValue(), AppConstants.TriState.YES.getValue());
                            }

                            @Override
                            public void onNegativeClicked(int from) {

                            }
                        }, true, "CANCEL", true);
                dialog.show();
            } else {
                showSnackbar("Ask batch owner to Unarchive Batch !!");
            }
        }
    }

    /**
     * Tracks the archive change with the value passed in: 1 is logged as archived and anything
     * else as unarchived.
     */
    @Override
    public void onArchiveChanged(int archive) {
        if (archive == 1) {
            trackBatchEvent("Batch archived", batchList, false);
        } else {
            trackBatchEvent("Batch unarchived", batchList, false);
        }
    }

    /**
     * Common analytics payload with batch, category, subject and course fields. The screen name is
     * added only when asked. Any exception, including a null batch, is logged and not thrown.
     */
    private void trackBatchEvent(String event, BatchList batchList, boolean screenTag) {
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("ACTION", event);
            properties.put("batchId", batchList.getBatchId());
            properties.put("batchCode", batchList.getBatchCode());
            properties.put("batchName", batchList.getName());
            properties.put("batchCategory", batchList.getCategoryName());
            properties.put("batchSubject", batchList.getSubjectName());
            properties.put("batchCourse", batchList.getCourseName());
            if (screenTag) {
                properties.put("Screen name", "Batch_overview");
            }
            AnalyticsTracker.INSTANCE.track(properties, requireContext());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The host activity must implement OverviewListener. Attaching anywhere else fails straight
     * away instead of crashing later on a null listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OverviewFragment.OverviewListener) {
            listener = (OverviewFragment.OverviewListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Only a denial is handled, by telling the user why storage is needed. A grant triggers
     * nothing here.
     */
    @Override
    public void onPermissionHandled(int permId, boolean permGranted) {
        if (!permGranted) {
            showSnackbar("Storage permission required for viewing Announcements !!");
        }
    }

    /**
     * Detaches the presenter and disposes the event subscription, so events stop reaching this
     * fragment after it is destroyed. It then drops the host reference.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        if (!subscription.isDisposed()) {
            subscription.dispose();
        }
        listener = null;
        super.onDestroy();
    }

    /**
     * Handles the material-link callback by getting the CleverTap instance for the activity and
     * logging an Intercom event.
     */
    @Override
    public void onTutorMaterialLinkAdd() {
        AnalyticsManager.getInstance().getCleverTapInstance(getBaseActivity());
        AppConstants.logIntercomEvent("Tutor Material Link Add");
    }

    /**
     * Lets the host replace the co-owner permissions after creation. The permission helpers read
     * the field on every tap, so the new rights apply from the next click without a repaint.
     */
    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    /**
     * Contract the host activity fulfils. It holds the archived state, decides whether the user
     * may modify the batch, and performs navigation the fragment does not do itself.
     */
    public interface OverviewListener {

        /**
         * Receives the days the presenter derives from the timing list, together with a flag about
         * the no-timing layout.
         */
        void updateTimetable(ArrayList<Day> days, boolean showNoTimingLayout);

        void openFaculties();

        void openJoinRequests(boolean showJoinRequests);

        void openAttendance();

        void openAddStudents();

        void openBatchTimings();

        void openAnnouncements();

        void onNoticeDownloadRequested(NoticeHistoryItem item);

        void setupToolbar();

        /**
         * Read by every edit and attendance handler and by updateArchiveState. It is set from the
         * batch in updateBatchView and unboxed directly, so it must not return null.
         */
        Boolean isArchived();

        void setArchived(Boolean state);

        /**
         * Gate for adding students or faculty, attendance, notice downloads and, for tutors,
         * announcements.
         */
        boolean canModify();

        /**
         * Navigation by request code. This fragment passes 12311 from edit details and 1231190
         * from the missing-subjects dialog, both with finish set to false.
         */
        void navigateWithCode(int requestCode, boolean finish);
    }
}
