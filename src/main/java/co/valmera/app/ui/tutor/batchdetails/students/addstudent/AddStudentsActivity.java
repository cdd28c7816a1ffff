/*
 * Screen for adding people to a batch, driven by an integer add type from the launching intent:
 * type 4 shows the batch's current students and the sign-ups entry, and type 5 hides them and is
 * titled for adding a parent. Views are bound and the injected presenter is attached before the
 * intent is checked; if the batch id, code or add type is missing, the screen just finishes. The
 * student list is fetched through the presenter in pages, the next page is requested when the
 * scroll view reaches the list's bottom, and results arrive in onStudentsFetched. Child screens
 * started with request codes 101 and 102 report back in onActivityResult, which reloads the list
 * or closes this screen.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentsAdapter;
import co.valmera.app.ui.tutor.batchdetails.students.SearchCallback;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsView;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually.AddContactManuallyActivity;
import co.valmera.app.ui.tutor.signups.SignUpsActivity;
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.events.HomeworkRefreshEvent;
import co.valmera.app.utils.events.RefreshEvent;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class AddStudentsActivity extends BaseActivity implements StudentsView {

    /**
     * Paging state (the loading flag, the more-items flag and the page position) lives in this
     * presenter, not in the activity.
     */
    @Inject
    SearchCallback<StudentsView> presenter;
    @BindView(R.id.tv_share_batch_url)
    TextView tv_share_batch_url;
    @BindView(R.id.tv_tap_copy_batch_url)
    TextView tv_tap_copy_batch_url;
    @BindView(R.id.layout_add_from_contacts)
    LinearLayout layout_add_from_contacts;
    @BindView(R.id.layout_add_manually)
    LinearLayout layout_add_manually;
    @BindView(R.id.rv_students)
    RecyclerView rv_students;
    @BindView(R.id.tv_students_count)
    TextView tv_students_count;
    @BindView(R.id.tvMaxStudentsAlertMsg)
    TextView tvMaxStudentsAlertMsg;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;
    @BindView(R.id.layout_add_from_signups)
    View layout_add_from_signups;
    /**
     * Created empty in setupAdapter; students are pushed in by showStudents after each fetch.
     */
    private BatchStudentsAdapter adapter;
    private int batchId;
    private String batchCode;
    private int addType;
    /**
     * Set only from a successful add result with request code 101 while in type 4; until then it
     * stays null and finishWithResult returns it as it is.
     */
    private ArrayList<StudentBaseModel> addedStudents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_students);

        // Runs before the intent check, so binding and the presenter attach also happen on the
        // path that calls finish().
        setupDependencies();

        // A batch id of -1 counts as absent because -1 is the default returned when the extra is
        // missing; a null code or a missing add-type key also closes the screen.
        if (getIntent() == null || getIntent().getIntExtra("PARAM_BATCH_ID", -1) == -1 ||
                getIntent().getStringExtra("PARAM_BATCH_CODE") == null || !getIntent().hasExtra("param_add_type"))
            finish();
        else {
            batchId = getIntent().getIntExtra("PARAM_BATCH_ID", -1);
            batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
            // The default of 4 is not reached, because hasExtra was already checked above.
            addType = getIntent().getIntExtra("param_add_type", 4);
            if (addType == 4) {
                // Analytics failures are logged and swallowed, so they cannot stop the screen from
                // opening.
                try {
                    HashMap<String,Object> properties= new HashMap<>();
                    properties.put("ACTION","Add students click");
                    properties.put("batchId",batchId);
                    properties.put("batchCode",batchCode);
                    AnalyticsTracker.INSTANCE.logEvent(properties,this);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }

            setupViews();
        }
    }


    private void setupDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        if (addType == 5) {
            getSupportActionBar().setTitle("Add Parent");
        } else {
            getSupportActionBar().setTitle("Add Students");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_share_batch_url.setText("joinbatch.example/" + batchCode);

        rv_students.setHasFixedSize(true);
        // Nested scrolling is turned off so the outer NestedScrollView does the scrolling, and its
        // scroll changes drive the paging below.
        ViewCompat.setNestedScrollingEnabled(rv_students, false);
        rv_students.setLayoutManager(new LinearLayoutManager(this));
        // Each scroll change of the outer view checks again whether another page should be loaded.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> onListScrolled());

        setupAdapter();
        // For type 5, the list, the count and the sign-ups entry are hidden and no fetch is made.
        if (addType == 5) {
            tv_students_count.setVisibility(View.GONE);
            rv_students.setVisibility(View.GONE);
            layout_add_from_signups.setVisibility(View.GONE);
        } else {
            tv_students_count.setVisibility(View.VISIBLE);
            rv_students.setVisibility(View.VISIBLE);
            layout_add_from_signups.setVisibility(View.VISIBLE);
            // Passing true clears the adapter and resets paging, so the first page is loaded.
            fetchStudents(true);
        }
    }

    // Loads the next page once the bottom of the student list is scrolled into view.
    private void onListScrolled() {
        // diff is the list's bottom edge minus the visible bottom of the scroll view. For example,
        // a list bottom of 1200, a view height of 800 and scrollY 400 give 0 and trigger a fetch,
        // while scrollY 390 gives 10 and does not.
        int diff = (nestedScrollView.findViewById(R.id.rv_students).getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
        // Only an exact zero counts, and the presenter's loading and has-more flags prevent
        // duplicate requests and requests past the last page.
        if (diff == 0 && !presenter.isLoading() && presenter.hasMoreItems()) {
            fetchStudents(false);
        }
    }

    private void setupAdapter() {
        adapter = new BatchStudentsAdapter(this, new ArrayList<>(), 98);
        rv_students.setAdapter(adapter);
    }

    /**
     * Asks the presenter for the batch's current students. With clear set, it first empties the
     * adapter and resets paging so the result starts from page one; otherwise it continues from
     * the presenter's current page.
     */
    private void fetchStudents(boolean clear) {
        if (clear) {
            adapter.clearStudents();
            presenter.resetPagination();
            presenter.setHasMoreItems(true);
        }

        presenter.fetchBatchStudents(batchCode, AppConstants.BatchRequestTab.CURRENT.getValue());
    }

    /**
     * Hands the fetched students to the adapter and shows the passed-in total rather than the
     * adapter size, so 20 loaded rows with a total of 45 read "45 students". The count is hidden
     * when the adapter is empty. The alert is shown only for a non-empty message and is not hidden
     * again here.
     */
    private void showStudents(ArrayList<StudentBaseModel> students, int studentsCount, String maxStudentAlertMsg) {
        adapter.setStudents(students);
        if (adapter.getItemCount() > 0) {
            tv_students_count.setVisibility(View.VISIBLE);
            tv_students_count.setText(String.format("%s students", studentsCount));
        } else
            tv_students_count.setVisibility(View.GONE);
        if (maxStudentAlertMsg != null && !TextUtils.isEmpty(maxStudentAlertMsg)) {
            tvMaxStudentsAlertMsg.setText(maxStudentAlertMsg);
            tvMaxStudentsAlertMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @OnClick(R.id.tv_tap_copy_batch_url)
    public void onTapBatchCodeClicked() {
        // Appending an empty string turns the CharSequence into a String for the clipboard.
        CommonUtils.copyToClipboard(this, tv_share_batch_url.getText() + "");
    }

    @OnClick(R.id.layout_add_manually)
    public void onAddContactManuallyClicked() {
        Intent intent = new Intent(this, AddContactManuallyActivity.class);
        intent.putExtra("PARAM_BATCH_CODE", batchCode);

        // Type 4 opens the manual form for a student. Any other type opens it with type 5 and
        // forwards the caller's student id only when that id is non-zero.
        if (addType == 4) {
            AppConstants.trackEvent(this,"Add student manually click");
            intent.putExtra("param_add_type", 4);
            try {
                HashMap<String,Object> properties= new HashMap<>();
                properties.put("ACTION","Add students manually done");
                properties.put("batchId",batchId);
                properties.put("batchCode",batchCode);
                AnalyticsTracker.INSTANCE.logEvent(properties,this);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        } else {
            if (getIntent().getIntExtra("param_student_id", 0) != 0)
                intent.putExtra("param_student_id", getIntent().getIntExtra("param_student_id", 0));
            intent.putExtra("param_add_type", 5);
        }
        // All add flows share request code 101, so onActivityResult handles their results the same
        // way.
        startActivityForResult(intent, 101);
    }

    @OnClick(R.id.layout_add_from_contacts)
    public void onAddFromContactsClicked() {
        if (addType == 4) {
            try {
                HashMap<String,Object> properties= new HashMap<>();
                properties.put("ACTION","Add students contact done");
                properties.put("batchId",batchId);
                properties.put("batchCode",batchCode);
                AnalyticsTracker.INSTANCE.logEvent(properties,this);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            AppConstants.trackEvent(this,"Add student from contacts click");
            Intent intent = new Intent(this, AddStudentFromContactsActivity.class);
            intent.putExtra("PARAM_BATCH_CODE", batchCode);
            startActivityForResult(intent, 101);
        } else {
            Intent intent = new Intent(this, AddParentFromContactsActivity.class);
            intent.putExtra("PARAM_BATCH_CODE", batchCode);
            if (getIntent().getIntExtra("param_student_id", 0) != 0)
                intent.putExtra("param_student_id", getIntent().getIntExtra("param_student_id", 0));
            startActivityForResult(intent, 101);
        }
    }

    @OnClick(R.id.layout_add_from_signups)
    public void onAddFromSignUpsClicked() {
        Intent i = new Intent(this, SignUpsActivity.class);
        i.putExtra("PARAM_BATCH_ID", batchId);
        // Request code 102 marks the sign-ups flow, whose success only reloads the list.
        startActivityForResult(i, 102);
    }

    @Override
    public void onStudentsAdded(boolean isVisible, boolean isHard) {

    }

    @Override
    public Integer isActive() {
        return null;
    }

    @Override
    public void onStudentsUpdated() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only type 4 returns a result on back; other types finish without calling setResult, so
        // the caller receives RESULT_CANCELED.
        if (addType == 4)
            finishWithResult();
        else
            super.onBackPressed();
    }

    /**
     * Posts two homework refresh events and a general refresh event on the app's notification
     * handler so other screens reload. It then returns the added students, which may be null, to
     * the caller with RESULT_OK.
     */
    private void finishWithResult() {
        ((ValmeraApplication) getApplicationContext()).getNotificationHandler().post(new HomeworkRefreshEvent(true));
        ((ValmeraApplication) getApplicationContext()).getNotificationHandler().post(new HomeworkRefreshEvent(false));
        ((ValmeraApplication) getApplicationContext()).getNotificationHandler().post(new RefreshEvent());
        Intent returnIntent = new Intent();
        returnIntent.putParcelableArrayListExtra("param_added_students", addedStudents);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For type 4, a successful add keeps this screen open, stores the added students, reloads
        // the list from the start and posts the same refresh events; for other types, success
        // closes the screen at once.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                if (addType == 4) {
                    addedStudents = data.getParcelableArrayListExtra("param_added_students");
                    fetchStudents(true);
                    ((ValmeraApplication) getApplicationContext()).getNotificationHandler().post(new HomeworkRefreshEvent(true));
                    ((ValmeraApplication) getApplicationContext()).getNotificationHandler().post(new HomeworkRefreshEvent(false));
                    ((ValmeraApplication) getApplicationContext()).getNotificationHandler().post(new RefreshEvent());
                } else
                    finishWithResult();
            }
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                fetchStudents(true);
            }
        }
    }

    @Override
    public void onStudentsFetched(StudentListModel.StudentList studentList) {
        // Presenter callback that passes the page of students, the total count and the alert
        // message to showStudents.
        showStudents(studentList.getStudents(), studentList.getStudentsCount(), studentList.getMaxStudentAlertMsg());
    }

}
