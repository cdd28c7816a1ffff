/*
 * Reads its extras, then builds a header and a ListView inside frame_layout in code. showItems
 * fills the adapter with item names, and markSelected ticks earlier choices. The Add item opens a
 * name dialog that calls presenter.addOption, and the presenter answers through onOptionAdded,
 * which appends the new item and ticks it. Done and back both build their reply on resultIntent.
 */
package co.valmera.app.ui.tutor.createbatch.selectitem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

/**
 * Picks from param_selectable_list: one item, or several with PARAM_MULTI_SELECTED; courses and
 * subjects (param_add_option_type, under param_add_option_id) can also be added. Answers with the
 * list (including additions), param_selected_item and param_add_option_type; a cancel answers the
 * list too.
 */
public class SelectActivity extends BaseActivity implements SelectView {

    @Inject
    SelectPresenter<SelectView> presenter;

    /**
     * Row i of the adapter and ListView always shows items.get(i). Every method indexes the list
     * and the checked rows by the same position, so items are only ever appended.
     */
    private ArrayList<Selectable> items = new ArrayList<>();
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private boolean multiSelect;
    /**
     * Null when the extra is missing; the title then reads just Select, and no Add action is
     * offered.
     */
    private AppConstants.ContentLevel type;
    /**
     * Defaults to 0 and is passed unchanged as the parent of any option added here.
     */
    private int parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);
        getActivityComponent().inject(this);
        presenter.onAttach(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<Selectable> list = getIntent().getParcelableArrayListExtra("param_selectable_list");
        // Without the extra the field keeps its empty list, so the screen shows no rows.
        if (list != null) items = list;
        multiSelect = getIntent().getBooleanExtra("PARAM_MULTI_SELECTED", false);
        type = (AppConstants.ContentLevel) getIntent().getSerializableExtra("param_add_option_type");
        parentId = getIntent().getIntExtra("param_add_option_id", 0);
        setTitle(type == null ? "Select" : "Select " + type.getValue());

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // PARAM_TO_SHOW_HEADER chooses PARAM_HEADER_TEXT, and otherwise PARAM_TOP_TEXT is used; a
        // null or empty result adds no header view at all.
        String header = getIntent().getBooleanExtra("PARAM_TO_SHOW_HEADER", false) ? getIntent().getStringExtra("PARAM_HEADER_TEXT")
                : getIntent().getStringExtra("PARAM_TOP_TEXT");
        if (!TextUtils.isEmpty(header)) {
            TextView tvHeader = new TextView(this);
            tvHeader.setPadding(32, 24, 32, 24);
            tvHeader.setText(header);
            content.addView(tvHeader);
        }
        listView = new ListView(this);
        // In single mode, checking a row with setItemChecked clears the row checked before it.
        listView.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((FrameLayout) findViewById(R.id.frame_layout)).addView(content);
        adapter = new ArrayAdapter<>(this, multiSelect ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        // showItems must run before markSelected, which checks rows by their position in the
        // filled list.
        showItems();
        markSelected();
    }

    private void showItems() {
        adapter.clear();
        for (Selectable item : items) adapter.add(item.getItemName());
        adapter.notifyDataSetChanged();
    }

    /**
     * Matches by getItemId equality, not by object identity: a chosen item with id 7 ticks
     * whichever row holds id 7. Chosen entries that are not Selectable, or that are not present in
     * items, are skipped.
     */
    private void markSelected() {
        if (multiSelect) {
            ArrayList<Parcelable> selected = getIntent().getParcelableArrayListExtra("param_selected_item");
            if (selected == null) return;
            for (int i = 0; i < items.size(); i++)
                for (Parcelable chosen : selected)
                    if (chosen instanceof Selectable && items.get(i).getItemId().equals(((Selectable) chosen).getItemId()))
                        listView.setItemChecked(i, true);
        } else {
            Parcelable selected = getIntent().getParcelableExtra("param_selected_item");
            if (!(selected instanceof Selectable)) return;
            // Each match calls setItemChecked, so if several rows share the id, the last one stays
            // checked.
            for (int i = 0; i < items.size(); i++)
                if (items.get(i).getItemId().equals(((Selectable) selected).getItemId())) listView.setItemChecked(i, true);
        }
    }

    private boolean canAddOptions() {
        return type == AppConstants.ContentLevel.Course || type == AppConstants.ContentLevel.Subject;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 are the values onOptionsItemSelected matches; the Add item exists only for
        // Course and Subject.
        if (canAddOptions()) menu.add(Menu.NONE, 1, Menu.NONE, "Add").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 2, Menu.NONE, "Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == 1) {
            showAddDialog();
            return true;
        } else if (item.getItemId() == 2) {
            onDoneClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reached only from the Add item, which canAddOptions limits to Course and Subject, so type is
     * not null here.
     */
    private void showAddDialog() {
        EditText input = new EditText(this);
        input.setHint(type.getValue() + " name");
        new AlertDialog.Builder(this)
                .setTitle("Add " + type.getValue())
                .setView(input)
                .setPositiveButton("Add", (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // The name is trimmed, and a blank name sends no request.
                    if (!TextUtils.isEmpty(name)) presenter.addOption(type, parentId, name);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onOptionAdded(NameId option) {
        // The checked positions are copied before the rows are rebuilt and replayed afterwards,
        // which keeps earlier ticks on the same rows because the new option goes at the end. For
        // example, with rows 0 to 2 and row 1 ticked, the added row 3 is ticked too. In multi mode
        // rows 1 and 3 end up checked; in single mode only row 3 does.
        SparseBooleanArray checked = listView.getCheckedItemPositions().clone();
        items.add(option);
        showItems();
        for (int i = 0; i < checked.size(); i++) listView.setItemChecked(checked.keyAt(i), checked.valueAt(i));
        listView.setItemChecked(items.size() - 1, true);
    }

    /**
     * Stays open with a toast when nothing is chosen. Otherwise it answers RESULT_OK with the
     * chosen item or items added to the list and type from resultIntent.
     */
    private void onDoneClicked() {
        Intent result = resultIntent();
        if (multiSelect) {
            ArrayList<Selectable> selected = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) if (listView.isItemChecked(i)) selected.add(items.get(i));
            if (selected.isEmpty()) {
                showToast("Select at least one");
                return;
            }
            result.putParcelableArrayListExtra("param_selected_item", selected);
        } else {
            int position = listView.getCheckedItemPosition();
            if (position == ListView.INVALID_POSITION) {
                showToast("Select one");
                return;
            }
            result.putExtra("param_selected_item", items.get(position));
        }
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private Intent resultIntent() {
        // Built fresh for each reply, so it carries items as they stand at that moment, including
        // any additions.
        return new Intent().putParcelableArrayListExtra("param_selectable_list", items)
                .putExtra("param_add_option_type", type);
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity.
        setResult(Activity.RESULT_CANCELED, resultIntent());
        super.onBackPressed();
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before injection assigned the presenter.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }
}
