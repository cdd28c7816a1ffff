/*
 * onCreate reads and checks the intent extras, then switches one layout between a read-only
 * details panel and a name/mobile form. The presenter does all network work and calls back
 * onCownerSaved, which finishes the screen.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

/**
 * A batch's faculty (co-owner), by param_cowner_type: 78 adds a new faculty to the batch
 * (param_batch_details), 79 shows one (param_cowner_details) and lets the batch owner remove it,
 * 84 adds a lead person who can be assigned enquiries. Answers RESULT_OK after a change.
 */
public class CownerDetailsActivity extends BaseActivity implements CownerDetailsView {

    /**
     * Values of the param_cowner_type extra. An intent without that extra falls back to
     * TYPE_NEW_FACULTY.
     */
    private static final int TYPE_NEW_FACULTY = 78;
    private static final int TYPE_FACULTY_DETAILS = 79;
    private static final int TYPE_NEW_LEAD_PERSON = 84;

    @Inject
    CownerDetailsPresenter<CownerDetailsView> presenter;

    private int type;
    /**
     * May be null only in TYPE_NEW_LEAD_PERSON mode, because onCreate finishes in every other mode
     * when it is missing.
     */
    private BatchList batch;
    /**
     * Read only in TYPE_FACULTY_DETAILS mode, where onCreate requires it to be non-null.
     */
    private BatchOwner owner;
    private EditText etName;
    private EditText etMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cowner_details);
        getActivityComponent().inject(this);
        // Attached before any view is wired, so a click can always reach the presenter. onDestroy
        // detaches it.
        presenter.onAttach(this);

        type = getIntent().getIntExtra("param_cowner_type", TYPE_NEW_FACULTY);
        batch = getIntent().getParcelableExtra("param_batch_details");
        owner = getIntent().getParcelableExtra("param_cowner_details");
        // Lead person mode needs no batch, and details mode needs both batch and owner. For
        // example, type 79 with no param_cowner_details shows the toast and finishes. The return
        // keeps the view setup below from running on a finishing screen.
        if ((type != TYPE_NEW_LEAD_PERSON && batch == null) || (type == TYPE_FACULTY_DETAILS && owner == null)) {
            showToast("Error in displaying details !!");
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 79 gives "Faculty", 84 gives "Add Person", and any other type gives "Add Faculty".
        setTitle(type == TYPE_FACULTY_DETAILS ? "Faculty" : type == TYPE_NEW_LEAD_PERSON ? "Add Person" : "Add Faculty");

        etName = findViewById(R.id.et_cowner_name);
        etMobile = findViewById(R.id.et_cowner_mobile);
        Button btnAction = findViewById(R.id.btn_cowner_action);
        View llDetails = findViewById(R.id.ll_cowner_details);
        View llForm = findViewById(R.id.ll_cowner_form);

        if (type == TYPE_FACULTY_DETAILS) {
            llForm.setVisibility(View.GONE);
            llDetails.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_cowner_name)).setText(owner.getName());
            TextView tvMobile = findViewById(R.id.tv_cowner_mobile);
            tvMobile.setText(owner.getMobile());
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            tvMobile.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + owner.getMobile()))));
            ViewUtils.loadCircleImage((com.github.siyamed.shapeimageview.CircularImageView) findViewById(R.id.iv_cowner_image), owner.getImageUrl(), owner.getName());
            // Shown only when the signed-in tutor owns the batch and the faculty shown is not the
            // owner. For example, with owner id 5 and a faculty tutorId of 5, the button stays
            // hidden even for the owner.
            boolean canRemove = presenter.isBatchOwner(batch.getOwnerId()) && owner.getTutorId() != batch.getOwnerId();
            btnAction.setText("Remove from batch");
            btnAction.setVisibility(canRemove ? View.VISIBLE : View.GONE);
            // The listener is set even when the button is hidden. The removal result comes back
            // through onCownerSaved.
            btnAction.setOnClickListener(v -> presenter.removeFaculty(batch.getBatchId(), owner.getTutorId()));
        } else {
            llForm.setVisibility(View.VISIBLE);
            llDetails.setVisibility(View.GONE);
            btnAction.setText("Add");
            btnAction.setOnClickListener(v -> onAddClicked());
        }
    }

    /**
     * Validates the form before anything is sent. Both fields are trimmed. The mobile check is on
     * length only: 9 characters are rejected, and 10 or more pass without a digit check.
     */
    private void onAddClicked() {
        String name = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            etName.setError("Enter the name");
            return;
        }
        if (mobile.length() < 10) {
            etMobile.setError("Enter a valid mobile number");
            return;
        }
        // Only the faculty branch reads batch, because batch may be null in lead person mode.
        if (type == TYPE_NEW_LEAD_PERSON) presenter.addLeadPerson(name, mobile);
        else presenter.addFaculty(batch.getBatchCode(), name, mobile);
    }

    @Override
    public void onCownerSaved(String message) {
        // The message is the server's text or the presenter's default, and RESULT_OK tells the
        // caller a change was made.
        showToast(message);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseViewModel getViewModel() {
        // Returns null; this screen is driven by the presenter.
        return null;
    }

    @Override
    protected void onDestroy() {
        // Detaching makes the presenter skip view callbacks for responses that arrive later.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }
}
