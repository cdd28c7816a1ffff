/*
 * Sets up a live class for a tutor: a title, a student count or a set of courses, a stream
 * duration, web options and an optional scheduled time. It then either starts the class now,
 * schedules it, reschedules it or deletes it. onCreate reads the intent extras and picks one of
 * three modes: a new session for an entity, a reschedule of a multi-course session, or an edit of
 * another existing session. In every mode except the error case it calls setupViews, which injects
 * and attaches the presenter, wires the inputs and asks the presenter for data. The presenter
 * answers through the LiveClassView callbacks, which fill the form and update the shared fields
 * (calendar, scheduleMode, scheduleTime, editEnabled, courseList, totalStudentCount) that the Go
 * Live click later reads. setupViews must run before any presenter call or date picker, because it
 * creates both the presenter binding and the calendar.
 */
package co.valmera.app.ui.common.liveClasses

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.liveClasses.LiveDataResponseModel
import co.valmera.app.data.model.liveClasses.LiveSessionResponse
import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import co.valmera.app.data.model.models.getExistingSession.ExistingData
import co.valmera.app.data.model.openvidu.models.createSessionRM.CreateData
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.liveClasses.courseList.CourseListLiveActivity
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment
import co.valmera.app.ui.common.utils.dialog.MessageDialog
import co.valmera.app.ui.common.utils.dialog.TimePickerFragment
import co.valmera.app.ui.common.utils.isDigitsOnly
import co.valmera.app.ui.common.utils.ConfirmDialogListener
import co.valmera.app.ui.common.utils.DateSetListener
import co.valmera.app.ui.common.utils.TimeSetListener
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.app.ui.live.GoLiveActivity
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.events.ClassEndedEvent
import co.valmera.se.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_agora_live_classes.*
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import javax.inject.Inject

/**
 * Implements LiveClassView, so every server result reaches this screen through the override
 * callbacks below rather than through return values.
 */
class AgoraLiveClassesActivity : BaseActivity(), LiveClassView {

    /**
     * Injected and attached only inside injectPresenter, which is called from setupViews. In the
     * error branch of onCreate, setupViews never runs, so this lateinit stays unset there.
     */
    @Inject
    lateinit var presenter: LiveClassPresenter<LiveClassView>

    /**
     * True when the screen was opened with a session id. It decides whether details are fetched,
     * whether the save carries sessionId and a confirmation dialog, and whether the delete menu
     * item appears.
     */
    private var existingSession = false
    /**
     * Set only for an existing multi-course session. It selects the reschedule layout, hides the
     * delete menu item in favour of the delete row, and makes onSessionDeleted return RESULT_OK.
     */
    private var scheduleUpdate = false
    /**
     * Stays -1 until it is parsed from the intent or copied from a server response. It is compared
     * against MULTIPLE_COURSE to switch between course-based and student-count-based behaviour.
     */
    private var liveType = -1
    /**
     * Stays -1 until it is known. It is sent to the presenter for live data and saving, and it is
     * passed to the course picker.
     */
    private var entityId = -1
    /**
     * One index shared by streamDurationLabels and streamDurationList. The default of 0
     * corresponds to 15 * 60 = 900 seconds.
     */
    private var streamSelectedPos = 0
    /**
     * Holds 0 for going live now and 1 for scheduling. It is set by the schedule switch and by a
     * loaded reschedule. It gates the past-time check and chooses between finishing the screen and
     * opening the live screen after creation.
     */
    private var scheduleMode = 0
    /**
     * Gates the Go Live button. It is turned on by the text watcher once the required fields are
     * filled, or directly when reschedule details load.
     */
    private var editEnabled = false
    /**
     * Milliseconds since the epoch. It is null while scheduling is off, but the Go Live click
     * overwrites it from calendar before every save.
     */
    private var scheduleTime: Long? = null
    private var sessionId = -1
    /**
     * Created in setupViews with the current time and then mutated by the date and time pickers
     * and by loaded session details. The pickers dereference it with !!, so they depend on
     * setupViews having run.
     */
    private var calendar: Calendar? = null
    /**
     * The upper bound for the entered student count. It comes from the live data's maxStudents,
     * from a session's expectedStudents, or from the sum of course subscribers, and it feeds the
     * "go live with n students" label.
     */
    private var totalStudentCount = 0

    /**
     * Must keep the same length and order as streamDurationList, because the spinner position
     * indexes both lists.
     */
    private val streamDurationLabels = arrayListOf(
        "15 Mins", "30 Mins", "45 Mins", "1 Hour",
        "1 Hour 15 Mins", "1 Hour 30 Mins", "1 Hour 45 Mins",
        "2 Hours",
        "2 Hour 15 Mins", "2 Hour 30 Mins", "2 Hour 45 Mins",
        "3 Hours",
        "3 Hour 15 Mins", "3 Hour 30 Mins", "3 Hour 45 Mins",
        "4 Hours",
    )

    /**
     * Durations in seconds. They are sent as the stream duration and matched against a loaded
     * expectedDuration to restore the spinner. For example, position 5 is 60 * 60 + 30 * 60 = 5400
     * seconds.
     */
    private val streamDurationList = arrayListOf<Long>(
        15 * 60,    //15 Mins
        30 * 60,    //30 Mins
        45 * 60,    //45 Mins
        1 * 60 * 60, //1hour
        60 * 60 + 15 * 60, //1hour15 mins
        60 * 60 + 30 * 60, //1hour30 mins
        60 * 60 + 45 * 60, //1hour45 mins
        2 * 60 * 60,  //2hours
        2 * 60 * 60 + 15 * 60, //2hour15 mins
        2 * 60 * 60 + 30 * 60, //2hour30 mins
        2 * 60 * 60 + 45 * 60, //2hour45 mins
        3 * 60 * 60,  //3hours
        3 * 60 * 60 + 15 * 60, //3hour15 mins
        3 * 60 * 60 + 30 * 60, //3hour30 mins
        3 * 60 * 60 + 45 * 60, //3hour45 mins
        4 * 60 * 60,  //4 hours
    )

    /**
     * The courses of a multi-course session. It is seeded in onCreate or from loaded details,
     * replaced by the course picker's result, and filtered by getSelectedCourseIds when saving.
     */
    private val courseList = ArrayList<LiveCourseModel>()

    /**
     * Branch order matters. Entity id plus type means a new session. Otherwise, a session id with
     * the multi-course type means a reschedule, and any other session id means an edit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_agora_live_classes)

        // Both strings must be non-empty. The toInt calls below throw NumberFormatException if
        // either string is not a plain integer.
        if (!TextUtils.isEmpty(intent.getStringExtra("PARAM_ENTITY_ID")) && !TextUtils.isEmpty(
                intent.getStringExtra("PARAM_TYPE")
            )
        ) {
            entityId = intent.getStringExtra("PARAM_ENTITY_ID")!!.toInt()
            liveType = intent.getStringExtra("PARAM_TYPE")!!.toInt()
            existingSession = false
            setupViews()

            // A new multi-course session starts with the launching course already selected. The
            // isEmpty guard keeps this seed from being added a second time.
            if (liveType == AppConstants.EntityScope.MULTIPLE_COURSE.value) {
                tv_selected_course.text = intent.getStringExtra("PARAM_COURSE_NAME")
                if (courseList.isEmpty()) {
                    val courseModel = LiveCourseModel()
                    courseModel.courseId = entityId
                    courseModel.name = intent.getStringExtra("PARAM_COURSE_NAME")
                    courseModel.isSelected = 1
                    // Takes whatever totalStudentCount holds at this moment. It is 0 unless a
                    // presenter callback has already set it.
                    courseModel.subscribers = totalStudentCount
                    courseList.add(courseModel)
                }
                updateCourseSelectionView()
            }

            // Analytics is wrapped so that a tracking failure is only logged and never stops the
            // screen from opening.
            try {
                val bundle = HashMap<String, Any>()
                bundle["ACTION"] = "Batch tab go live click"
                bundle["batchId"] = entityId
                AnalyticsTracker.track(bundle, this@AgoraLiveClassesActivity)
            } catch (e: Exception) {
                CommonUtils.logException(e)
            }
        } else if (!TextUtils.isEmpty(intent.getStringExtra("PARAM_SESSION_ID")) && intent.hasExtra(
                "PARAM_TYPE"
            ) && intent.getStringExtra("PARAM_TYPE") == AppConstants.EntityScope.MULTIPLE_COURSE.value.toString()
        ) {
            sessionId = intent.getStringExtra("PARAM_SESSION_ID")!!.toInt()
            existingSession = true
            scheduleUpdate = true
            setupViews()
            updateCourseSelectionView()
            // The reschedule layout shows the delete and update-schedule rows and hides the
            // schedule-later toggle. scheduleMode becomes 1 once the session details load.
            ll_delete_course_live.visibility = View.VISIBLE
            ll_update_schedule.visibility = View.VISIBLE
            tv_update_schedule.visibility = View.VISIBLE
            llToggleScheduleLater.visibility = View.GONE
            ll_delete_course_live.setOnClickListener {
                showRemoveDialog()
            }
            ll_update_schedule.setOnClickListener {
                onSelectDateTimeClicked()
            }
        } else if (!TextUtils.isEmpty(intent.getStringExtra("PARAM_SESSION_ID"))) {
            sessionId = intent.getStringExtra("PARAM_SESSION_ID")!!.toInt()
            existingSession = true
            setupViews()
        } else {
            showToast(getString(R.string.error_loading))
        }

        // Wired in every mode. Request code 101 is matched in onActivityResult to take the
        // returned course list.
        ll_add_more_course.setOnClickListener {
            val intent = Intent(this, CourseListLiveActivity::class.java)
            intent.putExtra("PARAM_ENTITY_ID", entityId)
            intent.putParcelableArrayListExtra("PARAM_COURSE_LIST", courseList)
            startActivityForResult(intent, 101)
        }
        ll_drop_down.setOnClickListener {
            toggleAdvancedLayout()
        }
    }

    /**
     * Switches the form to course-based input. The manual student field and the duration row are
     * hidden, so the text watcher's multi-course branch lets a title alone enable the button, and
     * streamSelectedPos keeps whatever the hidden spinner last reported.
     */
    private fun updateCourseSelectionView() {
        ll_select_course.visibility = View.VISIBLE
        select_courses_text.visibility = View.VISIBLE
        totalStudentsText.visibility = View.GONE
        iv_student_asterik.visibility = View.GONE
        totalStudents.visibility = View.GONE
        liveStreamingText.visibility = View.GONE
        llLiveStreaming.visibility = View.GONE
        llLiveClasses.visibility = View.GONE
        ll_no_of_student.visibility = View.VISIBLE
        tv_no_of_student.text = String.format(getString(R.string.go_live_with_n_students), "$totalStudentCount")
    }

    /**
     * Flips the advanced section's visibility, then picks the arrow icon from the new state: down
     * when it is collapsed, up when it is expanded.
     */
    private fun toggleAdvancedLayout() {
        ll_advance_inner_layout.visibility = if (ll_advance_inner_layout.visibility == View.GONE) View.VISIBLE else View.GONE
        if (ll_advance_inner_layout.visibility == View.GONE) {
            iv_drop_down.setImageResource(R.drawable.ic_keyboard_arrow_down_24dp)
        } else {
            iv_drop_down.setImageResource(R.drawable.ic_arrow_up)
        }
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Go Live"
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * The delete item is inflated only for existing sessions outside reschedule mode, because
     * reschedule mode has its own delete row. Returning true keeps the menu shown even when it is
     * empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        if (existingSession && !scheduleUpdate) {
            menuInflater.inflate(R.menu.menu_single_option, menu)
            menu.findItem(R.id.option_1).setIcon(R.drawable.ic_chat_delete_new_white)
        }
        return true
    }

    /**
     * item can be null, so each comparison uses a safe call. Both handled items return true to
     * consume the event.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when {
            item?.itemId == android.R.id.home -> {
                onBackPressed()
                true
            }

            item?.itemId == R.id.option_1 -> {
                showRemoveDialog()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Confirming calls deleteSession with sessionId, and the outcome arrives in onSessionDeleted.
     * This dialog is reachable only from the menu item or the delete row, and both appear only in
     * modes that have set sessionId.
     */
    private fun showRemoveDialog() {
        MessageDialog(
            this,
            3,
            R.drawable.ic_delete_dialog,
            getString(R.string.remove_confirmation),
            getString(R.string.cancel_this_live_session_msg),
            getString(R.string.yes_remove), object : MessageDialog.MessageDialogListener {
                override fun onPositiveClicked(position: Int) {
                    presenter.deleteSession(sessionId)
                }

                override fun onNegativeClicked(position: Int) {
                }
            })
            .show()
    }

    /**
     * The presenter is injected first because every following step may call it. New sessions fetch
     * live data immediately. Existing sessions wait for their details, which supply entityId and
     * liveType before fetchLiveData is called.
     */
    private fun setupViews() {
        injectPresenter()

        if (!existingSession) {
            presenter.fetchLiveData(entityId, liveType)
        }

        // The flag defaults to false when the extra is missing.
        presenter.setAgoraEnabled(intent.getBooleanExtra("PARAM_IS_AGORA", false))
        // Starts at the current time, so the pickers open on today until details or a previous
        // pick change it.
        calendar = Calendar.getInstance()
        setupToolbar()

        val adapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, streamDurationLabels)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerLiveStreaming.adapter = adapter

        // Only records the position. The duration is looked up from streamDurationList when
        // saving.
        spinnerLiveStreaming.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view2: View?, position: Int, id: Long) {
                streamSelectedPos = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Go Live starts disabled and grey until the watcher or loaded details enable it.
        editEnabled = false
        goLive.setBackgroundColor(ContextCompat.getColor(this, R.color.grayE5))
        // One watcher serves both fields and tells them apart by comparing the Editable to each
        // field's editableText. Every change first disables the button, then re-enables it only
        // when the rules pass. For example, a title "Maths" with an empty student field stays
        // disabled unless the session is multi-course.
        val valueWatcher = object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                goLive.setBackgroundColor(ContextCompat.getColor(this@AgoraLiveClassesActivity, R.color.grayE5))
                editEnabled = false
                if (editable == et_title.editableText) {
                    if (totalStudents.text.toString() != "" && editable.toString().isNotEmpty()) {
                        goLive.background = ContextCompat.getDrawable(this@AgoraLiveClassesActivity, R.drawable.bg_button_click_color_primary)
                        editEnabled = true
                    } else if (liveType == AppConstants.EntityScope.MULTIPLE_COURSE.value && editable.toString().isNotEmpty()) {
                        goLive.background = ContextCompat.getDrawable(this@AgoraLiveClassesActivity, R.drawable.bg_button_click_color_primary)
                        editEnabled = true
                    }
                } else if (editable == totalStudents.editableText) {
                    if (et_title.text.toString() != "" && editable.toString().isNotEmpty()) {
                        goLive.background = ContextCompat.getDrawable(this@AgoraLiveClassesActivity, R.drawable.bg_button_click_color_primary)
                        editEnabled = true
                    }
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        totalStudents.addTextChangedListener(valueWatcher)
        et_title.addTextChangedListener(valueWatcher)

        // The row opens the date picker, which chains into the time picker.
        llTimeSelector.setOnClickListener { onSelectDateTimeClicked() }

        // Shows the current time until a time is picked or loaded.
        tvTimeDisplay.text = DateUtils.formatDate(Calendar.getInstance().time, resources.getString(R.string.date_format_hour_minute_month_name))
        // Turning scheduling on sets scheduleMode to 1, seeds scheduleTime with now and shows the
        // time row. Turning it off resets both and restores the "go live now" label. Setting
        // isChecked in code also fires this listener.
        switchToggleSchedule.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                scheduleMode = 1
                scheduleTime = Calendar.getInstance().timeInMillis
                llScheduleLater.visibility = View.VISIBLE
                goLive.text = getString(R.string.schedule)
            } else {
                scheduleMode = 0
                scheduleTime = null
                llScheduleLater.visibility = View.GONE
                goLive.text = getString(R.string.go_live_now)
            }
        }

        // Nothing happens while editEnabled is false.
        goLive.setOnClickListener {
            if (editEnabled) {
                var studentCount = 0L
                // The student count is checked only when the session is not multi-course and the
                // text passes isDigitsOnly; otherwise studentCount stays 0. For example, with
                // totalStudentCount 50, entering 60 shows the alert and stops the save.
                if (liveType != AppConstants.EntityScope.MULTIPLE_COURSE.value) {
                    if (totalStudents.text.toString().isDigitsOnly()) {
                        studentCount = totalStudents.text.toString().toLong()
                        if (totalStudentCount < studentCount) {
                            showAlert(R.string.students_greater)
                            return@setOnClickListener
                        }
                    }
                }
                val isWeb = if (switchToggleView.isChecked) 1 else 0
                // scheduleTime is always replaced by the calendar's time, even when going live
                // now. The past-time check runs only in schedule mode: a picked 10:00 when it is
                // already 10:05 shows the snackbar and nothing is saved.
                calendar?.let {
                    scheduleTime = it.timeInMillis
                    if (it.time.before(Calendar.getInstance().time) && scheduleMode == 1) {
                        showSnackbar(getString(R.string.class_time_should_be_after_current), true)
                        return@setOnClickListener
                    }
                }

                // Tracking failures are logged and do not block the save that follows.
                try {
                    val bundle = HashMap<String, Any>()
                    bundle["ACTION"] = "Batch go live done"
                    bundle["batchId"] = entityId
                    bundle["scheduleLive"] = entityId
                    bundle["webAllowedLive"] = isWeb
                    bundle["recordingWebLive"] = if (switchToggleView_web.isChecked) 1 else 0
                    bundle["streamDurationInSeconds"] = streamDurationList[streamSelectedPos]
                    bundle["isEdit"] = if (existingSession) 1 else 0
                    AnalyticsTracker.track(bundle, this@AgoraLiveClassesActivity)
                } catch (e: Exception) {
                    CommonUtils.logException(e)
                }

                // Stays null unless the session is multi-course. In that case it holds only the
                // selected course ids.
                var courseIds: IntArray? = null
                if (liveType == AppConstants.EntityScope.MULTIPLE_COURSE.value) {
                    courseIds = getSelectedCourseIds()
                }

                // A new session is saved straight away with -1 as the session id. An existing
                // session asks for confirmation first, then saves with sessionId and
                // existingSession set to true.
                if (!existingSession) {
                    presenter.saveLiveSession(
                        courseIds,
                        entityId,
                        liveType,
                        et_title.text.toString(),
                        studentCount,
                        streamDurationList[streamSelectedPos],
                        scheduleTime,
                        scheduleMode,
                        isWeb,
                        existingSession,
                        -1,
                        cb_send_sms.isChecked,
                        switchToggleView_web.isChecked
                    )
                } else {
                    MessageDialog(
                        this@AgoraLiveClassesActivity,
                        3,
                        R.drawable.ic_publish_dialog,
                        getString(R.string.reschedule_confirmation),
                        getString(R.string.reschedule_confirmation_msg),
                        getString(R.string.yes_reschedule),
                        object : MessageDialog.MessageDialogListener {
                            override fun onPositiveClicked(position: Int) {
                                presenter.saveLiveSession(
                                    courseIds,
                                    entityId,
                                    liveType,
                                    et_title.text.toString(),
                                    studentCount,
                                    streamDurationList[streamSelectedPos],
                                    scheduleTime,
                                    scheduleMode,
                                    isWeb,
                                    existingSession,
                                    sessionId,
                                    cb_send_sms.isChecked,
                                    switchToggleView_web.isChecked
                                )
                            }

                            override fun onNegativeClicked(position: Int) {
                            }
                        })
                        .show()
                }
            }
        }

        // The reply fills the form through the details callbacks, which handle both the reschedule
        // and the edit layouts.
        if (existingSession) {
            presenter.fetchSessionDetails(sessionId)
        }

        // The default of 1 means a missing extra leaves scheduling off. A value of 0 checks the
        // switch, and its listener then sets scheduleMode to 1.
        if (intent.hasExtra("PARAM_IS_SCHEDULED") && intent.getIntExtra("PARAM_IS_SCHEDULED", 1) == 0) {
            switchToggleSchedule.isChecked = true
        }

    }

    /**
     * Keeps only courses with isSelected equal to 1 and a non-null id, in list order. An empty or
     * fully deselected list gives an empty array.
     */
    private fun getSelectedCourseIds(): IntArray {
        val courseIds = ArrayList<Int>()
        for (courseModel in courseList) {
            if (courseModel.isSelected == 1) {
                courseModel.courseId?.let {
                    courseIds.add(it)
                }
            }
        }
        return courseIds.toIntArray()
    }

    /**
     * The dialog is not cancelable, so it stays until the user taps ok, which only dismisses it.
     */
    private fun showAlert(stringRes: Int) {
        val alertDialog: AlertDialog = AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle("Alert!")
            .setMessage(stringRes)
            .setPositiveButton("ok") { dialog, _ -> }
            .create()
        alertDialog.show()
    }

    /**
     * Injection must come before onAttach, and both must come before any presenter call.
     */
    private fun injectPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * This screen works through the presenter and has no view model.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    /**
     * When data is null, the safe-call result is null, which is not equal to 0, so the success
     * path runs. A scheduled class toasts, posts ClassEndedEvent for listeners and closes. An
     * immediate class opens GoLiveActivity with the returned connection values and closes. An
     * ineligible result shows the recharge snackbar when showRechargeButton is 1, and otherwise a
     * plain message.
     */
    override fun onSessionCreated(response: CreateLiveSessionResponseModel) {
        if (response.data?.isLiveClassEliglible != 0) {
            if (scheduleMode == 1) {
                showToast(getString(R.string.live_class_is_scheduled))
                (application as ValmeraApplication).notificationHandler.post(ClassEndedEvent())
                finish()
            } else {
                val intent = Intent(this, GoLiveActivity::class.java).apply {
                    putExtra("EXTRA_USER_ID", response.data?.uid)
                    putExtra("EXTRA_CHANNEL_NAME", response.data?.channelName)
                    putExtra("EXTRA_APP_ID", response.data?.appId)
                    putExtra("EXTRA_RTC_TOKEN", response.data?.agoraId)
                    putExtra("EXTRA_RTM_TOKEN", response.data?.chatId)
                    putExtra("EXTRA_LIVE_SESSION_ID", response.data?.liveSessionId)
                    putExtra("EXTRA_TITLE", response.data?.title)
                    putExtra("EXTRA_NAME", response.data?.tutorName)
                    putExtra("EXTRA_DURATION", response.data?.expectedDuration)
                    putExtra("EXTRA_IS_TUTOR", presenter.isTutor)
                    putExtra("EXTRA_ENTITY_TYPE", response.data?.entityType)
                    putExtra("EXTRA_ENTITY_ID", response.data?.entityId)
                    putExtra("EXTRA_BATCH_CODE", response.data?.batchCode)
                    putExtra("EXTRA_IS_LIVE_PRO", response.data?.showVideo)
                    putExtra("EXTRA_ORIENTATION_MODE", response.data?.orientationMode)
                    putExtra("EXTRA_LOW_QUALITY", response.data?.lowQuality)
                    putExtra("EXTRA_CAMERA_PROFILE_MOBILE", response.data?.cameraProfileMobile)
                }
                startActivity(intent)
                finish()
            }
        } else {
            if (response.data?.showRechargeButton == 1) {
                showRechargeSnackbar(response.message)
            } else {
                showSnackbarMessage(response.message)
            }
        }
    }

    /**
     * Fills the credit texts and the progress bar. A missing percentage gives 0. A recharge prompt
     * is shown only for multi-course sessions. maxStudents, when present, becomes the new upper
     * bound for the student count.
     */
    override fun onLiveDataLoaded(response: LiveDataResponseModel) {
        totalCredits.text = response.data?.durationAlloted
        timeLeft.text = response.data?.durationLeft

        var progress = 0
        response.data?.let {
            progress = it.percentage?.toInt() ?: 0
            if (liveType == AppConstants.EntityScope.MULTIPLE_COURSE.value) {
                // The server sends no message while an hour or more is left.
                if (!it.rechargeMessage.isNullOrEmpty()) {
                    showRechargeSnackbar(it.rechargeMessage)
                }
            }
        }
        liveProgress.setProgress(progress, true)
        response.data?.maxStudents?.let {
            totalStudentCount = it
            updateStudentCountLabel()
        }
    }

    /**
     * Shared by every place that changes totalStudentCount, so the label always shows the latest
     * value.
     */
    private fun updateStudentCountLabel() {
        tv_no_of_student.text = String.format(getString(R.string.go_live_with_n_students), "$totalStudentCount")
    }

    /**
     * RESULT_OK is set only in reschedule mode, so only that mode reports the deletion to its
     * caller. ClassEndedEvent is posted in every case before the screen closes.
     */
    override fun onSessionDeleted() {
        if (scheduleUpdate) {
            setResult(Activity.RESULT_OK)
        }
        showToast(getString(R.string.live_class_is_deleted))
        (application as ValmeraApplication).notificationHandler.post(ClassEndedEvent())
        finish()
    }

    /**
     * Clears focus from both inputs and hides the keyboard before a picker dialog opens.
     */
    private fun clearFocusAndHideKeyboard() {
        et_title.clearFocus()
        totalStudents.clearFocus()
        hideKeyboard()
    }

    /**
     * The snackbar stays until it is dismissed. Its action opens SmsRechargeActivity with request
     * code 9098, and a successful return refetches live data in onActivityResult.
     */
    private fun showRechargeSnackbar(message: String) {
        Snackbar.make(findViewById(R.id.llLayout), message, Snackbar.LENGTH_INDEFINITE).apply {
            setTextColor(ContextCompat.getColor(this@AgoraLiveClassesActivity, R.color.black))
            setBackgroundTint(ContextCompat.getColor(this@AgoraLiveClassesActivity, R.color.color_CEE7F5))
            setActionTextColor(ContextCompat.getColor(this@AgoraLiveClassesActivity, R.color.colorPrimary))
            setAction(getString(R.string.recharge_now)) { startActivityForResult(Intent(this@AgoraLiveClassesActivity, SmsRechargeActivity::class.java).putExtra("live", true), 9098) }
            show()
        }

    }

    /**
     * The picker opens on the calendar's current date, and the minimum date is now. Setting a date
     * updates only the year, month and day, then opens the time picker.
     */
    private fun onSelectDateTimeClicked() {
        clearFocusAndHideKeyboard()
        val datePickerFragment = DatePickerFragment()
        datePickerFragment.setDate(calendar!![Calendar.YEAR], calendar!![Calendar.MONTH], calendar!![Calendar.DAY_OF_MONTH])
        datePickerFragment.setMinDate(Calendar.getInstance().timeInMillis)
        datePickerFragment.setListener(object : DateSetListener {
            override fun onDateSet(year: Int, month: Int, day: Int) {
                calendar?.set(Calendar.YEAR, year)
                calendar?.set(Calendar.MONTH, month)
                calendar?.set(Calendar.DAY_OF_MONTH, day)
                showTimePicker()
            }
        })
        datePickerFragment.show(supportFragmentManager, DatePickerFragment.TAG)
    }

    /**
     * Writes the hour and minute into calendar and shows the result in the reschedule or normal
     * time label. A past time only raises a warning here; the actual block happens on the Go Live
     * click when scheduleMode is 1.
     */
    private fun showTimePicker() {
        val timePickerFragment = TimePickerFragment()
        timePickerFragment.setTime(calendar!![Calendar.HOUR_OF_DAY], calendar!![Calendar.MINUTE], false)
        timePickerFragment.setListener(object : TimeSetListener {
            override fun onTimeSet(hour: Int, minute: Int) {
                calendar?.set(Calendar.HOUR_OF_DAY, hour)
                calendar?.set(Calendar.MINUTE, minute)
                if (scheduleUpdate) {
                    tv_update_schedule_time?.text = DateUtils.formatDate(calendar?.time, resources.getString(R.string.date_format_hour_minute_month_name))
                } else {
                    tvTimeDisplay?.text = DateUtils.formatDate(calendar?.time, resources.getString(R.string.date_format_hour_minute_month_name))
                }
                calendar?.let {
                    if (it.time.before(Calendar.getInstance().time))
                        showSnackbar("Class time should be after current time !!", true)
                }
            }
        })
        timePickerFragment.show(supportFragmentManager, TimePickerFragment.TAG)
    }

    /**
     * Reschedule mode takes the student count, schedule time, type and courses from the response,
     * sets scheduleMode to 1 and enables the button directly. A null scheduleTime places calendar
     * at the epoch. Courses are appended, and the list is empty here because onCreate seeds it
     * only for new sessions.
     */
    override fun onSessionDetailsLoaded(response: LiveSessionResponse) {
        et_title.setText(response.title)
        if (existingSession && scheduleUpdate) {
            totalStudentCount = response.expectedStudents ?: 0
            updateStudentCountLabel()
            scheduleMode = 1
            scheduleTime = response.scheduleTime
            val date = Calendar.getInstance().time
            date.time = scheduleTime ?: 0L
            calendar?.time = date
            tv_update_schedule_time.text = DateUtils.formatDate(date, resources.getString(R.string.date_format_hour_minute_month_name))
            liveType = response.type ?: -1
            response.courses?.forEach {
                val courseModel = LiveCourseModel()
                courseModel.name = it.name
                courseModel.courseId = it.id
                courseModel.subscribers = it.subscribers
                courseModel.isSelected = 1
                courseList.add(courseModel)
            }
            updateCourseSummary(courseList, false)
            goLive.text = getString(R.string.update_schedule)
            goLive.background = ContextCompat.getDrawable(this@AgoraLiveClassesActivity, R.drawable.bg_button_click_color_primary)
            switchToggleView.isChecked = response.isWeb == 1
            switchToggleView_web.isChecked = response.showVideoOnWeb == 1
            editEnabled = true
        } else {
            // Setting these fields fires the text watcher and the schedule listener. The listener
            // sets scheduleTime to now, and the next line then overwrites it with the stored time.
            totalStudents.setText((response.expectedStudents ?: 0).toString())
            switchToggleSchedule.isChecked = response.isSchedule == 1
            if (switchToggleSchedule.isChecked) {
                scheduleTime = response.scheduleTime
                val date = Calendar.getInstance().time
                date.time = scheduleTime ?: 0L
                calendar?.time = date
                tvTimeDisplay.text = DateUtils.formatDate(date, resources.getString(R.string.date_format_hour_minute_month_name))
            }
            switchToggleView.isChecked = response.isWeb == 1
            switchToggleView_web.isChecked = response.showVideoOnWeb == 1
            // Only now are the entity and type known for an opened session, so live data is
            // fetched afterwards using them.
            entityId = response.entityId ?: -1
            liveType = response.type ?: -1
            // Restores the spinner by exact match of seconds; for example, 5400 selects position
            // 5. A duration that is not in the list leaves the selection unchanged.
            streamDurationList.forEachIndexed { index, durationInSec ->
                if (durationInSec == response.expectedDuration) {
                    spinnerLiveStreaming.setSelection(index)
                }
            }
            presenter.fetchLiveData(entityId, liveType)
        }
    }

    /**
     * Follows the same two branches as onSessionDetailsLoaded. Here expectedStudents, type and
     * entityId are read directly, with no null fallback.
     */
    override fun onExistingDataLoaded(response: ExistingData) {
        et_title.setText(response.title)
        if (existingSession && scheduleUpdate) {
            totalStudentCount = response.expectedStudents
            updateStudentCountLabel()
            scheduleMode = 1
            scheduleTime = response.scheduleTime
            val date = Calendar.getInstance().time
            date.time = scheduleTime ?: 0L
            calendar?.time = date
            tv_update_schedule_time.text = DateUtils.formatDate(date, resources.getString(R.string.date_format_hour_minute_month_name))
            liveType = response.type
            response.courses?.forEach {
                val courseModel = LiveCourseModel()
                courseModel.name = it.name
                courseModel.courseId = it.id
                courseModel.subscribers = it.subscribers
                courseModel.isSelected = 1
                courseList.add(courseModel)
            }
            updateCourseSummary(courseList, false)
            goLive.text = getString(R.string.update_schedule)
            goLive.background = ContextCompat.getDrawable(this@AgoraLiveClassesActivity, R.drawable.bg_button_click_color_primary)
            switchToggleView.isChecked = response.isWeb == 1
            switchToggleView_web.isChecked = response.showVideoOnWeb == 1
            editEnabled = true
        } else {
            totalStudents.setText(response.expectedStudents.toString())
            switchToggleSchedule.isChecked = response.isSchedule == 1
            if (switchToggleSchedule.isChecked) {
                scheduleTime = response.scheduleTime
                val date = Calendar.getInstance().time
                date.time = scheduleTime ?: 0L
                calendar?.time = date
                tvTimeDisplay.text = DateUtils.formatDate(date, resources.getString(R.string.date_format_hour_minute_month_name))
            }
            switchToggleView.isChecked = response.isWeb == 1
            switchToggleView_web.isChecked = response.showVideoOnWeb == 1
            entityId = response.entityId
            liveType = response.type
            streamDurationList.forEachIndexed { index, durationInSec ->
                if (durationInSec == response.expectedDuration) {
                    spinnerLiveStreaming.setSelection(index)
                }
            }
            presenter.fetchLiveData(entityId, liveType)
        }
    }

    /**
     * Uses the same eligibility logic as onSessionCreated. An immediate class opens
     * LiveSessionActivity for the returned session id instead of GoLiveActivity.
     */
    override fun onCreateDataLoaded(response: CreateData) {
        if (response.session.isLiveClassEliglible != 0) {
            if (scheduleMode == 1) {
                showToast(getString(R.string.live_class_is_scheduled))
                (application as ValmeraApplication).notificationHandler.post(ClassEndedEvent())
                finish()
            } else {
                startActivity(
                    LiveSessionActivity.newIntent(
                        this@AgoraLiveClassesActivity,
                        presenter.currentUserModel.type == 3,
                        response.session.liveSessionId.toString(),
                        false,
                        "0"
                    )
                )
                finish()
            }
        } else {
            if (response.session.showRechargeButton == 1) {
                showRechargeSnackbar(response.message)
            } else {
                showSnackbarMessage(response.message)
            }
        }
    }

    /**
     * Request 9098 with RESULT_OK refreshes the live data after a recharge. Request 101 replaces
     * courseList with the picker's list. A cancelled result or missing data leaves the current
     * courses untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9098 && resultCode == Activity.RESULT_OK) {
            presenter.fetchLiveData(entityId, liveType)
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val list = data.getParcelableArrayListExtra<LiveCourseModel>("PARAM_COURSE_LIST")
                if (list != null) {
                    courseList.clear()
                    courseList.addAll(list)
                    updateCourseSummary(list, true)
                }
            }
        }
    }

    /**
     * Shows up to three names and counts the rest as "+n more". The student total sums the
     * subscribers of every course in the list, with null counted as 0. For example, five courses
     * with 10, 20, 0, 5 and null subscribers give a total of 35 and the text "+2 more", and the
     * add icon is hidden. A null name is written as the text null.
     */
    private fun updateCourseSummary(list: java.util.ArrayList<LiveCourseModel>, fromDialog: Boolean) {
        val courseNames = StringBuilder()
        var totalStudents = 0
        list.forEachIndexed { index, it ->
            when (index) {
                0 -> {
                    courseNames.append("${it.name}")
                }

                in 1..2 -> {
                    courseNames.append(", ${it.name}")
                }
            }
            totalStudents += it.subscribers ?: 0
        }
        totalStudentCount = totalStudents
        updateStudentCountLabel()
        tv_selected_course.text = "$courseNames".trim()
        if (list.size > 3) {
            tv_add_more_course.text = "+${list.size - 3} more"
        } else {
            tv_add_more_course.text = getString(R.string.add_more_courses)
        }
        iv_add_more_course.visibility = visibilityOf(list.size <= 3)
        // Only a result from the course picker raises the toast, and it counts every course except
        // the first.
        if (list.size > 1 && fromDialog) {
            Toast.makeText(this, getString(R.string.more_course_added, list.size - 1), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The toolbar arrow and the home item both route here, so every way back asks for
     * confirmation. The screen finishes only when the user confirms.
     */
    override fun onBackPressed() {
        val confirmDialog = ConfirmDialog.newInstance(getString(R.string.cancel), getString(R.string.exit), getString(R.string.are_you_sure_want_to_exit_msg), null)
        confirmDialog.setListener(object : ConfirmDialogListener {
            override fun onCancelClicked() {
                confirmDialog.dismiss()
            }

            override fun onConfirmClicked() {
                finish()
                confirmDialog.dismiss()
            }
        })
        confirmDialog.show(supportFragmentManager, "EXIT")
    }

    companion object {

        /**
         * The entity id and type are stored as strings, which onCreate later parses with toInt.
         * isScheduled is read back with a default of 1.
         */
        fun newIntent(
            context: Context,
            type: String?,
            entityId: String?,
            isAgoraCall: Boolean,
            courseName: String?,
            isScheduled: Int?
        ): Intent {
            return Intent(context, AgoraLiveClassesActivity::class.java).apply {
                putExtra("PARAM_ENTITY_ID", entityId)
                putExtra("PARAM_TYPE", type)
                putExtra("PARAM_IS_AGORA", isAgoraCall)
                putExtra("PARAM_COURSE_NAME", courseName)
                putExtra("PARAM_IS_SCHEDULED", isScheduled)
            }
        }

        /**
         * The multi-course type stores the id as a session id, which leads to the reschedule mode.
         * Any other type stores the id under PARAM_ENTITY_ID, so onCreate treats it as a new
         * session for that entity.
         */
        fun newSessionIntent(
            context: Context,
            type: String?,
            sessionId: String?,
            isAgoraCall: Boolean
        ): Intent {
            return if (type == AppConstants.EntityScope.MULTIPLE_COURSE.value.toString()) {
                Intent(context, AgoraLiveClassesActivity::class.java).putExtra("PARAM_SESSION_ID", sessionId).putExtra("PARAM_TYPE", type).putExtra("PARAM_IS_AGORA", isAgoraCall)
            } else {
                Intent(context, AgoraLiveClassesActivity::class.java).putExtra("PARAM_ENTITY_ID", sessionId).putExtra("PARAM_TYPE", type).putExtra("PARAM_IS_AGORA", isAgoraCall)
            }
        }

        /**
         * No type is stored, so onCreate falls through to the plain existing-session branch.
         */
        fun newExistingSessionIntent(context: Context, sessionId: String?, isAgoraCall: Boolean): Intent {
            return Intent(context, AgoraLiveClassesActivity::class.java)
                .putExtra("PARAM_SESSION_ID", sessionId)
                .putExtra("PARAM_IS_AGORA", isAgoraCall)
        }

        /** A new session for an entity (batch), started now. */
        fun getBatchIntent(context: Context, type: String?, entityId: String?, isAgoraCall: Boolean): Intent =
            newIntent(context, type, entityId, isAgoraCall, null, null)

        /** Edit an existing session. */
        fun getSessionIntent(context: Context, sessionId: String?, isAgoraCall: Boolean): Intent =
            newExistingSessionIntent(context, sessionId, isAgoraCall)

        /**
         * Deeplinks AGORA_NEW(_SCHEDULED) / OPEN_VIDU_NEW(_SCHEDULED); isScheduled 0 opens with scheduling on.
         * isTutor is true for the Agora links. The screen takes no scheduled time, and it is no course name.
         */
        fun launchActivity(context: Context, type: String?, entityId: String?, isTutor: Boolean, scheduledTime: String?, isScheduled: Int?): Intent =
            newIntent(context, type, entityId, isTutor, null, isScheduled)

    }

}
