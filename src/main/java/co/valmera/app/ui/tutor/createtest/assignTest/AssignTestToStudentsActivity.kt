/*
 * Lets the tutor tick students page by page while keeping the selection in one of two modes. In
 * all mode, the adapter's deselected ids are exceptions to the whole batch; in list mode, its
 * selected ids are the entire choice. The presenter supplies pages on open, on search and when
 * scrolling near the end. The adapter reports ticks back through onSelectionChanged. Counts are
 * worked out from totalStudents rather than from loaded rows, so students on pages not yet fetched
 * are counted too.
 */
package co.valmera.app.ui.tutor.createtest.assignTest

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.se.R
import javax.inject.Inject

/**
 * Picks which students of the batch a test goes to. Either "all" (minus unticked ones) or an
 * explicit list.
 * Extras in: PARAM_BATCH_CODE (required), PARAM_SELECTED_IDS, PARAM_UNSELECTED_IDS (Integer lists),
 * PARAM_IS_ALL_SELECTED (int, 1 = all; default 1).
 * Result (RESULT_OK): FIRST_SELECTED_STUDENT (name), PARAM_STUDENT_COUNT (students in the batch),
 * PARAM_IS_ALL_SELECTED, PARAM_SELECTED_IDS, PARAM_UNSELECTED_IDS.
 */
class AssignTestToStudentsActivity : BaseActivity(), AssignTestStudentsView, SelectStudentAdapter.OnSelectionChangeListener {

    @Inject
    lateinit var presenter: AssignTestStudentsPresenter<AssignTestStudentsView>

    private var batchCode: String? = null
    /**
     * true means every student except adapter.deselectedStudents; false means only
     * adapter.selectedStudents.
     */
    private var isAllSelected = true
    /**
     * Size of the batch taken from unfiltered pages only, so counts stay relative to the whole
     * batch while searching.
     */
    private var totalStudents = 0
    /**
     * Trimmed search text, or null when not searching; blank input is stored as null.
     */
    private var searchQuery: String? = null

    private lateinit var adapter: SelectStudentAdapter
    private lateinit var cbSelectAll: CheckBox
    private lateinit var tvCount: TextView
    private lateinit var tvNoData: TextView

    override fun getViewModel(): BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assign_test_students)
        batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
        if (batchCode == null) {
            showToast("Error !!")
            finish()
            return
        }
        // Injection and attach happen only after the batch-code check, so an early finish never
        // touches the presenter. onDestroy detects that case through the adapter, which is set
        // only after this point.
        activityComponent.inject(this)
        presenter.onAttach(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "Select students"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra means all mode; any value other than 1 means list mode.
        isAllSelected = intent.getIntExtra("PARAM_IS_ALL_SELECTED", 1) == 1
        adapter = SelectStudentAdapter(ArrayList(), this)
        adapter.setSelectAll(isAllSelected)
        // Both id lists are restored in either mode, so a previous choice reopens with the same
        // ticks.
        intent.getIntegerArrayListExtra("PARAM_SELECTED_IDS")?.let { adapter.selectedStudents.addAll(it) }
        intent.getIntegerArrayListExtra("PARAM_UNSELECTED_IDS")?.let { adapter.deselectedStudents.addAll(it) }

        cbSelectAll = findViewById(R.id.cb_select_all)
        tvCount = findViewById(R.id.tv_students_count)
        tvNoData = findViewById(R.id.tv_no_data)
        // Shown checked only in all mode with nobody excluded. For example, all mode with two
        // exclusions shows it unchecked, while the count reads total minus two.
        cbSelectAll.isChecked = isAllSelected && adapter.deselectedStudents.isEmpty()
        cbSelectAll.setOnClickListener {
            // Tapping the box switches the mode itself, so unchecking it moves the screen to list
            // mode.
            isAllSelected = cbSelectAll.isChecked
            adapter.selectAll(cbSelectAll.isChecked)
            updateCount()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads the next page when scrolling down makes a row within five of the end
                // visible, unless the list is complete or a page is already loading. With 30 rows
                // loaded, this happens once position 25 is visible.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 5
                        && presenter.hasMoreStudents() && !presenter.isLoadingStudents()) {
                    presenter.fetchStudents(batchCode!!, searchQuery, false)
                }
            }
        })

        findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                search(query)
                hideKeyboard()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Emptying the box drops the search only when one is active, so editing text does
                // not refetch. Returning false leaves SearchView's default handling in place.
                if (newText.isNullOrEmpty() && searchQuery != null) search(null)
                return false
            }
        })

        findViewById<Button>(R.id.b_done).setOnClickListener { onDoneClicked() }
        presenter.fetchStudents(batchCode!!, null, true)
    }

    private fun search(query: String?) {
        // Every search, including clearing one, is a refresh and starts again from the first page.
        searchQuery = if (query.isNullOrBlank()) null else query.trim()
        presenter.fetchStudents(batchCode!!, searchQuery, true)
    }

    override fun onStudentsLoaded(students: ArrayList<StudentBaseModel>, totalStudents: Int, isRefresh: Boolean) {
        // Totals from search pages are ignored, so the count keeps describing the unfiltered
        // batch.
        if (searchQuery == null) this.totalStudents = totalStudents
        if (isRefresh) adapter.replaceAll(students) else adapter.addAll(students)
        // Follows the adapter's row count after the merge, so a search with no match shows the
        // message and a later non-empty page hides it.
        tvNoData.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        updateCount()
    }

    override fun onSelectionChanged(isSelectAllChecked: Boolean) {
        // In all mode the select-all box tracks whether anyone is excluded; in list mode it stays
        // as the user set it.
        if (isAllSelected) cbSelectAll.isChecked = adapter.deselectedStudents.isEmpty()
        updateCount()
    }

    private fun selectedCount(): Int {
        // Example: all mode with 40 students and 3 unticked gives 37. List mode counts ticked ids
        // only, so 5 ticked gives 5 however many rows are loaded.
        return if (isAllSelected) totalStudents - adapter.deselectedStudents.size else adapter.selectedStudents.size
    }

    private fun updateCount() {
        tvCount.text = "${selectedCount()} of $totalStudents selected"
    }

    private fun onDoneClicked() {
        // Zero or less means nothing would be assigned, for example all mode with every student
        // unticked.
        if (selectedCount() <= 0) {
            showSnackbarMessage("Please select student(s) first!")
            return
        }
        val selectedIds = ArrayList(adapter.selectedStudents)
        // Exclusions only matter in all mode; list mode sends an empty exclusion list.
        val unselectedIds = if (isAllSelected) ArrayList(adapter.deselectedStudents) else ArrayList<Int>()
        // Name of the first loaded row that counts as selected in the current mode. It is null
        // when no loaded row qualifies, for example when all chosen students sit on pages not yet
        // fetched.
        val firstSelected = adapter.studentList.firstOrNull {
            if (isAllSelected) !adapter.deselectedStudents.contains(it.studentId) else adapter.selectedStudents.contains(it.studentId)
        }
        val data = Intent()
        data.putExtra("FIRST_SELECTED_STUDENT", firstSelected?.name)
        data.putExtra("PARAM_STUDENT_COUNT", totalStudents)
        data.putExtra("PARAM_IS_ALL_SELECTED", if (isAllSelected) 1 else 0)
        // Only one id list carries the choice. All mode sends an empty selected list plus
        // exclusions; list mode sends the selected ids and no exclusions.
        data.putIntegerArrayListExtra("PARAM_SELECTED_IDS", if (isAllSelected) ArrayList() else selectedIds)
        data.putIntegerArrayListExtra("PARAM_UNSELECTED_IDS", unselectedIds)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Detaches only when onCreate got past injection, which is exactly when the adapter was
        // set.
        if (this::adapter.isInitialized) presenter.onDetach()
        super.onDestroy()
    }
}
