/*
 * Shows StudentAttendanceFragment for one student of a batch once the launching intent is checked
 * for a batch id, batch code and student parcel; if any is missing it shows an error toast and
 * closes. The fragment gets those three values as arguments and this activity as its listener. It
 * calls back onReady, which is forwarded as onPermissionsGranted, and getCreatedDate, which
 * returns the optional creation-date extra.
 */
package co.valmera.app.ui.tutor.studentDetails.studentattendance;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment;
import co.valmera.se.R;

public class StudentAttendanceActivity extends BaseActivity implements StudentAttendanceFragment.AttendanceCallbacks {
    private String batchCode, createdDate;
    private int batchId;
    private StudentBaseModel student;
    private StudentAttendanceFragment attendanceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        // -1 serves as the missing marker, so a real batch id of -1 is rejected too; the created
        // date is not checked here.
        if (getIntent() == null ||
                getIntent().getIntExtra("PARAM_BATCH_ID", -1) == -1 ||
                getIntent().getStringExtra("PARAM_BATCH_CODE") == null ||
                getIntent().getParcelableExtra("PARAM_STUDENT") == null) {
            showToast("Error showing attendance !!\nTry again");
            finish();
            return;
        }
        batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
        createdDate  = getIntent().getStringExtra("PARAM_BATCH_CREATED_DATE");
        // The -1 default cannot come back here, since the check above already rejected it.
        batchId = getIntent().getIntExtra("PARAM_BATCH_ID", -1);
        student = getIntent().getParcelableExtra("PARAM_STUDENT");
        setupViews();
    }

    private void setupViews() {
        setupToolbar();
        addAttendanceFragment();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Student attendance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void addAttendanceFragment() {
        attendanceFragment = StudentAttendanceFragment.newInstance(batchCode, batchId, student);
        // Set on the instance before the transaction, so onReady and getCreatedDate calls from the
        // fragment reach this activity.
        attendanceFragment.setListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_layout, attendanceFragment, StudentAttendanceFragment.TAG).addToBackStack(StudentAttendanceFragment.TAG);
        ft.commit();
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onReady() {
        // attendanceFragment is assigned in onCreate before its transaction is committed, so it is
        // set whenever the fragment calls back.
        attendanceFragment.onPermissionsGranted();
    }

    @Override
    public String getCreatedDate() {
        // May be null, because onCreate does not require PARAM_BATCH_CREATED_DATE.
        return createdDate;
    }
}
