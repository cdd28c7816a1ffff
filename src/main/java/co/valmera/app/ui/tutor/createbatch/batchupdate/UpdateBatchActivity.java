/*
 * Edits an existing batch by hosting BatchInfoFragment for the model passed in the launching
 * intent. When the fragment saves, the edited model goes to the presenter under the batch's
 * original code. On success the changed fields are copied into the original model, a
 * BatchChangedEvent is sent, and the activity finishes with result 12311 carrying the model. Back
 * or Up closes the activity, setting result 1001 only when it was opened from settings.
 */
package co.valmera.app.ui.tutor.createbatch.batchupdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.tutor.createbatch.batchinfo.BatchInfoFragment;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.events.BatchChangedEvent;
import co.valmera.se.R;

import javax.inject.Inject;

public class UpdateBatchActivity extends BaseActivity implements BatchInfoFragment.BatchSaveListener, BatchUpdateView {

    @Inject
    BatchUpdatePresenter<BatchUpdateView> presenter;
    /**
     * The model from the intent; its batch code names the batch on the server until a successful
     * update overwrites it.
     */
    private BatchBaseModel batchModel;
    /**
     * Read from the intent and returned unchanged in the result intent.
     */
    private Boolean openTiming = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);

        if (getIntent() != null) {
            batchModel = getIntent().getParcelableExtra("param_batch_details");
            openTiming = getIntent().getBooleanExtra("OPEN_TIMING", false);
            // Dependencies come before views, so the presenter already has this view attached when
            // the fragment can trigger saveBatch.
            setUpDependencies();
            setUpViews();
        } else {
            showToast("Error in updating batch!");
            finish();
        }
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    private void setUpDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        // Attaching the view lets the presenter's callbacks reach this activity.
        presenter.attachView(this);
    }

    private void setUpViews() {
        setUpToolbar();
        showBatchInfoFragment();
    }

    private void setUpToolbar() {
        Toolbar toolBar = findViewById(R.id.toolbar);

        toolBar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle("Edit Batch Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void showBatchInfoFragment() {
        FragmentTransaction transaction_Course = getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in the frame with the edit fragment and records the transaction on
        // the back stack.
        transaction_Course.replace(R.id.frame_layout, BatchInfoFragment.newInstance(batchModel, true, false), BatchInfoFragment.TAG).addToBackStack(BatchInfoFragment.TAG);
        transaction_Course.commit();
    }

    @Override
    public void saveBatch(BatchBaseModel updatedModel) {
        // The original code is sent, not the edited one, because the user may have changed the
        // batch code in the form.
        presenter.updateBatch(batchModel.getBatchCode(), updatedModel);
    }

    @Override
    public void applyUpdatedBatch(BatchBaseModel updatedModel) {
        // Fields are copied into the same instance that is returned in the result; fields not
        // listed here keep their old values.
        batchModel.setName(updatedModel.getName());
        batchModel.setBatchCode(updatedModel.getBatchCode());
        batchModel.setCategoryName(updatedModel.getCategoryName());
        batchModel.setCategoryId(updatedModel.getCategoryId());
        batchModel.setCourseName(updatedModel.getCourseName());
        batchModel.setCourseId(updatedModel.getCourseId());

        batchModel.setSubjectName(updatedModel.getSubjectName());
        batchModel.setSubjects(updatedModel.getSubjects());
        batchModel.setSubjectId(updatedModel.getSubjectId());
        batchModel.setCreatedDate(updatedModel.getCreatedDate());

        finishWithResult();
    }

    private void finishWithResult() {
        ((ValmeraApplication) getApplicationContext()).getNotificationHandler().send(new BatchChangedEvent(batchModel.getBatchCode()));
        Intent intent = new Intent();
        intent.putExtra("param_batch_details", batchModel);
        intent.putExtra("OPEN_TIMING", openTiming);
        // The caller can tell this saved result (12311) apart from the settings close result
        // (1001).
        setResult(12311, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            closeActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity() {
        Intent intent = new Intent();
        // In other cases no result is set here, so the caller receives whatever result was set
        // before finishing.
        if (getIntent().getBooleanExtra("OPEN_FROM_SETTINGS", false)) {
            setResult(1001, intent);
        }
        finish();
    }

    @Override
    public void onSessionExpired() {
        // Only records analytics; the presenter calls it after a successful update.
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logIntercomEvent("Batch Update");
    }

    @Override
    protected void onDestroy() {
        // The presenter is null if setUpDependencies never ran, as on the branch with no intent.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }
}
