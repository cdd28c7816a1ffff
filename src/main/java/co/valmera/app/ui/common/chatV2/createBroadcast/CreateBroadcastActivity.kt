/*
 * Lets a user write and send a broadcast message to recipients chosen on an earlier screen, with
 * at most one attachment: a document, an image or a recorded voice note. onCreate injects the
 * presenter, then reads recipient lists, id lists, draft text and attachments from the launching
 * Intent, and finishes at once when the selected count is not positive. Sending goes from
 * validateAndSend to sendBroadcast: with no attachment the presenter's sendBroadcastMessage is
 * called directly, otherwise FileUploadTask uploads the file first and the returned url and format
 * are passed on. The attachments list is shared state that picker results, voice recordings and
 * adapter deletions all rewrite, and setupAttachmentList rebinds the adapter to it. Back, and the
 * add-recipient button outside deeplink mode, return the current selection, text and attachments
 * to the caller.
 */
package co.valmera.app.ui.common.chatV2.createBroadcast

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.chat.Message
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.valmera.app.ui.common.utils.UploadCallback
import co.valmera.app.ui.tutor.composemessage.AttachmentsAdapter
import co.valmera.app.utils.AnalyticsManager
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AttachmentDownloader
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.FileUploadTask
import co.valmera.app.utils.FileUtils
import co.valmera.se.R
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.FilePickerConst
import droidninja.filepicker.models.sort.SortingTypes
import kotlinx.android.synthetic.main.activity_broadcast.*
import java.io.File
import java.util.Locale
import javax.inject.Inject

/**
 * Acts as the CreateBroadcastView that the presenter is attached to in injectPresenter.
 */
class CreateBroadcastActivity : BaseActivity(), CreateBroadcastView {
    companion object {
        /**
         * Request codes passed to requestPermissions; onPermissionStateChanged compares the
         * returned code against them to choose the denial message.
         */
        private const val PERMISSION_AUDIO_REQUEST = 101
        private const val PERMISSION_DOC_REQUEST = 345
        private const val PERMISSION_PHOTO_REQUEST = 346
    }

    /**
     * Filled in injectPresenter. It must be set before readIntentExtras runs, because that method
     * reads the voice-note flag from it and hands it to the attachments adapter.
     */
    @Inject
    lateinit var presenter: CreateBroadcastPresenter<CreateBroadcastView>

    /**
     * Non-null from startRecording until stopRecording or a failed prepare/start releases it and
     * sets it back to null.
     */
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Wall-clock start of the current recording; stopRecording discards recordings of 1000 ms or
     * less measured from it.
     */
    private var recordStartTime: Long = 0
    /**
     * Set only after start() succeeds. The touch listener uses it to ignore ACTION_UP when
     * starting failed, and the catch in startRecording uses it to decide whether to release the
     * recorder.
     */
    private var isRecording: Boolean = false
    private var recordingAnimation: LottieAnimationView? = null
    /**
     * Recipient count from the launcher; zero or a missing extra closes the screen in
     * readIntentExtras and blocks sending in validateAndSend.
     */
    private var selectedCount = 0
    /**
     * Holds the file of the running recording until stopRecording either moves it into attachments
     * or drops it for being too short.
     */
    private var recordedAttachment: Attachment? = null

    /**
     * Single source of what gets sent: sendBroadcast uploads only its first element, and pickers,
     * recorder and adapter deletions all edit or replace its contents.
     */
    private var attachments: ArrayList<Attachment> = ArrayList()
    /**
     * These recipient fields are passed unchanged to sendBroadcastMessage, and the user lists and
     * select-all flag also go back to the caller in finishWithSelection.
     */
    var selectedUsers: ArrayList<ChatUser> = ArrayList()
    var unselectedUsers: ArrayList<ChatUser> = ArrayList()
    var batchIds: ArrayList<Int> = ArrayList()
    var courseIds: ArrayList<Int> = ArrayList()
    var userIds: ArrayList<Int> = ArrayList()
    var appDownloadIds: ArrayList<Int> = ArrayList()
    var isAllSelected: Boolean = false

    private var attachmentsAdapter: AttachmentsAdapter? = null
    private var attachmentSheet: BottomSheetDialog? = null
    private var uploadTask: FileUploadTask? = null
    /**
     * Upload failures post their UI work through this handler, and onDestroy clears its queue.
     */
    private var handler: Handler? = null

    /**
     * Order matters: the layout must be set before the synthetic view references are used, and the
     * presenter must be injected before readIntentExtras calls it.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_broadcast)
        injectPresenter()
        readIntentExtras()
        setupToolbar()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(R.string.label_start_broadcast)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                // The home arrow behaves like back, so it also returns the draft through
                // finishWithSelection.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Besides reading extras, this wires every click listener and may finish the screen. Each
     * field is replaced only when its key is present, so missing keys keep the empty defaults
     * declared on the fields.
     */
    private fun readIntentExtras() {
        if (intent.hasExtra("PARAM_SELECTED_LIST")) {
            selectedUsers = intent.getSerializableExtra("PARAM_SELECTED_LIST") as ArrayList<ChatUser>
        }

        if (intent.hasExtra("PARAM_UNSELECTED_LIST")) {
            unselectedUsers = intent.getSerializableExtra("PARAM_UNSELECTED_LIST") as ArrayList<ChatUser>
        }

        if (intent.hasExtra("PARAM_IS_ALL_SELECTED")) {
            isAllSelected = intent.getBooleanExtra("PARAM_IS_ALL_SELECTED", false)
        }

        if (intent.hasExtra("PARAM_SELECTED_COUNT")) {
            selectedCount = intent.getIntExtra("PARAM_SELECTED_COUNT", 0)
        }

        if (intent.hasExtra("PARAM_BATCH_IDS")) {
            batchIds = intent.getIntegerArrayListExtra("PARAM_BATCH_IDS")
        }

        if (intent.hasExtra("PARAM_COURSE_IDS")) {
            courseIds = intent.getIntegerArrayListExtra("PARAM_COURSE_IDS")
        }

        if (intent.hasExtra("PARAM_USER_IDS")) {
            userIds = intent.getIntegerArrayListExtra("PARAM_USER_IDS")
        }
        if (intent.hasExtra("PARAM_APPDOWNLOADS_IDS")) {
            appDownloadIds = intent.getIntegerArrayListExtra("PARAM_APPDOWNLOADS_IDS")
        }

        // Restores attachments carried over from an earlier visit. The adapter is created here
        // only when this key is present; otherwise it waits for the first picker or recording
        // result.
        if (intent.hasExtra("extra_attachment")) {
            attachments = intent.getParcelableArrayListExtra("extra_attachment")
            setupAttachmentList()
        }

        if (intent.hasExtra("extra_message")) {
            editTextChatWindow.setText(intent.getStringExtra("extra_message"))
        }

        // In deeplink mode the add-recipient button opens SelectRecipientActivity with the current
        // text and finishes this screen, instead of handing a result back to the activity that
        // started it.
        if (intent.hasExtra("PARAM_OPEN_DEEPLINK")) {
            iv_add_recipient.setOnClickListener {
                val intent = Intent(this@CreateBroadcastActivity, SelectRecipientActivity::class.java)
                intent.putExtra("extra_selected_items", selectedUsers)
                intent.putExtra("extra_message", editTextChatWindow.text.toString())
                intent.putExtra("extra_type", "broadcast")
                intent.putExtra("broadcast_deeplink", "BROADCAST_DEEPLINK")
                startActivity(intent)
                finish()
            }
        } else {
            iv_add_recipient.setOnClickListener {
                finishWithSelection()
            }
        }

        // A positive count is required. With 0, for example when the extra is missing, a toast is
        // shown and the activity finishes. The attachment sheet is built only on the positive
        // path.
        if (selectedCount > 0) {
            updateRecipientCount(selectedCount)
            setupAttachmentSheet()
        } else finishWithError()

        layoutSendChatMessage.setOnClickListener { validateAndSend() }
        layoutAttachment.setOnClickListener { attachmentSheet?.show() }
        // The voice-note button stays as laid out unless the presenter reports the feature as YES.
        if (presenter.getVoiceNoteEnabled() == AppConstants.TriState.YES.value) {
            layoutSendVoiceNote.visibility = View.VISIBLE
            layoutSendVoiceNote.setOnClickListener { showVoiceNoteRecorder() }
        }

        // Created on the thread running onCreate, so runnables posted to it run on the main
        // thread.
        handler = Handler()
    }

    private fun injectPresenter() {
        // activityComponent is asserted non-null. Injection fills presenter, and onAttach links it
        // to this view.
        activityComponent!!.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Builds the two-option sheet but does not show it; layoutAttachment shows it. Each option
     * dismisses the sheet before moving on to the permission check and the picker.
     */
    private fun setupAttachmentSheet() {
        attachmentSheet = BottomSheetDialog(this)

        val sheetView = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)

        val tv1 = sheetView.findViewById<TextView>(R.id.tv_option_1)
        val tv2 = sheetView.findViewById<TextView>(R.id.tv_option_2)
        val tvCancel = sheetView.findViewById<TextView>(R.id.tv_cancel)

        tv1.apply {
            text = context.getString(R.string.label_docs)
            visibility = View.VISIBLE
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_doc_gray, 0, 0, 0)
        }

        tv1.setOnClickListener {
            attachmentSheet?.dismiss()
            requestDocPermissionAndPick()
        }

        tv2.apply {
            text = context.getString(R.string.label_image)
            visibility = View.VISIBLE
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_gray, 0, 0, 0)
        }
        tv2.setOnClickListener {
            attachmentSheet?.dismiss()
            requestImagePermissionAndPick()
        }

        tvCancel.setOnClickListener {
            attachmentSheet?.dismiss()
        }
        attachmentSheet?.setContentView(sheetView)
    }

    /**
     * Called again after every attachment change. Each call makes a new AttachmentsAdapter over
     * the same attachments list, so that list object must be edited in place afterwards, not
     * reassigned, for the adapter to stay in step.
     */
    private fun setupAttachmentList() {
        rv_attachments.setHasFixedSize(true)
        rv_attachments.layoutManager = LinearLayoutManager(this)
        attachmentsAdapter =
            AttachmentsAdapter(this, attachments, presenter, false, true)
        rv_attachments.adapter = attachmentsAdapter
        attachmentsAdapter?.setListener(object : AttachmentsAdapter.AttachmentListener {
            // Removing the item from the shared list is enough for sendBroadcast to skip the
            // upload once the list is empty.
            override fun onAttachmentDeleted(attachment: Attachment) {
                attachments.remove(attachment)
                attachmentsAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Checks run in order, recipients first and then content. Text alone, an attachment alone or
     * both will pass. Whitespace-only text counts as content, because TextUtils.isEmpty does not
     * trim.
     */
    private fun validateAndSend() {
        if (selectedCount <= 0) {
            showSnackbarMessage("Select recipients first !!")
            return
        }

        if (TextUtils.isEmpty(editTextChatWindow.text.toString()) && attachments.size < 1) {
            showSnackbarMessage("Message cannot be empty !!")
            return
        }

        hideKeyboard()
        sendBroadcast()
    }

    private fun updateRecipientCount(count: Int) {
        // Example: count 3 gives "3 RECIPIENT(S)", with the number written in the device locale's
        // digits.
        selected_text.text = "RECIPIENTS"
        tv_recipients.visibility = View.VISIBLE
        tv_recipients.text = String.format(Locale.getDefault(), "%d RECIPIENT(S)", count)
    }

    /**
     * Only attachments[0] is sent; the pickers limit selection to one, and the recorder clears the
     * list before adding. With a file, sending takes two steps, upload then message, and the
     * progress titles say so. Without a file the message goes out directly with an empty format
     * string.
     */
    private fun sendBroadcast() {
        val file = if (attachments.size > 0) File(attachments[0].localPath) else null

        if (file != null) {
            showProgress("Step 1 of 2", "Uploading File...")
            uploadAttachment(file)
        } else {
            showProgress("Broadcast Message", "Sending Broadcast message...")
            presenter.sendBroadcastMessage(
                courseIds,
                batchIds,
                userIds,
                appDownloadIds,
                selectedUsers,
                unselectedUsers,
                isAllSelected,
                buildMessage(null),
                ""
            )
        }
    }

    /**
     * FileUploadTask uploads using the presenter's data manager. The callback continues the flow,
     * so a message with an attachment is sent only after a successful upload, using the url and
     * format of the returned Attachment.
     */
    private fun uploadAttachment(file: File) {
        uploadTask = FileUploadTask(file, presenter.getDataManager())
        uploadTask?.setCallback(object : UploadCallback {
            // Progress is ignored; the dialog keeps its step title until the upload succeeds or
            // fails.
            override fun onProgress(progress: Long) {

            }

            override fun onUploadSuccess(attachment: Attachment) {
                showProgress("Step 2 of 2", "Sending Broadcast message...")
                presenter.sendBroadcastMessage(
                    courseIds,
                    batchIds,
                    userIds,
                    appDownloadIds,
                    selectedUsers,
                    unselectedUsers,
                    isAllSelected,
                    buildMessage(attachment.url),
                    attachment.format
                )
            }

            override fun onUploadFailure(exception: Exception) {
                // Posted through handler so the dialog and toast work runs on the main thread;
                // onDestroy drops it if the screen is already gone.
                handler?.post {
                    hideProgressDialog()
                    showToast("Error uploading attachments !!\nTry again..")
                }
            }
        })
        uploadTask?.execute()
    }

    /**
     * The type depends only on whether a url is given: null gives WITHOUT_ATTACHMENT, and any
     * string gives WITH_ATTACHMENT. The text is read from the input at call time, so after an
     * upload it is the text shown at that moment.
     */
    private fun buildMessage(attachmentUrl: String?): Message {
        return Message().apply {
            message = editTextChatWindow.text.toString()
            messageType = if (attachmentUrl == null) AppConstants.AttachmentMode.WITHOUT_ATTACHMENT.value.toString() else
                AppConstants.AttachmentMode.WITH_ATTACHMENT.value.toString()
            this.attachmentUrl = attachmentUrl
        }
    }

    /**
     * Both storage and camera are required. If either is missing, both are requested under
     * PERMISSION_PHOTO_REQUEST and the picker is not opened; nothing in this class reopens it
     * after a grant.
     */
    private fun requestImagePermissionAndPick() {
        hideKeyboard()
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && isPermissionGranted(Manifest.permission.CAMERA)
        ) {
            // Only one attachment is allowed, so an existing one must be deleted from the list
            // before another can be picked.
            if (attachments.isNotEmpty()) {
                showToast("Cannot send more than 1 attachments !!")
            } else {
                openImagePicker()
            }
        } else {
            requestPermissions(
                PERMISSION_PHOTO_REQUEST,
                *presenter.getPermissionEnums(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }
    }

    private fun requestDocPermissionAndPick() {
        hideKeyboard()
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (attachments.isNotEmpty()) {
                showToast("Cannot send more than 1 attachments !!")
            } else {
                openDocPicker()
            }
        } else {
            requestPermissions(
                PERMISSION_DOC_REQUEST,
                *presenter.getPermissionEnums(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        }
    }

    /**
     * Passes the current attachment uris as preselected. Because of the one-attachment checks,
     * this list is empty whenever the picker is opened from the sheet.
     */
    private fun openDocPicker() {
        val selectedUris = ArrayList<Uri>()
        selectedUris.addAll(attachments.toUris())

        FilePickerBuilder.instance
            .setMaxCount(1)
            .setSelectedFiles(selectedUris)
            .enableDocSupport(true)
            .sortDocumentsBy(SortingTypes.NAME).setActivityTheme(R.style.FilePickerTheme)
            .pickFile(this)
    }

    /**
     * Same builder setup as openDocPicker, except that it launches pickPhoto.
     */
    private fun openImagePicker() {
        val selectedUris = ArrayList<Uri>()
        selectedUris.addAll(attachments.toUris())

        FilePickerBuilder.instance
            .setMaxCount(1)
            .setSelectedFiles(selectedUris)
            .enableDocSupport(true)
            .sortDocumentsBy(SortingTypes.NAME).setActivityTheme(R.style.FilePickerTheme)
            .pickPhoto(this)
    }

    /**
     * Wraps each picked uri in an Attachment, keeping the uri for later preselection and resolving
     * the file path that sendBroadcast opens as a File.
     */
    private fun ArrayList<Uri>.toAttachments(): ArrayList<Attachment> {
        val attachments: ArrayList<Attachment> = ArrayList()
        this.forEach {
            val attachment = Attachment()
            attachment.pathUri = it
            attachment.localPath = FileUtils.resolveFilePath(this@CreateBroadcastActivity, it.toString())
            attachments.add(attachment)
        }
        return attachments
    }

    /**
     * Reverse of toAttachments, used for preselection and duplicate checks; it reads only pathUri.
     */
    private fun ArrayList<Attachment>.toUris(): ArrayList<Uri> {
        val uris: ArrayList<Uri> = ArrayList()
        this.forEach {
            uris.add(it.pathUri)
        }
        return uris
    }

    /**
     * Only denials of the photo and document requests show a message; a grant triggers nothing
     * here.
     */
    public override fun onPermissionStateChanged(code: Int, granted: Boolean) {
        if (!granted && code == PERMISSION_PHOTO_REQUEST) {
            showToast("Camera and Storage permission required for attaching media files !!")
        } else if (!granted && code == PERMISSION_DOC_REQUEST) {
            showToast("Storage permission required for attaching media files !!")
        }
    }

    /**
     * Hands the whole draft back to the caller: both user lists, the select-all flag, the
     * attachments and the text. It is used for back and for the non-deeplink add-recipient button,
     * with RESULT_OK in both cases.
     */
    fun finishWithSelection() {
        val intent = Intent()
        intent.putExtra("extra_selected_items", selectedUsers)
        intent.putExtra("extra_unselected_items", unselectedUsers)
        intent.putExtra("extra_is_all_selected", isAllSelected)
        intent.putExtra("extra_attachment", attachments)
        intent.putExtra("extra_message", editTextChatWindow.text.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Signals a completed send with extra_result_intent set to 1, unlike the draft extras that
     * finishWithSelection returns.
     */
    public override fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("extra_result_intent", 1)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Used when the screen opens with no recipients.
     */
    private fun finishWithError() {
        showToastRes(R.string.select_recipients)
        finish()
    }

    /**
     * CommonUtils.showProgressDialog takes the message before the title, the reverse of this
     * method's parameter order.
     */
    fun showProgress(title: String, message: String) {
        CommonUtils.showProgressDialog(this, message, title)
    }

    public override fun hideProgressDialog() {
        CommonUtils.dismissProgressDialog()
    }

    /**
     * This screen works through its presenter and has no view model.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    /**
     * Both picker branches follow one rule: a picked uri equal to an existing attachment's uri is
     * dropped, and whatever remains replaces the list in place. Example: with [A] attached, a
     * result of [A] leaves the list empty, and a result of [B] leaves [B].
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // result of the photo picker
            233 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing or empty selection returns early and leaves the current
                    // attachments untouched.
                    if (data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_MEDIA) == null || data.getStringArrayListExtra(
                            FilePickerConst.KEY_SELECTED_MEDIA
                        ).size <= 0
                    ) return
                    val lastCommonMedias = ArrayList<Uri>()
                    val filePaths =
                        data.getParcelableArrayListExtra<Uri>(FilePickerConst.KEY_SELECTED_MEDIA)

                    attachments.toUris().forEach { uri ->
                        filePaths.forEach { localUri ->
                            if (localUri == uri) lastCommonMedias.add(localUri)
                        }
                    }

                    filePaths.removeAll(lastCommonMedias)
                    attachments.clear()
                    attachments.addAll(filePaths.toAttachments())
                    setupAttachmentList()
                }
            }

            // result of the document picker
            234 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS) == null || data.getStringArrayListExtra(
                            FilePickerConst.KEY_SELECTED_DOCS
                        ).size <= 0
                    ) return
                    val lastCommonMedias = ArrayList<Uri>()
                    val filePaths =
                        data.getParcelableArrayListExtra<Uri>(FilePickerConst.KEY_SELECTED_DOCS)

                    attachments.toUris().forEach { uri ->
                        filePaths.forEach { localUri ->
                            if (localUri == uri) lastCommonMedias.add(localUri)
                        }
                    }

                    filePaths.removeAll(lastCommonMedias)
                    attachments.clear()
                    attachments.addAll(filePaths.toAttachments())
                    setupAttachmentList()
                }
            }
        }
    }

    /**
     * Tapping the voice button only opens a hold-to-record dialog; the touch listener below drives
     * the recording itself.
     */
    private fun showVoiceNoteRecorder() {
        AnalyticsManager.getInstance().getCleverTapInstance(this)
        AppConstants.logIntercomEvent("Voice Note Announcement")
        if (attachments.size >= 2) {
            showToast("Cannot send more than 1 attachments !!")
            return
        }

        // If audio or storage permission is missing, both are requested and the method returns;
        // the user opens the recorder again after granting.
        if (!isPermissionGranted(Manifest.permission.RECORD_AUDIO)
            || !isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            requestPermissions(
                PERMISSION_AUDIO_REQUEST,
                *presenter.getPermissionEnums(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
            return
        }

        if (attachments.isNotEmpty()) {
            showToast("Cannot send more than 1 attachments !!")
            return
        }

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.layout_dialog_audio_record)

        recordingAnimation = dialog.findViewById(R.id.lavVoice)
        val playButton = dialog.findViewById<Button>(R.id.btnStartStopRecording)
        // Press and hold records: ACTION_DOWN starts, and ACTION_UP stops and closes the dialog.
        // ACTION_UP does nothing when starting failed, so the dialog stays open for another try.
        // Returning false leaves the Button's own touch handling in place.
        playButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startRecording()
                }
                MotionEvent.ACTION_UP -> {
                    if (isRecording) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        stopRecording()
                    }
                }
            }
            false
        }
        dialog.show()
    }

    private fun startRecording() {
        // Without a target file nothing is recorded. The failure is logged to Crashlytics and
        // isRecording stays false, so the following ACTION_UP is ignored.
        val voiceFile = AttachmentDownloader.createVoiceFile(this)
        if (voiceFile == null) {
            FirebaseCrashlytics.getInstance().log("Voice Memo - Unable to create file to save voice memo")
            return
        }

        // Setters follow MediaRecorder's required order: audio source before output format, and
        // output format before the encoder, all before prepare(). The maximum duration is 5 * 60 *
        // 1000 = 300000 ms, which is five minutes; the audio is mono AAC at 16000 bit/s and 48000
        // Hz.
        mediaRecorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(voiceFile.path)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioChannels(1)
            setMaxDuration(5 * 60 * 1000)
            setAudioEncodingBitRate(16000)
            setAudioSamplingRate(48000)
        }

        try {
            mediaRecorder?.prepare()
            mediaRecorder?.start()
            // The timestamp and flag are set only after start() returns, so if prepare() or
            // start() throws, isRecording stays false.
            recordStartTime = System.currentTimeMillis()
            isRecording = true

            // This attachment holds only a local path; it joins attachments only if stopRecording
            // accepts it.
            recordedAttachment = Attachment().apply {
                localPath = voiceFile.path
            }

            recordingAnimation?.playAnimation()
            val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Vibrate for 100 milliseconds
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                //deprecated in API 26
                v.vibrate(100)
            }
            showToast("Recording started")
        } catch (e: Exception) {
            showToast("Recording failed")
            Log.e("AUDIO", "prepare() failed " + e.message)
            // A failure after start() succeeded, for example during vibration or animation, leaves
            // isRecording true, so the running recorder is kept for stopRecording. Otherwise it is
            // released here.
            if (!isRecording) {
                mediaRecorder?.release()
                mediaRecorder = null
            }
        }
    }

    private fun stopRecording() {
        // Cleared first so that a later ACTION_UP, which checks this flag, cannot run the stop
        // again.
        isRecording = false

        recordingAnimation?.cancelAnimation()
        val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Vibrate for 100 milliseconds
        v.vibrate(100)
        // mediaRecorder is released and set to null whether or not stop() returns. If stop()
        // throws, the exception is printed.
        mediaRecorder?.apply {
            try {
                stop()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                release()
                mediaRecorder = null
            }
        }

        // Example: releasing after 800 ms gives 800 <= 1000, so the recording is dropped;
        // releasing after 1500 ms keeps it.
        if (System.currentTimeMillis() - recordStartTime <= 1000) {
            showToast("Recording too short")
            recordedAttachment = null
        }

        // An accepted recording replaces any existing attachment, which keeps the one-attachment
        // rule.
        recordedAttachment?.run {
            attachments.clear()
            attachments.add(this)
            setupAttachmentList()
            Toast.makeText(
                this@CreateBroadcastActivity,
                "Recording completed",
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * Back never discards the draft; it returns the current selection and content to the caller.
     */
    override fun onBackPressed() {
        finishWithSelection()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending upload-failure runnable so it does not touch the dialog or show a
        // toast after the activity is destroyed.
        handler?.removeCallbacksAndMessages(null)
    }
}
