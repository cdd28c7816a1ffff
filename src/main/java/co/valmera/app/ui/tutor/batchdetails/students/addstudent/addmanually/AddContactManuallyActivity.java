/*
 * Takes one name and mobile number typed by the tutor and adds it as a student of a batch or as a
 * parent of a student, depending on param_add_type. It reuses AddFromContactsPresenter and its
 * view interface, wrapping the entry as a one-element ContactModel list. When the presenter calls
 * onContactsAdded, the typed entry is returned as a StudentBaseModel list with RESULT_OK and the
 * screen closes. PARAM_BATCH_CODE and param_add_type must both be present, otherwise the screen
 * closes with an error toast.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddFromContactsPresenter;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddFromContactsView;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class AddContactManuallyActivity extends BaseActivity implements AddFromContactsView {

    @BindView(R.id.et_student_name)
    EditText et_student_name;

    @BindView(R.id.et_student_mobile)
    EditText et_student_mobile;

    @BindView(R.id.button_add)
    Button button_add;

    @Inject
    AddFromContactsPresenter<AddFromContactsView> presenter;

    private String batchCode;

    /**
     * A value of 4 adds a student. The toolbar shows a parent title only for 5.
     */
    private int addType;

    /**
     * Each valid click replaces this with a fresh one-entry list, and buildStudentList reads it,
     * so onContactsAdded depends on a click having happened first.
     */
    ArrayList<ContactModel> selectedContacts;

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_manually);

        if (getIntent() == null || getIntent().getStringExtra("PARAM_BATCH_CODE") == null
                || !getIntent().hasExtra("param_add_type")) {

            showToast("Error !!");
            finish();
            return;
        } else {
            batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
            // The default 4 is never used, since the extra's presence is checked above.
            addType = getIntent().getIntExtra("param_add_type", 4);

        }
        injectDependencies();
        setupButtonText();
    }

    private void injectDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    private void setupButtonText() {
        setupToolbar();
        // Any value other than 4 gives the parent label.
        if (addType == 4)
            button_add.setText("Add student");
        else
            button_add.setText("Add parent");

    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        // Only 5 gives the parent title, and every other value, 4 included, shows the student
        // title.
        if (addType == 5)
            getSupportActionBar().setTitle("Add Parent");
        else
            getSupportActionBar().setTitle("Add Student");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Checks run in order and stop at the first failure: both fields filled, name at least 3
     * characters, mobile exactly 10 characters. For example "Al" with "9876543210" fails on the
     * name, and "Ali" with "98765" fails on the mobile.
     */
    @OnClick
    public void onAddStudentClicked() {
        hideKeyboard();
        if (TextUtils.isEmpty(et_student_name.getText()) || TextUtils.isEmpty(et_student_mobile.getText()))
            showSnackbar("Name & Mobile cannot be empty !!");
        else if (et_student_name.getText().length() < 3)
            showSnackbar("Name should be at least 3 character long");
        else if (et_student_mobile.getText().length() != 10)
            showSnackbar("Mobile should be 10 digits !!");
        else {
            selectedContacts = new ArrayList<>();
            ContactModel contact = new ContactModel();
            contact.setName(String.valueOf(et_student_name.getText()));
            contact.setMobile(String.valueOf(et_student_mobile.getText()));
            selectedContacts.add(contact);
            // Students go through addStudents. Parents need a non-zero param_student_id, and when
            // it is missing or 0 the click does nothing further.
            if (addType == 4)
                presenter.addStudents(selectedContacts);
            else if (getIntent().getIntExtra("param_student_id", 0) != 0)
                presenter.addParent(contact, getIntent().getIntExtra("param_student_id", 0));
        }
    }


    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public String getBatchCode() {
        return batchCode;
    }

    /**
     * The caretaker callbacks are empty because this screen only calls addStudents or addParent.
     */
    @Override
    public void onEnquiryCaretakersAdded() {
    }

    @Override
    public void onPaymentCaretakersAdded() {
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
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logIntercomEvent("Parent Add");
    }

    /**
     * The presenter's list is ignored and no name-id extra is added. The result always comes from
     * the entry typed on the last valid click.
     */
    @Override
    public void onContactsAdded(ArrayList<StudentBaseModel> list) {

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("param_added_students", buildStudentList());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private ArrayList<StudentBaseModel> buildStudentList() {
        ArrayList<StudentBaseModel> studentList = new ArrayList<>();
        for (ContactModel selected : selectedContacts
        ) {
            studentList.add(new StudentBaseModel(selected));
        }

        return studentList;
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


}
