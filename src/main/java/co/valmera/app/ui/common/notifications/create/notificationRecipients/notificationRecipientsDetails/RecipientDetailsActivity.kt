/*
 * Shows a list of course or batch recipients and lets the user pick them one by one, all at once,
 * or after narrowing the list by search, then returns the picks to the caller. onCreate reads the
 * recipient type, injects the presenter and wires up the UI. The presenter later calls
 * showRecipients with the loaded data. Earlier choices arrive as intent extras and are kept in two
 * maps keyed by recipient value, which the adapter's click callback keeps current. Done packs both
 * maps, the select-all flag and the type into a result intent with code 143 and closes the screen.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.notifications.RecipientModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.notifications.create.notificationRecipients.RecipientAdapter
import co.valmera.se.R
import kotlinx.android.synthetic.main.activity_recipient_details.*
import javax.inject.Inject

class RecipientDetailsActivity : BaseActivity(), RecipientDetailsView {

    @Inject
    lateinit var presenter: RecipientDetailsPresenter<RecipientDetailsView>
    /**
     * Keyed by RecipientModel.value, so a recipient appears here at most once; each click moves
     * its entry between this map and unselectedRecipients.
     */
    var selectedRecipients = HashMap<Int, RecipientModel>()
    var unselectedRecipients = HashMap<Int, RecipientModel>()

    lateinit var adapter: RecipientAdapter
    /**
     * 1 means select-all is on and 0 means off; the value is sent back to the caller as
     * PARAM_ALL_SELECTED.
     */
    var allSelected = 0
    private var searchLayout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipient_details)
        // Without the type extra there is nothing to load, so the screen closes at once and the
        // presenter is never attached.
        if (intent.hasExtra("PARAM_RECIPIENT_TYPE")) {
            attachPresenter()
            val type =
                intent.getStringExtra("PARAM_RECIPIENT_TYPE")!!
            setupUi(type)
        } else {
            finish()
        }
    }

    /**
     * Expands the search field only while it is collapsed, hiding the tv_search label so it does
     * not sit over the field.
     */
    fun onSearchClicked() {
        if (search_view.isIconified) {
            tv_search.visibility = View.GONE
            search_view.isIconified = false
        }
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.title = "Select Recipients"
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun attachPresenter() {
        // Injection must come before attachView, because presenter is lateinit and reading it
        // earlier would throw.
        this.activityComponent.inject(this)
        presenter.attachView(this)
    }

    private fun setupUi(recipientType: String) {
        setupToolbar()
        setupSearch()
        searchLayout = findViewById(R.id.layout_search)
        searchLayout?.let {
            it.setOnClickListener {
                onSearchClicked()
            }
        }
        // The presenter gets the type here, and showRecipients later receives it back together
        // with the data.
        presenter.setRecipientType(recipientType)

        b_done.setOnClickListener {
            setResultAndFinish(recipientType)
        }

        // Flips between 0 and 1; for example, 0 becomes 1 and the label reads Deselect All. Before
        // showRecipients has built the adapter, only the label changes.
        tv_recipient_select_all.setOnClickListener {
            allSelected = if (allSelected == 1) {
                0
            } else {
                1
            }
            setSelectAllState(allSelected == 1)
            if (this@RecipientDetailsActivity::adapter.isInitialized) {
                adapter.setAllSelected(allSelected)
            }
        }
    }

    private fun setupSearch() {
        search_view.findViewById<View>(R.id.search_plate).setBackgroundColor(this.resources.getColor(R.color.white))
        search_view.setOnSearchClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tv_search.visibility = View.GONE
            }
        })

        // Returning false leaves SearchView to carry out its default close handling after the
        // label is shown again.
        search_view.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                tv_search.visibility = View.VISIBLE
                return false
            }
        })

        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Typing before the recipients have loaded is ignored, since there is no adapter
                // to filter yet.
                if (!this@RecipientDetailsActivity::adapter.isInitialized) {
                    return true
                }
                // An empty query passes null to the adapter's filter; the count label then follows
                // whatever the adapter reports as visible.
                if (TextUtils.isEmpty(newText)) {
                    if (adapter != null) {
                        adapter?.filter(null)
                    }
                } else {
                    adapter?.filter(newText)
                }
                updateCountLabel()
                return true
            }
        })
    }

    override fun showRecipients(recipients: NotificationRecipientsModel, type: String) {
        // Earlier selections replace the empty maps, and later clicks edit these maps in place.
        if (intent.hasExtra("PARAM_SELECTED_ARRAY")) {
            val array =
                intent.getParcelableArrayListExtra<RecipientModel>("PARAM_SELECTED_ARRAY")!!
            selectedRecipients = listToMap(array)
        }

        if (intent.hasExtra("PARAM_UNSELECTED_ARRAY")) {
            val array =
                intent.getParcelableArrayListExtra<RecipientModel>("PARAM_UNSELECTED_ARRAY")!!
            unselectedRecipients = listToMap(array)
        }

        if (intent.hasExtra("PARAM_ALL_SELECTED")) {
            allSelected = intent.getIntExtra("PARAM_ALL_SELECTED", 0)
        }


        // Only "course" and "batch" are handled; any other type returns with an empty screen. The
        // !! throws if the chosen list is null.
        val courseList = when (type) {
            "course" -> recipients.data?.responseData?.courseData!!
            "batch" -> recipients.data?.responseData?.batchData!!
            else -> {
                return
            }
        }

        // Marks each list item whose value matches a previously selected entry, so the adapter
        // shows it as checked. For example, two selected entries over ten items make twenty
        // comparisons. Unselected entries are not applied to the list.
        if (selectedRecipients.entries.size > 0) {
            for ((key, value) in selectedRecipients.entries) {
                var i = 0
                for (recipient in courseList) {
                    if (value.value == recipient.value) {
                        courseList[i].isSelected = true
                    }
                    i++
                }
            }
        }

        // With an empty list no adapter is created, so select-all and search only ever change
        // their labels.
        if (courseList.size > 0) {
            adapter = RecipientAdapter(
                this,
                courseList,
                object : RecipientAdapter.RecipientClickListener {
                    override fun onRecipientClicked(
                        recipient: RecipientModel,
                        isDeselectOperation: Boolean
                    ) {
                        // The branch taken depends on the recipient's isSelected value when the
                        // callback runs, and that decides which map receives it.
                        if (recipient.isSelected) {
                            unselectedRecipients.remove((recipient.value))
                            selectedRecipients[recipient.value] = recipient
                            // The label switches to Deselect All only when a single click
                            // completes the set, not during a bulk deselect.
                            if (adapter.isAllSelected() && !isDeselectOperation) {
                                allSelected = 1
                                setSelectAllState(true)
                            }
                        } else {
                            selectedRecipients.remove(recipient.value)
                            unselectedRecipients[recipient.value] = recipient
                            // After a single deselect the label goes back to Select All;
                            // allSelected itself is left unchanged here.
                            if (!isDeselectOperation) {
                                setSelectAllState(false)
                            }
                        }
                    }
                })

            adapter.setLimited(false)
            rv_all_recipients.layoutManager = LinearLayoutManager(this)
            rv_all_recipients.adapter = adapter

            // The label starts out matching whether every item arrived already selected.
            if (adapter.isAllSelected()) {
                setSelectAllState(true)
            } else {
                setSelectAllState(false)
            }
            updateCountLabel()
        }
    }

    private fun setResultAndFinish(recipientType: String) {
        val returnIntent = Intent()
        returnIntent.putExtra("PARAM_ALL_SELECTED", allSelected)
        returnIntent.putParcelableArrayListExtra(
            "PARAM_SELECTED_ARRAY", valuesToList(selectedRecipients)
        )
        returnIntent.putParcelableArrayListExtra(
            "PARAM_UNSELECTED_ARRAY", valuesToList(unselectedRecipients)
        )
        returnIntent.putExtra("PARAM_RECIPIENT_TYPE", recipientType)
        // 143 is the result code the calling screen receives.
        setResult(143, returnIntent)
        finish()
    }

    /**
     * The list follows HashMap iteration order, so it need not match the order shown on screen.
     */
    private fun valuesToList(map: HashMap<Int, RecipientModel>): ArrayList<RecipientModel> {
        val list = ArrayList<RecipientModel>()
        for ((key, value) in map.entries) {
            list.add(value)
        }
        return list
    }

    /**
     * If two entries share a value, the later one replaces the earlier one in the map.
     */
    private fun listToMap(list: ArrayList<RecipientModel>): HashMap<Int, RecipientModel> {
        val map = HashMap<Int, RecipientModel>()
        for (recipient in list) {
            map.put(recipient.value, recipient)
        }
        return map
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    private fun setSelectAllState(state: Boolean) {
        if (state) {
            tv_recipient_select_all.text = "Deselect All"
        } else {
            tv_recipient_select_all.text = "Select All"
        }
    }

    companion object

    /**
     * Reads the type from the intent again; for any other type the label is left untouched. It
     * counts the visible recipients, so the number follows the search filter. It is reached only
     * once the adapter exists.
     */
    private fun updateCountLabel() {
        when (intent.getStringExtra("PARAM_RECIPIENT_TYPE")) {
            "course" -> {
                tv_batches_label.text = "Courses (" + adapter.getVisibleRecipients().size + ")"
            }
            "batch" -> {
                tv_batches_label.text = "Batches (" + adapter.getVisibleRecipients().size + ")"
            }
        }
    }
}
