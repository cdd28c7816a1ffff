/*
 * Shows one store course or online batch: it reads the ids from the intent, asks the presenter for
 * the overview and for each tab's item list, and renders what comes back through the
 * OnlineBatchDetailView callbacks. A tab's position indexes the fixed tabKeys array, so the tab
 * titles and that array must stay in the same order. The overview's metadata decides whether the
 * Options menu entry exists and which rows the course options sheet shows. The sheet's click
 * listeners track an analytics event, confirm where needed, and call presenter methods to publish,
 * feature or delete, while edit and permission screens return through onActivityResult, which
 * refetches the overview.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.StoreEventTracker
import co.valmera.app.data.model.studentprofile.ProfileTabItemsResponse
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.userprofile.base.ProfileTabItemsAdapter
import co.valmera.app.ui.common.utils.dialog.MessageDialog
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity
import co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.ShareUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject

/**
 * A store course or online batch: its overview and the content, live classes, updates, students
 * and announcements tabs (extras PARAM_COURSE_ID, PARAM_COURSE_NAME, or PARAM_BATCH_CODE,
 * PARAM_BATCH_NAME; PARAM_TAB opens a tab by its title). The owner gets the course options sheet.
 */
class OnlineBatchDetailActivity : BaseActivity(), OnlineBatchDetailView {

    /**
     * Injected in onCreate, before any presenter call; every fetch and update in this screen,
     * including those from the nested sheet listeners, goes through it.
     */
    @Inject
    lateinit var presenter: OnlineBatchDetailPresenter<OnlineBatchDetailView>

    /**
     * Stays -1 when the screen is opened by batch code only; then no overview is fetched, metaData
     * stays null and the Options entry never appears.
     */
    var courseId: Int = -1
    var courseName: String? = null
    /**
     * Only sent along with each tab request; overview requests use courseId alone.
     */
    private var batchCode: String? = null
    /**
     * Kept so the confirmation dialogs can quote the course name and the permissions screen can
     * receive the shared permissions list.
     */
    var overviewModel: GetOverviewModel.OverViewModel? = null
    var metaData: GetOverviewModel.MetaData? = null
    /**
     * Holds the last sheet shown so the nested click listeners can dismiss it before acting.
     */
    var optionsSheet: BottomSheetDialog? = null
    private var itemsAdapter: ProfileTabItemsAdapter? = null
    /**
     * Indexed by tab position, e.g. position 3 gives "students"; the order must match the titles
     * list in setupTabs.
     */
    private val tabKeys = arrayOf("content", "live", "updates", "students", "announcements")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_detail)
        // Injection must come before onAttach and before getCurrentUserModel below, since both use
        // the presenter.
        activityComponent.inject(this)
        presenter.onAttach(this)
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
        // A course name extra wins over a batch name; either one is only the toolbar title until
        // the overview supplies the real name.
        courseName = intent.getStringExtra("PARAM_COURSE_NAME") ?: intent.getStringExtra("PARAM_BATCH_NAME")
        // With neither a course id nor a batch code, no request could be built, so the screen
        // closes at once.
        if (courseId == -1 && batchCode.isNullOrEmpty()) {
            finish()
            return
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar_online_batch)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = courseName ?: ""
        // The adapter receives the current user's type, or -1 when no user model is available.
        itemsAdapter = ProfileTabItemsAdapter(presenter.getCurrentUserModel()?.type ?: -1)
        findViewById<RecyclerView>(R.id.rv_online_batch_items).apply {
            layoutManager = LinearLayoutManager(this@OnlineBatchDetailActivity)
            adapter = itemsAdapter
        }
        setupTabs()
        // Tabs are set up before this, so the first tab request goes out whether or not a course
        // id exists.
        if (courseId != -1) presenter.fetchOverview(courseId)
    }

    /**
     * Adds the five tabs, attaches the listener and then picks the start tab from PARAM_TAB by
     * case-insensitive title match.
     */
    private fun setupTabs() {
        val tabLayout = findViewById<TabLayout>(R.id.tab_online_batch)
        val titles = listOf(R.string.view_pager_batch_details_content, R.string.view_pager_batch_details_live,
            R.string.view_pager_batch_details_updates, R.string.view_pager_batch_details_students,
            R.string.view_pager_batch_details_announcements).map { getString(it) }
        titles.forEach { tabLayout.addTab(tabLayout.newTab().setText(it)) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Selecting or reselecting a tab refetches it, so tapping the current tab reloads its
            // list.
            override fun onTabSelected(tab: TabLayout.Tab) = loadTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) = loadTab(tab.position)
        })
        // indexOfFirst gives -1 when PARAM_TAB is missing or matches no title, and coerceAtLeast
        // turns that into 0; e.g. a "students" extra matching the fourth title gives 3.
        val start = titles.indexOfFirst { it.equals(intent.getStringExtra("PARAM_TAB"), true) }.coerceAtLeast(0)
        // The first tab is already selected when added, before the listener exists, so selecting
        // it would fire nothing; it is loaded directly instead, while other tabs load through
        // onTabSelected.
        if (start == 0) loadTab(0) else tabLayout.getTabAt(start)?.select()
    }

    private fun loadTab(position: Int) {
        presenter.fetchTabItems(courseId, batchCode, tabKeys[position])
    }

    /**
     * Stores the overview and its metadata, which the menu and the options sheet read later, then
     * refreshes the title, description and thumbnail.
     */
    override fun onOverviewLoaded(overview: GetOverviewModel.OverViewModel?) {
        overviewModel = overview
        metaData = overview?.overViewCourseModel?.metadata
        // Without details, the title keeps the intent name and the description and image stay as
        // they were.
        overview?.overViewCourseModel?.details?.let { details ->
            courseName = details.name
            supportActionBar?.title = details.name
            findViewById<TextView>(R.id.tv_online_batch_description).text = details.description
            ViewUtils.loadImageHideIfEmpty(findViewById<ImageView>(R.id.iv_online_batch_thumbnail), details.thumbnail)
        }
        // Rebuilds the menu so onCreateOptionsMenu sees the new metaData and can add or drop the
        // Options entry.
        invalidateOptionsMenu()
    }

    override fun onTabItemsLoaded(items: ArrayList<ProfileTabItemsResponse.ProfileTabItem>) {
        itemsAdapter?.setItems(items)
        // The empty label shows only when the tab returned no items.
        findViewById<View>(R.id.tv_online_batch_empty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Refetching the overview refreshes metaData, so the next sheet shows the new publish and
     * featured labels.
     */
    override fun onCourseChanged() {
        presenter.fetchOverview(courseId)
    }

    override fun onCourseRemoved() {
        showToast("Course removed")
        // RESULT_OK tells the calling screen that this course is gone.
        setResult(RESULT_OK)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val data = metaData
        // The entry appears when any permission flag equals 1 or a single-payment link is present;
        // with null metaData there is no entry.
        if (data != null && (data.canPublishCourse == 1 || data.canEditCourse == 1 || data.canDeleteCourse == 1
                    || data.canMarkAsFeatured == 1 || data.canEditPermissions == 1 || !TextUtils.isEmpty(data.singlePaymentLink))) {
            menu.add(Menu.NONE, MENU_OPTIONS, Menu.NONE, "Options").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        }
        // Returning true keeps the menu, including the up arrow handling, even when no entry was
        // added.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            MENU_OPTIONS -> {
                showOptionsSheet()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Builds a new sheet each time; the rows' visibility, labels and the publish, featured, delete
     * and share listeners are set when it is shown.
     */
    private fun showOptionsSheet() {
        val sheet = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.bottom_sheet_course_options, null)
        sheet.setContentView(view)
        val editView = view.findViewById<TextView>(R.id.tv_course_option_edit)
        val permissionsView = view.findViewById<TextView>(R.id.tv_course_option_permissions)
        val tncView = view.findViewById<TextView>(R.id.tv_course_option_tnc)
        editView.setOnClickListener {
            sheet.dismiss()
            startActivityForResult(EditCourseActivity.newIntent(this, courseId), REQUEST_EDIT)
        }
        permissionsView.setOnClickListener {
            sheet.dismiss()
            // An absent permissions list is sent as an empty list; this screen shares REQUEST_EDIT
            // with the edit screen, so an OK from either refetches the overview.
            startActivityForResult(Intent(this, CourseResellPermissionsActivity::class.java)
                .putParcelableArrayListExtra("PARAM_PERMISSIONS_LIST", overviewModel?.overViewCourseModel?.createdBy?.sharedPermissions ?: ArrayList())
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_COURSE_NAME", courseName), REQUEST_EDIT)
        }
        tncView.setOnClickListener {
            sheet.dismiss()
            CommonUtils.openWebUrl(this, metaData?.tncUrl)
        }
        // The show listener reads activity.metaData at show time, so the sheet reflects the latest
        // overview.
        sheet.setOnShowListener(CourseOptionsDialogListener(this,
            view.findViewById(R.id.tv_course_option_publish), editView,
            view.findViewById(R.id.tv_course_option_delete), view.findViewById(R.id.tv_course_option_featured),
            permissionsView, view.findViewById(R.id.tv_course_option_share_link), tncView))
        optionsSheet = sheet
        sheet.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and batch-only screens (courseId -1) do not refetch.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && courseId != -1) presenter.fetchOverview(courseId)
    }

    override fun getViewModel(): BaseViewModel? = null

    override fun onDestroy() {
        // Guards against reading the lateinit presenter when it was never injected.
        if (::presenter.isInitialized) presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        /**
         * Item id of the Options entry added at runtime in onCreateOptionsMenu.
         */
        private const val MENU_OPTIONS = 901
        /**
         * Request code for both the edit and the permissions screens.
         */
        private const val REQUEST_EDIT = 902
    }

    /**
     * When shown, finds the sheet's internal container and sets its behaviour to fully expanded;
     * if the container is absent nothing changes.
     */
    private class BottomSheetExpander(private val bottomSheetDialog: BottomSheetDialog) : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {
            val bottomSheetInternal = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            var behavior: BottomSheetBehavior<*>? = null
            if (bottomSheetInternal != null) {
                behavior = BottomSheetBehavior.from(bottomSheetInternal)
            }
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

    }

    /**
     * Same expansion as BottomSheetExpander, but takes the sheet from the dialog passed to onShow,
     * so one shared object serves any sheet.
     */
    private object BottomSheetExpandListener : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface) {
            val sheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            var behavior: BottomSheetBehavior<*>? = null
            if (sheet != null) {
                behavior = BottomSheetBehavior.from(sheet)
            }
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Holds the sheet's rows so onShow can set each one's visibility, label and click listener
     * from the activity's current metadata.
     */
    private class CourseOptionsDialogListener(val activity: OnlineBatchDetailActivity,
                                              private val publishView: TextView,
                                              private val editView: TextView,
                                              private val deleteView: TextView,
                                              private val featuredView: TextView,
                                              private val permissionsView: TextView,
                                              private val shareLinkView: TextView,
                                              private val tncView: TextView) : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {
            // When metaData is null no row is changed, so rows keep their layout defaults.
            activity.metaData?.let { data ->
                publishView.visibility = if (data.canPublishCourse == 1) View.VISIBLE else View.GONE
                editView.visibility = if (data.canEditCourse == 1) View.VISIBLE else View.GONE
                deleteView.visibility = if (data.canDeleteCourse == 1) View.VISIBLE else View.GONE
                featuredView.visibility = if (data.canMarkAsFeatured == 1) View.VISIBLE else View.GONE
                permissionsView.visibility = if (data.canEditPermissions == 1) View.VISIBLE else View.GONE
                shareLinkView.visibility = if (TextUtils.isEmpty(data.singlePaymentLink)) View.GONE else View.VISIBLE
                tncView.visibility = if (TextUtils.isEmpty(data.tncUrl)) View.GONE else View.VISIBLE

                // isPublished 1 turns the row into Unpublish with its icon; any other value shows
                // Publish.
                if (data.isPublished == 1) {
                    publishView.text = activity.getText(R.string.label_course_unpublish).toString()
                    publishView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unpublish_course, 0, 0, 0)
                } else {
                    publishView.text = activity.getText(R.string.label_course_publish).toString()
                    publishView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_publish_course, 0, 0, 0)
                }

                // The listener receives this metadata snapshot, so its choice follows the flag the
                // label was built from.
                publishView.setOnClickListener(PublishToggleClickListener(data, this))

                if (data.isFeatured == 1) {
                    featuredView.text = activity.getText(R.string.label_course_unmark_featured).toString()
                    featuredView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unfeatured_course, 0, 0, 0)
                } else {
                    featuredView.text = activity.getText(R.string.label_course_mark_featured).toString()
                    featuredView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_featured_course, 0, 0, 0)
                }

                // The featured listener reads the row's label set just above to decide which event
                // to track.
                featuredView.setOnClickListener(FeaturedToggleClickListener(featuredView, data, this))
                deleteView.setOnClickListener(RemoveCourseClickListener(this))

                // The label is set in code, replacing any text from the layout.
                shareLinkView.text = "Share Single payment link"
                shareLinkView.setOnClickListener(SharePaymentLinkClickListener(data, this))
            }
        }

        /** Shares the course's single-payment link. */
        private class SharePaymentLinkClickListener(private val data: GetOverviewModel.MetaData,
                                                    private val listener: CourseOptionsDialogListener) : View.OnClickListener {
            override fun onClick(v: View) {
                listener.activity.optionsSheet?.dismiss()
                // With a null link nothing is shared, though the sheet is already dismissed.
                data.singlePaymentLink?.let { ShareUtils.WhatsAppHelper.getInstance().shareText(listener.activity, it, null) }
            }
        }

        /**
         * Tracks the event and asks for confirmation; only the dialog's positive button changes
         * the publish state.
         */
        private class PublishToggleClickListener(private val data: GetOverviewModel.MetaData, private val listener: CourseOptionsDialogListener) : View.OnClickListener {
            override fun onClick(v: View) {
                listener.activity.let { activity ->
                    activity.optionsSheet?.dismiss()

                    // Published (1) leads to unpublish with state 0; anything else publishes with
                    // state 1.
                    if (data.isPublished == 1) {
                        val map = HashMap<String, Any?>()
                        map["ACTION"] = "Unpublish course"
                        map["courseId"] = activity.courseId
                        // A null course name is tracked as the text "null", since toString on a
                        // null value returns that.
                        map["courseName"] = activity.courseName.toString()
                        StoreEventTracker.tracker.trackEvent(activity, map);

                        // The name comes from the overview details, so it reads null when the
                        // overview has not loaded.
                        val text = "You are about to unpublish “${activity.overviewModel?.overViewCourseModel?.details?.name}”. This course will remain hidden unless you re-publish it. Are you sure you want to proceed ?"
                        MessageDialog(activity, 2, R.drawable.ic_unpublish_dialog,
                                "Unpublish Confirmation", text, "UNPUBLISH", object : MessageDialog.MessageDialogListener {
                            override fun onPositiveClicked(which: Int) {
                                // Only the request is made here; the screen refreshes when the
                                // presenter reports the change.
                                activity.presenter.updatePublishState(activity.courseId, 0)
                            }

                            override fun onNegativeClicked(which: Int) {}
                        }).show()
                    } else {
                        val map = HashMap<String, Any?>()
                        map["ACTION"] = "Publish course"
                        map["courseId"] = activity.courseId
                        map["courseName"] = activity.courseName.toString()
                        StoreEventTracker.tracker.trackEvent(activity, map);

                        val text = "You are about to publish “${activity.overviewModel?.overViewCourseModel?.details?.name}”. Are you sure you want to proceed?"
                        MessageDialog(activity, 2, R.drawable.ic_publish_dialog,
                                "Publish Confirmation", text, "PUBLISH", object : MessageDialog.MessageDialogListener {
                            override fun onPositiveClicked(which: Int) {
                                activity.presenter.updatePublishState(activity.courseId, 1)
                            }

                            override fun onNegativeClicked(which: Int) {}
                        }).show()
                    }
                }
            }
        }

        /**
         * Unlike publish and delete, this acts at once with no confirmation dialog.
         */
        private class FeaturedToggleClickListener(private val featuredView: TextView, private val data: GetOverviewModel.MetaData, private val listener: CourseOptionsDialogListener) : View.OnClickListener {
            override fun onClick(v: View) {
                listener.activity.let { activity ->

                    if (featuredView.text == activity.getText(R.string.label_course_unmark_featured).toString()) {
                        val map = HashMap<String, Any?>()
                        map["ACTION"] = "Unmark as featured"
                        map["courseId"] = activity.courseId
                        map["courseName"] = activity.courseName.toString()
                        StoreEventTracker.tracker.trackEvent(activity, map);
                    } else {
                        val map = HashMap<String, Any?>()
                        map["ACTION"] = "Mark as featured"
                        map["courseId"] = activity.courseId
                        map["courseName"] = activity.courseName.toString()
                        StoreEventTracker.tracker.trackEvent(activity, map);
                    }
                    activity.optionsSheet?.dismiss()
                    // flips the featured flag between 0 and 1
                    activity.presenter.updateFeaturedState(activity.courseId, 1 - data.isFeatured)
                }
            }
        }

        /**
         * Tracks the removal event, closes the sheet, then asks for confirmation before deleting.
         */
        private class RemoveCourseClickListener(private val listener: CourseOptionsDialogListener) : View.OnClickListener {

            /** Confirms the removal: the course is deleted. */
            private class RemoveCourseDialogListener(private val clickListener: RemoveCourseClickListener) : MessageDialog.MessageDialogListener {
                override fun onPositiveClicked(type: Int) {
                    val activity = clickListener.listener.activity
                    activity.presenter.deleteCourse(activity.courseId)
                }

                override fun onNegativeClicked(type: Int) {}
            }

            /**
             * The event is tracked before the dialog, so it is recorded even when the user
             * cancels.
             */
            override fun onClick(v: View) {
                listener.activity.let { activity ->
                    val map = HashMap<String, Any?>()
                    map["ACTION"] = "Remove course"
                    map["courseId"] = activity.courseId
                    map["courseName"] = activity.courseName.toString()
                    StoreEventTracker.tracker.trackEvent(activity, map);

                    activity.optionsSheet?.dismiss()

                    // All the data is said to be deleted; the positive button of this dialog is
                    // the only path to deleteCourse.
                    val text = "You are about to remove “${activity.overviewModel?.overViewCourseModel?.details?.name}”. All the data will be deleted forever. Are you sure you want to proceed ?"
                    MessageDialog(activity, 2, R.drawable.ic_delete_dialog,
                            "Remove Confirmation", text, "REMOVE", RemoveCourseDialogListener(this)).show()
                }
            }
        }
    }
}
