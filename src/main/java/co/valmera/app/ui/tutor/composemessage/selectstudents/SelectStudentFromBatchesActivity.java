/*
 * Lets the user choose which students, from all batches or from one picked batch, receive a
 * message, and returns that choice to the caller. Students from the intent's batches are indexed
 * by student ID. The current choice is kept as an ID-keyed map plus a list rebuilt from it. A
 * SelectMultiItemFragment shows the checkable students and a horizontal chip row shows the chosen
 * ones. Picking a batch opens SelectSingleItemActivity and, on its result, reloads the fragment
 * with that batch's students marked. Cancelling the fragment finishes with the selected list as a
 * RESULT_OK result.
 */
package co.valmera.app.ui.tutor.composemessage.selectstudents;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.OnDoneListener;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemAdapter;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemActivity;
import co.valmera.app.ui.tutor.composemessage.SelectedItemsAdapter;
import co.valmera.se.R;

import java.util.ArrayList;

public class SelectStudentFromBatchesActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_recipients)
    LinearLayout ll_recipients;
    @BindView(R.id.rv_recipients)
    RecyclerView rv_recipients;
    @BindView(R.id.tv_batch_name)
    TextView tv_batch_name;

    private ArrayList<BatchList> batchList;
    private BatchList selectedBatch;
    /**
     * Chosen students keyed by student ID; selectedStudents is rebuilt from this map.
     */
    private SparseArray<StudentBaseModel> selectedStudentsById;
    /**
     * Every student across all batches, keyed by ID, so a student enrolled in two batches appears
     * once.
     */
    private SparseArray<Selectable> allStudentsById;
    private ArrayList<Selectable> selectedStudents;

    private SelectedItemsAdapter selectedItemsAdapter;
    private SelectMultiItemFragment multiItemFragment;

    /**
     * Decides what the menu option does next: select all when false, clear all when true.
     */
    private boolean allSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_student_from_batches);

        // Both extras are required; if either is missing, the screen shows a toast and closes
        // before any view is bound.
        if(getIntent() != null && getIntent().hasExtra("param_batches_with_students") && getIntent().hasExtra("param_selected_students")) {
            batchList = getIntent().getParcelableArrayListExtra("param_batches_with_students");
            allStudentsById = collectStudentsById(batchList);

            //collect selected students
            selectedStudents = getIntent().getParcelableArrayListExtra("param_selected_students");
            selectedStudentsById = new SparseArray<>();
            for(Selectable s: selectedStudents) {
                // Each incoming selected item must be a StudentBaseModel, or the cast throws.
                StudentBaseModel model = (StudentBaseModel) s;
                selectedStudentsById.put(model.getStudentId(), model);
            }
        } else {
            showToast("Error selecting students !!");
            finish();
            return;
        }

        bindViews();
        initViews();
    }

    private SparseArray<Selectable> collectStudentsById(ArrayList<BatchList> batchList) {
        SparseArray<Selectable> studentsById = new SparseArray<>();
        for(BatchList batch: batchList) {
            ArrayList<StudentBaseModel> students = batch.getStudents();
            for(StudentBaseModel model: students) {
                // A repeated student ID overwrites the earlier entry, so the last batch listing
                // that student supplies the object that is kept.
                studentsById.put(model.getStudentId(), model);
            }
        }

        return studentsById;
    }

    private void bindViews() {
        setUnbinder(ButterKnife.bind(this));
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    private void initViews() {
        setupToolbar();
        // The fragment first lists every student, with isSelected set from the incoming selection.
        showStudentSelector(toSelectableList(allStudentsById));
        setupRecipientsView();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add people");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        menu.findItem(R.id.option_1).setTitle("Select all");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // The option alternates between selectAll and clearSelection on the fragment and relabels
        // itself to show the next action.
        if(item.getItemId() == R.id.option_1) {
            if(allSelected) {
                multiItemFragment.clearSelection();
                allSelected = false;
                item.setTitle("Select All");
            } else {
                multiItemFragment.selectAll();
                allSelected = true;
                item.setTitle("Unselect All");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showStudentSelector(ArrayList<Selectable> list) {
        multiItemFragment = SelectMultiItemFragment.newInstance(list, "Add students", true);
        multiItemFragment.setOnDoneListener(new OnDoneListener() {
            @Override
            public void onDone() {
                // Selection changes are tracked only after the fragment reports done, because this
                // listener is attached inside onDone.
                multiItemFragment.setSelectionListener(new SelectMultiItemAdapter.SelectionListener() {
                    @Override
                    public void onItemSelected(Selectable selectable) {
                        //show recycler if not already shown
                        ll_recipients.setVisibility(View.VISIBLE);
                        StudentBaseModel model = (StudentBaseModel) selectable;
                        // Keyed puts mean selecting the same student twice still leaves one entry.
                        selectedStudentsById.put(model.getStudentId(),model);
                        syncSelectedStudents();
                    }

                    @Override
                    public void onItemDeselected(Selectable selectable) {
                        StudentBaseModel model = (StudentBaseModel) selectable;
                        selectedStudentsById.remove(model.getStudentId());
                        syncSelectedStudents();
                        // Hides the chip row once the last student is deselected.
                        if(selectedStudents.size()<1) ll_recipients.setVisibility(View.GONE);
                    }

                    @Override
                    public void onItemChecked(Selectable selectable, boolean isChecked) {

                    }
                });
            }
        });
        // Cancelling returns the current selection with RESULT_OK.
        multiItemFragment.setOnCancelListener(()->{
            returnSelectedStudents();
        });

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, multiItemFragment, SelectMultiItemFragment.TAG);
        fragmentTransaction.commit();
    }

    private void returnSelectedStudents() {
        // selectedStudents holds what syncSelectedStudents last built, or the list received in
        // onCreate if no change was tracked.
        Intent result = new Intent().putParcelableArrayListExtra("param_selected_students", selectedStudents);
        setResult(RESULT_OK, result);
        finish();
    }

    private void setupRecipientsView() {
        rv_recipients.setHasFixedSize(true);
        rv_recipients.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // showRemoveButton is false, so the chips on this screen show no remove icon.
        selectedItemsAdapter = new SelectedItemsAdapter(this, selectedStudents, false);
        selectedItemsAdapter.setOnItemRemoveListener(new SelectedItemsAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemoved(Selectable selectable) {
                StudentBaseModel model = (StudentBaseModel) selectable;
                selectedStudents.remove(selectable);
                selectedItemsAdapter.notifyDataSetChanged();
                selectedStudentsById.remove(model.getStudentId());
            }
        });
        rv_recipients.setAdapter(selectedItemsAdapter);
        if(selectedStudents.size()>0) {
            ll_recipients.setVisibility(View.VISIBLE);
        } else {
            ll_recipients.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ll_batch_name)
    public void onSelectBatchClicked() {
        Intent intent = new Intent(this, SelectSingleItemActivity.class);
        ArrayList<BatchList> selectableBatches = new ArrayList<>();
        // A pseudo-batch of all students goes first so the user can return to the unfiltered view;
        // its students come from toSelectableList, which also refreshes their isSelected flags.
        BatchList dummyBatch = new BatchList();
        dummyBatch.setName("All batches");
        dummyBatch.setItemId("all_batches");
        dummyBatch.setStudents(toStudentModels(toSelectableList(allStudentsById)));
        selectableBatches.add(dummyBatch);
        selectableBatches.addAll(batchList);
        intent.putParcelableArrayListExtra("param_selectable_list", selectableBatches);
        // On the first visit nothing has been picked, so the all-batches entry is sent as the
        // current choice.
        if(selectedBatch == null) {
            selectedBatch = dummyBatch;
        }
        intent.putExtra("param_selected_item", selectedBatch);
        // Request code 123 must match the check in onActivityResult.
        startActivityForResult(intent, 123);
    }

    private ArrayList<Selectable> toSelectableList(SparseArray<Selectable> studentById) {
        ArrayList<Selectable> list = new ArrayList<>();
        // SparseArray index order follows ascending student ID, so the list comes out sorted by
        // ID.
        for(int i=0; i<studentById.size(); i++) {
            StudentBaseModel model = (StudentBaseModel) studentById.valueAt(i);
            if(selectedStudentsById.get(model.getStudentId()) != null) {
                // The flag is set on the shared model objects, so every list holding them sees the
                // change.
                model.setIsSelected(true);
            } else {
                model.setIsSelected(false);
            }
            list.add(studentById.valueAt(i));
        }

        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == 123 && resultCode == RESULT_OK && intent!= null) {
            selectedBatch = intent.getParcelableExtra("param_selected_item");
            tv_batch_name.setText(selectedBatch.getName());

            // The returned students carry whatever isSelected flags came back, so
            // markSelectionState resets them from selectedStudentsById before the fragment shows
            // them.
            ArrayList<Selectable> mapped = markSelectionState(selectedBatch.getStudents());
            multiItemFragment.setList(mapped);
        }
    }

    private ArrayList<Selectable> markSelectionState(ArrayList<StudentBaseModel> students) {
        ArrayList<Selectable> sList = new ArrayList<>();
        for(StudentBaseModel model: students) {
            if(selectedStudentsById.get(model.getStudentId()) != null) {
                model.setIsSelected(true);
            } else {
                model.setIsSelected(false);
            }
            sList.add(model);
        }
        return sList;
    }

    private ArrayList<StudentBaseModel> toStudentModels(ArrayList<Selectable> list) {
        ArrayList<StudentBaseModel> modelList = new ArrayList<>();
        for(Selectable s: list) {
            modelList.add((StudentBaseModel) s);
        }

        return modelList;
    }

    private void syncSelectedStudents() {
        selectedStudents.clear();
        for(int i=0; i<selectedStudentsById.size(); i++) {
            // Rebuilt in ascending student ID order, so chips appear sorted by ID and not in the
            // order chosen; e.g. choosing ID 42 and then ID 7 shows 7 first.
            selectedStudents.add(selectedStudentsById.get(selectedStudentsById.keyAt(i)));
        }
        // the adapter holds its own copy of the list, so hand it the new selection
        selectedItemsAdapter.setBatches(selectedStudents);

    }
}
