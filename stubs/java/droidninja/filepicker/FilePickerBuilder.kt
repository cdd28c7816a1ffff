// Stand-in for droidninja FilePicker 2.2: collects the options and opens FilePickerActivity, which uses the
// system picker; the result comes back under request code 233 (photos) or 234 (files) unless one is given.
package droidninja.filepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import droidninja.filepicker.models.sort.SortingTypes

class FilePickerBuilder {
    private var maxCount = 9
    private var theme = 0
    private var docSupport = false
    private var selectedFiles = ArrayList<Uri>()
    private var sortingType = SortingTypes.NONE

    fun setMaxCount(maxCount: Int): FilePickerBuilder = apply { this.maxCount = maxCount }

    fun setActivityTheme(theme: Int): FilePickerBuilder = apply { this.theme = theme }

    fun enableDocSupport(status: Boolean): FilePickerBuilder = apply { docSupport = status }

    fun setSelectedFiles(selectedFiles: ArrayList<Uri>): FilePickerBuilder = apply { this.selectedFiles = ArrayList(selectedFiles) }

    fun sortDocumentsBy(type: SortingTypes): FilePickerBuilder = apply { sortingType = type }

    fun pickPhoto(context: Activity) = pickPhoto(context, REQUEST_CODE_PHOTO)

    fun pickPhoto(context: Activity, requestCode: Int) = context.startActivityForResult(intent(context, true), requestCode)

    fun pickFile(context: Activity) = pickFile(context, REQUEST_CODE_DOC)

    fun pickFile(context: Activity, requestCode: Int) = context.startActivityForResult(intent(context, false), requestCode)

    fun pickPhoto(fragment: Fragment) = fragment.startActivityForResult(intent(fragment.requireContext(), true), REQUEST_CODE_PHOTO)

    fun pickFile(fragment: Fragment) = fragment.startActivityForResult(intent(fragment.requireContext(), false), REQUEST_CODE_DOC)

    private fun intent(context: Context, media: Boolean) = Intent(context, FilePickerActivity::class.java)
        .putExtra(FilePickerActivity.EXTRA_MEDIA, media)
        .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount)
        .putExtra(FilePickerActivity.EXTRA_THEME, theme)
        .putExtra(FilePickerActivity.EXTRA_DOC_SUPPORT, docSupport)
        .putExtra(FilePickerActivity.EXTRA_SORT_BY_NAME, sortingType == SortingTypes.NAME)
        .putParcelableArrayListExtra(FilePickerActivity.EXTRA_SELECTED, selectedFiles)

    companion object {
        private const val REQUEST_CODE_PHOTO = 233
        private const val REQUEST_CODE_DOC = 234

        val instance: FilePickerBuilder
            get() = FilePickerBuilder()
    }
}
