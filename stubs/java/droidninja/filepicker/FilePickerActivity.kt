// Stand-in for droidninja FilePicker 2.2's picker screen: opens the system picker (images, or documents) and
// returns the files already selected plus the ones picked, as ArrayList<Uri> under FilePickerConst's keys.
package droidninja.filepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

class FilePickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val theme = intent.getIntExtra(EXTRA_THEME, 0)
        if (theme != 0) setTheme(theme)
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val media = intent.getBooleanExtra(EXTRA_MEDIA, true)
        val mimeTypes = when {
            !media -> DOC_TYPES
            intent.getBooleanExtra(EXTRA_DOC_SUPPORT, false) -> arrayOf("image/*") + DOC_TYPES
            else -> arrayOf("image/*")
        }
        val pick = Intent(if (media) Intent.ACTION_GET_CONTENT else Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (mimeTypes.size == 1) mimeTypes[0] else "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(EXTRA_MAX_COUNT, 1) > 1)
        startActivityForResult(pick, REQUEST_SYSTEM_PICKER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_SYSTEM_PICKER) return
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        var picked = ArrayList<Uri>()
        val clip = data.clipData
        if (clip != null) {
            for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { picked.add(it) }
        } else {
            data.data?.let { picked.add(it) }
        }
        val maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, picked.size)
        // The system picker has no limit of its own, so extra picks are dropped afterwards: with a
        // maximum of 3 and 5 files picked, the first 3 are kept. The real FilePicker stops the
        // user at the maximum while they are still choosing.
        if (maxCount in 0 until picked.size) picked = ArrayList(picked.subList(0, maxCount))
        if (intent.getBooleanExtra(EXTRA_SORT_BY_NAME, false)) picked.sortBy { it.lastPathSegment ?: "" }
        for (uri in picked) {
            try {
                contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: SecurityException) {
                // not a persistable grant (e.g. a gallery's content URI); the one-off grant still holds
            }
        }
        val media = intent.getBooleanExtra(EXTRA_MEDIA, true)
        val selected = ArrayList<Uri>(intent.getParcelableArrayListExtra<Uri>(EXTRA_SELECTED) ?: emptyList())
        val images = ArrayList<Uri>()
        val docs = ArrayList<Uri>()
        for (uri in picked) {
            if (uri in selected) continue
            val isImage = contentResolver.getType(uri)?.startsWith("image/") ?: true
            if (media && isImage) images.add(uri) else docs.add(uri)
        }
        val result = Intent()
        if (media) {
            result.putParcelableArrayListExtra(FilePickerConst.KEY_SELECTED_MEDIA, ArrayList(selected + images))
            if (docs.isNotEmpty()) result.putParcelableArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS, docs)
        } else {
            result.putParcelableArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS, ArrayList(selected + docs))
        }
        setResult(RESULT_OK, result)
        finish()
    }

    companion object {
        const val EXTRA_MEDIA = "droidninja.filepicker.MEDIA"
        const val EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT"
        const val EXTRA_THEME = "droidninja.filepicker.THEME"
        const val EXTRA_DOC_SUPPORT = "droidninja.filepicker.DOC_SUPPORT"
        const val EXTRA_SORT_BY_NAME = "droidninja.filepicker.SORT_BY_NAME"
        const val EXTRA_SELECTED = "droidninja.filepicker.SELECTED"
        private const val REQUEST_SYSTEM_PICKER = 1
        private val DOC_TYPES = arrayOf(
            "application/pdf", "text/plain", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        )
    }
}
