/*
 * Hosts leaderboard pages in a tabbed ViewPager. The intent's PARAM_TYPE chooses either a batch
 * page plus an institute page, or a single batch page. onCreate reads the type, then setupViews
 * builds the toolbar and the pager, and the pager code reads the test ids and limit from the
 * intent itself. Selecting the second page sends an analytics event, and the toolbar's up button
 * acts like back.
 */
package co.valmera.app.ui.common.leaderboard

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.viewpager.widget.ViewPager
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R
import kotlinx.android.synthetic.main.activity_leader_board.*

class LeaderBoardActivity : BaseActivity() {

    // Defaults to TYPE_BOTH when the intent has no PARAM_TYPE. Any value other than the two
    // handled in setupPagerAdapter leaves the pager with no pages.
    private var type = "TYPE_BOTH"
    // These are -1 whenever the matching intent extra is absent, because -1 is the default passed
    // to getIntExtra.
    private var testId = -1
    private var batchTestId = -1
    private var limit = -1

    companion object {
        private const val PARAM_TYPE = "PARAM_TYPE"
        private const val PARAM_TEST_ID = "PARAM_TEST_ID"
        private const val PARAM_BATCH_TEST_ID = "PARAM_BATCH_TEST_ID"
        private const val PARAM_LIMIT = "PARAM_LIMIT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_board)
        if (intent.hasExtra(PARAM_TYPE)) {
            type = intent.getStringExtra(PARAM_TYPE)
        }
        // Runs after setContentView because setupViews uses the toolbar and pager views from the
        // layout.
        setupViews()
    }

    private fun setupViews() {
        setupToolbar()
        setupPagerAdapter(view_pager_leaderboard)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow is handled as back and consumed by returning true, while other items go to
        // the superclass.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        } else
            return super.onOptionsItemSelected(item)
        return true
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            title = "Leaderboard"
            setDisplayHomeAsUpEnabled(true)
        }

    }

    fun setupPagerAdapter(viewPager: ViewPager) {
        val adapter = TabPagerAdapter(supportFragmentManager)
        // limit is read for every type, but only the batch-only branch passes it on.
        limit = intent.getIntExtra(PARAM_LIMIT, -1)
        when (type) {
            "TYPE_BOTH" -> {
                tab_layout_leaderboard.visibility = View.VISIBLE
                testId = intent.getIntExtra(PARAM_TEST_ID, -1)
                batchTestId = intent.getIntExtra(PARAM_BATCH_TEST_ID, -1)
                // Insertion order sets the tab positions: BATCH is page 0 and INSTITUTE is page 1,
                // which onPageSelected relies on.
                adapter.addFragment(LeaderboardFragment().newInstance("BATCH", testId, batchTestId), "BATCH")
                adapter.addFragment(LeaderboardFragment().newInstance("INSTITUTE", testId), "INSTITUTE")
            }
            "TYPE_BATCH_ONLY" -> {
                // With only one page, the tab strip is hidden.
                tab_layout_leaderboard.visibility = View.GONE
                testId = intent.getIntExtra(PARAM_TEST_ID, -1)
                batchTestId = intent.getIntExtra(PARAM_BATCH_TEST_ID, -1)
                adapter.addFragment(LeaderboardFragment().newInstanceWithLimit(limit, "BATCH", testId, batchTestId), "BATCH")
            }
        }
        viewPager.adapter = adapter
        // Links the tab strip to the pager so that tapping tabs and swiping pages stay in sync.
        tab_layout_leaderboard.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Position 1 exists only in TYPE_BOTH, so the institute-tab event fires only in
                // that mode.
                if (position == 1) {
                    try {
                        val eventAttr = HashMap<String, String>()
                        eventAttr["ACTION"] = "Online test institute rank tab click"
                        AnalyticsTracker.trackEvent(eventAttr, this@LeaderBoardActivity)
                    } catch (e: Exception) {
                        CommonUtils.logException(e)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun getViewModel(): BaseViewModel? = null

}
