/*
 * Lets the user pick options for one filter type on a full screen and hands the chosen set back to
 * the caller. The launching intent supplies a title, type, type id, current selections and the
 * caller's row position. Options arrive page by page from the presenter through setFilters into a
 * FilterOptionAdapter that shares this activity's selectedIds map. New pages load when the user
 * scrolls to the end, on search text after a 750 ms pause, and on swipe-to-refresh. Done returns
 * the map and position, while back or the home arrow finishes without a result.
 */
package co.valmera.app.ui.common.videostore.genericfilters.allfilters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.videostore.genericfilters.FilterOptionAdapter
import co.valmera.app.utils.AppConstants.QuestionInputType
import co.valmera.se.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_all_filters.*

class AllFiltersActivity : BaseActivity(), AllFiltersView {
    // Usable only after activityComponent.inject runs, so every presenter call in onCreate has to
    // come after that line.
    @Inject
    lateinit var presenter: AllFiltersPresenter<AllFiltersView>

    private var searchDisposable: Disposable? = null

    // Created near the end of onCreate, after the text watcher is attached. Any text change before
    // then is dropped by the safe call.
    private var searchSubject: PublishSubject<String>? = null
    private var searchEditText: EditText? = null

    var position: Int? = null
    var adapter: FilterOptionAdapter? = null
    // The same map object is given to the adapter, so the listener's edits and the adapter's view
    // of the selection stay in step.
    var selectedIds: HashMap<Int, NameId> = hashMapOf()
    var type: String? = null
    // Stays -1 when the intent carries no type id.
    var typeId: Int = -1
    private var title: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_filters)

        intent?.let { intent ->
            typeId = intent.getIntExtra(EXTRA_TYPE_ID, -1)
            title = intent.getStringExtra(EXTRA_TITLE)
            type = intent.getStringExtra(EXTRA_TYPE)
            // Only a HashMap extra is accepted. Its entries are copied into this activity's own
            // map, and anything else leaves the selection empty.
            if (intent?.getSerializableExtra(SELECTED_IDS) != null && intent?.getSerializableExtra(
                    SELECTED_IDS
                ) is HashMap<*, *>
            ) {
                val selectedIds =
                    intent.getSerializableExtra(SELECTED_IDS) as HashMap<Int, NameId>
                selectedIds.forEach {
                    this.selectedIds[it.key] = it.value
                }
            } else {
                this.selectedIds = hashMapOf()
            }

            // Returned unchanged as the result, so the caller can tell which of its rows this
            // screen edited. It is -1 if not supplied.
            position = intent.getIntExtra(POSITION, -1)
        }


        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.title = title ?: ""
        }
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }






        searchEditText = findViewById<View?>(R.id.et_search) as EditText?
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchSubject?.onNext(s?.toString() ?: "")
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })



        activityComponent.inject(this)

        presenter.onAttach(this)

        // Clearing the search box afterwards also fires the text watcher. That pushes an empty
        // query, which triggers one more debounced load.
        swipeRefreshLayoutAllFilters.setOnRefreshListener {
            presenter.loadFilters(true, null, typeId)
            searchEditText?.setText("")
        }

        rvAllFilters?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Converting the last visible index to a count tells whether the final item is on
                // screen. For example, with 20 items and last visible index 19, 20 equals 20, so
                // the next page loads with the current search text, unless a load is running or
                // the presenter reports no more.
                val visibleItemCount = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                if (visibleItemCount == rvAllFilters?.adapter?.itemCount && !presenter.isLoading() && presenter.hasMore())
                    presenter.loadFilters(false, searchEditText?.text.toString(), typeId)
            }
        })
        // Only an exact "radio" gives single choice. Null, "range" and any other value are treated
        // as CHECK.
        val optionInputType = when (type) {
            "radio" -> QuestionInputType.RADIO
            else -> QuestionInputType.CHECK
        }

        val optionListener = object : FilterOptionAdapter.OptionListener {
            override fun onItemSelected(
                position: Int,
                selectedItem: NameId,
                selected: Boolean
            ) {
                // In radio mode the old choice is cleared, and the whole list is redrawn so the
                // previous row shows as unselected. In check mode the tapped option is just added
                // or removed, without a redraw. A null type takes the check path, because the
                // nullable equals returns false.
                if (type.equals("radio", ignoreCase = true)) {
                    selectedIds.clear()
                    selectedIds[selectedItem.id] = selectedItem
                    adapter?.notifyDataSetChanged()
                } else {
                    if (selected) {
                        selectedIds[selectedItem.id] = selectedItem
                    } else {
                        selectedIds.remove(selectedItem.id)
                    }
                }
            }

            override fun onRangeChanged(
                position: Int,
                min: Int,
                max: Int,
                currentMin: Int,
                currentMax: Int
            ) {

            }
        }



        // Starts empty with position -1. Rows are filled in by setFilters once the presenter
        // delivers them.
        adapter = FilterOptionAdapter(-1, false, optionInputType, arrayListOf(), optionListener)
        adapter?.selectedIds = selectedIds
        rvAllFilters?.layoutManager = LinearLayoutManager(this)
        rvAllFilters?.adapter = adapter
        presenter.loadFilters(false, null, typeId)


        searchSubject = PublishSubject.create()

        // Each text change restarts the 750 ms timer, so only the text left after a pause is
        // searched. Results are handled on the main thread, and errors are only printed.
        searchDisposable = searchSubject?.debounce(750, TimeUnit.MILLISECONDS)?.subscribeOn(
            Schedulers.io()
        )?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ presenter.loadFilters(false, it, typeId) }, { it.printStackTrace() })

        // The whole selection map goes back, including entries that came in unchanged, together
        // with the original position.
        btn_done.setOnClickListener {
            Intent().also { intent ->
                intent.putExtra(AllFiltersActivity.SELECTED_IDS, selectedIds as Serializable)
                intent.putExtra(AllFiltersActivity.POSITION, position as Serializable?)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

    }

    // The home arrow acts as back, so the activity finishes without calling setResult.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else {
            super.onOptionsItemSelected(item)
        }
    }


    companion object {
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_TYPE = "EXTRA_TYPE"
        const val EXTRA_TYPE_ID = "EXTRA_TYPE_ID"
        const val SELECTED_IDS = "SELECTED_IDS"
        const val POSITION = "POSITION"
    }

    // Passes the presenter's reset flag through, so the adapter can tell a fresh first page from
    // an appended one.
    override fun setFilters(reset: Boolean, list: ArrayList<NameId>) {
        adapter?.updateData(reset, list)
    }

    // The state check avoids calling setRefreshing when the spinner is already in the wanted
    // state.
    override fun showLoading() {
        if (swipeRefreshLayoutAllFilters.isRefreshing() == false) swipeRefreshLayoutAllFilters.setRefreshing(
            true
        )
    }

    override fun hideLoading() {
        if (swipeRefreshLayoutAllFilters.isRefreshing() == true) swipeRefreshLayoutAllFilters.setRefreshing(
            false
        )
    }

    // The subject is completed and the subscription disposed before detaching, so a pending
    // debounced search cannot reach the presenter afterwards.
    override fun onDestroy() {
        searchSubject?.onComplete()
        if (searchDisposable?.isDisposed == false) searchDisposable?.dispose()
        presenter.onDetach()
        super.onDestroy()
    }

    // This screen uses a presenter instead of a view model, so it returns null.
    override fun getViewModel(): BaseViewModel? {
        return null
    }


}
