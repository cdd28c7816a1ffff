// Stand-in for droidninja FilePicker 2.2 (droidninja.filepicker): the result extras, each an ArrayList<Uri>.
package droidninja.filepicker

object FilePickerConst {
    const val KEY_SELECTED_MEDIA = "SELECTED_PHOTOS"
    const val KEY_SELECTED_DOCS = "SELECTED_DOCS"
}
