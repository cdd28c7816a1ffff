/*
 * Shows the category list for one tab id passed in the launching intent, with a search box that
 * narrows the list. onCreate checks the tab id first. It then injects and attaches the presenter,
 * asks it to fetch categories, and wires the RecyclerView to a CategoryListingAdapter. Loaded
 * categories come back through onCategoriesLoaded. Keystrokes go into a PublishSubject, are
 * debounced and are handed to the adapter's Filter, which reports the match count back through
 * onCountUpdate to toggle the empty-state view. Tapping a row logs an analytics event and follows
 * the category's deeplink if it has one.
 */
package co.valmera.app.ui.common.videostore.categoryListing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.se.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_category_listing.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CategoryListingActivity : BaseActivity(), CategoryListingAdapter.CategoryItemListener,
    CategoryListingView {

    companion object {
        private const val PARAM_ONE = "PARAM_ONE"

        /**
         * Stores tabId under PARAM_ONE. onCreate closes the screen unless that extra is present
         * and differs from -1.
         */
        fun newIntent(context: Context, tabId: Int?): Intent {
            val intent = Intent(context, CategoryListingActivity::class.java)
            intent.putExtra(PARAM_ONE, tabId)
            return intent
        }

        /** Same as newIntent (the deeplink router's name for it). */
        @JvmStatic
        fun getIntent(context: Context, tabId: Int?): Intent = newIntent(context, tabId)
    }

    @Inject
    lateinit var presenter: CategoryListingPresenter<CategoryListingView>

    private var adapter: CategoryListingAdapter? = null

    private var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null
    private var searchDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_listing)

        // -1 is also the default returned when the extra is missing, so a missing id and an
        // explicit -1 both take the back path and no setup runs.
        if (intent.hasExtra(PARAM_ONE) && intent.getIntExtra(PARAM_ONE, -1) != -1) {
            setupToolbar()
            setupPresenter()
            setupRecyclerView()
            setupSearch()
        } else {
            onBackPressed()
        }
    }

    /**
     * Must run before setupRecyclerView, which uses presenter for the initial fetch.
     */
    private fun setupPresenter() {
        getActivityComponent()?.inject(this)
        presenter.attachView(this)
    }

    override fun getViewModel(): BaseViewModel? = null

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "All Categories & Subcategories"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    private fun setupRecyclerView() {
        // Skips the fetch when injection did not set presenter, for example when
        // getActivityComponent() returned null.
        if (this::presenter.isInitialized) {
            presenter.fetchCategories(intent.getIntExtra(PARAM_ONE, -1))
        }
        val categoryList = ArrayList<GetCategoryResponseModel.Category>()
        val categorySearchList = ArrayList<GetCategoryResponseModel.Category>()
        // Both lists start empty and are held by the adapter from here on. updateCategories fills
        // them once the presenter delivers data.
        adapter = CategoryListingAdapter(categoryList, categorySearchList, this)
        with(rv_categories) {
            layoutManager = LinearLayoutManager(this@CategoryListingActivity,
                LinearLayoutManager.VERTICAL, false)
            adapter = this@CategoryListingActivity.adapter
        }
        sv_category_listing.findViewById<EditText>(R.id.et_search).hint = "Search category here"
    }

    private fun setupSearch() {
        searchSubject = io.reactivex.subjects.PublishSubject.create()
        et_search?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // this method is empty!
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // this method is empty!
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke emits the trimmed text, so "  mat " is queued as "mat".
                searchSubject?.onNext(s.toString().trim())
            }
        })

        // A value reaches onSearchQuery only after 750 ms with no further input, so typing "m",
        // "ma", "mat" quickly yields one call with "mat". Results are observed on the main thread,
        // where the adapter's filter is started.
        searchDisposable = searchSubject?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                onSearchQuery(it)
            }, {
                it.printStackTrace()
            })
    }

    private fun onSearchQuery(searchText: String) {
        // An empty query is still run through the filter rather than skipped, so
        // DateUtils.matchesSearch decides what an empty search box shows.
        if (searchText == "") {
            adapter?.filter?.filter("")
        } else {
            adapter?.filter?.filter(searchText)
        }
    }

    override fun onCategoryClick(category: GetCategoryResponseModel.Category) {
        val props = HashMap<String, String>()
        props["ACTION"] = "Courses Category Clicked"
        // category.name is turned into a string, so a null name is logged as "null".
        props["tabCategoryId"] = intent.getIntExtra(PARAM_ONE, -1).toString()
        props["categoryName"] = category.name.toString()
        AnalyticsTracker.trackEvent(this, props)

        // Categories without a deeplink are still tracked but open nothing.
        category.deeplink?.let {
            DeeplinkRouter.handleDeeplink(this, it)
        }
    }

    /**
     * Called only from the adapter's publishResults, so the empty-state view changes after a
     * search pass, not when categories first load.
     */
    override fun onCountUpdate(count: Int) {
        if (count == 0)
            findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
        else
            findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
    }

    override fun onCategoriesLoaded(categories: GetCategoryResponseModel.CategoryList?) {
        // A null response or a null list leaves the current rows unchanged.
        categories?.categoryList?.let {
            adapter?.updateCategories(it)
        }
    }
}
