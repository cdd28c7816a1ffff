/*
 * Runs one live class screen. onCreate reads the extras built by newIntent, closes on an unusable
 * session id, and otherwise calls join. A successful join copies the server's session id into
 * ValmeraApplication.liveSessionId and sets isOrgSet; MessagePresenterImpl reads that id to decide
 * whether a session is running, and onDestroy undoes both. The leave button and back both open one
 * confirm dialog, and a tutor's confirmation first calls endLiveSession. All requests share one
 * CompositeDisposable, which is disposed on destroy.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

// Stand-in for the OpenVidu live-class screen: the OpenVidu video engine is not part of this
// build, so the screen joins the class on the server, marks a live class as running in the app,
// and lets the tutor end or anyone leave the class.

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.openvidu.models.createSessionRM.CreateData
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.se.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LiveSessionActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    /**
     * -1 means not joined. It takes the server's id only after a successful join, and it gates
     * both endLiveSession and the cleanup in onDestroy.
     */
    private var liveSessionId = -1
    private var isTutor = false

    /**
     * Looked up from the app component on every access. The cast throws if the application is not
     * a ValmeraApplication.
     */
    private val dataManager: DataManager
        get() = (application as ValmeraApplication).appComponent.getDataManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display on while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_live_standin)
        isTutor = intent.getBooleanExtra(EXTRA_IS_TUTOR, false)
        findViewById<TextView>(R.id.tv_live_title).text = "Live class"
        findViewById<TextView>(R.id.tv_live_engine_note).text = getString(R.string.ui3_live_engine_note, "OpenVidu")
        findViewById<View>(R.id.tv_live_timer).visibility = View.GONE
        findViewById<View>(R.id.btn_live_chat).visibility = View.GONE
        findViewById<Button>(R.id.btn_live_leave).apply {
            text = if (isTutor) "End class" else "Leave class"
            // Goes through onBackPressed so that the button and system back share the same confirm
            // dialog.
            setOnClickListener { onBackPressed() }
        }
        val sessionId = intent.getStringExtra(EXTRA_SESSION_ID)
        // Rejects null, empty, and the literal text "null" alike. The screen then closes before
        // any request is made.
        if (sessionId.isNullOrEmpty() || sessionId == "null") {
            showToast(getString(R.string.error_loading))
            finish()
            return
        }
        join(sessionId)
    }

    private fun join(sessionId: String) {
        showLoading()
        // The host-id flag and the EXTRA_IS_AGORA string are passed through unchanged; a missing
        // flag reads as false and a missing string as null.
        disposables.add(dataManager.joinOpenViduSession(dataManager.accessToken, sessionId,
            intent.getBooleanExtra(EXTRA_IS_HOST_ID, false), intent.getStringExtra(EXTRA_IS_AGORA))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: CreateData ->
                hideLoading()
                val session = response.session
                // A missing session or an isLiveClassEliglible of 0 both close the screen. The
                // server's message is shown when there is one, otherwise the fixed text.
                if (session == null || session.isLiveClassEliglible == 0) {
                    showToast(response.message ?: "This live class is not available")
                    finish()
                } else {
                    // Stored both here and in the application. MessagePresenterImpl treats any
                    // application value other than -1 as a running session.
                    liveSessionId = session.liveSessionId
                    (application as ValmeraApplication).liveSessionId = liveSessionId
                    (application as ValmeraApplication).isOrgSet = true
                    findViewById<TextView>(R.id.tv_live_subtitle).text = "Connected"
                }
            }, { throwable ->
                hideLoading()
                // Only a RetrofitException carries a server message. Any other error, or a null
                // message, gets the generic text.
                showToast((throwable as? RetrofitException)?.errorMessage ?: "Unable to join the live class")
                finish()
            }))
    }

    override fun onBackPressed() {
        // Back never closes the screen directly. Only the dialog's positive button does, and
        // Cancel leaves everything as it was.
        AlertDialog.Builder(this)
            .setMessage(if (isTutor) "End this live class for everyone?" else "Leave this live class?")
            .setPositiveButton(if (isTutor) "End" else "Leave") { _, _ ->
                if (isTutor && liveSessionId != -1) {
                    // The class is ended on the server only when a tutor has joined. The screen
                    // finishes whether that call succeeds or fails.
                    disposables.add(dataManager.endLiveSession(dataManager.accessToken, liveSessionId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ finish() }, { finish() }))
                } else finish()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    override fun onDestroy() {
        // Uses dispose, not clear: pending join or end requests are dropped and their callbacks
        // never run on a destroyed activity.
        disposables.dispose()
        // Resets the application state only if this screen set it. For example, a screen that
        // closed on a bad id leaves the application's liveSessionId as it was.
        if (liveSessionId != -1) {
            (application as ValmeraApplication).liveSessionId = -1
            (application as ValmeraApplication).isOrgSet = false
        }
        super.onDestroy()
    }

    override fun getViewModel(): BaseViewModel? = null

    companion object {
        /**
         * These keys are shared by newIntent and onCreate, so both sides must use the same names.
         */
        private const val EXTRA_IS_TUTOR = "EXTRA_IS_TUTOR"
        private const val EXTRA_SESSION_ID = "EXTRA_SESSION_ID"
        private const val EXTRA_IS_HOST_ID = "EXTRA_IS_HOST_ID"
        private const val EXTRA_IS_AGORA = "EXTRA_IS_AGORA"

        /** [sessionId] is the live session's id, or its OpenVidu host id when [isOpenViduIdHostId]. */
        @JvmStatic
        fun newIntent(context: Context, isTutor: Boolean, sessionId: String, isOpenViduIdHostId: Boolean, isAgora: String?): Intent =
            Intent(context, LiveSessionActivity::class.java)
                .putExtra(EXTRA_IS_TUTOR, isTutor)
                .putExtra(EXTRA_SESSION_ID, sessionId)
                .putExtra(EXTRA_IS_HOST_ID, isOpenViduIdHostId)
                .putExtra(EXTRA_IS_AGORA, isAgora)
    }
}
