/*
 * Shows a searchable, filterable and paginated list of store courses, with a row of subcategory
 * chips above it, and hands all loading to the injected presenter. The presenter calls back into
 * showSubCategories, showGenericFilters, showCourses, showLoading and hideLoading. The starting
 * state comes either from a VIEW deep link's query string or from intent extras. Both are parsed
 * into filterParams (single values) and multiFilterParams (lists). Chip taps, debounced search,
 * the filter sheet and pull-to-refresh each rebuild filterParams or selectedFilters and request a
 * reset fetch, while scrolling to the end requests the next page. onCreate must attach the
 * presenter and parse the parameters before the setup methods run, because setupCategories and
 * setupCourseList read the parsed maps.
 */
package co.valmera.app.ui.common.videostore.courseListing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import co.valmera.app.data.analytics.StoreEventTracker
import co.valmera.app.data.analytics.uxcam.UxcamAnalytics
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.videostore.adapter.CourseAdapter
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.genericfilters.FilterItem
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersModel
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersSheet
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Implements CourseListingView, so the presenter can push subcategories, filter definitions,
 * course pages and the loading state back into this screen.
 */
class CourseListingActivity : BaseActivity(), CourseListingView {

    @Inject
    lateinit var presenter: CourseListingPresenter<CourseListingView>

    /**
     * Receives each trimmed search text from the TextWatcher and feeds the debounced stream built
     * in setupSearch.
     */
    private var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null
    private var searchSubscription: Disposable? = null
    private var etSearch: EditText? = null

    private var genericFiltersSheet: GenericFiltersSheet? = null

    private var subCategoryAdapter: CategoryListAdapter? = null
    private var courseAdapter: CourseAdapter? = null

    /**
     * Holds -1 when no usable tab category was supplied. It is nullable because it can be assigned
     * from a map lookup through a safe call.
     */
    private var tabCategoryId: Int? = -1
    private var categoryName: String? = null
    private var queryParam: String? = ""
    /**
     * Names the request parameter that chip selections write to. This class never reassigns it, so
     * chip taps always edit "categoryId".
     */
    private var filterKey: String = "categoryId"

    /**
     * Holds the ids of the currently tapped chips as strings, so they can be joined into the same
     * bracketed form the query uses.
     */
    private val selectedCategoryIds = HashSet<String>()
    /**
     * Single-value request parameters sent with every fetch. List parameters are also copied here
     * as one bracketed string such as "[3,5]".
     */
    private val filterParams = HashMap<String, String>()
    /**
     * Keeps the list values exactly as they came in, so clearing every chip or refreshing can
     * restore the original categoryId filter.
     */
    private val multiFilterParams = HashMap<String, HashSet<String>>()
    /**
     * Maps each active filter-sheet key to its encoded value. It is filled only by
     * buildFilterParams and cleared on refresh.
     */
    private val selectedFilters = HashMap<String, String>()
    /**
     * Holds the current filter definitions. showGenericFilters replaces them from the presenter,
     * and the sheet callback replaces them after the user edits.
     */
    val filters = ArrayList<FilterItem>()
    private val previousFilters = ArrayList<FilterItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_listing)
        setupPresenter()

        // Deep-link path: only a logged-in student or tutor gets through. A link with no query
        // part goes to login. Any exception, including a non-numeric tabCategoryId, shows a toast
        // and closes the screen before any view setup runs.
        if (intent.action != null && intent.action == Intent.ACTION_VIEW) {
            try {
                if (!presenter.isStudent() && !presenter.isTutor()) {
                    redirectToLogin()
                } else {
                    val query = intent?.data?.toString()
                    val queryParams = extractQuery(query)
                    if (queryParams.isNullOrEmpty()) {
                        redirectToLogin()
                    } else {
                        parseQueryString(queryParams)
                    }
                }
            } catch (e: Exception) {
                CommonUtils.logException(e)
                showToast("Error loading!")
                finish()
                return
            }
        } else {
            // Without either extra there is nothing to list, so the activity closes. The return
            // keeps the setup calls below from running on a finishing activity.
            if (!intent.hasExtra("PARAM_TAB_CATEGORY_ID") || !intent.hasExtra("PARAM_QUERY_PARAM")) {
                finish()
                return
            }
            queryParam = intent.getStringExtra("PARAM_QUERY_PARAM")
            // Only a digits-only id is accepted, for example "12" becomes 12. Values like "abc" or
            // "-3" leave the default of -1.
            if (intent.getStringExtra("PARAM_TAB_CATEGORY_ID").isNullOrEmpty().not() && TextUtils.isDigitsOnly(intent.getStringExtra("PARAM_TAB_CATEGORY_ID"))) {
                intent.getStringExtra("PARAM_TAB_CATEGORY_ID")?.let { tabCategoryId = it.toInt() }
            }
            categoryName = intent.getStringExtra("PARAM_TAB_CATEGORY_NAME")
            // With no query string, the tab category alone becomes the filter. When the id extra
            // was not numeric, this sends "-1".
            if (queryParam.isNullOrEmpty().not()) {
                queryParam?.let { parseQueryString(it) }
            } else {
                filterParams["tabCategoryId"] = tabCategoryId.toString()
            }
        }
        setupToolbar()
        setupSearch()
        setupCategories()
        setupCourseList()
        setupFilters()
        setupPlaceholder()
        // Tutors who are not premium lose the filter icon. INVISIBLE keeps its space in the
        // layout.
        if (presenter.isTutor() && presenter.isPremiumTutor().not()) {
            findViewById<ImageView>(R.id.iv_filter).visibility = View.INVISIBLE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Makes the toolbar up arrow act like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupPresenter() {
        // Injection must come first because presenter is lateinit, and attachView connects the
        // presenter's callbacks to this view.
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    private fun redirectToLogin() {
        startActivity(Intent(this@CourseListingActivity, LoginLandingActivity::class.java))
        finish()
    }

    private fun extractQuery(query: String?): String? {
        if (query.isNullOrEmpty()) {
            return null
        }
        return if (query.contains("?")) {
            query.split("?")[1]
        } else {
            return null
        }
    }

    // Parse the query string to set the filters
    private fun parseQueryString(queryParams: String) {
        // Parse the query paraeters
        val uri = Uri.parse("https://api.example/?$queryParams")
        // Prefixing a base URL lets Uri split and decode the pairs. getQueryParameter returns only
        // the first value of a repeated key.
        if (uri.queryParameterNames.size > 0) {
            for (key in uri.queryParameterNames) {
                uri.getQueryParameter(key)?.let { queryValue ->
                    if (queryValue.contains("[") || queryValue.contains(",")) {
                        // A value containing "[" or "," is treated as a list. "[3, 5]" loses its
                        // brackets and spaces and splits into {"3","5"}. Any other value is stored
                        // unchanged.
                        val categoryIds =
                            queryValue.trim().replace("[", "").replace("]", "").replace(" ", "")
                                .split(",")
                        multiFilterParams[key] = HashSet(categoryIds)
                    } else {
                        filterParams[key] = queryValue
                    }
                }
            }
        }
        // For single pass tab category id as filter
        if (filterParams.containsKey("tabCategoryId")) {
            // A tabCategoryId in the query overrides the extra. toInt throws on a non-numeric
            // value.
            tabCategoryId = filterParams["tabCategoryId"]?.toInt()
        }
        // Copies each list into filterParams as HashSet text without spaces, for example "[3,5]".
        // HashSet iteration order is not fixed, so the element order may differ from the URL.
        for ((filterKey, filterValues) in multiFilterParams) {
            filterParams[filterKey] = filterValues.toString().replace(" ", "")
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The tab name from the extras is the title when present. showCourses may later replace it
        // with a header from the response.
        if (TextUtils.isEmpty(categoryName).not()) {
            supportActionBar?.title = "All Course(s) in \"${categoryName}\""
        } else {
            supportActionBar?.title = "Course(s)"
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutCourses)
        // Pull-to-refresh clears the chip selection and puts categoryId back to the incoming list,
        // or removes it. It also empties every sheet filter and clears the search text. setText
        // fires the TextWatcher, so the reset reload arrives through the debounced search stream.
        swipeRefreshLayout.setOnRefreshListener {
            selectedCategoryIds.clear()
            subCategoryAdapter?.selectedIds?.clear()
            subCategoryAdapter?.notifyDataSetChanged()
            // Reset the filters if any
            if (multiFilterParams.containsKey(filterKey)) {
                multiFilterParams[filterKey]?.let { set ->
                    filterParams[filterKey] = set.toString().replace(" ", "")
                }
            } else {
                filterParams.remove(filterKey)
            }
            selectedFilters.clear()
            for (filter in filters) {
                filter.selectedValues.clear()
                // Zeroing max makes buildFilterParams drop range filters, because it only encodes
                // a range whose max is non-zero.
                filter.min = 0
                filter.max = 0
            }
            // With every selection and range cleared, each key is removed, so the filter icon goes
            // back to the secondary color and the dot is hidden.
            buildFilterParams(filters)
            etSearch?.setText("")
        }

        val ivFilter = findViewById<ImageView>(R.id.iv_filter)
        // Hands the sheet the current filter list on every open, so the sheet starts from the
        // latest selections.
        ivFilter.setOnClickListener(View.OnClickListener {
            genericFiltersSheet?.setFilterItems(filters)
            genericFiltersSheet?.show(
                supportFragmentManager,
                "GENERIC_FILTER_BOTTOM_SHEET"
            )
        })
    }

    private fun setupCategories() {
        // Category ids from the incoming query are given to the presenter as preselected
        // categories.
        if (multiFilterParams.contains("categoryId")) {
            multiFilterParams["categoryId"]?.let { categoryIds ->
                presenter.setSelectedCategoryIds(ArrayList(categoryIds))
            }
        }
        subCategoryAdapter = CategoryListAdapter(ArrayList())
        subCategoryAdapter?.setListener(object : CategoryListAdapter.CategoryClickListener {
            override fun onCategoryClick(subCategory: CategoryResponseModel.CategoryResponse) {
                subCategoryAdapter?.notifyDataSetChanged()

                // Each tap toggles the chip's id, so a second tap on the same chip deselects it.
                if (selectedCategoryIds.contains(subCategory.id.toString())) {
                    selectedCategoryIds.remove(subCategory.id.toString())
                } else {
                    selectedCategoryIds.add(subCategory.id.toString())
                }

                // Once no chip is selected, categoryId falls back to the incoming list or is
                // removed. Otherwise the chips replace it, for example {"7","9"} becomes "[7,9]".
                if (selectedCategoryIds.size == 0) {
                    if (multiFilterParams.containsKey(filterKey)) {
                        multiFilterParams[filterKey]?.let { set ->
                            filterParams[filterKey] = set.toString().replace(" ", "")
                        }
                    } else {
                        filterParams.remove(filterKey)
                    }
                } else {
                    filterParams[filterKey] =
                        selectedCategoryIds.toString().replace(" ", "")
                }

                // Each chip tap is logged with the tab context and the tapped chip's name before
                // the reset fetch.
                val eventMap = HashMap<String, Any>()
                eventMap["ACTION"] = "Courses Category Clicked"
                if (tabCategoryId != null) {
                    eventMap["tabCategoryId"] = tabCategoryId.toString()
                }
                if (categoryName != null) {
                    eventMap["tabCategoryName"] = categoryName.toString()
                }
                if (queryParam != null) {
                    eventMap["tabQueryParam"] = queryParam.toString()
                }
                eventMap["categoryName"] = subCategory.name.toString()
                StoreEventTracker.trackEvent(this@CourseListingActivity, eventMap)
                // Passing true makes showCourses clear the list. The current search text and sheet
                // filters are kept in the request.
                presenter.fetchCourses(
                    true,
                    etSearch?.text.toString(),
                    filterParams,
                    selectedFilters,
                    null
                )
            }
        })
        val subCategoryListView = findViewById<RecyclerView>(R.id.rvCategories)
        subCategoryListView?.let {
            subCategoryListView.adapter = subCategoryAdapter
            // Chips lie in horizontal rows, NUM_COLUMN at first. showSubCategories changes the row
            // count to fit the number of categories.
            subCategoryListView.layoutManager = StaggeredGridLayoutManager(
                NUM_COLUMN,
                StaggeredGridLayoutManager.HORIZONTAL
            )
        }
    }

    private fun setupCourseList() {
        // Starts the first page with reset and no search text, using the parameters parsed in
        // onCreate.
        presenter.fetchCourses(true, null, filterParams, selectedFilters, null)

        courseAdapter = CourseAdapter(
            this,
            ArrayList(),
            object : CourseAdapter.CourseListener {
                override fun onCourseClick(courseBaseModel: CourseBaseModel) {
                    try {
                        val eventMap = HashMap<String, Any>()
                        eventMap["ACTION"] = "Store Course Item Click"
                        eventMap["courseId"] = courseBaseModel.id
                        courseBaseModel.name?.let { name ->
                            eventMap["courseName"] = name
                        }
                        // Students get an extra UXCam event only when the incoming query filtered
                        // by categoryId, and their status is PURCHASED or NEW. Other users get a
                        // status only for courses with isOwn == 0, marked IMPORTED or
                        // NON-IMPORTED.
                        if (presenter.isStudent()) {
                            if (queryParam?.contains("categoryId") == true) {
                                trackEvent(
                                    "Filtered Course Click",
                                    courseBaseModel.id,
                                    courseBaseModel.name
                                )
                            }
                            eventMap["course_status"] =
                                if (courseBaseModel.isPurchased == AppConstants.TriState.YES.value) "PURCHASED" else "NEW"
                        } else {
                            if (courseBaseModel.isOwn != null && courseBaseModel.isOwn == 0) {
                                eventMap["course_status"] =
                                    if (courseBaseModel.isReselling == AppConstants.TriState.YES.value) "IMPORTED" else "NON-IMPORTED"
                            }
                        }
                        if (tabCategoryId != null) {
                            eventMap["tabCategoryId"] = tabCategoryId.toString()
                        }
                        if (categoryName != null) {
                            eventMap["tabCategoryName"] = categoryName.toString()
                        }
                        if (queryParam != null) {
                            eventMap["tabQueryParam"] = queryParam.toString()
                        }
                        StoreEventTracker.trackEvent(this@CourseListingActivity, eventMap)
                    } catch (e: Exception) {
                        // A tracking failure is only logged, so the course detail still opens.
                        CommonUtils.logException(e)
                    }
                    // Opens the detail screen with the course name and id as extras.
                    startActivity(
                        Intent(
                            this@CourseListingActivity,
                            OnlineBatchDetailActivity::class.java
                        )
                            .putExtra(
                                "PARAM_COURSE_NAME",
                                courseBaseModel.name
                            )
                            .putExtra("PARAM_COURSE_ID", courseBaseModel.id)
                    )
                }
            })

        val recyclerViewCourses = findViewById<RecyclerView>(R.id.rvCourses)
        recyclerViewCourses?.let {
            recyclerViewCourses.adapter = courseAdapter
            recyclerViewCourses.layoutManager = LinearLayoutManager(recyclerViewCourses.context)

            recyclerViewCourses.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val adapter = recyclerView.adapter
                    // Adds one to the last visible index so it can be compared with the item
                    // count. With 20 items and index 19 visible, last is 20 and the next page is
                    // requested.
                    val last = layoutManager.findLastVisibleItemPosition() + 1
                    if (adapter != null && last == adapter.itemCount) {
                        // Guarding on isLoading and hasMoreCourses stops repeated scroll events
                        // from requesting the same page twice. Passing false appends instead of
                        // clearing.
                        if (!presenter.isLoading() && presenter.hasMoreCourses())
                            presenter.fetchCourses(
                                false,
                                etSearch?.text.toString(),
                                filterParams,
                                selectedFilters,
                                null
                            )
                    }
                }
            })
        }
    }

    private fun setupSearch() {
        etSearch = findViewById(R.id.et_search)
        // The watcher is attached before the subject is created, so any text change before that
        // point is dropped by the safe call.
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchSubject?.onNext(s.toString().trim())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        searchSubject = io.reactivex.subjects.PublishSubject.create()
        // The fetch runs only after 750 ms with no new text. Typing "kot" quickly sends a single
        // reset fetch for "kot". Results are handled on the main thread. An error is only printed,
        // and it ends the subscription.
        searchSubscription = searchSubject!!.debounce(750, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { query -> presenter.fetchCourses(true, query, filterParams, selectedFilters, null) },
                { throwable -> throwable.printStackTrace() }
            )
    }

    private fun setupFilters() {
        // When the sheet returns, its items replace the local filters, selectedFilters is rebuilt,
        // and the list reloads from the start.
        genericFiltersSheet = GenericFiltersSheet()
        genericFiltersSheet?.setListener(object : GenericFiltersSheet.GenericFiltersListener {
            override fun setFilters(filters: ArrayList<FilterItem>) {
                this@CourseListingActivity.filters.clear()
                this@CourseListingActivity.filters.addAll(filters)
                buildFilterParams(this@CourseListingActivity.filters)
                presenter.fetchCourses(
                    true,
                    etSearch?.text.toString(),
                    filterParams,
                    selectedFilters,
                    null
                )
            }
        })

        // The presenter receives -1 when no tab category was resolved.
        presenter.setTabCategoryId(tabCategoryId ?: -1)
    }

    override fun showLoading() {
        val swipeRefreshLayoutCourses =
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutCourses)
        // Checking the current state avoids restarting the spinner when a pull already started it.
        if (!swipeRefreshLayoutCourses.isRefreshing()) {
            swipeRefreshLayoutCourses.setRefreshing(true)
        }
    }

    override fun hideLoading() {
        val swipeRefreshLayoutCourses =
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutCourses)
        if (swipeRefreshLayoutCourses.isRefreshing()) {
            // The spinner stays visible for another 500 ms before it is hidden.
            Handler().postDelayed({
                swipeRefreshLayoutCourses.setRefreshing(false)
            }, 500)
        }
    }

    override fun getViewModel(): BaseViewModel? = null

    override fun showSubCategories(categories: ArrayList<CategoryResponseModel.CategoryResponse>?) {
        // Null leaves the chip row unchanged, and an empty list hides it. More than 10 categories
        // use two rows. Otherwise one row is used.
        categories?.let {
            if (categories.size > 0) {
                findViewById<LinearLayout>(R.id.llSubCategories).visibility = View.VISIBLE
                subCategoryAdapter?.updateCategories(categories)

                val subCategoryListView = findViewById<RecyclerView>(R.id.rvCategories)

                if (subCategoryListView != null) {
                    if (categories.size > 10 && subCategoryListView.layoutManager is StaggeredGridLayoutManager) {
                        (subCategoryListView.layoutManager as (StaggeredGridLayoutManager)).spanCount =
                            2
                    } else if (subCategoryListView.layoutManager is StaggeredGridLayoutManager) {
                        (subCategoryListView.layoutManager as (StaggeredGridLayoutManager)).spanCount =
                            1
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.llSubCategories).visibility = View.GONE
            }
        }
    }

    override fun showGenericFilters(genericFilterModel: GenericFiltersModel) {
        // The list is cleared even when the response has no filter list, and in that case the
        // filter bar visibility stays as it was.
        filters.clear()
        genericFilterModel.filterList?.list?.let {
            if (it.size > 0) {
                findViewById<RelativeLayout>(R.id.rlFilters).visibility = View.VISIBLE
                filters.addAll(it)
            } else {
                findViewById<RelativeLayout>(R.id.rlFilters).visibility = View.GONE
            }
        }
    }

    override fun showCourses(reset: Boolean, courseResponse: CourseListModel) {
        // A reset clears the adapter before the new page is appended. Otherwise the page adds to
        // the rows already shown.
        if (reset) {
            courseAdapter?.clearCourses()
        }

        courseAdapter?.addCourses(courseResponse.courseList.courses)
        // The count shows the response's totalCount, not the number of rows loaded so far.
        findViewById<TextView>(R.id.tv_course_count).text =
            "Courses(${courseResponse.courseList.totalCount})"
        if (TextUtils.isEmpty(courseResponse.courseList.categoryIdHeader).not()) {
            supportActionBar?.title = courseResponse.courseList.categoryIdHeader
        }
        // The empty-state view is chosen from the adapter's size after appending, so a later empty
        // page does not hide rows already shown.
        if ((courseAdapter?.courses?.size ?: 0) > 0) {
            findViewById<RecyclerView>(R.id.rvCourses).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rvCourses).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.VISIBLE
        }
    }

    /**
     * Encodes each filter from the class's list. Selected values become their key set, for example
     * "[a,b]". A range is kept only when max is non-zero and min or max differs from its default,
     * so min 100 and max 500 with defaults 0 and 1000 give "[100,500]". Every other filter's key
     * is removed.
     */
    private fun buildFilterParams(filters: ArrayList<FilterItem>) {
        for (filter in this.filters) {
            if (filter.selectedValues.isNotEmpty()) {
                selectedFilters[filter.key] = HashSet(filter.selectedValues.keys).toString().replace(" ", "")
            } else if (filter.type.equals("range", true)) {
                if (filter.max != 0 && (filter.min != filter.defaultMin || filter.max != filter.defaultMax)) {
                    selectedFilters[filter.key] = "[${filter.min},${filter.max}]"
                } else {
                    selectedFilters.remove(filter.key)
                }
            } else {
                selectedFilters.remove(filter.key)
            }
        }
        // Any active filter tints the icon with the primary color and shows the dot.
        if (selectedFilters.size > 0) {
            findViewById<ImageView>(R.id.iv_filter).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimary
                )
            )
            findViewById<View>(R.id.dot_view).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_filter).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorSecondaryText
                )
            )
            findViewById<View>(R.id.dot_view).visibility = View.INVISIBLE
        }
    }

    private fun setupPlaceholder() {

    }

    /**
     * Sends a named event with the course id, and the name when present, to UXCam.
     */
    private fun trackEvent(event: String, courseId: Int, courseName: String?) {
        val properties = HashMap<String, Any>()
        properties["courseId"] = courseId
        courseName?.let {
            properties["courseName"] = it
        }
        uxCamSingleton.logEvent(event, properties)
    }

    /**
     * Injected in setupPresenter along with presenter, and used only by trackEvent.
     */
    @Inject
    lateinit var uxCamSingleton: UxcamAnalytics

    companion object {
        /**
         * The starting number of chip rows, before showSubCategories sets it to 1 or 2.
         */
        private const val NUM_COLUMN = 2
    }
}
