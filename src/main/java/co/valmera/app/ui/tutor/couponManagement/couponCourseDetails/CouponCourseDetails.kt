/*
 * Lets a tutor pick which courses a coupon applies to, or view the courses eligible for one, in a
 * paged, searchable, filterable list. onCreate parses the coupon bundle and type from the intent
 * and configures the screen for that type. It then loads the first page through the presenter;
 * scrolling to the end loads further pages, while search and filter changes request a fresh list.
 * Selection, search, filter and submit actions are appended as {event, data} objects to
 * eventArray, and that log, not a set of ids, is what gets attached to the coupon or sent as the
 * course update. Depending on the coupon type, the button saves the coupon, forwards the bundle to
 * student selection, or updates an existing coupon's courses, and presenter callbacks report the
 * results.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.StoreEventTracker
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.genericfilters.FilterItem
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersModel
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersSheet
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.valmera.se.R
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Implements the view callbacks the presenter calls with loaded courses, filters and save results,
 * and the adapter's listener for course clicks and check changes.
 */
class CouponCourseDetails : co.valmera.app.ui.base.BaseActivity(), CouponCourseDetailsView,
    CourseSelectionAdapter.SelectionListener {

    companion object

    @Inject
    lateinit var presenter: CouponCourseDetailsPresenter<CouponCourseDetailsView>

    /**
     * Set only when editing a course list; the update request and the follow-up details screen
     * both need it.
     */
    private var couponCode: String? = null
    var couponModel: CouponCreateModel? = null
    /**
     * Coupon being built, parsed from the PARAM_COUPON_BUNDLE JSON extra; Gson returns null for a
     * null string, so this stays null when the extra is absent.
     */
    private var couponBundle: CouponCreateModel? = null
    private var courseAdapter: CourseSelectionAdapter? = null
    /**
     * True only for the specific-courses and course-edit types; setupCourseList passes it to the
     * adapter to show selection, so setupScreenForType must run first.
     */
    private var selectAllEnabled = false
    private var isEditCoupon = false
    private var isEditCourseList = false
    /**
     * Parsed with toFloatOrNull, so "499.5" gives 499.5 and an unparsable extra gives null, which
     * leaves the adapter without a minimum price.
     */
    private var editMinimumCartValue: Float? = null
    var searchTerm: String? = null

    /**
     * Filter definitions from onGenericFiltersLoaded, replaced by the sheet's edited copy whenever
     * the user applies filters, and handed back to the sheet each time it opens.
     */
    private val filters = ArrayList<FilterItem>()
    val gson = Gson()
    private var searchDisposable: io.reactivex.disposables.Disposable? = null
    private var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null
    private var filterSheet: GenericFiltersSheet? = null
    /**
     * Request parameters that onCreate sets to tabCategoryId "1" and an empty filterId; they are
     * passed to loadCourses.
     */
    private val filterParams = HashMap<String, String>()
    /**
     * Active filter values keyed by filter key; every value written here is wrapped in brackets,
     * e.g. "[499,2000000]", which sendFilterEvent relies on when it strips the first and last
     * character.
     */
    private val selectedFilters = HashMap<String, String>()
    /**
     * Upper bound for the priceRange value; onGenericFiltersLoaded replaces it with the price
     * parsed from the last price option.
     */
    private var maxPriceRange: String = "2000000"

    private var tabCategoryName: String? = null
    private var tabCategoryId: Int? = -1
    private var tabQueryParam: String? = ""

    /**
     * Ordered log of user actions as {event, data} objects; it is attached to the coupon as
     * appliedFiltersCourses or sent to updateCourses, so the order of actions is kept.
     */
    private val eventArray = JsonArray()

    /**
     * Exact type string from the intent; the button handler compares it with ==, while
     * setupScreenForType matches it with contains.
     */
    private var couponType = ""
    private var skipMenuItem: MenuItem? = null
    /**
     * Minimum price as a string, used as the lower end of the priceRange filter.
     */
    private var minCartValue: String? = "0"

    /**
     * Renames the single menu option to "Skip"; onPrepareOptionsMenu decides whether it is
     * visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        skipMenuItem = menu.findItem(R.id.option_1)?.apply {
            title = "Skip"
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val item = menu?.findItem(R.id.option_1)
        // Only the two specific-courses types may skip course selection; for every other type the
        // option is hidden.
        if (couponType == "PUBLIC_STUDENT_SPECIFIC_COURSES" ||
                couponType == "PRIVATE_STUDENT_SPECIFIC_COURSES") {
            item?.setVisible(true)
        } else {
            item?.setVisible(false)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> {
                this.onBackPressed()
                true
            }

            R.id.option_1 -> {
                showSkipDialog(couponType)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns no view model; data flows through the injected presenter instead.
     */
    override fun getViewModel(): BaseViewModel? = null

    /**
     * Returns the same bundle instance after setting its course log: null when skipping, so the
     * coupon carries no course selection, or eventArray otherwise. Each non-skip call first
     * appends a SUBMIT event, so pressing the button twice logs two. Returns null if no bundle was
     * parsed.
     */
    private fun buildCouponModel(isSKipClicked : Boolean = false): CouponCreateModel? {
        if (isSKipClicked) {
            couponBundle?.appliedFiltersCourses = null
        } else {
            sendEvent("SUBMIT", "true")
            couponBundle?.appliedFiltersCourses = eventArray
        }
        return couponBundle
    }

    /**
     * Branches are tested in order with contains, so the first matching substring wins. The
     * details screen shows a read-only list with no button or selection. The all-courses types
     * hide course selection, while the specific-courses and course-edit types get selection plus a
     * toggle that selects or deselects every loaded course.
     */
    private fun setupScreenForType(type: String) {
        if (type.contains("COUPON_DETAILS_SCREEN")) {
            findViewById<CardView>(R.id.button_container).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_courseSelection).visibility = View.GONE
            findViewById<LinearLayout>(R.id.tag).visibility = View.GONE
            selectAllEnabled = false
            supportActionBar?.title = "Eligible Courses"
            // The details screen takes the minimum from the extra rather than the bundle, and
            // replaces any earlier filters with just that price range.
            minCartValue = intent.getStringExtra("PARAM_MINIMUM_CART_VALUE")
            selectedFilters.clear()
            selectedFilters["priceRange"] = "[$minCartValue,$maxPriceRange]"
            sendPriceFilterEvent(minCartValue)
        } else if (type.contains("PUBLIC_STUDENT_ALL_COURSES")) {
            findViewById<Button>(R.id.button).text = "Finish"
            findViewById<LinearLayout>(R.id.ll_courseSelection).visibility = View.GONE
            selectAllEnabled = false
        } else if (type.contains("SPECIFIC_COURSE_EDIT")) {
            findViewById<Button>(R.id.button).text = "Finish"
            findViewById<TextView>(R.id.selectedCourses).text = "ALL COURSES"
            findViewById<LinearLayout>(R.id.ll_course_details).visibility = View.GONE
            minCartValue = intent.getStringExtra("PARAM_MINIMUM_CART_VALUE")
            val selectDeselect = findViewById<TextView>(R.id.selectDeselectCourses)
            // The toggle reads its own label to decide the action: "Select All" selects every
            // course and flips the label, and any other label resets the count to zero and
            // deselects all. courseAdapter is read at click time, so it can be created after this
            // listener.
            selectDeselect.setOnClickListener { _ ->
                val currentText = selectDeselect.text.toString()
                if (currentText == "Select All") {
                    sendEvent("SELECT_ALL", "true")
                    selectDeselect.text = "Deselect All"
                    courseAdapter?.selectAll()
                } else {
                    sendEvent("DESELECT_ALL","true")
                    selectDeselect.text = "Select All"
                    courseAdapter?.apply {
                        updateSelectedCount(0)
                        deselectAll()
                    }
                }
            }
            selectAllEnabled = true
            selectedFilters.clear()
            selectedFilters["priceRange"] = "[$minCartValue,$maxPriceRange]"
            sendPriceFilterEvent(minCartValue)
        }
         else if (type.contains("PRIVATE_STUDENT_ALL_COURSES")) {
            findViewById<Button>(R.id.button).text = "Next"
            findViewById<LinearLayout>(R.id.ll_courseSelection).visibility = View.GONE
            selectAllEnabled = false
        } else if (type.contains("PUBLIC_STUDENT_SPECIFIC_COURSES")) {
            findViewById<Button>(R.id.button).text = "Finish"
            findViewById<TextView>(R.id.selectedCourses).text = "ALL COURSES"
            findViewById<LinearLayout>(R.id.ll_course_details).visibility = View.GONE
            // Same toggle as the course-edit branch; this type leaves selectedFilters as onCreate
            // set it from the bundle.
            val selectDeselect = findViewById<TextView>(R.id.selectDeselectCourses)
            selectDeselect.setOnClickListener { _ ->
                val currentText = selectDeselect.text.toString()
                if (currentText == "Select All") {
                    sendEvent("SELECT_ALL", "true")
                    selectDeselect.text = "Deselect All"
                    courseAdapter?.selectAll()
                } else {
                    sendEvent("DESELECT_ALL","true")
                    selectDeselect.text = "Select All"
                    courseAdapter?.apply {
                        updateSelectedCount(0)
                        deselectAll()
                    }
                }
            }
            selectAllEnabled = true
        } else if (type.contains("PRIVATE_STUDENT_SPECIFIC_COURSES")) {
            findViewById<Button>(R.id.button).text = "Next"
            findViewById<TextView>(R.id.selectedCourses).text = "ALL COURSES"
            findViewById<LinearLayout>(R.id.ll_course_details).visibility = View.GONE
            val selectDeselect = findViewById<TextView>(R.id.selectDeselectCourses)
            selectDeselect.setOnClickListener { _ ->
                val currentText = selectDeselect.text.toString()
                if (currentText == "Select All") {
                    sendEvent("SELECT_ALL", "true")
                    selectDeselect.text = "Deselect All"
                    courseAdapter?.selectAll()
                } else {
                    sendEvent("DESELECT_ALL","true")
                    selectDeselect.text = "Select All"
                    courseAdapter?.apply {
                        updateSelectedCount(0)
                        deselectAll()
                    }
                }
            }
            selectAllEnabled = true
        }
    }

    /**
     * The title set here is later replaced by onCreate in the edit modes and by setupScreenForType
     * on the details screen.
     */
    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_arrow_back)
            setSupportActionBar(this)
            supportActionBar?.title = "Create Coupon Code"
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Order matters: dependencies are injected before any presenter call, intent values are read
     * before setupScreenForType, and setupScreenForType runs before setupCourseList so the adapter
     * sees the final selectAllEnabled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_course_details)

        injectDependencies()
        setupToolbar()

        couponBundle = gson.fromJson(intent.getStringExtra("PARAM_COUPON_BUNDLE"), CouponCreateModel::class.java)
        couponType = intent.getStringExtra("PARAM_COUPON_TYPE") ?: ""
        couponBundle?.let {
            // toInt truncates toward zero, so a minimum of 499.9 becomes "499" and the filter
            // becomes "[499,2000000]"; a matching FILTER event is the first entry in eventArray.
            minCartValue = it.minimumCartValueAllowed.toInt().toString()
            selectedFilters["priceRange"] = "[$minCartValue,2000000]"
            sendPriceFilterEvent(minCartValue)
        }

        isEditCoupon = intent.getBooleanExtra("PARAM_EDIT_COUPON", false)
        if (isEditCoupon) supportActionBar?.title = "Edit Coupon Code"
        isEditCourseList = intent.getBooleanExtra("PARAM_COUPON_COURSE_EDIT", false)
        // Course-list editing reads the minimum and the coupon code from their own extras, because
        // the update path sends the code instead of a bundle.
        if (isEditCourseList) {
            supportActionBar?.title = "Edit Course List"
            editMinimumCartValue = intent.getStringExtra("PARAM_MINIMUM_CART_VALUE")?.toFloatOrNull()
            couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        }

        setupScreenForType(couponType)
        setupCourseList()
        setupFilterButton()
        setupSearch()
        setupFilters()

        filterParams["tabCategoryId"] = "1"
        filterParams["filterId"] = ""
        // The branch is chosen by exact equality, so COUPON_DETAILS_SCREEN has no action here; its
        // button container is hidden anyway.
        findViewById<Button>(R.id.button).setOnClickListener {
            when (couponType) {
                "PUBLIC_STUDENT_SPECIFIC_COURSES", "PUBLIC_STUDENT_ALL_COURSES" -> {
                    // Public coupons are saved directly, and onCouponSaved handles the result.
                    presenter.saveCoupon(buildCouponModel(), isEditCoupon)
                }

                "PRIVATE_STUDENT_SPECIFIC_COURSES", "PRIVATE_STUDENT_ALL_COURSES" -> {
                    // Private coupons go on to student selection, so the bundle with its course
                    // log is serialized to JSON and passed to CouponStudentSelection.
                    val intent = Intent(this, CouponStudentSelection::class.java)
                    couponModel = buildCouponModel()
                    intent.putExtra("PARAM_COUPON_BUNDLE", gson.toJson(couponModel))
                    intent.putExtra("PARAM_EDIT_COUPON", isEditCoupon)
                    startActivity(intent)
                }

                "SPECIFIC_COURSE_EDIT" -> {
                    // Without a coupon code the tap does nothing; otherwise a SUBMIT event is
                    // logged and the whole log is sent as the course update.
                    couponCode?.let { couponCode ->
                        sendEvent("SUBMIT", "true")
                        presenter.updateCourses(eventArray, couponCode)
                    }
                }
            }
        }
    }

    private fun setupFilters() {
        // The sheet is created once and reused; its listener copies the edited filters, rebuilds
        // selectedFilters, logs a FILTER event and requests a fresh first page with the current
        // search term.
        filterSheet = GenericFiltersSheet().apply {
            setFiltersListener(object : GenericFiltersSheet.GenericFiltersListener {
                override fun setFilters(updatedFilters: ArrayList<FilterItem>) {
                    filters.clear()
                    filters.addAll(updatedFilters)

                    applySelectedFilters(filters)

                    sendFilterEvent(selectedFilters)

                    presenter.loadCourses(true, searchTerm, filterParams, selectedFilters, null)

                }
            })
        }

        presenter.setTab(1)
    }

    /**
     * Rebuilds selectedFilters from the filter items, then tints the filter icon and shows its dot
     * if at least one filter is active. Keys that no item owns keep their values, such as the
     * priceRange set in onCreate, unless an item uses that key.
     */
    private fun applySelectedFilters(filters: ArrayList<FilterItem>) {
        var anyApplied = false

        for (filterItem in filters) {
            when {
                // Option filters store the selected keys as a bracketed set without spaces, e.g.
                // keys a and b give "[a,b]"; the order follows HashSet iteration.
                filterItem.selectedOptions.isNotEmpty() -> {
                    val selected = filterItem.selectedOptions.keys.toHashSet().toString()
                    selectedFilters[filterItem.key] = selected.replace(" ", "")
                }
                filterItem.type.equals("range", ignoreCase = true) -> {
                    // A range at its defaults, or with max 0, counts as no filter: its key is
                    // removed and it does not mark the icon active. For example, min 100 and max
                    // 500 with defaults 0 and 2000 give "[100,500]".
                    if ((filterItem.max == 0) || (filterItem.min == filterItem.defaultMin && filterItem.max == filterItem.defaultMax)) {
                        selectedFilters.remove(filterItem.key)
                        continue
                    }
                    val rangeStr = "[${filterItem.min},${filterItem.max}]"
                    selectedFilters[filterItem.key] = rangeStr
                }
                else -> {
                    // Items that are neither ranges nor have selected options clear their key.
                    selectedFilters.remove(filterItem.key)
                    continue
                }
            }
            anyApplied = true
        }

        if (anyApplied) {
            findViewById<ImageView>(R.id.iv_filter)
                .setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            findViewById<View>(R.id.dot_view).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_filter)
                .setColorFilter(ContextCompat.getColor(this, R.color.colorSecondaryText))
            findViewById<View>(R.id.dot_view).visibility = View.INVISIBLE
        }
    }

    private fun setupSearch() {
        // TextWatcher → debounce → presenter (fresh search)
        findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.et_search)
            .addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Forward the trimmed text into the Subject
                    searchSubject?.onNext(s.toString().trim())
                }
                override fun afterTextChanged(s: Editable?) {}
            })


        // Created after the watcher is registered; onTextChanged uses a safe call, so text typed
        // before this point is dropped.
        searchSubject = io.reactivex.subjects.PublishSubject.create<String>()
        // debounce emits a term only after 750 ms without new text, so typing "math" quickly
        // triggers one request for "math" rather than four. Results are observed on the main
        // thread, where the presenter call and the UI updates run.
        searchDisposable = searchSubject
            ?.debounce(750L, TimeUnit.MILLISECONDS)
            ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            ?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe(
                { term ->
                    val map = HashMap<String, String>()
                    map["ACTION"] = "Courses Search"
                    map["searchTerm"] = term
                    // Stored so that pagination and filter reloads keep the same term; an empty
                    // term after trimming still triggers a fresh load.
                    searchTerm = term
                    sendEvent("SEARCH", term)
                    if (tabCategoryId != null) {
                        map["tabCategoryId"] = tabCategoryId.toString()
                    }
                    if (tabCategoryName != null) {
                        map["tabCategoryName"] = tabCategoryName.toString()
                    }
                    if (tabQueryParam != null) {
                        map["tabQueryParam"] = tabQueryParam.toString()
                    }

                    presenter.loadCourses(true, term, filterParams, selectedFilters, null)
                },
                { it.printStackTrace() }
            )
    }

    override fun onDestroy() {
        // Disposing stops a pending debounced term from reaching the presenter after the activity
        // is gone.
        searchDisposable?.let { if (!it.isDisposed) it.dispose() }
        super.onDestroy()
    }

    /**
     * The dialog cannot be cancelled from outside, and "ASSIGN COURSES" only closes it. Skipping
     * builds the bundle with no course log: private coupons continue to student selection, and any
     * other type is saved at once.
     */
    private fun showSkipDialog(type: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            .setMessage(getString(R.string.coupon_skip_courses))
            .setCancelable(false)
            .setPositiveButton("ASSIGN COURSES") { di, _ -> di.dismiss() }
            .setNegativeButton("SKIP, ANYWAY") { di, _ ->
                if (type == "PRIVATE_STUDENT_SPECIFIC_COURSES") {
                    // Analytics errors are swallowed so they cannot block skipping.
                    try {
                        val properties = HashMap<String, Any>()
                        properties["ACTION"] = "Coupon code private course skip click"
                        StoreEventTracker.sendEventCommon(this, properties)
                    } catch (_: Exception) {
                    }
                    val intent = Intent(this, CouponStudentSelection::class.java)
                    couponModel = buildCouponModel(isSKipClicked = true)
                    intent.putExtra("PARAM_COUPON_BUNDLE", gson.toJson(couponModel))
                    intent.putExtra("PARAM_EDIT_COUPON", isEditCoupon)
                    startActivity(intent)
                } else {
                    try {
                        val properties = HashMap<String, Any>()
                        properties["ACTION"] = "Coupon code public course skip click"
                        StoreEventTracker.sendEventCommon(this, properties)
                    } catch (_: Exception) {
                    }
                    presenter.saveCoupon(buildCouponModel(isSKipClicked = true), isEditCoupon)
                }
                di?.dismiss()
            }
        val dialog = builder.create()
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Each tap hands the current filters to the sheet before showing it, so the sheet reopens with
     * the last applied state.
     */
    private fun setupFilterButton() {
        findViewById<TextView>(R.id.tvFilter).setOnClickListener {
            filterSheet?.apply {
                setItems(filters)
                show(this@CouponCourseDetails.supportFragmentManager,
                    "GENERIC_FILTER_BOTTOM_SHEET")
            }
        }
    }

    /**
     * onAttach links the presenter to this view; this must happen before setupFilters and
     * setupCourseList call the presenter.
     */
    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * The adapter starts empty, and the first load passes false as its first argument, so
     * onCoursesLoaded appends that page instead of replacing the list.
     */
    private fun setupCourseList() {
        val adapter = CourseSelectionAdapter(this, ArrayList(), this)

        courseAdapter = adapter

        adapter.showSelection(selectAllEnabled)
        // The minimum price comes from the bundle, except when editing a course list, where it
        // comes from the string extra (none if absent).
        if(!isEditCourseList) adapter.updateMinimumPrice(couponBundle?.minimumCartValueAllowed)
        else editMinimumCartValue?.let { adapter.updateMinimumPrice(it) }

        presenter.loadCourses(false, searchTerm, filterParams, selectedFilters, null)

        findViewById<RecyclerView>(R.id.rvCourses)?.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(rv, dx, dy)
                    val lm = rv.layoutManager as LinearLayoutManager
                    val lastVisible = lm.findLastVisibleItemPosition()
                    val listAdapter = rv.adapter

                    // Loads the next page once the last item is visible, e.g. 20 items with last
                    // visible position 19. The isLoading and hasMore checks keep repeated scroll
                    // callbacks from requesting a page twice or past the end.
                    if (listAdapter != null && lastVisible + 1 == listAdapter.itemCount
                            && !presenter.isLoading() && presenter.hasMore()) {
                        // pagination
                        presenter.loadCourses(false, searchTerm, filterParams, selectedFilters, null)
                    }
                }
            })
        }
    }

    /**
     * A null model means the save failed, and only an error toast is shown. Otherwise the edit or
     * create event is tracked, a toast is shown, and the coupon's details screen opens with its
     * code.
     */
    override fun onCouponSaved(couponBaseModel: CouponBaseModel?) {
        couponBaseModel?.let {
            if (isEditCoupon) {
                try {
                    val properties = HashMap<String, Any>()
                    properties["ACTION"] = "Coupon code edit done"
                    properties["couponCode"] = couponBundle?.code.toString()
                    StoreEventTracker.sendEventCommon(this, properties)
                } catch (_: Exception) {
                }
                showToast("Coupon code updated successfully")
            } else {
                try {
                    val properties = HashMap<String, Any>()
                    properties["ACTION"] = "Coupon code created"
                    StoreEventTracker.sendEventCommon(this, properties)
                } catch (_: Exception) {
                }
                showToast("Coupon code created successfully")
            }
            val intent = Intent(this, CouponDetails::class.java)
            intent.putExtra("PARAM_COUPON_CODE", couponBundle?.code.toString())
            intent.putExtra("PARAM_IS_EDITABLE", true)
            startActivity(intent)
        } ?: showToast("Something went wrong")
    }

    /**
     * Same flow after a course list update, using the code from the intent.
     */
    override fun onCouponCoursesUpdated(couponBaseModel: CouponBaseModel?) {
        couponBaseModel?.let {
            showToast("Coupon courses updated successfully")
            val intent = Intent(this, CouponDetails::class.java)
            intent.putExtra("PARAM_COUPON_CODE", couponCode)
            intent.putExtra("PARAM_IS_EDITABLE", true)
            startActivity(intent)
        } ?: showToast("Something went wrong")
    }

    /**
     * A fresh load resets the toggle label to "Select All" and replaces the list, or shows the
     * empty state when it has no courses; if the response has no course list, the screen is left
     * unchanged. Pages from non-fresh loads are appended.
     */
    override fun onCoursesLoaded(isFreshSearch: Boolean, response: CourseListModel) {
        if (isFreshSearch) {
            findViewById<TextView>(R.id.selectDeselectCourses).text = "Select All"
            response.courseList?.courses?.let {
                if (it.size > 0) {
                    findViewById<RecyclerView>(R.id.rvCourses).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
                    courseAdapter?.setCourses(it)
                } else {
                    findViewById<RecyclerView>(R.id.rvCourses).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.VISIBLE
                }
            }
        } else {
            // Appends a page; a page without a course list adds nothing.
            courseAdapter?.addCourses(response.courseList?.courses)
        }
    }

    /**
     * Replaces the filter definitions and takes maxPriceRange from the first group named "PRICE
     * RANGE", ignoring case. Any exception while parsing, such as an empty option list whose
     * lastIndex is -1, restores "2000000".
     */
    override fun onGenericFiltersLoaded(genericFiltersModel: GenericFiltersModel) {
        filters.clear()
        val list = genericFiltersModel.filterList?.list
        if (list != null) {
            if (list.size > 0) filters.addAll(list)
            try {
                for (options in list) {
                    if (options.name.equals("PRICE RANGE", ignoreCase = true)) {
                        val priceOptions = options.list
                        if (priceOptions != null) {
                            // The last option's name ends with the highest price, e.g. "x,2000000"
                            val maxValue: String = priceOptions[priceOptions.lastIndex].name
                            val parts = maxValue.split(",")
                            maxPriceRange = parts[parts.lastIndex]
                        }
                        break
                    }
                }
            } catch (e: Exception) {
                maxPriceRange = "2000000"
            }
        }
    }

    /**
     * Appends one {event, data} entry; CHECK, UNCHECK, SELECT_ALL, DESELECT_ALL, SEARCH and SUBMIT
     * all go through here.
     */
    private fun sendEvent(event: String, data: String) {
        val json = JsonObject()
        json.addProperty("event", event)
        json.addProperty("data", data)
        eventArray.add(json)
    }

    /**
     * Logs the whole filter map as one FILTER event whose data is a JSON string, with
     * tabCategoryId always "1" and each value's brackets removed, e.g. "[100,500]" becomes
     * "100,500".
     */
    private fun sendFilterEvent(params: HashMap<String, String>?) {
        val json = JsonObject()
        json.addProperty("event", "FILTER")
        val paramsJson = JsonObject()
        paramsJson.addProperty("tabCategoryId", "1")
        params?.forEach {
            // Strip the surrounding brackets of the stored value
            paramsJson.addProperty(it.key, it.value.substring(1, it.value.length - 1))
        }
        json.addProperty("data", paramsJson.toString())
        eventArray.add(json)
    }

    /**
     * Unlike sendFilterEvent, this keeps the brackets and always uses 2000000 as the upper bound,
     * e.g. minPrice "499" logs priceRange "[499,2000000]".
     */
    private fun sendPriceFilterEvent(minPrice: String?) {
        val json = JsonObject()
        json.addProperty("event", "FILTER")
        val paramsJson = JsonObject()
        paramsJson.addProperty("tabCategoryId", "1")
        paramsJson.addProperty("priceRange", "[$minPrice,2000000]")
        json.addProperty("data", paramsJson.toString())
        eventArray.add(json)
    }

    /**
     * Opens the course's batch detail screen with its name and id.
     */
    override fun onCourseClick(model: CourseBaseModel) {
        startActivity(
            Intent(this, OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_NAME", model.name)
                .putExtra("PARAM_COURSE_ID", model.id)
        )
    }

    /**
     * Check state is recorded only as CHECK and UNCHECK entries in eventArray; this class keeps no
     * set of selected ids.
     */
    override fun onCourseChecked(id: String) {
        sendEvent("CHECK", id)
    }

    override fun onCourseUnchecked(id: String) {
        sendEvent("UNCHECK", id)
    }
}
