/*
 * Has two entry points. Extras that already carry the channel start the class at once; a session
 * id alone makes join ask the server for the channel and tokens first; with neither, the screen
 * closes. start stores the ids that openChat forwards, publishes the session id on the application
 * object, initialises and connects LiveModule, then runs the countdown. Every exit passes the
 * confirmation dialog into leave, which for a tutor ends the session on the server before close
 * resets LiveModule and finishes.
 */
package co.valmera.app.ui.live

// Stand-in for the Agora live-class screen: the Agora video engine is not part of this build, so
// the screen shows the class and its timer, runs the class chat (LiveModule) and lets the tutor
// end or anyone leave the class.

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.live.ui.message.MessageActivity
import co.valmera.se.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class GoLiveActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    private var timer: CountDownTimer? = null
    /**
     * -1 means no server session: createIntent maps a null id to it, and leave then skips the end
     * call.
     */
    private var liveSessionId = -1
    private var isTutor = false
    private var userId = 0
    private var channelName: String = ""
    private var rtmToken: String = ""
    private var orientationMode = 0

    /**
     * Looked up from the application component on every access.
     */
    private val dataManager: DataManager
        get() = (application as ValmeraApplication).appComponent.getDataManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_live_standin)
        isTutor = intent.getBooleanExtra("EXTRA_IS_TUTOR", false)
        liveSessionId = intent.getIntExtra("EXTRA_LIVE_SESSION_ID", -1)
        findViewById<TextView>(R.id.tv_live_engine_note).text = getString(R.string.ui3_live_engine_note, "Agora")
        findViewById<Button>(R.id.btn_live_chat).setOnClickListener { openChat() }
        findViewById<Button>(R.id.btn_live_leave).apply {
            text = if (isTutor) "End class" else "Leave class"
            setOnClickListener { onBackPressed() }
        }
        // Channel extras take priority over a session id; missing numeric extras default to 0, so
        // an absent EXTRA_DURATION hides the timer.
        if (intent.hasExtra("EXTRA_CHANNEL_NAME")) {
            start(intent.getIntExtra("EXTRA_USER_ID", 0), intent.getStringExtra("EXTRA_CHANNEL_NAME"),
                intent.getStringExtra("EXTRA_APP_ID"), intent.getStringExtra("EXTRA_RTM_TOKEN"),
                intent.getStringExtra("EXTRA_TITLE"), intent.getStringExtra("EXTRA_NAME"),
                intent.getLongExtra("EXTRA_DURATION", 0L), intent.getIntExtra("EXTRA_ORIENTATION_MODE", 0))
        } else if (liveSessionId != -1) {
            join()
        } else {
            showToast(getString(R.string.error_loading))
            finish()
        }
    }

    /** Joins a running class by its id: the server hands out the channel and tokens. */
    private fun join() {
        showLoading()
        // EXTRA_HASH may be absent, in which case null is sent.
        disposables.add(dataManager.joinAgoraSession(dataManager.accessToken, liveSessionId, intent.getStringExtra("EXTRA_HASH"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: CreateLiveSessionResponseModel ->
                hideLoading()
                val data = response.data
                // A missing data block or eligibility 0 shows the server's message, or a fallback,
                // and closes. Otherwise the response's chatId is what start uses as the chat
                // token.
                if (data == null || data.isLiveClassEliglible == 0) {
                    showToast(response.message ?: "This live class is not available")
                    finish()
                } else {
                    start(data.uid, data.channelName, data.appId, data.chatId, data.title, data.tutorName,
                        data.expectedDuration, data.orientationMode)
                }
            }, { throwable ->
                hideLoading()
                // Only a RetrofitException supplies its own text; any other error gets the generic
                // message.
                showToast((throwable as? RetrofitException)?.errorMessage ?: "Unable to join the live class")
                finish()
            }))
    }

    private fun start(uid: Int, channel: String?, appId: String?, chatToken: String?, title: String?,
                      tutorName: String?, durationSeconds: Long, orientation: Int) {
        // These fields feed openChat, so until start runs the chat opens with user 0 and an empty
        // channel and token.
        userId = uid
        channelName = channel ?: ""
        rtmToken = chatToken ?: ""
        orientationMode = orientation
        (application as ValmeraApplication).liveSessionId = liveSessionId
        findViewById<TextView>(R.id.tv_live_title).text = title ?: "Live class"
        findViewById<TextView>(R.id.tv_live_subtitle).text = tutorName ?: ""
        // init must come first, because connect returns without doing anything while LiveModule
        // has no context.
        LiveModule.getInstance().init(this, appId, isTutor, dataManager.userImageUrl)
        LiveModule.getInstance().connect(rtmToken, userId, channelName, false)
        // A duration of 0 or less hides the timer instead of counting down.
        if (durationSeconds > 0) {
            timer = object : CountDownTimer(TimeUnit.SECONDS.toMillis(durationSeconds), 1000) {
                override fun onTick(left: Long) {
                    // Example: 3725 seconds left gives 3725/3600 = 1, 125/60 = 2 and 3725 % 60 =
                    // 5, shown as 01:02:05.
                    val seconds = TimeUnit.MILLISECONDS.toSeconds(left)
                    findViewById<TextView>(R.id.tv_live_timer).text =
                        String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60)
                }

                override fun onFinish() {
                    findViewById<TextView>(R.id.tv_live_timer).text = "Time is up"
                }
            }.start()
        } else {
            findViewById<View>(R.id.tv_live_timer).visibility = View.GONE
        }
    }

    private fun openChat() {
        startActivity(Intent(this, MessageActivity::class.java)
            .putExtra("userId", userId)
            .putExtra("targetName", channelName)
            .putExtra("rtmToken", rtmToken)
            .putExtra("isTutor", isTutor)
            .putExtra("orientationMode", orientationMode))
    }

    override fun onBackPressed() {
        // super.onBackPressed is never called; the screen closes only through the positive button.
        AlertDialog.Builder(this)
            .setMessage(if (isTutor) "End this live class for everyone?" else "Leave this live class?")
            .setPositiveButton(if (isTutor) "End" else "Leave") { _, _ -> leave() }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun leave() {
        // close runs after both success and error, so a failed end call still leaves. Students,
        // and tutors with no session id, close at once.
        if (isTutor && liveSessionId != -1) {
            disposables.add(dataManager.endLiveSession(dataManager.accessToken, liveSessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ close() }, { close() }))
        } else {
            close()
        }
    }

    private fun close() {
        // reset leaves the channel, logs out, clears the chat history and sets the head count back
        // to 1. Only then is the application's session id cleared and the screen finished.
        LiveModule.getInstance().reset()
        (application as ValmeraApplication).liveSessionId = -1
        finish()
    }

    override fun onDestroy() {
        timer?.cancel()
        // Disposing drops a pending join or end call, so its callbacks no longer run.
        disposables.dispose()
        super.onDestroy()
    }

    override fun getViewModel(): BaseViewModel? = null

    /**
     * A null liveSessionId becomes -1; since no channel extra is set, onCreate then shows the
     * loading error and finishes.
     */
    companion object {
        /** Joins the running class [liveSessionId]; [hash] is the link's access hash, if any. */
        @JvmStatic
        fun createIntent(context: Context, liveSessionId: Int?, fromLink: Boolean, hash: String?, isTutor: Boolean): Intent =
            Intent(context, GoLiveActivity::class.java)
                .putExtra("EXTRA_LIVE_SESSION_ID", liveSessionId ?: -1)
                .putExtra("EXTRA_FROM_LINK", fromLink)
                .putExtra("EXTRA_HASH", hash)
                .putExtra("EXTRA_IS_TUTOR", isTutor)
    }
}
