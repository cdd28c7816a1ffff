/*
 * Every path hangs off getDownloadDirectory. folder appends the non-blank parts (batch, then
 * owner, then student, or recordings), and fileNameOf supplies the last segment, so the lookup
 * helpers and the download target always agree on where a file lives. Downloads run on a new
 * thread with one shared OkHttpClient, write to a .part file, rename it into place, and report on
 * the main thread through mainHandler. The many entry points are aliases that end in the same
 * getFile or download calls.
 */
package co.valmera.app.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.common.utils.DownloadCallback
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Where attachments, downloads and voice recordings are kept on the device, and the download of
 * an attachment into that place (batch attachments under their batch, a student's submission
 * further under owner and student).
 */
class AttachmentDownloader {

    companion object {

        /**
         * All three names refer to the companion object itself, so Java code can reach its
         * functions through any of them.
         */
        @JvmField
        val INSTANCE = this

        @JvmField
        val instance = this

        @JvmField
        val downloader = this

        /**
         * Created on the first download and shared by all later ones.
         */
        private val client by lazy { OkHttpClient() }
        /**
         * Posts callbacks to the main thread, where views may be touched.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        /** The app's download folder (external app storage, else internal), created if missing. */
        fun getDownloadDirectory(context: Context): String {
            // Falls back to internal storage when getExternalFilesDir returns null, that is, when
            // external app storage is unavailable.
            val base = context.getExternalFilesDir(null) ?: context.filesDir
            val directory = File(base, "downloads")
            directory.mkdirs()
            return directory.absolutePath
        }

        fun getDownloadDir(context: Context): String? = getDownloadDirectory(context)

        fun getDownloadFile(context: Context, fileName: String): File = File(getDownloadDirectory(context), fileName)

        /** The attachment's own name, else the last part of its URL. */
        private fun fileNameOf(attachment: Attachment): String {
            val name = attachment.fileName
            // Example: fileName "notes/week1.pdf" gives "week1.pdf".
            if (!name.isNullOrBlank()) return baseNameOf(name)
            val url = attachment.url ?: ""
            // Example: a url ending in "/files/a.pdf?sig=x" gives "a.pdf".
            return baseNameOf(url.substring(url.lastIndexOf('/') + 1).substringBefore('?'))
        }

        /** The last part of a name, so it stays a plain file name inside its folder. */
        private fun baseNameOf(name: String): String {
            val base = name.substringAfterLast('/').substringAfterLast('\\')
            // Path separators are already stripped; a bare "." or ".." would point at the folder
            // or its parent, so its dots become underscores, and ".." becomes "__".
            return if (base == "." || base == "..") base.replace('.', '_') else base
        }

        private fun folder(context: Context, vararg parts: String?): File {
            var directory = File(getDownloadDirectory(context))
            // Null or blank parts are skipped, so getFile with a null batchId lands directly in
            // the download folder, the same place as getAttachmentFile. This only builds the path;
            // download and createAudioFile create the folders.
            parts.filterNot { it.isNullOrBlank() }.forEach { directory = File(directory, it!!) }
            return directory
        }

        fun getAttachmentFile(context: Context, attachment: Attachment): File = File(folder(context), fileNameOf(attachment))

        fun getFile(context: Context, attachment: Attachment, batchId: String?): File =
            File(folder(context, batchId), fileNameOf(attachment))

        fun getFile(context: Context, attachment: Attachment, batchId: String?, ownerId: String?, studentId: String?): File =
            File(folder(context, batchId, ownerId, studentId), fileNameOf(attachment))

        fun isDownloaded(context: Context, attachment: Attachment, batchId: String?): Boolean =
            getFile(context, attachment, batchId).exists()

        fun isDownloaded(context: Context, attachment: Attachment, batchId: String?, ownerId: String?, studentId: String?): Boolean =
            getFile(context, attachment, batchId, ownerId, studentId).exists()

        fun isFileDownloaded(context: Context, attachment: Attachment, batchCode: String?): Boolean =
            isDownloaded(context, attachment, batchCode)

        fun getDownloadedFile(context: Context, attachment: Attachment, batchCode: String?): File =
            getFile(context, attachment, batchCode)

        fun getLocalFile(context: Context, attachment: Attachment, batchCode: String?): File =
            getFile(context, attachment, batchCode)

        fun download(context: Context, attachment: Attachment, batchCode: String?, callback: DownloadCallback) =
            downloadFile(context, attachment, batchCode, callback)

        /**
         * batchId and batchCode are used the same way, as the first folder under downloads.
         */
        fun downloadFile(context: Context, attachment: Attachment, batchId: String?, callback: DownloadCallback) =
            download(attachment.url, getFile(context, attachment, batchId), callback)

        fun downloadFile(context: Context, attachment: Attachment, batchId: String?, ownerId: String?, studentId: String?, callback: DownloadCallback) =
            download(attachment.url, getFile(context, attachment, batchId, ownerId, studentId), callback)

        /** Fetches the URL into the file off the main thread; the callback is told on the main thread. */
        private fun download(url: String?, target: File, callback: DownloadCallback) {
            // A missing URL fails at once on the calling thread, without going through the
            // handler.
            if (url.isNullOrBlank()) {
                callback.onDownloadFailure("No file to download")
                return
            }
            Thread {
                try {
                    target.parentFile?.mkdirs()
                    // Writing to a side file keeps a half-fetched download from passing
                    // isDownloaded, which only checks that the final file exists.
                    val partial = File(target.path + ".part")
                    // use closes the response, and with it the body, even when copying throws.
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        val body = response.body()
                        // Any non-2xx response fails with its status code; for example, a 404
                        // reports "HTTP 404".
                        if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code())
                        partial.outputStream().use { out -> body.byteStream().copyTo(out) }
                    }
                    // renameTo signals failure by returning false rather than throwing, so that
                    // case is turned into an IOException here.
                    if (!partial.renameTo(target)) throw IOException("Could not save " + target.name)
                    mainHandler.post { callback.onDownloadSuccess(target.absolutePath) }
                } catch (e: Exception) {
                    AppLogger.logException(e)
                    mainHandler.post { callback.onDownloadFailure(e.message ?: "Download failed") }
                }
            }.start()
        }

        /** A new file for a voice recording (MPEG-4 audio). */
        fun createAudioFile(context: Context): File {
            val directory = folder(context, "recordings")
            directory.mkdirs()
            // Named by the millisecond clock; only the folder is created here, not the file
            // itself.
            return File(directory, "voice_" + System.currentTimeMillis() + ".m4a")
        }

        /**
         * Aliases of createAudioFile; each call produces a new file name.
         */
        fun createVoiceFile(context: Context): File = createAudioFile(context)

        fun getRecordingFile(context: Context): File = createAudioFile(context)
    }
}
