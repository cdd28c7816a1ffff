/*
 * Shows a one-pick list in a full-screen activity and returns the chosen item to the caller.
 * onCreate reads the list and an optional preselected item from the intent, then setupFragment
 * sets up the toolbar and adds a SelectSingleItemFragment. The Done menu item sends back the
 * fragment's current pick with RESULT_OK, along with any param_extra_data string. The close icon
 * and back finish without setting a result.
 */
package co.valmera.app.ui.common.utils.singleitemselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.se.R;

import java.util.ArrayList;

public class SelectSingleItemActivity extends BaseActivity {

    private ArrayList<Selectable> list;
    private Selectable selectedItem;
    private SelectSingleItemFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);
        setUnbinder(ButterKnife.bind(this));

        // Without the list there is nothing to show, so the activity shows a toast and closes at
        // once, leaving the caller with the default cancelled result.
        if (getIntent() == null || getIntent().getParcelableArrayListExtra("param_selectable_list") == null) {
            showToast("Error in Selection !!");
            finish();
        } else {
            list = getIntent().getParcelableArrayListExtra("param_selectable_list");
            // May be null; then nothing is preselected.
            selectedItem = getIntent().getParcelableExtra("param_selected_item");
            setupFragment();
        }
    }

    private void setupFragment() {
        setupToolbar();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = SelectSingleItemFragment.newInstance(list, false, false);
        // Adding to the back stack lets the listener below fire once this transaction is applied.
        fragmentTransaction.replace(R.id.frame_layout, fragment, SelectSingleItemFragment.TAG).addToBackStack(SelectSingleItemFragment.TAG);
        fragmentTransaction.commit();
        // commit() only schedules the transaction, so the preselection is passed from the
        // back-stack listener once the fragment is in place; the listener stays registered and
        // sends it again on every later back-stack change.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> passSelectedItem());
    }

    private void passSelectedItem() {
        if (selectedItem != null)
            fragment.updateSelectedItem(selectedItem);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The cross sits on the home button, so a tap on it arrives as android.R.id.home in
        // onOptionsItemSelected.
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        menu.findItem(R.id.option_1).setTitle("Done");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            // With nothing picked, Done is consumed but the activity stays open.
            if (fragment.getSelectedItem() != null)
                finishWithResult(fragment.getSelectedItem());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of letting back pop the fragment's back-stack entry first,
        // which would leave the frame empty.
        finish();
    }

    private void finishWithResult(Selectable selectable) {
        Intent intent = new Intent();
        intent.putExtra("param_selected_item", selectable);
        // Extra data is copied only if the caller sent it, read as a String, so it comes back with
        // the result.
        if (getIntent().hasExtra("param_extra_data")) {
            intent.putExtra("param_extra_data", getIntent().getStringExtra("param_extra_data"));
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
