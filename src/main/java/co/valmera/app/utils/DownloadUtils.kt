/*
 * Gets images from deeplinks onto the device. A URL is downloaded on a worker thread, and then, on
 * the main thread, the image is either saved to the Pictures folder or handed to a share chooser.
 * Base64 image text is decoded into a bitmap for the same steps. Saving uses MediaStore on Android
 * 10 and later, and a plain file plus a media scan on older levels. Sharing writes the file to the
 * cache and exposes it through a content URI.
 */
package co.valmera.app.utils

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import androidx.core.content.ContextCompat
import co.valmera.se.R
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/** Images that deeplinks save to the gallery or share: from a URL or from base64 data. */
object DownloadUtils {

    /**
     * Only this action value shares; any other action string saves.
     */
    private const val ACTION_IMAGE_SHARE = "ACTION_IMAGE_SHARE"
    /**
     * lazy creates one client at the first download and reuses it for all later downloads.
     */
    private val client by lazy { OkHttpClient() }

    /** Downloads the image, then saves it (ACTION_IMAGE_SAVE) or shares it (ACTION_IMAGE_SHARE). */
    fun downloadImage(url: String, context: Context, action: String, fileName: String?) {
        // Toasts and saving use the application context, while the share branch starts the chooser
        // from the caller's context.
        val appContext = context.applicationContext
        Thread {
            val bitmap = try {
                // use closes the response and its stream even when decoding fails. A missing body
                // or an undecodable image leaves bitmap null, just as a network error does.
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    response.body()?.byteStream()?.use { BitmapFactory.decodeStream(it) }
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
                null
            }
            // The toast, the save and the chooser all run on the main thread, and that includes
            // the JPEG compression and the file write.
            Handler(Looper.getMainLooper()).post {
                when {
                    bitmap == null -> CommonUtils.showToast(appContext, "Could not download the image")
                    action == ACTION_IMAGE_SHARE -> shareImage(bitmap, context)
                    else -> saveImage(bitmap, appContext, fileName)
                }
            }
        }.start()
    }

    /** The image in base64 text (with or without a "data:image/...;base64," prefix); null if it is none. */
    fun getBitmapFromBase64(data: String): Bitmap? = try {
        // substringAfter returns the whole text when there is no "base64," marker, so both
        // prefixed and bare data decode. Invalid base64 throws and is caught; valid base64 that is
        // not an image makes decodeByteArray return null.
        val bytes = Base64.decode(data.substringAfter("base64,"), Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: IllegalArgumentException) {
        null
    }

    /** Saves the image as a JPEG in the gallery's Pictures folder. */
    fun saveImage(bitmap: Bitmap, context: Context, fileName: String?) {
        // A null or blank name becomes "image_" plus the current millis, and a trailing ".jpg" is
        // removed before it is added back, so "photo.jpg" and "photo" both give "photo.jpg".
        val name = (fileName?.takeIf { it.isNotBlank() } ?: "image_" + System.currentTimeMillis()).removeSuffix(".jpg") + ".jpg"
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, name)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                // A failed insert is turned into an exception so that it reaches the failure
                // toast.
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    ?: throw IllegalStateException("No gallery to save to")
                // Quality 95 out of 100.
                context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            } else {
                // Without storage permission the public folder can't be written, so the image stays in the app's own.
                val directory = if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    // mkdirs creates the public Pictures folder if it is missing.
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
                else context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
                val file = File(directory, name)
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                // The scan registers the file so that gallery apps can see it.
                MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
            }
            CommonUtils.showToast(context, "Image saved")
        } catch (e: Exception) {
            AppLogger.logException(e)
            CommonUtils.showToast(context, "Could not save the image")
        }
    }

    /** Shares the image (as a JPEG through the app's file provider). */
    fun shareImage(bitmap: Bitmap, context: Context) {
        // Each share writes a new file named with the current time.
        val directory = File(context.cacheDir, "shared_images").apply { mkdirs() }
        val file = File(directory, "image_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // The authority must match the app's declared file provider; the content URI lets the
        // receiving app read the file through the granted read permission.
        val uri = ValmeraFileProvider.getUriForFile(context, context.getString(R.string.valmera_provider_authority), file)
        val intent = Intent(Intent.ACTION_SEND).setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an Activity.
        context.startActivity(Intent.createChooser(intent, "Share image").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
