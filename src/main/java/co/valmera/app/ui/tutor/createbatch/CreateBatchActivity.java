/*
 * Hosts the batch creation flow in a single frame. BatchInfoFragment collects the batch and calls
 * saveBatch. Without a source batch, saveBatch creates the batch at once. With one, it swaps in
 * SelectStudentsFragment, whose onStudentsSelected completes the creation. The presenter is
 * attached in onCreate and detached in onDestroy. newBatch is saved across recreation so the
 * second step still has the first step's result.
 */
package co.valmera.app.ui.tutor.createbatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoFragment;
import co.valmera.app.ui.tutor.createbatch.selectstudents.SelectStudentsFragment;
import co.valmera.se.R;

/**
 * Creates a batch: its info first; when duplicating a batch (param_batch_details) the tutor then
 * picks which of its students to copy. Started for a result it answers RESULT_OK with
 * PARAM_BATCH_CODE; otherwise it opens the new batch.
 */
public class CreateBatchActivity extends BaseActivity implements CreateBatchView, BatchInfoFragment.BatchSaveListener,
        SelectStudentsFragment.StudentSelectionListener {

    @Inject
    CreateBatchPresenter<CreateBatchView> presenter;

    /**
     * The batch being duplicated, read from the launch intent; null for a plain create.
     */
    private BatchBaseModel sourceBatch;
    /**
     * Result of the info step, kept until students are chosen; written to the saved instance
     * state.
     */
    private BatchBaseModel newBatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        getActivityComponent().inject(this);
        // Attached right after injection, before any fragment is added that could call back into
        // the activity.
        presenter.onAttach(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sourceBatch = getIntent().getParcelableExtra("param_batch_details");
        setTitle(sourceBatch == null ? "Create Batch" : "Duplicate Batch");
        // Restores the info-step result so onStudentsSelected still has a batch after recreation.
        if (savedInstanceState != null) newBatch = savedInstanceState.getParcelable("state_new_batch");
        // Only on a first start: after recreation the fragment manager restores its own fragments
        // and back stack, so adding the form again is not needed.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout, BatchInfoFragment.newInstance(sourceBatch, false, sourceBatch != null), BatchInfoFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void saveBatch(BatchBaseModel batch) {
        newBatch = batch;
        if (sourceBatch == null) {
            // With no source batch there are no students to copy, so an empty list is sent.
            presenter.createBatch(batch, new ArrayList<>());
        } else {
            // Added to the back stack so that Back returns to the info form instead of closing the
            // activity.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout, SelectStudentsFragment.newInstance(sourceBatch.getBatchCode()), SelectStudentsFragment.TAG)
                    .addToBackStack(SelectStudentsFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onStudentsSelected(ArrayList<StudentBaseModel> students) {
        // Depends on saveBatch having set newBatch first, or on the copy restored in onCreate.
        presenter.createBatch(newBatch, students);
    }

    @Override
    public void onBatchCreated(String batchCode) {
        showToast("Batch created");
        // getCallingActivity is non-null only when the activity was started for a result, so that
        // caller gets the code back instead of a new details screen.
        if (getCallingActivity() != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("PARAM_BATCH_CODE", batchCode));
        } else {
            startActivity(new Intent(this, BatchDetailsActivity.class).putExtra("PARAM_BATCH_CODE", batchCode));
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("state_new_batch", newBatch);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow acts like Back, so from the student step it returns to the info
            // form.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseViewModel getViewModel() {
        // This screen works through its presenter and has no view model.
        return null;
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy so the presenter releases this view.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }
}
