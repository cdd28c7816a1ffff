/*
 * Shows the students the presenter returns in pages, filtered by an optional search query, with
 * per-row call, message, edit, add-to-batch and add-to-enquiry actions. The activity asks the
 * presenter for data and receives the results through the SignUpsHost callbacks onSignUpsLoaded,
 * onBatchesLoaded and onAddedToBatch, so it must be injected and attached before its first fetch
 * and detached in onDestroy. A batchId other than -1 switches the adapter to select mode, where
 * "Add" sends the checked rows, or select-all with its exceptions, to that batch and finishes with
 * RESULT_OK. searchQuery is reused by every paging, refresh and bulk-add call, so results always
 * match the query last submitted.
 */
package co.valmera.app.ui.tutor.signups;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.signups.SignUpsStudentModel;
import co.valmera.app.data.model.studentprofile.StudentParentModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.tutor.editstudentparent.EditStudentParentActivity;
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

/**
 * The org's app sign-ups ("App downloads"): students who installed the app, searchable. Each row
 * can be called, messaged, edited, added to a batch or to the enquiries. Opened with
 * PARAM_BATCH_ID (from a batch's add-students screen) the rows get check boxes and "Add" puts the
 * selection in that batch, answering RESULT_OK.
 */
public class SignUpsActivity extends BaseActivity implements SignUpsHost, SignUpsAdapter.SignUpsListener {

    @Inject
    DetailsProvider<SignUpsHost> presenter;

    private SignUpsAdapter adapter;
    /**
     * -1 means the screen was opened without a target batch: no check boxes, and each added
     * student reloads the list instead of finishing.
     */
    private int batchId = -1;
    /**
     * null when no filter is active; otherwise the trimmed text last submitted.
     */
    private String searchQuery;
    /**
     * The row whose "add to batch" is waiting for the batch list; onBatchesLoaded ignores batch
     * lists that arrive while this is null.
     */
    private SignUpsStudentModel pendingAddToBatch;
    private CheckBox cbSelectAll;
    private TextView tvCount;
    private TextView tvNoData;
    /**
     * Set once any student is added, so leaving by back or up answers RESULT_OK.
     */
    private boolean changed = false;

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_ups);
        // Read before the views are set up, because selectMode below and the adapter's mode are
        // derived from it.
        batchId = getIntent().getIntExtra("PARAM_BATCH_ID", -1);
        // Injection must come before onAttach and every presenter call below, or the presenter
        // field is still null.
        getActivityComponent().inject(this);
        presenter.onAttach(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("App downloads");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        boolean selectMode = batchId != -1;
        tvCount = findViewById(R.id.tv_users_count);
        tvNoData = findViewById(R.id.tv_no_data);
        cbSelectAll = findViewById(R.id.cb_select_all);
        Button add = findViewById(R.id.btn_add);
        cbSelectAll.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        add.setVisibility(selectMode ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SignUpsAdapter(this, new ArrayList<>(), this, presenter, selectMode);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Loads the next page only while scrolling down near the end; for example, with 20
                // rows loaded, a last visible position of 15 or more triggers it. The hasMorePages
                // and isLoadingPage checks keep repeated scroll events from fetching past the end
                // or requesting one page twice.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 5
                        && presenter.hasMorePages() && !presenter.isLoadingPage())
                    presenter.fetchSignUps(searchQuery, false);
            }
        });

        // Hands the check box's new state to the adapter, which applies it to the rows.
        cbSelectAll.setOnClickListener(v -> adapter.setSelectAll(cbSelectAll.isChecked()));
        add.setOnClickListener(v -> addSelected());

        SearchView searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the box resets the list only when a filter was active, so an already
                // unfiltered list is not fetched again; returning false leaves the SearchView's
                // default handling in place.
                if (TextUtils.isEmpty(newText) && searchQuery != null) search(null);
                return false;
            }
        });

        presenter.fetchSignUps(null, true);
    }

    private void search(String query) {
        // Empty or null input becomes null, meaning no filter; other input is trimmed, so "  ravi
        // " is sent as "ravi".
        searchQuery = TextUtils.isEmpty(query) ? null : query.trim();
        presenter.fetchSignUps(searchQuery, true);
    }

    private void addSelected() {
        // all holds only when select-all is on and no row has been toggled either way since.
        boolean all = cbSelectAll.isChecked() && adapter.getDeselectedContacts().isEmpty() && adapter.getSelectedContacts().isEmpty();
        ArrayList<Integer> selected = new ArrayList<>(adapter.getSelectedContacts().keySet());
        ArrayList<Integer> deselected = new ArrayList<>(adapter.getDeselectedContacts().keySet());
        // Since all implies select-all is checked, this rejects only the case of select-all off
        // with no row ticked.
        if (!all && !cbSelectAll.isChecked() && selected.isEmpty()) {
            showSnackbarMessage("Please select student(s) first!");
            return;
        }
        // all || checked reduces to the select-all state. The selected and deselected ids and the
        // current query are passed along together with it.
        presenter.addSelectedToBatch(batchId, all || cbSelectAll.isChecked(), selected, deselected, searchQuery);
    }

    @Override
    public void onSignUpsLoaded(ArrayList<SignUpsStudentModel> users, int totalCount, boolean isRefresh) {
        // A refresh replaces the rows, while a later page is appended. The count shows totalCount
        // as given, not the number of rows loaded.
        if (isRefresh) adapter.clearUsers();
        adapter.addUsers(users);
        tvCount.setText(String.format(Locale.ENGLISH, "%d students", totalCount));
        tvNoData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBatchesLoaded(ArrayList<BatchBaseModel> batches) {
        if (pendingAddToBatch == null) return;
        if (batches == null || batches.isEmpty()) {
            showToast("No batches to add to");
            return;
        }
        // Copied into a local for the dialog's click lambda. names keeps the order of batches, so
        // which indexes the chosen batch.
        SignUpsStudentModel student = pendingAddToBatch;
        String[] names = new String[batches.size()];
        for (int i = 0; i < batches.size(); i++) names[i] = batches.get(i).getName();
        new AlertDialog.Builder(this)
                .setTitle("Add " + student.getName() + " to")
                .setItems(names, (dialog, which) -> presenter.addToBatch(student.getId(), batches.get(which)))
                .show();
    }

    @Override
    public void onAddedToBatch() {
        AppConstants.logIntercomEvent("Student Add to Batch");
        changed = true;
        // In select mode the whole job is done, so the screen closes. Otherwise the list is
        // reloaded with the same query, keeping the user's filter.
        if (batchId != -1) {
            showToast("Students added to the batch");
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            showToast("Added to the batch");
            presenter.fetchSignUps(searchQuery, true);
        }
    }

    // --- row actions

    @Override
    public void onAddToBatchClicked(SignUpsStudentModel model) {
        // Two steps: the row is remembered here, and onBatchesLoaded shows the batch picker once
        // the presenter delivers the list.
        pendingAddToBatch = model;
        presenter.fetchBatches();
    }

    @Override
    public void onEditClicked(SignUpsStudentModel model) {
        // The row id fills both id and studentId, and the profile is marked as a signed-up student
        // before the edit screen opens.
        StudentParentModel profile = new StudentParentModel();
        profile.setId(model.getId());
        profile.setStudentId(model.getId());
        profile.setName(model.getName());
        profile.setMobile(model.getMobile());
        profile.setSignedUp(AppConstants.TriState.YES.getValue());
        profile.setType(AppConstants.UserRole.STUDENT.getValue());
        Intent intent = new Intent(this, EditStudentParentActivity.class);
        intent.putExtra("param_profile", profile);
        intent.putExtra("param_is_student", true);
        // 5301 is the request code that onActivityResult checks before reloading the list.
        startActivityForResult(intent, 5301);
    }

    @Override
    public void onCallClicked(SignUpsStudentModel model) {
        // Rows without a mobile number do nothing rather than open a dialer with an empty number.
        if (!TextUtils.isEmpty(model.getMobile()))
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getMobile())));
    }

    @Override
    public void onMessageClicked(SignUpsStudentModel model) {
        if (!TextUtils.isEmpty(model.getMobile()))
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + model.getMobile())));
    }

    @Override
    public void onAddToEnquiryClicked(SignUpsStudentModel model) {
        startActivity(new Intent(this, AddEnquiryActivity.class).putExtra("PARAM_NAME", model.getName()).putExtra("PARAM_MOBILE", model.getMobile()));
    }

    @Override
    public void onItemClicked(SignUpsStudentModel model) {
    }

    /**
     * Keeps the check box in step when the adapter changes the select-all state itself.
     */
    @Override
    public void onSelectAllChanged(boolean isChecked) {
        cbSelectAll.setChecked(isChecked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5301 && resultCode == Activity.RESULT_OK) presenter.fetchSignUps(searchQuery, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routed through onBackPressed so the up arrow also sets the result when changed is
            // true.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (changed) setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Detaches before destruction so the presenter does not call back into a finished
        // activity.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }
}
