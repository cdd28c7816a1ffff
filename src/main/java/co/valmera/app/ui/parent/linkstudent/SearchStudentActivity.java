/*
 * Lets a parent search students by name or number and link one as a ward after OTP verification.
 * Typing is debounced, then handed to the presenter, which returns matches through
 * showSearchResults into the adapter. Tapping a result checks it against already linked students,
 * asks for confirmation, requests an OTP and opens OtpActivity for request code 1354. When that
 * screen returns OK, its token goes to presenter.linkStudent, and onLinkSuccess records the
 * student and returns to the parent home. selectedStudent carries the chosen student across the
 * dialog, the OTP result and the link callback, and the presenter is attached in onCreate and
 * detached in onDestroy.
 */
package co.valmera.app.ui.parent.linkstudent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.otp.OtpActivity;
import co.valmera.app.ui.common.utils.ConfirmDialogListener;
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog;
import co.valmera.app.ui.parent.home.ParentHomeActivity;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsAdapter;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class SearchStudentActivity extends BaseActivity implements SearchStudentView, StudentsAdapter.StudentClickListener {

    @Inject
    SearchStudentPresenter<SearchStudentView> presenter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sv_search)
    SearchView sv_search;
    @BindView(R.id.tv_search)
    TextView tv_search;
    @BindView(R.id.rv_search_results)
    RecyclerView rv_search_results;
    @BindView(R.id.ll_no_results)
    View ll_no_results;
    /**
     * Students already linked, read from the presenter once in initViews; onStudentClicked uses
     * them to refuse duplicates.
     */
    private ArrayList<StudentBaseModel> existingStudents;
    /**
     * Set only in onStudentClicked and read later by the dialog, onActivityResult and
     * onLinkSuccess, so those steps rely on a click having happened first.
     */
    private StudentBaseModel selectedStudent;
    private boolean canGoBack;
    private SearchStudentAdapter searchAdapter;
    /**
     * Created with no Looper argument, so it posts to the thread that built the activity; the
     * search timer uses it to get back onto the UI thread.
     */
    private final Handler handler = new Handler();
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_student);

        // Injection must follow setContentView because binding looks up views in the inflated
        // layout, and initViews needs both the bound views and the injected presenter.
        initInjection();
        initViews();
    }

    private void initInjection() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        // Attaching before initViews lets getExistingStudents and later presenter calls reach this
        // view.
        presenter.onAttach(this);
    }

    private void initViews() {
        setupToolbar();
        searchAdapter = new SearchStudentAdapter(new ArrayList<>(), this, this);
        rv_search_results.setLayoutManager(new LinearLayoutManager(this));
        rv_search_results.setAdapter(searchAdapter);
        setupSearchView();
        existingStudents = presenter.getExistingStudents();
        // With the extra absent, canGoBack keeps its default of false.
        if (getIntent() != null && getIntent().hasExtra("param_can_go_back")) {
            canGoBack = getIntent().getBooleanExtra("param_can_go_back", false);
        }

    }

    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add students");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void showConfirmDialog() {
        if (selectedStudent == null) return;
        confirmDialog = ConfirmDialog.newInstance("Cancel", "Add", String.format("Add %s as your Ward", selectedStudent.getName()), getString(R.string.add_student_otp_info));
        confirmDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                // The string returned by requestOtp becomes the mobile-number-or-email extra that
                // the OTP screen works with.
                openOtpScreen(presenter.requestOtp(selectedStudent.getMobile()));
            }
        });
        confirmDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    private void openOtpScreen(String number) {
        Intent intent = new Intent(this, OtpActivity.class);
        intent.putExtra("param_mobile_number_or_email", number);
        intent.putExtra("param_has_view_permission", false);
        // 1354 is the request code that onActivityResult matches on.
        startActivityForResult(intent, 1354);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed OTP screen, or any other request code, changes nothing, and the
        // student stays unlinked.
        if (requestCode == 1354 && resultCode == RESULT_OK) {
            confirmDialog.dismiss();
            String token = data.getStringExtra("param_otp_token");
            // The token returned by the OTP screen is sent together with the id of the student
            // chosen before the dialog opened.
            presenter.linkStudent(selectedStudent.getStudentId(), token);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the search whenever the screen pauses means it comes back collapsed with an
        // empty query, for example after the OTP screen.
        resetSearchView();
    }

    private void resetSearchView() {
        sv_search.setQuery("", false);
        sv_search.clearFocus();
        sv_search.setIconified(true);
    }

    private void setupSearchView() {
        sv_search.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));

        sv_search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tv_search label is hidden while the search field is expanded and shown again
                // in onClose.
                tv_search.setVisibility(View.GONE);
            }
        });
        sv_search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                tv_search.setVisibility(View.VISIBLE);
                // Returning false keeps SearchView's default close behaviour of clearing and
                // collapsing the field.
                return false;
            }
        });
        sv_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit is not handled here, so searches start only from text changes.
                return false;
            }

            // Debounces typing: the search runs only after input pauses
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke cancels the pending search. Typing "abc" quickly schedules three
                // tasks, and only the one for "abc" runs, 500 ms after the last key. A new Timer
                // is needed because a cancelled Timer rejects further schedules.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the Timer's background thread, so the search
                                // and any view changes are posted to the handler.
                                handler.post(() -> {
                                    performSearch(newText);
                                });
                            }

                            private void performSearch(String query) {
                                if (!DateUtils.isAlphaNumeric(query))
                                    showSnackbarMessage("Name/number only alpha-numeric !!");
                                else {
                                    // Queries under three characters, for example "ab", and
                                    // queries typed while a request is loading clear the list
                                    // instead of calling the presenter.
                                    if (query.length() < 3 || isLoading()) {
                                        searchAdapter.setStudentsList(new ArrayList<>());
                                    }
                                    else presenter.searchStudents(query);
                                }

                            }
                        },
                        SearchTimerDelay
                );
                // Returning true marks the text change as handled by this listener.
                return true;
            }

            private Timer timer = new Timer();
            private final long SearchTimerDelay = 500;
        });
    }

    /**
     * Wired to the ll_search container. It expands a collapsed search field and hides its label,
     * the same as tapping the search icon.
     */
    @OnClick
    public void onSearchClicked() {
        if (sv_search.isIconified()) {
            tv_search.setVisibility(View.GONE);
            sv_search.setIconified(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The close icon, like back, goes to ParentHomeActivity with CLEAR_TOP, so activities
        // above an existing home instance are finished instead of stacking a new one.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, ParentHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    public void showSearchResults(ArrayList<StudentBaseModel> students) {
        searchAdapter.setStudentsList(students);
        // An empty result list shows the no-results view, and any other result hides it.
        if (searchAdapter.getItemCount() < 1) ll_no_results.setVisibility(View.VISIBLE);
        else ll_no_results.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always leads to the parent home instead of the previous
        // screen.
        Intent intent = new Intent(this, ParentHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLinkSuccess() {
        // The linked student is handed to the presenter before leaving, then the screen goes home
        // with the same flags as back.
        presenter.addStudent(selectedStudent);
        showToast("Child linked Successfully !!");
        Intent intent = new Intent(this, ParentHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSessionExpired() {
        AnalyticsManager.getInstance().logoutUser(this);
    }

    @Override
    protected void onDestroy() {
        // presenter can be null here if injection never completed.
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void onStudentClicked(StudentBaseModel selectedStudent) {
        // Clicks are ignored while a request is in progress.
        if (isLoading()) return;
        if (existingStudents != null)
            for (StudentBaseModel student : existingStudents)
                if (student.getStudentId() == selectedStudent.getStudentId()) {
                    showToast("Student Already added");
                    return;
                }
        this.selectedStudent = selectedStudent;
        showConfirmDialog();

    }
}
