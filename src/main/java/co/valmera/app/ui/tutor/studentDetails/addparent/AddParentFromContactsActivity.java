/*
 * Lets a tutor pick a parent from the device contacts, in one of two modes chosen by the launching
 * intent. With IS_FROM_ADD_EDIT_PARENT true, the picked contact's name and mobile go back to the
 * caller as the activity result. Otherwise a batch code is required and, given a non-zero
 * param_student_id, the contact is passed to the injected presenter, which answers through the
 * AddFromContactsView callbacks. SelectContactsFragment does the picking and calls
 * onContactsSelected. The presenter is attached before the fragment is added and detached in
 * onDestroy.
 */
package co.valmera.app.ui.tutor.studentDetails.addparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.selectcontacts.SelectContactsFragment;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddFromContactsPresenter;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddFromContactsView;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class AddParentFromContactsActivity extends BaseActivity implements SelectContactsFragment.ContactSelectionListener, AddFromContactsView {

    /**
     * Read only from the intent; when true, onContactsSelected returns the contact to the caller
     * instead of calling the presenter.
     */
    private boolean fromAddEditParent=false;
    /**
     * Stays null in the add/edit-parent mode, because onCreate reads the batch code only when that
     * flag is false.
     */
    private String batchCode;
    /**
     * Filled by getActivityComponent().inject in initDependencies, so it is still null if onCreate
     * finishes early.
     */
    @Inject
    AddFromContactsPresenter<AddFromContactsView> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        // The flag wins over the batch code, which is needed only when the flag is absent or
        // false; with neither, the activity closes before any injection or UI setup.
        if (getIntent() != null && getIntent().getBooleanExtra("IS_FROM_ADD_EDIT_PARENT", false)) {
            fromAddEditParent = getIntent().getBooleanExtra("IS_FROM_ADD_EDIT_PARENT", false);
        } else
            if (getIntent() != null && getIntent().getStringExtra("PARAM_BATCH_CODE") != null) {
                batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
            } else {
                showToast("Error !!");
                finish();
                return;
            }
        // Injection runs before setupFragment, so the presenter is attached before the fragment
        // can report a selection.
        initDependencies();
        setupFragment();
    }

    private void initDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    private void setupFragment() {
        setupToolbar();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frame_layout, SelectContactsFragment.newInstance(true), SelectContactsFragment.TAG)
                .addToBackStack(SelectContactsFragment.TAG);
        ft.commit();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Parent");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void onContactsReady() {

    }

    @Override
    public String getBatchCode() {
        return batchCode;
    }

    @Override
    public void onContactsSelected(ArrayList<ContactModel> contactModels) {
    // Only the first contact is used in both branches; the add/edit flow hands it back as "name"
    // and "number" extras with RESULT_OK.
    if( fromAddEditParent){
        ContactModel contactModel=contactModels.get(0);
        Intent intent = new Intent();
        intent.putExtra("name", contactModel.getName());
        intent.putExtra("number", contactModel.getMobile());
        setResult(RESULT_OK, intent);
        finish();
    } else
        if(getIntent().getIntExtra("param_student_id", 0) !=0){
            presenter.addParent(contactModels.get(0), getIntent().getIntExtra("param_student_id", 0));
        }
    }

    @Override
    public void logAddEvent() {
        AnalyticsManager.getInstance().logParentAdded(this);
        AppConstants.logIntercomEvent("Parent Add");
    }

    @Override
    public void onStudentsAdded(ArrayList<StudentBaseModel> arrayList) {
        // The result carries no data; the caller learns of success only from RESULT_OK.
        setResult(RESULT_OK, new Intent());
        finish();

    }

    @Override
    public void onAddStarted() {

    }

    @Override
    public void onAddFailed() {

    }

    @Override
    public void onAddCancelled() {

    }

    @Override
    public void onNoContactsSelected() {

    }

    @Override
    public String getDateString() {
        return DateUtils.getDateString(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the activity at once instead of popping the contacts fragment from the back stack,
     * which would leave the frame empty.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early, before initDependencies ran.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }
}
