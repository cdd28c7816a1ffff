// Stand-in for droidninja FilePicker 2.2's ContentUriUtils: the file path behind a Uri (a content Uri with no
// path of its own is copied into the cache directory); null when there is none.
package droidninja.filepicker.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import java.io.File

object ContentUriUtils {

    fun getFilePath(context: Context, uri: Uri): String? {
        return when (uri.scheme) {
            null, "file" -> uri.path
            "content" -> externalStoragePath(context, uri) ?: column(context, uri, "_data") ?: copyToCache(context, uri)
            else -> null
        }
    }

    private fun externalStoragePath(context: Context, uri: Uri): String? {
        if (uri.authority != "com.android.externalstorage.documents" || !DocumentsContract.isDocumentUri(context, uri)) return null
        val parts = DocumentsContract.getDocumentId(uri).split(":", limit = 2)
        if (!parts[0].equals("primary", ignoreCase = true)) return null
        return File(Environment.getExternalStorageDirectory(), parts.getOrElse(1) { "" }).path
    }

    private fun column(context: Context, uri: Uri, name: String): String? = try {
        context.contentResolver.query(uri, arrayOf(name), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(name)
            if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
        }
    } catch (e: Exception) {
        null
    }

    private fun copyToCache(context: Context, uri: Uri): String? = try {
        val name = column(context, uri, OpenableColumns.DISPLAY_NAME) ?: uri.lastPathSegment ?: "picked_file"
        val target = File(context.cacheDir, File(name).name)
        context.contentResolver.openInputStream(uri)?.use { input ->
            target.outputStream().use { output -> input.copyTo(output) }
            target.path
        }
    } catch (e: Exception) {
        null
    }
}
