/*
 * Lets the user tick several items from a parcelable list passed in the launching intent, and
 * returns the choice as an activity result. onCreate reads the list, seeds its own selection from
 * items already flagged selected, and then places a SelectMultiItemFragment in the frame layout.
 * The fragment's done callback attaches a listener that keeps selectedItems in step with taps, and
 * its submit callback sends the selection back. A menu entry toggles the whole list through the
 * fragment, and the allSelected flag picks its title.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.se.R;

import java.util.ArrayList;

public class SelectMultiItemActivity extends BaseActivity {
    /**
     * The full list received from the caller; it is also sent back with the result.
     */
    private ArrayList<Selectable> list;
    /**
     * Items the user has chosen; the contains checks keep duplicates out, using Selectable
     * equality.
     */
    private ArrayList<Selectable> selectedItems;
    private SelectMultiItemFragment fragment;
    /**
     * Decides the menu title and which way the toggle goes; any single deselection clears it, but
     * single selections never set it.
     */
    private boolean allSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);
        setUnbinder(ButterKnife.bind(this));
        // Without the list extra there is nothing to pick from, so the screen shows a message and
        // closes at once.
        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_selectable_list") != null) {
            list = getIntent().getParcelableArrayListExtra("param_selectable_list");
            selectedItems = new ArrayList<>();
            collectPreselected();
            setupFragment();
        } else {
            showToast("Error in Selection !!");
            finish();
        }

    }

    private void setupFragment() {
        setupToolbar();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment = SelectMultiItemFragment.newInstance(list, "Done", true);
        // selectedItems only starts tracking taps once the fragment invokes this done callback,
        // which attaches the listener.
        fragment.setOnDoneListener(() -> setFragmentListeners());
        fragment.setOnSubmitListener(() -> submitSelection());
        fragmentTransaction.replace(R.id.frame_layout, fragment, SelectMultiItemFragment.TAG);
        fragmentTransaction.commit();
    }

    private void setFragmentListeners() {
        fragment.setSelectionListener(new SelectMultiItemAdapter.SelectionListener() {
            @Override
            public void onItemSelected(Selectable item) {
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
            }

            @Override
            public void onItemDeselected(Selectable item) {
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                }
                // Losing any one item means the list is no longer fully selected, so the menu is
                // rebuilt to offer Select All again.
                allSelected = false;
                invalidateOptionsMenu();
            }

            @Override
            public void onItemChecked(Selectable item, boolean checked) {

            }
        });
    }

    private void submitSelection() {
        // An empty selection is refused with a message and the screen stays open; with two picked
        // items, both are returned and the activity closes.
        if (selectedItems != null && selectedItems.size() > 0) {
            returnResult(selectedItems);
        } else {
            showToast("Atleast one should be selected");
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Seeds the selection from flags already set on the incoming items, so submitting without taps
     * still returns them; with three items and one flagged, selectedItems starts with one entry.
     */
    private void collectPreselected() {
        for (Selectable i : list) {
            if (i.isSelected()) {
                selectedItems.add(i);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem item1 = menu.findItem(R.id.option_1);
        // The title names the action the next tap will take, read from allSelected each time the
        // menu is built.
        if (allSelected) {
            item1.setTitle("Deselect All");
        } else {
            item1.setTitle("Select All");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            // Toggles the whole list through the fragment and flips the flag; the toolbar is then
            // set up again.
            if (allSelected) {
                fragment.clearSelection();
                allSelected = false;
            } else {
                fragment.selectAll();
                allSelected = true;
            }
            setupToolbar();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back, like the home icon, closes without setting a result, so the caller receives the
     * default cancelled result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private void returnResult(ArrayList<Selectable> list) {
        Intent intent = new Intent();
        // Selected items go under one key and the full caller list under another, with RESULT_OK,
        // before the screen closes.
        intent.putParcelableArrayListExtra("param_selected_items", list)
                .putParcelableArrayListExtra("PARAM_ITEMS", this.list);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * This screen supplies no view model to the base activity.
     */
    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
