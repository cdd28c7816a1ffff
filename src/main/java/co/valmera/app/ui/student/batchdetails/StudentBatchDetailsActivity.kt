/*
 * Shows a student's view of one batch as a tabbed pager, after loading the batch and its tab
 * settings. onCreate reads the batch code from the intent and asks the injected presenter to load
 * the batch. onBatchLoaded keeps the batch and asks for the tab order. onTabsOrderLoaded sorts
 * those tabs and builds the toolbar and pager, so no tab exists until both loads have called back.
 * The activity also serves as the listener for its tab fragments: it opens the announcement
 * preview and batch timing screens and passes preview results back to the announcement tab.
 */
package co.valmera.app.ui.student.batchdetails

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.viewpager.widget.ViewPager
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.days.Day
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.databinding.ActivityBatchDetailsBinding
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialFragment
import co.valmera.app.ui.common.liveclasses.LiveClassesFragment
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.utils.isGreaterThan
import co.valmera.app.ui.common.utils.isNo
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment
import co.valmera.app.ui.tutor.batchTimings.BatchTimingActivity
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkFragment
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragment
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R
import java.util.Locale
import javax.inject.Inject

class StudentBatchDetailsActivity : BaseActivity(), StudyMaterialFragment.FragmentListener,
    StudentAttendanceFragment.AttendanceCallbacks, StudentBatchDetailsView,
    AnnouncementHistoryFragment.AnnouncementHistoryFragmentListener,
    HomeworkFragment.HomeworkFragmentListener, OverviewFragment.OverviewListener,
    ResourcesFragment.ResourcesFragmentListener,
    BatchDetailsTestsFragment.TestsActionListener {
    /**
     * Assigned only in setupViewPager, which runs after the tab order has loaded; members that may
     * run earlier check isInitialized first.
     */
    lateinit var pagerAdapter: TabPagerAdapter
    /**
     * Holds whichever study material fragment setupViewPager reused or created, or null if that
     * tab was never added.
     */
    private var studyMaterialFragment: StudyMaterialFragment? = null
    /**
     * Null until onBatchLoaded, so toolbar text and fragment arguments built before then would be
     * empty or null.
     */
    private var batch: BatchList? = null
    /**
     * Backs isArchived and setArchived; it is named isEnabled, but nothing else in this activity
     * reads it.
     */
    var isEnabled: Boolean = false

    @Inject
    lateinit var presenter: StudentBatchDetailsPresenter<StudentBatchDetailsView>
    lateinit var binding: ActivityBatchDetailsBinding
    /**
     * Copied from the loaded batch and passed to the overview fragment when that fragment has to
     * be created.
     */
    private var timings: ArrayList<Timing>? = null
    /**
     * Optional tab key from the intent, applied by selectOpenTab once the pager has been built.
     */
    private var openTab: String? = null
    private var batchCode: String? = null
    /**
     * Stays null unless the loaded settings had at least one tab, and in that case setupViewPager
     * uses the default tab set.
     */
    private var tabsOrderSettings: BatchTabsOrderSettings? = null
    private var overviewFragment: OverviewFragment? = null
    /**
     * Kept so openAnnouncements can switch to the tab and onActivityResult can forward notice
     * updates and deletions.
     */
    private var announcementFragment: AnnouncementHistoryFragment? = null
    /**
     * True only while the selected page is the homework fragment; onPageSelected sets it and
     * isAnnouncementsEnabled returns it.
     */
    private var announcementsEnabled = false
    override fun isArchived(): Boolean? {
        return isEnabled
    }

    override fun setArchived(archived: Boolean?) {
        // A null argument throws at the !! assertion, because the field is a non-null Boolean.
        isEnabled = archived!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBatchDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without a batch code nothing can be loaded, so the else branch shows a toast and closes
        // the screen.
        if (intent?.getStringExtra("PARAM_BATCH_CODE") != null) {
            batchCode =
                intent.getStringExtra("PARAM_BATCH_CODE")
            if (intent.hasExtra("param_open_tab") &&
                intent.getStringExtra("param_open_tab") != null
            ) {
                openTab =
                    intent.getStringExtra("param_open_tab")
            }
            // Must run before any presenter call below, since the presenter is only injected and
            // attached here.
            initPresenter()
            batchCode?.let {
                // A parent account loads the batch only when the presenter reports children;
                // otherwise no load starts and the pager is never built.
                if (presenter.isParent()) {
                    if (presenter.hasChildren()) {
                        presenter.loadBatch(it)
                    }
                } else {
                    presenter.loadBatch(it)

                }
            }
        } else {
            showToast("Error in displaying Batch !!")
            finish()
        }
    }

    /**
     * Injects the dependencies, which sets the presenter field, then attaches this activity as the
     * presenter's view so load results arrive through onBatchLoaded and onTabsOrderLoaded.
     */
    private fun initPresenter() {
        activityComponent.inject(this)
        presenter.attach(this)
    }

    /**
     * Runs once per load, from onTabsOrderLoaded. It hides the settings icon and the floating
     * button, which this student screen does not use, and then builds the action bar, the pager
     * and the toolbar text.
     */
    private fun setupViews() {
        binding.ivToolbarSettings.visibility = View.INVISIBLE
        binding.fabBatchDetails.visibility = View.GONE
        setupActionBar()
        setupViewPager()
        bindToolbar()
    }

    private fun bindToolbar() {
        // The trim lambda removes leading and trailing characters whose code is at or below the
        // space character, control characters included.
        binding.tvToolbarBatchName.text = batch?.name?.trim { it <= ' ' }
        binding.tvToolbarSubject.text = batch?.subjectName
        binding.tvToolbarClass.text = batch?.courseName
    }

    private fun setupActionBar() {
        setSupportActionBar(binding.toolbar)
        binding.ivBack.setOnClickListener { onBackPressed() }
    }


    /**
     * Builds the tabs in one of two ways. Whichever way is used, each title is added before its
     * fragment is looked up, so getTitlePosition can find the slot. The fragment that getFragment
     * returns for that slot is reused, and a new one is created only when the safe cast gives
     * null. Fragments must be added in the same order as their titles, or page titles and contents
     * would not match.
     */
    private fun setupViewPager() {
        pagerAdapter = TabPagerAdapter(supportFragmentManager)
        // Use the ordered tabs from the settings when there are any, otherwise the default tabs
        if (tabsOrderSettings?.data?.tabs?.size.isGreaterThan(0)) {
            // Overview always comes first when settings drive the tabs, whatever order the
            // settings give.
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_overview))
            overviewFragment =
                TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_overview))) as? OverviewFragment
            if (overviewFragment == null)
                overviewFragment = OverviewFragment.newInstanceForStudent(batch, timings)
            pagerAdapter.addFragment(overviewFragment)
            // The list is already sorted by order in onTabsOrderLoaded. Entries with isActive
            // equal to 0 are skipped, and any tabId not matched below adds neither a title nor a
            // fragment.
            tabsOrderSettings?.data?.tabs?.forEach { item ->
                if (item.isActive != 0) {
                    if (item.tabId == AppConstants.BatchMenuItem.ANNOUNCEMENTS.value) {
                        pagerAdapter.addTitle(item.label)
                        announcementFragment =
                            TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(item.label)) as? AnnouncementHistoryFragment
                        if (announcementFragment == null)
                            // If the batch has not loaded, let yields null and the adapter
                            // receives a null fragment for this title.
                            announcementFragment = batch?.let {
                                AnnouncementHistoryFragment.newInstance(
                                    it.batchCode,
                                    it.ownerId,
                                    null,
                                    null
                                )
                            }
                        pagerAdapter.addFragment(announcementFragment)
                    }
                    if (item.tabId == AppConstants.BatchMenuItem.STUDY_MATERIAL.value) {
                        pagerAdapter.addTitle(item.label)
                        studyMaterialFragment =
                            TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(item.label)) as? StudyMaterialFragment
                        if (studyMaterialFragment == null)
                            // The study material fragment is built from the whole batch object, so
                            // unlike the other batch?.let cases it is created even when batch is
                            // null.
                            studyMaterialFragment = StudyMaterialFragment.newInstanceForBatch(batch, null, false, 0)
                        pagerAdapter.addFragment(studyMaterialFragment)
                    }
                    if (item.tabId == AppConstants.BatchMenuItem.ASSIGNMENTS.value) {
                        pagerAdapter.addTitle(item.label)
                        var homeworkFragment =
                            TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(item.label)) as? HomeworkFragment
                        if (homeworkFragment == null)
                            homeworkFragment = batch?.let {
                                HomeworkFragment.newInstance(
                                    it.batchCode,
                                    it.batchId,
                                    -1,
                                    null
                                )
                            }
                        pagerAdapter.addFragment(homeworkFragment)
                    }
                    if (item.tabId == AppConstants.BatchMenuItem.TESTS.value) {
                        pagerAdapter.addTitle(item.label)
                        var testsFragment =
                            TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(item.label)) as? BatchDetailsTestsFragment
                        if (testsFragment == null)
                            testsFragment = BatchDetailsTestsFragment.newInstance(batch as BatchBaseModel?, null)
                        pagerAdapter.addFragment(testsFragment)
                    }
                    if (item.tabId == AppConstants.BatchMenuItem.VIDEOS.value) {
                        // A Videos tab adds both title and fragment only when the presenter
                        // enables resources, so skipping it keeps titles and pages aligned.
                        if (presenter.isResourcesEnabled()) {
                            pagerAdapter.addTitle(item.label)
                            var mFragment =
                                TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(item.label)) as? ResourcesFragment
                            if (mFragment == null)
                                mFragment = ResourcesFragment.newInstance(batch as BatchBaseModel?, null, false)
                            pagerAdapter.addFragment(mFragment)
                        }
                    } else if (item.tabId == AppConstants.BatchMenuItem.ATTENDANCE.value) {
                        pagerAdapter.addTitle(item.label)
                        var attendanceFragment =
                            TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(item.label)) as? StudentAttendanceFragment
                        if (attendanceFragment == null) {
                            batch?.let {
                                attendanceFragment = StudentAttendanceFragment.newInstance(
                                    it.batchCode,
                                    it.batchId,
                                    null
                                )
                            }
                            // Only a newly created attendance fragment gets this activity as its
                            // listener; a reused one is added as it is.
                            attendanceFragment?.setListener(this)
                        }
                        pagerAdapter.addFragment(attendanceFragment)
                    } else if (item.tabId == AppConstants.BatchMenuItem.LIVE_VIDEOS.value) {
                        pagerAdapter.addTitle(item.label)
                        var liveClassesFragment =
                            TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(item.label)) as? LiveClassesFragment
                        if (liveClassesFragment == null)
                            // Scopes the live classes list to this batch by its id.
                            liveClassesFragment = batch?.let { LiveClassesFragment.newInstance(batchId = it.batchId, entityTypeScope = AppConstants.EntityScope.BATCH.value) }
                        pagerAdapter.addFragment(liveClassesFragment)
                    }
                }
            }
        } else {
            // Default layout: every title is added first, in the same order as the fragment blocks
            // below, so each getTitlePosition lookup finds its slot.
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_overview))
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_attendance))
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_homework))
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_announcements))
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_tests))

            // Both the resources title and its fragment depend on the same check, which keeps the
            // later positions aligned.
            if (presenter.isResourcesEnabled())
                pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_resources))

            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_study_material))
            pagerAdapter.addTitle(getString(R.string.view_pager_batch_details_live))
            overviewFragment =
                TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_overview))) as? OverviewFragment
            if (overviewFragment == null)
                overviewFragment = OverviewFragment.newInstanceForStudent(batch, timings)
            pagerAdapter.addFragment(overviewFragment)
            var attendanceFragment =
                TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_attendance))) as? StudentAttendanceFragment
            if (attendanceFragment == null) {
                batch?.let {
                    attendanceFragment = StudentAttendanceFragment.newInstance(
                        it.batchCode,
                        it.batchId,
                        null
                    )
                }
                attendanceFragment?.setListener(this)
            }
            pagerAdapter.addFragment(attendanceFragment)

            var homeworkFragment =
                TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_homework))) as? HomeworkFragment
            if (homeworkFragment == null)
                homeworkFragment = batch?.let {
                    HomeworkFragment.newInstance(it.batchCode, it.batchId, -1, null)
                }
            pagerAdapter.addFragment(homeworkFragment)

            announcementFragment =
                TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_announcements))) as? AnnouncementHistoryFragment
            if (announcementFragment == null)
                announcementFragment = batch?.let {
                    AnnouncementHistoryFragment.newInstance(
                        it.batchCode,
                        it.ownerId,
                        null,
                        null
                    )
                }
            pagerAdapter.addFragment(announcementFragment)

            var testsFragment =
                TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_tests))) as? BatchDetailsTestsFragment
            if (testsFragment == null)
                testsFragment = BatchDetailsTestsFragment.newInstance(batch as BatchBaseModel?, null)
            pagerAdapter.addFragment(testsFragment)

            // Must match the condition on the resources title above; if only one of them ran,
            // every later tab would show the wrong page.
            if (presenter.isResourcesEnabled()) {
                var mFragment =
                    TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_resources))) as? ResourcesFragment
                if (mFragment == null)
                    mFragment = ResourcesFragment.newInstance(batch as BatchBaseModel?, null, false)
                pagerAdapter.addFragment(mFragment)
            }

            studyMaterialFragment =
                TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_study_material))) as? StudyMaterialFragment
            if (studyMaterialFragment == null)
                studyMaterialFragment = StudyMaterialFragment.newInstanceForBatch(batch, null, false, 0)
            pagerAdapter.addFragment(studyMaterialFragment)

            var liveClassesFragment =
                TabPagerAdapter.getFragment(supportFragmentManager, binding.viewPagerBatchDetails.id, pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_live))) as? LiveClassesFragment
            if (liveClassesFragment == null)
                liveClassesFragment = batch?.let { LiveClassesFragment.newInstance(batchId = it.batchId, entityTypeScope = AppConstants.EntityScope.BATCH.value) }
            pagerAdapter.addFragment(liveClassesFragment)
        }
        binding.viewPagerBatchDetails.adapter = pagerAdapter
        // Keeping as many offscreen pages as there are tabs keeps every tab page alive while the
        // user swipes between them.
        binding.viewPagerBatchDetails.offscreenPageLimit = pagerAdapter.count
        binding.tabLayout.setupWithViewPager(binding.viewPagerBatchDetails)

        binding.viewPagerBatchDetails.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(i: Int) {
            }

            // Each time a page is selected, its fragment gets onPermissionsGranted unless that
            // fragment reports touch as disabled. The selection also updates the announcements
            // flag and logs a tab-click analytics event once the batch has loaded.
            override fun onPageSelected(i: Int) {
                // The cast assumes every page in the adapter is a BaseFragment.
                val fragment = pagerAdapter.getItem(i) as BaseFragment
                if (!fragment.isTouchDisabled()) {
                    fragment.onPermissionsGranted()
                }

                announcementsEnabled = fragment is HomeworkFragment

                batch?.let {
                    logTabClick(
                        tabTitle = pagerAdapter.getPageTitle(binding.viewPagerBatchDetails.currentItem),
                        batchId = it.batchId,
                        batchCode = it.batchCode
                    )
                }
            }

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
            }
        })
        // Any requested tab is applied only after the adapter, tab layout and listener are in
        // place.
        if (openTab != null) {
            selectOpenTab()
        }
    }

    /**
     * Maps openTab to a pager position. A fragment TAG selects that tab by its default title. For
     * study material and live classes, openTab is compared with their position as text: if study
     * material sits at position 6, openTab "6" selects it. Any other value is uppercased and
     * looked up as a title.
     */
    private fun selectOpenTab() {
        if (this::pagerAdapter.isInitialized) {
            // post defers the switch to the view's message queue, so it runs after the adapter
            // that was just set.
            binding.viewPagerBatchDetails.post {
                when {
                    openTab == OverviewFragment.TAG -> {
                        binding.viewPagerBatchDetails.currentItem = pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_overview))
                    }
                    openTab == StudentAttendanceFragment.TAG -> {
                        binding.viewPagerBatchDetails.currentItem = pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_attendance))
                    }
                    openTab == AnnouncementHistoryFragment.TAG -> {
                        binding.viewPagerBatchDetails.currentItem = pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_announcements))
                    }
                    openTab == BatchDetailsTestsFragment.TAG -> {
                        binding.viewPagerBatchDetails.currentItem = pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_tests))
                    }
                    openTab == ResourcesFragment.TAG -> {
                        binding.viewPagerBatchDetails.currentItem = pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_resources))
                    }
                    openTab == HomeworkFragment.TAG -> {
                        binding.viewPagerBatchDetails.currentItem = pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_homework))
                    }
                    openTab == pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_study_material)).toString() -> {
                        binding.viewPagerBatchDetails.currentItem = pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_study_material))
                    }
                    openTab == pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_live)).toString() -> {
                        binding.viewPagerBatchDetails.currentItem = pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_live))
                    }
                    else -> {
                        // For example, openTab "tests" becomes "TESTS" and is looked up as a
                        // title.
                        val position = pagerAdapter.getTitlePosition(openTab?.uppercase(Locale.ROOT))
                        // The position is applied only when isNo is false and it is below the page
                        // count, so an unknown title leaves the current tab unchanged.
                        if (position.isNo().not() && position < pagerAdapter.count) {
                            binding.viewPagerBatchDetails.currentItem = position
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps an uppercased tab title to an analytics action name; for example "Tests" becomes
     * "TESTS" and is logged as "Tests tab click". Titles not listed give an empty name and nothing
     * is sent.
     */
    private fun logTabClick(tabTitle: CharSequence?, batchId: Int, batchCode: String) {
        try {
            val actionName = when (tabTitle.toString().uppercase(Locale.ROOT)) {
                "OVERVIEW" -> "Batch overview Click"
                "ATTENDANCE" -> "Attendance tab click"
                "STUDENTS" -> "Students tab click"
                "ANNOUNCEMENTS" -> "Announcement tab click"
                "ASSIGNMENTS" -> "Assignment tab click"
                "TESTS" -> "Tests tab click"
                "VIDEOS" -> "Videos tab click"
                "LIVE CLASSES" -> "Live classes tab click"
                "STUDY MATERIAL" -> "Study material tab click"
                else -> ""
            }
            if (actionName != "") {
                // The event carries the action name plus the batch id and code, so clicks can be
                // grouped per batch.
                val mMap = HashMap<String, Any>()
                mMap["ACTION"] = actionName
                mMap["batchId"] = batchId
                mMap["batchCode"] = batchCode
                AnalyticsTracker.track(mMap, this)
            }
        } catch (e: Exception) {
            CommonUtils.logException(e)
        }
    }


    override fun setupToolbar() {
        // Unlike onPageSelected, this calls onPermissionsGranted on the overview only when that
        // fragment reports touch as disabled; if the pager has not been built, overviewFragment is
        // null and nothing happens.
        if (overviewFragment != null && overviewFragment?.isTouchDisabled()!!) {
            overviewFragment?.onPermissionsGranted()
        }
    }

    /**
     * Back, from the system or from the toolbar arrow, always finishes with RESULT_OK and an empty
     * result intent.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    private fun finishWithResult() {
        setResult(RESULT_OK, Intent())
        finish()
    }

    override fun isAnnouncementsEnabled(): Boolean {
        return announcementsEnabled
    }

    override fun canModify(): Boolean {
        return true
    }

    /**
     * False until the pager exists, then true only while the current page is the homework
     * fragment.
     */
    override fun canHandleScroll(): Boolean =
        this::pagerAdapter.isInitialized && pagerAdapter.getItem(binding.viewPagerBatchDetails.currentItem) is HomeworkFragment

    override fun setScrollToTopVisible(isVisible: Boolean) {
    }

    /**
     * Opens the announcement preview for one notice, with request code 765 so onActivityResult can
     * send that screen's result back to the announcement tab.
     */
    override fun onNoticeDownloadRequested(noticeHistoryItem: NoticeHistoryItem) {
        val intent = Intent(this, AnnouncementPreviewActivity::class.java)
        // The notice is put as a Parcelable extra, so NoticeHistoryItem must implement Parcelable
        // or this cast throws.
        intent.putExtra("param_notice_item", noticeHistoryItem as Parcelable)
        // The batch code is added only once the batch has loaded.
        batch?.let {
            intent.putExtra("PARAM_BATCH_CODE", it.batchCode)
        }
        startActivityForResult(intent, 765)
    }

    override fun openAnnouncements() {
        // Does nothing when the announcement tab was not added, for example when the tab settings
        // leave it out or deactivate it.
        if (announcementFragment != null) {
            binding.viewPagerBatchDetails.currentItem = pagerAdapter.getTitlePosition(getString(R.string.view_pager_batch_details_announcements))
        }
    }

    override fun updateTimetable(batchDays: ArrayList<Day>, isUpdate: Boolean) {
    }

    override fun openJoinRequests(showBatchMergeError: Boolean) {
    }

    override fun navigateWithCode(navigateTo: Int, newBatch: Boolean) {
    }

    /**
     * Opens the timing screen with request code 9433 and marks the caller as a student. The batch
     * code, course id and batch id are added only if the batch has loaded. onActivityResult does
     * not handle this request code.
     */
    override fun openBatchTimings() {
        val intent = Intent(this, BatchTimingActivity::class.java)
        batch?.let {
            intent.putExtra("PARAM_BATCH_CODE", it.batchCode)
            intent.putExtra("PARAM_COURSE_ID", it.courseId)
            intent.putExtra("PARAM_BATCH_ID", it.batchId)
        }
        intent.putExtra("PARAM_IS_STUDENT", true)
        startActivityForResult(intent, 9433)
    }

    override fun openAttendance() {
    }

    override fun openFaculties() {
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    /**
     * Gives an empty string until the batch has loaded.
     */
    override fun getCreatedDate(): String {
        return batch?.createdDate ?: ""
    }

    override fun onScreenReady() {
    }

    override fun onReady() {
    }

    override fun openAddStudents() {

    }

    companion object {}

    /**
     * Only request 765, from the notice preview, is handled. Result 767 passes the returned notice
     * to onNoticeUpdated and 768 passes it to onNoticeDeleted; other result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 765) {
            when (resultCode) {
                767 -> {
                    // Both the fragment and the returned data may be null; the safe calls skip the
                    // update or pass a null notice.
                    announcementFragment?.onNoticeUpdated(data?.getParcelableExtra("param_notice_item"))
                }
                768 -> {
                    announcementFragment?.onNoticeDeleted(data?.getParcelableExtra("param_notice_item"))
                }
            }
        }
    }

    override fun onDestroy() {
        // When the intent had no batch code, initPresenter never ran and the presenter was never
        // injected, so this check avoids reading an uninitialized lateinit.
        if (this::presenter.isInitialized) {
            presenter.onDetach()
        }
        super.onDestroy()
    }

    /**
     * First callback after loadBatch: stores the batch and its timings, then requests the tab
     * order, which leads on to the view setup.
     */
    override fun onBatchLoaded(batchDetail: BatchList) {
        this.batch = batchDetail
        timings = batchDetail.timings
        this.batch?.let {
            presenter.loadTabsOrder(it.batchCode)
        }
    }

    /**
     * Second callback. Non-empty settings are stored and their tabs are sorted in place by order,
     * so setupViewPager walks the same list in sorted order; for example orders 3, 1, 2 become 1,
     * 2, 3.
     */
    override fun onTabsOrderLoaded(batchTabsOrderSettings: BatchTabsOrderSettings) {
        try {
            // When the tab list is null or empty, tabsOrderSettings is left unchanged, so the
            // first load falls back to the default tabs.
            batchTabsOrderSettings.data?.tabs?.size?.let {
                if (it > 0) {
                    this.tabsOrderSettings = batchTabsOrderSettings
                    batchTabsOrderSettings.data?.tabs?.sortWith(Comparator { first, second ->
                        compareValues(first.order, second.order)
                    })
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Runs even if sorting threw, so the screen is built either way, with whatever settings
        // were stored.
        setupViews()
    }
}
