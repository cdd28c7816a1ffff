/*
 * Shows a paged, searchable and filterable list of users for one course, lets the user pick
 * recipients, and returns the picks to the caller as an activity result. onCreate reads the extras
 * first, then injects and attaches the presenter before search, views and filters are set up,
 * because all three call the presenter. The presenter reports back through showLoading,
 * hideLoading, showRecommendUsers, showError and onFiltersLoaded. Filters picked in the sheet come
 * back through setFilters. Scroll paging, pull-to-refresh, the debounced search and filter changes
 * all read the same state (courseId, the search text and appliedFilters), so every fetch uses the
 * current query.
 */
package co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUserResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.videostore.genericfilters.FilterItem
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersModel
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersSheet
import co.valmera.se.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_recommend_receipt.*
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class RecommendReceiptActivity : BaseActivity(), GenericFiltersSheet.GenericFiltersListener,
    RecommendReceiptView {
    @Inject
    lateinit var presenter: RecommendReceiptPresenter<RecommendReceiptView>

    private var adapter: SelectReceiptAdapter? = null

    private var searchDisposable: Disposable? = null

    private var searchSubject: PublishSubject<String>? = null

    /**
     * Users already chosen by the caller; they are marked as selected in the adapter once the
     * views exist.
     */
    private var selectedUsers :  ArrayList<RecommendUser> = arrayListOf()
    private var titleText :  String?=null
    /**
     * -1 means no count to show; showRecommendUsers hides the label only for this value.
     */
    private var totalCount :  Int ?=-1
    /**
     * Only type 1 pages on scroll, searches and renders results; a present extra without a value
     * reads as -1.
     */
    private var type = 1
    private var courseId: Int? = -1

    var genericFiltersSheet: GenericFiltersSheet? = null
        private set
    /**
     * Maps each active filter's key to its selected option keys, e.g. keys 12 and 15 become
     * "[12,15]"; this map is sent with every fetch.
     */
    private var appliedFilters : HashMap<String, String> = HashMap()
    /**
     * Filled by onFiltersLoaded, replaced by setFilters, and handed to the sheet each time it
     * opens.
     */
    val filterList : ArrayList<FilterItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_receipt)

        readIntentExtras()
        setupToolbar()
        attachPresenter()
        setupSearch()
        setupViews()

        initFilters()
    }

    private fun readIntentExtras() {
        if (intent.hasExtra("extra_type")) {
            type = intent.getIntExtra("extra_type", -1)
        }
        if (intent.hasExtra("extra_selected_items")){
            selectedUsers = ArrayList(intent.getParcelableArrayListExtra<RecommendUser>("extra_selected_items"))
        }
        if (intent.hasExtra("extra_title")){
            titleText = intent.getStringExtra("extra_title")
        }
        if(intent.hasExtra("EXTRA_COURSE_ID"))
            courseId = intent.getIntExtra("EXTRA_COURSE_ID",-1)
    }

    private fun setupViews() {
        adapter = SelectReceiptAdapter(this, true)
        rv_data.layoutManager = LinearLayoutManager(this)
        rv_data.adapter = adapter
        // Requests the next page when the last row becomes visible, unless a load is running,
        // there are no more items, or type is not 1.
        rv_data.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layRecyclerView = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = layRecyclerView.findLastVisibleItemPosition()

                // Load the next page once the last item is visible
                if (!::presenter.isInitialized || !(totalItemCount + 1 == recyclerView.adapter?.itemCount) || presenter.isLoading() || !presenter.hasMoreItems() || type!=1 ) return

                // Sends the trimmed search text and current filters so the appended page matches
                // the rows already shown.
                courseId?.let {courseId->
                    presenter.fetchRecommendUsers(false, courseId, et_search.text.toString().trim(), appliedFilters)
                }
            }
        })
        // First load, with no query and no filters, sent as a non-refresh request.
        courseId?.let {courseId->
            presenter.fetchRecommendUsers(false, courseId, "", HashMap<String, String>())
        }
        // Marks the caller's preselected users in the adapter.
        adapter?.selectItems(selectedUsers)

        // Both the label and the icon open the same sheet with the current filter list.
        tvFilter.setOnClickListener {
            genericFiltersSheet?.setFilterList(filterList)
            genericFiltersSheet?.show(supportFragmentManager,"GENERIC_FILTER_BOTTOM_SHEET")
        }

        ivFilter.setOnClickListener {
            genericFiltersSheet?.setFilterList(filterList)
            genericFiltersSheet?.show(supportFragmentManager,"GENERIC_FILTER_BOTTOM_SHEET")
        }

        // Refresh resets everything: it clears the search text (which also reaches the debounced
        // search), empties every filter's options, rebuilds appliedFilters (now empty), reloads
        // from the start and drops the selection.
        swipe_refresh_layout.setOnRefreshListener {
            et_search.setText("")
            filterList.forEach {
                it.getSelectedOptions().clear()
            }
            applyFilters(filterList)
            courseId?.let { presenter.fetchRecommendUsers(true, it, et_search.text.toString(), appliedFilters) }
            swipe_refresh_layout.isRefreshing = false
            adapter?.clearSelection()
        }

        btn_done.setOnClickListener {
            submitSelection()
        }
    }

    private fun setupSearch() {
        searchSubject = PublishSubject.create()
        et_search?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchSubject?.onNext(s.toString().trim())
            }

            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        // Each text change pushes trimmed text. Only text that stays unchanged for 750 ms triggers
        // a refresh fetch, so typing "ann" quickly gives one request. Results are observed on the
        // main thread before the presenter is called.
        searchDisposable =
            searchSubject?.debounce(750L, TimeUnit.MILLISECONDS)
                ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                    if (type ==1) {
                        presenter.fetchRecommendUsers(true, courseId ?: -1, it, appliedFilters)
                    }
                }, { it.printStackTrace() })
    }
    /**
     * The toolbar's up arrow behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun showLoading() {
        if (swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout?.isRefreshing = false
        }
    }

    /**
     * An error shows a snackbar and then leaves the screen.
     */
    override fun showError(errorMessage: String) {
        showSnackbarMessage(errorMessage)
        onBackPressed()
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    /**
     * isRefresh is passed to the adapter inverted: a refresh calls addData(false, …) and a later
     * page calls addData(true, …).
     */
    override fun showRecommendUsers(
        isRefresh: Boolean,
        recommendUserResponse: RecommendUserResponseModel.RecommendUserResponse?
    ) {
        if (type == 1) {
            // Clears the presenter's loading flag, which lets the scroll listener request the next
            // page.
            presenter.setLoading(false)
            if (isRefresh) {
                recommendUserResponse?.let {recommendUserResponse->
                    recommendUserResponse.getList()?.let {adapter?.addData(false, it)
                } }
            }
            else
                recommendUserResponse?.let { recommendUserResponse ->
                    recommendUserResponse.getList()?.let { adapter?.addData(true, it)
                } }

            totalCount = recommendUserResponse?.getCount()
            // The label is hidden only when the count is exactly -1. A count of 42 shows "Students
            // (42)".
            if(totalCount==null || totalCount != -1){
                tv_count.visibility = View.VISIBLE
                tv_count.text = String.format(Locale.getDefault(), "Students (%d)", totalCount)
            } else {
                tv_count.visibility = View.GONE
            }
        }
    }

    /**
     * Needs the presenter already injected; the filter options arrive later through
     * onFiltersLoaded.
     */
    private fun initFilters() {
        genericFiltersSheet = GenericFiltersSheet()
        genericFiltersSheet?.setListener(this)
        presenter.fetchGenericFilters()
    }

    private fun attachPresenter() {
        getActivityComponent()?.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        toolbar.title = if (TextUtils.isEmpty(titleText)) getString(R.string.select_recipients) else titleText
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Completes the subject and disposes the subscription, so a debounced search cannot reach the
     * presenter after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        searchSubject?.onComplete()
        searchDisposable?.let { if (!it.isDisposed) it.dispose() }
    }

    /**
     * Returns the selection under the same extra key that readIntentExtras reads, so the caller
     * can pass it back in when it reopens the screen. An empty selection keeps the screen open.
     */
    fun submitSelection() {
        val selectedItems = adapter?.getSelectedItems()
        if (selectedItems.isNullOrEmpty()) {
            showSnackbarMessage("Please Select atleast one recipient")
        } else {
            val intent = Intent()
            intent.putParcelableArrayListExtra("extra_selected_items", selectedItems)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Appends the loaded filters to filterList without clearing it first.
     */
    override fun onFiltersLoaded(genericFiltersModel: GenericFiltersModel) {
        genericFiltersModel.getFilterData()?.run {
            list?.let {
                filterList.addAll(it)
            }
        }
    }

    /**
     * Replaces the filter list with the sheet's result, rebuilds appliedFilters and reloads from
     * the start. The search text is sent untrimmed here.
     */
    override fun setFilters(filters: ArrayList<FilterItem>) {
        filterList.clear()
        filterList.addAll(filters)
        applyFilters(filterList)
        presenter.fetchRecommendUsers(true, courseId?:-1, et_search.text.toString(),appliedFilters)
    }

    /**
     * Iterates the field this.filterList, not the parameter; both callers pass that same list.
     * Filters with no selected options are removed from the map, so only active filters are sent.
     */
    private fun applyFilters(filterList : ArrayList<FilterItem>) {

        this.filterList.forEach {
            if (!it.getSelectedOptions().isEmpty()) {
                appliedFilters[it.getFilterKey()] = it.getSelectedOptions().keys.toString().replace(" ","")
            } else {
                appliedFilters.remove(it.getFilterKey())
            }
        }

        // Tints the icon and shows the dot while at least one filter is active.
        if (appliedFilters.size > 0) {
            ivFilter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            dotView.visibility =  View.VISIBLE
        } else {
            ivFilter.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondaryText))
            dotView.visibility =  View.INVISIBLE
        }
    }

    companion object {
        /**
         * Packs the extras under the exact keys that readIntentExtras looks for; the course id key
         * uses a different case from the others.
         */
        fun newIntent(context: Context, courseId: Int, title: String, type: Int, selectedItem: java.util.ArrayList<RecommendUser>): Intent {
            return Intent(context, RecommendReceiptActivity::class.java)
                    .putExtra("extra_type", type)
                    .putExtra("EXTRA_COURSE_ID", courseId)
                    .putExtra("extra_title", title)

                    .putExtra("extra_selected_items", selectedItem)
        }
    }
}
