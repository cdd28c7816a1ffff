/*
 * Lets a tutor edit a student's parent, or delete that parent. onCreate reads the profile
 * Parcelable from the intent, stores it in the presenter and fills the name and mobile fields from
 * it. Save sends the edited values through the presenter, and delete goes through a confirm dialog
 * first. The outcome goes back to the caller as a result Intent from onProfileUpdated or
 * onParentDeleted. The presenter holds the user, so every later read goes through
 * presenter.getUser().
 */
package co.valmera.app.ui.tutor.editstudentparent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.utils.ConfirmDialogListener;
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

import javax.inject.Inject;

public class EditStudentParentActivity extends BaseActivity implements EditStudentParentView {


    @Inject
    EditStudentParentPresenter<EditStudentParentView> presenter;

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_mobile_no)
    EditText et_mobile_no;

    @BindView(R.id.ll_delete_parent)
    LinearLayout ll_delete_parent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_student_parent);
        // Must run after setContentView so ButterKnife can find the views, and before any
        // presenter call, because it injects the presenter and attaches this view.
        injectDependencies();

        // Without a profile extra nothing can be edited, so the screen shows a toast and closes.
        if (getIntent() != null && getIntent().getParcelableExtra("param_profile") != null) {
            presenter.setUser(getIntent().getParcelableExtra("param_profile"));
            if (getIntent().getStringExtra("PARAM_BATCH_CODE") != null) {
                presenter.setBatchCode(getIntent().getStringExtra("PARAM_BATCH_CODE"));
            }
            // INVISIBLE hides the delete row but keeps its space in the layout; the extra defaults
            // to false, so the row stays visible when it is missing.
            if (getIntent().getBooleanExtra("param_is_student", false)) {
                ll_delete_parent.setVisibility(View.INVISIBLE);
            }
            setupUserViews();
        } else {
            showToast("Error in editing profile !!");
            finish();
        }

    }

    private void injectDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }


    private void setupUserViews() {
        setupToolbar();
        populateFields();
        // The mobile field is editable only while the user's signed-up value equals TriState.NO;
        // in any other state it is disabled and greyed out, and Save then sends a null mobile.
        if (presenter.getUser().getSignedUp() == AppConstants.TriState.NO.getValue()) {
            et_mobile_no.setEnabled(true);
            et_mobile_no.setTextColor(ContextCompat.getColor(this, R.color.black));
        } else {
            et_mobile_no.setEnabled(false);
            et_mobile_no.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        }
    }

    private void setupToolbar() {

        // setting toolbar as actionbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.edit_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void populateFields() {

        // populating the name
        et_name.setText(presenter.getUser().getName());

        // populating the mobile
        try {
            // Drops the first two characters of the stored number, e.g. "919876543210" shows as
            // "9876543210"; Save puts "91" back in front. If substring throws, for example on a
            // number shorter than two characters, the raw value is shown instead.
            et_mobile_no.setText(presenter.getUser().getMobile().substring(2));
        } catch (Exception e) {
            et_mobile_no.setText(presenter.getUser().getMobile());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate the menu
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        // set text to the menu item
        menu.findItem(R.id.option_1).setTitle("Save");

        // return true
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // checking the id
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // checking for the save button click
        if (item.getItemId() == R.id.option_1) {
            // setting the values
            presenter.setName(String.valueOf(et_name.getText()).trim());
            // This must match the check in setupUserViews, so that only an editable field is sent
            // back with the "91" prefix that populateFields stripped.
            if (presenter.getUser().getSignedUp() == AppConstants.TriState.NO.getValue()) {
                presenter.setMobile("91".concat(String.valueOf(et_mobile_no.getText())));
            } else {
                presenter.setMobile(null);
            }

            // update the profile
            presenter.updateProfile();

            // return true
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Detaches this view from the presenter before the activity is destroyed; the null
            // check covers an activity that closed before injection.
            presenter.onDetach();
        }
        super.onDestroy();
    }

    //-------------------------------------------------------------------------------------
    // EDIT PROFILE VIEW INTERFACE

    @Override
    public void onSessionExpired() {
        navigateToLogin();
    }

    @Override
    public void onProfileUpdated(String name, String mobile) {
        // create an intent and add the user to put extra
        Intent intent = new Intent();
        // The caller gets a new model holding only the name and mobile the presenter passed in,
        // not the full original profile.
        UserBaseModel user = new UserBaseModel();
        user.setName(name);
        user.setMobile(mobile);
        intent.putExtra("param_profile_updated", user);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onParentDeleted() {

        // The caller can tell a deletion apart from a profile update by this boolean extra rather
        // than "param_profile_updated".
        final Intent intent = new Intent().putExtra("param_parent_delete", true);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    @OnClick({R.id.ll_delete_parent, R.id.tv_delete_parent, R.id.iv_delete_parent})
    public void deleteParent() {
        showDeleteConfirmation();
    }


    private void showDeleteConfirmation() {
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Cancel", "Delete",
                "Delete Parent?", "Are you sure want to delete the parent of this student ?");
        confirmDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // The student id comes from the intent and falls back to 0 if the extra is
                // missing; the parent id comes from the user held by the presenter.
                presenter.deleteParent(getIntent().getIntExtra("param_student_id", 0),
                        presenter.getUser().getParentId());
                confirmDialog.dismiss();
            }
        });
        // The dialog calls back on the UI thread, and each listener branch dismisses it itself.
        confirmDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
