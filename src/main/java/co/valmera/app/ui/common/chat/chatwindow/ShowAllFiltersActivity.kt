/*
 * Shows a paged, searchable checkbox list of batches or courses, lets the user tick entries, and
 * hands the ticked set back to the calling screen. onCreate reads the filter type and the
 * already-selected map from the intent, injects and attaches the presenter, and asks for the first
 * page. The presenter answers through onFiltersLoaded, which fills recipientsList, the list the
 * adapter also shows. Scrolling to the end asks for more pages, and typing a query reloads the
 * list from scratch. Check changes update selectedRecipients, keyed by id, and the Done button
 * returns that map as the result.
 */
package co.valmera.app.ui.common.chat.chatwindow

import co.valmera.app.ui.common.chat.chatwindow.FilterBottomSheet.EXTRA_FILTER_TYPE
import co.valmera.app.ui.common.chat.chatwindow.FilterBottomSheet.EXTRA_SELECTED_IDS
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.filters.FiltersData
import co.valmera.app.data.model.chatV2.filters.UserType
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.chatV2.selectrecipient.RecipientPresenter
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientView
import co.valmera.se.R
import javax.inject.Inject

class ShowAllFiltersActivity : BaseActivity(), FilterCheckboxAdapter.OnCheckChangeListener, SelectRecipientView {

    @Inject
    lateinit var presenter: RecipientPresenter<SelectRecipientView>

    private var adapter: FilterCheckboxAdapter? = null
    private val recipientsList = arrayListOf<UserType>()
    /**
     * Keyed by UserType.id, so ticking the same entry twice keeps one entry. onCreate replaces
     * this empty map with the map from the intent.
     */
    private var selectedRecipients = hashMapOf<Int, UserType>()
    /**
     * Becomes 0 when the intent has no type extra, and is sent to the presenter as text, for
     * example "0" or "1".
     */
    private var type : Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_all_filters)
        type = intent.getIntExtra(EXTRA_FILTER_TYPE, 0)
        // The caller must put a HashMap under this key, or the cast fails at start-up.
        selectedRecipients = intent.getSerializableExtra(EXTRA_SELECTED_IDS) as HashMap<Int, UserType>

        // Injection has to come before the loadRecipients call below, because presenter is
        // lateinit and is not set until then.
        setupPresenter()
        setupToolbar()
        setupRecyclerView()
        // true clears the current list, and the null query asks for the unfiltered first page.
        presenter.loadRecipients(true, type.toString(), null)
        setupSearchView()
        setupDoneButton()
        findViewById<TextView>(R.id.tv_batches_label).text =
            getString(R.string.batches_selected, selectedRecipients.size)
    }

    private fun setupPresenter() {
        activityComponent?.inject(this)
        presenter.attachView(this)
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.recipients_recyclerview).layoutManager = LinearLayoutManager(this)
        // The adapter is given recipientsList itself, so onFiltersLoaded only has to change that
        // list and notify the adapter.
        adapter = FilterCheckboxAdapter(this, recipientsList, 0, true, this, FilterCheckboxAdapter.OnItemClickListener { })
        findViewById<RecyclerView>(R.id.recipients_recyclerview).adapter = adapter
        findViewById<RecyclerView>(R.id.recipients_recyclerview).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This is the last visible index plus one. With 20 rows and row 19 visible, it
                // gives 20, which equals itemCount, so the next page is requested.
                val visibleItemCount = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                if (recyclerView.adapter != null && visibleItemCount == recyclerView.adapter?.itemCount && presenter.isLoading().not() && presenter.hasMorePages()) {
                    // false appends to the list, and the current query is passed so that later
                    // pages continue the same search.
                    presenter.loadRecipients(
                        false,
                        type.toString(),
                        findViewById<SearchView>(
                            R.id.search_view
                        ).query.toString()
                    )
                }
            }
        })
    }

    private fun setupSearchView() {

        findViewById<SearchView>(R.id.search_view).findViewById<View>(R.id.search_plate)
            .setBackgroundColor(resources.getColor(R.color.white))

        findViewById<SearchView>(R.id.search_view).setOnSearchClickListener {
            findViewById<TextView>(R.id.tv_search).visibility = View.GONE
        }

        findViewById<SearchView>(R.id.search_view).setOnCloseListener {
            findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
            // Returning false leaves the SearchView's own close handling in place.
            return@setOnCloseListener false
        }

        findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Clearing the text reloads the full unfiltered list. Any other text starts a
                // fresh filtered load from the first page.
                if (TextUtils.isEmpty(newText)) {
                    if(adapter != null) presenter.loadRecipients(true, type.toString(), null)
                } else {
                    presenter.loadRecipients(true, type.toString(), newText)
                }
                return true
            }
        })
    }

    private fun setupDoneButton() {
        findViewById<Button>(R.id.done_button).setOnClickListener {
            val resultIntent = Intent().apply {
                // The map is Serializable, so the caller can read it back under the same key it
                // used to pass the selection in.
                putExtra(EXTRA_SELECTED_IDS, selectedRecipients)
            }
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    override fun onFiltersLoaded(clearExisting: Boolean, data: FiltersData) {
        // clearExisting is true for a first page or a new search, and false when a page is
        // appended after scrolling.
        if(clearExisting) recipientsList.clear()
        // type 1 lists batches, every other type lists courses
        if (type != 1) {
            recipientsList.addAll(data.data.courseData.coursesList)
        } else {
            recipientsList.addAll(data.data.batchData.batchesList)
        }
        // Passing the selection again makes newly loaded rows show ticks for ids that were chosen
        // earlier.
        adapter!!.setSelectedUsers(selectedRecipients)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * This screen only uses filter data, so the recipient callback does nothing.
     */
    override fun onRecipientsLoaded(
        clear: Boolean,
        users: ArrayList<ChatUser>,
        page: Int,
        total: Int,
        hasMore: Boolean
    ) {
    }

    /**
     * position indexes recipientsList, and section is not used here. Unticking removes by id, so
     * an id that is not in the map changes nothing.
     */
    override fun onCheckChanged(position: Int, section: Int, checked: Boolean) {
        if (checked) {
            selectedRecipients[recipientsList[position].id] = recipientsList[position]
        } else {
            selectedRecipients.remove(recipientsList[position].id)
        }
        findViewById<TextView>(R.id.tv_batches_label).text =
            getString(R.string.batches_selected, selectedRecipients.size)
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        findViewById<Toolbar>(R.id.toolbar).title = "Select Batches"
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The toolbar arrow behaves like Back. It sets no result, so selections only come back through
     * Done.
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

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun hideProgress() {
    }
}
