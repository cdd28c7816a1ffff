/*
 * Runs the screen where a tutor picks which students a coupon applies to, or, opened from coupon
 * details, only lists the eligible students. Students arrive page by page from the presenter
 * through onStudentsLoaded. Search and filter changes refetch from the first page using the shared
 * searchQuery and selectedFilters. Each user action (check, uncheck, select all, search, filter,
 * submit) is appended as a JSON event to eventsArray, and that array is the selection payload. In
 * create or edit mode it is attached to the coupon model as appliedFiltersUsers; in course-edit
 * mode it is sent together with the coupon code. The presenter must be injected and attached
 * before any fetch, so onCreate attaches it first.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.analytics.StoreEventTracker
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.videostore.genericfilters.FilterItem
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersModel
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersSheet
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.valmera.se.R

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Serves both as the adapter's listener for check and uncheck callbacks and as the view the
 * presenter reports results to.
 */
class CouponStudentSelection : BaseActivity(), StudentSelectionAdapter.AdapterListener,
    CouponStudentSelectionView {
    @Inject
    lateinit var presenter: StudentSelectionPresenter<CouponStudentSelectionView>
    private var adapter: StudentSelectionAdapter? = null
    /**
     * Set from the totalCount of each first-page load and used by the select-all and deselect-all
     * count arithmetic.
     */
    private var selectedStudentCount = 0
    /**
     * Only tells the first first-page load apart from later ones; it is incremented once and never
     * reset.
     */
    private var loadedPages = 0
    /**
     * Total from the very first first-page load; it caps the count that getSelectAllCount returns.
     */
    private var totalStudentCount = 0
    private var couponModel: CouponCreateModel? = null
    private var isEditMode = false
    private var couponCode: String? = null
    var bottomSheet: BottomSheetDialog? = null
    private var isCourseEdit = false
    private val gson = Gson()
    /**
     * Grows in the order actions happen and is never cleared here; it starts with the default
     * FILTER event added in onCreate.
     */
    private var eventsArray = JsonArray()
    /**
     * False only in the details view, where it hides the adapter's checkboxes.
     */
    private var showSelectAll = true
    private var isFromDetails = false
    private var filters = ArrayList<FilterItem>()
    private var filterSheet: GenericFiltersSheet? = null
    /**
     * Maps a filter key to its serialized value and is passed on every fetchUsers call, including
     * paging.
     */
    private var selectedFilters = HashMap<String, String>()
    /**
     * Fed by the search text watcher; searchQuery keeps the last debounced value so paging and
     * filter refetches reuse it.
     */
    private var searchSubject: PublishSubject<String>? = null
    private var searchDisposable: Disposable? = null
    private var searchQuery: String? = null

    /**
     * Injection has to happen before any presenter call, which is why onCreate runs this right
     * after setContentView.
     */
    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    companion object {
        const val PARAM_COUPON_BUNDLE = "PARAM_COUPON_BUNDLE"
        const val PARAM_EDIT_COUPON = "PARAM_EDIT_COUPON"
        const val COUPON_DETAILS_SCREEN = "COUPON_DETAILS_SCREEN"
        const val PARAM_COUPON_COURSE_EDIT = "PARAM_COUPON_COURSE_EDIT"
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Create Coupon Code"
    }

    /**
     * Home acts as back; option_1 is the item retitled "Skip" in onCreateOptionsMenu and opens the
     * skip confirmation.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.option_1 -> {
                showSkipDialog()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        menu.findItem(R.id.option_1)?.title = "Skip"
        return true
    }

    /**
     * Skip is offered only when creating or editing a coupon, not in course-edit or details mode.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val menuItem = menu?.findItem(R.id.option_1)
        menuItem?.isVisible = !isCourseEdit && !isFromDetails
        return true
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    /**
     * Students are requested with a null query and no filters before the intent extras are read,
     * so the first load is the unfiltered list. Course-edit mode overrides the edit-mode title,
     * and details mode overrides both. The recycler view is set up only after showSelectAll is
     * decided, so the adapter gets the right checkbox visibility.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_student_selection)
        attachPresenter()
        setupToolbar()
        loadStudents()
        addInitialFilterEvent()
        setupFilterButton()
        setupSearch()
        setupFilterSheet()
        // Gson returns null for a missing extra, so couponModel may be null and addCoupon then
        // passes null on.
        couponModel = gson.fromJson(
            intent.getStringExtra(PARAM_COUPON_BUNDLE),
            CouponCreateModel::class.java
        )
        isEditMode = intent.getBooleanExtra(PARAM_EDIT_COUPON, false)
        isFromDetails = intent.getBooleanExtra(COUPON_DETAILS_SCREEN, false)
        if (isEditMode) {
            supportActionBar?.title = "Edit coupon code"
        }
        isCourseEdit = intent.getBooleanExtra(PARAM_COUPON_COURSE_EDIT, false)
        if (isCourseEdit) {
            supportActionBar?.title = "Edit Student List"
            findViewById<TextView>(R.id.selectedStudents).text = "Select Students"
            couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        }

        if (isFromDetails) {
            findViewById<CardView>(R.id.button_container).visibility = View.GONE
            findViewById<TextView>(R.id.title_eligible).visibility = View.VISIBLE
            findViewById<TextView>(R.id.title_eligible).text = "Student List"
            findViewById<RelativeLayout>(R.id.selectStudentsTag).visibility = View.GONE
            findViewById<LinearLayout>(R.id.countSelectedLayout).visibility = View.GONE
            showSelectAll = false
            supportActionBar?.title = "Eligible Students"
        }

        setUpRecyclerView()

        // The label itself acts as the toggle state. On deselect, the count is computed before
        // deselectAll so it still reads the adapter's pre-clear selectedCount.
        findViewById<TextView>(R.id.selectdeselectStudent).setOnClickListener {
            var text = findViewById<TextView>(R.id.selectdeselectStudent).text.toString()
            if (text.contentEquals("Select All")) {
                addEvent("SELECT_ALL", "true")
                findViewById<TextView>(R.id.selectdeselectStudent).setText("Deselect All")
                adapter?.selectAll()
                adapter?.selectedCount = getSelectAllCount()
            } else {
                addEvent("DESELECT_ALL", "true")
                findViewById<TextView>(R.id.selectdeselectStudent).setText("Select All")
                adapter?.selectedCount = getDeselectCount()
                adapter?.deselectAll()

            }
        }

        // In course-edit mode only the event log and coupon code are sent, and nothing happens
        // when no code was passed. Otherwise the coupon model, with events attached, is saved as
        // new or edited depending on isEditMode.
        findViewById<Button>(R.id.button).setOnClickListener {
            if (isCourseEdit) {
                couponCode?.let {
                    addEvent("SUBMIT", "true")
                    presenter.courseStudentSubmit(eventsArray, it)
                    return@setOnClickListener
                }
                return@setOnClickListener
            }

            presenter.addCoupon(addCoupon(), isEditMode)
        }
    }

    /**
     * Adds the adapter's count to the loaded total and caps it at the overall total; for example,
     * total 50, selectedStudentCount 50 and adapter count 3 give 53, which is capped to 50.
     */
    private fun getSelectAllCount(): Int {
        val calculatedSelectedCount = (adapter?.selectedCount ?: 0) + selectedStudentCount

        return if (calculatedSelectedCount > totalStudentCount) {
            totalStudentCount
        } else {
            calculatedSelectedCount
        }
    }

    /**
     * Absolute difference between the loaded total and the adapter's count; for example, 40 and 10
     * give 30, and 10 and 40 also give 30.
     */
    private fun getDeselectCount(): Int {
        return Math.abs(selectedStudentCount - (adapter?.selectedCount ?: 0))
    }


    /**
     * The positive button only closes the dialog so the tutor can keep selecting. The negative
     * button tracks analytics, silently ignoring any tracking exception, and then saves the coupon
     * with no student selection.
     */
    private fun showSkipDialog() {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
            .setMessage(getString(R.string.coupon_skip_students))
            .setCancelable(false)
            .setPositiveButton(
                "SELECT STUDENTS"
            ) { dialog, _ ->
                dialog.dismiss()
            }
            .setNegativeButton("SKIP, ANYWAY") { dialog, _ ->
                try {
                    val map: HashMap<String, Any> = HashMap()
                    map["ACTION"] = "Coupon code private student skip click"
                    StoreEventTracker.track(this, map)
                } catch (e: Exception) {

                }
                presenter.addCoupon(addCoupon(true), isEditMode)
                dialog?.dismiss()
            }
        val alert = builder.create()
        if (!alert.isShowing)
            alert.show()
    }

    /**
     * With isSkip, appliedFiltersUsers is set to null so no selection is sent. Otherwise a SUBMIT
     * event is appended first, so it is included in the array attached to the model. It returns
     * the same couponModel instance.
     */
    private fun addCoupon(isSkip: Boolean = false): CouponCreateModel? {
        if (isSkip) {
            couponModel?.appliedFiltersUsers = null
        } else {
            addEvent("SUBMIT", "true")
            couponModel?.appliedFiltersUsers = eventsArray
        }
        return couponModel
    }

    /**
     * loadFilterData fills filters later through onFilterModelLoaded. Applying the sheet replaces
     * the list, rebuilds selectedFilters, logs a FILTER event and refetches from the first page.
     */
    private fun setupFilterSheet() {
        filterSheet = GenericFiltersSheet()
        presenter.loadFilterData()
        filterSheet?.setListener(object : GenericFiltersSheet.GenericFiltersListener {
            override fun setFilters(filters: ArrayList<FilterItem>) {
                this@CouponStudentSelection.filters.clear()
                this@CouponStudentSelection.filters.addAll(filters)
                buildFilterMap(this@CouponStudentSelection.filters)
                addFilterEvent(selectedFilters)
                presenter.fetchUsers(true, searchQuery, selectedFilters)
            }
        })
    }

    /**
     * Always clears first, so a null or empty filter list from the server leaves no filters.
     */
    override fun onFilterModelLoaded(genericFiltersModel: GenericFiltersModel) {
        filters.clear()
        genericFiltersModel.filterData?.let {
            if (it.list != null && it.list!!.size > 0)
                filters.addAll(it.list!!)
        }
    }

    /**
     * A null result is treated as failure. On success, analytics and the toast depend on the mode,
     * then coupon details are opened for the coupon's code as editable.
     */
    override fun onCouponSaved(couponBaseModel: CouponBaseModel?) {
        if (couponBaseModel != null) {
            if (isEditMode) {
                try {
                    val map: HashMap<String, Any> = HashMap()
                    map["ACTION"] = "Coupon code edit done"
                    map["couponCode"] = couponModel?.code.toString()
                    StoreEventTracker.track(this, map)
                } catch (e: Exception) {

                }
                showToast("Coupon code updated successfully")
            } else {
                try {
                    val map: HashMap<String, Any> = HashMap()
                    map["ACTION"] = "Coupon code created"
                    StoreEventTracker.track(this, map)
                } catch (e: Exception) {

                }
                showToast("Coupon code created successfully")
            }
            val couponDetails = Intent(this, CouponDetails::class.java)
            couponDetails.putExtra(
                "PARAM_COUPON_CODE",
                couponModel?.code.toString()
            )
            couponDetails.putExtra(
                "PARAM_IS_EDITABLE",
                true
            )

            startActivity(couponDetails)
        } else {
            showToast("Something went wrong")
        }
    }

    /**
     * Reads the filters field, not the parameter; the two hold the same items when called from the
     * sheet listener.
     */
    private fun buildFilterMap(filters: ArrayList<FilterItem>) {
        for (item in this.filters) {
            if (!item.selectedOptions.isEmpty()) {
                // Selected option keys become a bracketed list with spaces removed, for example
                // keys 3 and 8 give "[3,8]" in HashSet order. parseIdArray depends on that shape.
                selectedFilters[item.filterKey] =
                    item.selectedOptions.keys.toHashSet().toString().replace(" ", "")
            } else if (item.type.equals("range", ignoreCase = true)) {
                // A range is stored only when max is non-zero and differs from the initial bounds;
                // for example, min 10 and max 50 with initial 0 and 100 gives "[10,50]". Otherwise
                // the key is dropped so the server sees no range.
                if (item.max != 0 && !(item.min == item.initialMin && item.max == item.initialMax))
                    selectedFilters[item.filterKey] = "[${item.min},${item.max}]"
                else selectedFilters.remove(item.filterKey)
            } else {
                selectedFilters.remove(item.filterKey)
            }
        }
    }

    /**
     * Each keystroke pushes the trimmed text. The 750 ms debounce lets through only text that
     * stays unchanged for that long. The result is handled on the main thread: it becomes
     * searchQuery, is logged as a SEARCH event and triggers a first-page refetch. The subject is
     * created after the watcher, but the watcher's safe call simply skips pushes made before that.
     */
    private fun setupSearch() {
        // Text change → push to Subject
        findViewById<AppCompatEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchSubject?.onNext(s.toString().trim())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Subscribe once on search subject with debounce
        searchSubject = PublishSubject.create()

        searchDisposable =
            searchSubject
                ?.debounce(750, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    searchQuery = it
                    addEvent("SEARCH", it)
                    presenter.fetchUsers(true, searchQuery, selectedFilters)
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * The current filters list is handed to the sheet on every open, so it shows the last applied
     * selections.
     */
    private fun setupFilterButton() {
        findViewById<TextView>(R.id.tvFilter).setOnClickListener {
            filterSheet?.setFilterList(filters)
            filterSheet?.show(supportFragmentManager, "GENERIC_FILTER_BOTTOM_SHEET")
        }
    }

    private fun loadStudents() {
        presenter.fetchUsers(true, searchQuery, selectedFilters)
    }

    /**
     * A row click opens the student info sheet. The scroll listener requests the next page when
     * the last item is visible; for example, with 20 items and last visible index 19, 19 + 1
     * equals 20. It waits while a load is running or when the presenter reports no further page.
     */
    private fun setUpRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        adapter =
            StudentSelectionAdapter(
                this
            ) {
                showStudentInfoSheet()
            }
        adapter?.checkboxVisible = showSelectAll
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemPosition = layoutManager.findLastVisibleItemPosition() + 1

                if (recyclerView.adapter != null
                    && visibleItemPosition == recyclerView.adapter?.itemCount
                    && !presenter.isLoading()
                    && presenter.isNextPageAvailable()
                ) {
                    presenter.fetchUsers(false, searchQuery, selectedFilters)
                }
            }
        })
    }

    /**
     * A first-page load replaces the list and resets the label to Select All. The very first one
     * sets both the overall total and selectedStudentCount. Later ones, after a search or filter,
     * update only selectedStudentCount to the filtered total. Other pages are appended.
     */
    override fun onStudentsLoaded(pageReset: Boolean,couponSelectionModel: CouponSelectionModel) {
        if(pageReset){
            if (loadedPages == 0) {
                loadedPages++
                totalStudentCount = couponSelectionModel.selectionData?.totalCount ?: 0
                selectedStudentCount = totalStudentCount
            } else {
                selectedStudentCount = couponSelectionModel.selectionData?.totalCount ?: 0
            }
            adapter?.selectedCount
            adapter?.setItems(couponSelectionModel.selectionData?.studentList)
            findViewById<TextView>(R.id.selectdeselectStudent).text = "Select All"
            findViewById<TextView>(R.id.selectedStudents).text =
                "Eligible Students"
            if (isFromDetails) {
                // In details mode the heading shows the overall total, not the filtered count.
                findViewById<TextView>(R.id.title_eligible).text =
                    "Student List ($totalStudentCount)"
            }
        }
        else{
            adapter?.addItems(couponSelectionModel.selectionData?.studentList)
        }
    }

    override fun onSelectedCountChanged(count: Int) {
    }

    /**
     * Builds a new dialog on every call and fills it from the name, course and batch values the
     * adapter currently exposes.
     */
    private fun showStudentInfoSheet() {
        bottomSheet = BottomSheetDialog(this)
        val studentInfoSheet = layoutInflater.inflate(R.layout.coupon_about_student, null)
        bottomSheet?.setContentView(studentInfoSheet)
        val button = studentInfoSheet.findViewById<Button>(R.id.cancel)

        val studentName = studentInfoSheet.findViewById<TextView>(R.id.studentName)
        val courses = studentInfoSheet.findViewById<TextView>(R.id.courses)
        val batches = studentInfoSheet.findViewById<TextView>(R.id.batches)

        studentName.text = adapter?.studentName
        courses.text = joinNames(adapter?.courseNames)
        batches.text = joinNames(adapter?.batchNames)

        button.setOnClickListener {
            bottomSheet?.dismiss()
        }
        bottomSheet?.show()
    }

    /**
     * Each event is a flat object such as {"event":"CHECK","data":"<id>"}.
     */
    private fun addEvent(event: String, data: String) {
        val eventObject = JsonObject()
        eventObject.addProperty("event", event)
        eventObject.addProperty("data", data)
        eventsArray.add(eventObject)
    }


    /**
     * Each id string is turned into an array, for example courseId "[7,9]" gives courses
     * ["7","9"]. The data object is stored as a serialized string inside the event, not as a
     * nested object.
     */
    private fun addFilterEvent(filters: HashMap<String, String>?) {
        if (filters != null) {
            val courses = filters?.get("courseId")
            val batches = filters?.get("batchId")
            val appDownloads = filters?.get("appDownloadId")

            val courseIds = parseIdArray(courses)
            val batchIds = parseIdArray(batches)
            val appDownloadsId = parseIdArray(appDownloads)
            val filterObject = JsonObject()
            val dataObject = JsonObject()
            dataObject.addProperty(
                "appDownloads",
                getAppDownloadsType(appDownloadsId)
            )
            dataObject.add("courses", courseIds)
            dataObject.add("batches", batchIds)
            filterObject.addProperty("event", "FILTER")
            filterObject.addProperty("data", dataObject.toString())
            eventsArray.add(filterObject)
        }

    }

    /**
     * Seeds the log with the default state, appDownloads APP_DOWNLOADS and no courses or batches,
     * before any user action.
     */
    private fun addInitialFilterEvent() {

        val filterObject = JsonObject()
        val dataObject = JsonObject()
        dataObject.addProperty(
            "appDownloads",
            getAppDownloadsType(null)
        )
        filterObject.addProperty("event", "FILTER")
        filterObject.addProperty("data", dataObject.toString())
        eventsArray.add(filterObject)
    }


    /**
     * Joins with ", ", for example ["A","B","C"] gives "A, B, C". A null list or a single null
     * entry gives "".
     */
    private fun joinNames(names: ArrayList<String?>?): String {
        var all = ""
        if (names?.size == 0)
            return all
        if (names?.size == 1)
            return names[0] ?: all
        if (names != null && names.size >= 2) {
            for (i in 0..names.size - 2) {
                all += "${names[i]}, "
            }
            all += names[names.size - 1]
        }
        return all
    }

    /**
     * Drops the first and last characters, the brackets, then splits on commas and adds each part
     * as a string; for example "[3,5]" gives ["3","5"]. This relies on buildFilterMap having
     * removed spaces.
     */
    private fun parseIdArray(json: String?): JsonArray {
        var ids = JsonArray()
        if (json != null && json.isNotEmpty()) {
            val parts = json.substring(1, json.length - 1).split(",").toTypedArray()
            for (i in parts.indices) {
                ids.add(parts[i])
            }
        }
        return ids
    }

    /**
     * Each element's JSON form is quoted, so stripping one character from each end turns "\"2\""
     * into 2. The last element wins, and only 2 maps to NEW_APP_DOWNLOADS. Null or empty input
     * gives APP_DOWNLOADS.
     */
    private fun getAppDownloadsType(appDownloads: JsonArray?): String {
        var type = "APP_DOWNLOADS"
        appDownloads?.forEach {
            val string = it.toString()
            type = string.substring(1, string.length - 1)
        }
        return when (type) {
            "2" -> "NEW_APP_DOWNLOADS"
            else -> "APP_DOWNLOADS"
        }
    }

    /**
     * Course-edit result: a null result is failure; on success, details are opened using the code
     * passed in the intent, not the coupon model's code.
     */
    override fun onCouponStudentsUpdated(couponBaseModel: CouponBaseModel?) {
        if (couponBaseModel != null) {
            showToast("Coupon students updated successfully")
            val couponDetails = Intent(this, CouponDetails::class.java)
            couponDetails.putExtra(
                "PARAM_COUPON_CODE",
                couponCode
            )
            couponDetails.putExtra(
                "PARAM_IS_EDITABLE",
                true
            )
            startActivity(couponDetails)
        } else {
            showToast("Something went wrong")
        }
    }

    /**
     * Each individual check is logged with the student id, so the payload records changes rather
     * than a final list.
     */
    override fun onStudentSelected(id: String) {
        addEvent("CHECK", id)
    }

    override fun onStudentDeselected(id: String) {
        addEvent("UNCHECK", id)
    }

    /**
     * Disposing stops a pending debounced search from calling the presenter after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        searchDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        super.onDestroy()
    }

}
