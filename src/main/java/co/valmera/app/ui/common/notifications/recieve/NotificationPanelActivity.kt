/*
 * Builds the notification screen: a ViewPager of NotificationPanelFragment tabs, a button that
 * starts creating a notification, and an optional help-video strip. onCreate injects and attaches
 * the presenter before setupViews, because each setup step asks the presenter for the user's role,
 * onboarding step or help videos. The "RECEIVED" tab is always present. Users for whom both
 * isTutor and isPremiumTutor are true also get "SENT" and "SCHEDULED". The fragments report the
 * scheduled count back through onScheduledCountChanged, which relabels the third tab.
 */
package co.valmera.app.ui.common.notifications.recieve

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.analytics.uxcam.UxcamAnalytics
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseView
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.MvpPresenter
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.utils.dialog.DeeplinkImageDialog
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.se.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import javax.inject.Inject

/**
 * Implements the fragment listener so the tab pages can call onScheduledCountChanged.
 */
class NotificationPanelActivity : BaseActivity(), NotificationPanelFragment.OnFragmentInteractionListener {

    @Inject
    lateinit var uxCamSingleton: UxcamAnalytics

    @Inject
    lateinit var presenter: MvpPresenter<BaseView>

    /**
     * The first help video of the NOTIFICATION_BOTTOM type, or null. The strip's click handler
     * reads it.
     */
    private var bottomHelpVideo: HelpVideoData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_panel)
        setupPresenter()
        setupViews()
    }

    /**
     * Injection must come before onAttach and before any use of the lateinit fields, which would
     * otherwise throw.
     */
    private fun setupPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupViews() {
        setupToolbar()
        setupViewPager(findViewById(R.id.view_pager_notifications))
        setupFab()
        setupHelpVideos()
    }

    /**
     * The toolbar's up arrow acts like back, which finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        // The !! relies on setSupportActionBar having just set the toolbar from the layout.
        supportActionBar!!.setTitle(R.string.notification_text)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupFab() {
        // The tab bar and the button appear only under the same condition that setupViewPager uses
        // to add "SENT" and "SCHEDULED". Everyone else sees a single "RECEIVED" page with the tab
        // bar hidden.
        if (presenter.isTutor() && presenter.isPremiumTutor()) {
            findViewById<TabLayout>(R.id.tab_layout_notification).visibility = View.VISIBLE
            findViewById<FloatingActionButton>(R.id.fab_notification).show()
            findViewById<FloatingActionButton>(R.id.fab_notification).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    uxCamSingleton.logEvent("Create Notification Click", null)

                    val eventProperties = HashMap<String, Any>()
                    // While onboarding is not at YES, a help dialog is shown instead of the
                    // creation screen, and the click is tracked with panelActive=false. On the
                    // active path the event is sent with empty properties.
                    if (!isPanelActive()) {
                        val deeplinkModel = DeeplinkModel()
                        deeplinkModel.screen = "SCREEN_HELP_CHAT"
                        deeplinkModel.paramOne = "https://res.cloudinary.com/example/image/upload/notification_help.jpg"
                        deeplinkModel.paramTwo = ""
                        DeeplinkImageDialog(this@NotificationPanelActivity, deeplinkModel).show()

                        eventProperties["panelActive"] = false
                        EventTracker.trackCreateNotificationClick(this@NotificationPanelActivity, eventProperties)
                        return
                    }

                    EventTracker.trackCreateNotificationClick(this@NotificationPanelActivity, eventProperties)
                    AppConstants.logIntercomEvent("Create Notification click")
                    startActivity(Intent(this@NotificationPanelActivity, CreateNotificationsActivity::class.java))
                }
            })
        } else {
            findViewById<TabLayout>(R.id.tab_layout_notification).visibility = View.GONE
            findViewById<FloatingActionButton>(R.id.fab_notification).hide()
        }
    }

    /**
     * Any onboarding step other than TriState.YES's value, including an unset one, counts as
     * inactive.
     */
    private fun isPanelActive(): Boolean {
        return presenter.getOnboardingStep() == AppConstants.TriState.YES.value
    }

    private fun setupHelpVideos() {
        // A null list leaves the strip as the layout defines it and attaches no click listener.
        // Otherwise the first non-null match wins, and only tutors see the strip.
        val helpVideos = presenter.getHelpVideos()
        if (helpVideos != null) {
            for (helpVideo in helpVideos) {
                if (helpVideo != null && helpVideo.type == AppConstants.PermissionTarget.NOTIFICATION_BOTTOM.value) {
                    bottomHelpVideo = helpVideo
                    break
                }
            }
            if (bottomHelpVideo != null) {
                if (presenter.isTutor()) {
                    findViewById<View>(R.id.ll_help_videos).visibility = View.VISIBLE
                    findViewById<View>(R.id.ll_help_videos).findViewById<TextView>(R.id.tv_help_text)?.text = bottomHelpVideo?.buttonText
                } else {
                    findViewById<View>(R.id.ll_help_videos).visibility = View.GONE
                }
            } else {
                findViewById<View>(R.id.ll_help_videos).visibility = View.GONE
            }
            // Set even when the strip is hidden. The null check keeps a tap with no matching video
            // from doing anything.
            findViewById<View>(R.id.ll_help_videos).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val helpVideo = bottomHelpVideo
                    if (helpVideo != null) {
                        DeeplinkRouter.openHelpVideo(this@NotificationPanelActivity, helpVideo)
                    }
                }
            })
        }
    }

    /**
     * The tab order is fixed: "RECEIVED" at 0, "SENT" at 1, "SCHEDULED" at 2.
     * onScheduledCountChanged depends on index 2.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val tabPagerAdapter = TabPagerAdapter(supportFragmentManager)
        tabPagerAdapter.addFragment(NotificationPanelFragment.newInstance("RECEIVED"), "RECEIVED")
        if (presenter.isTutor()) {
            if (presenter.isPremiumTutor()) {
                tabPagerAdapter.addFragment(NotificationPanelFragment.newInstance("SENT"), "SENT")
                tabPagerAdapter.addFragment(NotificationPanelFragment.newInstance("SCHEDULED"), "SCHEDULED")

            }
        }

        viewPager.adapter = tabPagerAdapter
        findViewById<TabLayout>(R.id.tab_layout_notification).setupWithViewPager(viewPager)

        // Each page selection is tracked with that page's tab title.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                val eventProperties = HashMap<String, Any>()
                eventProperties["notificationTab"] = tabPagerAdapter.getPageTitle(position).toString()
                EventTracker.trackNotificationTabChange(this@NotificationPanelActivity, eventProperties)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Closes the activity directly instead of running the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * A count of 3 gives "SCHEDULED(3)", and a count of null or 0 gives "SCHEDULED". The role
     * check matches the one that creates the tabs, so index 2 exists. If it does not, getTabAt
     * returns null and ?. skips the update.
     */
    override fun onScheduledCountChanged(count: Int?) {
        if (presenter.isTutor()) {
            if (presenter.isPremiumTutor()) {
                findViewById<TabLayout>(R.id.tab_layout_notification).getTabAt(2)?.setText(if ((count ?: 0) > 0) String.format(Locale.getDefault(), "SCHEDULED(%d)", count) else "SCHEDULED")
            }
        }
    }

    /**
     * This screen has no view model, so it returns null.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

}
