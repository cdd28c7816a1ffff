/*
 * Shows a tutor's batches in a paged, searchable list: archived batches when the PARAM_TYPE extra
 * is 1 (the default), all batches otherwise. onCreate inflates the views, injects and attaches the
 * presenter, and then wires the list, search, sort menu and pull-to-refresh in setupViews. Each
 * reload goes through presenter.getBatchList, and the presenter answers through the
 * BatchesListView callbacks: updateBatchList, showLoading and hideLoading. The fields type, sortBy
 * and the search query are shared state that every reload reads.
 */
package co.valmera.app.ui.tutor.home.batcheslist.allbatches

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.databinding.ActivityAllBatchesBinding
import co.valmera.app.databinding.LayoutBatchBinding
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.cGreaterThan
import co.valmera.app.ui.common.utils.isValid
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.home.batcheslist.BatchesAdapter
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListPresenter
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListView
import co.valmera.app.utils.bus.BusEvent
import co.valmera.se.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Implements BatchesListView so the attached presenter can push results and loading state back
 * into this screen.
 */
class AllBatchesActivity : BaseActivity(), BatchesListView {

    /**
     * Set by activityComponent.inject in injectDependencies; any use before that throws because
     * the property is lateinit.
     */
    @Inject
    lateinit var presenter: BatchesListPresenter<BatchesListView>
    private lateinit var binding: ActivityAllBatchesBinding
    private lateinit var layoutBatch: LayoutBatchBinding
    private var adapter: BatchesAdapter? = null
    /**
     * Read from PARAM_TYPE in setupViews; 1 selects the archived listing, and it decides the
     * title, the sort control and which count field is shown.
     */
    private var type = 1
    /**
     * Created only by setupSortMenu, which runs only when type is not 1; otherwise the safe-call
     * show() does nothing.
     */
    private var sortMenu: PopupMenu? = null

    /**
     * Sort key sent with reloads: empty for archived, "createdAt" or "batchName" when the sort
     * menu is in use.
     */
    private var sortBy: String = ""
    /**
     * Receives every query text change so the debounced subscription in setupSearch can reload the
     * list.
     */
    private var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null
    private var searchDisposable: Disposable? = null

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    companion object {
        /**
         * The type is stored under PARAM_TYPE, the key setupViews reads back.
         */
        fun createIntent(context: Context, type: Int): Intent = Intent(context, AllBatchesActivity::class.java).putExtra("PARAM_TYPE", type)

        /** Same as createIntent (DeeplinkRouter's name). */
        fun getIntent(context: Context, type: Int): Intent = createIntent(context, type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAllBatchesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        layoutBatch = binding.layoutBatch
        // Injection must come before setupViews because setupViews calls presenter.getBatchList
        // immediately.
        injectDependencies()
        setupViews()
    }


    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        binding.toolbarAllBatches.setNavigationIcon(R.drawable.ic_arrow_back)


        // Depends on type, so setupViews reads the extra before calling setupToolbar.
        binding.toolbarAllBatches.title = if (type == 1) "Archived Batches" else "All Batches"

        setSupportActionBar(binding.toolbarAllBatches)
        // The !! holds because setSupportActionBar was called just above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // The toolbar arrow goes through onBackPressed, so it also posts the bus event.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }


    private fun setupViews() {

        // Read first, since the toolbar title and the rest of setup depend on it.
        type = intent.getIntExtra("PARAM_TYPE", 1)

        setupToolbar()
        setupSearch()
        val bIsArchiveBatches = type == 1


        // The sort control is hidden for archived batches, which load with an empty sort key.
        layoutBatch.llSortType.visibility = (!bIsArchiveBatches).visibilityOf()

        if (bIsArchiveBatches) {
            sortBy = ""
        } else {
            sortBy = "createdAt"
            setupSortMenu()
            if (sortBy == "batchName") {
                layoutBatch.tvSortType.setText(R.string.sort_by_batch_name)
            } else {
                layoutBatch.tvSortType.setText(R.string.sort_by_recently_added)
            }
        }

        layoutBatch.rvBatches.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Starts empty; rows arrive through updateBatchList.
        adapter = BatchesAdapter(this, arrayListOf())
        adapter?.setClickListener(object : BatchesAdapter.BatchClickListener {
            // A join request is handled like a plain click, opening the batch details.
            override fun onJoinRequested(batchNew: BatchesListingModel.BatchNew, ignored: Boolean) = onBatchClicked(batchNew, false)
            override fun onBatchClicked(batch: BatchesListingModel.BatchNew, addStudent: Boolean) {
                val intent = Intent(this@AllBatchesActivity, BatchDetailsActivity::class.java)
                intent.putExtra("PARAM_BATCH_CODE", batch.batchCode)
                // Request code 1011 is matched in onActivityResult.
                startActivityForResult(intent, 1011)
            }
        })
        layoutBatch.rvBatches.adapter = adapter
        // First page: clear set to true, with no search query.
        presenter.getBatchList(true, "", sortBy, type)

        layoutBatch.rvBatches.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = (recyclerView.layoutManager as LinearLayoutManager?)!!
                // Fires when the last row is visible: with 20 items, the last visible index 19
                // plus 1 equals 20. It also checks the presenter's isLoading and isLastPage flags,
                // then loads without clearing, keeping the current query and sort.
                if ((layoutManager.findLastVisibleItemPosition() + 1 == recyclerView.adapter!!.itemCount) &&
                        !presenter.isLoading && presenter.isLastPage) {
                    presenter.getBatchList(false, layoutBatch.searchView.query.toString(), sortBy, type)
                }
            }
        })

        binding.swipeRefreshLayout.setOnRefreshListener {
            if (!isLoading) {
                // Pull-to-refresh resets non-archived lists to the recently added order.
                if (type != 1) {
                    layoutBatch.tvSortType.setText(R.string.sort_by_recently_added)
                    sortBy = "createdAt"
                }
                // If a query is still held while the search view is collapsed, the view is
                // expanded so the query used for the reload stays visible.
                if (!TextUtils.isEmpty(layoutBatch.searchView.query)
                        && layoutBatch.searchView.isIconified) {
                    layoutBatch.tvSearch.visibility = View.GONE
                    layoutBatch.searchView.isIconified = false
                }
                // Reload from the start with whatever query the search view holds.
                presenter.getBatchList(true, layoutBatch.searchView.query.toString(), sortBy, type)
            }
        }

        layoutBatch.llSortType.setOnClickListener {
            sortMenu?.show()
        }

        layoutBatch.searchButton.setOnClickListener {
            onSearchClicked()
        }

        if (type == 1) {
            // Empty-state wording for the archived listing.
            layoutBatch.tvNoBatchText.text = "No archived batch(s)."
            layoutBatch.tvNoBatchTextSubTitle.visibility = View.GONE
        }


    }

    /**
     * Expands a collapsed search view and hides the tvSearch label in its place.
     */
    fun onSearchClicked() {
        if (layoutBatch.searchView.isIconified) {
            layoutBatch.tvSearch.visibility = View.GONE
            layoutBatch.searchView.isIconified = false
        }
    }

    private fun setupSearch() {
        // give the search view plate a white background
        val searchPlate = layoutBatch.searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))

        // typed queries are debounced before the list is reloaded
        searchSubject = io.reactivex.subjects.PublishSubject.create()
        // Each new text restarts a 750 ms window, so typing "ma" then "mat" within that time sends
        // one reload for "mat". The results are observed on the main thread because the presenter
        // updates views.
        searchDisposable = searchSubject?.debounce(750, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    presenter.getBatchList(true, it, "", 1)
                }, { it.printStackTrace() })

        layoutBatch.searchView.setOnSearchClickListener {
            layoutBatch.tvSearch.visibility = View.GONE
        }

        layoutBatch.searchView.setOnCloseListener {
            layoutBatch.tvSearch.visibility = View.VISIBLE
            // Returning false leaves the SearchView's default close handling in place.
            false
        }

        layoutBatch.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextChange(newText: String): Boolean {
                // Every change, including clearing the text to empty, is pushed to the debounced
                // stream.
                searchSubject?.onNext(newText)
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submission to the default handling; the search itself
                // already happens through the debounced text changes.
                return false
            }

        })

        // setupViews later sets another listener on the same button, which replaces this one; both
        // expand the view the same way.
        layoutBatch.searchButton.setOnClickListener {
            if (layoutBatch.searchView.isIconified) {
                layoutBatch.tvSearch.visibility = View.GONE
                layoutBatch.searchView.isIconified = false
            }
        }

    }

    private fun setupSortMenu() {
        // Anchored to the sort row, which also opens the menu when tapped.
        sortMenu = PopupMenu(this, layoutBatch.llSortType)
        sortMenu?.menuInflater?.inflate(R.menu.menu_batches_sort, sortMenu?.menu)
        sortMenu?.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.sort_option_batch_name -> {
                    layoutBatch.tvSortType.setText(R.string.sort_by_batch_name)
                    // Reloads only when the order actually changes; picking the current option
                    // just resets the label.
                    if (sortBy != "batchName") {
                        sortBy = "batchName"
                        presenter.getBatchList(true, layoutBatch.searchView.query.toString(), sortBy, type)
                    }
                    true
                }
                R.id.sort_option_recently_added -> {
                    layoutBatch.tvSortType.setText(R.string.sort_by_recently_added)
                    if (sortBy != "createdAt") {
                        sortBy = "createdAt"
                        presenter.getBatchList(true, layoutBatch.searchView.query.toString(), sortBy, type)
                    }
                    true
                }
                else -> {
                    // Unknown items are reported as not handled.
                    false
                }
            }
        }
    }

    override fun updateBatchList(totalBatches: BatchesListingModel.TotalBatchesNew, clear: Boolean) {
        // The clear flag from the presenter is forwarded to the adapter unchanged.
        adapter?.updateBatches(totalBatches.batchList, clear)

        val count = if (type == 1) {
            // The count comes from archivedBatchesCount for type 1 and from totalBatchesCount
            // otherwise; the !! throws if the chosen field is null.
            totalBatches.archivedBatchesCount!!
        } else {
            totalBatches.totalBatchesCount!!
        }
        updateBatchCount(count)
        // The empty state is shown unless cGreaterThan reports the adapter holding more than 0
        // items.
        layoutBatch.llNoBatches.visibility = cGreaterThan(adapter?.itemCount, 0).not().visibilityOf()

        // itemCount is non-null whenever the adapter exists, so the search container is shown
        // after any result, even an empty one.
        adapter?.itemCount?.let {
            layoutBatch.layoutSearchContainer.visibility = View.VISIBLE
        }

    }

    private fun updateBatchCount(count: Int) {
        layoutBatch.tvBatchCount.visibility = count.isValid().visibilityOf()
        // For -1 the text is left as it was. Otherwise 1 gives "1 ARCHIVED BATCH" and 3 gives "3
        // ARCHIVED BATCHES".
        when (count) {
            -1 -> {
            }
            // Locale.ENGLISH keeps the digits Western regardless of the device locale.
            1 -> layoutBatch.tvBatchCount.text = String.format(Locale.ENGLISH, "%d ARCHIVED BATCH", count)
            else -> layoutBatch.tvBatchCount.text = String.format(Locale.ENGLISH, "%d ARCHIVED BATCHES", count)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1011 comes from a batch click; when the details screen returns 12322, the
        // list is reloaded from the start.
        if (requestCode == 1011 && resultCode == 12322) {
            presenter.getBatchList(true, "", "", 1)
        }
    }

    override fun showLoading() {
        // Touch stays disabled until hideLoading re-enables it, so the two calls must come in
        // pairs.
        disableTouch()
        binding.swipeRefreshLayout.setRefreshing(true)
    }

    override fun hideLoading() {
        enableTouch()
        binding.swipeRefreshLayout.setRefreshing(false)
    }

    override fun isLoading(): Boolean = !binding.swipeRefreshLayout.isRefreshing()

    override fun onBackPressed() {
        (application as ValmeraApplication).getNotificationHandler().send(BusEvent())
        finish()
    }
}
