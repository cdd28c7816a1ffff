/*
 * Shows one batch to a tutor as a tabbed pager, and sends each tab's actions to the screens that
 * edit, time, announce or add students to that batch. Loading runs as a chain: onCreate asks the
 * view model for the batch, the batch observer stores it and requests the tab order, and the
 * tab-order observer builds the pager and then requests co-owner settings. Many listener callbacks
 * read shared state: the batch, its co-owner settings and the fragment references. The fragments
 * can only be reached after setupViewPager has run. Results from the launched screens return
 * through onActivityResult, keyed by the companion request codes, and are pushed into whichever
 * fragments exist.
 */
package co.valmera.app.ui.tutor.batchdetails

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import co.valmera.app.ValmeraApplication
import co.valmera.app.databinding.ActivityBatchDetailsBinding
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.days.Day
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.liveclasses.LiveClassesFragment
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity
import co.valmera.app.ui.tutor.batchdetails.attendance.TutorAttendanceFragment
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkFragment
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragment
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentFragment
import co.valmera.app.ui.tutor.batchdetails.students.RequestedStudentsActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.events.HomeworkRefreshEvent
import co.valmera.app.utils.events.RefreshEvent
import co.valmera.se.R
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment
import com.surveymonkey.surveymonkeyandroidsdk.loaders.RetrieveSPageTask
import com.surveymonkey.surveymonkeyandroidsdk.utils.SMNetworkUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * Implements View.OnClickListener and the listener interface of each tab fragment, so the pager's
 * pages can call back here for navigation, permission checks and the shared batch.
 */
class BatchDetailsActivity : BaseActivity(),
    View.OnClickListener,
    StudyMaterialFragment.FragmentListener,
    TutorAttendanceFragment.AttendanceListener,
    AnnouncementHistoryFragment.AnnouncementHistoryFragmentListener,
    HomeworkFragment.HomeworkFragmentListener,
    OverviewFragment.OverviewListener,
    ResourcesFragment.ResourcesFragmentListener,
    StudentsFragment.StudentsActionListener,
    BatchDetailsTestsFragment.TestsActionListener {

    private lateinit var binding: ActivityBatchDetailsBinding
    private lateinit var viewModel: BatchDetailsViewModel
    /**
     * Stays null until the batch observer delivers data. It is replaced as a whole when the update
     * screen returns 12311 under REQUEST_CODE_CHANGE_BATCH.
     */
    private var batch: BatchList? = null
    /**
     * Taken from the loaded batch and then changed in place by applyCoownerPermissions.
     * applyCoownerSettings hands this same object to each fragment.
     */
    private var coownerSettings: BatchCoownerSettings? = null
    /**
     * Read from the launching intent, and the screen finishes at once without it. It is also used
     * for the tab-order fetch and passed to RequestedStudentsActivity.
     */
    private var batchCode: String? = null
    /**
     * Holds the latest per-permission list returned by the settings screen. applyCoownerSettings
     * folds it into coownerSettings.
     */
    private var coownerSettingsModels: ArrayList<BatchCoownerSettingsModel>? = null
    /**
     * Assigned only when the server returned at least one tab. Left null otherwise, which makes
     * setupViewPager use the fixed default tab set.
     */
    private var tabsOrderSettings: BatchTabsOrderSettings? = null
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Each fragment reference is filled by its attach method while the pager is built. It stays
     * null for tabs that were not added, so every callback reaches these through safe calls.
     */
    private var overviewFragment: OverviewFragment? = null
    private var studentsFragment: BatchStudentFragment? = null
    private var attendanceFragment: TutorAttendanceFragment? = null
    private var announcementFragment: AnnouncementHistoryFragment? = null
    private var liveFragment: LiveClassesFragment? = null
    private var testsFragment: BatchDetailsTestsFragment? = null
    private var studyMaterialFragment: StudyMaterialFragment? = null
    private var homeworkFragment: HomeworkFragment? = null
    private var resourcesFragment: ResourcesFragment? = null
    /**
     * One-shot flag from the intent. setupViewPager clears it after its first check, so rebuilding
     * the pager does not open the join-requests screen again.
     */
    private var openJoinTab = false
    /**
     * Read only by canModify, where true blocks editing and shows the archived snackbar.
     */
    private var archived = false
    /**
     * Holds a fragment tag, a tab position as text, or a tab title. scrollToOpenTab resolves all
     * three forms.
     */
    private var openTab: String? = null
    private var batchDays: ArrayList<Day>? = null
    /**
     * True exactly while the homework page is the selected page, as set in onPageSelected.
     */
    private var hasStudentsPermission: Boolean = false
    /**
     * Batch identity is added when the batch loads. batchTab is overwritten on every page change
     * before the page-view event is sent.
     */
    private val analyticsParams: HashMap<String, Any> = HashMap()

    /**
     * Each launched screen has its own request code, so onActivityResult can tell which screen
     * returned.
     */
    companion object {
        private const val REQUEST_CODE_EDIT_BATCH = 1222
        private const val REQUEST_CODE_ADD_STUDENT = 101
        private const val REQUEST_CODE_ANNOUNCEMENT = 765
        private const val REQUEST_CODE_TIMETABLE = 9433
        private const val REQUEST_CODE_CHANGE_BATCH = 9432
        private const val REQUEST_CODE_CREATE_BATCH = 1231
    }

    /**
     * Returns the field itself, so entries a caller adds stay in the map for later page-view
     * events.
     */
    fun getAnalyticsParams(): HashMap<String, Any> {
        return analyticsParams
    }

    override fun getViewModel(): BaseViewModel {
        return viewModel.resolveViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBatchDetailsBinding.inflate(layoutInflater)
        viewModel = ViewModelProvider(this, viewModelFactory)[BatchDetailsViewModel::class.java]
        setContentView(binding.root)
        // Without a batch code nothing can be loaded, so the screen shows a toast and finishes.
        // The early return also skips registering the receivers and starting the fetch.
        if (intent != null && intent.getStringExtra("PARAM_BATCH_CODE") != null) {
            batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
        } else {
            showToast("Error in displaying Batch !!")
            finish()
            return
        }

        if(intent.hasExtra("param_open_tab") && intent.getStringExtra("param_open_tab") != null) {
            openTab = intent.getStringExtra("param_open_tab")
        }
        openJoinTab = intent.getBooleanExtra("PARAM_OPEN_TAB_JOIN", false)

        attachPresenter()
        // Both receivers are property initializers, so they already exist when registered here.
        // They refresh the announcements and homework tabs when those local broadcasts arrive, and
        // onDestroy unregisters them.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                newAnnouncementReceiver,
                IntentFilter("announcement_broadcast_event")
            )
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                newHomeworkReceiver,
                IntentFilter("API_CREATE_TUTOR_HW")
            )
        // Starts the load chain before the observers are attached. LiveData still delivers the
        // latest value once an observer becomes active.
        viewModel.fetchBatch(batchCode)
        observeViewModel()
        binding.fabBatchDetails.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.ivToolbarSettings.setOnClickListener(this)
    }

    /**
     * Re-checks on every resume only for its side effect: an archived or non-premium batch shows
     * its snackbar or upgrade dialog again. The return value is discarded.
     */
    override fun onResume() {
        super.onResume()
        canModify()
    }

    private fun attachPresenter() {
        activityComponent.inject(this)
    }

    /**
     * Called from applyTabsOrder, so batch and tabsOrderSettings are already set when the pager is
     * built.
     */
    private fun initViews() {
        setupToolbar()
        setupViewPager()
        updateToolbar()
        batchDays = Day.getDaysList(true)
    }

    /**
     * Trims the batch name for the title. The role label reads OWNER when viewModel.isOwner
     * accepts the batch's owner id, and FACULTY otherwise; subject and separator are always
     * hidden.
     */
    private fun updateToolbar() {
        binding.tvToolbarBatchName.text = batch?.name?.trim()
        binding.tvToolbarSubject.visibility = View.GONE
        binding.tvToolbarSeprator.visibility = View.GONE
        if (viewModel.isOwner(batch?.ownerId)) {
            binding.tvToolbarClass.text = AppConstants.MemberRole.OWNER.toString()
        } else {
            binding.tvToolbarClass.text = AppConstants.MemberRole.FACULTY.toString()
        }
    }

    override fun setupToolbar() {
        setSupportActionBar(binding.toolbarBatchDetails)
    }

    override fun setArchived(archived: Boolean?) {
        this.archived = archived!!
    }

    override fun isArchived(): Boolean? {
        return archived
    }

    /**
     * Answers whether edits are allowed and, as a side effect, tells the user why not. An archived
     * batch returns false and shows a snackbar. With no batch loaded yet it returns true.
     * Otherwise any ownerPremiumStatus other than TriState.NO counts as premium. For a non-premium
     * batch the owner gets the upgrade dialog, everyone else gets a snackbar, and the result is
     * false. onResume, setBatch, openFaculties and others all call it, so the prompt can appear on
     * each of those paths.
     */
    override fun canModify(): Boolean {
        if(!archived) {
            val model = batch ?: return true
            val isPremium = model.ownerPremiumStatus != AppConstants.TriState.NO.value
            if (!isPremium) {
                if(viewModel.isOwner(model.ownerId)) {
                    val dialog = UpgradeProTutorFragment()
                    dialog.show(supportFragmentManager, UpgradeProTutorFragment.TAG)
                } else {
                    showSnackbarRes(R.string.premium_expired_purchase_again,false)
                }
            }
            return isPremium
        } else {
            showSnackbarFromRes(R.string.archive_batch)
        }
        return false
    }

    /**
     * Builds a fresh adapter on each call. Every branch adds a title and then its fragment in the
     * same order, so a title's position equals its fragment's position. That match is what lets
     * the attach methods look up a restored fragment by title. With a configured order, Overview
     * always comes first, and unknown tab ids add nothing.
     */
    private fun setupViewPager() {
        pagerAdapter = TabPagerAdapter(supportFragmentManager)
        val tabsOrder = tabsOrderSettings
        if (tabsOrder != null && tabsOrder.data.tabs.size > 0) {
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_overview))
            attachOverviewFragment()

            // Walks the tabs in the order applyTabsOrder sorted them. Example: active tabs
            // ATTENDANCE then STUDENTS give pages Overview 0, Attendance 1, Students 2. A tab
            // whose isActive is 0 is skipped entirely, both title and fragment.
            for (tab in tabsOrder.data.tabs) {
                if(tab.isActive == null || tab.isActive != 0) {
                    when (tab.tabId) {
                        AppConstants.BatchMenuItem.ATTENDANCE.value -> {
                            pagerAdapter?.addTitle(tab.label)
                            // Attendance goes through attachTabFragment, which looks up a restored
                            // fragment by the server label rather than by the string-resource
                            // title.
                            attachTabFragment(tab)
                        }
                        AppConstants.BatchMenuItem.ANNOUNCEMENTS.value -> {
                            pagerAdapter?.addTitle(tab.label)
                            attachAnnouncementFragment()
                        }
                        AppConstants.BatchMenuItem.STUDENTS.value -> {
                            pagerAdapter?.addTitle(tab.label)
                            attachStudentsFragment()
                        }
                        AppConstants.BatchMenuItem.ASSIGNMENTS.value -> {
                            pagerAdapter?.addTitle(tab.label)
                            attachHomeworkFragment()
                        }
                        AppConstants.BatchMenuItem.TESTS.value -> {
                            pagerAdapter?.addTitle(tab.label)
                            attachTestsFragment()
                        }
                        AppConstants.BatchMenuItem.VIDEOS.value -> {
                            pagerAdapter?.addTitle(tab.label)
                            attachResourcesFragment()
                        }
                        AppConstants.BatchMenuItem.STUDY_MATERIAL.value -> {
                            pagerAdapter?.addTitle(tab.label)
                            attachStudyMaterialFragment()
                        }
                        AppConstants.BatchMenuItem.LIVE_VIDEOS.value -> {
                            pagerAdapter?.addTitle(tab.label)
                            attachLiveFragment()
                        }
                    }
                }
            }
        } else {
            // Default tab set when no tab order is configured
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_overview))
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_students))
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_attendance))
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_homework))
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_announcements))
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_tests))
            // This check and the matching one before attachResourcesFragment must agree. If they
            // differed, every later title would sit next to the wrong fragment.
            if (viewModel.isResourcesEnabled()) {
                pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_resources))
            }
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_study_material))
            pagerAdapter?.addTitle(getString(R.string.view_pager_batch_details_live))

            attachOverviewFragment()
            attachStudentsFragment()
            attachAttendanceFragment()
            attachHomeworkFragment()
            attachAnnouncementFragment()
            attachTestsFragment()
            if (viewModel.isResourcesEnabled()) {
                attachResourcesFragment()
            }
            attachStudyMaterialFragment()
            attachLiveFragment()
        }
        pagerAdapter?.apply {
            binding.viewPagerBatchDetails.adapter = this
            // Setting the limit to the page count keeps every page alive while swiping, so the
            // stored fragment references keep pointing at live pages.
            binding.viewPagerBatchDetails.offscreenPageLimit = pagerAdapter!!.count
            binding.tabLayout.setupWithViewPager(binding.viewPagerBatchDetails)
        }

        binding.viewPagerBatchDetails.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Runs on each page switch. It lets the new page react unless its touch is disabled
            // and updates the homework permission flag. It hides the FAB until a page asks for it
            // through setScrollToTopVisible, logs the page view and tab click, and tells the
            // attendance fragment whether it is now the active page.
            override fun onPageSelected(position: Int) {
                val adapter = pagerAdapter
                val fragmentAtPos = adapter?.getItem(position) as BaseFragment
                if (!fragmentAtPos.isTouchDisabled) {
                    fragmentAtPos.onPermissionsGranted()
                }

                hasStudentsPermission = fragmentAtPos is HomeworkFragment

                binding.fabBatchDetails.visibility = View.GONE

                analyticsParams["batchTab"] = adapter?.getPageTitle(binding.viewPagerBatchDetails.currentItem).toString()
                EventTracker.trackPageView(this@BatchDetailsActivity, analyticsParams)
                // The tab click is tracked only when the loaded batch has a code.
                batch?.let { batch ->
                    val batchId = batch.batchId
                    val batchCode = batch.batchCode
                    batchCode?.apply {
                        trackTabClick(adapter?.getPageTitle(binding.viewPagerBatchDetails.currentItem), batchId, batchCode)
                    }
                }

                // Errors from the attendance fragment are logged so they cannot break paging.
                try {
                    attendanceFragment?.setPageActive(fragmentAtPos is TutorAttendanceFragment)
                } catch (e: Exception) {
                    CommonUtils.logException(e)
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // When the intent named a tab, jump to it once the pager is set up.
        openTab?.apply {
            scrollToOpenTab()
        }

        // Opens the join-requests screen for the owner, as decided by viewModel.isOwner and with
        // the batch null or its ownerId not -1. It also opens for a co-owner whose
        // studentManagementPermission is YES. canModify supplies the premium flag passed along,
        // and may show its own prompt too.
        if(openJoinTab) {
            openJoinTab = false
            val isPremiumUser = (batch == null || batch?.ownerId != -1) && viewModel.isOwner(batch?.ownerId)
            if(isPremiumUser || coownerSettings?.studentManagementPermission == AppConstants.TriState.YES.value) {
                val intent = Intent(this, RequestedStudentsActivity::class.java)
                intent.putExtra("PARAM_BATCH_CODE", batchCode)
                intent.putExtra("PARAM_BATCH_SHARE_MESSAGE", batch?.shareMessage)
                intent.putExtra("PARAM_BATCH_ID", batch?.batchId)
                intent.putExtra("PARAM_BATCH_OWNER_ID", batch?.ownerUserId)
                intent.putExtra("PARAM_IS_ONLINE_BATCH", false)
                intent.putExtra("param_coowner_settings", coownerSettings)
                intent.putExtra("PARAM_IS_BATCH_PREMIUM", canModify())
                startActivity(intent)
            }
        }
    }

    /**
     * Each attach method takes what TabPagerAdapter.findFragment returns for the pager id and the
     * title's position, and keeps it when it has the expected type. Otherwise it builds a new
     * fragment from the current batch and co-owner settings. The result, possibly null, is
     * appended right after its title.
     */
    private fun attachOverviewFragment() {
        val adapter = pagerAdapter ?: return
        val f1 = TabPagerAdapter.findFragment(
            supportFragmentManager,
            binding.viewPagerBatchDetails.id,
            adapter.getPositionForTitle(getString(R.string.view_pager_batch_details_overview))
        )
        overviewFragment = f1 as? OverviewFragment ?: OverviewFragment.newInstanceForTutor(batch, coownerSettings)
        adapter.addFragment(overviewFragment)
    }

    private fun attachLiveFragment() {
        val adapter = pagerAdapter ?: return
        val f1 = TabPagerAdapter.findFragment(
            supportFragmentManager,
            binding.viewPagerBatchDetails.id,
            adapter.getPositionForTitle(getString(R.string.view_pager_batch_details_live))
        )
        liveFragment = f1 as LiveClassesFragment?
        if (liveFragment == null) {
            // A new live-classes fragment needs the batch id, so none is built while the batch is
            // null.
            batch?.let {
                liveFragment = LiveClassesFragment.newInstance(it.batchId, AppConstants.EntityScope.BATCH.value)
            }
        }
        adapter.addFragment(liveFragment)
    }

    private fun attachStudyMaterialFragment() {
        val adapter = pagerAdapter ?: return
        val f1 = TabPagerAdapter.findFragment(
            supportFragmentManager,
            binding.viewPagerBatchDetails.id,
            adapter.getPositionForTitle(getString(R.string.view_pager_batch_details_study_material))
        )
        studyMaterialFragment = f1 as? StudyMaterialFragment ?: StudyMaterialFragment.newInstanceForBatch(batch, coownerSettings, false, 0)
        adapter.addFragment(studyMaterialFragment)
    }

    private fun attachResourcesFragment() {
        val adapter = pagerAdapter ?: return
        val f1 = TabPagerAdapter.findFragment(
            supportFragmentManager,
            binding.viewPagerBatchDetails.id,
            adapter.getPositionForTitle(getString(R.string.view_pager_batch_details_resources))
        )
        resourcesFragment = f1 as? ResourcesFragment ?: ResourcesFragment.newInstance(batch,coownerSettings,false)
        adapter.addFragment(resourcesFragment)
    }

    private fun attachTestsFragment() {
        val adapter = pagerAdapter ?: return
        val f1 = TabPagerAdapter.findFragment(
            supportFragmentManager,
            binding.viewPagerBatchDetails.id,
            adapter.getPositionForTitle(getString(R.string.view_pager_batch_details_tests))
        )
        testsFragment = f1 as? BatchDetailsTestsFragment
                ?: BatchDetailsTestsFragment.newInstance(batch, coownerSettings)
        adapter.addFragment(testsFragment)
    }

    private fun attachHomeworkFragment() {
        val adapter = pagerAdapter ?: return
        val f1 = TabPagerAdapter.findFragment(
            supportFragmentManager,
            binding.viewPagerBatchDetails.id,
            adapter.getPositionForTitle(getString(R.string.view_pager_batch_details_homework))
        )
        // The homework, students and announcement fragments need batch fields. With no batch, both
        // the stored reference and the added page are null.
        homeworkFragment = f1 as? HomeworkFragment ?: batch?.let {
            HomeworkFragment.newInstance(it.batchCode, it.batchId, it.ownerId, coownerSettings)
        }
        adapter.addFragment(homeworkFragment)
    }

    private fun attachStudentsFragment() {
        val adapter = pagerAdapter ?: return
        val f1 = TabPagerAdapter.findFragment(
            supportFragmentManager,
            binding.viewPagerBatchDetails.id,
            adapter.getPositionForTitle(getString(R.string.view_pager_batch_details_students))
        )
        studentsFragment = f1 as? BatchStudentFragment ?: batch?.let {
            BatchStudentFragment.createForBatch(it.shareMessage, it.batchCode, it.batchId, it.ownerId, false, coownerSettings)
        }
        adapter.addFragment(studentsFragment)
    }

    private fun attachAnnouncementFragment() {
        val adapter = pagerAdapter ?: return
        val f1 = TabPagerAdapter.findFragment(
            supportFragmentManager,
            binding.viewPagerBatchDetails.id,
            adapter.getPositionForTitle(getString(R.string.view_pager_batch_details_announcements))
        )
        announcementFragment = f1 as? AnnouncementHistoryFragment ?: batch?.let {
            AnnouncementHistoryFragment.newInstance(it.batchCode, it.ownerId, coownerSettings, it.name)
        }
        adapter.addFragment(announcementFragment)
    }

    private fun attachTabFragment(tab: BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel) {
        val adapter = pagerAdapter ?: return
        val f1 = TabPagerAdapter.findFragment(
            supportFragmentManager,
            binding.viewPagerBatchDetails.id,
            adapter.getPositionForTitle(tab.label)
        )
        // Attendance is created only when co-owner settings exist, because its factory takes them
        // as a non-null value.
        attendanceFragment = f1 as? TutorAttendanceFragment ?: coownerSettings?.let { TutorAttendanceFragment.newInstance(it) }
        adapter.addFragment(attendanceFragment)
    }

    private fun attachAttendanceFragment() {
        val adapter = pagerAdapter ?: return
        val f1 = TabPagerAdapter.findFragment(
            supportFragmentManager,
            binding.viewPagerBatchDetails.id,
            adapter.getPositionForTitle(getString(R.string.view_pager_batch_details_attendance))
        )
        attendanceFragment = f1 as? TutorAttendanceFragment ?: coownerSettings?.let { TutorAttendanceFragment.newInstance(it) }
        adapter.addFragment(attendanceFragment)
    }

    /**
     * Posted to the pager's message queue, so the selection is applied on a later main-thread pass
     * rather than inside setupViewPager. The first six checks match fragment tags, with attendance
     * matched by a literal name. Homework, study material and live instead match the tab's
     * position as text: openTab "3" selects homework when homework sits at position 3. Anything
     * else is upper-cased and looked up as a title. That index is applied only when it differs
     * from TriState.NO and is below the page count.
     */
    private fun scrollToOpenTab() {
        binding.viewPagerBatchDetails.post {
            pagerAdapter?.apply {
                if(openTab == OverviewFragment.TAG) {
                    binding.viewPagerBatchDetails.currentItem = getPositionForTitle(getString(R.string.view_pager_batch_details_overview))
                } else if(openTab == StudentsFragment.TAG){
                    binding.viewPagerBatchDetails.currentItem = getPositionForTitle(getString(R.string.view_pager_batch_details_students))
                } else if(openTab == "TutorAttendanceFragment"){
                    binding.viewPagerBatchDetails.currentItem = getPositionForTitle(getString(R.string.view_pager_batch_details_attendance))
                } else if(openTab == AnnouncementHistoryFragment.TAG){
                    binding.viewPagerBatchDetails.currentItem = getPositionForTitle(getString(R.string.view_pager_batch_details_announcements))
                } else if(openTab == BatchDetailsTestsFragment.TAG){
                    binding.viewPagerBatchDetails.currentItem = getPositionForTitle(getString(R.string.view_pager_batch_details_tests))
                } else if(openTab == ResourcesFragment.TAG){
                    binding.viewPagerBatchDetails.currentItem = getPositionForTitle(getString(R.string.view_pager_batch_details_resources))
                } else if(openTab == getPositionForTitle(getString(R.string.view_pager_batch_details_homework)).toString()) {
                    binding.viewPagerBatchDetails.currentItem = getPositionForTitle(getString(R.string.view_pager_batch_details_homework))
                } else if(openTab == getPositionForTitle(getString(R.string.view_pager_batch_details_study_material)).toString()) {
                    binding.viewPagerBatchDetails.currentItem = getPositionForTitle(getString(R.string.view_pager_batch_details_study_material))
                } else if(openTab == getPositionForTitle(getString(R.string.view_pager_batch_details_live)).toString()) {
                    binding.viewPagerBatchDetails.currentItem = getPositionForTitle(getString(R.string.view_pager_batch_details_live))
                } else {
                    // Otherwise treat the requested tab as a tab title
                    val index = getPositionForTitle(openTab?.uppercase(Locale.getDefault()))
                    if (index != AppConstants.TriState.NO.value && index < pagerAdapter?.count ?: 0) {
                        binding.viewPagerBatchDetails.currentItem = index
                    }
                }
            }
        }
    }

    override fun onScreenReady() {
        if (overviewFragment != null) {
            overviewFragment!!.isTouchDisabled
        }
    }

    /**
     * These three listener callbacks do nothing in this activity.
     */
    override fun onRefreshRequested() {
        // no action
    }

    override fun updateStudentCount(studentsCount: Int) {
        // no action
    }

    override fun setStudentsVisible(isVisible: Boolean) {
        // no action
    }

    /**
     * The settings icon goes through openFaculties, which first checks canModify.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fab_batch_details -> onFabClicked()
            R.id.iv_back -> onBackPressed()
            R.id.iv_toolbar_settings -> {
                openFaculties()
            }
        }
    }

    /**
     * The FAB acts on whichever page is showing, and pages of other types ignore it. The type
     * check uses the adapter's item, but the call goes to the stored reference of that type.
     */
    private fun onFabClicked() {
        val fragment = pagerAdapter?.getItem(binding.viewPagerBatchDetails.currentItem)
        when (fragment) {
            is AnnouncementHistoryFragment -> announcementFragment?.onAddNoticeClicked()
            is BatchDetailsTestsFragment -> testsFragment?.assignTest("FAB")
            is ResourcesFragment -> resourcesFragment?.openAddResource()
            is HomeworkFragment -> homeworkFragment?.onAddHomeworkClicked()
        }
    }

    /**
     * Back always finishes with result code 12322 and an empty intent. The same code returned from
     * the settings screen also finishes this one.
     */
    override fun onBackPressed() = finishWithResult()

    /**
     * Opens batch settings only when canModify allows it. Analytics runs first inside a try, so a
     * tracking failure cannot stop the navigation. trackBatchSettings is called while the map
     * holds only batchId and batchCode, and the fuller set goes to AnalyticsTracker. The result
     * returns under REQUEST_CODE_EDIT_BATCH.
     */
    override fun openFaculties() {
        if(!canModify()) {
            return
        }

        try {
            val params = HashMap<String, Any>()
            batch?.let { batch ->
                params["batchId"] = batch.batchId
                params["batchCode"] = batch.batchCode
                EventTracker.trackBatchSettings(this, params)

                params["batchName"] = batch.name
                params["batchCategory"] = batch.categoryName
                params["batchSubject"] = batch.subjectName
                params["batchCourse"] = batch.courseName
                params["ACTION"] = "Batch settings click"
                AnalyticsTracker.track(params, this)
            }
        } catch (e: Exception) {
            CommonUtils.logException(e)
        }

        val intent = Intent(this, BatchSettingsActivity::class.java)
        intent.putExtra("param_batch_details", batch)
        intent.putExtra("param_coowner_settings", coownerSettings)
        startActivityForResult(intent, REQUEST_CODE_EDIT_BATCH)
    }

    private fun finishWithResult() {
        setResult(12322, Intent())
        finish()
    }

    /**
     * The result returns under REQUEST_CODE_CREATE_BATCH, where a returned batch code reopens this
     * screen for the new batch.
     */
    private fun openCreateBatch() {
        val intent = Intent(this, CreateBatchActivity::class.java)
        intent.putExtra("param_batch_details", batch)
        startActivityForResult(intent, REQUEST_CODE_CREATE_BATCH)
    }

    /**
     * Opens the batch update screen. The edit-icon analytics event is sent only when the call did
     * not come from batch settings. OPEN_TIMING is true only for code 1231190, so the call with
     * 12311 from onActivityResult passes false. The result returns under
     * REQUEST_CODE_CHANGE_BATCH.
     */
    override fun navigateWithCode(code: Int, isFromBatchSetting: Boolean) {
        val intent = Intent(this, UpdateBatchActivity::class.java)
        intent.putExtra("param_batch_details", batch)
        intent.putExtra("OPEN_FROM_SETTINGS", isFromBatchSetting)
        if (!isFromBatchSetting) {
            try {
                batch?.let { batch ->
                    val analyticsParams = HashMap<String, Any>()
                    analyticsParams["ACTION"] = "Batch edit icon click"
                    analyticsParams["batchId"] = batch.batchId
                    analyticsParams["batchCode"] = batch.batchCode
                    analyticsParams["batchName"] = batch.name
                    analyticsParams["batchCategory"] = batch.subjects
                    analyticsParams["batchCourse"] = batch.courseName
                    AnalyticsTracker.track(analyticsParams, this)
                }
            } catch (e: Exception) {
                CommonUtils.logException(e)
            }
        }
        intent.putExtra("OPEN_TIMING", code == 1231190)
        startActivityForResult(intent, REQUEST_CODE_CHANGE_BATCH)
    }

    /**
     * PARAM_HAS_EDIT_PERM is 1 for a tutor the view model reports as premium. Otherwise it is 1
     * for the batch owner, and for anyone else it is the co-owner batchEditPermission copied as
     * is, which may be null. Any result from this screen triggers an overview refresh.
     */
    override fun openBatchTimings() {
        val intent = Intent(this, BatchTimingActivity::class.java)
        intent.putExtra("PARAM_BATCH_CODE", batch?.batchCode)
        intent.putExtra("PARAM_COURSE_ID", batch?.courseId)
        intent.putExtra("PARAM_BATCH_ID", batch?.batchId)
        intent.putExtra("PARAM_BATCH_OWNER_ID", batch?.ownerId)
        intent.putExtra("PARAM_BATCH_OWNER_UID", batch?.ownerUserId)
        intent.putExtra("PARAM_BATCH_OWNER_NAME", batch?.ownerName)
        if(viewModel.isTutor() && viewModel.isPremiumTutor()) {
            intent.putExtra("PARAM_HAS_EDIT_PERM", 1)
        } else {
            val isPremiumUser = viewModel.isOwner(batch?.ownerId)
            intent.putExtra("PARAM_HAS_EDIT_PERM", if(isPremiumUser) 1 else batch?.batchCoownerSettings?.batchEditPermission)
        }
        startActivityForResult(intent, REQUEST_CODE_TIMETABLE)
    }

    /**
     * Keeps the latest days list. The overview is re-rendered only when the timetable changed,
     * using the view model's conversion to timings.
     */
    override fun updateTimetable(batchDays: ArrayList<Day>, isTimeTableUpdated: Boolean) {
        this.batchDays = batchDays
        if (isTimeTableUpdated) {
            overviewFragment?.renderTimings(viewModel.toTimings(batchDays))
        }
    }

    /**
     * This jump and openAnnouncements resolve the tab by its string-resource title, so they rely
     * on that title being in the adapter.
     */
    override fun openAttendance() {
        pagerAdapter?.apply {
            binding.viewPagerBatchDetails.currentItem = getPositionForTitle(getString(R.string.view_pager_batch_details_attendance))
        }
    }

    override fun openAnnouncements() {
        pagerAdapter?.apply {
            binding.viewPagerBatchDetails.currentItem = getPositionForTitle(getString(R.string.view_pager_batch_details_announcements))
        }
    }

    /**
     * Pages call this to show or hide the FAB, and onPageSelected hides it again on every page
     * switch.
     */
    override fun setScrollToTopVisible(visible: Boolean) {
        binding.fabBatchDetails.visibility = visible.visibilityOf()
    }

    /**
     * The announcement preview opens only when edits are allowed. An edited or deleted notice
     * returns under REQUEST_CODE_ANNOUNCEMENT.
     */
    override fun onNoticeDownloadRequested(noticeHistoryItem: NoticeHistoryItem) {
        if(canModify()) {
            val intent = Intent(this, AnnouncementPreviewActivity::class.java)
            intent.putExtra("param_notice_item", noticeHistoryItem)
            intent.putExtra("PARAM_BATCH_CODE", batch?.batchCode)
            intent.putExtra("PARAM_BATCH_OWNER_ID", batch?.ownerId)
            intent.putExtra("PARAM_BATCH_OWNER_PRO_STATUS", batch?.ownerPremiumStatus)
            intent.putExtra("param_coowner_settings", coownerSettings)
            intent.putExtra("PARAM_BATCH_NAME", batch?.name)
            startActivityForResult(intent, REQUEST_CODE_ANNOUNCEMENT)
        }
    }

    /**
     * This listener call and onCloseRequested both lead to the add-students screen.
     */
    override fun openAddStudents() = onCloseRequested()

    /**
     * Picks which list the students fragment shows, requested when isNew and current otherwise,
     * before switching to the students page. With no students fragment nothing happens, not even
     * the page switch.
     */
    override fun openJoinRequests(isNew: Boolean) {
        studentsFragment?.let {
            when (isNew) {
                true ->  it.studentsType = AppConstants.BatchRequestTab.REQUESTED.value
                else -> it.studentsType = AppConstants.BatchRequestTab.CURRENT.value
            }
            pagerAdapter?.apply {
                binding.viewPagerBatchDetails.currentItem = getPositionForTitle(getString(R.string.view_pager_batch_details_students))
            }
        }
    }

    override fun getBatch(): BatchList? {
        return batch
    }

    /**
     * Opens the add-students screen with add type 4. Added students return under
     * REQUEST_CODE_ADD_STUDENT.
     */
    override fun onCloseRequested() {
        val intent = Intent(this, AddStudentsActivity::class.java)
        intent.putExtra("PARAM_BATCH_ID", batch?.batchId)
        intent.putExtra("PARAM_BATCH_CODE", batch?.batchCode)
        intent.putExtra("param_add_type", 4)
        startActivityForResult(intent, REQUEST_CODE_ADD_STUDENT)
    }

    /**
     * Dispatches on the request code first and then on the result code. Any result code not listed
     * for a request is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_ADD_STUDENT -> {
                // Only when at least one student was added does the students list switch back to
                // current and the homework and general refresh events get published. The overview
                // refreshes on any OK result that carries data.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    val addedStudents = data.getParcelableArrayListExtra<Parcelable>("param_added_students")
                    if (addedStudents != null && addedStudents.size > 0) {
                        studentsFragment?.studentsType = AppConstants.BatchRequestTab.CURRENT.value
                        (applicationContext as ValmeraApplication).notificationHandler.publish(HomeworkRefreshEvent(true))
                        (applicationContext as ValmeraApplication).notificationHandler.publish(RefreshEvent())
                    }
                    overviewFragment?.refreshBatchDetails()
                }
            }
            // Every handled settings result first merges the returned co-owner permissions and
            // then does its follow-up. 12311 opens the update screen, 12326 opens the create
            // screen, 12321 logs and opens timings, and 12322 closes this screen as well.
            REQUEST_CODE_EDIT_BATCH -> if (resultCode == Activity.RESULT_OK) {
                coownerSettingsModels = data?.getParcelableArrayListExtra("param_coowner_settings")
                applyCoownerSettings()
            } else if (resultCode == 12311) {
                coownerSettingsModels = data?.getParcelableArrayListExtra("param_coowner_settings")
                applyCoownerSettings()
                navigateWithCode(12311, true)
            } else if (resultCode == 12326) {
                coownerSettingsModels = data?.getParcelableArrayListExtra("param_coowner_settings")
                applyCoownerSettings()
                openCreateBatch()
            } else if (resultCode == 12321) {
                coownerSettingsModels = data?.getParcelableArrayListExtra("param_coowner_settings")
                applyCoownerSettings()
                try {
                    batch?.let { batch ->
                        val analyticsParams = HashMap<String, Any>()
                        analyticsParams["ACTION"] = "Batch settings edit timing icon click"
                        analyticsParams["batchId"] = batch.batchId
                        analyticsParams["batchCode"] = batch.batchCode
                        analyticsParams["batchName"] = batch.name
                        analyticsParams["batchCategory"] = batch.subjects
                        analyticsParams["batchCourse"] = batch.courseName
                        AnalyticsTracker.track(analyticsParams, this)
                    }
                } catch (e: Exception) {
                    CommonUtils.logException(e)
                }
                openBatchTimings()
            } else if (resultCode == 12322) {
                finishWithResult()
            }
            // 1001 sends the user back to batch settings. 12311 replaces the batch with the
            // returned one and pushes it into the toolbar, overview, students, announcements and
            // tests. When the update screen set OPEN_TIMING, timings open next.
            REQUEST_CODE_CHANGE_BATCH -> if (resultCode == 1001) {
                openFaculties()
            } else if (resultCode == 12311) {
                // If the extra is absent the batch becomes null. The students and announcement
                // updates are then skipped, while the toolbar and tests still receive the null
                // batch.
                batch = data?.getParcelableExtra("param_batch_details")

                updateToolbar()
                overviewFragment?.let {
                    overviewFragment?.setBatchList(batch)
                    overviewFragment?.updateBatchInfo()
                }
                batch?.let {
                    if (studentsFragment != null) {
                        studentsFragment?.updateBatchInfo(batch!!.batchCode, batch!!.ownerId)
                    }
                    if (announcementFragment != null) {
                        announcementFragment?.setBatchDetails(batch!!.batchCode, batch!!.ownerId)
                    }
                }
                testsFragment?.setBatch(batch)

                data?.let {
                    val openTime = it.getBooleanExtra("OPEN_TIMING", false)
                    if (openTime) {
                        openBatchTimings()
                    }
                }
            }
            REQUEST_CODE_ANNOUNCEMENT -> {
                // With no announcements fragment there is nothing to update, so the result is
                // dropped.
                announcementFragment ?: return
                // 767 leads to onNoticeUpdated and 768 to onNoticeDeleted. Both read the notice
                // item from the returned data.
                if(resultCode == 767) {
                    data?.let {
                        val noticeItem = it.getParcelableExtra<Parcelable>("param_notice_item") as NoticeHistoryItem
                        announcementFragment?.onNoticeUpdated(noticeItem)
                    }
                } else if(resultCode == 768) {
                    data?.let {
                        val noticeItem = it.getParcelableExtra<Parcelable>("param_notice_item") as NoticeHistoryItem
                        announcementFragment?.onNoticeDeleted(noticeItem)
                    }
                }
            }
            REQUEST_CODE_TIMETABLE -> {
                // Refreshes whatever the result code is.
                overviewFragment?.refreshBatchDetails()
            }
            REQUEST_CODE_CREATE_BATCH -> {
                if (resultCode == Activity.RESULT_OK) {
                    val batchCode = data?.getStringExtra("PARAM_BATCH_CODE")
                    // A successful create with a non-empty code opens a fresh details screen for
                    // that batch and closes this one. Otherwise this screen stays as it is.
                    if (!TextUtils.isEmpty(batchCode)) {
                        val intent = Intent(this, BatchDetailsActivity::class.java)
                        intent.putExtra("PARAM_BATCH_CODE", batchCode)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Merges the stored settings list into coownerSettings, then hands that one settings object to
     * every attached fragment. With coownerSettings null the merge changes nothing, and the
     * attendance fragment is skipped because its setter takes a non-null value.
     */
    private fun applyCoownerSettings() {
        val settingsModels = coownerSettingsModels
        settingsModels?.let {
            applyCoownerPermissions(it)
        }
        overviewFragment?.setCoownerSettings(coownerSettings)
        studentsFragment?.setCoownerSettings(coownerSettings)
        announcementFragment?.setCoownerSettings(coownerSettings)
        if (attendanceFragment != null) {
            coownerSettings?.let {
                attendanceFragment?.setCoownerSettings(it)
            }
        }
        testsFragment?.setCoownerSettings(coownerSettings)
        resourcesFragment?.setCoownerSettings(coownerSettings)
        studyMaterialFragment?.setCoownerSettings(coownerSettings)
        homeworkFragment?.setCoownerSettings(coownerSettings)
    }

    /**
     * Maps the upper-cased tab title to a fixed action name. Titles outside that list, such as a
     * custom server label, send no event. Example: "Live Classes" becomes "LIVE CLASSES" and is
     * tracked as "Live classes tab click".
     */
    private fun trackTabClick(title: CharSequence?, id: Int, batchCode: String?) {
        try {
            var action = ""
            when(title.toString().uppercase(Locale.getDefault())) {
                "ATTENDANCE" -> action = "Attendance tab click"
                "OVERVIEW" -> action = "Batch overview Click"
                "STUDENTS" -> action = "Students tab click"
                "TESTS" -> action = "Tests tab click"
                "ANNOUNCEMENTS" -> action = "Announcement tab click"
                "ASSIGNMENTS" -> action = "Assignment tab click"
                "VIDEOS" -> action = "Videos tab click"
                "LIVE CLASSES" -> action = "Live classes tab click"
                "STUDY MATERIAL" -> action = "Study material tab click"
            }

            if (action != "") {
                val analyticsParams = HashMap<String, Any?>()
                analyticsParams["ACTION"] = action
                analyticsParams["batchId"] = id
                analyticsParams["batchCode"] = batchCode
                AnalyticsTracker.track(analyticsParams, this)
            }
        } catch (e: Exception) {
            CommonUtils.logException(e)
        }
    }

    /**
     * Hands a newly broadcast announcement to the announcements tab. The extra is cast straight to
     * NoticeHistoryItem.
     */
    private val newAnnouncementReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val noticeItem = intent.getParcelableExtra<Parcelable>("param_new_announcement") as NoticeHistoryItem
            announcementFragment?.onNoticeAdded(noticeItem)
        }
    }

    /**
     * Any homework broadcast just reloads the homework list, and the intent's contents are not
     * read.
     */
    private val newHomeworkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            homeworkFragment?.loadHomeworks()
        }
    }

    /**
     * True only while the homework fragment exists and is the page currently shown.
     */
    override fun canHandleScroll(): Boolean =
        homeworkFragment != null && pagerAdapter?.getItem(binding.viewPagerBatchDetails.currentItem) == homeworkFragment

    override fun hasStudentsPermission(): Boolean {
        return hasStudentsPermission
    }

    /**
     * Unregisters both receivers registered in onCreate before the activity is torn down.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newHomeworkReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newAnnouncementReceiver)
        super.onDestroy()
    }

    /**
     * Wires up the three view-model streams. The batch and tab-order streams show and hide the
     * loading state and report errors, and a success on either continues the load chain. The
     * survey stream reacts only to success.
     */
    private fun observeViewModel() {
        viewModel.batchLiveData().observe(this, Observer {
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> {
                    hideLoading()
                    onError(it.error?.localizedMessage)
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    setBatch(it.data)
                }
                else -> {}
            }
        })
        viewModel.tabsOrderLiveData().observe(this, Observer {
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> {
                    hideLoading()
                    onError(it.error?.localizedMessage)
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    it.data?.let {
                        applyTabsOrder(it)
                    }
                }
                else -> {}
            }
        })
        viewModel.surveyHashLiveData().observe(this, Observer {
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    it.data?.let {
                        maybeShowSurvey(it)
                    }
                }
                else -> {}
            }
        })
    }

    /**
     * Stores the loaded batch. With data, it also runs canModify for its prompts, records the
     * batch identity for analytics, takes the batch's co-owner settings and requests the tab order
     * with the intent's batch code. A null batch stops the chain here, so the pager is never
     * built.
     */
    private fun setBatch(batch: BatchList?) {
        this.batch = batch
        batch?.let {
            canModify()
            analyticsParams["batchId"] = it.batchId
            analyticsParams["batchName"] = it.name
            analyticsParams["batchCode"] = it.batchCode
            coownerSettings = it.batchCoownerSettings
            viewModel.fetchTabsOrder(batchCode)
        }
    }

    /**
     * Keeps the tab order only when it has tabs, sorted in place by ascending order: orders 3, 1,
     * 2 become 1, 2, 3. Errors while reading it are printed and ignored, so initViews still runs.
     * Co-owner settings are requested afterwards, passing an empty string when no batch is loaded.
     */
    private fun applyTabsOrder(tabsOrder: BatchTabsOrderSettings) {
        try {
            if (tabsOrder.data.tabs.size > 0) {
                tabsOrderSettings = tabsOrder
                tabsOrder.data?.tabs?.sortWith(Comparator { first, second -> first.order.compareTo(second.order) })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initViews()
        viewModel.fetchCoownerSettings(if (batch != null) batch?.batchCode else "")
    }

    /**
     * A survey launches only for a non-blank hash, on API 21 or later, and when the view model's
     * hasFlag accepts the hash.
     */
    private fun maybeShowSurvey(s: String?) {
        if (s != null && s.trim().isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (viewModel.hasFlag(s)) {
                launchSurvey(s)
            }
        }
    }

    /**
     * Copies each typed permission value onto coownerSettings. Entries with a null or unlisted
     * type are skipped, and a later entry of the same type overwrites an earlier one.
     */
    private fun applyCoownerPermissions(list: ArrayList<BatchCoownerSettingsModel>) {
        for (model in list) {
            model.type ?: continue
            when (model.type) {
                "ATTENDANCE" -> coownerSettings?.attendancePermission = model.value
                "ANNOUNCEMENT" -> coownerSettings?.announcementPermission = model.value
                "STUDENT" -> coownerSettings?.studentManagementPermission = model.value
                "TEST" -> coownerSettings?.testPermission = model.value
                "BATCH" -> coownerSettings?.batchEditPermission = model.value
                "VIDEO" -> coownerSettings?.resourceManagementPermission = model.value
                "ASSIGNMENT" -> coownerSettings?.homeworkManagementPermission = model.value
            }
        }
    }

    /**
     * Builds the survey URL from the hash and the user parameters, fetches the survey page
     * asynchronously, and handles the JSON when it completes. A closed collector clears the
     * application-wide feedback fragment. An open one stores a new SMFeedbackFragment there and
     * starts SMSurveyActivity with the hash and the BATCH screen name. Malformed JSON is printed
     * and no survey is shown.
     */
    private fun launchSurvey(surveyHash: String) {
        val surveyLink = SMNetworkUtils.buildURL(surveyHash, buildSurveyParams())
        object : RetrieveSPageTask() {
            override fun onPostExecute(o: Any) {
                onSurveyLoaded(o as JSONObject)
            }

            protected fun onSurveyLoaded(data: JSONObject) {
                try {
                    val status = data.getJSONObject("survey_status")
                    val html = data.getString("html")
                    val isSurveyClosed = status.getBoolean("collector_closed")

                    if (isSurveyClosed) {
                        ValmeraApplication.feedbackFragment = null
                    } else {
                        ValmeraApplication.feedbackFragment = SMFeedbackFragment.newInstance(
                                surveyLink, html, true
                        )
                        startActivity(
                                Intent(
                                        this@BatchDetailsActivity,
                                        SMSurveyActivity::class.java
                                )
                                        .putExtra("PARAM_SURVEY_MONKEY_HASH", surveyHash)
                                        .putExtra("PARAM_SURVEY_MONKEY_SCREEN", "BATCH")
                        )
                    }
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                }

            }
        }.execute(surveyLink)
    }

    /**
     * Each value is put in its own try, so one failure leaves the others in place. org.json
     * removes a key whose value is null, so a missing user or organization leaves those fields
     * out.
     */
    private fun buildSurveyParams(): JSONObject {
        var userModel: UserBaseModel? = null
        try {
            userModel = viewModel.getCurrentUserModel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val customVariables = JSONObject()
        try {
            customVariables.put("userId", userModel?.id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            customVariables.put("email", userModel?.email)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            customVariables.put("orgCode", viewModel.organizationDetailsFromPrefs?.orgCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            customVariables.put("orgId", viewModel.organizationDetailsFromPrefs?.orgId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            customVariables.put(
                    "isTutorPremium",
                    if (viewModel.isPremiumTutor()) 1 else 0
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Type 1 maps to STUDENT, 2 maps to PARENT, and any other value, including a missing
            // user, maps to TUTOR.
            val userTypeString = when (userModel?.type) {
                1 -> "STUDENT"
                2 -> "PARENT"
                else -> "TUTOR"
            }
            customVariables.put("userType", userTypeString)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Drops the first three characters of the mobile number, so "ABC12345" becomes
            // "12345". A shorter number throws, the exception is caught, and phoneNo is left out.
            val phone = userModel?.mobile?.substring(3)
            customVariables.put("phoneNo", phone)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return customVariables
    }
}
