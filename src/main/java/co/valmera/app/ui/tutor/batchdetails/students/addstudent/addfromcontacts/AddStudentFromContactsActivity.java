/*
 * Lets a tutor pick phone contacts and add them as students, faculty or caretakers, with the mode
 * chosen once from the launching intent's extras. A SelectContactsFragment shows the picker and
 * reports the chosen contacts to onContactsSelected, which keeps them and hands them to the
 * matching presenter call. The presenter answers through the AddFromContactsView callbacks.
 * onContactsAdded turns the selection into a StudentBaseModel list and closes with RESULT_OK. The
 * presenter is attached after the extras are read and detached in onDestroy.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts;

import android.app.Activity;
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
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class AddStudentFromContactsActivity extends
        BaseActivity implements SelectContactsFragment.ContactSelectionListener, AddFromContactsView {

    /**
     * Holds the contacts from the latest selection. buildStudentList and filterExistingStudents
     * read it, and filterExistingStudents removes entries from it in place.
     */
    private ArrayList<ContactModel> selectedContacts;
    private String batchCode;
    /**
     * A value of -1 means no batch id came in the intent, and the faculty-to-batch call still
     * receives it unchanged.
     */
    private int batchId = -1;
    private boolean isFaculty = false;
    private int courseId = -1;

    private boolean isEnquiryCaretaker = false;
    private boolean isPaymentCaretaker = false;

    @Inject
    AddFromContactsPresenter<AddFromContactsView> presenter;

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);

        // Extras are checked in a fixed order: enquiry caretaker, then payment caretaker, then a
        // course id, then a batch code. With no caretaker flag, no course id and no batch code,
        // the screen shows an error and returns before injection, so presenter stays null.
        if (getIntent().hasExtra("PARAM_ADD_ENQUIRY_CARETAKER_FROM_CONTACTS")) {
            isEnquiryCaretaker = true;
        } else if (getIntent().hasExtra("PARAM_ADD_PAYMENT_CARETAKER_FROM_CONTACTS")) {
            isPaymentCaretaker = true;
        } else {
            if (getIntent().hasExtra("param_course_id")) {
                courseId = getIntent().getIntExtra("param_course_id", -1);
                // PARAM_ADD_FACULTY acts only as a presence flag, and its value is never read.
                if (getIntent().hasExtra("PARAM_ADD_FACULTY")) isFaculty = true;
            } else if (getIntent() == null || getIntent().getStringExtra("PARAM_BATCH_CODE") == null) {
                showToast("Error !!");
                finish();
                return;
            } else {
                batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
                batchId = getIntent().getIntExtra("PARAM_BATCH_ID", -1);

                if (getIntent().hasExtra("PARAM_ADD_FACULTY")) isFaculty = true;
            }
        }
        injectDependencies();
        // This runs after the mode flags are set, because setupToolbar picks the title from them.
        setupFragment();
    }

    private void injectDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    private void setupFragment() {
        setupToolbar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The fragment goes on the back stack, so onBackPressed is overridden to finish the
        // activity instead of popping this fragment and leaving the frame empty.
        transaction.add(R.id.frame_layout, SelectContactsFragment.newInstance(false), SelectContactsFragment.TAG)
                .addToBackStack(SelectContactsFragment.TAG);

        transaction.commit();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        // Caretaker modes win over faculty here, matching the branch order in onCreate.
        if (isEnquiryCaretaker || isPaymentCaretaker) getSupportActionBar().setTitle("Add Caretaker(s)");
        else if (isFaculty) getSupportActionBar().setTitle("Add Faculty");
        else getSupportActionBar().setTitle("Add Students");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public String getBatchCode() {
        return batchCode;
    }

    @Override
    public void onContactsReady() {
    }

    @Override
    public void onContactsSelected(ArrayList<ContactModel> selectedContacts) {
        // onCreate sets at most one caretaker flag, so testing payment before enquiry here does
        // not conflict with its order.
        this.selectedContacts = selectedContacts;
        if (isPaymentCaretaker)
            presenter.addPaymentCaretakers(selectedContacts);
        else if (isEnquiryCaretaker)
            presenter.addEnquiryCaretakers(selectedContacts);
        else {
            if (isFaculty) {
                // The intent is checked again for param_course_id to decide between course and
                // batch. Without it, batchId is used, which is -1 if PARAM_BATCH_ID was absent.
                if (getIntent().hasExtra("param_course_id"))
                    presenter.addFacultyToCourse(selectedContacts, getIntent().getIntExtra("param_course_id", -1));
                else
                    presenter.addFacultyToBatch(selectedContacts, batchId);
            } else {
                presenter.addStudents(selectedContacts);
            }
        }
    }

    /**
     * This callback and the next three only log analytics events and do not close the screen,
     * which happens in onContactsAdded.
     */
    @Override
    public void onEnquiryCaretakersAdded() {
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logIntercomEvent("Add Caretaker from Contacts Enquiry");
    }

    @Override
    public void onPaymentCaretakersAdded() {
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logIntercomEvent("Add Caretaker from Contacts Payments");
    }

    @Override
    public void onStudentsAddedToBatch() {
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logIntercomEvent("Student Add to Batch");
    }

    @Override
    public void onFacultyAddedToCourse() {
        AppConstants.logIntercomEvent("Faculty Added to Course");
    }

    @Override
    public void onParentAdded() {

    }

    /**
     * A non-empty list from the presenter is used only to drop selected contacts already known by
     * mobile, and those returned students are not passed on. With a null or empty list, every
     * selected contact is returned.
     */
    @Override
    public void onContactsAdded(ArrayList<StudentBaseModel> list) {
        Intent intent = new Intent();
        if (list != null && list.size() > 0) {
            list = filterExistingStudents(list);
            intent.putParcelableArrayListExtra("param_added_students", list);
        } else
            intent.putParcelableArrayListExtra("param_added_students", buildStudentList());
        // The presenter's name ids are returned under PARAM_ADDED_NAME_ID in both branches.
        intent.putParcelableArrayListExtra("PARAM_ADDED_NAME_ID", presenter.getAddedNameIds());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private ArrayList<StudentBaseModel> buildStudentList() {
        ArrayList<StudentBaseModel> studentList = new ArrayList<>();
        for (ContactModel selected : selectedContacts) {
            studentList.add(new StudentBaseModel(selected));
        }
        return studentList;
    }

    // Drops the selected contacts whose number matches a returned student, then builds the list from the rest
    private ArrayList<StudentBaseModel> filterExistingStudents(ArrayList<StudentBaseModel> response) {
        ArrayList<ContactModel> existing = new ArrayList<>();
        for (ContactModel selectedContact : selectedContacts) {
            for (StudentBaseModel student : response) {
                // Spaces and hyphens are stripped before comparing. For example "98765-43 210"
                // becomes "9876543210", 10 characters, which passes the length check and gets the
                // device country code added before it is matched against student.getMobile().
                String mobileWithoutSpace = selectedContact.getMobile().replaceAll(" ", "").replaceAll("-", "").trim();
                // Numbers shorter than 10 characters after stripping never match, so those
                // contacts stay in the selection.
                if (mobileWithoutSpace.length() >= 10) {
                    String mobileNoWithCountryCode = DateUtils.addCountryCode(mobileWithoutSpace, DateUtils.getCountryCode(this));
                    if (mobileNoWithCountryCode.equals(student.getMobile())) {
                        existing.add(selectedContact);
                    }
                }
            }
        }
        // A contact that matches several returned students appears more than once in existing, and
        // removeAll drops it all the same.
        selectedContacts.removeAll(existing);
        return buildStudentList();
    }

    @Override
    public String getCountryCode() {
        return DateUtils.getCountryCode(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Back and the toolbar home button both close without setting a result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // presenter is null when onCreate returned early on missing extras.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }
}
