/*
 * Lets a tutor pick students in one of two modes: choosing from a batch, where the choice is
 * returned to the caller, or approving a homework, where the choice is sent to the presenter. Both
 * modes load students in pages and support search. onCreate reads the mode and any earlier
 * selection from intent extras, then wires up search, the list and the buttons, and asks the
 * presenter for the first page. The presenter answers through onStudentsLoaded or
 * onStudentDetailsLoaded, which replace or append rows in StudentSelectionAdapter. Selection is
 * kept as an all-selected flag plus selected and deselected id lists; these are copied into the
 * adapter at start and read back out when Done is pressed.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.homework.AssignmentStudentDetailsModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_select_homework_student.*
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SelectHomeworkStudentActivity : BaseActivity(), SelectStudentView {

    @Inject
    lateinit var presenter: SelectStudentPresenter<SelectStudentView>

    /**
     * Each text change pushes the trimmed query into searchSubject; searchDisposable holds the
     * debounced subscription that turns those values into reloads.
     */
    private var searchDisposable: Disposable? = null
    private var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null

    /**
     * batchCode is set only in batch mode and homeworkId only in approve mode; the other keeps its
     * default of null or -1.
     */
    private var batchCode: String? = null
    private var homeworkId = -1

    /**
     * totalStudentsCount comes from the caller and drives getSelectionCount, while
     * remoteTotalStudents comes from each server response and drives getApprovedCount and the
     * bottom sheet.
     */
    private var totalStudentsCount = 0
    private var remoteTotalStudents = 0
    /**
     * When isAllSelected is true, the selection means every student except those in deselectedIds;
     * selectAllActive mirrors what the adapter last reported and picks the SELECT ALL or UNSELECT
     * ALL labels.
     */
    private var isAllSelected = false
    private var selectAllActive = false

    private var adapter: StudentSelectionAdapter? = null
    /**
     * Seeded from the intent and refilled from the adapter in onDoneClicked; these same list
     * objects go to approveStudents and into the result intent.
     */
    private val selectedIds = ArrayList<Int>()
    private val deselectedIds = ArrayList<Int>()

    private var bottomSheetDialog: BottomSheetDialog? = null
    private var tvSubmittedBy: TextView? = null
    private var tvApproved: TextView? = null
    private var isApprove = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_homework_student)

        injectDependencies()
        setupToolbar()

        // The batch code is checked first, so when both extras are present homeworkId stays -1.
        if (intent.hasExtra("EXTRA_BATCH_CODE")) {
            batchCode = intent.getStringExtra("EXTRA_BATCH_CODE")
        } else if (intent.hasExtra("EXTRA_HOMEWORK_ID")) {
            homeworkId = intent.getIntExtra("EXTRA_HOMEWORK_ID", -1)
        } else {
            finish()
        }

        if (intent.hasExtra("EXTRA_IS_ALL_SELECTED")) {
            isAllSelected = intent.getBooleanExtra("EXTRA_IS_ALL_SELECTED", false)
        }

        if (intent.hasExtra("EXTRA_SELECTED_ITEMS")) {
            val list = intent.getIntegerArrayListExtra("EXTRA_SELECTED_ITEMS")
            selectedIds.addAll(list!!)
        }

        if (intent.hasExtra("EXTRA_UNSELECTED_ITEMS")) {
            val list = intent.getIntegerArrayListExtra("EXTRA_UNSELECTED_ITEMS")
            deselectedIds.addAll(list!!)
        }

        if (intent.hasExtra("EXTRA_TOTAL_STUDENTS_COUNT")) {
            totalStudentsCount = intent.getIntExtra("EXTRA_TOTAL_STUDENTS_COUNT", 0)
        }

        if (intent.hasExtra("EXTRA_IS_APPROVE")) {
            isApprove = intent.getBooleanExtra("EXTRA_IS_APPROVE", false)
        }

        layout_search.setOnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }

        setupSearch()
        setupRecyclerView()

        btnDone.setOnClickListener { onDoneClicked() }

        // Approve mode shows the header with its own select-all toggle and builds the bottom sheet
        // before the first page is requested; true marks a refresh of the first page and null
        // means no search text.
        if (isApprove) {
            llSelectionHeader.visibility = View.VISIBLE
            tvSelectUnselectAll.setOnClickListener { toggleSelectAll() }

            setupBottomSheet()

            // Shows the caller's total until onStudentDetailsLoaded replaces it with the server's
            // total.
            tvStudentsCount.text = "STUDENTS ($totalStudentsCount)"
            btnDone.text = "Approve"
            presenter.loadHomeworkStudents(homeworkId, true, null)
        } else {
            presenter.loadBatchStudents(batchCode!!, true, null)
        }
    }

    private fun injectDependencies() {
        // Injection must run before onAttach because presenter is lateinit, and reading it earlier
        // throws UninitializedPropertyAccessException.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Select student(s)"
    }

    /**
     * The sheet is built once; tvSubmittedBy and tvApproved are kept as fields so onDoneClicked
     * can refill them before each show, while the Assigned value stays fixed at the caller's
     * total.
     */
    private fun setupBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_assignment_status_bottom_sheet, null)

        val tvAssigned = view.findViewById<TextView>(R.id.tv_assigned)
        tvSubmittedBy = view.findViewById(R.id.tv_submittedBy)
        tvApproved = view.findViewById(R.id.tv_approved)
        val cbSendSms = view.findViewById<CheckBox>(R.id.cb_send_sms)
        val btnApply = view.findViewById<Button>(R.id.btn_apply)

        tvAssigned.text = totalStudentsCount.toString()

        bottomSheetDialog?.setContentView(view)

        // Sends the id lists as onDoneClicked last copied them from the adapter, together with
        // isAllSelected; the SMS checkbox is mapped to 1 or 0.
        btnApply.setOnClickListener {
            bottomSheetDialog?.dismiss()
            presenter.approveStudents(
                homeworkId,
                selectedIds,
                deselectedIds,
                isAllSelected,
                if (cbSendSms.isChecked) 1 else 0
            )
        }
    }

    private fun setupSearch() {
        val searchPlate: View = search_view.findViewById(R.id.search_plate)
        searchPlate.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        search_view.setOnSearchClickListener { tv_search.visibility = View.GONE }
        // Returning false lets SearchView run its default close handling after the hint label is
        // shown again.
        search_view.setOnCloseListener {
            tv_search.visibility = View.VISIBLE
            false
        }
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // The safe call drops any text that arrives before searchSubject is created.
                searchSubject?.onNext(newText.trim())
                return true
            }
        })
        // With a 750 ms debounce, only text followed by a pause reaches onSearchTextChanged, so
        // typing "an", "ann" and "anna" quickly triggers one load, for "anna". Results are
        // observed on the main thread because the handler calls the presenter, which updates
        // views.
        searchSubject = io.reactivex.subjects.PublishSubject.create()
        searchDisposable = searchSubject?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ onSearchTextChanged(it) }, { it.printStackTrace() })
    }

    /**
     * A new query always reloads from the first page, with isRefresh set to true, in the current
     * mode.
     */
    private fun onSearchTextChanged(s: String) {
        if (isApprove) {
            presenter.loadHomeworkStudents(homeworkId, true, s)
        } else {
            presenter.loadBatchStudents(batchCode!!, true, s)
        }
    }

    private fun setupRecyclerView() {
        adapter = StudentSelectionAdapter(ArrayList())
        // The adapter calls this whenever its all-selected state changes; the handler rebuilds the
        // menu so onCreateOptionsMenu can relabel the option.
        adapter?.setListener(object : StudentSelectionAdapter.SelectAllStateListener {
            override fun onAllSelectionChanged(selected: Boolean) {
                selectAllActive = selected
                invalidateOptionsMenu()
                tvSelectUnselectAll.text = if (selected) "UNSELECT ALL" else "SELECT ALL"
            }
        })
        // Copies the intent's ids into the adapter's own collections, which onDoneClicked later
        // reads as the source of truth.
        for (id in selectedIds) {
            adapter?.getSelectedIds()?.add(id)
        }
        for (id in deselectedIds) {
            adapter?.getDeselectedIds()?.add(id)
        }
        adapter?.setSelectAll(isAllSelected)

        rv_select_students.layoutManager = LinearLayoutManager(this)
        rv_select_students.adapter = adapter

        rv_select_students.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)

                val layoutManager: LinearLayoutManager = rv.layoutManager as LinearLayoutManager

                // lastPos equals itemCount once the final row is visible, for example 20 rows with
                // last visible index 19 gives 20 == 20. Because this runs on every scroll
                // callback, the isLoading check keeps one page request in flight at a time, and
                // the current query is passed along so paging stays within the search results.
                val lastPos = layoutManager.findLastVisibleItemPosition() + 1
                val adapterObj = rv.adapter

                if (adapterObj != null && lastPos == adapterObj.itemCount) {
                    if (!presenter.isLoading() && presenter.canLoadMore()) {
                        if (isApprove) {
                            presenter.loadHomeworkStudents(homeworkId, false, search_view.query?.toString())
                        } else {
                            val query = search_view.query
                            presenter.loadBatchStudents(batchCode!!, false, query?.toString())
                        }
                    }
                }
            }
        })
    }

    private fun onDoneClicked() {
        // Continues when isAllSelected is true or the adapter has any selected id; a null adapter
        // also passes, because null != true.
        if (isAllSelected || adapter?.getSelectedIds()?.isEmpty() != true) {
            val intent = Intent()

            // Update local lists from adapter
            selectedIds.clear()
            adapter?.getSelectedIds()?.forEach { selectedIds.add(it) }
            deselectedIds.clear()
            adapter?.getDeselectedIds()?.forEach { deselectedIds.add(it) }

            // Approve mode does not finish here; it fills the sheet with the server total and the
            // computed approved count, and waits for Apply.
            if (isApprove) {
                val count = getApprovedCount()
                tvSubmittedBy?.text = remoteTotalStudents.toString()
                tvApproved?.text = count.toString()
                bottomSheetDialog?.show()
            } else if (getSelectionCount() > 0) {
                intent.putExtra("EXTRA_IS_ALL_SELECTED", isAllSelected)
                intent.putExtra("EXTRA_SELECTED_ITEMS", selectedIds)
                intent.putExtra("EXTRA_UNSELECTED_ITEMS", deselectedIds)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                showSnackbarMessage("Please select student(s) first!")
            }
        } else {
            showSnackbarMessage("Please select student(s) first!")
        }
    }

    /**
     * Returns how many students are picked, for example 30 in total with all selected and 4
     * deselected gives 26; without select-all it returns the size of selectedIds.
     */
    private fun getSelectionCount(): Int {
        return if (isAllSelected) {
            if (deselectedIds.size > 0) {
                totalStudentsCount - deselectedIds.size
            } else totalStudentsCount
        } else selectedIds.size
    }

    /**
     * Uses the same rule as getSelectionCount, but starts from the server's remoteTotalStudents
     * rather than the caller's total.
     */
    private fun getApprovedCount(): Int {
        return if (isAllSelected) {
            if (deselectedIds.size > 0) {
                remoteTotalStudents - deselectedIds.size
            } else remoteTotalStudents
        } else selectedIds.size
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val optItem = menu.findItem(R.id.option_1)

        // Approve mode hides the menu option because the header's tvSelectUnselectAll provides the
        // same toggle.
        if (isApprove) {
            optItem.isVisible = false
        }
        optItem?.title = if (selectAllActive) "UNSELECT ALL" else "SELECT ALL"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.option_1 -> {
                toggleSelectAll()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * When the adapter reports select-all as enabled, the adapter applies the change and reports
     * back through its listener, which updates selectAllActive and the labels. Otherwise
     * isAllSelected is flipped here and the labels and adapter are updated directly.
     */
    private fun toggleSelectAll() {
        val adapterLocal = adapter
        if (adapterLocal != null && adapterLocal.isSelectAllEnabled()) {
            adapterLocal.applySelectAll(!selectAllActive)
        } else {
            isAllSelected = !selectAllActive
            updateSelectAllTitle(isAllSelected)
        }
    }

    private fun updateSelectAllTitle(isSelected: Boolean) {
        // The labels follow selectAllActive, while the adapter receives the isSelected argument.
        if (selectAllActive) {
            toolbar.menu.findItem(R.id.option_1).title = "UNSELECT ALL"
            tvSelectUnselectAll.text = "UNSELECT ALL"
        } else {
            toolbar.menu.findItem(R.id.option_1).title = "SELECT ALL"
            tvSelectUnselectAll.text = "SELECT ALL"
        }
        adapter?.applySelectAll(isSelected)
    }

    override fun onStudentsLoaded(isRefresh: Boolean, data: java.util.ArrayList<StudentBaseModel>) {
        // After each page, select-all is enabled only while the search box holds text.
        adapter?.setSelectAllEnabled(!TextUtils.isEmpty(search_view.query))
        // On a refresh, an empty first page shows the no-data view and hides the buttons;
        // setStudents replaces the rows and updateSelectAllState recomputes the select-all state.
        // Later pages are only appended.
        if (isRefresh) {
            if (data.size == 0) {
                ll_no_data.visibility = View.VISIBLE
                button_container.visibility = View.GONE
            } else {
                ll_no_data.visibility = View.GONE
                button_container.visibility = View.VISIBLE
            }
            adapter?.setStudents(data)
            adapter?.updateSelectAllState()
        } else {
            adapter?.addStudents(data)
        }
    }

    override fun onStudentDetailsLoaded(
        isRefresh: Boolean,
        data: AssignmentStudentDetailsModel?
    ) {
        adapter?.setSelectAllEnabled(!TextUtils.isEmpty(search_view.query))
        // Null data or a null student list leaves the rows unchanged; remoteTotalStudents is
        // updated on every response, including later pages.
        data?.let {
            remoteTotalStudents = it.totalStudents
            tvStudentsCount.text = "Students (${remoteTotalStudents})"
            it.students?.let {
                if (isRefresh) {
                    if (it.size == 0) {
                        ll_no_data.visibility = View.VISIBLE
                        button_container.visibility = View.GONE
                    } else {
                        ll_no_data.visibility = View.GONE
                        button_container.visibility = View.VISIBLE
                    }
                    adapter?.setStudents(it)
                    adapter?.updateSelectAllState()
                } else {
                    adapter?.addStudents(it)
                }
            }
        }
    }

    override fun onBulkApproveSuccess() {
        // Passes the approved count as the third argument, so the map's "batchId" entry holds that
        // count.
        trackEvent("Students assignment bulk approve", homeworkId, getApprovedCount())
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun trackEvent(action: String, assignmentId: Int, batchId: Int) {
        // Any exception while tracking is logged through CommonUtils and not rethrown, so
        // onBulkApproveSuccess still sets the result and finishes.
        try {
            val map = HashMap<String, Any>()
            map["ACTION"] = action
            map["batchId"] = batchId
            map["assignmentId"] = assignmentId
            AnalyticsTracker.track(map, this)
        } catch (e: Exception) {
            CommonUtils.logException(e)
        }
    }

    /**
     * Returns null, so this screen's state lives only in the presenter and this activity's fields.
     */
    override fun getViewModel(): BaseViewModel? = null

    companion object
}
