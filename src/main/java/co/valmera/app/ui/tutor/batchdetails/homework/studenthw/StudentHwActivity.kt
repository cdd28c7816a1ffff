/*
 * Lets a tutor review one student's homework submission: it shows the student's answers and
 * submission time, lets the tutor set a status (submitted, approved or rejected), write remarks
 * and attach photos, documents or voice notes, then saves it all. onCreate reads the ids from the
 * intent, injects and attaches the presenter, and calls presenter.loadHomework; the presenter
 * answers through showStudentDetail, which fills the screen and the three attachment lists. Status
 * taps, remark edits and attachment changes feed updateSaveButton or enableSaveButton, which set
 * isSaveEnabled. Saving uploads any files that have no url through CustomUploadDialog, then sends
 * buildStatusPayload to presenter.saveStatus; onSaveSuccess shows a dialog that finishes with
 * RESULT_OK.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.studenthw

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.DataManager
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.homework.AssignmentStudentDetail
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.AttachmentInfoProvider
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.attachment.CustomUploadDialog
import co.valmera.app.ui.common.utils.dialog.MessageDialog
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkAttachmentAdapter
import co.valmera.app.ui.tutor.batchdetails.homework.detail.AttachmentsAdapter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AttachmentDownloader
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import kotlinx.android.synthetic.main.activity_student_hw.*
import java.io.File
import java.util.Locale
import javax.inject.Inject

/**
 * Acts as the StudentHwView for the presenter and as the listener for the answers adapter; its
 * attachment lists and status fields are shared by the click handlers, the picker and recorder
 * results, and the upload and save path.
 */
class StudentHwActivity : BaseActivity(), AttachmentsAdapter.AttachmentsAdapterListener, StudentHwView {

    /**
     * Injected in setupPresenter; nothing may call it before that, and onDestroy checks
     * isInitialized because the error path in onCreate finishes before injection.
     */
    @Inject
    lateinit var presenter: StudentHwPresenter<StudentHwView>

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Gates the save click; the button itself stays enabled, so this flag rather than isEnabled
     * decides whether a tap saves.
     */
    private var isSaveEnabled: Boolean = false
    private var homeworkId: Int = 0
    private var studentId: Int = 0
    /**
     * Holds -1 until onCreate reads the intent; it is also passed as a string batch code to the
     * presenter and the answers adapter.
     */
    private var batchId: Int = -1
    /**
     * Upper bound on the combined size of the photo, document and audio lists, checked before the
     * attach sheet, the recorder and both pickers open.
     */
    private var maxAttachments = 20
    /**
     * Running count of attachments, used to size the picker limit as maxAttachments -
     * attachmentCount; set from the adapters in showStudentDetail, raised by a finished recording
     * and lowered by deletions.
     */
    private var attachmentCount: Int = 0
    private var answersAdapter: AttachmentsAdapter? = null
    private var photoAdapter: HomeworkAttachmentAdapter? = null
    private var docAdapter: HomeworkAttachmentAdapter? = null
    private var audioAdapter: HomeworkAttachmentAdapter? = null
    /**
     * The three lists are passed to their adapters in setupAttachmentLists, and mutations here are
     * followed by notifyDataSetChanged on the matching adapter.
     */
    private var photoAttachments = ArrayList<Attachment>()
    private var docAttachments = ArrayList<Attachment>()
    private var audioAttachments = ArrayList<Attachment>()
    /**
     * originalRemarks and loadedStatus hold what the server returned, remarks and selectedStatus
     * hold the current edits; updateSaveButton compares the pairs.
     */
    private var originalRemarks: String = ""
    private var remarks: String = ""
    private var selectedStatus: String = ""
    private var loadedStatus: String = ""
    private var attachSheet: BottomSheetDialog? = null
    private var infoSheet: BottomSheetDialog? = null

    /**
     * Recording state lives across two touch events: startRecording fills it on ACTION_DOWN and
     * stopRecording consumes and clears it on ACTION_UP.
     */
    private var mediaRecorder: MediaRecorder? = null
    private var isRecording: Boolean = false
    private var recordingAnimation: LottieAnimationView? = null
    private var recordingAttachment: Attachment? = null
    private var recordStartTime: Long = 0

    companion object {}

    /**
     * Needs all three extras; if any is missing the activity finishes at once without injecting
     * the presenter, which is why onDestroy guards presenter access.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_hw)
        if (intent.hasExtra("PARAM_STUDENT_HW_ID") && intent.hasExtra("PARAM_HW_ID") && intent.hasExtra("PARAM_BATCH_ID")) {
            studentId = intent.getIntExtra("PARAM_STUDENT_HW_ID", 0)
            homeworkId = intent.getIntExtra("PARAM_HW_ID", 0)
            batchId = intent.getIntExtra("PARAM_BATCH_ID", 0)
            setupPresenter()
            setupViews()
        } else {
            finish()
            showToast("Error loading homework\nTry again !!")
        }
    }

    /**
     * Injection must run before setupViews, which calls the presenter directly and casts it for
     * the attachment adapters.
     */
    private fun setupPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(getString(R.string.homework))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The toolbar's up arrow behaves exactly like the system back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * The order matters: the answers and attachment adapters are created before
     * presenter.loadHomework, because showStudentDetail reads them and uses photoAdapter!!,
     * docAdapter!! and audioAdapter!!.
     */
    private fun setupViews() {
        setupToolbar()
        presenter.setBatchCode(batchId.toString())
        answersAdapter = AttachmentsAdapter(this, arrayListOf(), batchId.toString(), this)
        answersAdapter?.setStudentContext(homeworkId.toString(), studentId.toString())
        rv_answers.layoutManager = LinearLayoutManager(this)
        rv_answers.adapter = answersAdapter
        // Turning off nested scrolling on the remarks box and the lists lets the enclosing scroll
        // container take the scroll gestures.
        ViewCompat.setNestedScrollingEnabled(et_remarks, false)
        ViewCompat.setNestedScrollingEnabled(rv_answers, false)
        ViewCompat.setNestedScrollingEnabled(rv_attachments_photos, false)
        ViewCompat.setNestedScrollingEnabled(rv_attachments_docs, false)
        ViewCompat.setNestedScrollingEnabled(rv_attachments_audio, false)
        setupAttachSheet()
        setupInfoSheet()
        setupAttachmentLists()
        presenter.loadHomework(homeworkId, studentId)

        // View more and view less swap visibility with each other and tell the answers adapter
        // whether to show all items or a shortened list.
        tv_answers_view_more.setOnClickListener {
            tv_answers_view_more.visibility = View.GONE
            tv_answers_view_less.visibility = View.VISIBLE
            answersAdapter?.setShowAllItems(true)
        }

        tv_answers_view_less.setOnClickListener {
            tv_answers_view_more.visibility = View.VISIBLE
            tv_answers_view_less.visibility = View.GONE
            answersAdapter?.setShowAllItems(false)
        }

        // Each status chip sets selectedStatus, paints itself filled with white text, resets the
        // other two to the outlined style, then re-evaluates the save button.
        tv_submitted.setOnClickListener {
            selectedStatus = "submitted"
            ViewUtils.setTextColorSafe(tv_submitted, "#FFFFFF", "#FFFFFF")
            ViewUtils.setTextColorSafe(tv_approved, "#000000", "#000000")
            ViewUtils.setTextColorSafe(tv_rejected, "#000000", "#000000")
            tv_submitted.setBackgroundResource(R.drawable.shape_rectangle_filled_blue_r6)
            tv_approved.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            tv_rejected.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            updateSaveButton()
        }

        tv_approved.setOnClickListener {
            selectedStatus = "approved"
            ViewUtils.setTextColorSafe(tv_approved, "#FFFFFF", "#FFFFFF")
            ViewUtils.setTextColorSafe(tv_submitted, "#000000", "#000000")
            ViewUtils.setTextColorSafe(tv_rejected, "#000000", "#000000")
            tv_approved.setBackgroundResource(R.drawable.shape_rectangle_filled_green_r6)
            tv_submitted.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            tv_rejected.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            updateSaveButton()
        }

        tv_rejected.setOnClickListener {
            selectedStatus = "rejected"
            ViewUtils.setTextColorSafe(tv_rejected, "#FFFFFF", "#FFFFFF")
            ViewUtils.setTextColorSafe(tv_approved, "#000000", "#000000")
            ViewUtils.setTextColorSafe(tv_submitted, "#000000", "#000000")
            tv_rejected.setBackgroundResource(R.drawable.shape_rectangle_filled_red_r6)
            tv_approved.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            tv_submitted.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
            updateSaveButton()
        }

        // Fires on every edit, including the setText in showStudentDetail; because originalRemarks
        // is assigned before that setText, the loaded text counts as unchanged.
        et_remarks.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                remarks = editable.toString()
                updateSaveButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Tapping the label toggles the checkbox only while it is enabled; while saving is off
        // updateSaveButton keeps it checked and disabled.
        tv_notify_students.setOnClickListener {
            if (cb_notify.isEnabled) {
                cb_notify.isChecked = !cb_notify.isChecked
            }
        }

        // A rejection goes through a confirmation dialog first; other statuses submit at once.
        // Taps while isSaveEnabled is false do nothing.
        btn_save_status.setOnClickListener {
            if (isSaveEnabled) {
                if (selectedStatus.equals("rejected", true)) {
                    showRejectDialog()
                } else {
                    submitStatus()
                }
            }
        }

        // The 20 in the toast matches the default maxAttachments; the count is taken from the list
        // sizes, not from attachmentCount.
        ll_attach.setOnClickListener {
            clearRemarksFocus()
            if ((photoAttachments.size + docAttachments.size + audioAttachments.size) >= maxAttachments) {
                showToast("Can not add more than 20 files")
            } else {
                attachSheet?.show()
            }
        }

        // Logs an analytics event, then asks the presenter to send the reminder.
        ll_remind_submit.setOnClickListener {
            trackEvent("Assignment remind to submit", batchId, homeworkId, studentId)
            presenter.remindToSubmit(homeworkId, studentId)
        }

        iv_info.setOnClickListener {
            infoSheet?.show()
        }
    }

    /**
     * Chooses one of two states. Example: loaded "approved" with remarks "Good"; tapping approved
     * again leaves both equal, so the button turns grey, notify is forced on and locked, and
     * saving is off. Editing remarks to "Good." makes them differ, so the primary background
     * returns and saving is on. If the selected status is "pending" and something differs, neither
     * branch runs and the previous state stays.
     */
    private fun updateSaveButton() {
        if (selectedStatus.equals(loadedStatus, true) && originalRemarks == remarks) {
            btn_save_status.isEnabled = true
            btn_save_status.background = ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey)
            cb_notify.isChecked = true
            cb_notify.isEnabled = false
            isSaveEnabled = false
        } else if (!selectedStatus.equals("pending", true)) {
            btn_save_status.isEnabled = true
            cb_notify.isEnabled = true
            isSaveEnabled = true
            btn_save_status.background = ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary)
        }
    }

    /**
     * Turns saving on after attachment changes without comparing status or remarks; it does
     * nothing when saving is already on.
     */
    private fun enableSaveButton() {
        if (!isSaveEnabled) {
            btn_save_status.isEnabled = true
            cb_notify.isEnabled = true
            isSaveEnabled = true
            btn_save_status.background = ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary)
        }
    }

    /**
     * Builds the status legend sheet once; its three sample chips are tinted with the same light
     * colours on every opening.
     */
    private fun setupInfoSheet() {
        infoSheet = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_student_hw, null)
        val tvClose = view.findViewById<Button>(R.id.tv_cancel)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val tvSubmitted = view.findViewById<TextView>(R.id.tv_submitted)
        val tvApproved = view.findViewById<TextView>(R.id.tv_approved)
        val tvRejected = view.findViewById<TextView>(R.id.tv_rejected)
        ViewUtils.tintDrawable(tvSubmitted.background, Color.parseColor("#B6F0FF"))
        ViewUtils.tintDrawable(tvApproved.background, Color.parseColor("#B4F0BD"))
        ViewUtils.tintDrawable(tvRejected.background, Color.parseColor("#FFC2C2"))
        tvClose.setOnClickListener {
            infoSheet?.dismiss()
        }
        ivClose.setOnClickListener {
            infoSheet?.dismiss()
        }
        infoSheet?.setContentView(view)
        // A peek height equal to the full display height makes the sheet open fully expanded
        // instead of half-way.
        infoSheet?.behavior?.let { mBehavior ->
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            mBehavior.setPeekHeight(displayMetrics.heightPixels, false)
        }
    }

    /**
     * Called by the presenter once the detail is loaded; the details container is shown even when
     * the detail is null, though the fields stay unfilled.
     */
    override fun showStudentDetail(studentDetail: AssignmentStudentDetail?) {
        ll_details_view.visibility = View.VISIBLE
        if (studentDetail != null) {
            ViewUtils.loadCircleImage(iv_dp, studentDetail.imageUrl, studentDetail.studentName)
            tv_student_name.text = studentDetail.studentName
            // With one or two answers the view more and view less links are hidden; from three
            // answers on, their layout visibility is kept.
            studentDetail.answers?.let {
                if (it.size > 0) {
                    tv_answer_heading.text = "Answers (" + it.size + ")"
                    answersAdapter?.setItems(it)
                    if (it.size < 3) {
                        tv_answers_view_more.visibility = View.GONE
                        tv_answers_view_less.visibility = View.GONE
                    }
                } else {
                    tv_answers_view_more.visibility = View.GONE
                    tv_answers_view_less.visibility = View.GONE
                }
            }
            // submissionDate is compared with submittedOn; a due date earlier than the submission
            // time gets a red "Late submission" suffix, otherwise the plain date in dark text.
            studentDetail.submittedOn?.let {
                studentDetail.submissionDate?.let { submissionDate ->
                    if (submissionDate < it) {
                        tv_submitted_on.text = DateUtils.formatDate(it, "dd MMM yyyy, hh:mm aa") + " * Late submission"
                        ViewUtils.setTextColorSafe(tv_submitted_on, "#FF4058", "#FF4058")
                    } else {
                        tv_submitted_on.text = DateUtils.formatDate(it, "dd MMM yyyy, hh:mm aa")
                        ViewUtils.setTextColorSafe(tv_submitted_on, "#DE000000", "#DE000000")
                    }
                }
            }
            originalRemarks = studentDetail.tutorRemarks ?: ""
            et_remarks.setText(originalRemarks)
            et_remarks.setSelection(et_remarks.text.toString().length)
            // The status is lowercased with the default locale so it matches the lowercase
            // literals below and in the chip handlers; a null status becomes an empty string,
            // which matches no branch.
            loadedStatus = studentDetail.status?.toLowerCase(Locale.getDefault()) ?: ""
            // statusColor must be a colour string Color.parseColor accepts, or this call throws.
            ViewUtils.tintDrawable(tv_hw_status.background, Color.parseColor(studentDetail.statusColor))
            tv_hw_status.text = studentDetail.statusValue
            // Starting selectedStatus equal to loadedStatus means nothing counts as changed until
            // the tutor taps a chip or edits remarks.
            selectedStatus = loadedStatus
            when (loadedStatus) {
                "pending" -> {
                    ll_submitted_on.visibility = View.GONE
                    ll_answers.visibility = View.GONE
                    tv_no_attachments.visibility = View.VISIBLE
                    ll_remind_submit.visibility = View.VISIBLE
                    ll_save_status.visibility = View.GONE
                    llShowPending.visibility = View.GONE
                    if (studentDetail.showOnPendingState == 1) {
                        llShowPending.visibility = View.VISIBLE
                        ll_save_status.visibility = View.VISIBLE
                        tv_answer_heading.visibility = View.GONE
                        tv_no_attachments.visibility = View.GONE
                    }
                }
                "approved" -> {
                    ll_save_status.visibility = View.VISIBLE
                    ll_submitted_on.visibility = View.VISIBLE
                    ll_answers.visibility = View.VISIBLE
                    llShowPending.visibility = View.VISIBLE
                    tv_no_attachments.visibility = View.GONE
                    ll_remind_submit.visibility = View.GONE
                    tv_approved.setBackgroundResource(R.drawable.shape_rectangle_filled_green_r6)
                    ViewUtils.setTextColorSafe(tv_approved, "#FFFFFF", "#FFFFFF")
                    tv_approved.text = studentDetail.statusValue
                }
                "rejected" -> {
                    ll_save_status.visibility = View.VISIBLE
                    ll_submitted_on.visibility = View.VISIBLE
                    ll_answers.visibility = View.VISIBLE
                    llShowPending.visibility = View.VISIBLE
                    tv_no_attachments.visibility = View.GONE
                    ll_remind_submit.visibility = View.GONE
                    tv_rejected.setBackgroundResource(R.drawable.shape_rectangle_filled_red_r6)
                    ViewUtils.setTextColorSafe(tv_rejected, "#FFFFFF", "#FFFFFF")
                    tv_rejected.text = studentDetail.statusValue
                }
                "submitted" -> {
                    ll_save_status.visibility = View.VISIBLE
                    ll_submitted_on.visibility = View.VISIBLE
                    ll_answers.visibility = View.VISIBLE
                    llShowPending.visibility = View.VISIBLE
                    tv_no_attachments.visibility = View.GONE
                    ll_remind_submit.visibility = View.GONE
                    tv_submitted.setBackgroundResource(R.drawable.shape_rectangle_filled_blue_r6)
                    ViewUtils.setTextColorSafe(tv_submitted, "#FFFFFF", "#FFFFFF")
                    tv_submitted.text = studentDetail.statusValue
                }
                "not submitted" -> {
                    ll_save_status.visibility = View.GONE
                    ll_submitted_on.visibility = View.GONE
                    ll_answers.visibility = View.GONE
                    llShowPending.visibility = View.GONE
                    tv_no_attachments.visibility = View.VISIBLE
                    ll_remind_submit.visibility = View.GONE
                }
            }
            // Existing remark attachments are sorted by the file type of their url: images and
            // documents go to their lists, and anything else lands in the audio list.
            studentDetail.remarksAttachments?.let { attachments ->
                for (attachment in attachments) {
                    val fileType = presenter.getFileType(attachment.url)
                    when {
                        FileUtils.isImageExtension(fileType) -> photoAttachments.add(attachment)
                        FileUtils.isDocumentExtension(fileType) -> docAttachments.add(attachment)
                        else -> audioAttachments.add(attachment)
                    }
                }
                photoAdapter?.notifyDataSetChanged()
                docAdapter?.notifyDataSetChanged()
                audioAdapter?.notifyDataSetChanged()
                // attachmentCount is taken from the adapters after the refresh, so it covers
                // everything the three lists hold at this point.
                attachmentCount = photoAdapter!!.itemCount + docAdapter!!.itemCount + audioAdapter!!.itemCount
            }
        }
    }

    /**
     * The only button finishes the screen with RESULT_OK, so the starting activity learns that the
     * status changed.
     */
    private fun showSavedDialog() {
        MessageDialog(this, 1, R.drawable.ic_blue_circle_tick, "Assignment status saved", "Status of student\u2019s assignment saved successfully", "DISMISS", object : MessageDialog.MessageDialogListener {
            override fun onPositiveClicked(which: Int) {
                finishWithResult()
            }

            override fun onNegativeClicked(which: Int) = Unit
        }, false, "", false).show()
    }

    /**
     * Confirming runs submitStatus; cancelling leaves the selection and edits as they are.
     */
    private fun showRejectDialog() {
        MessageDialog(this, 1, R.drawable.ic_close_cross_red_circle, "Reject Submission", "Rejected assignment can't be resubmitted by the student. You can add remark asking to resubmit instead. Do you want to continue?", "YES, REJECT", object : MessageDialog.MessageDialogListener {
            override fun onPositiveClicked(which: Int) {
                submitStatus()
            }

            override fun onNegativeClicked(which: Int) = Unit
        }, true, "CANCEL").show()
    }

    /**
     * presenter.onDetach runs only if injection happened, which the early finish in onCreate
     * skips.
     */
    override fun onDestroy() {
        if (this::presenter.isInitialized) {
            presenter.onDetach()
        }
        super.onDestroy()
    }

    override fun getViewModel(): BaseViewModel? = null

    /**
     * The presenter's storage callback re-runs the permission check, which also updates the
     * adapters' download flags.
     */
    override fun onStorageAccessGranted() {
        requestStoragePermission()
    }

    /**
     * Only rejections get an extra analytics event; every successful save then shows the saved
     * dialog.
     */
    override fun onSaveSuccess() {
        if (selectedStatus.equals("rejected", true)) {
            trackEvent("Student assignment rejected", batchId, homeworkId, studentId)
        }
        showSavedDialog()
    }

    /**
     * With storage write permission, all four adapters allow downloads; without it, downloads are
     * switched off and request code 2345 is asked for, and onPermissionStateChanged turns them
     * back on if the user grants it.
     */
    private fun requestStoragePermission() {
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            answersAdapter?.setDownloadEnabled(true)
            photoAdapter?.setDownloadable(true)
            docAdapter?.setDownloadable(true)
            audioAdapter?.setDownloadable(true)
        } else {
            answersAdapter?.setDownloadEnabled(false)
            photoAdapter?.setDownloadable(false)
            docAdapter?.setDownloadable(false)
            audioAdapter?.setDownloadable(false)
            val permissions = presenter.getPermissionEnums(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            requestPermissions(2345, *permissions)
        }
    }

    /**
     * Taps on answer items need no handling here.
     */
    override fun onAttachmentClicked(attachment: Attachment) = Unit

    /**
     * Each list gets its own adapter over the matching field list, with the presenter cast to
     * AttachmentInfoProvider; that cast throws if the presenter does not implement it.
     */
    private fun setupAttachmentLists() {
        rv_attachments_photos.setHasFixedSize(true)
        rv_attachments_photos.layoutManager = LinearLayoutManager(this)
        photoAdapter = HomeworkAttachmentAdapter(this, photoAttachments, presenter as AttachmentInfoProvider<StudentHwView>, false, true)
        rv_attachments_photos.adapter = photoAdapter
        photoAdapter?.setAttachmentListener(object : HomeworkAttachmentAdapter.AttachmentListener {
            override fun onAttachmentTapped() {
                requestStoragePermission()
            }

            // Only attachments whose id is not -1 lower attachmentCount; -1 is the value
            // buildStatusPayload treats as having no id. The item is then removed from the shared
            // list and saving is turned on.
            override fun onAttachmentDeleted(attachment: Attachment?) {
                if (attachment != null && attachment.id != -1) {
                    attachmentCount--
                }
                enableSaveButton()
                photoAttachments.remove(attachment)
                photoAdapter?.notifyDataSetChanged()
            }
        })

        rv_attachments_docs.setHasFixedSize(true)
        rv_attachments_docs.layoutManager = LinearLayoutManager(this)
        docAdapter = HomeworkAttachmentAdapter(this, docAttachments, presenter as AttachmentInfoProvider<StudentHwView>, false, true)
        rv_attachments_docs.adapter = docAdapter
        docAdapter?.setAttachmentListener(object : HomeworkAttachmentAdapter.AttachmentListener {
            override fun onAttachmentTapped() {
                requestStoragePermission()
            }

            override fun onAttachmentDeleted(attachment: Attachment?) {
                if (attachment != null && attachment.id != -1) {
                    attachmentCount--
                }
                enableSaveButton()
                docAttachments.remove(attachment)
                docAdapter?.notifyDataSetChanged()
            }
        })

        rv_attachments_audio.setHasFixedSize(true)
        rv_attachments_audio.layoutManager = LinearLayoutManager(this)
        audioAdapter = HomeworkAttachmentAdapter(this, audioAttachments, presenter as AttachmentInfoProvider<StudentHwView>, false, true)
        rv_attachments_audio.adapter = audioAdapter
        audioAdapter?.setAttachmentListener(object : HomeworkAttachmentAdapter.AttachmentListener {
            override fun onAttachmentTapped() {
                requestStoragePermission()
            }

            // The audio list lowers attachmentCount on every deletion, with no id check, before
            // removing the item.
            override fun onAttachmentDeleted(attachment: Attachment?) {
                attachmentCount--
                enableSaveButton()
                audioAttachments.remove(attachment)
                audioAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * The voice memo option is shown and wired only when the presenter's voice note flag equals
     * TriState YES; otherwise it keeps its layout visibility and has no handler.
     */
    private fun setupAttachSheet() {
        attachSheet = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_attach_new, null)
        val llVoiceMemo = view.findViewById<LinearLayout>(R.id.ll_voice_memo)
        val llDoc = view.findViewById<LinearLayout>(R.id.ll_doc)
        val llImage = view.findViewById<LinearLayout>(R.id.ll_image)
        val tvCancel = view.findViewById<Button>(R.id.tv_cancel)
        val ivCross = view.findViewById<ImageView>(R.id.iv_close)
        if (presenter.getVoiceNoteFlag() == AppConstants.TriState.YES.value) {
            llVoiceMemo.visibility = View.VISIBLE
            llVoiceMemo.setOnClickListener {
                attachSheet?.dismiss()
                startVoiceNote()
            }
        }
        llDoc.setOnClickListener {
            attachSheet?.dismiss()
            requestDocPick()
        }
        llImage.setOnClickListener {
            attachSheet?.dismiss()
            requestPhotoPick()
        }
        ivCross.setOnClickListener { attachSheet?.dismiss() }
        tvCancel.setOnClickListener { attachSheet?.dismiss() }
        attachSheet?.setContentView(view)
    }

    /**
     * Called before opening the attach sheet so the keyboard is not left over it.
     */
    private fun clearRemarksFocus() {
        et_remarks.clearFocus()
        hideKeyboard()
    }

    /**
     * Checks the attachment limit before permissions; if microphone or storage permission is
     * missing, request code 101 is used and a grant opens the record dialog.
     */
    private fun startVoiceNote() {
        AppConstants.logIntercomEvent("Voice Note Assignment")
        if ((photoAttachments.size + docAttachments.size + audioAttachments.size) >= maxAttachments) {
            showToast("Can not add more than 20 files")
        } else {
            if (isPermissionGranted(Manifest.permission.RECORD_AUDIO) && isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showRecordDialog()
            } else {
                val permissions = presenter.getPermissionEnums(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                requestPermissions(101, *permissions)
            }
        }
    }

    /**
     * Works as press-and-hold: pressing the button starts recording and lifting the finger stops
     * it and closes the dialog. Returning false leaves the touch unconsumed, so the button keeps
     * its normal pressed handling.
     */
    private fun showRecordDialog() {
        val recordAudioDialog = Dialog(this)
        recordAudioDialog.setContentView(R.layout.layout_dialog_audio_record)
        recordingAnimation = recordAudioDialog.findViewById(R.id.lavVoice)
        recordAudioDialog.findViewById<Button>(R.id.btnStartStopRecording).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> startRecording()

                MotionEvent.ACTION_UP -> {
                    if (isRecording) {
                        if (recordAudioDialog.isShowing) recordAudioDialog.dismiss()
                        stopRecording()
                    }
                }

                else -> {
                }
            }
            false
        }
        recordAudioDialog.show()
    }

    /**
     * Records mono AAC audio in an MPEG-4 file, capped at 5 * 60 * 1000 = 300000 ms, at 16000 bits
     * per second and 48000 Hz. If createAudioFile returns null, nothing starts.
     */
    private fun startRecording() {
        val destFile = AttachmentDownloader.createAudioFile(this)
        if (destFile != null) {
            mediaRecorder = MediaRecorder()
            mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder?.setOutputFile(destFile.path)
            mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder?.setAudioChannels(1)
            mediaRecorder?.setMaxDuration(5 * 60 * 1000)
            mediaRecorder?.setAudioEncodingBitRate(16 * 1000)
            mediaRecorder?.setAudioSamplingRate(48 * 1000)
            // isRecording and recordingAttachment are set only after prepare and start succeed, so
            // an ACTION_UP after a failed start does not reach stopRecording.
            try {
                mediaRecorder?.prepare()
                mediaRecorder?.start()
                recordStartTime = System.currentTimeMillis()
                isRecording = true
                recordingAttachment = Attachment()
                recordingAttachment?.localPath = destFile.path
                recordingAnimation?.playAnimation()
                val vibratorService = getSystemService(VIBRATOR_SERVICE) as Vibrator
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibratorService.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    vibratorService.vibrate(100)
                }
                showToast("Recording started")
            } catch (e: Exception) {
                showToast("Recording failed")
                Log.e("AUDIO", "prepare() failed " + e.message)
                // The recorder is released here only if the failure came before isRecording was
                // set; a later failure leaves it for stopRecording to release.
                if (!isRecording) {
                    mediaRecorder?.release()
                    mediaRecorder = null
                }
            }
        }
    }

    /**
     * MediaRecorder.stop throws when no usable audio was captured, so the exception is swallowed
     * and the finally block releases the recorder either way.
     */
    private fun stopRecording() {
        isRecording = false
        recordingAnimation?.cancelAnimation()
        val vibratorService = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibratorService.vibrate(100)
        try {
            mediaRecorder?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mediaRecorder?.release()
            mediaRecorder = null
        }

        // Any hold of 1000 ms or less is dropped. Example: start at t=5000 and stop at t=5800
        // gives 800 ms, so the attachment is cleared and nothing is added.
        if (System.currentTimeMillis() - recordStartTime <= 1000) {
            showToast("Recording too short")
            recordingAttachment = null
        }

        // A kept recording joins the audio list with only localPath set; its blank url makes
        // collectLocalPaths pick it up for upload on save.
        recordingAttachment?.let {
            audioAttachments.add(it)
            enableSaveButton()
            attachmentCount++
            audioAdapter?.notifyDataSetChanged()
            Toast.makeText(this, "Recording completed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Photos need both camera and storage permission; request code 2346 brings the flow back to
     * pickPhotos once both are granted.
     */
    private fun requestPhotoPick() {
        hideKeyboard()
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && isPermissionGranted(Manifest.permission.CAMERA)) {
            pickPhotos()
        } else {
            val permissions = presenter.getPermissionEnums(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            requestPermissions(2346, *permissions)
        }
    }

    /**
     * Documents need only storage permission; request code 1312 brings the flow back to pickDocs.
     */
    private fun requestDocPick() {
        hideKeyboard()
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickDocs()
        } else {
            val permissions = presenter.getPermissionEnums(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            requestPermissions(1312, *permissions)
        }
    }

    /**
     * The picker limit is what is left after attachmentCount, for example 20 - 5 = 15. Local
     * photos and documents are passed as already selected, so the result is the full new
     * selection, which onActivityResult reconciles.
     */
    private fun pickDocs() {
        if ((photoAttachments.size + docAttachments.size + audioAttachments.size) >= maxAttachments) {
            showToast("Can not add more than 20 files")
        } else {
            val selectedPaths = ArrayList<Uri>()
            selectedPaths.addAll(toUris(photoAttachments))
            selectedPaths.addAll(toUris(docAttachments))
            FilePickerBuilder.instance.setMaxCount(maxAttachments - attachmentCount).setSelectedFiles(selectedPaths).setActivityTheme(R.style.FilePickerTheme).enableDocSupport(true).sortDocumentsBy(SortingTypes.NAME).pickFile(this)
        }
    }

    /**
     * Maps each request code back to the action that asked for it; a denial does nothing beyond
     * the base class handling.
     */
    override fun onPermissionStateChanged(requestCode: Int, permissionGranted: Boolean) {
        super.onPermissionStateChanged(requestCode, permissionGranted)
        if (permissionGranted) {
            when (requestCode) {
                2346 -> pickPhotos()
                1312 -> pickDocs()
                2345 -> {
                    photoAdapter?.setDownloadable(true)
                    docAdapter?.setDownloadable(true)
                    audioAdapter?.setDownloadable(true)
                    answersAdapter?.setDownloadEnabled(true)
                }
                101 -> showRecordDialog()
            }
        }
    }

    /**
     * Same limit and preselection as pickDocs, but opens the photo picker; the result comes back
     * under request code 233.
     */
    private fun pickPhotos() {
        if ((photoAttachments.size + docAttachments.size + audioAttachments.size) >= maxAttachments) {
            showToast("Can not add more than 20 files")
        } else {
            val selectedPaths = ArrayList<Uri>()
            selectedPaths.addAll(toUris(photoAttachments))
            selectedPaths.addAll(toUris(docAttachments))
            FilePickerBuilder.instance.setMaxCount(maxAttachments - attachmentCount).setSelectedFiles(selectedPaths).setActivityTheme(R.style.FilePickerTheme).enableDocSupport(true).sortDocumentsBy(SortingTypes.NAME).pickPhoto(this)
        }
    }

    /**
     * Only attachments with a localPath become picker selections, so attachments already on the
     * server are never offered for deselection.
     */
    private fun toUris(attachments: ArrayList<Attachment>): ArrayList<Uri> {
        val uris = ArrayList<Uri>()
        for (attachment in attachments) {
            if (!TextUtils.isEmpty(attachment.localPath)) {
                uris.add(attachment.pathUri)
            }
        }
        return uris
    }

    /**
     * A blank url marks an attachment as not yet uploaded; its localPath is what gets uploaded.
     * url must be non-null for trim to run.
     */
    private fun collectLocalPaths(attachments: ArrayList<Attachment>): ArrayList<String> {
        val result = ArrayList<String>()
        for (attachment in attachments) {
            val attUrl = attachment.url
            if (TextUtils.isEmpty(attUrl.trim())) {
                result.add(attachment.localPath)
            }
        }
        return result
    }

    /**
     * Photos, then audio, then documents, the same order collectAllAttachments uses.
     */
    private fun collectAllLocalPaths(): ArrayList<String> {
        val result = ArrayList<String>()
        result.addAll(collectLocalPaths(photoAttachments))
        result.addAll(collectLocalPaths(audioAttachments))
        result.addAll(collectLocalPaths(docAttachments))
        return result
    }

    /**
     * Every attachment, uploaded or not, goes into the save payload.
     */
    private fun collectAllAttachments(): ArrayList<Attachment> {
        val result = ArrayList<Attachment>()
        result.addAll(photoAttachments)
        result.addAll(audioAttachments)
        result.addAll(docAttachments)
        return result
    }

    /**
     * Finds the list by the file type of the localPath, then replaces the first entry with the
     * same localPath through the adapter. An attachment with no match, or a type outside the three
     * checks, changes nothing.
     */
    private fun refreshAdapterItem(attachment: Attachment) {
        val fileType = presenter.getFileType(attachment.localPath)
        if (FileUtils.isImageExtension(fileType)) {
            val count = photoAttachments.size
            for (i in 0 until count) {
                val att = photoAttachments[i]
                if (att.localPath == attachment.localPath) {
                    photoAdapter!!.replaceAttachment(i, attachment)
                    break
                }
            }
        } else if (FileUtils.isDocumentExtension(fileType)) {
            val count = docAttachments.size
            for (i in 0 until count) {
                val att = docAttachments[i]
                if (att.localPath == attachment.localPath) {
                    docAdapter!!.replaceAttachment(i, attachment)
                    break
                }
            }
        } else if (FileUtils.isAudioOrVideoExtension(fileType)) {
            val count = audioAttachments.size
            for (i in 0 until count) {
                val att = audioAttachments[i]
                if (att.localPath == attachment.localPath) {
                    audioAdapter!!.replaceAttachment(i, attachment)
                    break
                }
            }
        }
    }

    /**
     * pathUri keeps the picker's string so it equals the Uri the picker returns next time, while
     * localPath holds the resolved file path used for upload. isUploaded starts at 0.
     */
    private fun createAttachment(filePath: String): Attachment {
        val resolved = FileUtils.resolveFilePath(this, filePath)
        val attachment = Attachment()
        attachment.pathUri = Uri.parse(filePath)
        attachment.localPath = resolved
        attachment.isUploaded = 0
        return attachment
    }

    /**
     * Request code 233 carries picked photos and 234 picked documents, each under its own extra
     * key.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            233 -> {
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null && data.getStringArrayListExtra("SELECTED_PHOTOS").size > 0) {
                    val photoPaths = data.getParcelableArrayListExtra<Parcelable>("SELECTED_PHOTOS") as ArrayList<Uri>?
                    val selectedItems = HashSet<Uri>()
                    if (photoPaths != null) {
                        for (photoUri in photoPaths) {
                            val photoPath = photoUri.toString()
                            val photoPathComp = FileUtils.resolveFilePath(this, photoPath)
                            val fileType = presenter.getFileType(photoPathComp)
                            if (FileUtils.isImageExtension(fileType)) {
                                selectedItems.add(photoUri)
                            }
                        }
                    }
                    // Reconciles with the current list. Example: local photos A and B, picker
                    // returns B and C; A is removed as deselected, B stays and leaves the set, and
                    // C is added as a new attachment. Entries without a localPath are never
                    // touched.
                    val toBeRemoved = ArrayList<Attachment>()
                    for (atid in photoAttachments) {
                        if (!TextUtils.isEmpty(atid.localPath)) {
                            if (selectedItems.contains(atid.pathUri)) {
                                selectedItems.remove(atid.pathUri)
                            } else {
                                toBeRemoved.add(atid)
                            }
                        }
                    }
                    photoAttachments.removeAll(toBeRemoved)

                    // Saving is turned on only if at least one new photo was added; removals alone
                    // do not call enableSaveButton here.
                    for (newPath in selectedItems) {
                        val newPathComp = newPath.toString()
                        photoAttachments.add(createAttachment(newPathComp))
                        enableSaveButton()
                    }
                    photoAdapter?.notifyDataSetChanged()
                }
            }
            234 -> {
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_DOCS") != null && data.getStringArrayListExtra("SELECTED_DOCS").size > 0) {
                    val docPaths = data.getParcelableArrayListExtra<Parcelable>("SELECTED_DOCS") as ArrayList<Uri>?
                    val selectedItems = HashSet<Uri>()
                    // docPaths!! throws if the extra cannot be read as a Uri list, though the
                    // string check above passed.
                    for (docPath in docPaths!!) {
                        val docPathComp = docPath.toString()
                        val resolvedPath = FileUtils.resolveFilePath(this, docPathComp)
                        val fileType = presenter.getFileType(resolvedPath)
                        if (FileUtils.isDocumentExtension(fileType)) {
                            selectedItems.add(docPath)
                        }
                    }
                    // Same reconciliation as for photos: deselected local documents are removed,
                    // kept ones leave the set, and the rest are added.
                    val toBeRemoved = ArrayList<Attachment>()
                    for (atid in docAttachments) {
                        if (!TextUtils.isEmpty(atid.localPath)) {
                            if (selectedItems.contains(atid.pathUri)) {
                                selectedItems.remove(atid.pathUri)
                            } else {
                                toBeRemoved.add(atid)
                            }
                        }
                    }
                    docAttachments.removeAll(toBeRemoved)

                    for (newPath in selectedItems) {
                        val newPathComp = newPath.toString()
                        docAttachments.add(createAttachment(newPathComp))
                        enableSaveButton()
                    }
                    docAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Uploads only attachments without a url. When none exist, the status is saved directly.
     */
    private fun submitStatus() {
        val toBeUploaded = collectAllLocalPaths()
        if (toBeUploaded.size > 0) {
            // Any existing file that fails CommonUtils.isValidFileSize blocks the whole save with
            // the 40 MB message.
            if (isFileSizeOk(toBeUploaded)) {
                val totalUploads = toBeUploaded.size
                CustomUploadDialog(this, toBeUploaded, dataManager, object : CustomUploadDialog.UploadListener {
                    override fun onDismissed() {
                        showToast("Attachments upload cancelled")
                    }

                    // countUploaded counts results whose isUploaded is 2 and refreshes each
                    // adapter item. Example: 3 uploads with all 3 counted gives the generic
                    // failure message; 1 counted gives "1 files failed"; 0 counted saves the
                    // status.
                    override fun onUploadsComplete(attachmentsArray: ArrayList<Attachment>) {
                        val uploadedCount = countUploaded(attachmentsArray)
                        if (uploadedCount > 0) {
                            if (uploadedCount == totalUploads) {
                                showUploadFailure(uploadedCount, true)
                            } else {
                                showUploadFailure(uploadedCount, false)
                            }
                        } else {
                            presenter.saveStatus(homeworkId, studentId, buildStatusPayload())
                        }
                    }
                }).show()
            } else {
                showToast("File size cannot be greater than 40 MB")
            }
        } else {
            presenter.saveStatus(homeworkId, studentId, buildStatusPayload())
        }
    }

    /**
     * Paths whose file does not exist are skipped instead of failing the check.
     */
    private fun isFileSizeOk(paths: ArrayList<String>): Boolean {
        for (path in paths) {
            val file = File(path)
            if (file.exists()) {
                if (!CommonUtils.isValidFileSize(file)) return false
            }
        }
        return true
    }

    /**
     * Also refreshes every returned attachment in its adapter; if the replacement carries a url,
     * collectLocalPaths no longer returns it on a retry.
     */
    private fun countUploaded(attachmentsArray: ArrayList<Attachment>): Int {
        var uploadCounter = 0
        for (attachment in attachmentsArray) {
            if (attachment.isUploaded == 2) uploadCounter++
            refreshAdapterItem(attachment)
        }
        return uploadCounter
    }

    /**
     * showRetry picks the generic message instead of the counted one; both dialogs retry through
     * retryUpload on the positive button.
     */
    private fun showUploadFailure(uploadCount: Int, showRetry: Boolean) {
        val message = if (showRetry) "The selected files failed to upload. Please check your internet and try again"
        else "$uploadCount files failed to upload. Please check your internet and try again"
        MessageDialog(this, 3, R.drawable.ic_error, "Failed to Upload", message, "TRY AGAIN", object : MessageDialog.MessageDialogListener {
            override fun onPositiveClicked(which: Int) {
                retryUpload()
            }

            override fun onNegativeClicked(which: Int) {
            }
        }, true, "DISMISS", true).show()
    }

    /**
     * Uploads whatever still has no url; unlike submitStatus, it does not check file sizes, and
     * any counted result shows the counted message again.
     */
    private fun retryUpload() {
        val toBeUploaded = collectAllLocalPaths()
        if (toBeUploaded.size > 0) {
            CustomUploadDialog(this, toBeUploaded, dataManager, object : CustomUploadDialog.UploadListener {
                override fun onDismissed() {
                    showToast("Attachments upload cancelled")
                }

                override fun onUploadsComplete(attachmentsArray: ArrayList<Attachment>) {
                    val uploadedCount = countUploaded(attachmentsArray)
                    if (uploadedCount > 0) {
                        showUploadFailure(uploadedCount, false)
                    } else {
                        presenter.saveStatus(homeworkId, studentId, buildStatusPayload())
                    }
                }
            }).show()
        } else {
            presenter.saveStatus(homeworkId, studentId, buildStatusPayload())
        }
    }

    /**
     * Builds the save body. Example: {"sendSMS":true,"remarks":"Redo
     * Q2","status":"submitted","remarkAttachments":[{"id":7,"attachment":url,"filename":name}]}.
     * An attachment whose id is -1 is sent without an id.
     */
    private fun buildStatusPayload(): JsonObject {
        val attachments = collectAllAttachments()
        val jsonObject = JsonObject()
        jsonObject.addProperty("sendSMS", cb_notify.isChecked)
        // Remarks are read from the field itself rather than the remarks field kept by the
        // watcher.
        jsonObject.addProperty("remarks", et_remarks.text.toString())
        jsonObject.addProperty("status", selectedStatus)
        val remarkAttachments = JsonArray()
        for (attachment in attachments) {
            val jsonObj2 = JsonObject()
            if (attachment.id != -1) {
                jsonObj2.addProperty("id", attachment.id)
            }
            jsonObj2.addProperty("attachment", attachment.url)
            jsonObj2.addProperty("filename", attachment.fileName)
            remarkAttachments.add(jsonObj2)
        }
        jsonObject.add("remarkAttachments", remarkAttachments)
        return jsonObject
    }

    /**
     * Finishes with RESULT_OK, as after the saved dialog.
     */
    override fun onSubmitComplete() {
        finishWithResult()
    }

    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Any failure while building or sending the event is logged through CommonUtils.logException
     * and never reaches the caller.
     */
    private fun trackEvent(event: String, batchId: Int, homeworkId: Int, studentId: Int) {
        try {
            val map = HashMap<String, Any>()
            map["ACTION"] = event
            map["batchId"] = batchId
            map["assignmentId"] = homeworkId
            map["Student Id"] = studentId
            AnalyticsTracker.track(map, this)
        } catch (e: Exception) {
            CommonUtils.logException(e)
        }
    }
}
