/*
 * Builds a seven-tab weekday pager for one batch and passes batch details from the launching
 * intent into one BatchTimingsFragment per day. onCreate checks the extras, then setupViewPager
 * reuses fragments the FragmentManager already holds or creates new ones, selects today's tab, and
 * calls onPermissionsGranted on whichever page becomes visible. Fragments open other screens
 * through onLaunchIntent with request code 9434. onActivityResult reads the returned days,
 * refreshes those pages and selects the tab of the first returned day.
 */
package co.valmera.app.ui.tutor.batchTimings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.viewpager.widget.ViewPager
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.utils.AppConstants.WeekDay
import co.valmera.app.utils.AppConstants.WeekDayLabel
import co.valmera.se.R
import kotlinx.android.synthetic.main.activity_batch_timing.*
import java.util.Calendar

/**
 * Shows one tab per weekday for a batch, each holding a BatchTimingsFragment, and relays results
 * from screens those fragments launch.
 */
class BatchTimingActivity : BaseActivity(), BatchTimingsFragment.OnLaunchIntentListener {

    companion object

    private lateinit var batchCode: String
    private var pagerAdapter: TabPagerAdapter? = null
    private var hasEditPerm: Boolean = false
    private var isStudent: Boolean = false
    /**
     * A value of -1 means the extra was not supplied. For students these fields keep their
     * defaults and are still passed to every fragment.
     */
    private var courseId: Int = -1
    private var batchId: Int = -1
    private var batchOwnerId: Int = -1
    private var batchOwnerUid: Int = -1
    private var batchOwnerName: String = ""
    /**
     * List order fixes the tab positions, with Monday at 0 and Sunday at 6, which the index
     * mapping in setupViewPager relies on.
     */
    private var days = arrayListOf(
            DayV2(WeekDayLabel.MONDAY.dayString, WeekDay.MONDAY.dayNumber),
            DayV2(WeekDayLabel.TUESDAY.dayString, WeekDay.TUESDAY.dayNumber),
            DayV2(WeekDayLabel.WEDNESDAY.dayString, WeekDay.WEDNESDAY.dayNumber),
            DayV2(WeekDayLabel.THURSDAY.dayString, WeekDay.THURSDAY.dayNumber),
            DayV2(WeekDayLabel.FRIDAY.dayString, WeekDay.FRIDAY.dayNumber),
            DayV2(WeekDayLabel.SATURDAY.dayString, WeekDay.SATURDAY.dayNumber),
            DayV2(WeekDayLabel.SUNDAY.dayString, WeekDay.SUNDAY.dayNumber)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_batch_timing)
        this.setSupportActionBar(this.toolbar)
        this.injectDependencies()
        this.isStudent = intent.getBooleanExtra("PARAM_IS_STUDENT", false)
        // -1 is the missing-extra default, so a batch id that really equals -1 is also rejected
        // here.
        if (this.intent == null || this.intent.getStringExtra("PARAM_BATCH_CODE") == null || this.intent.getIntExtra("PARAM_BATCH_ID", -1) == -1) {
            this.showToast("Error in displaying Timings !!")
            this.finish()
            return
        }
        this.batchCode = this.intent.getStringExtra("PARAM_BATCH_CODE")
        this.batchId = this.intent.getIntExtra("PARAM_BATCH_ID", -1)
        // Owner, course and permission extras are read only for non-students. Students keep the
        // defaults: hasEditPerm false, ids -1 and an empty owner name.
        if (!this.isStudent) {
            if (this.intent.getIntExtra("PARAM_BATCH_OWNER_ID", -1) == -1) {
                this.showToast("Error in displaying Timings !!")
                this.finish()
                return
            }
            this.batchOwnerId = this.intent.getIntExtra("PARAM_BATCH_OWNER_ID", -1)
            this.batchOwnerUid = this.intent.getIntExtra("PARAM_BATCH_OWNER_UID", -1)
            this.batchOwnerName = this.intent.getStringExtra("PARAM_BATCH_OWNER_NAME")
            this.courseId = this.intent.getIntExtra("PARAM_COURSE_ID", -1)
            // Only an int extra of exactly 1 grants editing; a missing extra or 0 gives false.
            this.hasEditPerm = this.intent.getIntExtra("PARAM_HAS_EDIT_PERM", -1) == 1
        }
        // Must run after the fields above are set, because newInstance copies them into each
        // fragment.
        this.setupViewPager()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 9434 is the request code used by launchForResult
        if (requestCode == 9434 && resultCode == Activity.RESULT_OK) {
            val newDays = data?.getSerializableExtra("PARAM_DAYS") as ArrayList<DayV2>

            // Each returned day is mapped to its tab position by dayText. Both the adapter's
            // fragment and the one the FragmentManager holds at that position are refreshed, since
            // after recreation these can be different instances.
            newDays.forEach { day ->
                val fragment = this.pagerAdapter?.getItem(this.pagerAdapter?.getDayPosition(day.dayText)!!) as BatchTimingsFragment
                fragment.onPermissionsGranted()
                val newPagerFragment = TabPagerAdapter.findPagerFragment(this.supportFragmentManager, this.viewPager.id, this.pagerAdapter?.getDayPosition(day.dayText)!!) as BatchTimingsFragment?
                newPagerFragment?.onPermissionsGranted()
            }

            // The first returned day decides the tab. For example, [Wednesday, Friday] selects
            // position 2. Posting the select defers it until the tab layout is ready.
            val newDay = newDays[0]
            val position = this.pagerAdapter?.getDayPosition(newDay.dayText)
            val tab = this.tab_layout.getTabAt(position!!)
            if (tab != null) {
                this.tab_layout.post { tab.select() }
            }


        }
    }

    private fun setupViewPager() {

        this.pagerAdapter = TabPagerAdapter(this.supportFragmentManager)
        for (day in this.days) {
            // After recreation, the FragmentManager restores pager fragments. Looking them up by
            // pager id and position reuses them instead of adding duplicates; newInstance runs
            // only when none is found.
            var fragment = TabPagerAdapter.findPagerFragment(this.supportFragmentManager, this.viewPager.id, this.pagerAdapter?.getDayPosition(day.dayText)!!) as BatchTimingsFragment?
            if (fragment == null) {
                fragment = BatchTimingsFragment.newInstance(day.dayNumber, this.batchId, this.courseId, this.batchCode, this.batchOwnerId, this.hasEditPerm, this.batchOwnerName, this.batchOwnerUid)
            }
            this.pagerAdapter!!.addFragment(fragment, day.dayText)
        }

        this.viewPager.adapter = this.pagerAdapter
        // The count is 7, so all pages stay attached and none is destroyed when swiping.
        this.viewPager.offscreenPageLimit = if (this.pagerAdapter == null) 1 else this.pagerAdapter!!.count
        this.tab_layout.setupWithViewPager(this.viewPager)
        this.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(i: Int) {

            }

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            // Each newly shown page refreshes itself unless its touch is disabled.
            override fun onPageSelected(i: Int) {
                val batchFragment = pagerAdapter?.getItem(i) as BaseFragment?
                if (batchFragment != null && !batchFragment.isTouchDisabled) {
                    batchFragment.onPermissionsGranted()
                }
            }
        })

        // Posted so it runs after the pager has laid out and currentItem is set. onPageSelected is
        // not called for the page that opens first, so that page is refreshed here.
        this.viewPager.post(object : Runnable {
            override fun run() {
                if (pagerAdapter != null && pagerAdapter!!.count > 0) {
                    val baseFragment = (pagerAdapter?.getItem(viewPager.currentItem)) as BaseFragment?
                    if (baseFragment != null && !baseFragment.isTouchDisabled) {
                        baseFragment.onPermissionsGranted()
                    }
                }
            }
        })

        val today = Calendar.getInstance()
        // Calendar numbers days from Sunday as 1. On a Thursday, DAY_OF_WEEK is 5, which maps to
        // tab index 3.
        val day = today.get(Calendar.DAY_OF_WEEK)

        // Tabs start on Monday
        val dayToSelect = when (day) {
            Calendar.MONDAY -> 0
            Calendar.TUESDAY -> 1
            Calendar.WEDNESDAY -> 2
            Calendar.THURSDAY -> 3
            Calendar.FRIDAY -> 4
            Calendar.SATURDAY -> 5
            Calendar.SUNDAY -> 6
            else -> 0
        }

        val tabToSelect = this.tab_layout.getTabAt(dayToSelect)
        if (tabToSelect != null) {
            this.tab_layout.post { tabToSelect.select() }
        }
    }

    private fun injectDependencies() {
        this.activityComponent.inject(this)
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The toolbar's up arrow closes the screen instead of navigating to a parent activity.
            android.R.id.home -> {
                this.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onLaunchIntent(intent: Intent) {
        // Started from the activity, so the result comes back to this class's onActivityResult and
        // not to the fragment that asked.
        this.startActivityForResult(intent, 9434)
    }
}
