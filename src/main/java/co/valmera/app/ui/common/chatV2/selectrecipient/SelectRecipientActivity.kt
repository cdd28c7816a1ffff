/*
 * Lets the user pick chat recipients from a paged, searchable and filterable list, then opens a
 * one-to-one chat, a broadcast composer or a group-creation screen, or asks the presenter to add
 * group members, depending on the "extra_type" string. onCreate reads the intent, builds the
 * toolbar, list and search box, and subscribes search text through a debounced PublishSubject that
 * calls presenter.fetchRecipients with the current filter id sets. The presenter answers through
 * showRecipients and setFilters, and the filter maps are shared with FilterBottomSheet and
 * replaced in applyFilterData. Selection state lives in RecipientAdapter and is rebuilt from the
 * results of the screens started with request codes 100 and 101.
 */
package co.valmera.app.ui.common.chatV2.selectrecipient

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsManager
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.filters.AppDownloads
import co.valmera.app.data.model.chatV2.filters.FiltersData
import co.valmera.app.data.model.chatV2.filters.UserType
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.chat.chatwindow.FilterBottomSheet
import co.valmera.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity
import co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity
import co.valmera.app.utils.AppConstants
import co.valmera.se.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Implements SelectRecipientView so the presenter can push recipient pages and filter data and can
 * end the screen through finishWithResult.
 */
class SelectRecipientActivity : BaseActivity(), SelectRecipientView {

    /**
     * Injected in setupDependencies, which runs before every other setup step because each of them
     * calls the presenter.
     */
    @Inject
    lateinit var presenter: RecipientPresenter<SelectRecipientView>

    private var etSearch: EditText? = null
    private var adapter: RecipientAdapter? = null
    private var filterSheet: FilterBottomSheet? = null
    private var selectAllItem: MenuItem? = null
    private var searchSubject: PublishSubject<String>? = null
    private var searchDisposable: Disposable? = null
    /**
     * Users preselected by the caller; they are handed to the adapter once when it is built, and
     * later selection changes live only in the adapter.
     */
    private var selectedUsers: ArrayList<ChatUser> = ArrayList()
    private var recipientTypes: ArrayList<UserType> = ArrayList()
    private var batchesList: ArrayList<UserType> = ArrayList()
    private var coursesList: ArrayList<UserType> = ArrayList()
    private var appDownloadTypes: ArrayList<UserType> = ArrayList()
    /**
     * The keys of these four maps are the filter ids sent with every fetch. setFilters passes
     * these same map instances to FilterBottomSheet, so changes the sheet makes to them reach the
     * next fetch until applyFilterData swaps in new maps.
     */
    private var recipientsMap: HashMap<Int, UserType> = HashMap()
    private var batchesMap: HashMap<Int, UserType> = HashMap()
    private var coursesMap: HashMap<Int, UserType> = HashMap()
    private var appDownloadsMap: HashMap<Int, UserType> = HashMap()
    /**
     * Stays -1 when the intent carries no conversation id, and is passed unchanged to every fetch
     * and to updateGroupMembers.
     */
    private var conversationId: Int = -1
    /**
     * Set to true only in setFilters; until then a tap on the filters row requests filters instead
     * of opening the sheet.
     */
    private var filtersLoaded = false
    private var titleText: String? = null
    private var appDownloads: AppDownloads? = null
    /**
     * Mirrors the adapter's all-checked state and sets the menu title to "SELECT ALL" or "UNSELECT
     * ALL".
     */
    private var selectAll = false
    /**
     * Broadcast-wide flag: when true, the Next button counts totalCount instead of explicit picks
     * and sends PARAM_IS_ALL_SELECTED as true.
     */
    private var allSelected = false
    /**
     * Known values are "start_a_conversation", "broadcast", "start_group_chat" and
     * "update_group_chat"; any other value changes only the title and the header.
     */
    private var type: String = "start_a_conversation"
    private var groupName: String? = ""
    /**
     * Both stay -1 until the first showRecipients call; a recipientAllowed of -1 means no limit is
     * shown or checked.
     */
    private var totalCount = -1
    private var recipientAllowed = -1
    private var attachments: ArrayList<Attachment>? = ArrayList()
    private var messageText: String? = ""
    private var courseChat = false

    /**
     * The order matters: extractIntentData must set type and title before the toolbar is set up,
     * and setupUIComponents must create the subject and the search box before setupRxSearch
     * subscribes to one and reads the other.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multiple_selection)
        setupDependencies()
        extractIntentData()
        setupToolbar()
        setupUIComponents()
        setupRxSearch()
    }

    private fun setupDependencies() {
        activityComponent?.inject(this)
        presenter.attachView(this)
    }

    /**
     * Copies each known extra into its field; a missing extra leaves the field's default in place.
     */
    private fun extractIntentData() {
        if (intent.hasExtra("extra_selected_items")) {
            selectedUsers = ArrayList(intent.getParcelableArrayListExtra<ChatUser>("extra_selected_items"))
        }

        if (intent.hasExtra("extra_message")) {
            messageText = intent.getStringExtra("extra_message")
        }

        if (intent.hasExtra("extra_attachment")) {
            attachments = intent.getParcelableArrayListExtra("extra_attachment")
        }

        if (intent.hasExtra("PARAM_CONVERSATION_ID")) {
            conversationId = intent.getIntExtra("PARAM_CONVERSATION_ID", -1)
        }

        if (intent.hasExtra("extra_title")){
            titleText = intent.getStringExtra("extra_title")
        }

        if (intent.hasExtra("extra_type"))
            type = intent.getStringExtra("extra_type")

        if (intent.hasExtra("extra_is_course_chat")){
            courseChat = intent.getBooleanExtra("extra_is_course_chat", false)
        }

        // Every type other than a one-to-one conversation shows a selection counter, which starts
        // at "SELECTED (0)".
        if(type != "start_a_conversation") {
            findViewById<TextView>(R.id.tv_header).apply {
                visibility = View.VISIBLE
                text = String.format(Locale.getDefault(), "SELECTED (%d)", 0)
            }
        }

        // The title is derived from type and replaces any value read from extra_title above. For
        // example, "update_group_chat" gives "Add Participants", and an unknown type gives the
        // select_recipients string resource.
        titleText =  when(type){
            "broadcast" -> "Select Recipients"
            "start_group_chat" -> "Add Participants"
            "update_group_chat" -> "Add Participants"
            "start_a_conversation" -> "Select Recipient"
            else -> getString(R.string.select_recipients)
        }
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationIcon(R.drawable.ic_arrow_back)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = titleText
    }

    private fun setupUIComponents() {
        // The subject must exist before setupSearch attaches the text watcher that pushes into it.
        searchSubject = PublishSubject.create()
        setEmptyState(false)
        setupRecyclerView()
        setupSearch()
        setupButtons()
    }

    private fun setupRxSearch() {
        // Debouncing by 750 ms turns a burst of keystrokes into one query. Typing "ann" quickly
        // sends a single fetch for "ann" 750 ms after the last key, as a refresh that uses the
        // filter keys present at that moment.
        searchDisposable = searchSubject
            ?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                presenter.fetchRecipients(
                    conversationId,
                    true,
                    it,
                    batchesMap.keys.toHashSet(),
                    coursesMap.keys.toHashSet(),
                    appDownloadsMap.keys.toHashSet(),
                    recipientsMap.keys.toHashSet()
                )
            }, { it.printStackTrace() })

        // Filters are requested once at start if they have not been loaded. The first page is then
        // fetched with empty filter sets and the current search text.
        if (!filtersLoaded) presenter.loadFilters(false, null, null)
        presenter.fetchRecipients(
            conversationId,
            true,
            etSearch?.text.toString(),
            HashSet(),
            HashSet(),
            HashSet(),
            HashSet()
        )

        // A broadcast deep link brings back the caller's selection and puts it on the adapter.
        if(intent.hasExtra("broadcast_deeplink")){
            restoreSelection()
        }
    }

    private fun setupRecyclerView() {
        // The boolean passed here is false only for "start_a_conversation", compared
        // case-insensitively.
        adapter = RecipientAdapter(
            this,
            !type.equals("start_a_conversation",true),
            type
        ).apply {
            addSelectedUsers(this@SelectRecipientActivity.selectedUsers)

            setListener(object : RecipientAdapter.RecipientListener {
                // A tap opens the chat only when both storage and camera permissions are granted.
                // Otherwise it requests them with request code 1, and the user has to tap again
                // after granting.
                override fun onRecipientClicked(user: ChatUser) {
                    AnalyticsManager.tracker.trackEvent(
                        this@SelectRecipientActivity,
                        AnalyticsManager.tracker.eventName,
                        null,
                        user.conversationId
                    )

                    if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && isPermissionGranted(Manifest.permission.CAMERA)
                    ) {
                        // The participant built from the tapped user goes with its conversation id
                        // to ChatWindowActivity, and this screen finishes so that back does not
                        // return to the picker.
                        val participant = DbParticipant().apply {
                            name = user.name
                            userId = user.userId
                            imageUrl = user.imageUrl
                        }

                        Intent(
                            this@SelectRecipientActivity,
                            ChatWindowActivity::class.java
                        ).apply {
                            putExtra("Participant_Parcel", participant)
                            putExtra("PARAM_CONVERSATION_ID", user.conversationId)
                            this@SelectRecipientActivity.startActivity(this)
                        }
                        finish()
                    } else {
                        val enumArray = presenter.getPermissionEnums(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        requestPermissions(1, *enumArray)
                    }
                }

                // Shows the count against the limit when one is known. With 3 selected and a limit
                // of 10, the header reads "SELECTED (3/10)".
                override fun onSelectedCountChanged(count: Int) {
                    if(type != "start_a_conversation"){
                        findViewById<TextView>(R.id.tv_header).apply {
                            text = if (recipientAllowed != -1)  String.format(Locale.getDefault(), "SELECTED (%d/%d)", count, recipientAllowed)
                            else String.format(Locale.getDefault(), "SELECTED (%d)", count)
                        }
                    }
                }

                override fun onAllCheckedChanged(isAllChecked: Boolean) {
                    // Keeps the menu title in step with the adapter; invalidateOptionsMenu re-runs
                    // onCreateOptionsMenu to refresh it.
                    selectAll = isAllChecked
                    invalidateOptionsMenu()
                }
            })
        }

        findViewById<RecyclerView>(R.id.rv_list).apply {
            val layoutManager = LinearLayoutManager(this@SelectRecipientActivity)
            setLayoutManager(layoutManager)
            setAdapter(this@SelectRecipientActivity.adapter)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
                    // Paging trigger: with 20 items the last visible position must be 19, the
                    // presenter must not be loading, and it must report more pages. The next page
                    // is then fetched with isRefresh false and the same search and filters.
                    if (layoutManager.findLastVisibleItemPosition() + 1 == recyclerView.getAdapter()?.getItemCount() && !presenter.isLoading && presenter.canLoadMore()) {
                        presenter.fetchRecipients(
                            conversationId,
                            false,
                            etSearch?.text.toString(),
                            batchesMap.keys.toHashSet(),
                            coursesMap.keys.toHashSet(),
                            appDownloadsMap.keys.toHashSet(),
                            recipientsMap.keys.toHashSet()
                        )
                    }
                }
            })
        }
    }

    /**
     * Builds one map keyed by userId and uses it for both selectedUsers and explicitlySelected.
     * During onCreate allSelected is still false here, so selectAllMode starts off.
     */
    private fun restoreSelection() {
        val selectedMap = HashMap<Int, ChatUser>()
        val selectedItems = ArrayList(intent.getParcelableArrayListExtra<ChatUser>("extra_selected_items"))

        if(intent.hasExtra("extra_message")){
            messageText = intent.getStringExtra("extra_message")
        }

        for (item in selectedItems) {
            selectedMap[item.userId] = item
        }

        adapter?.selectedUsers = selectedMap
        adapter?.explicitlySelected = selectedMap
        adapter?.selectAllMode = allSelected
        adapter?.notifyDataSetChanged()
    }

    /**
     * Each edit pushes the trimmed text into the subject, and the debounce in setupRxSearch limits
     * how often it reaches the presenter.
     */
    private fun setupSearch() {
        etSearch = findViewById<EditText>(R.id.et_search)?.apply {
            hint = getString(R.string.search_by_name_or_number)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    searchSubject?.onNext(s.toString().trim())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
    }

    private fun setupButtons() {
        // The filters row is hidden for users who are not premium tutors and for course chats.
        if(!presenter.isPremiumTutor()) {
            findViewById<LinearLayout>(R.id.filters_layout)?.visibility = View.GONE
        }
        if (courseChat) findViewById<LinearLayout>(R.id.filters_layout)?.visibility = View.GONE

        // The first tap only loads filters. The sheet opens on a later tap, after setFilters has
        // set filtersLoaded and built it.
        findViewById<LinearLayout>(R.id.filters_layout)?.setOnClickListener {
            if (!filtersLoaded) {
                presenter.loadFilters(false, null, null)
            } else showFilterSheet()
        }

        findViewById<Button>(R.id.btn_create_batch_announcement)?.apply {
            text = if(type == "update_group_chat")"Done" else getText(R.string.label_next)
            setOnClickListener {
                // A broadcast may proceed with an empty selectedUsers map, because select-all
                // counts recipients without selecting them one by one; every other type needs at
                // least one selected user.
                if ((adapter!!.selectedUsers.size > 0) || type == "broadcast") {
                    if(type == "broadcast"){

                        // Final count = base count − deselected. With all selected, totalCount 120
                        // and 5 deselected, it is 115; without select-all, 8 explicit picks and
                        // none deselected give 8. A result of zero or below shows a toast and
                        // stops.
                        val deselectedCount = adapter?.explicitlyDeselected?.size ?: 0
                        val countToAdd = if (allSelected) totalCount else adapter?.explicitlySelected?.size ?: 0
                        val finalSelectedCount = countToAdd - deselectedCount

                        if(finalSelectedCount <= 0){
                            Toast.makeText(this@SelectRecipientActivity, getString(R.string.select_recipients), Toast.LENGTH_LONG).show()
                            return@setOnClickListener
                        }

                        Intent(
                            this@SelectRecipientActivity,
                            CreateBroadcastActivity::class.java
                        ).apply {
                            // When everything is selected the selected list stays empty, and the
                            // receiver gets the flag, the exclusions and the filter ids instead.
                            val selectedList = ArrayList<ChatUser>()
                            if(!allSelected){
                                adapter?.explicitlySelected?.let { selectedList.addAll(it.values) }
                            }
                            val unSelectedList = ArrayList<ChatUser>()
                            adapter?.explicitlyDeselected?.let { unSelectedList.addAll(it.values) }
                            val batchIds = ArrayList(batchesMap.keys)
                            val courseIds = ArrayList(coursesMap.keys)
                            val userIds = ArrayList(recipientsMap.keys)
                            val appDownloadIds = ArrayList(appDownloadsMap.keys)
                            putExtra("PARAM_SELECTED_LIST", selectedList)
                            putExtra("PARAM_UNSELECTED_LIST", unSelectedList)
                            putExtra("PARAM_IS_ALL_SELECTED", allSelected)
                            putExtra("PARAM_SELECTED_COUNT", finalSelectedCount)
                            putExtra("PARAM_BATCH_IDS", batchIds)
                            putExtra("PARAM_COURSE_IDS", courseIds)
                            putExtra("PARAM_USER_IDS", userIds)
                            putExtra("PARAM_APPDOWNLOADS_IDS", appDownloadIds)
                            putExtra("extra_message", messageText)
                            putExtra("extra_attachment", attachments)
                            // The result comes back in onActivityResult under request code 101.
                            this@SelectRecipientActivity.startActivityForResult(this, 101)
                        }
                    }

                    else if(type == "start_group_chat"){
                        // Students must pick at least two others; the toast counts the student as
                        // the third participant.
                        if (presenter.isStudent()) {
                            if ((adapter?.selectedUsers?.size ?: 0) < 2) {
                                showToast("We need atleast 3 participants in this group")
                                return@setOnClickListener
                            }
                        }

                        // The limit is checked only when one is known. With a limit of 10, picking
                        // 11 blocks the screen change.
                        if (recipientAllowed != -1 && (adapter?.selectedUsers?.size ?: 0) > recipientAllowed) {
                            showToast("Maximum $recipientAllowed participants in a group :(")
                            return@setOnClickListener
                        }

                        Intent(
                            this@SelectRecipientActivity,
                            CreateGroupActivity::class.java
                        ).apply {
                            putExtra("PARAM_UI_TYPE", 1)
                            putExtra(
                                "PARAM_PARTICIPANT_LIST",
                                adapter?.selectedUsers
                            )
                            putExtra("PARAM_GROUP_NAME", groupName)
                            // The result comes back under request code 100, with either an edited
                            // selection or a signal to finish.
                            this@SelectRecipientActivity.startActivityForResult(this, 100)
                        }
                    } else if (type == "update_group_chat"){
                        // No screen is started for an update; the selected users go straight to
                        // the presenter with the TriState YES value.
                        presenter.updateGroupMembers(conversationId,adapter?.selectedUsers,AppConstants.TriState.YES.value)
                    }
                } else
                    Toast.makeText(
                        this@SelectRecipientActivity,
                        getString(R.string.select_recipients),
                        Toast.LENGTH_LONG
                    ).show()
            }
        }
    }

    /**
     * Stores the totals for the header and the broadcast count. The adapter is in selection mode
     * whenever the search box holds non-blank text.
     */
    override fun showRecipients(isRefresh: Boolean, users: ArrayList<ChatUser>, totalCount: Int, recipientAllowed: Int, clearSelections: Boolean) {
        this.totalCount = totalCount
        this.recipientAllowed = recipientAllowed

        adapter?.isSelectionMode = !TextUtils.isEmpty(etSearch?.text.toString().trim())
        val llDone = findViewById<LinearLayout>(R.id.ll_btn_done)
        // The first response for a multi-select type reveals the done bar once. If a limit exists,
        // the limit text and "SELECTED (0/limit)" are shown with it.
        if (llDone.visibility == View.GONE  && !type.equals("start_a_conversation",ignoreCase = true)) {
            llDone.visibility = View.VISIBLE
            if (recipientAllowed != -1) {
                findViewById<TextView>(R.id.tvHeaderTitle).apply {
                    visibility = View.VISIBLE
                    text = "Maximum $recipientAllowed participants in a group"
                }

                findViewById<TextView>(R.id.tv_header).text = String.format(Locale.getDefault(), "SELECTED (%d/%d)", 0, recipientAllowed)
            } else {
                findViewById<TextView>(R.id.tvHeaderTitle).visibility = View.GONE
            }
        }else if(type == "start_a_conversation" && totalCount!=-1){
            val headerTextView = findViewById<TextView>(R.id.tv_header)
            headerTextView.visibility = View.VISIBLE
            if( recipientAllowed != -1){
                headerTextView.text = String.format(Locale.getDefault(), "USERS (%d/%d)", totalCount,recipientAllowed)
            }
            else
            {
                findViewById<TextView>(R.id.tvHeaderTitle).visibility = View.GONE
                headerTextView.text = String.format(Locale.getDefault(), "USERS (%d)", totalCount)
            }
        }
        // The adapter is updated first, because the empty state and the hidden done bar are
        // decided from its item count after the update. The done bar reappears on a later
        // non-empty response through the GONE check above.
        adapter?.updateData(isRefresh, users)
        setEmptyState((adapter?.itemCount ?: 0) <= 0)

        if (adapter?.itemCount == 0) {
            findViewById<LinearLayout>(R.id.ll_btn_done).visibility = View.GONE
        }

        // For pages that are not refreshes, a broadcast header switches to the total user count,
        // and the adapter re-checks its select-all state. When the presenter asks for it, the
        // selection and both select-all flags are reset and the menu is redrawn.
        if (!isRefresh) {
            if (type.equals("broadcast",true)){
                findViewById<TextView>(R.id.tv_header).apply {
                    text = String.format(Locale.getDefault(), "USERS (%d)", totalCount)
                }
            }
            adapter?.refreshSelectAllState()
            if (clearSelections) {
                adapter?.clearSelections()
                selectAll = false
                allSelected = false
                invalidateOptionsMenu()
            }
        }
    }

    /**
     * The received lists are appended to the activity's lists, and the sheet is built over them
     * together with the activity's own filter maps.
     */
    override fun setFilters(isRefresh: Boolean, filterData: FiltersData) {
        filtersLoaded = true
        recipientTypes.addAll(filterData.data.userType.userTypeList)
        batchesList.addAll(filterData.data.batchData.batchesList)
        coursesList.addAll(filterData.data.courseData.coursesList)
        appDownloads = filterData.data.appDownloads
        filterSheet = FilterBottomSheet(
            recipientTypes,
            batchesList,
            coursesList,
            appDownloads,
            recipientsMap,
            batchesMap,
            coursesMap,
            appDownloadsMap
        )
    }

    /**
     * Returns no view model, because the screen is driven by the injected presenter.
     */
    override fun getViewModel(): BaseViewModel? = null

    private fun showFilterSheet() {
        filterSheet?.show(supportFragmentManager, "FILTER_BOTTOM_SHEET")
    }

    /**
     * Shows the no-chat placeholder only when isEmpty is true and hides it otherwise.
     */
    fun setEmptyState(isEmpty: Boolean) {
        findViewById<LinearLayout>(R.id.ll_no_chat)?.apply {
            visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
    }

    /**
     * Takes the sheet's chosen filters. The list casts succeed only when the caller passes
     * ArrayList instances. The new maps replace the old ones, so later fetches, paging and the
     * broadcast extras use these keys.
     */
    fun applyFilterData(
        recipientsList: List<UserType>,
        batchesList: List<UserType>,
        coursesList: List<UserType>,
        appDownloadsList: List<UserType>,
        recipientsHash: java.util.HashMap<Int, UserType>,
        batchesHash: java.util.HashMap<Int, UserType>,
        coursesHash: java.util.HashMap<Int, UserType>,
        appDownloadsHash: java.util.HashMap<Int, UserType>
    ) {
        recipientTypes = recipientsList as ArrayList<UserType>
        this.batchesList = batchesList as ArrayList<UserType>
        this.coursesList = coursesList as ArrayList<UserType>
        this.recipientsMap = recipientsHash
        this.batchesMap = batchesHash
        this.coursesMap = coursesHash
        this.appDownloadTypes = appDownloadsList as ArrayList<UserType>
        this.appDownloadsMap = appDownloadsHash

        // Trigger immediate refresh
        presenter.fetchRecipients(
            conversationId, true, etSearch?.text.toString(),
            batchesHash.keys.toHashSet(),
            coursesHash.keys.toHashSet(),
            appDownloadsHash.keys.toHashSet(),
            recipientsHash.keys.toHashSet(),
            true
        )

    }

    /**
     * The up arrow acts as back, and option_1 toggles select-all; both report the event as
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.option_1 -> {
                toggleSelectAll()
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The title is read from selectAll every time the menu is rebuilt.
        menuInflater.inflate(R.menu.menu_single_option, menu)
        selectAllItem = menu.findItem(R.id.option_1)
        selectAllItem?.title = if (selectAll) "UNSELECT ALL" else "SELECT ALL"
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The select-all option is shown only for broadcasts, compared case-insensitively.
        menu?.findItem(R.id.option_1)?.isVisible = type.equals("broadcast", ignoreCase = true)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Completing the subject and disposing the subscription keeps a pending debounced search
        // from reaching the presenter after the activity is destroyed.
        searchSubject?.onComplete()
        if (searchDisposable != null && !searchDisposable!!.isDisposed) {
            searchDisposable!!.dispose()
        }
    }

    /**
     * Returns RESULT_OK with an empty intent, so the caller learns only that the flow finished.
     */
    override fun finishWithResult() {
        val resultIntent = Intent()
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Code 100 comes from CreateGroupActivity and code 101 from CreateBroadcastActivity. Each
        // returns either an edited selection, or "extra_result_intent", which ends this screen
        // with RESULT_OK.
        when (requestCode) {
            100 -> {
                if (resultCode == RESULT_OK && data != null) {
                    if (data.hasExtra("extra_selected_items")){
                        // Replaces the adapter's selection with the group screen's map and keeps
                        // any edited group name for the next CreateGroupActivity launch.
                        adapter?.selectedUsers = data.getSerializableExtra("extra_selected_items") as HashMap<Int, ChatUser>

                        if (data.hasExtra("PARAM_GROUP_NAME")) {
                            val name = data.getStringExtra("PARAM_GROUP_NAME")
                            groupName = name
                        }
                        adapter?.notifyDataSetChanged()
                    }

                    else if (data.hasExtra("extra_result_intent")){
                        finishWithResult()
                    }
                }
            }

            101 -> {
                if (resultCode == RESULT_OK && data != null) {
                    if(data.hasExtra("extra_selected_items")){
                        val selectedMap = HashMap<Int, ChatUser>()
                        val unSelectedMap = HashMap<Int, ChatUser>()

                        val selectedItems = data.getStringArrayListExtra("extra_selected_items") as ArrayList<ChatUser>
                        val unselectedItems = data.getStringArrayListExtra("extra_unselected_items") as ArrayList<ChatUser>
                        // Restores whether the broadcast targets everyone, together with the
                        // message and attachments the composer may have changed.
                        allSelected = data.getBooleanExtra("extra_is_all_selected", false)

                        if(data.hasExtra("extra_message")){
                            messageText = data.getStringExtra("extra_message")
                        }
                        if(data.hasExtra("extra_attachment")){
                            attachments = data.getParcelableArrayListExtra("extra_attachment")
                        }

                        // Both maps are keyed by userId, so an entry repeated with the same userId
                        // keeps its last occurrence.
                        for(item in selectedItems) {
                            selectedMap[item.userId] = item
                        }

                        for(item in unselectedItems) {
                            unSelectedMap[item.userId] = item
                        }

                        // As in restoreSelection, one map serves as both selectedUsers and
                        // explicitlySelected, and the exclusions and select-all mode are restored
                        // together before the list is redrawn.
                        adapter?.selectedUsers = selectedMap
                        adapter?.explicitlySelected = selectedMap
                        adapter?.explicitlyDeselected = unSelectedMap
                        adapter?.selectAllMode = allSelected
                        adapter?.notifyDataSetChanged()
                    }

                    else if (data.hasExtra("extra_result_intent")){
                        finishWithResult()
                    }
                }
            }
        }

        // The filter sheet receives every result, whatever its request code. After a rotation that
        // is the sheet the fragment manager restored.
        (supportFragmentManager.findFragmentByTag("FILTER_BOTTOM_SHEET") as? FilterBottomSheet ?: filterSheet)?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * In selection mode, meaning the search text is not blank, only the adapter flips its
     * selection and allSelected is left unchanged. Otherwise allSelected becomes the opposite of
     * selectAll, and that value is applied.
     */
    private fun toggleSelectAll() {
        val currentAdapter = adapter
        if (currentAdapter != null && currentAdapter.isSelectionMode == true) {
            currentAdapter.selectAll(!selectAll)
            return
        }
        else{
            allSelected = !selectAll
            updateSelectAllState(allSelected)
        }
    }

    /**
     * The title is read from the selectAll field, which onAllCheckedChanged updates, while the
     * adapter receives the value passed in as the parameter.
     */
    private fun updateSelectAllState(selectAll: Boolean) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val optionIcon = toolbar.menu
        val selectAllItem: MenuItem = optionIcon.findItem(R.id.option_1)
        selectAllItem.setTitle(if (this.selectAll) "UNSELECT ALL" else "SELECT ALL")
        adapter?.selectAll(selectAll)
    }

}
