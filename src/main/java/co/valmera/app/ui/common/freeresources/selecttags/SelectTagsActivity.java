/*
 * Lets the user pick several tags from a list handed over in the launching intent, optionally
 * create new tags, and sends the choice back as the activity result. onCreate reads the list,
 * seeds selectedItems from items already marked selected, injects the presenter and hands the list
 * to a multi-select fragment. The fragment's callbacks keep selectedItems in step with the
 * checkboxes, a text dialog passes new tag names to the presenter, and the presenter's onTagAdded
 * puts them at the top of the fragment. Back, the toolbar close icon and the fragment's done click
 * all end in returnResult, which finishes with RESULT_OK.
 */
package co.valmera.app.ui.common.freeresources.selecttags;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.InputDialogListener;
import co.valmera.app.ui.common.utils.dialog.TextInputDialog;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemAdapter;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment;
import co.valmera.se.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class SelectTagsActivity extends BaseActivity implements SelectTagsView {

    /**
     * Injected in injectDependencies; onAttach registers this activity as the view, so the
     * presenter can call onTagAdded back.
     */
    @Inject
    public SelectTagsPresenter<SelectTagsView> presenter;
    /**
     * Items from the intent extra "param_selectable_list"; the same list goes to the fragment and
     * is returned under "PARAM_ITEMS".
     */
    private ArrayList<Selectable> list;
    private SelectMultiItemFragment selectMultiFragment;
    /**
     * Starts false on every launch, even when every incoming item is already selected, so the
     * first "Select All" tap always selects rather than clears.
     */
    private boolean allSelected;
    /**
     * Seeded by preselectItems, then kept current by the selection listener; returned under
     * "param_selected_items".
     */
    private ArrayList<Selectable> selectedItems;
    private boolean showAddOption;
    private TextInputDialog addCategoryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);

        // Without the list extra the activity shows a toast and finishes without calling
        // setResult, and no injection or fragment setup happens.
        if (getIntent() != null && null != getIntent().getParcelableArrayListExtra("param_selectable_list")) {
            list = getIntent().getParcelableArrayListExtra("param_selectable_list");
            selectedItems = new ArrayList<>();
            // Must run after selectedItems is created, since preselectItems adds to it.
            preselectItems();
            showAddOption = getIntent().getBooleanExtra("PARAM_SHOW_ADD_OPTION",false);
            injectDependencies();
            setupFragment();

        } else {
            showToast("Error in Selection !!");
            finish();
        }
    }

    private void injectDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    private void setupFragment() {
        setupToolbar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        selectMultiFragment =SelectMultiItemFragment.newInstance(list,"Apply",true);
        // The selection listener is attached from the fragment's on-done callback, so selection
        // changes reach selectedItems only after that callback has fired.
        selectMultiFragment.setOnDoneListener(() -> setupFragmentListener());
        selectMultiFragment.setDoneClickListener(()->returnResult());
        transaction.replace(R.id.frame_layout, selectMultiFragment,SelectMultiItemFragment.TAG);
        transaction.commit();
        setupCreateTagDialog();
    }

    private void setupFragmentListener() {
        selectMultiFragment.setSelectionListener(new SelectMultiItemAdapter.SelectionListener() {

            @Override
            public void onItemChecked(Selectable item, boolean isChecked) {

            }

            @Override
            public void onItemSelected(Selectable item) {
                // The contains check keeps duplicates out; it relies on Selectable's equals.
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
            }

            @Override
            public void onItemDeselected(Selectable item) {
                // remove(Object) drops the first element equal to item, again by equals.
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                }
            }
        });
    }

    private void setupCreateTagDialog() {
        // Created once and reused; both buttons clear the input before dismissing, so the next
        // opening starts with an empty field.
        addCategoryDialog =  TextInputDialog.newInstance("Create New","Cancel", "Add", "Enter category name", false, null);
        addCategoryDialog.setListener(new InputDialogListener() {
            @Override
            public void onNegativeButtonClick(String actionName) {
                addCategoryDialog.setInputText("");
                addCategoryDialog.dismiss();
            }

            @Override
            public void onPositiveButtonClick(String actionName) {
                // The string given to the positive callback is passed on as the new tag's name;
                // the result arrives later through onTagAdded.
                presenter.addTag(actionName);
                addCategoryDialog.setInputText("");
                addCategoryDialog.dismiss();
            }
        });

    }

    @Override
    public void onTagAdded(NameId tag) {
        // The new tag only goes into the fragment here; it is not added to selectedItems by this
        // method.
        selectMultiFragment.prependItem(tag);
        list.size();
    }

    private void setupToolbar() {
        Toolbar appbar = findViewById(R.id.toolbar);
        // The navigation icon is reported as android.R.id.home, which onOptionsItemSelected turns
        // into returnResult.
        appbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(appbar);
        getSupportActionBar().setTitle("Select");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void preselectItems() {
        for (Selectable dItem : list) {
            if (dItem.isSelected()) {
                selectedItems.add(dItem);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the add menu has option_add_new; both layouts are expected to contain option_1,
        // which findItem reads below.
        if (showAddOption) {
            getMenuInflater().inflate(R.menu.menu_select_all_with_add, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_single_option, menu);
        }
        MenuItem item = menu.findItem(R.id.option_1);
        // The title follows allSelected so a rebuilt menu shows the action the next tap will take.
        if (allSelected) {
            item.setTitle("UnSelect All");
        } else {
            item.setTitle("Select All");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnResult();
            return true;
        } else if (item.getItemId() == R.id.option_add_new) {
            addCategoryDialog.show(getSupportFragmentManager(), TextInputDialog.TAG);
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            // Toggle example: allSelected false, so the fragment selects all, the title becomes
            // "UnSelect All" and the flag flips to true.
            if (allSelected) {
                selectMultiFragment.clearSelection();
                item.setTitle("Select All");
            } else {
                selectMultiFragment.selectAll();
                item.setTitle("UnSelect All");
            }
            allSelected = !allSelected;
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back returns the current selection with RESULT_OK instead of cancelling.
        returnResult();
    }

    private void returnResult() {
        Intent returnIntent = new Intent();
        // Both the chosen items and the whole list, including tags added here, go back to the
        // caller.
        returnIntent.putParcelableArrayListExtra("param_selected_items", selectedItems)
                .putParcelableArrayListExtra("PARAM_ITEMS",list);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    public void onSessionExpired() {
        navigateToLogin();
    }
}
