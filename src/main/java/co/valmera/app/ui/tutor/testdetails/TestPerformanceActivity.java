/*
 * Shows a test's results through TestStatsFragment and, on request, swaps in a marks editor built
 * over the same StudentMarks list. onCreate reads the test from the intent and asks the presenter
 * for the stats. Each load replaces the stats fragment, and every successful save triggers a
 * reload, so the screen shows what the server last returned. The save button sends the student
 * list held in batchStats. Back leaves the editor first, and only a later back closes the screen,
 * with RESULT_OK if a save succeeded.
 */
package co.valmera.app.ui.tutor.testdetails;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.tutor.testdetails.stats.TestStatsFragment;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

/**
 * A test's results for the tutor (TestStatsFragment) and, for offline tests the tutor may manage,
 * a marks editor (present / absent and the score of every student).
 * Extras: param_test (TestBaseModel, required), param_batch_details, param_coowner_settings
 * (the batch's Tests tab also sends param_is_ongoing, always true for a tutor). Answers RESULT_OK
 * when marks were saved.
 */
public class TestPerformanceActivity extends BaseActivity implements TestPerformanceView, TestStatsFragment.OnFragmentInteractionListener {

    @Inject
    TestPerformancePresenter<TestPerformanceView> presenter;

    private TestBaseModel test;
    private BatchBaseModel batch;
    private BatchCoownerSettings coownerSettings;
    private BatchStats batchStats;
    /**
     * Set once a save succeeds and never cleared; onBackPressed turns it into RESULT_OK.
     */
    private boolean marksChanged = false;

    private FrameLayout frameStats;
    private LinearLayout llEditMarks;
    private RecyclerView rvEditMarks;
    private StudentMarkAdapter editAdapter;

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_performance);
        test = getIntent().getParcelableExtra("param_test");
        // Without a test there is no batchTestId to load, so the screen closes before injection
        // and before the presenter is attached; the null check in onDestroy covers this path.
        if (test == null) {
            showToast("Error !!");
            finish();
            return;
        }
        batch = getIntent().getParcelableExtra("param_batch_details");
        coownerSettings = getIntent().getParcelableExtra("param_coowner_settings");
        // Injection must come before onAttach, and both must come before the first fetch at the
        // end of onCreate.
        getActivityComponent().inject(this);
        presenter.onAttach(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(test.getTestName());
            // The batch extra is optional; without it the subtitle is left empty.
            getSupportActionBar().setSubtitle(batch != null ? batch.getName() : null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        frameStats = findViewById(R.id.frame_layout);
        llEditMarks = findViewById(R.id.ll_edit_marks);
        rvEditMarks = findViewById(R.id.rv_edit_marks);
        rvEditMarks.setLayoutManager(new LinearLayoutManager(this));
        Button save = findViewById(R.id.btn_save_marks);
        save.setOnClickListener(v -> {
            hideKeyboard();
            // Sends the same list object that onEditMarksClicked handed to the editor's adapter;
            // before the first load arrives, a click sends nothing.
            if (batchStats != null) presenter.saveMarks(test.getBatchTestId(), batchStats.getStudents());
        });

        presenter.fetchBatchStats(test.getBatchTestId());
    }

    /**
     * Compares the test's type code with the Online mode value; every other mode counts as offline
     * here, and offline tests allow uploading marks.
     */
    private boolean isOnlineTest() {
        return test.getTestType() == AppConstants.TestMode.Online.getValue();
    }

    @Override
    public void onBatchStatsLoaded(BatchStats stats) {
        // stats may be null when the response carried none; it is stored and passed to the
        // fragment as it is.
        this.batchStats = stats;
        showStats();
    }

    private void showStats() {
        // Also hides the editor, so the reload that follows a save returns the screen to the stats
        // view.
        llEditMarks.setVisibility(View.GONE);
        frameStats.setVisibility(View.VISIBLE);
        // commitAllowingStateLoss lets a result that arrives after onSaveInstanceState still
        // replace the fragment instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, TestStatsFragment.newInstance(batchStats, test, isOnlineTest()))
                .commitAllowingStateLoss();
    }

    @Override
    public void onMarksSaved() {
        marksChanged = true;
        showToast("Marks saved");
        // Reloads so the summary reflects the saved marks; when the reload arrives, showStats also
        // closes the editor.
        presenter.fetchBatchStats(test.getBatchTestId());
    }

    // --- TestStatsFragment host

    @Override
    public boolean isUploadAllowed() {
        // Only offline tests take marks entered by the tutor.
        return !isOnlineTest();
    }

    @Override
    public boolean hasEditPermission() {
        // Worked out again on every call from the intent's batch and co-owner settings, either of
        // which may be null.
        return presenter.hasTestPermission(batch, coownerSettings);
    }

    @Override
    public BatchStats getBatchStats() {
        return batchStats;
    }

    @Override
    public void onEditMarksClicked() {
        // Nothing to edit before the stats arrive or when the response had no student list.
        if (batchStats == null || batchStats.getStudents() == null) return;
        ArrayList<StudentMarks> students = batchStats.getStudents();
        // Sections are shown in the editor only when the test's sections flag equals the TriState
        // YES value.
        editAdapter = new StudentMarkAdapter(this, students, batchStats.getMaxMarks(), (studentMarks, isDetails) -> {
        }, true, batchStats.getIsSectionsEnabled() == AppConstants.TriState.YES.getValue());
        // The editor is always told the test is offline.
        editAdapter.setIsOnline(false);
        rvEditMarks.setAdapter(editAdapter);
        frameStats.setVisibility(View.GONE);
        llEditMarks.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it also leaves the editor first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (llEditMarks.getVisibility() == View.VISIBLE) {
            // Leaving the editor drops unsaved edits: the stats are loaded again.
            llEditMarks.setVisibility(View.GONE);
            frameStats.setVisibility(View.VISIBLE);
            presenter.fetchBatchStats(test.getBatchTestId());
            return;
        }
        // RESULT_OK is set only if at least one save succeeded during this visit; otherwise the
        // caller gets the default cancelled result.
        if (marksChanged) setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }
}
