/*
 * Screen that lists a batch's or a course's pending join requests and lets the tutor accept them
 * all. The options come in as intent extras. setupSearch then places a StudentsFragment under the
 * "STUDENTS_FRAGMENT_TAG" tag, and the other handlers find or call that fragment. Search text is
 * debounced with a Timer, and the refetch is posted back to the main thread through a Handler. The
 * fragment calls back through StudentsActionListener to update the request count, show or hide the
 * accept-all button and ask whether changes are allowed.
 */
package co.valmera.app.ui.tutor.batchdetails.students

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.dialog.MessageDialog
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.app.utils.AppConstants
import co.valmera.se.R
import kotlinx.android.synthetic.main.activity_requested_student.*
import java.util.Timer
import java.util.TimerTask

class RequestedStudentsActivity : BaseActivity(), StudentsFragment.StudentsActionListener {

    override fun getViewModel(): BaseViewModel? = null

    private var batchCode: String? = null
    private var batchShareMessage: String? = null
    private var isOnlineBatch = false
    private var batchId: Int = -1
    private var batchOwnerId: Int = -1
    private var statusFilter: String = AppConstants.BatchRequestTab.CURRENT.value
    /**
     * Replaced on every non-empty keystroke, because a cancelled Timer cannot schedule new tasks.
     */
    private var timer = Timer()
    private var coownerSettings: BatchCoownerSettings? = null
    /**
     * Created on the activity's main thread, so tasks posted to it run on the UI thread.
     */
    private val handler = Handler()
    private lateinit var studentsFragment : StudentsFragment
    private var courseId: Int = -1
    private var isOnlineCourse = false
    private var isBatchPremium = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_requested_student)
        setSupportActionBar(toolbar)
        batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
        batchShareMessage = intent.getStringExtra("PARAM_BATCH_SHARE_MESSAGE")
        batchId = intent.getIntExtra("PARAM_BATCH_ID", -1)
        batchOwnerId = intent.getIntExtra("PARAM_BATCH_OWNER_ID", -1)
        isOnlineBatch = intent.getBooleanExtra("PARAM_IS_ONLINE_BATCH", false)
        coownerSettings = intent.getParcelableExtra("param_coowner_settings")
        // Overwrites the CURRENT default, so this screen always asks the fragment for requested
        // students.
        statusFilter = AppConstants.BatchRequestTab.REQUESTED.value
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        isOnlineCourse = intent.getBooleanExtra("PARAM_IS_ONLINE_COURSE", false)
        isBatchPremium = intent.getBooleanExtra("PARAM_IS_BATCH_PREMIUM", false)
        // Injection runs before setupSearch so that anything injected is ready when the fragment
        // is built.
        injectDependencies()

        setupSearch()
        tv_accept_all.setOnClickListener {
            acceptAll()
        }
    }

    private fun acceptAll() {
        // The dialog is not cancelable, so the user has to choose a button. Cancel does nothing.
        // Confirm finds the fragment by the same tag used in setupSearch and accepts the requests.
        val dialog = MessageDialog(this, 1, R.drawable.ic_alert_dialog,
                getString(R.string.accept_all_requests), getString(R.string.all_students_will_be_added), getString(R.string.accept_all), object : MessageDialog.MessageDialogListener {
            override fun onPositiveClicked(dialogType: Int) {
                (supportFragmentManager.findFragmentByTag("STUDENTS_FRAGMENT_TAG") as StudentsFragment).acceptJoinRequest()
            }
            override fun onNegativeClicked(dialogType: Int) {
            }
        }, false, "", true)
        dialog.setCancelable(false)
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    override fun onCloseRequested() {
    }

    private fun setupSearch() {

        layout_search.setOnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }

        setupSearchView()
        val ft = supportFragmentManager.beginTransaction()
        // A batchId of -1 means no batch extra was passed, so the fragment is built for the course
        // instead.
        if (batchId != -1) {
            studentsFragment = StudentsFragment.newBatchInstance(
                    batchShareMessage, batchCode, batchId, batchOwnerId,
                    isOnlineBatch, statusFilter, coownerSettings,true, false,true)
        } else {
            studentsFragment = StudentsFragment.newCourseInstance(
                    isOnlineCourse, courseId, statusFilter, coownerSettings,true, false)

        }

        // The tag must match the lookup in acceptAll, or that cast fails.
        ft.replace(R.id.frame_layout, studentsFragment, "STUDENTS_FRAGMENT_TAG").addToBackStack("STUDENTS_FRAGMENT_TAG")
        ft.commit()
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
    }

    private fun setupSearchView() {
        // set bg color
        val searchEditFrame: View = search_view.findViewById(R.id.search_plate)
        searchEditFrame.setBackgroundColor(resources.getColor(R.color.white))

        // Setup search view
        search_view.setOnSearchClickListener {
            tv_search.visibility = View.GONE
        }
        search_view.setOnCloseListener {
            tv_search.visibility = View.VISIBLE
            false
        }
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit to the SearchView's default handling. Searching is
                // driven by text changes.
                return false;
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Clearing the text cancels any pending search and refetches the full list. The
                // width check limits this to a view that has been laid out.
                if (TextUtils.isEmpty(newText))  {
                    timer.cancel()
                    if (search_view.width > 0) {
                        studentsFragment.presenter?.setSearchQuery(null)
                        studentsFragment.fetchStudents(true, statusFilter)
                    }
                } else {
                    // Restart the delay so the search runs only after typing pauses
                    timer.cancel()
                    timer = Timer()
                    // The TimerTask runs on the timer's own thread, so the fragment calls are
                    // posted through the handler. A new keystroke within 500 ms cancels the timer
                    // before the task fires.
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            handler.post {
                                studentsFragment.presenter?.setSearchQuery(newText)
                                studentsFragment.fetchStudents(true, statusFilter)
                            }
                        }
                    }, 500)
                }
                return true
            }
        })
    }

    override fun onBackPressed() {
        // Closes the activity directly instead of first popping the fragment's back-stack entry.
        finish()
    }

    override fun updateStudentCount(count: Int) {
        // A count of zero or less shows the plain label, while a positive count uses the formatted
        // string.
        if (count > 0) {
            tv_join_request.text = getString(R.string.join_requests_count, count)
        } else {
            tv_join_request.text = getString(R.string.join_requests)
        }
    }

   override fun setStudentsVisible(show: Boolean) {
            tv_accept_all?.visibility = visibilityOf(show)
    }
    /**
     * Only a premium batch allows changes.
     */
    override fun canModify() = isBatchPremium

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object
}
