/*
 * Lets a user compose a notification with a title, message, optional SMS, landing screen,
 * recipients, image and optional schedule time, either as a new one or as an edit of one passed in
 * the intent. onCreate injects the presenter, builds the views, prefills from extras and only then
 * wires the listeners. The picker screens report back through onActivityResult under request codes
 * 101, 112, 233 and 236, and each branch fills the shared fields that buildNotificationJson later
 * reads. The Done button runs validateAndSubmit and then submitNotification, which sends through
 * the presenter when the image is a remote URL and otherwise hands the JSON to
 * AttachmentUploadService. While SMS is on, message edits are debounced and sent to the presenter,
 * whose count comes back through showSmsCount.
 */
package co.valmera.app.ui.common.notifications.create

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.notifications.NotificationResponseModel
import co.valmera.app.data.model.notifications.RecipientModel
import co.valmera.app.data.model.sms.SmsCountDetailModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.attachment.AttachmentUploadService
import co.valmera.app.ui.common.bottomSheet.BottomSheetFragment
import co.valmera.app.ui.common.bottomSheet.BottomSheetListener
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.capsule.CapsuleAdapter
import co.valmera.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity
import co.valmera.app.ui.common.notifications.landing.LandingActivity
import co.valmera.app.ui.common.notifications.landing.LandingModel
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment
import co.valmera.app.ui.common.utils.dialog.TimePickerFragment
import co.valmera.app.ui.common.utils.DateSetListener
import co.valmera.app.ui.common.utils.TimeSetListener
import co.valmera.app.utils.AnalyticsManager
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_create_notifications.*
import kotlinx.android.synthetic.main.activity_create_notifications.view.*
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Acts as the bottom sheet listener for the attachment source sheet, the remove listener for the
 * recipient chips and the presenter's view for SMS count callbacks.
 */
class CreateNotificationsActivity : BaseActivity(), BottomSheetListener, CapsuleAdapter.OnRemoveListener, NotificationView {

    companion object

    /**
     * Set only in onCreate, after a non-null notification parcel has been prefilled. In edit mode
     * recipients cannot be changed, recipient keys are left out of the JSON and notificationId is
     * sent.
     */
    private var isEditMode = false
    /**
     * Created in setupViews, so the pickers can read it with !!. The date and time pickers change
     * it, turning the schedule switch on in create mode resets it to now, and submitNotification
     * and buildNotificationJson read it.
     */
    private var scheduleCalendar: Calendar? = null
    /**
     * Built lazily in showSmsCount the first time the server returns a non-empty info list. Until
     * then, tapping the info text does nothing.
     */
    private var smsInfoDialog: SmsInfoBottomSheet? = null

    /**
     * Comes from the edit parcel's deeplinkForEdit JSON or from the landing screen result (request
     * 101). It is serialized back into deeplinkForEdit on submit.
     */
    var landingModel: LandingModel? = null
        private set

    /**
     * The recipient picker (request 112) returns these. They are passed back when the picker is
     * reopened so it can restore its state, and their values become the id arrays in the JSON.
     */
    private var appDownloadsRecipient: RecipientModel? = null
    private var selectedBatches: ArrayList<RecipientModel>? = null
    private var selectedCourses: ArrayList<RecipientModel>? = null
    private var unselectedBatches: ArrayList<RecipientModel>? = null
    private var unselectedCourses: ArrayList<RecipientModel>? = null

    private var messageLength: Int = 0
    private var recipientsAdapter: CapsuleAdapter? = null
    /**
     * Each flag is true only when its selection came back non-empty (or named, for app downloads).
     * In create mode, validateAndSubmit needs at least one of them.
     */
    private var appDownloadsSelected = false
    private var batchesSelected = false
    private var coursesSelected = false
    /**
     * Read from the landing screen result and used only in the upload analytics event.
     */
    private var totalNotificationCount = 0
    /**
     * True when the image is a remote URL (banner extra or library web view). It chooses the
     * direct presenter path over the upload service and decides which image keys go into the JSON.
     */
    private var isImageUrl = false
    private var debounceSubscription: Disposable? = null
    private var textSubject: PublishSubject<String>? = null
    lateinit var clickFrom: String
    /**
     * Chip texts such as "3 Batch(s)" or "2 Course(s)". onRemove uses these suffixes to tell which
     * group a chip belongs to, and the list is also joined into the "recipients" JSON field.
     */
    private var recipientLabels: ArrayList<String>? = ArrayList()

    /**
     * -1 means unset. The two flags are left out of the JSON while they are still -1.
     */
    private var notificationId: Int? = -1
    private var allCoursesFlag: Int? = -1
    private var allBatchesFlag: Int? = -1
    /**
     * Holds the local file path for a picked photo, or the display name for a remote image. An
     * empty value means there is no attachment.
     */
    private var attachmentPath: String? = ""
    private var imageUrl: String = ""
    private val TAG = "CreateNotificationsActi"

    /**
     * Assigned only by the inject call in setupPresenter, which runs before any listener that uses
     * it is registered.
     */
    @Inject
    lateinit var presenter: NotificationPresenter<NotificationView>

    /**
     * The order matters. setupViews creates the adapter, the SMS watcher and scheduleCalendar,
     * which prefillFromIntent needs. isEditMode must be set before setupClickListeners so the
     * default time label does not overwrite a prefilled schedule.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_notifications)

        setupPresenter()

        setupViews()

        // These optional extras prefill a new notification. They are applied before the edit
        // parcel, which can overwrite the title and message.
        if (intent.hasExtra("PARAM_NOTIFICATION_TITLE_TEXT")) {
            val title = intent.getStringExtra("PARAM_NOTIFICATION_TITLE_TEXT")
            et_notification_title.setText(title)
        }

        if (intent.hasExtra("PARAM_NOTIFICATION_DETAIL_TEXT")) {
            val text = intent.getStringExtra("PARAM_NOTIFICATION_DETAIL_TEXT")
            et_notification_text.setText(text)
        }

        // A banner URL is treated as a remote image, so it is sent by URL and not uploaded.
        if (intent.hasExtra("PARAM_NOTIFICATION_BANNER_IMAGE_URL")) {
            val url = intent.getStringExtra("PARAM_NOTIFICATION_BANNER_IMAGE_URL")
            if (!url.isNullOrEmpty()) {
                showImageAttachment(url.trim())
            }
        }

        // Edit mode is entered only when the parcel is actually present. An extra that holds null
        // leaves the screen in create mode.
        if (intent.hasExtra("PARAM_NOTIFICATION_DATA")) {
            if (intent.getParcelableExtra<NotificationResponseModel.NotificationData>("PARAM_NOTIFICATION_DATA") != null) {
                prefillFromIntent(intent)
                isEditMode = true
            }
        }

        setupClickListeners()

    }

    /**
     * Marks the image as remote by setting imageUrl, a file name taken from the URL, and
     * isImageUrl. The resolution banner is shown as correct without measuring the image. The
     * remove action clears all three fields, so a later submit takes the upload-service path with
     * no photo. The scroll is posted so it runs after the new layout is measured.
     */
    private fun showImageAttachment(url: String) {
        layout_image_atttach.visibility = View.VISIBLE
        layout_image_atttach.iv_download_attachment.visibility = View.GONE
        ll_image_resolution_incorrect.visibility = View.GONE
        ll_image_resolution_correct.visibility = View.VISIBLE
        val fileName = getFileName(url)
        imageUrl = url
        attachmentPath = fileName
        isImageUrl = true
        Glide.with(this.baseContext).load(url).into(layout_image_atttach.iv_attachment)
        layout_image_atttach.pb_downloading.visibility = View.GONE
        layout_image_atttach.tv_attachment.text = fileName
        layout_image_atttach.iv_attachment_type.setImageResource(R.drawable.ic_image_black)
        layout_image_atttach.iv_remove_attachment.setOnClickListener {
            layout_image_atttach.visibility = View.GONE
            ll_image_resolution_correct.visibility = View.GONE
            attachmentPath = ""
            imageUrl = ""
            isImageUrl = false
        }
        scroll_layout.post {
            scroll_layout.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * Members are injected through the activity component and the view is attached. This must come
     * before setupViews, whose listeners call the presenter.
     */
    @Suppress("UNCHECKED_CAST")
    private fun setupPresenter() {
        activityComponent?.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Attached to the message field only while the SMS checkbox is checked (in prefill or in the
     * checkbox listener) and removed when it is unchecked.
     */
    private var smsTextWatcher: TextWatcher? = null

    private fun setupViews() {
        setupToolbar()

        // Starts with no chips. Chip removals come back through onRemove on this activity.
        recipientsAdapter = CapsuleAdapter(this, ArrayList(), true, this)
        rv_recipients.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_recipients.adapter = recipientsAdapter

        // Defaults to now. A new notification that is never scheduled still has a non-null
        // calendar, which submitNotification requires.
        scheduleCalendar = Calendar.getInstance()

        // Lets a long message scroll inside the field instead of growing the layout.
        et_notification_text.movementMethod = ScrollingMovementMethod()

        // init debounce text subject
        textSubject = PublishSubject.create()
        // Only the last text within a 500 ms pause reaches the presenter, so typing "hello"
        // quickly sends one count request. Results are delivered on the main thread because
        // showSmsCount touches views. An error is printed and ends the subscription, and no
        // further counts are requested after that.
        debounceSubscription = textSubject!!.debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    presenter.getSMSCountSplitWeight(it, "TYPE_CUSTOM_NOTIFICATION")
                }, {
                    it.printStackTrace()
                })

        // The safe call covers the time before showSmsCount has built the dialog. Until then, the
        // tap is ignored.
        sms_unit_info_tv?.setOnClickListener {
            smsInfoDialog?.show(supportFragmentManager, null)
        }

        smsTextWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Blank text resets the counter at once without a server call. A debounced request
                // still pending is ignored later, because showSmsCount skips the donut while the
                // text is blank.
                if (s?.toString().isNullOrBlank()) {
                    donut_progress.progress = 0f
                    donut_progress.text = "0"
                } else {
                    textSubject?.onNext(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.notification_text)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Called only after onCreate has confirmed the parcel is non-null, which is what the !! below
     * relies on. Remove icons are hidden because recipients of an existing notification are fixed.
     */
    private fun prefillFromIntent(intent: Intent) {
        //preset title text
        val notificationData = intent.getParcelableExtra<NotificationResponseModel.NotificationData>("PARAM_NOTIFICATION_DATA")
        notificationId = notificationData?.id
        recipientsAdapter?.setShowRemoveIcon(false)
        if (!notificationData!!.type.isNullOrEmpty()) {
            // The stored type is shown, after DateUtils.formatType, in the title field, and is
            // sent back as notificationType.
            et_notification_title.setText(DateUtils.formatType(notificationData.type))
        }

        //preset sms checkbox
        if (notificationData.sendSMS?.toInt() == 1) {
            cb_send_sms_homework_old.isChecked = true
            sms_unit_info_tv.visibility = View.VISIBLE
            donut_progress.visibility = View.VISIBLE
            et_notification_text.addTextChangedListener(smsTextWatcher)
        }

        //pre fill notifications text
        if (!notificationData.message.isNullOrEmpty()) {
            et_notification_text.setText(notificationData.message)
            // Recorded only here and reported as msgCount in the SMS click event.
            messageLength = notificationData.message!!.length
        }

        //prefill deeplink
        if (!notificationData.deeplinkForEdit.isNullOrEmpty()) {
            // This parses the same deeplinkForEdit string that buildNotificationJson writes. The
            // label prefers the nested name id's name and falls back to the model's own name. If
            // both are empty the label stays empty, and validateAndSubmit will then ask for a
            // landing screen.
            val model: LandingModel? =
                    Gson().fromJson(notificationData.deeplinkForEdit, LandingModel::class.java)
            model?.let {
                landingModel = model
                if (it.getNameId() != null) {
                    if (!it.getNameId()?.getName().isNullOrEmpty()) {
                        tvLanding.text = it.getNameId()?.getName()
                        tvChangeLanding.visibility = View.VISIBLE
                    }
                } else {
                    if (!it.getName().isNullOrEmpty()) {
                        tvLanding.text = it.getName()
                        tvChangeLanding.visibility = View.VISIBLE
                    }
                }
            }
        }

        //pre fill notification time
        if (!notificationData.scheduledAt.isNullOrEmpty()) {
            // This is set before the switch listener exists, so the listener's reset to now does
            // not run and the server time is kept.
            sw_later_schedule.isChecked = true

            b_done.text = "Schedule"
            // preset later schedule layout
            ll_schedule_later.visibility = View.VISIBLE

            println("Scheduled at time received from server: ${notificationData.scheduledAt}")
            // The server time is parsed with the date_format_Z_gmt pattern and then shown in the
            // local display format.
            scheduleCalendar?.time = DateUtils.parseDate(notificationData.scheduledAt, resources.getString(R.string.date_format_Z_gmt))
            println("Scheduled at time received from server to IST: ${scheduleCalendar?.time.toString()}")
            tv_data_time_schedule.text = DateUtils.formatDate(scheduleCalendar?.time, resources.getString(R.string.date_format_hour_minute_month_name))
        }

        //pre set attachment
        if (!notificationData.imageUrl.isNullOrEmpty()) {
            // Only the view is filled for an existing image. imageUrl, isImageUrl and
            // attachmentPath are not set here, so an edit submit takes the upload-service path and
            // sends no image keys unless a new image is chosen.
            layout_image_atttach.visibility = View.VISIBLE
            ViewUtils.loadImageWithDrawableFallback(layout_image_atttach.iv_attachment, notificationData.imageUrl, R.drawable.course_placeholder)
            layout_image_atttach.iv_download_attachment.visibility = View.GONE
            layout_image_atttach.pb_downloading.visibility = View.GONE
            if (!notificationData.imageName.isNullOrEmpty()) {
                layout_image_atttach.tv_attachment.visibility = View.VISIBLE
                layout_image_atttach.tv_attachment.text = notificationData.imageName
            } else {
                layout_image_atttach.tv_attachment.visibility = View.INVISIBLE
            }

            layout_image_atttach.iv_attachment_type.setImageResource(R.drawable.ic_image_black)
            layout_image_atttach.iv_remove_attachment.setOnClickListener {
                layout_image_atttach.visibility = View.GONE
                attachmentPath = ""
            }
        }

        //pre fill the recipient labels
        if (!notificationData.recipients.isNullOrEmpty()) {
            // Chip labels are rebuilt by splitting on commas. "3 Batch(s), 2 Course(s)", as
            // produced by joinToString in buildNotificationJson, becomes "3 Batch(s)" and " 2
            // Course(s)", the second with a leading space.
            recipientsAdapter?.setRecipients(ArrayList(notificationData.recipients!!.split(",")))
        }
    }

    /**
     * The toolbar up arrow behaves like back.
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

    override fun onDestroy() {
        // Disposing stops debounced emissions from calling the presenter after the views are gone.
        if (debounceSubscription != null && !debounceSubscription!!.isDisposed) {
            debounceSubscription?.dispose()
        }
        super.onDestroy()
    }

    private fun setupClickListeners() {

        // clickFrom records which control opened the sheet ("icon" or "text") for analytics. It is
        // assigned before the sheet can call back, which the lateinit field needs. Item ids 0 and
        // 1 are handled in onBottomSheetItemSelected.
        iv_add_attachment.setOnClickListener {
            clickFrom = "icon"
            val listData = arrayListOf(
                MyBottomSheetDTO("Select From Library", R.drawable.ic_image_gray, 0),
                MyBottomSheetDTO("Upload Image", R.drawable.ic_upload_gray, 1)
            )
            val bottomSheet = BottomSheetFragment(supportFragmentManager, this, true)
            bottomSheet.show(supportFragmentManager, "Select Upload Type")
            bottomSheet.setData(listData)
        }

        tv_add_attachment.setOnClickListener {
            clickFrom = "text"
            val listData = arrayListOf(
                MyBottomSheetDTO("Select From Library", R.drawable.ic_image_gray, 0),
                MyBottomSheetDTO("Upload Image", R.drawable.ic_upload_gray, 1)
            )
            val bottomSheet = BottomSheetFragment(supportFragmentManager, this, true)
            bottomSheet.show(supportFragmentManager, "Select Upload Type")
            bottomSheet.setData(listData)
        }

        ll_btn_schedule_later.setOnClickListener {
            onSelectDateTimeClicked()
        }

        // In create mode the schedule label starts at the current time. In edit mode it keeps the
        // prefilled server time.
        if (!isEditMode) {
            tv_data_time_schedule.text = DateUtils.formatDateTime(Calendar.getInstance().time, resources.getString(R.string.date_format_hour_minute_month_name))
        }

        // In create mode, turning the switch on always resets the calendar to now, which discards
        // an earlier pick. Turning it off only hides the row; the calendar is kept, but
        // buildNotificationJson then sends an empty scheduledAt.
        sw_later_schedule.setOnCheckedChangeListener { _, isChecked ->
            val map = hashMapOf<String, Any?>()
            map["isEdit"] = isEditMode
            map["isChecked"] = isChecked

            if (isChecked) {

                trackEvent("Notif schedule click")
                b_done.text = "Schedule"
                ll_schedule_later.visibility = View.VISIBLE

                if (!isEditMode) {
                    scheduleCalendar = Calendar.getInstance()
                    tv_data_time_schedule.text = DateUtils.formatDateTime(scheduleCalendar?.time, resources.getString(R.string.date_format_hour_minute_month_name))
                }
            } else {
                b_done.text = "Send"
                ll_schedule_later.visibility = View.GONE
            }

            EventTracker.trackScheduleToggle(this, map)
        }

        // Request 101. The current model is passed so the landing screen can show the existing
        // choice, and the result is applied in onActivityResult.
        llLandingContainer.setOnClickListener {
            val map = hashMapOf<String, Any?>()
            map["isEdit"] = isEditMode
            val intent = Intent(this, LandingActivity::class.java)
            if (landingModel != null) {
                map["selectedScreen"] = landingModel!!.getName().toString()
                intent.putExtra("param_landing_model", landingModel)
            } else {
                map["selectedScreen"] = "None"
            }
            EventTracker.trackLandingScreenClick(this, map)
            startActivityForResult(intent, 101)
        }

        ll_select_recipients.setOnClickListener {
            launchRecipientPicker()
        }

        // Opens the same picker as the row and additionally records the current chip count.
        iv_add_recipient.setOnClickListener {
            val map = hashMapOf<String, Any?>()
            map["isEdit"] = true
            recipientsAdapter?.let {
                map["selectedCount"] = it.itemCount
            }
            EventTracker.trackAddRecipientClick(this, map)
            launchRecipientPicker()
        }

        b_done.setOnClickListener {
            trackEvent("Notification send click")
            // In create mode at least one chip is needed before validation. In edit mode this
            // check is skipped because the chips are fixed. recipientLabels is only ever assigned
            // non-null lists in this class, so the size is always read.
            if (!isEditMode) {
                (recipientLabels?.size ?: throw NullPointerException()).let {
                    if (it > 0)
                        validateAndSubmit()
                    else
                        showSnackbarMessage("Select at least one recipient !!")
                }
            }
            else
                validateAndSubmit()
        }

        // The click listener only records analytics. The checked-change listener below runs the UI
        // changes, and both fire on a tap.
        cb_send_sms_homework_old.setOnClickListener {
            val map: HashMap<String, Any?> = hashMapOf()
            map["msgLength"] = et_notification_text.text.toString().length
            map["msgCount"] = messageLength
            map["isNotificationEdit"] = isEditMode
            EventTracker.trackSendSmsClick(this, map)
        }

        cb_send_sms_homework_old.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                sms_unit_info_tv.visibility = View.VISIBLE
                donut_progress.visibility = View.VISIBLE
                // A count for the current text is requested right away, bypassing the debounce,
                // and the watcher then covers later edits.
                presenter.getSMSCountSplitWeight(et_notification_text.text.toString(), "TYPE_CUSTOM_NOTIFICATION")
                et_notification_text.addTextChangedListener(smsTextWatcher)
            } else {
                sms_unit_info_tv.visibility = View.GONE
                donut_progress.visibility = View.GONE
                et_notification_text.removeTextChangedListener(smsTextWatcher)
            }
        }
    }

    /**
     * Request 112. The current selection and the two "all" flags are passed so the picker can
     * restore them, and null lists are left out. In edit mode the picker is blocked with a toast.
     */
    private fun launchRecipientPicker() {
        if (!isEditMode) {
            val intent = Intent(this, NotificationRecipientsActivity::class.java)
            intent.putExtra("PARAM_ALL_COURSES_SELECTED", allCoursesFlag)

            intent.putExtra("PARAM_ALL_BATCHES_SELECTED", allBatchesFlag)

            if (selectedBatches != null) {
                intent.putExtra("PARAM_SELECTED_BATCHES_ARRAY", selectedBatches!!)
            }

            if (selectedCourses != null) {
                intent.putExtra("PARAM_SELECTED_COURSES_ARRAY", selectedCourses!!)
            }

            if (appDownloadsRecipient != null) {
                // The cast selects the Parcelable overload of putExtra.
                intent.putExtra("PARAM_APP_DOWNLOADS_OBJECT", appDownloadsRecipient!! as android.os.Parcelable)
            }

            if (unselectedBatches != null)
                intent.putExtra("PARAM_UNSELECTED_BATCHES_ARRAY", unselectedBatches!!)

            if (unselectedCourses != null)
                intent.putExtra("PARAM_UNSELECTED_COURSES_ARRAY", unselectedCourses!!)

            startActivityForResult(intent, 112)
        } else {
            Toast.makeText(this, "You cant edit this!!!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The checks run in order: the title is non-empty, the title is longer than 2 characters ("ab"
     * fails, "abc" passes), a recipient group is chosen or the screen is in edit mode, and a
     * landing screen is chosen. If there is no recipient group in create mode it returns without a
     * message; the Done handler's chip check normally covers this case. The API tag sent depends
     * on the mode.
     */
    private fun validateAndSubmit() {
        if (!TextUtils.isEmpty(et_notification_title.text)) {
            if (et_notification_title.text.toString().length > 2) {
                if (appDownloadsSelected || batchesSelected || coursesSelected || isEditMode) {
                    if (!TextUtils.isEmpty(tvLanding.text)) {
                        if (isEditMode)
                            submitNotification("API_CREATE_EDIT_NEW_NOTIFICATION")
                        else
                            submitNotification("API_CREATE_NEW_NOTIFICATION")
                    } else {
                        showSnackbarMessage("Select Landing Screen !!")
                    }
                }
            } else {
                showSnackbarMessage("Enter Title (Min. 3 characters) !!")
            }
        } else {
            showSnackbarMessage("Enter Title (Min. 3 characters) !!")
        }
    }

    /**
     * Opens the photo picker for exactly one image with document support off. The selection is
     * read back in the 233 branch of onActivityResult.
     */
    private fun openFilePicker() {
        FilePickerBuilder.instance
                .setMaxCount(1)
                .setActivityTheme(R.style.FilePickerTheme)
                .enableDocSupport(false)
                .sortDocumentsBy(SortingTypes.NAME)
                .pickPhoto(this@CreateNotificationsActivity)
    }

    /**
     * Clears focus and hides the keyboard so it does not stay over the picker dialogs.
     */
    private fun clearFocusAndHideKeyboard() {
        et_notification_text.clearFocus()
        et_notification_title.clearFocus()
        hideKeyboard()
    }

    /**
     * The date picker opens on the current schedule date and does not allow days before today. The
     * time is not limited here, which is why submitNotification checks for a past time. Choosing a
     * date opens the time picker next; cancelling leaves the calendar unchanged.
     */
    private fun onSelectDateTimeClicked() {
        clearFocusAndHideKeyboard()

        val datePicker = DatePickerFragment()
        datePicker.setDate(scheduleCalendar!![Calendar.YEAR], scheduleCalendar!![Calendar.MONTH], scheduleCalendar!![Calendar.DAY_OF_MONTH])
        val dateNow = Calendar.getInstance()
        datePicker.setMinDate(dateNow.timeInMillis)
        datePicker.setOnDateSetListener(object : DateSetListener {
            override fun onDateSet(year: Int, month: Int, day: Int) {
                scheduleCalendar?.set(Calendar.YEAR, year)
                scheduleCalendar?.set(Calendar.MONTH, month)
                scheduleCalendar?.set(Calendar.DAY_OF_MONTH, day)
                showTimePickerDialog()
            }
        })
        datePicker.show(this.supportFragmentManager, DatePickerFragment.TAG)
    }

    /**
     * Only a confirmed time refreshes the label. The date part was already written into the
     * calendar by the date picker.
     */
    private fun showTimePickerDialog() {
        val timePicker = TimePickerFragment()
        timePicker.setTime(scheduleCalendar!![Calendar.HOUR_OF_DAY], scheduleCalendar!![Calendar.MINUTE], false)
        timePicker.setOnTimeSetListener(object : TimeSetListener {
            override fun onTimeSet(hour: Int, minute: Int) {
                scheduleCalendar?.set(Calendar.HOUR_OF_DAY, hour)
                scheduleCalendar?.set(Calendar.MINUTE, minute)
                tv_data_time_schedule.text = DateUtils.formatDateTime(scheduleCalendar?.time, resources.getString(R.string.date_format_hour_minute_month_name))
            }
        })
        timePicker.show(this.supportFragmentManager, TimePickerFragment.TAG)
    }

    /**
     * A past time is rejected only when the schedule switch is on. A remote image is sent directly
     * through the presenter and the activity stays open. Otherwise the JSON and any local photo go
     * to AttachmentUploadService, which does the network work, and the screen closes at once.
     * Nothing happens if scheduleCalendar is null, which cannot occur after setupViews.
     */
    private fun submitNotification(apiTag: String) {
        if (scheduleCalendar != null) {
            if (sw_later_schedule.isChecked) {
                if (presenter.isBeforeCurrentTime(scheduleCalendar!!)) {
                    showToast("Notification time should be after current time !!")
                    return
                }
            }

            if (isImageUrl) {
                dispatchNotification()
            } else {
                val intent: Intent
                val bundle: Bundle

                intent = Intent(this, AttachmentUploadService::class.java)
                bundle = Bundle()

                // PARAM_PHOTOS is left out when there is no local file, so the service receives
                // JSON only.
                if (!TextUtils.isEmpty(attachmentPath)) {
                    val photoPaths = ArrayList<String>()
                    photoPaths.add(attachmentPath!!)
                    bundle.putStringArrayList("PARAM_PHOTOS", photoPaths)
                }
                if (isEditMode)
                    // In edit mode notificationId holds the parcel's id. A new notification sends
                    // -1.
                    bundle.putInt("PARAM_ID", notificationId!!)
                else
                    bundle.putInt("PARAM_ID", -1)

                bundle.putString("PARAM_NOTIF_TITLE", "Sending Notification")
                bundle.putString("PARAM_API_TAG", apiTag)
                bundle.putString("PARAM_JSON_OBJECT", buildNotificationJson())
                intent.putExtra("PARAM_BUNDLE", bundle)
                startService(intent)

                showToast("Sending Notification !!\n Check notification for details !!")
                val map: HashMap<String, Any?> = hashMapOf()
                map["totalNotification"] = totalNotificationCount
                EventTracker.trackNotificationUpload(this, map)

                onBackPressed()
            }
        }
    }


    /**
     * This is the direct path used when the image is already a remote URL, so there is nothing to
     * upload. Edit mode also passes the id of the notification being edited.
     */
    private fun dispatchNotification() {
        if (isEditMode)
            presenter.editNotification(buildNotificationJson(), notificationId!!)
        else
            presenter.createNotification(buildNotificationJson())
    }

    /**
     * Each call also logs a creation event. Note the mapping: the message field goes out as
     * notificationText (and as "title" in analytics), and the title field goes out as
     * notificationType (and as "type" in analytics).
     */
    private fun buildNotificationJson(): String {
        //set event content
        val map: HashMap<String, Any?> = hashMapOf()
        map["title"] = et_notification_text.text.toString()
        map["type"] = et_notification_title.text.toString()
        map["isEdit"] = isEditMode

        map["sendSms"] = cb_send_sms_homework_old.isChecked
        map["isScheduled"] = sw_later_schedule.isChecked
        EventTracker.trackNotificationCreate(this, map)

        val jsonObject = JsonObject()

        jsonObject.addProperty("notificationText", et_notification_text.text.toString())
        jsonObject.addProperty("notificationType", et_notification_title.text.toString())

        // Recipient parameters are only sent for new notifications
        if (!isEditMode) {
            // joinToString uses ", " as its separator, so ["3 Batch(s)", "2 Course(s)"] becomes "3
            // Batch(s), 2 Course(s)". prefillFromIntent later splits this string back into chips.
            recipientLabels?.run { jsonObject.addProperty("recipients", joinToString()) }

            // coursesSelected is true only while selectedCourses is non-empty. onRemove clears the
            // list and the flag together, so the !! holds whenever this runs.
            if (coursesSelected) {
                val jsonArray = JsonArray()
                selectedCourses!!.forEach {
                    jsonArray.add(it.value)
                }
                jsonObject.add("courseIdArr", jsonArray)
            }
            // -1 means the picker did not report an "all" choice, and then the key is left out.
            if (allCoursesFlag != -1)
                jsonObject.addProperty("allCourses", allCoursesFlag)

            if (batchesSelected) {
                val jsonArray = JsonArray()
                selectedBatches!!.forEach {
                    jsonArray.add(it.value)
                }
                jsonObject.add("batchIdArr", jsonArray)
            }
            if (allBatchesFlag != -1)
                jsonObject.addProperty("allBatches", allBatchesFlag)

            if (appDownloadsSelected) {
                jsonObject.addProperty("appDownloads", appDownloadsRecipient?.value)
            }

            // The unselected arrays are sent whenever the picker returned them, including as empty
            // arrays.
            if (unselectedBatches != null) {
                val jsonArray = JsonArray()
                unselectedBatches!!.forEach {
                    jsonArray.add(it.value)
                }
                jsonObject.add("unselectedBatchIdArr", jsonArray)
            }

            if (unselectedCourses != null) {
                val jsonArray = JsonArray()
                unselectedCourses!!.forEach {
                    jsonArray.add(it.value)
                }
                jsonObject.add("unselectCourseIdArr", jsonArray)
            }
        }

        // This is the string that prefillFromIntent parses back into a LandingModel when the
        // notification is edited.
        jsonObject.addProperty("deeplinkForEdit", Gson().toJson(landingModel))

        // A scheduled notification carries the time formatted with valmera_date_format. An
        // immediate one sends an empty string.
        if (sw_later_schedule.isChecked){
            scheduleCalendar?.let {
                jsonObject.addProperty("scheduledAt", DateUtils.formatServerDate(it.time, this.getString(R.string.valmera_date_format)))
            }
        }
        else
            jsonObject.addProperty("scheduledAt", "")

        // Sent as 1 or 0, matching the toInt() == 1 check in prefillFromIntent.
        jsonObject.addProperty("sendSMS", if (cb_send_sms_homework_old.isChecked) 1 else 0)

        // For a remote image, the URL and its display name are sent. For a local file, only the
        // file name is sent (for example "dir/pic.jpg" becomes "pic.jpg"), and the file itself
        // goes to the service under PARAM_PHOTOS.
        if(isImageUrl) {
            if (!TextUtils.isEmpty(imageUrl)) {
                jsonObject.addProperty("imageUrl", imageUrl)
            }

            if (!TextUtils.isEmpty(attachmentPath)) {
                jsonObject.addProperty("imageName", attachmentPath)
            }
        }else{
            if (!TextUtils.isEmpty(attachmentPath))
                jsonObject.addProperty("imageName", getFileName(attachmentPath!!))
        }

        return Gson().toJson(jsonObject, JsonObject::class.java)
    }

    // Handles the results of the landing screen, recipient picker, image picker and image library screens
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            101 ->
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // The landing result replaces the model only when it comes back non-null. A
                    // cancelled or empty result keeps the previous choice.
                    totalNotificationCount = data.getIntExtra("TOTAL_NOTIFICATION_COUNT", 0)
                    val model = data.getParcelableExtra<LandingModel>("param_landing_model")
                    model?.let {
                        landingModel = model
                        if (it.getNameId() != null) {
                            if (!it.getNameId()?.getName().isNullOrEmpty()) {
                                tvLanding.text = it.getNameId()?.getName()
                                tvChangeLanding.visibility = View.VISIBLE
                            }
                        } else {
                            if (!it.getName().isNullOrEmpty()) {
                                tvLanding.text = it.getName()
                                tvChangeLanding.visibility = View.VISIBLE
                            }
                        }
                    }
                }

            // All recipient state is reset before reading the result. Arrays missing from the
            // result become null and missing flags become -1, so the result fully replaces the
            // earlier selection.
            112 -> if (data != null && resultCode == Activity.RESULT_OK) {
                recipientLabels = ArrayList()
                batchesSelected = false
                coursesSelected = false
                appDownloadsSelected = false

                appDownloadsRecipient = data.getParcelableExtra("PARAM_APP_DOWNLOADS_OBJECT")
                selectedBatches = data.getParcelableArrayListExtra<RecipientModel>("PARAM_SELECTED_BATCHES_ARRAY")
                selectedCourses = data.getParcelableArrayListExtra<RecipientModel>("PARAM_SELECTED_COURSES_ARRAY")
                unselectedBatches = data.getParcelableArrayListExtra<RecipientModel>("PARAM_UNSELECTED_BATCHES_ARRAY")
                unselectedCourses = data.getParcelableArrayListExtra<RecipientModel>("PARAM_UNSELECTED_COURSES_ARRAY")

                allCoursesFlag = data.getIntExtra("PARAM_ALL_COURSES_SELECTED", -1)
                allBatchesFlag = data.getIntExtra("PARAM_ALL_BATCHES_SELECTED", -1)

                // The labels are built in a fixed order: batches, then courses, then app
                // downloads. For example, 3 batches and 2 courses give ["3 Batch(s)", "2
                // Course(s)"].
                if (selectedBatches != null && selectedBatches!!.size > 0) {
                    batchesSelected = true
                    recipientLabels?.add(selectedBatches!!.size.toString() + " Batch(s)")
                }

                if (selectedCourses != null && selectedCourses!!.size > 0) {
                    coursesSelected = true
                    recipientLabels?.add(selectedCourses!!.size.toString() + " Course(s)")
                }

                // App downloads count only when the returned object has a name, and that name is
                // used as its chip label.
                if (appDownloadsRecipient != null && appDownloadsRecipient!!.name != null) {
                    appDownloadsSelected = true
                    recipientLabels?.add(appDownloadsRecipient!!.name!!)
                }

                // If nothing came back selected, the chips are cleared and the user is asked
                // again.
                if (!appDownloadsSelected && !batchesSelected && !coursesSelected) {
                    if (recipientLabels != null)
                        recipientsAdapter?.clearRecipients()
                    showSnackbarMessage("Select at least one recipient !!")
                } else {
                    recipientLabels?.let { recipientsAdapter?.setRecipients(it) }
                }
            }

            // Handles the result of the local photo picker. The loop keeps the last resolved path,
            // which is the only one because the picker allows one photo. Setting isImageUrl to
            // false sends this image through the upload service.
            233 -> {
                var filePaths: ArrayList<Uri>? = null
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null) {
                    filePaths = data.getParcelableArrayListExtra("SELECTED_PHOTOS")
                }

                if (filePaths != null && filePaths.size > 0) {
                    for (uri in filePaths) {
                        attachmentPath = FileUtils.resolveFilePath(this, uri.toString())
                    }
                    isImageUrl = false
                    imageUrl = ""
                    layout_image_atttach.visibility = View.VISIBLE
                    layout_image_atttach.iv_download_attachment.visibility = View.GONE
                    ViewUtils.loadLocalImage(layout_image_atttach.iv_attachment, attachmentPath)
                    layout_image_atttach.pb_downloading.visibility = View.GONE
                    val imgFile = File(attachmentPath)
                    val options = BitmapFactory.Options()
                    // The bitmap is decoded only to read its size. A null result (a decode
                    // failure) shows the incorrect-resolution banner.
                    val bitmap: Bitmap? = BitmapFactory.decodeFile(imgFile.absolutePath, options)

                    // Only a ratio type of 2 counts as correct. For example, 1200x600 gives 2 and
                    // passes, while 1000x600 gives 1 and fails.
                    if (bitmap != null && getAspectRatioType(bitmap.width, bitmap.height) == 2) {
                        ll_image_resolution_correct.visibility = View.VISIBLE
                        ll_image_resolution_incorrect.visibility = View.GONE
                    } else {
                        ll_image_resolution_incorrect.visibility = View.VISIBLE
                        ll_image_resolution_correct.visibility = View.GONE
                    }
                    attachmentPath?.let {
                        layout_image_atttach.tv_attachment.text = getFileName(it)
                    }
                    layout_image_atttach.iv_attachment_type.setImageResource(R.drawable.ic_image_black)
                    // Removing clears only the path and the banners. isImageUrl is already false
                    // on this path.
                    layout_image_atttach.iv_remove_attachment.setOnClickListener {
                        ll_image_resolution_incorrect.visibility = View.GONE
                        ll_image_resolution_correct.visibility = View.GONE
                        layout_image_atttach.visibility = View.GONE
                        attachmentPath = ""
                    }
                    scroll_layout.post {
                        scroll_layout.fullScroll(View.FOCUS_DOWN)
                    }
                }
            }

            // Handles the result of the library web view. An image is accepted only when its URL
            // contains "https", and its trimmed title becomes attachmentPath, the name sent as
            // imageName.
            236 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val bundle = data.getBundleExtra("data")
                val imgUrl: String? = bundle?.getString("imgUrl")
                val imgTitle: String? = bundle?.getString("imgTitle")
                if (imgUrl != null && imgUrl.contains("https")) {
                    layout_image_atttach.visibility = View.VISIBLE
                    layout_image_atttach.iv_download_attachment.visibility = View.GONE
                    ll_image_resolution_incorrect.visibility = View.GONE
                    ll_image_resolution_correct.visibility = View.VISIBLE
                    val trimmedUrl = imgUrl.trim()
                    val trimmedTitle = imgTitle?.trim()
                    imageUrl = trimmedUrl
                    attachmentPath = trimmedTitle
                    isImageUrl = true
                    Glide.with(this.baseContext).load(trimmedUrl).into(layout_image_atttach.iv_attachment)
                    layout_image_atttach.pb_downloading.visibility = View.GONE
                    layout_image_atttach.tv_attachment.text = trimmedTitle
                    layout_image_atttach.iv_attachment_type.setImageResource(R.drawable.ic_image_black)
                    layout_image_atttach.iv_remove_attachment.setOnClickListener {
                        layout_image_atttach.visibility = View.GONE
                        ll_image_resolution_correct.visibility = View.GONE
                        attachmentPath = ""
                        imageUrl = ""
                        isImageUrl = false
                    }
                    scroll_layout.post {
                        scroll_layout.fullScroll(View.FOCUS_DOWN)
                    }
                }
            }
        }
    }

    /**
     * Returns the text after the last "/". For example, "a/b/c.png" gives "c.png". A string with
     * no slash gives lastIndexOf -1, so the substring starts at 0 and the whole string is
     * returned.
     */
    fun getFileName(attachment: String): String {
        return attachment.substring(attachment.lastIndexOf("/") + 1)
    }

    // Rounded width to height ratio of the image
    fun getAspectRatioType(width: Int, height: Int): Int {
        // The division is done on integers before the conversion, so the result is the truncated
        // quotient. For example, 1900/1000 gives 1, and 2100/1000 gives 2.
        return (width / height).toFloat().roundToInt()
    }

    /**
     * Only works in create mode. The group is found from the chip text (case-insensitive), and
     * anything that is neither courses nor batches is treated as app downloads. Clearing the list,
     * the flag and the "all" value keeps that group out of the JSON. The unselected lists are
     * kept.
     */
    override fun onRemove(position: Int) {
        recipientLabels?.let {
            if (it.size < 1)
                return

            if (!isEditMode) {
                if (it[position].contains("Course(s)", true)) {
                    coursesSelected = false
                    allCoursesFlag = -1
                    selectedCourses?.clear()
                    it.removeAt(position)
                    recipientsAdapter?.setRecipients(it)
                } else if (it[position].contains("Batch(s)", true)) {
                    batchesSelected = false
                    allBatchesFlag = -1
                    selectedBatches?.clear()
                    it.removeAt(position)
                    recipientsAdapter?.setRecipients(it)
                } else {
                    appDownloadsSelected = false
                    appDownloadsRecipient = null
                    it.removeAt(position)
                    recipientsAdapter?.setRecipients(it)
                }
            }
        }
    }

    /**
     * Gets the analytics instance for this context and logs the event name through AppConstants.
     */
    fun trackEvent(eventString: String) {
        AnalyticsManager.getInstance().getCleverTapInstance(this)
        AppConstants.logIntercomEvent(eventString)
    }

    /**
     * Item 0 opens the library web view and item 1 opens the device photo picker. Both receive the
     * control that opened the sheet.
     */
    override fun onBottomSheetItemSelected(item: MyBottomSheetDTO, sheetTag: String?) {
        when (item.id) {
            0 -> openLibraryWebview(clickFrom)
            1 -> handleImagePick(clickFrom)
        }
    }

    private fun handleImagePick(clickSource: String) {
        val map: HashMap<String, Any?> = hashMapOf()
        map["isEdit"] = isEditMode
        map["clickFrom"] = clickSource
        trackEvent("Notification add image")
        // The picker opens only when both storage write and camera permissions are granted.
        // Otherwise they are requested with code 346 and the picker is not opened on this call.
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && isPermissionGranted(Manifest.permission.CAMERA)) {
            map["cameraPermission"] = true
            openFilePicker()
        } else {
            map["cameraPermission"] = false
            val permissionRequests = presenter.buildPermissionRequests(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            requestPermissions(346, *permissionRequests)
        }
        EventTracker.trackAddImageClick(this, map)
    }

    private fun openLibraryWebview(clickSource: String) {
        val map: HashMap<String, Any?> = hashMapOf()
        map["isEdit"] = isEditMode
        map["clickFrom"] = clickSource
        trackEvent("Notification add image")
        // Routes to the web view screen with the parameter string passed as is, along with the
        // current user's type. The chosen image comes back under request 236.
        var deeplinkModel = DeeplinkModel()
        deeplinkModel.setScreen("UTIL_WEBVIEW")
        deeplinkModel.setParamOne("http://library.example/?token={hash}")
        startActivityForResult(DeeplinkRouter.buildIntent(
            this,
            deeplinkModel,
            presenter.getCurrentUserModel().getType()
        ), 236)

        EventTracker.trackAddImageClick(this, map)
    }

    /**
     * A close request from the bottom sheet is treated as a back press.
     */
    override fun onCloseRequested() {
        onBackPressed()
    }

    /**
     * This is the presenter's callback for the debounced count request. The donut is updated only
     * while the message is non-blank, so a late response cannot overwrite the reset to zero. The
     * info dialog is built once, from the first non-empty info list, and later lists are ignored.
     */
    override fun showSmsCount(smsCount: SmsCountDetailModel?) {
        smsCount?.let {
            if (!(et_notification_text.text.isNullOrBlank())) {
                donut_progress.text = it.getSmsLength().toString()
                donut_progress.progress = it.getSmsPercentage()
            }

            if (smsInfoDialog == null && !it.getInfoMessageList().isNullOrEmpty()) {
                smsInfoDialog = SmsInfoBottomSheet.newInstance(it.getInfoMessageList())
            }
        }
    }

    /**
     * The screen is driven by the presenter, so no view model is supplied.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

}
