/*
 * Shows a half-screen live messaging panel with a chat tab and, for tutors only, a room tab.
 * onCreate sizes the root layout from an orientation extra or the current configuration, then
 * loadIntentAndSetup reads the intent extras. It also builds the end-of-session dialog and the
 * banner-hiding runnable, subscribes to LiveModule events, and wires up the pager and tabs. Events
 * reach the main thread and update the room tab title, show the end dialog, or repaint the
 * connection banner through applyConnectionState, which shares the handler, runnable and
 * bannerPending fields. The subscription lives in disposables until onDestroy; back and the close
 * icon finish with RESULT_OK, and the dialog button finishes with RESULT_CANCELED.
 */
package co.valmera.app.ui.live.ui.message

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources.getSystem
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.custom.NonSwipableViewPager
import co.valmera.app.ui.live.LiveModule
import co.valmera.app.ui.live.events.ConnectionStateEvent
import co.valmera.app.ui.live.events.RoomCountEvent
import co.valmera.app.ui.live.events.SessionEndedEvent
import co.valmera.app.ui.live.ui.room.RoomFragment
import co.valmera.se.R
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MessageActivity : BaseActivity() {

    /**
     * Read from the "userId" extra with a default of 0; the pager receives it as a String, and a
     * banner tap passes it to connect.
     */
    private var userId: Int = 0
    private var targetName: String = ""
    private var rtmToken: String = ""

    private val disposables = CompositeDisposable()
    private var handler: Handler? = null
    private var runnable: Runnable? = null
    /**
     * Set to true on the first applyConnectionState call; from then on, every call removes any
     * queued hide runnable before it may post a new one.
     */
    private var bannerPending: Boolean = false
    private var endDialog: AlertDialog? = null
    /**
     * The initial 1 is overwritten in loadIntentAndSetup with LiveModule's count and later by each
     * RoomCountEvent.
     */
    private var roomNumber = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fullscreen flag is applied before setContentView inflates the layout.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_message)

        //adjust the size of activity on the basis of orientation
        val orientation = intent.getIntExtra("orientationMode", 0)
        // Extra value 1 means portrait and 2 means landscape; any other value, including the
        // default 0, follows the current configuration. Below Android O the orientation is also
        // locked; on O and later only the size changes.
        if (orientation == 1) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            adjustPortraitHeight()
        } else if (orientation == 2) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            adjustLandscapeWidth()
        } else {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //making the width of the activity half
                adjustLandscapeWidth()
            } else {
                //setting the height of the activity to half
                adjustPortraitHeight()
            }
        }
        // Setup must follow setContentView because it looks up views by id.
        loadIntentAndSetup()
    }

    private fun loadIntentAndSetup() {
        userId = intent.getIntExtra("userId", 0)
        targetName = intent.getStringExtra("targetName")
        rtmToken = intent.getStringExtra("rtmToken")
        val isTutor = intent.getBooleanExtra("isTutor", false)
        // Gives the room count at setup time, which becomes the initial "Room(n)" tab title.
        roomNumber = LiveModule.getInstance().getCount()
        // Created once here because the SessionEndedEvent handler dereferences endDialog with !!,
        // so this must run before subscribeToLiveEvents.
        endDialog = createEndDialog()

        handler = Handler()
        // Hides the banner; applyConnectionState posts it only when the state is CONNECTED.
        runnable = Runnable {
            findViewById<TextView>(R.id.tv_internet_banner).visibility = View.GONE
        }

        // The banner is painted at startup only when LiveModule is not already CONNECTED; later
        // states arrive as ConnectionStateEvent.
        if (!LiveModule.getInstance().getConnectionState().contentEquals("CONNECTED"))
            applyConnectionState(handler, runnable, LiveModule.getInstance().getConnectionState())
        subscribeToLiveEvents()

        findViewById<NonSwipableViewPager>(R.id.view_pager_message).adapter = MessagePagerAdapter(supportFragmentManager, userId.toString(), targetName, roomNumber, isTutor)
        // setupWithViewPager creates the tabs from the adapter, so the icon styling must come
        // after it. For non-tutors only one tab exists, so every getTabAt(1) call returns null and
        // is skipped.
        findViewById<TabLayout>(R.id.tab_layout_message).setupWithViewPager(findViewById<NonSwipableViewPager>(R.id.view_pager_message))
        val selectedColor = ContextCompat.getColor(this, R.color.intercom_composer_blue)
        val unselectedColor = ContextCompat.getColor(this, R.color.gray100)
        styleTabIcons(selectedColor)
        findViewById<TabLayout>(R.id.tab_layout_message).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.icon?.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                tab.icon?.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN)
                // Position 1 is the room tab, which exists only when isTutor is true.
                if (position == 1) {
                    //always hidden while room tab is open
                    this@MessageActivity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                } else {
                    //hidden while chat tab is open
                    this@MessageActivity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                }
            }
        })

        // A tap reconnects only in the ABORTED state: it first disconnects, then connects again
        // with the stored token, userId and targetName.
        findViewById<TextView>(R.id.tv_internet_banner).setOnClickListener {
            if (LiveModule.getInstance().getConnectionState().contentEquals("ABORTED")) {
                LiveModule.getInstance().disconnect()
                LiveModule.getInstance().connect(rtmToken, userId, targetName, true)
            }
        }

        findViewById<ImageView>(R.id.message_cancel).setOnClickListener { onBackPressed() }
    }


    /**
     * Has two pages for tutors and one otherwise. Position 0 is always the chat fragment, given
     * userId and channelName; any other position is a RoomFragment built from an empty Bundle.
     */
    class MessagePagerAdapter(fragmentManager: FragmentManager, private val userId: String, private val channelName: String, private val number: Int, private val isTutor: Boolean) : FragmentPagerAdapter(fragmentManager) {
        override fun getCount(): Int {
            return if (isTutor) 2 else 1
        }

        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                val fragmentArgs = Bundle()
                fragmentArgs.putString("userId", userId)
                fragmentArgs.putString("channelName", channelName)
                MessageFragment.getInstance(fragmentArgs)
            } else {
                RoomFragment.getInstance(Bundle())
            }
        }

        /**
         * number is fixed when the adapter is built, for example 3 gives "Room(3)"; later counts
         * are applied to the tab directly by updateRoomTabTitle.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0)
                "Chat"
            else
                "Room($number)"
        }
    }

    /**
     * Sets the width to the larger of half the display width and half the display height,
     * whichever way the metrics report. A 1080x2340 display gives halves of 540 and 1170, so the
     * width becomes 1170; the height is left unchanged.
     */
    private fun adjustLandscapeWidth() {
        val displayWidth = getSystem().displayMetrics.widthPixels / 2
        val displayHeight = getSystem().displayMetrics.heightPixels / 2
        if (displayHeight > displayWidth) {
            findViewById<RelativeLayout>(R.id.ll_message_main).layoutParams.width = displayHeight
        } else
            findViewById<RelativeLayout>(R.id.ll_message_main).layoutParams.width = displayWidth
    }

    /**
     * Only the height changes: a 2340-pixel-tall display gives 1170, and the width stays as
     * inflated.
     */
    private fun adjustPortraitHeight() {
        val displayHeight = getSystem().displayMetrics.heightPixels / 2
        findViewById<RelativeLayout>(R.id.ll_message_main).layoutParams.height = displayHeight
    }

    /**
     * Only tab 0 is tinted here because it is the tab selected at start; tab 1 keeps its
     * drawable's own colour until the listener first tints it.
     */
    private fun styleTabIcons(color: Int) {
        findViewById<TabLayout>(R.id.tab_layout_message).getTabAt(0)?.setIcon(R.drawable.ic_chat_grey)
        findViewById<TabLayout>(R.id.tab_layout_message).getTabAt(0)?.icon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        findViewById<TabLayout>(R.id.tab_layout_message).getTabAt(1)?.setIcon(R.drawable.ic_peoples_grey)
    }

    /**
     * Cancels any queued hide, then sets the banner text and colour for known states and always
     * makes the banner visible. An unknown state keeps the previous text and colour. A hide is
     * scheduled 2500 ms later only when showing stays true, which happens for CONNECTED alone.
     */
    private fun applyConnectionState(handler: Handler?, runnable: Runnable?, state: String) {
        if (bannerPending && handler != null)
            handler.removeCallbacks(runnable)
        bannerPending = true

        // only the connected banner hides itself after a delay
        var showing = true
        when (state) {
            "DISCONNECTED" -> {
                findViewById<TextView>(R.id.tv_internet_banner).text = "No Internet"
                findViewById<TextView>(R.id.tv_internet_banner).setBackgroundColor(ContextCompat.getColor(this, R.color.ayp_red))
                showing = false
            }
            "CONNECTING" -> {
                findViewById<TextView>(R.id.tv_internet_banner).text = "Connecting.."
                findViewById<TextView>(R.id.tv_internet_banner).setBackgroundColor(ContextCompat.getColor(this, R.color.orange1))
                showing = false
            }
            "CONNECTED" -> {
                findViewById<TextView>(R.id.tv_internet_banner).text = "Connected"
                findViewById<TextView>(R.id.tv_internet_banner).setBackgroundColor(ContextCompat.getColor(this, R.color.ForestGreen))
            }
            "RECONNECTING" -> {
                findViewById<TextView>(R.id.tv_internet_banner).text = "Reconnecting.."
                findViewById<TextView>(R.id.tv_internet_banner).setBackgroundColor(ContextCompat.getColor(this, R.color.orange1))
                showing = false
            }
            "ABORTED" -> {
                findViewById<TextView>(R.id.tv_internet_banner).text = "Disconnected! Tap to Refresh"
                findViewById<TextView>(R.id.tv_internet_banner).setBackgroundColor(ContextCompat.getColor(this, R.color.ayp_red))
                showing = false
            }
            else -> showing = false
        }

        // Runs for every state, including unknown ones, so the banner becomes visible on each
        // call.
        findViewById<TextView>(R.id.tv_internet_banner).visibility = View.VISIBLE

        if (showing && handler != null)
            handler.postDelayed(runnable, 2500.toLong())
    }

    /**
     * Work is subscribed on the io scheduler and delivered on the main thread, so the handlers can
     * touch views. The error handler only prints the trace, and after an error the stream delivers
     * no more events.
     */
    private fun subscribeToLiveEvents() {
        disposables.add(LiveModule.getInstance().getEvents().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    when (it) {
                        is RoomCountEvent -> {
                            roomNumber = it.count
                            updateRoomTabTitle()
                        }
                        is SessionEndedEvent -> {
                            // The check skips a SessionEndedEvent that arrives while the dialog is
                            // already open, so its message is not replaced.
                            if (!endDialog!!.isShowing) {
                                setDialogMessage(endDialog, it.reason)
                                endDialog?.show()
                            }
                        }
                        is ConnectionStateEvent -> applyConnectionState(handler, runnable, it.state)
                    }
                }, { it.printStackTrace() }))
    }

    private fun updateRoomTabTitle() {
        // Fills the channel_title format string with "Room" and the current count. For non-tutors
        // tab 1 is absent and the call does nothing.
        val channelTitle = String.format(getString(R.string.channel_title), "Room", roomNumber)
        findViewById<TabLayout>(R.id.tab_layout_message).getTabAt(1)?.setText(channelTitle)
    }

    /**
     * A reason of "timeout" gives "Live session ended by tutor! (timeout)"; an empty reason leaves
     * only the base text.
     */
    private fun setDialogMessage(dialog: AlertDialog?, reason: String) {
        var message = "Live session ended by tutor!"
        if (!TextUtils.isEmpty(reason))
            message = message + " (" + reason + ")"
        if (dialog != null) {
            dialog.setMessage(message)
        }
    }

    /**
     * The dialog is not cancelable, so only OKAY closes it. OKAY clears liveSessionId to -1 and
     * finishes with RESULT_CANCELED.
     */
    private fun createEndDialog(): AlertDialog? {
        return AlertDialog.Builder(this)
                .setPositiveButton("OKAY", object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        (application as ValmeraApplication).liveSessionId = -1
                        finishCancelled()
                    }
                }).setCancelable(false).create()
    }

    /**
     * Unlike adjustLandscapeWidth, landscape here always uses half the current width and the full
     * height. Portrait uses the full width and half the height.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<RelativeLayout>(R.id.ll_message_main).layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
            val displayWidth = getSystem().displayMetrics.widthPixels / 2
            findViewById<RelativeLayout>(R.id.ll_message_main).layoutParams.width = displayWidth
        } else {
            findViewById<RelativeLayout>(R.id.ll_message_main).layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
            val displayHeight = getSystem().displayMetrics.heightPixels / 2
            findViewById<RelativeLayout>(R.id.ll_message_main).layoutParams.height = displayHeight
        }
    }

    /**
     * Reached from back presses and the close icon.
     */
    fun finishWithOk() {
        setResult(RESULT_OK)
        finish()
    }

    fun finishCancelled() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Disposing stops LiveModule events from reaching views after the activity is destroyed.
     */
    override fun onDestroy() {
        if (!disposables.isDisposed)
            disposables.dispose()
        setResult(Activity.RESULT_CANCELED)
        super.onDestroy()
    }

    override fun onBackPressed() {
        finishWithOk()
    }

    /**
     * No view model backs this screen.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }
}
