/*
 * Shows one student of a batch and keeps the screen in step with the server. onCreate reads the
 * student from the intent and draws its name, contact and join status at once; load then asks the
 * presenter for full details, which arrive in onStudentDetailsLoaded to refresh the profile,
 * parents, attendance donut and fee summary. Parent add and edit screens are started for a result,
 * and an OK answer reloads and sets changed, which onBackPressed turns into RESULT_OK for the
 * caller. The swipe-refresh layout both triggers load and serves as the loading indicator.
 */
package co.valmera.app.ui.tutor.studentDetails;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.studentprofile.StudentDetailsModel;
import co.valmera.app.data.model.studentprofile.StudentParentModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.chart.DonutChartHelper;
import co.valmera.app.ui.tutor.editstudentparent.EditStudentParentActivity;
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity;
import co.valmera.app.ui.tutor.studentDetails.studentattendance.StudentAttendanceActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

/**
 * A student of a batch for the tutor: contact (call / SMS), parents (add, edit, contact),
 * attendance in the batch and the fee summary.
 * Extras: PARAM_STUDENT (StudentBaseModel, required), PARAM_BATCH_CODE, PARAM_BATCH_ID,
 * PARAM_BATCH_CREATED_DATE. Answers RESULT_OK when a parent was added or changed.
 */
public class StudentDetailsActivity extends BaseActivity implements StudentDetailsView, StudentParentsAdapter.ParentActionListener {

    /**
     * Request codes let onActivityResult tell the add-parent and edit-parent screens apart; both
     * answers are handled the same way.
     */
    private static final int REQUEST_ADD_PARENT = 5201;
    private static final int REQUEST_EDIT_PARENT = 5202;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_dp)
    CircularImageView iv_dp;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.iv_call_student)
    ImageView iv_call_student;
    @BindView(R.id.tv_joining_status)
    TextView tv_joining_status;
    @BindView(R.id.tv_student_phone_number)
    TextView tv_student_phone_number;
    @BindView(R.id.tv_parents)
    TextView tv_parents;
    @BindView(R.id.rv_parents_list)
    RecyclerView rv_parents_list;
    @BindView(R.id.ll_add_parent)
    LinearLayout ll_add_parent;
    @BindView(R.id.tv_num_classes_attended)
    TextView tv_num_classes_attended;
    @BindView(R.id.tv_num_total_classes)
    TextView tv_num_total_classes;
    @BindView(R.id.pc_attendance)
    PieChart pc_attendance;
    @BindView(R.id.lc_performance)
    LineChart lc_performance;
    @BindView(R.id.tv_fee_num_online)
    TextView tv_fee_num_online;
    @BindView(R.id.tv_fee_num_offline)
    TextView tv_fee_num_offline;
    @BindView(R.id.tv_total_fee)
    TextView tv_total_fee;
    @BindView(R.id.ll_fee_details)
    LinearLayout ll_fee_details;
    @BindView(R.id.tv_sort_type)
    TextView tv_sort_type;
    @BindView(R.id.ll_sort_type)
    LinearLayout ll_sort_type;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.tv_student_email)
    TextView tv_student_email;
    @BindView(R.id.ll_email_layout)
    LinearLayout ll_email_layout;
    @BindView(R.id.tv_email_profile_label)
    TextView tv_email_profile_label;
    @BindView(R.id.layout_attendance)
    View layout_attendance;

    /**
     * Injected and attached in onCreate; still null in onDestroy when onCreate closed the screen
     * early.
     */
    @Inject
    StudentDetailsPresenter<StudentDetailsView> presenter;

    private StudentBaseModel student;
    private String batchCode;
    /**
     * -1 marks a missing PARAM_BATCH_ID, and onViewAttendanceHistoryClicked then refuses to open
     * the history.
     */
    private int batchId;
    private String batchCreatedDate;
    /**
     * Set when a child screen reported a parent change; read only when leaving, to answer
     * RESULT_OK.
     */
    private boolean changed = false;
    private boolean newestFirst = true;
    private StudentParentsAdapter parentsAdapter;

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_details);
        student = getIntent().getParcelableExtra("PARAM_STUDENT");
        // Without a student nothing can be shown or fetched, so the screen closes before binding
        // views or injecting the presenter; onDestroy's null check covers this path.
        if (student == null) {
            showToast("Error !!");
            finish();
            return;
        }
        batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
        batchId = getIntent().getIntExtra("PARAM_BATCH_ID", -1);
        batchCreatedDate = getIntent().getStringExtra("PARAM_BATCH_CREATED_DATE");

        // Views must be bound and the presenter attached before anything below touches a view or
        // calls load.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Student");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Starts empty; onStudentDetailsLoaded replaces the parent list once details arrive.
        parentsAdapter = new StudentParentsAdapter(this, new ArrayList<>());
        parentsAdapter.setListener(this);
        rv_parents_list.setLayoutManager(new LinearLayoutManager(this));
        rv_parents_list.setNestedScrollingEnabled(false);
        rv_parents_list.setAdapter(parentsAdapter);
        // The performance chart has no drawing library behind it in this build.
        lc_performance.setVisibility(View.GONE);
        // Attendance only exists within a batch, so the section is hidden when no batch code came
        // in.
        layout_attendance.setVisibility(batchCode == null ? View.GONE : View.VISIBLE);
        tv_sort_type.setText("Newest first");

        // Fills the header from the intent's copy right away; the fetched details overwrite it
        // when they arrive.
        showStudent(student.getName(), student.getMobile(), student.getEmail(), student.getImageUrl(), student.getSignedUp());
        swipe_refresh_layout.setOnRefreshListener(this::load);
        load();
    }

    private void load() {
        // Prefers studentId and falls back to id when studentId is 0, e.g. studentId 0 with id 57
        // fetches student 57. The same choice is made wherever a student id is passed to another
        // screen.
        presenter.fetchStudentDetails(student.getStudentId() != 0 ? student.getStudentId() : student.getId(), batchCode);
    }

    private void showStudent(String name, String mobile, String email, String imageUrl, int signedUp) {
        tv_name.setText(name);
        ViewUtils.loadCircleImage(iv_dp, imageUrl, name);
        tv_student_phone_number.setText(mobile);
        // signedUp is a tri-state value; only YES reads as joined, and every other value shows
        // "Not joined yet".
        tv_joining_status.setText(signedUp == AppConstants.TriState.YES.getValue() ? "Joined the app" : "Not joined yet");
        boolean hasEmail = !TextUtils.isEmpty(email);
        // The email row is hidden for a null or empty address, though its text is still set.
        ll_email_layout.setVisibility(hasEmail ? View.VISIBLE : View.GONE);
        tv_email_profile_label.setText("Email");
        tv_student_email.setText(email);
    }

    @Override
    public void showLoading() {
        // The swipe-refresh spinner doubles as the screen's loading indicator, both for
        // pull-to-refresh and for loads started in code.
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public void onStudentDetailsLoaded(StudentDetailsModel.Data details) {
        UserBaseModel user = details.getStudent();
        // A missing student block keeps the header drawn from the intent.
        if (user != null)
            showStudent(user.getName(), user.getMobile(), user.getEmail(), user.getImageUrl(), user.getSignedUp());

        // A null parent list is treated as empty, so the count reads "Parents (0)".
        ArrayList<UserBaseModel> parents = details.getParents() == null ? new ArrayList<>() : details.getParents();
        parentsAdapter.replaceParents(parents);
        tv_parents.setText(String.format(Locale.ENGLISH, "Parents (%d)", parents.size()));

        tv_num_classes_attended.setText(String.valueOf(details.getClassesAttended()));
        tv_num_total_classes.setText(String.valueOf(details.getTotalClasses()));
        // The donut gets attended and missed as percentages, and the zero check avoids dividing by
        // zero. E.g. 15 of 20 classes gives 75 and 25, while 0 total classes hides the chart.
        if (details.getTotalClasses() > 0) {
            ArrayList<Float> values = new ArrayList<>();
            float attended = details.getClassesAttended() * 100f / details.getTotalClasses();
            values.add(attended);
            values.add(100f - attended);
            new DonutChartHelper().setData(pc_attendance, values, this);
            pc_attendance.setVisibility(View.VISIBLE);
        } else {
            pc_attendance.setVisibility(View.GONE);
        }

        // The fee box shows only for a positive total, though the figures are filled in either
        // way. The total is the rupee_symbol string followed by two decimals, e.g. 1500 becomes
        // the symbol then 1500.00.
        boolean hasFees = details.getTotalFee() > 0;
        ll_fee_details.setVisibility(hasFees ? View.VISIBLE : View.GONE);
        tv_fee_num_online.setText(String.valueOf(details.getFeesPaidOnline()));
        tv_fee_num_offline.setText(String.valueOf(details.getFeesPaidOffline()));
        tv_total_fee.setText(String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), details.getTotalFee()));
    }

    // --- clicks bound by StudentDetailsActivity_ViewBinding

    public void onStudentCallClick() {
        dial(student.getMobile());
    }

    public void onStudentMsgClick() {
        sms(student.getMobile());
    }

    /**
     * The add screen gets the batch code and the same studentId-or-id choice as load; its answer
     * comes back in onActivityResult.
     */
    public void onAddParentClicked() {
        Intent intent = new Intent(this, AddParentFromContactsActivity.class);
        intent.putExtra("PARAM_BATCH_CODE", batchCode);
        intent.putExtra("param_student_id", student.getStudentId() != 0 ? student.getStudentId() : student.getId());
        startActivityForResult(intent, REQUEST_ADD_PARENT);
    }

    public void onSortBatchListClicked() {
        newestFirst = !newestFirst;
        tv_sort_type.setText(newestFirst ? "Newest first" : "Oldest first");
    }

    public void onViewAttendanceHistoryClicked() {
        // Attendance history needs both a batch code and a real batch id; otherwise the click does
        // nothing.
        if (batchCode == null || batchId == -1) return;
        Intent intent = new Intent(this, StudentAttendanceActivity.class);
        intent.putExtra("PARAM_BATCH_ID", batchId);
        intent.putExtra("PARAM_BATCH_CODE", batchCode);
        intent.putExtra("PARAM_BATCH_CREATED_DATE", batchCreatedDate);
        intent.putExtra("PARAM_STUDENT", student);
        startActivity(intent);
    }

    // --- parents

    @Override
    public void onParentMessage(UserBaseModel parent) {
        sms(parent.getMobile());
    }

    @Override
    public void onParentEdit(UserBaseModel parent) {
        // Builds the profile the edit screen works on, marked with the parent role.
        StudentParentModel profile = new StudentParentModel();
        profile.setParentId(parent.getId());
        profile.setStudentId(student.getStudentId());
        profile.setName(parent.getName());
        profile.setMobile(parent.getMobile());
        profile.setSignedUp(parent.getSignedUp());
        profile.setType(AppConstants.UserRole.PARENT.getValue());
        Intent intent = new Intent(this, EditStudentParentActivity.class);
        intent.putExtra("param_profile", profile);
        intent.putExtra("PARAM_BATCH_CODE", batchCode);
        intent.putExtra("param_student_id", student.getStudentId() != 0 ? student.getStudentId() : student.getId());
        startActivityForResult(intent, REQUEST_EDIT_PARENT);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call; empty numbers are
     * ignored.
     */
    private void dial(String mobile) {
        if (TextUtils.isEmpty(mobile)) return;
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
    }

    /**
     * ACTION_SENDTO with an smsto URI opens a messaging app addressed to the number; empty numbers
     * are ignored.
     */
    private void sms(String mobile) {
        if (TextUtils.isEmpty(mobile)) return;
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer from add or edit counts; a cancelled screen leaves both the data and
        // the result untouched.
        if ((requestCode == REQUEST_ADD_PARENT || requestCode == REQUEST_EDIT_PARENT) && resultCode == Activity.RESULT_OK) {
            changed = true;
            load();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it returns the same result as the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive it.
        if (changed) setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Detaching first stops the presenter from calling back into a destroyed screen.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }
}
