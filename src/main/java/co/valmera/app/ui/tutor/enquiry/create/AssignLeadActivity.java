/*
 * Lets the user pick one lead from a list that the presenter loads. The selector fragment is shown
 * at once with an empty list; onLeadsLoaded fills it later and restores any preselected item. When
 * PARAM_TYPE is 2, confirming writes the chosen id into the passed JSON and sends it to the
 * presenter; for other types the item goes back to the caller. Premium tutors also get an "Add
 * New" option that opens CownerDetailsActivity, and the leads are fetched again when it returns
 * RESULT_OK.
 */
package co.valmera.app.ui.tutor.enquiry.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.se.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import javax.inject.Inject;

public class AssignLeadActivity extends BaseActivity implements EnquiryCreateView {


    @Inject
    EnquiryCreatePresenter<EnquiryCreateView> presenter;

    private SelectSingleItemFragment selectorFragment;
    private Selectable selectedItem;
    private String sendJson = "";
    private ArrayList<? extends Selectable> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_lead);
        injectDependencies();

        // finish() does not end onCreate, so showSelectorFragment below still runs on the error
        // path.
        if (getIntent().hasExtra("PARAM_TYPE")) {
            list = new ArrayList<>();
            // The request is started here, and its results arrive through onLeadsLoaded.
            presenter.fetchLeads();
            selectedItem = getIntent().getParcelableExtra("param_selected_item");
            if (getIntent().hasExtra("param_send_json")) {
                sendJson = getIntent().getStringExtra("param_send_json");
            }
        } else {
            showToast("Error in Selection !!");
            finish();
        }
        showSelectorFragment(); // load the base list fragment initially
    }

    private void injectDependencies() {
        // No ButterKnife binding is done here; the toolbar is found with findViewById.
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    private void showSelectorFragment() {

        // setting up the toolbar
        setupToolbar();

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The fragment starts with the empty list made in onCreate and is refreshed through
        // setItems when leads arrive.
        selectorFragment = SelectSingleItemFragment.newInstanceWithListener(true, list, false, true);
        selectorFragment.setDoneClickListener(() -> AssignLeadActivity.this.onSelectionConfirmed());
        fragmentTransaction.replace(R.id.frame_layout, selectorFragment, SelectSingleItemFragment.TAG).addToBackStack(SelectSingleItemFragment.TAG);
        fragmentTransaction.commit();
    }

    private void onSelectionConfirmed() {
        // Tapping Done with nothing selected does nothing and keeps the screen open.
        if (selectorFragment.getSelectedItem() != null) {
            saveSelection(selectorFragment.getSelectedItem());
        }
    }

    private void setupToolbar() {

        // setting toolbar as actionbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Assign Lead");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The "Add New" item is added only for premium tutors; returning true still shows the
        // options menu.
        if (presenter != null && presenter.isPremiumTutor()) {
            // inflate the menu
            getMenuInflater().inflate(R.menu.menu_single_option, menu);
            // set text to the menu item
            menu.findItem(R.id.option_1).setTitle("Add New");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // checking the id
        if (item.getItemId() == android.R.id.home) {
            // Up, like back, finishes with RESULT_OK and an empty Intent, so the caller gets no
            // "param_selected_item" extra on this path.
            finishWithResult();
            return true;
        }

        // checking for the add new button
        if (item.getItemId() == R.id.option_1) {
            if (presenter != null && presenter.isPremiumTutor()) {
                Intent intent = new Intent(this, CownerDetailsActivity.class);
                intent.putExtra("param_cowner_type", 84);
                // The request code must match the check in onActivityResult, which reloads the
                // leads.
                startActivityForResult(intent, 435);
            }
            // return true
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finishWithResult() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onLeadsLoaded(ArrayList<? extends Selectable> leads) {
        this.list = leads;
        // The raw cast fits the wildcard list into setItems. The preselected item is restored only
        // once a list exists.
        selectorFragment.setItems((ArrayList) list);
        if (selectedItem != null && list != null) selectorFragment.updateSelectedItem(selectedItem);
    }

    private void saveSelection(Selectable item) {
        // sendJson must hold a JSON object, or the parse or the cast throws. On this path the
        // activity stays open after sending the update.
        if (getIntent().getIntExtra("PARAM_TYPE", -1) == 2) {
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(sendJson);
            jsonObject.addProperty("assignedTo", item.getItemId());
            presenter.updateLead(jsonObject);
        } else {
            Intent intent = new Intent();
            // The chosen item goes back under the same key that onCreate read the preselection
            // from.
            intent.putExtra("param_selected_item", item);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-new screen triggers a fresh fetch, which
        // repopulates the fragment through onLeadsLoaded.
        if (requestCode == 435 && resultCode == Activity.RESULT_OK) {
            if (presenter != null) {
                presenter.fetchLeads();
            }
        }
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
