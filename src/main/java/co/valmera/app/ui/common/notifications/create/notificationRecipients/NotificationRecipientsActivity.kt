/*
 * Screen for choosing who receives a notification, across three groups: app downloads, batches and
 * courses. Start-up injects and attaches the presenter and asks it for recipients; the loaded
 * model arrives at onRecipientsLoaded, which first restores any selections passed in the launching
 * intent and then builds one list per group. Taps in the batch and course lists move entries
 * between paired selected/unselected maps keyed by RecipientModel.value. "View all" opens
 * RecipientDetailsActivity, and its result replaces those maps and refreshes the adapter. Done
 * flattens all state into a result intent and finishes, while CLEAR wipes the state and reloads.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.notifications.RecipientModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity
import co.valmera.se.R
import kotlinx.android.synthetic.main.activity_notification_recipients.*
import java.io.Serializable
import javax.inject.Inject

class NotificationRecipientsActivity : BaseActivity(), RecipientsView {

    /**
     * Filled by activityComponent.inject in setupPresenter, which onCreate runs before setupViews
     * calls getRecipients on it.
     */
    @Inject
    lateinit var presenter: RecipientsPresenter<RecipientsView>

    /**
     * Int flag taken from the details screen's PARAM_ALL_SELECTED extra, reset to 0 by clearAll
     * and handed back unchanged by confirmSelection.
     */
    private var allBatchesSelected = 0
    private var allCoursesSelected = 0

    lateinit var batchesAdapter: RecipientAdapter
    lateinit var coursesAdapter: RecipientAdapter

    /**
     * Keyed by RecipientModel.value, so two models with the same value keep only the later one;
     * the click handlers keep a value in only one map of each selected/unselected pair by removing
     * it from the other before adding.
     */
    var selectedBatches: HashMap<Int?, RecipientModel> = HashMap()
    var selectedCourses: HashMap<Int?, RecipientModel> = HashMap()
    var unselectedBatches: HashMap<Int?, RecipientModel> = HashMap()
    var unselectedCourses: HashMap<Int?, RecipientModel> = HashMap()
    /**
     * Single app-downloads choice; setupAppDownloads matches list items against it by value, and
     * only when its name is non-empty.
     */
    var appDownloadsRecipient: RecipientModel = RecipientModel()

    // Set after "CLEAR" so the selections passed in the intent are no longer applied
    private var resetRequested: Boolean = false

    /**
     * Layout must be set before setupViews, because the synthetic view properties used there
     * resolve against it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_recipients)
        setupPresenter()
        setupViews()
    }

    fun setupPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    fun setupViews() {
        presenter.getRecipients()
        setupToolbar()

        // The result is built only here; leaving by the toolbar's home button returns nothing.
        b_done.setOnClickListener {
            confirmSelection();
        }
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.title = "Select Recipients"
        setSupportActionBar(toolbar)
        // The !! relies on setSupportActionBar on the previous line having installed an action
        // bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Can run more than once: again after clearAll, when resetRequested stops the intent extras
     * from refilling the maps that clearAll emptied. Each extra is restored only if present, so a
     * caller passing just PARAM_SELECTED_BATCHES_ARRAY leaves the other maps empty.
     */
    override fun onRecipientsLoaded(notificationRecipientsModel: NotificationRecipientsModel) {

        if (intent.hasExtra(PARAM_SELECTED_BATCHES_ARRAY) && !resetRequested) {
            selectedBatches = toRecipientMap(intent.getParcelableArrayListExtra<RecipientModel>(
                PARAM_SELECTED_BATCHES_ARRAY))
        }
        if(intent.hasExtra(PARAM_APP_DOWNLOADS_OBJECT) && !resetRequested){
            appDownloadsRecipient = intent.getParcelableExtra(PARAM_APP_DOWNLOADS_OBJECT);
        }
        if (intent.hasExtra(PARAM_SELECTED_COURSES_ARRAY) && !resetRequested) {
            selectedCourses = toRecipientMap(intent.getParcelableArrayListExtra<RecipientModel>(
                PARAM_SELECTED_COURSES_ARRAY))
        }

        if (intent.hasExtra(PARAM_UNSELECTED_BATCHES_ARRAY) && !resetRequested) {
            unselectedBatches = toRecipientMap(intent.getParcelableArrayListExtra<RecipientModel>(
                PARAM_UNSELECTED_BATCHES_ARRAY))
        }

        if (intent.hasExtra(PARAM_UNSELECTED_COURSES_ARRAY) && !resetRequested) {
            unselectedCourses = toRecipientMap(intent.getParcelableArrayListExtra<RecipientModel>(
                PARAM_UNSELECTED_COURSES_ARRAY))
        }

        // Must come after the restores above, because each setup marks list items as selected from
        // these maps.
        setupAppDownloads(notificationRecipientsModel.data?.responseData?.appDownloads)
        setupBatches(false, notificationRecipientsModel.data?.responseData?.batchData, null)
        setupCourses(false, notificationRecipientsModel.data?.responseData?.courseData, null)
    }

    /**
     * A null list hides the label and list; an empty list returns without touching visibility and
     * without an adapter.
     */
    private fun setupAppDownloads(list: ArrayList<RecipientModel>?) {
        if(list == null){
            tv_app_downloads_label.visibility = View.GONE
            rv_app_downloads.visibility = View.GONE
            return;
        }
        if(list!!.size>0){
            rv_app_downloads.visibility = View.VISIBLE
            if(!TextUtils.isEmpty(appDownloadsRecipient.name)) {
                for((i, model) in list.withIndex()){
                    if(model.value == appDownloadsRecipient.value){
                        list[i].isSelected = true
                    }
                }
            }
            // The last tapped entry becomes appDownloadsRecipient, whatever the selected flag
            // says.
            val adapter = RecipientAdapter(this, list!!, object : RecipientAdapter.RecipientClickListener {
                override fun onRecipientClicked(recipient:RecipientModel, selected:Boolean) {
                    // Tracking failures are swallowed so analytics can never stop the selection
                    // from being recorded.
                    try {
                        var argBundle = HashMap<String, Any>()
                        argBundle[RECIPIENT_NAME] = recipient.name.toString()
                        argBundle[VALUE] = selected
                        EventTracker.instance.trackRecipientSelection(this@NotificationRecipientsActivity, argBundle)
                    } catch (e: Exception) { }
                    appDownloadsRecipient = recipient
                }

            })
            rv_app_downloads.layoutManager = LinearLayoutManager(this)
            rv_app_downloads.adapter = adapter
            tv_app_downloads_label.visibility = View.VISIBLE
            rv_app_downloads.visibility = View.VISIBLE
        }
    }

    /**
     * Two modes: argFlag with non-null listData refreshes the existing adapter after a details
     * result; otherwise a fresh adapter is built from the server list. A null server list hides
     * the section and returns before the view-all listener and count update are set.
     */
    private fun setupBatches(argFlag: Boolean, list: ArrayList<RecipientModel>?, listData: ArrayList<RecipientModel>?) {
        if (argFlag && listData != null) {
            // The refresh path needs an earlier call to have built batchesAdapter from a non-empty
            // list, since the lateinit property is otherwise unset.
            batchesAdapter!!.updateList(listData)
            updateCountLabels()
            return
        } else {
            if(list == null){
                ll_batchs_header.visibility = View.GONE
                rv_batches.visibility = View.GONE
                return;
            }
            if(list!!.size>0) {
                // Marks every list item whose value matches a selected entry, for example selected
                // values {3, 7} against list values [1, 3, 5] marks only the item with value 3.
                if (selectedBatches.size > 0) {
                    for (selectedBatch in selectedBatches.values) {
                        for((i, model) in list.withIndex()){
                            if(selectedBatch.value == model.value){
                                list[i].isSelected = true
                            }
                        }
                    }
                }
                batchesAdapter = RecipientAdapter(this, list!!, object : RecipientAdapter.RecipientClickListener {
                    override fun onRecipientClicked(recipient:RecipientModel, selected:Boolean) {
                        try {
                            var argBundle = HashMap<String, Any>()
                            argBundle[RECIPIENT_NAME] = recipient.name.toString()
                            argBundle[VALUE] = selected
                            EventTracker.instance.trackRecipientSelection(this@NotificationRecipientsActivity, argBundle)
                        } catch (e:Exception) { }
                        // The branch goes by the model's isSelected field, not by the selected
                        // argument.
                        if(recipient.isSelected){
                            unselectedBatches.remove(recipient.value)
                            selectedBatches.set(recipient.value, recipient)
                            updateCountLabels()
                        }else{
                            selectedBatches.remove(recipient.value)
                            unselectedBatches.set(recipient.value, recipient)
                            updateCountLabels()
                        }

                    }

                })
                rv_batches.layoutManager = LinearLayoutManager(this)
                rv_batches.adapter = batchesAdapter
                ll_batchs_header.visibility = View.VISIBLE
                rv_batches.visibility = View.VISIBLE
            }

        }

        // Set again on each full build; the refresh path returns early and keeps the listener from
        // the earlier build.
        tv_batch_view_all.setOnClickListener{
            try {
                var argBundle = HashMap<String, Any>()
                argBundle[VALUE] = VALUE_BATCH
                EventTracker.instance.trackViewAllRecipients(this@NotificationRecipientsActivity, argBundle)
            } catch (e: Exception) { }
            openRecipientDetails("batch")
        }

        updateCountLabels()
    }

    /**
     * Same two modes and early returns as setupBatches, applied to courses and coursesAdapter.
     */
    private fun setupCourses(argFlag: Boolean, list: ArrayList<RecipientModel>?, listData: ArrayList<RecipientModel>?) {
        if (argFlag && listData != null) {
            // Like batchesAdapter, coursesAdapter must already have been built by a full call with
            // a non-empty list.
            coursesAdapter!!.updateList(listData)
            updateCountLabels()
            return
        } else {
            if(list == null){
                ll_course_header.visibility = View.GONE
                rv_courses.visibility = View.GONE
                return;
            }
            if (list!!.size > 0) {
                rv_courses.visibility = View.VISIBLE
                if (selectedCourses.size > 0) {
                    for (selectedCourse in selectedCourses.values) {
                        for((i, model) in list.withIndex()){
                            if(selectedCourse.value == model.value){
                                list[i].isSelected = true
                            }
                        }
                    }
                }
                coursesAdapter = RecipientAdapter(this, list!!, object : RecipientAdapter.RecipientClickListener {
                    override fun onRecipientClicked(recipient: RecipientModel, selected:Boolean) {
                        try {
                            var argBundle = HashMap<String, Any>()
                            argBundle[RECIPIENT_NAME] = recipient.name.toString()
                            argBundle[VALUE] = selected
                            EventTracker.instance.trackRecipientSelection(this@NotificationRecipientsActivity, argBundle)
                        } catch (e: Exception) { }
                        if(recipient.isSelected){
                            unselectedCourses.remove(recipient.value)
                            selectedCourses.set(recipient.value, recipient)
                            updateCountLabels()
                        }else{
                            selectedCourses.remove(recipient.value)
                            unselectedCourses.set(recipient.value, recipient)
                            updateCountLabels()
                        }
                    }
                })
                rv_courses.layoutManager = LinearLayoutManager(this)
                rv_courses.adapter = coursesAdapter
                ll_course_header.visibility = View.VISIBLE
                rv_courses.visibility = View.VISIBLE
            }
        }

        tv_course_view_all.setOnClickListener{
            try {
                var argBundle = HashMap<String, Any>()
                argBundle[VALUE] = VALUE_COURSE
                EventTracker.instance.trackViewAllRecipients(this@NotificationRecipientsActivity, argBundle)
            } catch (e: Exception) { }
            openRecipientDetails("course")
        }

        updateCountLabels()
    }


    /**
     * Uses the same keys that onRecipientsLoaded reads, so the caller can pass this result back in
     * to restore the state.
     */
    private fun confirmSelection() {
        var intent = Intent();
        intent.putExtra(PARAM_ALL_BATCHES_SELECTED, allBatchesSelected);
        intent.putExtra(PARAM_ALL_COURSES_SELECTED, allCoursesSelected);


        // List order follows HashMap iteration, not the order in which the user tapped.
        intent.putParcelableArrayListExtra(PARAM_SELECTED_BATCHES_ARRAY, toRecipientList(selectedBatches))
        intent.putParcelableArrayListExtra(PARAM_SELECTED_COURSES_ARRAY, toRecipientList(selectedCourses))
        intent.putParcelableArrayListExtra(PARAM_UNSELECTED_BATCHES_ARRAY, toRecipientList(unselectedBatches))
        intent.putParcelableArrayListExtra(PARAM_UNSELECTED_COURSES_ARRAY, toRecipientList(unselectedCourses))
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra(PARAM_APP_DOWNLOADS_OBJECT, appDownloadsRecipient as android.os.Parcelable?);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Any type other than "batch" or "course" returns without launching anything.
     */
    private fun openRecipientDetails(argType: String) {
        var intent: Intent = Intent(this, RecipientDetailsActivity::class.java);
        when (argType) {
            "batch" -> {
                // The cast selects the Serializable overload, although the returned selection is
                // read back as a parcelable list.
                intent.putExtra(PARAM_SELECTED_ARRAY, toRecipientList(selectedBatches) as Serializable)
            }

            "course" -> {
                intent.putExtra(PARAM_SELECTED_ARRAY, toRecipientList(selectedCourses) as Serializable)
            }

            else -> return
        }
        intent.putExtra(PARAM_RECIPIENT_TYPE, argType);

        startActivityForResult(intent, REQ_START_RECIPIENTS_ACTIVITY)
    }

    private fun toRecipientList(argMap: HashMap<Int?, RecipientModel>): ArrayList<RecipientModel> {
        var list: ArrayList<RecipientModel> = ArrayList()
        for(model in argMap.entries){
            list.add(model.value)
        }
        return list
    }

    /**
     * Later duplicates overwrite earlier ones with the same value, and a null value is kept under
     * the null key.
     */
    private fun toRecipientMap(argList: ArrayList<RecipientModel>): HashMap<Int?, RecipientModel> {
        var map: HashMap<Int?, RecipientModel> = HashMap()
        for(model in argList){
            map.set(model.value, model)
        }
        return map
    }



    /**
     * resultCode is not checked, so any returned data is applied. For each type the selected list,
     * unselected list and all-selected flag are each replaced only when their extra is present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null)
            return
        if (requestCode == REQ_START_RECIPIENTS_ACTIVITY) {
            if (data.hasExtra(PARAM_RECIPIENT_TYPE)) {
                when (data.getStringExtra(PARAM_RECIPIENT_TYPE)) {
                    "batch" -> {
                        if (data.hasExtra(PARAM_SELECTED_ARRAY)) {
                            // The extra is read twice: once to build the map and once for the list
                            // the adapter is refreshed with.
                            selectedBatches = toRecipientMap(data.getParcelableArrayListExtra<RecipientModel>(PARAM_SELECTED_ARRAY))
                            applyDetailsResult("batch", data.getParcelableArrayListExtra<RecipientModel>(PARAM_SELECTED_ARRAY))
                        }
                        if(data.hasExtra(PARAM_UNSELECTED_ARRAY)){
                            unselectedBatches = toRecipientMap(data.getParcelableArrayListExtra<RecipientModel>(PARAM_UNSELECTED_ARRAY))
                        }
                        if (data.hasExtra(PARAM_ALL_SELECTED)) {
                            allBatchesSelected = data.getIntExtra(PARAM_ALL_SELECTED, 0);
                        }
                    }

                    "course" -> {
                        if (data.hasExtra(PARAM_SELECTED_ARRAY)) {
                            selectedCourses = toRecipientMap(data.getParcelableArrayListExtra<RecipientModel>(PARAM_SELECTED_ARRAY))
                            applyDetailsResult("course", data.getParcelableArrayListExtra<RecipientModel>(PARAM_SELECTED_ARRAY))
                        }
                        if(data.hasExtra(PARAM_UNSELECTED_ARRAY)){
                            unselectedCourses = toRecipientMap(data.getParcelableArrayListExtra<RecipientModel>(PARAM_UNSELECTED_ARRAY))
                        }
                        if (data.hasExtra(PARAM_ALL_SELECTED)) {
                            allCoursesSelected = data.getIntExtra(PARAM_ALL_SELECTED, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the details result into the refresh path of the matching setup; unknown types do
     * nothing.
     */
    private fun applyDetailsResult(argRecipientBatch: String, list: ArrayList<RecipientModel>) {
        when (argRecipientBatch) {
            "batch" -> {
                setupBatches(true, null, list)
            }
            "course" -> {
                setupCourses(true, null, list)
            }
        }
    }

    /**
     * Counts come from the selected maps, not from item states in the adapters.
     */
    private fun updateCountLabels() {
        tv_batch_recipient_count.setText("( " + selectedBatches.size + " Selected )")
        tv_course_recipient_count.setText("( " + selectedCourses.size + " Selected )")
    }

    override fun getViewModel(): BaseViewModel? {
        return null;
    }

    /**
     * Reuses a one-item menu and relabels its option as the clear action.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        menu.findItem(R.id.option_1).setTitle("CLEAR")
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            // Leaves without calling setResult, so unlike Done nothing is returned to the caller.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.option_1 -> {
                // Falls through to the superclass call below rather than returning true.
                clearAll()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Replaces every map with a new one and resets the flags, then sets resetRequested before
     * reloading so onRecipientsLoaded rebuilds the lists from the fresh data alone.
     */
    public fun clearAll() {
        try {
            var argBundle = HashMap<String, Any>()
            EventTracker.instance.trackClearRecipients(this@NotificationRecipientsActivity, argBundle)
        } catch (e: Exception) { }
        selectedBatches = HashMap()
        selectedCourses = HashMap()
        unselectedBatches = HashMap()
        unselectedCourses = HashMap()
        appDownloadsRecipient = RecipientModel()
        allBatchesSelected = 0;
        allCoursesSelected = 0;
        resetRequested = true;
        presenter.getRecipients()
    }

    /**
     * Intent keys shared with the caller and with RecipientDetailsActivity; PARAM_SELECTED_ARRAY,
     * PARAM_UNSELECTED_ARRAY, PARAM_ALL_SELECTED and PARAM_RECIPIENT_TYPE carry the exchange with
     * the details screen.
     */
    companion object {
        const val PARAM_SELECTED_BATCHES_ARRAY = "PARAM_SELECTED_BATCHES_ARRAY"
        const val PARAM_SELECTED_COURSES_ARRAY = "PARAM_SELECTED_COURSES_ARRAY"
        const val PARAM_UNSELECTED_BATCHES_ARRAY = "PARAM_UNSELECTED_BATCHES_ARRAY"
        const val PARAM_UNSELECTED_COURSES_ARRAY = "PARAM_UNSELECTED_COURSES_ARRAY"
        const val PARAM_APP_DOWNLOADS_OBJECT = "PARAM_APP_DOWNLOADS_OBJECT"
        const val PARAM_ALL_BATCHES_SELECTED = "PARAM_ALL_BATCHES_SELECTED"
        const val PARAM_ALL_COURSES_SELECTED = "PARAM_ALL_COURSES_SELECTED"
        const val PARAM_SELECTED_ARRAY = "PARAM_SELECTED_ARRAY"
        const val PARAM_UNSELECTED_ARRAY = "PARAM_UNSELECTED_ARRAY"
        const val PARAM_ALL_SELECTED = "PARAM_ALL_SELECTED"
        const val PARAM_RECIPIENT_TYPE = "PARAM_RECIPIENT_TYPE"
        /**
         * Request code that onActivityResult checks to recognise the details screen's result.
         */
        const val REQ_START_RECIPIENTS_ACTIVITY = 143
        /**
         * Keys and values placed in the analytics maps sent to EventTracker.
         */
        const val RECIPIENT_NAME = "recipientName"
        const val VALUE = "value"
        const val VALUE_BATCH = "BATCH"
        const val VALUE_COURSE = "COURSE"
    }

}
