/*
 * Hosts an EnquiryDetailsFragment for creating a new enquiry, prefilled with the name and mobile
 * extras from the launching intent. When the fragment calls onEnquiryReady, the presenter saves
 * the enquiry, and finishWithResult closes the screen with RESULT_OK. Back and the toolbar close
 * button finish without setting a result.
 */
package co.valmera.app.ui.tutor.enquiry.create;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment.OnEnquiryDetailsListener;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class AddEnquiryActivity extends BaseActivity implements EnquiryCreateView, OnEnquiryDetailsListener {


    @Inject
    EnquiryCreatePresenter<EnquiryCreateView> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The create-batch layout is reused, so it must provide both R.id.toolbar and
        // R.id.frame_layout.
        setContentView(R.layout.activity_create_batch);

        injectDependencies();

        showEnquiryFragment(); // load the enquiry details fragment
    }

    private void injectDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }


    private void showEnquiryFragment() {

        // setup the action bar
        setupToolbar();

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace without addToBackStack keeps a single fragment in the frame, so back exits the
        // activity. The name and mobile extras may be null when the launcher did not set them.
        fragmentTransaction.replace(R.id.frame_layout,
                EnquiryDetailsFragment.newInstance(null, true, getIntent().getStringExtra("PARAM_NAME"), getIntent().getStringExtra("PARAM_MOBILE"), true), EnquiryDetailsFragment.TAG);
        fragmentTransaction.commit();
    }


    private void setupToolbar() {

        // setting toolbar as actionbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Add Enquiry");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onEnquiryReady(Enquiry enquiry) {
        // Passes -1 when the user's type id equals the default one, otherwise the id itself; e.g.
        // type 3 with default 1 sends 3, type 1 with default 1 sends -1.
        presenter.saveEnquiry(enquiry, presenter.getUserTypeId() == presenter.getDefaultUserTypeId() ? -1 : presenter.getUserTypeId());
    }

    @Override
    public void onLeadsLoaded(ArrayList<? extends Selectable> leads) {
    }

    @Override
    public void finishWithResult() {

        setResult(Activity.RESULT_OK);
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
    public void onBackPressed() {
        // Finishing without setResult gives the caller RESULT_CANCELED, the Android default.
        finish();
    }

    @Override
    public void onSessionExpired() {
        // On session expiry this screen only fetches the analytics instance and logs an "Enquiry
        // Add" event; it does not navigate anywhere.
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logIntercomEvent("Enquiry Add");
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
