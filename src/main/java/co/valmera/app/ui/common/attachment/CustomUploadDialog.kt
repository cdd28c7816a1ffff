package co.valmera.app.ui.common.attachment

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.s3Upload.UploadResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.common.utils.UploadCallback
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.FileUploader
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Uploads every existing file in filePaths one after another and reports all results together once
 * each file has either succeeded or failed.
 */
class CustomUploadDialog(context: Context, private val filePaths: ArrayList<String>?, private val dataManager: DataManager, val listener : UploadListener) : Dialog(context) {

    private val uploadSubject = UploadSubject()
    private var disposable: Disposable? = null

    private var progressBar: ProgressBar? = null
    private var doneView: TextView? = null
    private var countView: TextView? = null
    private var percentageView: TextView? = null
    private var title: TextView? = null

    private var totalCount = 0
    @Volatile
    private var uploadedCount = 0
    private var lastProgress = 0L

    private val attachments = ArrayList<Attachment>()

    private val scope = MainScope()

    interface UploadListener {
        fun onUploadsComplete(uploads: ArrayList<Attachment>)
        fun onDismissed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_upload_attachments)

        title = findViewById(R.id.tv_dialog_title)
        progressBar = findViewById(R.id.dialog_progressBar)
        doneView = findViewById(R.id.tv_done)
        countView = findViewById(R.id.tv_dialog_count)
        percentageView = findViewById(R.id.tv_dialog_percentage)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog cannot be cancelled by the user; it closes through the done button or after
        // the last upload result.
        setCancelable(false)

        progressBar?.progressDrawable.let { bg ->
            val progressBackground = bg as LayerDrawable
            val progress = progressBackground.findDrawableByLayerId(android.R.id.progress)
            ViewUtils.tintDrawable(progress, ContextCompat.getColor(context, R.color.progress_front))
        }

        doneView?.setOnClickListener {
            dismiss()
            listener.onDismissed()
        }

        observeUploads()

        filePaths?.let {
            totalCount = it.count { path -> File(path).exists() }

            fetchFiles(it)
        }

        countView?.text = uploadedCount.toString().plus("/").plus(totalCount)
        percentageView?.text = "0" + "%"
    }

    private fun fetchFiles(paths: ArrayList<String>) {
        // Signed URL requests are blocking network calls, so the whole loop runs off the main
        // thread.
        scope.launch(Dispatchers.IO) {
            paths.forEach { path ->
                val file = File(path)
                // Missing paths are skipped and are not counted in totalCount.
                if (file.exists()) {
                    uploadFile(file, path)
                }
            }
        }
    }

    private fun uploadFile(file: File, path: String) {
        val requestJsonParams = DateUtils.createSignedUrlRequest(FileUtils.getFileExtension(file), 1, false)

        val signResponse = requestSignedUrl(requestJsonParams)
        // Any failed or empty signed URL response is recorded as a failure with the reason "No
        // internet connection", so the file still counts as finished.
        if (signResponse != null && signResponse.data != null && signResponse.data.size > 0) {
            val uploadHelper = FileUploader(file, signResponse.data[0].uploadSignedUrl, signResponse.data[0].key, FileUtils.getFileExtension(file), dataManager)
            uploadHelper.setCallback(object : UploadCallback {
                override fun onProgress(progress: Long) {
                    uploadSubject.emit(ProgressUpdate(progress))
                }

                override fun onSuccess(attachment: Attachment) {
                    // isUploaded is 1 for success and 2 for failure.
                    attachment.isUploaded = 1
                    attachment.localPath = path
                    attachment.failureReason = ""
                    uploadSubject.emit(AttachmentUploaded(attachment))
                }

                override fun onFailure(exception: Exception) {
                    val attachment = Attachment(FileUtils.getFileExtension(file), "", "", file.name)
                    attachment.isUploaded = 2
                    attachment.localPath = path
                    attachment.failureReason = "Unable to upload"
                    uploadSubject.emit(AttachmentUploaded(attachment))
                }
            })
            uploadHelper.start()
        } else {
            val attachment = Attachment(FileUtils.getFileExtension(file), "", "", file.name)
            attachment.isUploaded = 2
            attachment.localPath = path
            attachment.failureReason = "No internet connection"
            uploadSubject.emit(AttachmentUploaded(attachment))
        }
    }

    /**
     * Runs synchronously on the calling thread. It returns the body only for HTTP 200. A 401 is
     * passed to the shared error handling first, and every other status or an IOException yields
     * null.
     */
    private fun requestSignedUrl(requestJsonParams: JsonObject?): UploadResponseModel? {
        val call = dataManager.getSignedUrls(dataManager.getAccessToken(), requestJsonParams)
        var response: Response<UploadResponseModel>
        try {
            response = call.execute()
            when (response.code()) {
                200 -> return response.body()
                401 -> {
                    RetrofitException.httpError(response.raw().request().url().toString(), response, null).handleError()
                    return null
                }
                else -> return null
            }
        } catch (e: IOException) {
            return null
        }
    }

    private fun observeUploads() {
        // Results are delivered on the main thread, so the counters, the attachment list and the
        // views are only touched there.
        disposable = uploadSubject.toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    when (event) {
                        is AttachmentUploaded -> {
                            // Failures also increment the count, so completion means every file
                            // has a result, not that every upload succeeded.
                            uploadedCount += 1
                            countView?.text = uploadedCount.toString().plus("/").plus(totalCount)
                            event.attachment?.let { attachment ->
                                ensureUniqueFileName(attachment)
                                attachments.add(attachment)
                            }

                            // With no existing files this is never reached, and the dialog waits
                            // for the done button.
                            if (uploadedCount == totalCount) {
                                dismiss()
                                listener.onUploadsComplete(attachments)
                            }
                        }
                        is ProgressUpdate -> {
                            // A repeated progress value would give the same percentage, so it is
                            // ignored.
                            if (event.progress != null && lastProgress != event.progress) {
                                lastProgress = event.progress
                                val percent = computePercent(lastProgress, totalCount, uploadedCount)
                                progressBar?.progress = percent
                                percentageView?.text = percent.toString().plus("%")
                            }
                        }
                    }
                }, { _ ->
                })
    }

    // Overall percentage: finished uploads plus the current file's share of its slot
    private fun computePercent(lastProgress: Long, totalCount: Int, uploadedCount: Int): Int {
        // Example: with 4 files, 1 finished and the current file at 50, each slot is 25 and the
        // result is 12.5 + 25 = 37.5, shown as 37.
        val eachUpload = 100.0 / totalCount
        return ((lastProgress / 100.0 * eachUpload) + (uploadedCount * eachUpload)).toInt()
    }

    override fun onStop() {
        super.onStop()
        // A cancelled MainScope cannot launch again, so this dialog instance cannot restart its
        // uploads.
        scope.cancel()
        if (disposable?.isDisposed == false)
            disposable?.dispose()
    }

    // Appends "_1", "_2", ... to the base name until no collected attachment shares it
    private fun ensureUniqueFileName(attachment: Attachment) {
        val baseName = FileUtils.removeExtension(attachment.fileName)
        var name = baseName
        var counter = 0
        // Names are compared without extensions, so "notes.jpg" and "notes.pdf" collide. Example:
        // if "notes" and "notes_1" are already taken, "notes.pdf" becomes "notes_2.pdf".
        while (attachments.find { FileUtils.removeExtension(it.fileName) == name } != null) {
            counter++
            name = baseName.plus("_").plus(counter)
        }
        attachment.fileName = name.plus(".").plus(FileUtils.getExtension(attachment.fileName))
    }
}
