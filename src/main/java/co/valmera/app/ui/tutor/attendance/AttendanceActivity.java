/*
 * Runs the tutor screen for viewing, marking and updating one batch's attendance on one date,
 * optionally tied to a scheduled class. onCreate reads the batch, co-owner settings, date and
 * optional class timing from the intent. It then injects and attaches the presenter, adds an
 * AttendanceFragment that holds the student list, and asks the presenter to load attendance. The
 * presenter answers through the AttendanceView callbacks, chiefly showAttendanceData, which picks
 * mark or update mode and fills the fragment. The action button opens a summary sheet whose Save
 * submits either the full list or only the changed rows, while topic, search and header toggle
 * share the same fields.
 */
package co.valmera.app.ui.tutor.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.data.model.attendance.AttendanceItemModel;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.utils.dialog.TextInputDialog;
import co.valmera.app.ui.common.utils.InputDialogListener;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceFragment;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.se.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Serves as the presenter's view and as the fragment's remark listener, so each remark change in
 * the fragment triggers a full reload through onRemarkUpdated.
 */
public class AttendanceActivity extends BaseActivity implements AttendanceView, AttendanceFragment.OnRemarkUpdatedListener {

    /**
     * The views below are bound by ButterKnife in setupPresenter, so they stay null unless
     * onCreate passes its intent checks.
     */
    @BindView(R.id.frame_layout)
    FrameLayout frameLayout;
    @BindView(R.id.search_view)
    SearchView search_view;
    @BindView(R.id.tv_batch_name)
    TextView tv_batch_name;
    @BindView(R.id.tv_students)
    TextView tv_students;
    @BindView(R.id.tv_students_total)
    TextView tv_students_total;
    @BindView(R.id.ll_topic)
    LinearLayout ll_topic;
    @BindView(R.id.ll_data)
    LinearLayout ll_data;
    @BindView(R.id.tv_search)
    TextView tv_search;
    @BindView(R.id.ll_help_videos)
    LinearLayout ll_help_videos;
    @BindView(R.id.tv_topic_label)
    TextView tv_topic_label;
    @BindView(R.id.tv_add_topic)
    TextView tv_add_topic;
    @BindView(R.id.iv_down_icon)
    ImageView iv_down_icon;
    @BindView(R.id.tv_topic)
    TextView tv_topic;
    @BindView(R.id.layout_search)
    LinearLayout layout_search;
    @BindView(R.id.button_attendance)
    Button button_attendance;
    @BindView(R.id.tv_rating)
    TextView tv_rating;
    @BindView(R.id.iv_rating)
    ImageView iv_rating;

    /**
     * Injected in setupPresenter; it stays null when onCreate finishes early, which is why
     * onDestroy checks it.
     */
    @Inject
    AttendancePresenter<AttendanceView> presenter;

    /**
     * Created in addAttendanceFragment before the first load is requested, so presenter callbacks
     * can push items into it.
     */
    private AttendanceFragment attendanceFragment;
    /**
     * Non-null once onCreate's checks pass; its id, owner and descriptive fields feed every
     * presenter call and every analytics payload.
     */
    private BatchBaseModel batch;
    /**
     * Date string from the intent, in the R.string.date_format layout that is reformatted for the
     * header and the summary sheet.
     */
    private String date;
    // 90 = mark attendance, 93 = update attendance
    private int attendanceAction;
    /**
     * Set only when the screen is tied to a class and null when noEventAttendance is true, which
     * is why each use is guarded by that flag.
     */
    private Timing timing;
    /**
     * Current topic, null when none is set; shown in the header, prefilled in the topic dialog and
     * sent along with a new attendance mark.
     */
    private String topicName;
    /**
     * First help video whose type matches the mark-attendance target, or null when none matches.
     */
    private HelpVideoData helpVideo = null;
    /**
     * noEventAttendance makes presenter calls use -1 as class id and disables the header toggle;
     * headerVisible tracks whether the detail row is expanded.
     */
    private Boolean headerVisible = false, noEventAttendance = false, canTakeAttendance = false;
    /**
     * Required intent extra; its attendance permission decides whether a co-owner may edit.
     */
    private BatchCoownerSettings coownerSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        // Both the batch and the co-owner settings are required; without either, the screen shows
        // an error and closes.
        if (getIntent() != null && getIntent().getParcelableExtra("param_batch_details") != null
                && getIntent().getParcelableExtra("param_coowner_settings") != null) {
            noEventAttendance = getIntent().getBooleanExtra("PARAM_NO_EVENT_ATTENDANCE", false);
            coownerSettings = getIntent().getParcelableExtra("param_coowner_settings");
            batch = getIntent().getParcelableExtra("param_batch_details");

            date = getIntent().getStringExtra("PARAM_DATE");
            canTakeAttendance = getIntent().getBooleanExtra("PARAM_CAN_TAKE_ATTENDANCE", false);

            // A class-bound screen needs the event extra, and a timing whose class id is 0 is
            // handled like a screen without a class.
            if (!noEventAttendance) {
                if (getIntent().getParcelableExtra("PARAM_EVENT") != null) {

                    timing = getIntent().getParcelableExtra("PARAM_EVENT");

                    if (timing.getClassId() == 0)
                        noEventAttendance = true;
                } else {
                    showToast("Error in displaying Attendance !!");
                    finish();
                    // Returning here skips injection and view setup, leaving the presenter null.
                    return;
                }
            }
            DateUtils.checkDate(DateUtils.convertDate(batch.getCreatedDate(), getString(R.string.date_format_Z_gmt), getString(R.string.valmera_date_format)), getString(R.string.valmera_date_format));

            // Order matters: setupPresenter binds the views and injects the presenter, and
            // setupViews uses both.
            setupPresenter();
            setupViews();

        } else {
            showToast("Error in displaying Attendance !!");
            finish();
        }
    }

    private void setupPresenter() {
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.attachView(this);
    }

    private void setupViews() {
        setupToolbar();

        // Without a class there is no subject, faculty or timing to show, so the expand arrow is
        // hidden.
        if (!noEventAttendance) {
            setupEventHeader();
        } else {
            iv_down_icon.setVisibility(View.GONE);
        }
        setupSearch();

        // The fragment must exist before the load is requested, because showAttendanceData and
        // clearAttendanceList write into it.
        addAttendanceFragment();
        ViewCompat.setNestedScrollingEnabled(frameLayout, false);
        // The class id is -1 for a screen without a class; the same rule is repeated in every
        // presenter call below.
        presenter.loadAttendance(batch.getBatchId(), date, noEventAttendance ? -1 : timing.getClassId());

        // Read-only users still see the list, but are warned once here and blocked again in
        // onMarkUpdateClicked.
        if (!canEditAttendance())
            showSnackbarRes(R.string.faculty_access_error, true);

        setupHelpVideo();
    }

    private void setupEventHeader() {
        iv_down_icon.setVisibility(View.VISIBLE);
        TextView user_name = findViewById(R.id.tv_subject);
        user_name.setText(timing.getSubjectName());
        TextView role = findViewById(R.id.tv_faculty);
        role.setText(timing.getFacultyName());

        // Each time is prefixed with the reformatted date, giving date,start - date,end; a missing
        // start or end leaves that side of the dash empty.
        String formattedBatchDate = DateUtils.formatDate(date, getString(R.string.date_format), getString(R.string.date_format_mount_day));

        String startTime = "";
        if (timing.getStart() != null)
            startTime = formattedBatchDate + "," + DateUtils.formatTime(timing.getStart());

        String endTime = "";
        if (timing.getEnd() != null)
            endTime = formattedBatchDate + "," + DateUtils.formatTime(timing.getEnd());

        TextView classTime = findViewById(R.id.id_tv_timimgs);
        classTime.setText(startTime + " - " + endTime);
    }

    private void setupHelpVideo() {
        List<HelpVideoData> helpVideoList;
        // When the presenter returns no list, the help row keeps its layout visibility and gets no
        // click listener.
        if (presenter.getHelpVideos() != null) {
            helpVideoList = presenter.getHelpVideos();
            // Takes the first non-null item whose type equals the mark-attendance target; later
            // matches are ignored.
            for (HelpVideoData item : helpVideoList) {
                if (item == null) continue;
                if (item.getType().equals(AppConstants.PermissionTarget.MARK_ATTENDANCE.getValue())) {
                    helpVideo = item;
                    break;
                }
            }
            // The help row is shown only to tutors with a matching video, but the click listener
            // is attached either way.
            if (helpVideo != null && presenter.isTutor()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView tv_help_text = ll_help_videos.findViewById(R.id.tv_help_text);
                tv_help_text.setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }
            ll_help_videos.setOnClickListener(v -> onHelpVideoClicked(v));
        }
    }

    private void onHelpVideoClicked(View v) {
        DeeplinkRouter.INSTANCE.openHelpVideo(this, helpVideo);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Class Attendance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds a read-only summary of date, present and absent counts and topic, with a null topic
     * shown as N/A; Save reads the SMS checkbox and submits.
     */
    private void showAttendanceOverviewSheet(String fDate, int numOfPresent, int numOfAbsent, String topicName) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_attendance_overview, null);
        TextView tvDate = dialogView.findViewById(R.id.tv_bottom_sheet_date);
        CheckBox cbSendSms = dialogView.findViewById(R.id.cb_send_sms);
        TextView tvNumPresent = dialogView.findViewById(R.id.tv_num_present);
        TextView tvNumAbsent = dialogView.findViewById(R.id.tv_num_absent);
        TextView tvTopic = dialogView.findViewById(R.id.tv_bottom_sheet_topic);
        Button btnSubmit = dialogView.findViewById(R.id.btn_bottom_sheet_save);

        View ivClose = dialogView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(v -> dismissSheet(dialog, v));


        tvDate.setText(fDate);
        tvNumPresent.setText(String.valueOf(numOfPresent));
        tvNumAbsent.setText(String.valueOf(numOfAbsent));

        if (topicName == null)
            tvTopic.setText("N/A");
        else
            tvTopic.setText(topicName);

        btnSubmit.setOnClickListener(view -> saveAttendance(cbSendSms, dialog, view));
        dialog.setContentView(dialogView);
        dialog.show();
        // Sets the sheet to fully expanded so the counts and the Save button are visible without
        // dragging.
        BottomSheetBehavior<FrameLayout> behaviour = BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet));
        behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private static void dismissSheet(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Submits with the checkbox state, then dismisses; the outcome arrives later through the
     * presenter callbacks.
     */
    private void saveAttendance(CheckBox cbSendSms, BottomSheetDialog dialog, View v) {

        boolean sendSms = cbSendSms.isChecked();
        submitAttendance(sendSms);
        dialog.dismiss();
    }

    private void addAttendanceFragment() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment receives the edit flag at creation, plus the timing's id (not its class
        // id), or -1 without a class.
        attendanceFragment = AttendanceFragment.newInstance(canEditAttendance(), batch.getBatchId(), noEventAttendance ? -1 : timing.getId());
        transaction.replace(R.id.frame_layout, attendanceFragment,
                AttendanceFragment.TAG).addToBackStack(AttendanceFragment.TAG);
        // The state-loss commit lets the transaction run even after state was saved; the fragment
        // also goes on the back stack under its tag.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The intent flag grants editing outright; otherwise the batch owner, or a co-owner whose
     * attendance permission equals YES, may edit.
     */
    private boolean canEditAttendance() {
        if (canTakeAttendance) return true;
        return presenter.isOwner(batch.getOwnerId()) ||
                coownerSettings.getAttendancePermission() == AppConstants.TriState.YES.getValue();
    }

    private void exitWithResult() {
        // Both Up and Back leave through here, always with RESULT_OK and an empty intent.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showAttendanceData(AttendanceItemModel attendanceModel) {
        tv_batch_name.setText(attendanceModel.getBatchName());
        tv_students_total.setText(String.valueOf(attendanceModel.getTotalStudents()));
        tv_students.setText(String.valueOf(attendanceModel.getPresentCount()));

        topicName = attendanceModel.getTopicName();
        showTopic(topicName);
        Float rating = attendanceModel.getAverageRating();
        if (rating == null) {
            tv_rating.setText("Not Updated");
            iv_rating.setVisibility(View.GONE);
        } else {
            // Locale.ENGLISH keeps a dot as separator; an average of 3.46 shows as 3.5.
            tv_rating.setText(String.format(Locale.ENGLISH, "%.1f", attendanceModel.getAverageRating()));
            iv_rating.setVisibility(View.VISIBLE);
        }
        boolean taken = false;
        // The mode is decided by the first item alone: if its isMarked equals YES the list is
        // shown read-only in update mode (93), otherwise editable in mark mode (90), whatever the
        // later items hold.
        if (attendanceModel.getAttendanceItems() != null && attendanceModel.getAttendanceItems().size() > 0) {
            taken = attendanceModel.getAttendanceItems().get(0).getIsMarked() == AppConstants.TriState.YES.getValue();
            if (taken) {
                showUpdateAttendance(attendanceModel.getAttendanceItems());
            } else {
                showMarkAttendance(attendanceModel.getAttendanceItems());
            }
            button_attendance.setVisibility(View.VISIBLE);
        } else {
            ArrayList<AttendanceItem> attendanceItems = new ArrayList<>();
            attendanceFragment.showAttendanceItems(attendanceItems, false);
            button_attendance.setVisibility(View.GONE);
        }

        // Clears any query, since the adapter now holds a new list.
        resetSearch();
    }

    /**
     * Also stores the topic; null shows the Add topic link instead of the topic row.
     */
    private void showTopic(String topicName) {
        this.topicName = topicName;
        if (topicName == null) {
            tv_add_topic.setVisibility(View.VISIBLE);
            ll_topic.setVisibility(View.GONE);
        } else {
            tv_add_topic.setVisibility(View.GONE);
            ll_topic.setVisibility(View.VISIBLE);
            tv_topic.setText(topicName);
        }
    }

    private void showMarkAttendance(ArrayList<AttendanceItem> attendanceItems) {
        // Mark mode passes true to the fragment and update mode passes false, alongside the button
        // label and action code.
        attendanceFragment.showAttendanceItems(attendanceItems, true);
        button_attendance.setText("Mark attendance");
        this.attendanceAction = 90;
    }


    private void showUpdateAttendance(ArrayList<AttendanceItem> attendanceItems) {
        attendanceFragment.showAttendanceItems(attendanceItems, false);
        button_attendance.setText("Update attendance");
        this.attendanceAction = 93;
    }

    /**
     * Tracks an analytics event, then opens a text dialog prefilled with the current topic; the
     * try block keeps a tracking failure from blocking the dialog.
     */
    private void showAddTopicDialog() {
        try {
            HashMap<String,Object> properties = new HashMap<>();
            properties.put("ACTION", "Batch add topic click");
            properties.put("batchId", batch.getBatchId());
            properties.put("batchCode", batch.getBatchCode());
            properties.put("batchName", batch.getName());
            properties.put("batchCategory", batch.getCategoryName());
            properties.put("batchSubject", batch.getSubjects().toString());
            properties.put("batchCourse", batch.getCourseName());
            AnalyticsTracker.INSTANCE.track(properties, this);
        } catch (Exception e){
            CommonUtils.logException(e);
        }

        String title = "Topic for today's class";
        String btnPositive = "Done";
        String btnNegative = "Cancel";
        String hint = "Enter the topic";

        TextInputDialog topicDialog = TextInputDialog.newInstance(title, btnNegative, btnPositive, hint, false, topicName);
        topicDialog.setListener(new InputDialogListener() {
            @Override
            public void onCancel(String textValue) {
                topicDialog.dismiss();
            }

            @Override
            public void onDone(String textValue) {
                // An empty entry leaves the dialog open with a toast; an unchanged topic only
                // shows a confirmation and sends nothing.
                if (TextUtils.isEmpty(textValue)) {
                    showToast("Empty topic name !!");
                } else {
                    topicDialog.dismiss();
                    hideKeyboard();

                    try {
                        HashMap<String,Object> properties = new HashMap<>();
                        properties.put("ACTION", "Batch add topic saved");
                        properties.put("batchId", batch.getBatchId());
                        properties.put("batchCode", batch.getBatchCode());
                        properties.put("batchName", batch.getName());
                        properties.put("batchCategory", batch.getCategoryName());
                        properties.put("batchSubject", batch.getSubjects().toString());
                        properties.put("batchCourse", batch.getCourseName());
                        AnalyticsTracker.INSTANCE.track(properties,AttendanceActivity.this);
                    } catch (Exception e){
                        CommonUtils.logException(e);
                    }

                    if (topicName != null && topicName.equals(textValue)) {
                        showToast("Topic updated");
                    } else {
                        saveTopic(textValue);
                    }
                }
            }
        });
        topicDialog.show(getSupportFragmentManager(), TextInputDialog.TAG);
    }

    /**
     * Stores the topic before branching; if no mode has been set yet (action still 0), nothing is
     * shown or sent, but the value is kept for later.
     */
    private void saveTopic(String textValue) {
        topicName = textValue;
        if (attendanceAction == 90) {
            // only shown for now; the topic is sent along when attendance is marked
            onTopicRefresh();
        } else if (attendanceAction == 93) {
            // attendance already exists, so the topic is updated through the presenter
            presenter.updateTopic(batch.getBatchId(), date, textValue, noEventAttendance ? -1 : timing.getClassId());
        }
    }

    @Override
    public void clearAttendanceList() {
        attendanceFragment.showAttendanceItems(new ArrayList<AttendanceItem>(), false);
        resetSearch();
    }

    // UI EVENTS
    @OnClick
    public void onAddTopicClicked() {
        AppConstants.trackEvent(this, "Add topic click");
        showAddTopicDialog();
    }


    @OnClick
    public void switchHeaderVisibilty() {
        // Only class-bound screens have the detail row; the arrow is turned 180 degrees while the
        // row is open.
        if (!noEventAttendance) {
            headerVisible = !headerVisible;
            if (headerVisible) {
                ll_data.setVisibility(View.VISIBLE);
                iv_down_icon.setRotation(180);
            } else {
                ll_data.setVisibility(View.GONE);
                iv_down_icon.setRotation(0);
            }
        }
    }

    @OnClick
    public void onMarkUpdateClicked() {
        if (!canEditAttendance()) {
            showSnackbarFromRes(R.string.faculty_access_error);
            return;
        }
        // Without loaded items, the user is asked to refresh instead of seeing the sheet.
        if (attendanceFragment.hasAttendanceItems()) {

            AppConstants.trackEvent(this, "Mark attendance click");

            int numOfPresent = 0, numOfAbsent = 0;
            for (AttendanceItem item : attendanceFragment.getAttendanceItems()) {
                // Any value other than YES counts as absent: items YES, NO and an unset value give
                // 1 present and 2 absent.
                if (item.getIsPresent() == AppConstants.TriState.YES.getValue()) {
                    numOfPresent++;
                } else {
                    numOfAbsent++;
                }
            }
            // Weekday name, two-digit day, full month name and four-digit year, used only for the
            // sheet; the date field itself is untouched.
            String date = DateUtils.formatDate(this.date, getString(R.string.date_format), "EEEE, dd MMMM yyyy");

            showAttendanceOverviewSheet(date, numOfPresent, numOfAbsent, topicName);

            // The analytics action name follows the current mode; with no mode set, no event is
            // tracked.
            if (attendanceAction == 90) {
                try {
                    HashMap<String,Object> properties = new HashMap<>();
                    properties.put("ACTION", "Batch Class mark attendance click");
                    properties.put("batchId", batch.getBatchId());
                    properties.put("batchCode", batch.getBatchCode());
                    properties.put("batchName", batch.getName());
                    properties.put("batchCategory", batch.getCategoryName());
                    properties.put("batchSubject", batch.getSubjects().toString());
                    properties.put("batchCourse", batch.getCourseName());
                    AnalyticsTracker.INSTANCE.track(properties,AttendanceActivity.this);
                } catch (Exception e){
                    CommonUtils.logException(e);
                }
            } else if (attendanceAction == 93) {
                try {
                    HashMap<String,Object> properties = new HashMap<>();
                    properties.put("ACTION", "Batch update attendance click");
                    properties.put("batchId", batch.getBatchId());
                    properties.put("batchCode", batch.getBatchCode());
                    properties.put("batchName", batch.getName());
                    properties.put("batchCategory", batch.getCategoryName());
                    properties.put("batchSubject", batch.getSubjects().toString());
                    properties.put("batchCourse", batch.getCourseName());
                    AnalyticsTracker.INSTANCE.track(properties,AttendanceActivity.this);
                } catch (Exception e){
                    CommonUtils.logException(e);
                }
            }

        } else
            showSnackbarMessage("Refresh attendance first !!");

    }

    private void submitAttendance(boolean sendSms) {
        // Mark mode sends the whole list with the topic; update mode sends only the rows the
        // fragment reports as changed, without a topic. An empty array in either mode shows a
        // message instead of sending a request.
        if (attendanceAction == 90) {
            JsonArray attendanceJson = attendanceFragment.getAttendanceJson();
            if (attendanceJson.size() > 0)
                presenter.markAttendance(batch.getBatchId(), date, attendanceJson, sendSms, noEventAttendance ? -1 : timing.getClassId(), topicName);
            else
                showSnackbarMessage("Error marking attendance !!");
        } else if (attendanceAction == 93) {
            JsonArray attendanceJson = attendanceFragment.getChangedAttendanceJson();
            if (attendanceJson.size() > 0)
                presenter.updateAttendance(batch.getBatchId(), date, attendanceJson, sendSms, noEventAttendance ? -1 : timing.getClassId());
            else
                showSnackbarMessage("Update at least one attendance !!");
        }
    }

    @Override
    public void onUpdateRequired() {
        button_attendance.setText("Update attendance");
        this.attendanceAction = 93;
        onRemarkUpdated();
        attendanceFragment.backupItems();
    }

    @Override
    public void onAttendanceRefresh() {
        onRemarkUpdated();
        attendanceFragment.backupItems();
    }

    @Override
    public void onPause() {
        super.onPause();
        resetSearch();
    }

    private void resetSearch() {
        // Empty query without submitting, focus removed, then collapsed to the icon.
        search_view.setQuery("", false);
        search_view.clearFocus();
        search_view.setIconified(true);
    }

    private void setupSearch() {
        // search_plate is the SearchView's inner query background; this gives it a white fill.
        View searchPlate = search_view.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(R.color.white));

        search_view.setOnSearchClickListener(this::onSearchOpened);
        search_view.setOnCloseListener(this::onSearchClosed);
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Both branches filter the fragment's adapter, an empty query with an empty
                // string; returning true marks the change as handled.
                if (TextUtils.isEmpty(newText))
                    attendanceFragment.getAdapter().getFilter().filter("");
                else
                    attendanceFragment.getAdapter().getFilter().filter(newText);
                return true;
            }
        });
    }

    private void onSearchOpened(View v) {
        tv_search.setVisibility(View.GONE);
    }

    /**
     * Returning false lets SearchView run its own close handling after the label is restored.
     */
    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    @OnClick
    public void onSearchClicked() {
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            exitWithResult();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        exitWithResult();
    }


    @Override
    public void onAttendanceUpdated(boolean sms) {
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logIntercomEvent("Attendance Update");
        if (!sms) {
            AppConstants.logIntercomEvent("Attendance update non sms");
            AppConstants.pushAnalyticsEvent(this, "Attendance update non sms");
        }

        try {
            HashMap<String,Object> properties = new HashMap<>();
            properties.put("ACTION", "Batch attendance updated");
            properties.put("batchId", batch.getBatchId());
            properties.put("batchCode", batch.getBatchCode());
            properties.put("batchName", batch.getName());
            properties.put("batchCategory", batch.getCategoryName());
            properties.put("batchSubject", batch.getSubjects().toString());
            properties.put("batchCourse", batch.getCourseName());
            AnalyticsTracker.INSTANCE.track(properties,this);
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onAttendanceMarked(boolean sms) {
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logIntercomEvent("Attendance Mark");

        if (!sms) {
            AppConstants.logIntercomEvent("Attendance mark non sms");
            AppConstants.pushAnalyticsEvent(this, "Attendance mark non sms");
        }

        try {
            HashMap<String,Object> properties = new HashMap<>();
            properties.put("ACTION", "Batch attendance marked");
            properties.put("batchId", batch.getBatchId());
            properties.put("batchCode", batch.getBatchCode());
            properties.put("batchName", batch.getName());
            properties.put("batchCategory", batch.getCategoryName());
            properties.put("batchSubject", batch.getSubjects().toString());
            properties.put("batchCourse", batch.getCourseName());
            AnalyticsTracker.INSTANCE.track(properties,this);
        } catch (Exception e){
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onTopicMarked() {
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logIntercomEvent("Attendance Topic Mark");

    }

    @Override
    public void onTopicUpdated() {
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logIntercomEvent("Attendance Topic Updated");
    }

    @Override
    public void onTopicRefresh() {
        showTopic(topicName);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void onRemarkUpdated() {
        presenter.loadAttendance(batch.getBatchId(), date, noEventAttendance ? -1 : timing.getClassId());
    }
}
