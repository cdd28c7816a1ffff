/*
 * Hosts EnquiryDetailsFragment to edit the enquiry passed as "param_enquiry", reusing a layout
 * that provides the toolbar and frame_layout. The PARAM_IS_EDITABLE flag defaults to true and is
 * passed to the fragment. The fragment hands the edited enquiry to onEnquiryReady, which keeps the
 * original id and asks the presenter to update. The presenter then calls onEnquirySaved, which
 * returns the saved enquiry to the caller with RESULT_OK and finishes.
 */
package co.valmera.app.ui.tutor.enquiry.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment;
import co.valmera.se.R;

import javax.inject.Inject;

public class EditEnquiryActivity extends BaseActivity implements EditEnquiryView, EnquiryDetailsFragment.OnEnquiryDetailsListener {

    private Enquiry enquiry;
    private boolean isEditable = true;

    @Inject
    EditEnquiryPresenter<EditEnquiryView> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);

        // Finishing before injection leaves the presenter null, which onDestroy checks for.
        if (getIntent() == null || getIntent().getParcelableExtra("param_enquiry") == null) {
            showToast("Error in editing Enquiry !!");
            finish();
            return;
        }

        enquiry = getIntent().getParcelableExtra("param_enquiry");
        // An intent without the flag is treated as editable.
        isEditable = getIntent().getBooleanExtra("PARAM_IS_EDITABLE", true);
        initDependencies();
        showDetailsFragment();
    }

    private void initDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    private void showDetailsFragment() {
        setupToolbar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, tagged with the fragment's TAG, so the frame holds only this
        // one details fragment.
        transaction.replace(R.id.frame_layout, EnquiryDetailsFragment.newInstance(enquiry, false, null, null, isEditable), EnquiryDetailsFragment.TAG);
        transaction.commit();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Enquiry");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onEnquiryReady(Enquiry enquiry) {
        // The id from the intent's enquiry overwrites whatever id the fragment's object carries,
        // so the update targets the record that was opened.
        enquiry.setId(this.enquiry.getId());
        // Same page rule as in the history list: -1 when current equals last page, otherwise the
        // current page.
        presenter.updateEnquiry(enquiry,presenter.getCurrentPage() == presenter.getLastPage()?-1:presenter.getCurrentPage());
    }

    @Override
    public void onEnquirySaved(Enquiry enquiry) {
        Intent intent = new Intent();
        // The result uses the same key as the input extra, so the caller reads it back under
        // "param_enquiry".
        intent.putExtra("param_enquiry", enquiry);
        setResult(RESULT_OK, intent);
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

    /**
     * Finishing without setResult gives the caller RESULT_CANCELED, so closing discards the edit.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
