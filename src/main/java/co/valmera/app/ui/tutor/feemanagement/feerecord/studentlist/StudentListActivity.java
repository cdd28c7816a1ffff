/*
 * Shows a paged, searchable list of students for the user to pick from, optionally narrowed by a
 * batch filter, and returns the choice to the launching screen. Selection is an all-selected flag
 * plus two exception lists, selectedStudents and unselectedStudents, matched by student id, so
 * students loaded later still get the right state when their page arrives. The injected presenter
 * fetches pages and batches and reports back through onStudentsLoaded and onBatchesLoaded. Search,
 * filter changes and infinite scroll all reset or advance the presenter's paging, and the Done
 * menu item packs the selection into the result intent.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.TotalBatchesModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemAdapter;
import co.valmera.app.ui.tutor.feemanagement.students.list.adapter.BatchListAdapter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import com.cloudinary.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class StudentListActivity extends BaseActivity implements SelectMultiItemAdapter.SelectionListener, PaymentStudentsView {

    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.tv_no_items)
    TextView tv_no_items;
    @BindView(R.id.iv_filter)
    ImageView iv_filter;
    @BindView(R.id.search_view)
    SearchView search_view;
    @BindView(R.id.tv_search)
    TextView tv_search;
    @BindView(R.id.ll_sort_type)
    LinearLayout ll_sort_type;
    @BindView(R.id.tv_sort_type)
    TextView tv_sort_type;
    @BindView(R.id.iv_sortType)
    ImageView iv_sortType;
    @BindView(R.id.ll_filter)
    LinearLayout ll_filter;
    @BindView(R.id.tv_filter)
    TextView tv_filter;
    @BindView(R.id.ll_select)
    LinearLayout ll_select;
    @BindView(R.id.rl_selected)
    RelativeLayout rl_selected;
    @BindView(R.id.tv_select)
    TextView tv_select;

    private SelectMultiItemAdapter studentAdapter;
    private Timer timer;
    private HashMap<String, Selectable> selectedItemMap;
    /**
     * The tag on ll_select records whether the select-all control is on; checkSelection reads it
     * to decide which way to toggle.
     */
    private String selectedTag = "CASE_SELECTED", unselectedTag = "CASE_UNSELECTED";
    private String searchQuery = null;
    /**
     * isAllSelected is 1 when every student counts as selected except those in unselectedStudents,
     * and 0 when only selectedStudents count. searchSelectionState holds the same 0/1 for the
     * control during a search without changing the global mode.
     */
    private int isAllSelected = 0, searchSelectionState = 0;
    /**
     * selectedStudents and unselectedStudents are exceptions to isAllSelected. students holds
     * every page loaded since the last reload and stays null until the first page arrives.
     */
    private ArrayList<StudentBaseModel> selectedStudents = new ArrayList<>(), unselectedStudents = new ArrayList<>(),
            students;
    /**
     * Batches offered in the filter dialog; their isSelected flags record the filter last applied.
     */
    private ArrayList<BatchList> batchList = new ArrayList<>();

    @Inject
    PaymentStudentsPresenter<PaymentStudentsView> presenter;
    /**
     * Created with the activity, so its posts run on the UI thread; it carries debounced searches
     * back from the Timer thread.
     */
    private final Handler handler = new Handler();
    /**
     * null means no batch filter; otherwise a bracketed comma list of batch ids, passed to every
     * fetchStudents call.
     */
    String selectedFilters = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_list);
        // Injection must come before presenter.onAttach because inject is what sets presenter;
        // binding fills the view fields that initViews uses.
        injectAndBind();
        initViews();
    }

    private void injectAndBind() {
        getActivityComponent().inject(this);
        ButterKnife.bind(this);
        presenter.onAttach(this);
    }

    private void initViews() {
        setupToolbar();
        // Passing false attaches nothing, so the filter row stays inert until onBatchesLoaded
        // finds at least one batch.
        setFilterClickable(false);
        ll_select.setTag(unselectedTag);
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        studentAdapter = new SelectMultiItemAdapter(this, false, new ArrayList<Selectable>());
        studentAdapter.enablePhoneDisplay();
        studentAdapter.setSelectionListener(this);
        rv_list.setAdapter(studentAdapter);
        selectedItemMap = new HashMap<>();

        // These extras restore a selection from an earlier visit: explicit picks, explicit
        // exclusions, the all-selected flag and the filter. Fetched pages are then marked the same
        // way.
        if (getIntent().getParcelableArrayListExtra("param_selected_items") != null) {
            ArrayList<StudentBaseModel> students = getIntent().getParcelableArrayListExtra("param_selected_items");
            if (students != null && students.size() > 0)
                selectedStudents.addAll(students);
        }

        if (getIntent().getParcelableArrayListExtra("param_unselected_items") != null) {
            ArrayList<StudentBaseModel> students = getIntent().getParcelableArrayListExtra("param_unselected_items");
            if (students != null && students.size() > 0)
                unselectedStudents.addAll(students);
        }

        isAllSelected = getIntent().getIntExtra("param_is_al_selected", 0);

        if (getIntent().hasExtra("param_selected_filters"))
            selectedFilters = getIntent().getStringExtra("param_selected_filters");

        setupSearch();
        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // lastItem is one past the last visible position, so it equals the item count only
                // when the final row is on screen; for example, 20 rows with position 19 visible
                // gives 20. Setting loading before fetching stops later scroll events from
                // requesting the same page again.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItem = layoutManager.findLastVisibleItemPosition() + 1;
                if (lastItem == layoutManager.getItemCount()) {
                    if (!presenter.isLoading()) {
                        if (presenter.hasMoreItems()) {
                            presenter.setLoading(true);
                            presenter.fetchStudents(selectedFilters);
                        }
                    }
                }
            }
        });
        // The timer must exist before the search listener can fire, since both of its branches
        // cancel it.
        timer = new Timer();
        // The first page of students and the batch list are requested together; loadStudents only
        // fetches batches.
        presenter.fetchStudents(selectedFilters);
        loadStudents();
        iv_sortType.setVisibility(View.GONE);
        tv_sort_type.setText("STUDENT(S)");
    }

    @Override
    public void onStudentsLoaded(ArrayList<StudentBaseModel> studentBaseModels) {
        if (students == null)
            students = new ArrayList<>();

        // Each new page is appended, then the check state of every loaded student is recomputed:
        // an explicit pick wins, then an explicit exclusion, else the all-selected flag. With
        // isAllSelected 1 and student 7 in unselectedStudents, 7 is unchecked and all others are
        // checked. Checked students go to restoreSelected before setList, so the adapter starts
        // with them.
        students.addAll(studentBaseModels);
        ArrayList<Selectable> restoredStudents = new ArrayList<>();
        for (StudentBaseModel student : students) {
            if (containsStudent(student, selectedStudents)) {
                student.setIsSelected(true);
                restoredStudents.add(student);
            } else if (containsStudent(student, unselectedStudents))
                student.setIsSelected(false);
            else {
                student.setIsSelected(isAllSelected == 1);
                if (isAllSelected == 1)
                    restoredStudents.add(student);
            }
        }
        studentAdapter.restoreSelected(restoredStudents);
        studentAdapter.setList(students);
        if (studentAdapter.getItemCount() < 1)
            tv_no_items.setVisibility(View.VISIBLE);
        else
            tv_no_items.setVisibility(View.GONE);
        // Without a query, the control lights only in select-all mode with no exclusions. During a
        // search, it mirrors whether every shown row is checked.
        if (TextUtils.isEmpty(search_view.getQuery())) {
            if (isAllSelected == 1 && unselectedStudents.size() == 0)
                setSelectAllState(true);
            else
                setSelectAllState(false);
        } else
            setSelectAllState(studentAdapter.areAllSelected());
    }

    @Override
    public void onBatchesLoaded(TotalBatchesModel totalBatchesModel) {
        // Batches are appended; the filter row appears and becomes clickable only once at least
        // one batch exists.
        if (totalBatchesModel != null && totalBatchesModel.getTotalBatches() != null) {
            if (totalBatchesModel.getTotalBatches().getBatchesList() != null && totalBatchesModel.getTotalBatches().getBatchesList().size() > 0)
                batchList.addAll(totalBatchesModel.getTotalBatches().getBatchesList());
            if (batchList.size() > 0) {
                ll_filter.setVisibility(View.VISIBLE);
                setFilterClickable(true);
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupSearch() {
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        search_view.setOnSearchClickListener(view -> onSearchOpened(view));
        search_view.setOnCloseListener(() -> onSearchClosed());
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                // Clearing the query cancels any pending debounced search and reloads the
                // unfiltered list at once. The cancelled Timer cannot schedule again, but the
                // other branch always creates a new one.
                if (TextUtils.isEmpty(query)) {
                    timer.cancel();
                    handler.removeCallbacksAndMessages(null);
                    presenter.setSearchQuery(null);
                    reloadStudents();
                } else {
                    // Debounce typing: only search once input pauses for 500 ms
                    timer.cancel();
                    timer = new Timer();
                    // The TimerTask runs on a background thread, so it posts to handler to reach
                    // the presenter and views on the UI thread. Each keystroke cancels the
                    // previous timer, so only the last query typed within 500 ms is searched.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(() -> applyQuery(query));
                        }

                        private void applyQuery(String query) {
                            presenter.setSearchQuery(query);
                            reloadStudents();
                        }
                    }, 500);
                }
                return true;
            }
        });
    }

    private void onSearchOpened(View view){
        tv_search.setVisibility(View.GONE);
    }

    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        // Returning false leaves SearchView's default close handling in place.
        return false;
    }

    private void reloadStudents() {
        // Clearing the accumulated list and resetting paging before fetching makes the next
        // onStudentsLoaded start from the first page instead of appending to stale rows.
        if (students != null)
            students.clear();
        presenter.resetPaging();
        presenter.fetchStudents(selectedFilters);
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
            returnSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void returnSelection() {
        Intent intent = new Intent();
        // The result uses the same keys that initViews reads, so it can be passed back as the next
        // launch's extras.
        intent.putExtra("param_unselected_items", unselectedStudents);
        intent.putParcelableArrayListExtra("param_selected_items", selectedStudents);
        intent.putExtra("param_is_al_selected", isAllSelected);
        intent.putExtra("param_selected_filters", selectedFilters);
        // Builds the summary label: the first selected name, with "and others" when more than one
        // is selected. With nothing selected, the string resource stays.
        String selectionText = getString(R.string.text_select_student);
        if (isAllSelected == 1) {
            if (studentAdapter.getSelectedStudents().size() > 0) {
                if (studentAdapter.getSelectedStudents().size() > 1)
                    selectionText = String.format("%s and others", ((StudentBaseModel) studentAdapter.getSelectedStudents().get(0)).getName());
                else
                    selectionText = ((StudentBaseModel) studentAdapter.getSelectedStudents().get(0)).getName();
            } else {
                // When no loaded row is checked in select-all mode, the loop keeps the latest name
                // not excluded. If the third loaded student (counter 2) is not excluded, that
                // student's name gets "and others" and the loop stops. With ids 1, 2 and 3 and
                // none excluded, the label is the name of student 3 plus "and others".
                int counter = 0;
                for (StudentBaseModel student : students) {
                    if (!containsStudent(student, unselectedStudents)) {
                        selectionText = student.getName();
                        if (counter == 2) {
                            selectionText = String.format("%s and others", student.getName());
                            break;
                        }
                    }
                    counter++;
                }
            }
        } else if (selectedStudents.size() > 0) {
            if (selectedStudents.size() > 1)
                selectionText = String.format("%s and others", selectedStudents.get(0).getName());
            else
                selectionText = selectedStudents.get(0).getName();
        }
        intent.putExtra("param_selection_text", selectionText);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing and collapsing the search view on every pause means the screen comes back
        // without an active query.
        resetSearch();
    }

    private void resetSearch() {
        search_view.setQuery("", false);
        search_view.clearFocus();
        search_view.setIconified(true);
    }

    @OnClick(R.id.layout_search)
    public void onSearchClicked() {
        // A tap on the search area expands a collapsed SearchView and hides the placeholder label;
        // a tap while it is already expanded does nothing.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching stops presenter callbacks into a destroyed view, and removing handler
        // callbacks drops any debounced search already posted.
        if (presenter != null)
            presenter.onDetach();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onItemSelected(Selectable selectable) {
        selectedItemMap.containsKey(selectable.getItemId());
    }

    @Override
    public void onItemDeselected(Selectable selectable) {
        selectedItemMap.containsKey(selectable.getItemId());
    }

    @Override
    public void onItemChecked(Selectable selectable, boolean flag) {
        // A check adds the student to selectedStudents once and removes any matching exclusion. An
        // uncheck moves the student from selectedStudents to unselectedStudents and turns the all
        // indicator off, so by id the two lists never share a student.
        if (flag) {
            StudentBaseModel student = (StudentBaseModel) selectable;
            if (!containsStudent(student, selectedStudents)) {
                selectedStudents.add(student);
                removeStudent(student, false);
            }
            // The indicator turns on once every adapter row is checked.
            if (studentAdapter.areAllSelected())
                setSelectAllState(true);
            TextUtils.isEmpty(search_view.getQuery());
        } else {
            StudentBaseModel student = (StudentBaseModel) selectable;
            if (!containsStudent(student, unselectedStudents)) {
                removeStudent(student, true);
                unselectedStudents.add(student);
                setSelectAllState(false);
            }
        }
    }

    private void loadStudents() {
        presenter.fetchBatches();
    }

    private void setFilterClickable(boolean clickable) {
        // This only ever attaches a listener; false leaves whatever listener already exists.
        if (clickable) {
            ll_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBatchFilterDialog();
                }
            });
        }
    }

    public void showBatchFilterDialog() {
        AppConstants.trackEvent(this, "FeeRecord Student filter click");
        try {
            // Returning early avoids opening a dialog window on an activity that is closing.
            if (this.isFinishing()) {
                return;
            }
            final Dialog dialog = new Dialog(this, R.style.movefilter);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_bottom_sheet_batch_filter);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.show();

            final RecyclerView rvBatches = dialog.findViewById(R.id.rv_batches);
            final TextView tvApply = dialog.findViewById(R.id.tv_apply);
            ImageView ivClose = dialog.findViewById(R.id.iv_sheet_cross);
            final TextView tvSelectAll = dialog.findViewById(R.id.tv_select_all);

            // The toggle label starts as "UNSELECT ALL" when every batch is already selected,
            // which includes an empty batch list.
            boolean allSelected = true;
            for (BatchList batch : batchList)
                if (!batch.isSelected()) {
                    allSelected = false;
                    break;
                }
            if (allSelected)
                tvSelectAll.setText("UNSELECT ALL");

            // Work on a copy so changes are only kept when applied
            ArrayList<BatchList> batchesClone = CommonUtils.cloneBatchList(batchList);
            // The adapter edits the clone, so closing the dialog discards changes and batchList
            // keeps the last applied filter.
            final BatchListAdapter batchAdapter = new BatchListAdapter(this, batchesClone);
            rvBatches.setLayoutManager(new LinearLayoutManager(this));
            rvBatches.setAdapter(batchAdapter);

            tvSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvSelectAll.getText().equals("SELECT ALL")) {
                        tvSelectAll.setText("UNSELECT ALL");
                        batchAdapter.selectAll(true);
                    } else {
                        tvSelectAll.setText("SELECT ALL");
                        batchAdapter.selectAll(false);
                    }
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null)
                        dialog.dismiss();
                }
            });

            tvApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Apply adopts the edited copy, then joins the ids of selected batches into
                    // the filter; ids 12 and 15 give "[12,15]". With no batch selected, the filter
                    // becomes null and the filter control turns grey.
                    batchList = batchAdapter.getBatches();
                    ArrayList<String> selectedBatchIds = new ArrayList<>();
                    for (BatchList batch : batchList)
                        if (batch.isSelected()) {
                            selectedBatchIds.add(String.valueOf(batch.getBatchId()));
                        }
                    String selectedFiltersTemp = selectedFilters;
                    if (selectedBatchIds.size() > 0) {
                        selectedFilters = StringUtils.join(selectedBatchIds, ",");
                        selectedFilters = "[" + selectedFilters + "]";
                        setFilterActive(true);
                    } else {
                        selectedFilters = null;
                        setFilterActive(false);
                    }
                    // A changed filter invalidates the previous selection
                    if ((selectedFilters != null && !selectedFilters.equals(selectedFiltersTemp)) || (selectedFilters == null && selectedFiltersTemp != null)) {
                        isAllSelected = 0;
                        selectedStudents = new ArrayList<>();
                        unselectedStudents = new ArrayList<>();
                    }
                    // The list reloads even when the filter is unchanged.
                    reloadStudents();
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Any exception while building the dialog is printed, and the screen carries on.
            e.printStackTrace();
        }
    }

    private void setFilterActive(boolean active) {
        if (active) {
            tv_filter.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            tv_filter.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
            iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondaryText));
        }
    }

    private void setSelectAllState(boolean selected) {
        // Keeping the tag in step with the drawn state lets checkSelection toggle in the right
        // direction.
        if (selected)
            ll_select.setTag(selectedTag);
        else
            ll_select.setTag(unselectedTag);

        if (selected) {
            tv_select.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_filled_green));
        } else {
            tv_select.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
            rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_filled_white_gray_outline));
        }
    }

    /**
     * State 1 checks every adapter row and 0 unchecks them; the indicator follows the state.
     */
    private void applySelectionState(int state) {
        if (studentAdapter != null)
            studentAdapter.setAllSelected(state);
        setSelectAllState(state == 1);
    }

    @OnClick(R.id.ll_select)
    public void checkSelection() {
        // Without a query, the control switches the global mode and empties both exception lists,
        // so the choice covers every student, loaded or not. During a search, it affects only the
        // loaded results: they are removed from both lists, then added to selectedStudents or
        // unselectedStudents, and isAllSelected is left unchanged.
        if (TextUtils.isEmpty(search_view.getQuery())) {
            if (ll_select.getTag().equals(unselectedTag)) {
                isAllSelected = 1;
                ll_select.setTag(selectedTag);
            } else {
                isAllSelected = 0;
                ll_select.setTag(unselectedTag);
            }
            selectedStudents.clear();
            unselectedStudents.clear();
            applySelectionState(isAllSelected);
        } else {
            if (ll_select.getTag().equals(unselectedTag)) {
                searchSelectionState = 1;
                ll_select.setTag(selectedTag);
                selectedStudents.removeAll(students);
                unselectedStudents.removeAll(students);
                selectedStudents.addAll(students);
            } else {
                searchSelectionState = 0;
                ll_select.setTag(unselectedTag);
                selectedStudents.removeAll(students);
                unselectedStudents.removeAll(students);
                unselectedStudents.addAll(students);
            }
            applySelectionState(searchSelectionState);
        }
    }

    /**
     * This is a linear scan matching on getStudentId, so different objects for the same student
     * match.
     */
    private boolean containsStudent(StudentBaseModel student, ArrayList<StudentBaseModel> list) {
        for (StudentBaseModel studentId : list) {
            if (studentId.getStudentId() == student.getStudentId())
                return true;
        }
        return false;
    }

    /**
     * true removes the first id match from selectedStudents and false removes it from
     * unselectedStudents; callers use this to pull a student out of the opposite list.
     */
    private void removeStudent(StudentBaseModel student, boolean isUnselected) {
        if (isUnselected) {
            for (int i = 0; i < selectedStudents.size(); i++) {
                if (selectedStudents.get(i).getStudentId() == student.getStudentId()) {
                    selectedStudents.remove(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < unselectedStudents.size(); i++) {
                if (unselectedStudents.get(i).getStudentId() == student.getStudentId()) {
                    unselectedStudents.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
